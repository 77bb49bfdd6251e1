package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.PrintUtil;

import java.math.BigInteger;
import java.util.Arrays;

public class SM2refSignature {
	/**签名结果中的 R 部分 */
	private byte[] r;
	/**签名结果中的s部分 */
	private byte[] s;

	public SM2refSignature() {
	}

	public SM2refSignature(byte[] r, byte[] s) {
		this.r = r;
		this.s = s;
	}

	/** 不足32字节时在前面按符号位补齐到32字节 */
	public SM2refSignature(BigInteger r, BigInteger s) {
		byte[] tmp = null;

		tmp = r.toByteArray();
		// toByteArray gives the shortest two's-complement form. A positive value with its top bit
		// set, such as 2^255, gives 33 bytes (leading 0x00); only its last 32 bytes are kept.
		if (tmp.length < 32) {
			int n = 0;
			if (r.signum() == 1) {
				n = 0;
			} else {
				// Negative values are padded with 0xFF bytes so the sign is kept.
				n = -1;
			}
			this.r = new byte[32];
			Arrays.fill(this.r, (byte) n);
			System.arraycopy(tmp, 0, this.r, this.r.length - tmp.length, tmp.length);
		} else {
			this.r = Arrays.copyOfRange(tmp, tmp.length - 32, tmp.length);
		}

		tmp = s.toByteArray();
		if (tmp.length < 32) {
			int n = 0;
			if (s.signum() == 1) {
				n = 0;
			} else {
				n = -1;
			}
			this.s = new byte[32];
			Arrays.fill(this.s, (byte) n);
			System.arraycopy(tmp, 0, this.s, this.s.length - tmp.length, tmp.length);
		} else {
			this.s = Arrays.copyOfRange(tmp, tmp.length - 32, tmp.length);
		}
	}

	public byte[] getR() {
		return r;
	}

	public byte[] getS() {
		return s;
	}

	/**
	 * Reads r as an unsigned number, as the device writes it.
	 */
	public BigInteger getBigIntegerR() {
		return new BigInteger(1, r);
	}

	public BigInteger getBigIntegerS() {
		return new BigInteger(1, s);
	}

	public String toString() {
		return "ECCSignature\n" +
				"r: \n" +
				PrintUtil.toHexString(this.r) + "\n" +
				"s: \n" +
				PrintUtil.toHexString(this.s);
	}

	/**
	 *
	 * 签名结果转换为结构成员
	 * @param signature 两个数组(r , s)
	 */
	public void parse(byte[] signature) {
		// signature must hold at least 2*ECCref_MAX_LEN bytes, r first and then s.
		byte[] temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(signature,0,temp,0, GlobalData.ECCref_MAX_LEN);
		r = temp;

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(signature,GlobalData.ECCref_MAX_LEN,temp,0,GlobalData.ECCref_MAX_LEN);
		s = temp;
	}


	/**
	 * 返回SDF_ECCSignature 结构占用字节长度(byte)
	 * @return int
	 */
	public static int sizeof(){
		return 2*GlobalData.ECCref_MAX_LEN;
	}


	/**
	 * 把SM2refSignature中的两个数组（r , s）组合成一个数组并返回 .
	 * @return  两个数组(r , s)
	 */
	public byte[] toBytes() {

		byte[] temp = new byte[GlobalData.ECCref_MAX_LEN*2];

		// r and s must each hold at least ECCref_MAX_LEN bytes.
		System.arraycopy(r, 0, temp, 0, GlobalData.ECCref_MAX_LEN);
		System.arraycopy(s, 0,temp,GlobalData.ECCref_MAX_LEN, GlobalData.ECCref_MAX_LEN);
		return temp;
	}
}
