/*
 * Reads the two-byte big-endian length at the start of a reply.
 */
package com.quatetix.impl.device.hsm.socket.bean;

public class RespHeader {
    protected int nTotalLength;

    public RespHeader(byte[] pbtHeader) {
        // 前两字节为数据长度，高字节在前
        nTotalLength = (0xFF&pbtHeader[0])<<8 | (0xFF&pbtHeader[1])<<0;
    }

    public int lengthSize() {
        return 2;
    }

    public int getTotalLength() {
        return nTotalLength;
    }
}
