/*
 * Holds an RSA private key as fixed-width byte fields and converts it to and from one flat buffer.
 * The buffer starts with a 4-byte bit count, then the modulus, public exponent and private
 * exponent of RSAref_MAX_LEN bytes each, then five fields of RSAref_MAX_PLEN bytes. parse fills
 * the fields from such a buffer and getRefFormatBytes writes them back in the same order, so the
 * two must change together. Each setter right-aligns its value in the matching field, and setN
 * also sets bits. The buffer given to parse, or the first one built by getRefFormatBytes, is kept
 * and returned by later getRefFormatBytes calls, so setter calls made after that point do not show
 * up in it.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;
import com.quatetix.impl.device.util.PrintUtil;

public class RSArefPrivateKey implements IRSAPrivateKey {

	/**
	 * Bit length of the modulus. It is 2048 until parse or setN replaces it, and getRefFormatBytes
	 * builds nothing while it is zero or negative.
	 */
	private int bits = 2048;

	@Override
	public int getBits() {
		return bits;
	}

	@Override
	public void setBits(int bits) {
		this.bits = bits;
	}

	/**
	 * Each key field has a fixed width and holds its value right-aligned: the value sits at the
	 * end of the array, and any unused bytes come before it.
	 */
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

	private byte[] d = new byte[GlobalData.RSAref_MAX_LEN];

	@Override
	public byte[] getD() {
		return d;
	}

	private byte[] p1 = new byte[GlobalData.RSAref_MAX_PLEN];

	@Override
	public byte[] getP1() {
		return p1;
	}

	private byte[] p2 = new byte[GlobalData.RSAref_MAX_PLEN];

	@Override
	public byte[] getP2() {
		return p2;
	}

	public byte[] q1 = new byte[GlobalData.RSAref_MAX_PLEN];

	@Override
	public byte[] getQ1() {
		return q1;
	}

	private byte[] q2 = new byte[GlobalData.RSAref_MAX_PLEN];

	@Override
	public byte[] getQ2() {
		return q2;
	}

	private byte[] coef = new byte[GlobalData.RSAref_MAX_PLEN];

	@Override
	public byte[] getCoef() {
		return coef;
	}

	/**
	 * Cached flat form. It is set by parse or by the first successful getRefFormatBytes call, and
	 * is returned unchanged from then on.
	 */
	protected byte[] rsaRefPrivateKey = null;

	@Override
	public int getSize() {
		return 4 + 3 * GlobalData.RSAref_MAX_LEN
				+ 5 * GlobalData.RSAref_MAX_PLEN;
	}

	@Override
	public void parse(byte[] bytes) {
		// The caller's array itself is kept, so getRefFormatBytes later hands back this same
		// array.
		this.rsaRefPrivateKey = bytes;
		byte[] temp = new byte[4];
		int i = 0;
		int index = 0;
		// ULONG bits
		while (i < 4) {
			temp[i] = bytes[index];
			i++;
			index++;
		}
		bits = ConvertUtil.ByteToInt(temp);
		// BYTE[RSAref_MAX_LEN] modulus;
		int pos = 4;
		// Each field is copied from a running offset. A buffer shorter than getSize() makes a copy
		// throw IndexOutOfBoundsException, after the fields before it have already been
		// overwritten.
		System.arraycopy(bytes, pos, n, 0, GlobalData.RSAref_MAX_LEN);
		pos += GlobalData.RSAref_MAX_LEN;
		// BYTE[RSAref_MAX_LEN] publicExponent;
		System.arraycopy(bytes, pos, e, 0, GlobalData.RSAref_MAX_LEN);
		pos += GlobalData.RSAref_MAX_LEN;
		// BYTE[RSAref_MAX_LEN] exponent;
		System.arraycopy(bytes, pos, d, 0, GlobalData.RSAref_MAX_LEN);
		pos += GlobalData.RSAref_MAX_LEN;
		// BYTE[RSAref_MAX_PLEN] prime1;
		System.arraycopy(bytes, pos, p1, 0, GlobalData.RSAref_MAX_PLEN);
		pos += GlobalData.RSAref_MAX_PLEN;
		// BYTE[RSAref_MAX_PLEN] prime2;
		System.arraycopy(bytes, pos, p2, 0, GlobalData.RSAref_MAX_PLEN);
		pos += GlobalData.RSAref_MAX_PLEN;
		// BYTE[RSAref_MAX_PLEN] prime1Exponent;
		System.arraycopy(bytes, pos, q1, 0, GlobalData.RSAref_MAX_PLEN);
		pos += GlobalData.RSAref_MAX_PLEN;
		// BYTE[RSAref_MAX_PLEN] prime2Exponent;
		System.arraycopy(bytes, pos, q2, 0, GlobalData.RSAref_MAX_PLEN);
		pos += GlobalData.RSAref_MAX_PLEN;
		// BYTE[RSAref_MAX_PLEN] coefficient;
		System.arraycopy(bytes, pos, coef, 0, GlobalData.RSAref_MAX_PLEN);
		pos += GlobalData.RSAref_MAX_PLEN;

	}

	@Override
	public byte[] getRefFormatBytes() {
		// Returns the cached buffer whenever one exists, even if fields were set after it was
		// made.
		if (rsaRefPrivateKey != null)
			return rsaRefPrivateKey;

		// Without a positive bit count no buffer is built, and the method returns null.
		if (bits > 0) {
			rsaRefPrivateKey = new byte[getSize()];
			int pos = 0;
			// ULONG bits
			ConvertUtil.IntToByte(bits, rsaRefPrivateKey, 0);
			pos += 4;
			// BYTE[RSAref_MAX_LEN] modulus;
			System.arraycopy(n, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_LEN);
			pos += GlobalData.RSAref_MAX_LEN;
			// BYTE[RSAref_MAX_LEN] publicExponent;
			System.arraycopy(e, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_LEN);
			pos += GlobalData.RSAref_MAX_LEN;
			// BYTE[RSAref_MAX_LEN] exponent;
			System.arraycopy(d, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_LEN);
			pos += GlobalData.RSAref_MAX_LEN;
			// BYTE[RSAref_MAX_PLEN] prime1;
			System.arraycopy(p1, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_PLEN);
			pos += GlobalData.RSAref_MAX_PLEN;
			// BYTE[RSAref_MAX_PLEN] prime2;
			System.arraycopy(p2, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_PLEN);
			pos += GlobalData.RSAref_MAX_PLEN;
			// BYTE[RSAref_MAX_PLEN] prime1Exponent;
			System.arraycopy(q1, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_PLEN);
			pos += GlobalData.RSAref_MAX_PLEN;
			// BYTE[RSAref_MAX_PLEN] prime2Exponent;
			System.arraycopy(q2, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_PLEN);
			pos += GlobalData.RSAref_MAX_PLEN;
			// BYTE[RSAref_MAX_PLEN] coefficient;
			System.arraycopy(coef, 0, rsaRefPrivateKey, pos,
					GlobalData.RSAref_MAX_PLEN);
			pos += GlobalData.RSAref_MAX_PLEN;

			return rsaRefPrivateKey;
		}

		return null;
	}

	@Override
	public boolean setN(byte[] n) {
		// At most RSAref_MAX_LEN + 1 bytes are accepted, leaving room for one leading byte that
		// may be dropped. Longer input returns false and leaves the key untouched. A null array
		// throws NullPointerException, and an empty one throws at n[0].
		if (n.length > GlobalData.RSAref_MAX_LEN + 1) {
			return false;
		}
		// The first byte is dropped only when it is zero and the length is one more than a
		// multiple of RSAref_MAX_LEN / 2. Otherwise the whole array is copied, so an
		// RSAref_MAX_LEN + 1 byte input that fails this test gives a negative offset and arraycopy
		// throws.
		if (n[0] == 0
				&& ((n.length % (GlobalData.RSAref_MAX_LEN / 2)) == 1)) {
			// bits is the byte count of the copied value times 8. For example, a 257-byte input
			// that starts with 0x00 and passes the test gives (257 - 1) << 3 = 2048.
			this.bits = (n.length - 1) << 3;
			// Right-aligns the value. Bytes to its left are not cleared and keep their earlier
			// contents, which are zeros on a new object.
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
		// Uses the same bound and the same leading-zero rule as setN, but leaves bits as it is.
		if (e.length > GlobalData.RSAref_MAX_LEN + 1) {
			return false;
		}
		if (e[0] == 0
				&& ((e.length % (GlobalData.RSAref_MAX_LEN / 2)) == 1)) {
			System.arraycopy(e, 1, this.e, GlobalData.RSAref_MAX_LEN
					- (e.length - 1), e.length - 1);
		} else {
			System.arraycopy(e, 0, this.e, GlobalData.RSAref_MAX_LEN
					- e.length, e.length);
		}
		return true;
	}

	@Override
	public boolean setD(byte[] d) {
		if (d.length > GlobalData.RSAref_MAX_LEN + 1) {
			return false;
		}
		if (d[0] == 0
				&& ((d.length % (GlobalData.RSAref_MAX_LEN / 2)) == 1)) {
			System.arraycopy(d, 1, this.d, GlobalData.RSAref_MAX_LEN
					- (d.length - 1), d.length - 1);
		} else {
			System.arraycopy(d, 0, this.d, GlobalData.RSAref_MAX_LEN
					- d.length, d.length);
		}
		return true;
	}

	@Override
	public boolean setP1(byte[] p1) {
		// Prime-sized fields use RSAref_MAX_PLEN both for the length bound and in the leading-zero
		// test. The setters that follow repeat this pattern.
		if (p1.length > GlobalData.RSAref_MAX_PLEN + 1) {
			return false;
		}
		if (p1[0] == 0
				&& ((p1.length % (GlobalData.RSAref_MAX_PLEN / 2)) == 1)) {
			System.arraycopy(p1, 1, this.p1, GlobalData.RSAref_MAX_PLEN
					- (p1.length - 1), p1.length - 1);
		} else {
			System.arraycopy(p1, 0, this.p1, GlobalData.RSAref_MAX_PLEN
					- p1.length, p1.length);
		}
		return true;
	}

	@Override
	public boolean setP2(byte[] p2) {
		if (p2.length > GlobalData.RSAref_MAX_PLEN + 1) {
			return false;
		}
		if (p2[0] == 0
				&& ((p2.length % (GlobalData.RSAref_MAX_PLEN / 2)) == 1)) {
			System.arraycopy(p2, 1, this.p2, GlobalData.RSAref_MAX_PLEN
					- (p2.length - 1), p2.length - 1);
		} else {
			System.arraycopy(p2, 0, this.p2, GlobalData.RSAref_MAX_PLEN
					- p2.length, p2.length);
		}
		return true;
	}

	@Override
	public boolean setQ1(byte[] q1) {
		if (q1.length > GlobalData.RSAref_MAX_PLEN + 1) {
			return false;
		}
		if (q1[0] == 0
				&& ((q1.length % (GlobalData.RSAref_MAX_PLEN / 2)) == 1)) {
			System.arraycopy(q1, 1, this.q1, GlobalData.RSAref_MAX_PLEN
					- (q1.length - 1), q1.length - 1);
		} else {
			System.arraycopy(q1, 0, this.q1, GlobalData.RSAref_MAX_PLEN
					- q1.length, q1.length);
		}
		return true;
	}

	@Override
	public boolean setQ2(byte[] q2) {
		if (q2.length > GlobalData.RSAref_MAX_PLEN + 1) {
			return false;
		}
		if (q2[0] == 0
				&& ((q2.length % (GlobalData.RSAref_MAX_PLEN / 2)) == 1)) {
			System.arraycopy(q2, 1, this.q2, GlobalData.RSAref_MAX_PLEN
					- (q2.length - 1), q2.length - 1);
		} else {
			System.arraycopy(q2, 0, this.q2, GlobalData.RSAref_MAX_PLEN
					- q2.length, q2.length);
		}
		return true;
	}

	@Override
	public boolean setCoef(byte[] coef) {
		if (coef.length > GlobalData.RSAref_MAX_PLEN + 1) {
			return false;
		}
		if (coef[0] == 0
				&& ((coef.length % (GlobalData.RSAref_MAX_PLEN / 2)) == 1)) {
			System.arraycopy(coef, 1, this.coef, GlobalData.RSAref_MAX_PLEN
					- (coef.length - 1), coef.length - 1);
		} else {
			System.arraycopy(coef, 0, this.coef, GlobalData.RSAref_MAX_PLEN
					- coef.length, coef.length);
		}
		return true;
	}

	@Override
	public String toString() {
		// Only the public parts are printed in hex; each private field is masked with asterisks.
		String str = "";
		str += "e: \n" + PrintUtil.toHexString(e);
		str += "n: \n" + PrintUtil.toHexString(n);
		str += "d: ******\n";
		str += "p1: ******\n";
		str += "p2: ******\n";
		str += "q1: ******\n";
		str += "q2: ******\n";
		str += "coef: ******\n";
		return str;
	}

	/**
	 * Static form of getSize(), for callers without an instance.
	 */
	public static int sizeof() {
		return 4 + 3 * GlobalData.RSAref_MAX_LEN + 5
				* GlobalData.RSAref_MAX_PLEN;
	}

}
