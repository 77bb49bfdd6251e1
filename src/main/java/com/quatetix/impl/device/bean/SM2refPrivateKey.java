/*
 * Holds an SM2 private key as a bit count and the private value D, and converts it to and from a
 * flat buffer: a 4-byte bit count followed by ECCref_MAX_LEN bytes of D. The buffer passed to
 * parse, or the first one built by getRefFormatBytes, is kept and returned on every later call.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;


public class SM2refPrivateKey {

	/**
	 * Stays 0 after the no-argument constructor, so getRefFormatBytes returns null until parse or
	 * the D constructor sets it.
	 */
	private int bits;

	private byte[] D = new byte[32];

	/**
	 * 构造方法
	 */
	public SM2refPrivateKey() {
	}

	public SM2refPrivateKey(byte[] D) {
		// Assumes a 256-bit key and stores D as given, with no copy or length check.
		this.bits = 256;
		this.D = D;
	}

	public int getBits() {
		return bits;
	}

	public byte[] getD() {
		return D;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String nl = System.getProperty("line.separator");
		buf.append("SM2 Private key").append(nl);
		buf.append("          bits: ").append(bits).append(nl);
		// The private value is never printed, so a logged key does not give it away.
		buf.append("             D: ******").append(nl);
		return buf.toString();
	}

	private byte[] eccRefPrivateKey = null;

	public void parse(byte[] privateKey) {

		// The caller's array is cached, and getRefFormatBytes returns it from then on.
		this.eccRefPrivateKey = privateKey;

		byte[] temp = new byte[4];
		int i = 0;
		int index = 0;
		// ULONG bits
		while (i < 4) {
			temp[i] = privateKey[index];
			i++;
			index++;
		}
		bits = ConvertUtil.ByteToInt(temp);

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		// Input shorter than sizeof() makes this copy throw.
		System.arraycopy(privateKey, 4, temp, 0, GlobalData.ECCref_MAX_LEN);
		D = temp;

	}

	public static int sizeof() {
		return GlobalData.ECCref_MAX_LEN + 4;
	}

	public byte[] getRefFormatBytes() {
		if (this.eccRefPrivateKey != null)
			return eccRefPrivateKey;

		// A positive bit count is needed to build the buffer; otherwise the method returns null.
		if (this.bits > 0) {
			eccRefPrivateKey = new byte[sizeof()];
			ConvertUtil.IntToByte(bits, eccRefPrivateKey, 0);

			System.arraycopy(D, 0, eccRefPrivateKey, 4,
					GlobalData.ECCref_MAX_LEN);
			return eccRefPrivateKey;
		}
		return null;

	}

}
