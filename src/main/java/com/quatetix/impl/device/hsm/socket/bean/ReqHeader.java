/*
 * Encodes a request's data length as a two-byte big-endian prefix; Request extends it to append
 * the payload.
 */
package com.quatetix.impl.device.hsm.socket.bean;

import java.io.ByteArrayOutputStream;

public class ReqHeader {
	//数据包长度  双字节 高字节在前
	protected int nTotalLength;

	public ReqHeader(int dataTotalLength) {
		this.nTotalLength = dataTotalLength;
	}

	public int getTotalLength() {
		return this.nTotalLength;
	}

	public byte[] encode() {
		ByteArrayOutputStream dos = new ByteArrayOutputStream();
		try {
			//发送的包长度
			byte[] encode = new byte[]{(byte)(0xFF&(nTotalLength>>8)),(byte)(0xFF&(nTotalLength>>0))};
			dos.write(encode);
		} catch (Exception e) {

		}
		return dos.toByteArray();
	}
}
