/*
 * Splits a raw reply into its length header and the payload that follows it.
 */
package com.quatetix.impl.device.hsm.socket.bean;

public class Response extends RespHeader {
    // 响应数据
    private byte[] data;

    public Response(byte[] recvData) {
        super(recvData);
        int nDataLength =getTotalLength();
        data = new byte[nDataLength];
        // Copies exactly the header length from offset 2; recvData must hold at least 2 plus that
        // length, or arraycopy throws.
        System.arraycopy(recvData,2,data,0,data.length);
    }

    public byte[] getData(){
        return this.data;
    }
}
