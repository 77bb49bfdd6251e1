/*
 * Holds an RSA private key in a fixed-size layout: a 4-byte bit count, then n, e and d of
 * ExRSAref_MAX_LEN bytes each, then p1, p2, q1, q2 and coef of ExRSAref_MAX_PLEN bytes each. The
 * setters right-align the given bytes into these zero-filled buffers, parse reads the flat layout
 * into them, and getRefFormatBytes writes them out in the same field order. Getters return the
 * internal arrays themselves, so changes through them alter the key.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;
import com.quatetix.impl.device.util.PrintUtil;

public class ExRSArefPrivateKey implements IRSAPrivateKey {
	/**
	 * Starts at 4096 and is replaced by setN from the modulus length or by parse from the first
	 * four bytes.
	 */
	private int bits = 4096; // 模数位数
	/**
	 * Every buffer is allocated at its maximum size up front; values are right-aligned, so shorter
	 * values leave leading zero bytes.
	 */
	private byte[] n = new byte[GlobalData.ExRSAref_MAX_LEN]; // 模数
	private byte[] e = new byte[GlobalData.ExRSAref_MAX_LEN]; // 公钥指数
	private byte[] d = new byte[GlobalData.ExRSAref_MAX_LEN]; // 私钥指数
	private byte[] p1 = new byte[GlobalData.ExRSAref_MAX_PLEN];
	private byte[] p2 = new byte[GlobalData.ExRSAref_MAX_PLEN];
	public byte[] q1 = new byte[GlobalData.ExRSAref_MAX_PLEN]; 
	private byte[] q2 = new byte[GlobalData.ExRSAref_MAX_PLEN]; 
	private byte[] coef = new byte[GlobalData.ExRSAref_MAX_PLEN];

	
	@Override
	public int getBits() {
		return bits;
	}

	@Override
	public void setBits(int bits) {
		this.bits = bits;
	}


	@Override
	public  byte[] getN() {
		return n;
	}

	@Override
	public byte[] getE() {
		return e;
	}

	@Override
	public byte[] getD() {
		return d;
	}


	@Override
	public byte[] getP1() {
		return p1;
	}

	@Override
	public byte[] getP2() {
		
		return p2;
	}

	@Override
	public byte[] getQ1() {
	
		return q1;
	}

	@Override
	public byte[] getQ2() {
	
		return q2;
	}

	@Override
	public byte[] getCoef() {
		
		return coef;
	}

	/**
	 * Four bytes for bits plus three full-length and five half-length buffers, i.e. 4 + 3L + 5P
	 * for L = ExRSAref_MAX_LEN and P = ExRSAref_MAX_PLEN; the static sizeof repeats this sum and
	 * both must match the layout parse and getRefFormatBytes walk.
	 */
	@Override
	public int getSize() {
		return 4+3*GlobalData.ExRSAref_MAX_LEN+5*GlobalData.ExRSAref_MAX_PLEN;
		
	}

	/**
	 * Reads bits from the first four bytes through ConvertUtil.ByteToInt, then copies each
	 * component at advancing offsets in the order getRefFormatBytes writes them; input shorter
	 * than getSize() bytes makes the copy throw IndexOutOfBoundsException. The bit count is taken
	 * as read, without checks.
	 */
	@Override
	public void parse(byte[] bytes) {
	
		
		byte[] temp = new byte[4];
		for (int i = 0, index = 0; i < 4; i++, index++)
			temp[i] = bytes[index];
		bits = ConvertUtil.ByteToInt(temp);
		int pos = 4;
		System.arraycopy(bytes, pos, n, 0, GlobalData.ExRSAref_MAX_LEN);
		pos += GlobalData.ExRSAref_MAX_LEN;
		System.arraycopy(bytes, pos, e, 0, GlobalData.ExRSAref_MAX_LEN);
		pos += GlobalData.ExRSAref_MAX_LEN;
		System.arraycopy(bytes, pos, d, 0, GlobalData.ExRSAref_MAX_LEN);
		pos += GlobalData.ExRSAref_MAX_LEN;
		
		System.arraycopy(bytes, pos, p1, 0, GlobalData.ExRSAref_MAX_PLEN);
		pos += GlobalData.ExRSAref_MAX_PLEN;
		System.arraycopy(bytes, pos, p2, 0, GlobalData.ExRSAref_MAX_PLEN);
		pos += GlobalData.ExRSAref_MAX_PLEN;
		System.arraycopy(bytes, pos, q1, 0, GlobalData.ExRSAref_MAX_PLEN);
		pos += GlobalData.ExRSAref_MAX_PLEN;
		System.arraycopy(bytes, pos, q2, 0, GlobalData.ExRSAref_MAX_PLEN);
		pos += GlobalData.ExRSAref_MAX_PLEN;
		System.arraycopy(bytes, pos, coef, 0, GlobalData.ExRSAref_MAX_PLEN);
		pos += GlobalData.ExRSAref_MAX_PLEN;
	
		
	}

	@Override
	public byte[] getRefFormatBytes() {
		// A zero or negative bit count yields null instead of a byte array, for example after
		// parse read a zero count.
		if (bits > 0) {
			byte[] rsaRefPrivateKey = new byte[this.getSize()];
			int pos = 0;
			ConvertUtil.IntToByte(this.bits, rsaRefPrivateKey, 0);
			pos += 4;
			System.arraycopy(n, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_LEN);
			pos += GlobalData.ExRSAref_MAX_LEN;
			System.arraycopy(e, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_LEN);
			pos += GlobalData.ExRSAref_MAX_LEN;
			System.arraycopy(d, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_LEN);
			pos += GlobalData.ExRSAref_MAX_LEN;
			
			System.arraycopy(p1, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_PLEN);
			pos += GlobalData.ExRSAref_MAX_PLEN;
			System.arraycopy(p2, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_PLEN);
			pos += GlobalData.ExRSAref_MAX_PLEN;
			System.arraycopy(q1, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_PLEN);
			pos += GlobalData.ExRSAref_MAX_PLEN;
			System.arraycopy(q2, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_PLEN);
			pos += GlobalData.ExRSAref_MAX_PLEN;
			System.arraycopy(coef, 0, rsaRefPrivateKey, pos,
					GlobalData.ExRSAref_MAX_PLEN);
			pos += GlobalData.ExRSAref_MAX_PLEN;
			
			return rsaRefPrivateKey;
		}
		return null;
	}

	/**
	 * Rejects arrays longer than ExRSAref_MAX_LEN + 1, the extra byte leaving room for a leading
	 * zero. When the first byte is zero and the length is one more than a multiple of h =
	 * RSAref_MAX_LEN / 2, that zero is dropped; the rest is right-aligned and bits becomes eight
	 * times its length. Example: 2h + 1 bytes starting with 0 keep 2h bytes and set bits to 16h,
	 * while 2h bytes with no leading zero also give 16h. An empty array throws on reading its
	 * first byte.
	 */
	@Override
	public boolean setN(byte[] n) {
		if (n.length > GlobalData.ExRSAref_MAX_LEN + 1) {
			return false;
		}
		if (n[0] == 0 && n.length % (GlobalData.RSAref_MAX_LEN / 2) == 1) {
			bits = (n.length - 1) << 3;
			System.arraycopy(n, 1, this.n, GlobalData.ExRSAref_MAX_LEN
					- (n.length - 1), n.length - 1);
		} else {
			this.bits =(n.length) << 3;
			System.arraycopy(n, 0, this.n, GlobalData.ExRSAref_MAX_LEN
					- n.length, n.length);
		}
		return true;
	}

	@Override
	public boolean setE(byte[] e) {
		if (e.length > GlobalData.ExRSAref_MAX_LEN + 1) {
			return false;
		}
		// Same trimming and right-alignment as setN, but bits is left unchanged, so the bit count
		// comes only from setN or parse.
		if (e[0] == 0 && e.length % (GlobalData.RSAref_MAX_LEN / 2) == 1) {
			System.arraycopy(e, 1, this.e, GlobalData.ExRSAref_MAX_LEN
					- (e.length - 1), e.length - 1);
		} else {
			System.arraycopy(e, 0, this.e, GlobalData.ExRSAref_MAX_LEN
					- e.length, e.length);

		}
		
		return true;
	}

	@Override
	public boolean setD(byte[] d) {
		if (d.length > GlobalData.ExRSAref_MAX_LEN + 1) {
			return false;
		}
		// Same trimming and alignment as setE, into the private exponent buffer.
		if (d[0] == 0 && d.length % (GlobalData.RSAref_MAX_LEN / 2) == 1) {
			
			System.arraycopy(d, 1, this.d, GlobalData.ExRSAref_MAX_LEN
					- (d.length - 1), d.length - 1);
					
		} else {
			System.arraycopy(d, 0, this.d, GlobalData.ExRSAref_MAX_LEN
					- d.length, d.length);
			
		}
		return true;
	}

	/**
	 * Each of the five half-length setters follows setE but limits input to ExRSAref_MAX_PLEN + 1
	 * bytes and tests the leading zero against multiples of RSAref_MAX_PLEN / 2, aligning into a
	 * buffer of ExRSAref_MAX_PLEN bytes.
	 */
	@Override
	public boolean setP1(byte[] p1) {
		if (p1.length > GlobalData.ExRSAref_MAX_PLEN + 1) {
			return false;
		}
		if (p1[0] == 0 && p1.length % (GlobalData.RSAref_MAX_PLEN / 2) == 1) {
			System.arraycopy(p1, 1, this.p1, GlobalData.ExRSAref_MAX_PLEN
					- (p1.length - 1), p1.length - 1);
					
		} else {
			System.arraycopy(p1, 0, this.p1, GlobalData.ExRSAref_MAX_PLEN
					- p1.length, p1.length);
			
		}
		return true;
	
	}

	@Override
	public boolean setP2(byte[] p2) {
		if (p2.length > GlobalData.ExRSAref_MAX_PLEN + 1) {
			return false;
		}
		if (p2[0] == 0 && p2.length % (GlobalData.RSAref_MAX_PLEN / 2) == 1) {
			System.arraycopy(p2, 1, this.p2, GlobalData.ExRSAref_MAX_PLEN
					- (p2.length - 1), p2.length - 1);
					
		} else {
			System.arraycopy(p2, 0, this.p2, GlobalData.ExRSAref_MAX_PLEN
					- p2.length, p2.length);
			
		}
		return true;
		
	}

	@Override
	public boolean setQ1(byte[] q1) {
		if (q1.length > GlobalData.ExRSAref_MAX_PLEN + 1) {
			return false;
		}
		if (q1[0] == 0 && q1.length % (GlobalData.RSAref_MAX_PLEN / 2) == 1) {
			
			System.arraycopy(q1, 1, this.q1, GlobalData.ExRSAref_MAX_PLEN
					- (q1.length - 1), q1.length - 1);
					
		} else {
			
			System.arraycopy(q1, 0, this.q1, GlobalData.ExRSAref_MAX_PLEN
					- q1.length, q1.length);
		}
		return true;
	
	}

	@Override
	public boolean setQ2(byte[] q2) {
		if (q2.length > GlobalData.ExRSAref_MAX_PLEN + 1) {
			return false;
		}
		if (q2[0] == 0 && q2.length % (GlobalData.RSAref_MAX_PLEN / 2) == 1) {
			System.arraycopy(q2, 1, this.q2, GlobalData.ExRSAref_MAX_PLEN
					- (q2.length - 1), q2.length - 1);
					
		} else {
			System.arraycopy(q2, 0, this.q2, GlobalData.ExRSAref_MAX_PLEN
					- q2.length, q2.length);
		}
		return true;
		
	}

	@Override
	public boolean setCoef(byte[] coef) {
		if (coef.length > GlobalData.ExRSAref_MAX_PLEN + 1) {
			return false;
		}
		if (coef[0] == 0 && coef.length % (GlobalData.RSAref_MAX_PLEN / 2) == 1) {
			System.arraycopy(coef, 1, this.coef, GlobalData.ExRSAref_MAX_PLEN
					- (coef.length - 1), coef.length - 1);
					
		} else {
			System.arraycopy(coef, 0, this.coef, GlobalData.ExRSAref_MAX_PLEN
					- coef.length, coef.length);
			
		}
		return true;

	
	}

	@Override
	public String toString() {

		// Prints e and n in hex, e before n, and hides the private components; bits is not shown.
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
	 * Static form of getSize, so a buffer for parse can be sized without an instance.
	 */
	public static int sizeof(){
		return 4+3*GlobalData.ExRSAref_MAX_LEN+5*GlobalData.ExRSAref_MAX_PLEN;
	
	}

}
