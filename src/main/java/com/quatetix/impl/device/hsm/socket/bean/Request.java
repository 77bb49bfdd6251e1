/*
 * Wraps a payload with the two-byte length header, whose length is taken from the payload at
 * construction.
 */
package com.quatetix.impl.device.hsm.socket.bean;

import java.io.ByteArrayOutputStream;

public class Request extends ReqHeader {
    // 请求参数信息的字节数组
    private byte[] reqParams;
    // 判断该请求是否是同步请求
    private boolean forSync;

    public boolean forSync() {
        return forSync;
    }

    public Request(byte[] reqParams) {
        super((null == reqParams) ? 0 : reqParams.length);
        this.reqParams = reqParams;
        // forSync is assigned only here, so it is always false.
        this.forSync = false;
    }

    @Override
    public byte[] encode() {
        // A null payload encodes as the header alone with length 0. A 5-byte payload gives 0x00,
        // 0x05 and then the five bytes, seven in all.
        if (reqParams == null) {
            return super.encode();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(super.encode());
            bos.write(reqParams);
        } catch (Exception e) {

        }
        return bos.toByteArray();
    }
}
