/*
 * Builds the login packet from three ints, then the connection password zero-padded to 16 bytes,
 * then two 16-byte fields that nothing in this class fills.
 */
package com.quatetix.impl.device.hsm.socket.bean;

import com.quatetix.impl.util.Bytes;

import java.io.ByteArrayOutputStream;

public class ReqLogin {
	//数据包长度
	private int nTotalLength;
	//固定协议版本号1.0  高字节在前
	private int nProtocalVersion;
	// 会话编号
	private int nSessionID;
	//连接加密机的口令
	private byte[] connectPwd = null;
	//私钥授权码
	private byte[] prikeyAutehenCode = new byte[16];
	// 保留域
	private byte[] reserved = new byte[16];

	public ReqLogin(int nTotalLength,int nProtocalVersion,int nSessionID) {
		this.nTotalLength = nTotalLength;
		this.nProtocalVersion = nProtocalVersion;
		this.nSessionID = nSessionID;
	}

	public ReqLogin() {
		// Default values for total length, protocol version and session number, passed through the
		// three-argument constructor.
		this(60,0x01000000,0x0000007b);
	}

	public void setConnectPwd(byte[] sConnectPwd) {
		this.connectPwd = sConnectPwd;
	}

	public byte[] encode() {
		ByteArrayOutputStream dos = new ByteArrayOutputStream();
		try {
			dos.write(Bytes.int2bytes(nTotalLength));
			dos.write(Bytes.int2bytes(nProtocalVersion));
			dos.write(Bytes.int2bytes(nSessionID));
			// setConnectPwd must be called before encode. A 5-byte password gets 11 zero bytes
			// after it, while one of 16 bytes or more is written whole with no padding.
			dos.write(connectPwd);
			for (int i=connectPwd.length;i<16;i++){
				dos.write(0);
			}
			dos.write(prikeyAutehenCode);
			dos.write(reserved);

		} catch (Exception e) {

		}
		return dos.toByteArray();
	}
}
