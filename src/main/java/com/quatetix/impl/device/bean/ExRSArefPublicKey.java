/*
 * Holds an RSA public key as a bit count plus modulus n and exponent e, each kept right-aligned in
 * a fixed buffer of GlobalData.ExRSAref_MAX_LEN bytes, and converts it to and from one flat
 * record. The record is the 4-byte bit count, then n, then e, so with the shown constants it is 4
 * + 512 + 512 = 1028 bytes; getRefFormatBytes writes it and parse reads it back.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;
import com.quatetix.impl.device.util.PrintUtil;

public class ExRSArefPublicKey implements IRSAPublicKey
{
    public int bits = 4096;

    private byte[] n = new byte[GlobalData.ExRSAref_MAX_LEN];

    public byte[] getN() {
        return n;
    }

    private byte[] e = new byte[GlobalData.ExRSAref_MAX_LEN];

    public byte[] getE() {
        return e;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public byte[] getRefFormatBytes() {
        // Returns null when bits is zero or negative; otherwise both buffers are copied whole, so
        // their leading zero padding stays in the record.
        if(this.bits > 0){
            byte[] rsaRefPublicKey = new byte[getSize()];
            ConvertUtil.IntToByte(this.bits,rsaRefPublicKey,0);
            System.arraycopy(this.n, 0, rsaRefPublicKey, 4, GlobalData.ExRSAref_MAX_LEN);
            System.arraycopy(this.e, 0, rsaRefPublicKey, 4 + GlobalData.ExRSAref_MAX_LEN, GlobalData.ExRSAref_MAX_LEN);
            return rsaRefPublicKey;
        }
        return null;
    }

    public boolean setN( byte[] n)
    {
        if(n.length > GlobalData.ExRSAref_MAX_LEN + 1)
            return false;

        // A leading zero byte is dropped before bits are counted. For example, a 257-byte array
        // starting with 0 gives bits 2048 and is copied to offset 256, so the value fills the
        // buffer's tail.
        if(n[0] == 0){
            this.bits = (n.length - 1) << 3;
            System.arraycopy( n, 1, this.n, GlobalData.ExRSAref_MAX_LEN-(n.length-1), n.length - 1);
        }
        else {
            this.bits = (n.length) << 3;
            System.arraycopy( n, 0, this.n, GlobalData.ExRSAref_MAX_LEN - n.length, n.length);
        }
        return true;
    }

    public boolean setE( byte[] e)
    {
        if(e.length > GlobalData.ExRSAref_MAX_LEN)
            return false;
        System.arraycopy( e, 0, this.e, GlobalData.ExRSAref_MAX_LEN - e.length, e.length);
        return true;
    }

    /**
     * 由byte数组解析公钥
     */
    public void parse(byte[] bytes) {
        // Expects at least getSize() bytes. The bit count comes from ConvertUtil on the first four
        // bytes, and n and e are copied whole without checking them against bits.
        int index = 0;
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = bytes[index++];
        }
        this.bits = ConvertUtil.ByteToInt(temp);
        System.arraycopy(bytes, 4, this.n, 0, GlobalData.ExRSAref_MAX_LEN);
        System.arraycopy(bytes, 4 + GlobalData.ExRSAref_MAX_LEN, this.e,
                0, GlobalData.ExRSAref_MAX_LEN);
    }

    public int getSize(){
        return 4+ 2*GlobalData.ExRSAref_MAX_LEN;
    }

    public String toString() {
        String result = "";
        result += "e: \n" + PrintUtil.toHexString(this.e);
        result += "n: \n" + PrintUtil.toHexString(this.n);
        return result;
    }

    public static int sizeof() {
        return 4 + 2 * GlobalData.ExRSAref_MAX_LEN;
    }

}
