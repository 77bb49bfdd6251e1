/*
 * Sends one encoded request to an encryption device from the shared HSMPool and wraps the reply in
 * a Response. socketCommunication makes up to three attempts. It tries the session's socket, then
 * the same socket after a reconnect, then a socket from another session returned by the pool. When
 * a socket fails, it goes onto its session's repair list and that session is marked bad and
 * reopened. Sockets are released back to their session only after a successful send.
 */
package com.quatetix.impl.device.hsm.socket;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.socket.bean.Request;
import com.quatetix.impl.device.hsm.socket.bean.Response;
import com.quatetix.impl.device.log.QuatetixLog;
import com.quatetix.impl.device.util.Arrays;

import java.util.logging.Logger;

/**
 * 加密机通信类
 */
public class NetCommunication {
    // 相应头部信息
    private int[] resHeader = new int[3];
    // 相应返回的参数数据信息
    private byte[] resParams = null;
    /**
     * A reply that is byte-for-byte equal to this 12-byte array is handled like a send exception,
     * so control moves to the reconnect path.
     */
    private byte[] ErrorResponse = new byte[] { 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Fetched once per instance; every session and socket used by socketCommunication comes from
     * this pool.
     */
    private HSMPool pool = HSMPool.getPool();

    Logger logger = QuatetixLog.getLog();

    public NetCommunication() {

    }

    public int[] getResHeader() {
        return resHeader;
    }

    public byte[] getResParams() {
        return resParams;
    }

    /**
     * Returns the third header int; resHeader always has three slots, so this never indexes out of
     * range.
     */
    public int getReturenValue() {
        return resHeader[2];
    }

    /**
     * Copies len bytes starting at off: for a 10-byte resParams, off 4 and len 6 gives the last
     * six bytes, while off 4 and len 7 returns null because 11 exceeds 10.
     */
    public byte[] getResParams(int off, int len) {
        if (off < 0) {
            return null;
        }
        if (resParams == null || off + len > resParams.length) {
            return null;
        }
        byte[] datas = new byte[len];
        System.arraycopy(resParams, off, datas, 0, len);
        return datas;
    }

    /**
     * socket通信处理方法
     * 
     * @param request
     * @throws CryptoException
     */
    public Response socketCommunication(Request request) throws CryptoException {
        // 记录使用的设备
        String ip = null;

        HSMSession session = pool.getSession();
        HSMSocket hsmSocket = session.getSocket();

        // 最大重试次数为加密机台数
        if (hsmSocket == null) {
            // When the first session has no socket, the pool is asked again with the current
            // session, at most MAX_HSM_COUNT times, stopping once a socket appears.
            for (int i = 0; i < GlobalData.MAX_HSM_COUNT; i++) {
                if (hsmSocket != null)
                    break;
                session = pool.getSession(session);
                hsmSocket = session.getSocket();
            }
            if (hsmSocket == null) {
                throw new CryptoException("socketCommunication:没有可以使用的设备.");
            }
        }
        byte[] revBuffer = null;

        try {
            // The socket stays held on failure, so the catch block can reconnect that same socket
            // instead of taking another.
            revBuffer = hsmSocket.sendAndReceive(request.encode());
            if (Arrays.areEqual(revBuffer, ErrorResponse))
                throw new Exception();
            ip = hsmSocket.toString();
            session.release(hsmSocket);
        } catch (Exception e) {
            // 说明当前连接不可用 重新连接并发送业务
            logger.info("当前业务发生异常，修复连接后重新发送业务.");
            try {
                // The second attempt reuses the same socket after reconnecting, and this reply is
                // not compared with ErrorResponse.
                hsmSocket.reconnect();
                revBuffer = hsmSocket.sendAndReceive(request.encode());
                session.release(hsmSocket);
            } catch (Exception e1) {
                // 再次发送失败时 则需要去重新选择连接 记录发送过的连接 避免重复发送
                logger.info("当前业务再次发生异常，选择新的连接后发送业务.");
                // The failed socket is queued for repair and its session is marked bad, reopened
                // and notified before the pool is asked for another session.
                session.toRepairSocketList(hsmSocket);
                session.setHsmStatus(GlobalData.HSM_STATUS_BAD);
                session.reOpenSession();
                session.notifyThread();

                HSMSession nextSession = null;
                HSMSocket nextHsmSocket = null;

                try {
                    for (int i = 0; i < GlobalData.MAX_HSM_COUNT; i++) {
                        if (nextHsmSocket != null)
                            break;
                        // The failed session is passed to the pool. This third attempt sends only
                        // once, and its failure ends the call with a CryptoException.
                        nextSession = pool.getSession(session);
                        nextHsmSocket = nextSession.getSocket();
                    }
                    if (nextHsmSocket == null) {
                        throw new CryptoException("socketCommunication:没有可以使用的设备.");
                    }
                    revBuffer = nextHsmSocket.sendAndReceive(request.encode());
                    ip = nextHsmSocket.toString();
                    nextSession.release(nextHsmSocket);
                } catch (Exception e2) {
                    // Only a socket that failed to send is repaired; finding none is no fault of a
                    // session.
                    if (nextHsmSocket != null) {
                        nextSession.toRepairSocketList(nextHsmSocket);
                        nextSession.setHsmStatus(GlobalData.HSM_STATUS_BAD);
                        nextSession.reOpenSession();
                    }
                    // The message starts with the socket's toString, or with "null" when no socket
                    // was found.
                    throw new CryptoException(nextHsmSocket + " :" + e2.getMessage());
                }
            }
        }
        // Response reads the first two reply bytes as a big-endian length and copies that many
        // following bytes.
        return new Response(revBuffer);
    }
}
