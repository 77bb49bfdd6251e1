/*
 * Holds an RSA public key as a bit count, modulus and public exponent, and converts it to and from
 * a flat buffer: a 4-byte bit count followed by two RSAref_MAX_LEN fields. parse and
 * getRefFormatBytes use the same offsets. getRefFormatBytes builds a new array on each call from
 * the current fields, so later setter calls are reflected.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;
import com.quatetix.impl.device.util.PrintUtil;

public class RSArefPublicKey implements IRSAPublicKey {

	public int bits = 2048;

	private byte[] n = new byte[GlobalData.RSAref_MAX_LEN];

	@Override
	public byte[] getN() {
		return n;
	}

	private byte[] e = new byte[GlobalData.RSAref_MAX_LEN];

	@Override
	public byte[] getE() {
		return e;
	}

	@Override
	public int getBits() {
		return bits;
	}

	@Override
	public void setBits(int bits) {
		this.bits = bits;
	}

	@Override
	public byte[] getRefFormatBytes() {
		// Returns null when bits is zero or negative.
		if (this.bits > 0) {
			byte[] rsaRefPublicKey = new byte[getSize()];
			// ULONG bits
			ConvertUtil.IntToByte(bits, rsaRefPublicKey, 0);
			// BYTE[RSAref_MAX_LEN] modulus;
			System.arraycopy(n, 0, rsaRefPublicKey, 4, GlobalData.RSAref_MAX_LEN);
			// BYTE[RSAref_MAX_LEN] publicExponent;
			System.arraycopy(e, 0, rsaRefPublicKey,
					4 + GlobalData.RSAref_MAX_LEN, GlobalData.RSAref_MAX_LEN);

			return rsaRefPublicKey;
		}
		return null;
	}

	@Override
	public boolean setN(byte[] n) {
		if (n.length > GlobalData.RSAref_MAX_LEN + 1) {
			return false;
		}
		// Unlike the private key, a leading zero byte is dropped here whatever the length, and
		// bits becomes (length - 1) * 8. For example, 257 bytes starting with 0x00 give 2048.
		if (n[0] == 0) {
			this.bits = (n.length - 1) << 3;
			System.arraycopy(n, 1, this.n, GlobalData.RSAref_MAX_LEN
					- (n.length - 1), n.length - 1);
		} else {
			this.bits = n.length << 3;
			System.arraycopy(n, 0, this.n, GlobalData.RSAref_MAX_LEN
					- n.length, n.length);
		}
		return true;
	}

	@Override
	public boolean setE(byte[] e) {
		// The exponent gets no leading-zero handling and may be at most RSAref_MAX_LEN bytes. It
		// is right-aligned, and bytes to its left keep their earlier values.
		if (e.length > GlobalData.RSAref_MAX_LEN) {
			return false;
		}
		System.arraycopy(e, 0, this.e, GlobalData.RSAref_MAX_LEN
				- e.length, e.length);
		return true;
	}

	@Override
	public void parse(byte[] bytes) {
		byte[] temp = new byte[4];
		int i = 0;
		int index = 0;
		// ULONG bits
		while (i < 4) {
			temp[i] = bytes[index];
			i++;
			index++;
		}
		// bits is taken from the buffer as stored, not recomputed from n. The buffer must hold at
		// least getSize() bytes or a later copy throws.
		bits = ConvertUtil.ByteToInt(temp);
		// BYTE[RSAref_MAX_LEN] modulus;
		System.arraycopy(bytes, 4, n, 0, GlobalData.RSAref_MAX_LEN);
		// BYTE[RSAref_MAX_LEN] publicExponent;
		System.arraycopy(bytes, 4 + GlobalData.RSAref_MAX_LEN, e, 0,
				GlobalData.RSAref_MAX_LEN);

	}

	@Override
	public int getSize() {
		return 4 + 2 * GlobalData.RSAref_MAX_LEN;
	}

	@Override
	public String toString() {
		String str = "";
		str += "e: \n" + PrintUtil.toHexString(e);
		str += "n: \n" + PrintUtil.toHexString(n);
		return str;
	}

	public static int sizeof() {
		return 4 + 2 * GlobalData.RSAref_MAX_LEN;
	}

}
