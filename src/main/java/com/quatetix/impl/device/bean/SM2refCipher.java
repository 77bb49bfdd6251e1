/*
 * Holds one SM2 ciphertext as point coordinates x and y, cipher bytes C, digest M and a length
 * cLength. It moves these between byte arrays, BigIntegers and a flat buffer. The BigInteger
 * constructor fits each value into a fixed width, and the getBigInteger methods read the arrays
 * back as unsigned numbers. toBytes and parse share one layout: a 4-byte cLength, then x, y, C and
 * M at the GlobalData ECCref widths. equals and hashCode look only at x, y, C and M, so two
 * ciphers that differ only in cLength are equal.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;
import com.quatetix.impl.device.util.PrintUtil;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * 椭圆曲线加密密文结构体
 *
 */
public class SM2refCipher {

	private byte[] x = new byte[32];

	private byte[] y = new byte[32];

	/**
	 * C is 136 bytes in the default and BigInteger constructors, whatever value cLength holds.
	 */
	private byte[] C = new byte[136];

	private byte[] M = new byte[32];

	/**
	 * Written first in the flat layout, and not part of equals or hashCode.
	 */
	private int cLength;

	/** 构造方法 */
	public SM2refCipher() {
		// A new empty cipher starts with cLength 32, the length of M.
		this.cLength = this.M.length;
	}

	/**
	 * 构造方法
	 * @param    x   椭圆曲线点的x坐标
	 * @param    y   椭圆曲线点的y坐标
	 * @param    C   椭圆曲线加密产生的密文
	 * @param    M   椭圆曲线加密产生的摘要
	 * @param    cLength    密文长度
	 */
	public SM2refCipher(byte[] x, byte[] y, byte[] C, byte[] M, int cLength) {
		// The arrays are stored as given, with no copying or length checks. toBytes later needs
		// each one to be at least as long as its ECCref width, or arraycopy throws.
		this.x = x;
		this.y = y;
		this.C = C;
		this.M = M;
		this.cLength = cLength;
	}

	public SM2refCipher(int cLength, BigInteger x, BigInteger y,
			BigInteger C, BigInteger M) {
		this.cLength = cLength;
		byte[] tmp = null;
		// toByteArray gives minimal two's complement, so a short positive value is left-padded to
		// 32 bytes with 0x00. For example, 0x1234 becomes 30 zero bytes followed by 12 34. Longer
		// arrays, such as 33 bytes when a sign byte is added, keep only their last 32 bytes.
		tmp = x.toByteArray();
		if (tmp.length < 32) {
			int n = 0;
			// Negative values are sign-extended, so the padding bytes become 0xFF.
			if (x.signum() == 1) {
				n = 0;
			} else {
				n = -1;
			}
			this.x = new byte[32];
			Arrays.fill(this.x, (byte) n);
			System.arraycopy(tmp, 0, this.x, this.x.length - tmp.length,
					tmp.length);
		} else {
			// Keeps the last 32 bytes, dropping a leading sign byte or any higher-order bytes.
			this.x = Arrays.copyOfRange(tmp, tmp.length - 32, tmp.length);
		}

		tmp = y.toByteArray();
		if (tmp.length < 32) {
			int n = 0;
			if (y.signum() == 1) {
				n = 0;
			} else {
				n = -1;
			}
			this.y = new byte[32];
			Arrays.fill(this.y, (byte) n);
			System.arraycopy(tmp, 0, this.y, this.y.length - tmp.length,
					tmp.length);
		} else {
			this.y = Arrays.copyOfRange(tmp, tmp.length - 32, tmp.length);
		}

		// C follows the same rule with a width of 136 bytes.
		tmp = C.toByteArray();
		if (tmp.length < 136) {
			int n = 0;
			if (C.signum() == 1) {
				n = 0;
			} else {
				n = -1;
			}
			this.C = new byte[136];
			Arrays.fill(this.C, (byte) n);
			System.arraycopy(tmp, 0, this.C, this.C.length - tmp.length,
					tmp.length);
		} else {
			this.C = Arrays.copyOfRange(tmp, tmp.length - 136, tmp.length);
		}

		tmp = M.toByteArray();
		if (tmp.length < 32) {
			int n = 0;
			if (M.signum() == 1) {
				n = 0;
			} else {
				n = -1;
			}
			this.M = new byte[32];
			Arrays.fill(this.M, (byte) n);
			System.arraycopy(tmp, 0, this.M, this.M.length - tmp.length,
					tmp.length);
		} else {
			this.M = Arrays.copyOfRange(tmp, tmp.length - 32, tmp.length);
		}
	}

	/**
	 * 获取椭圆曲线点x坐标
	 * 
	 * @return x 椭圆曲线点x坐标
	 */
	public byte[] getX() {
		return x;
	}

	/**
	 * 获取椭圆曲线点y坐标
	 * 
	 * @return y 椭圆曲线点y坐标
	 */
	public byte[] getY() {

		return y;
	}

	/**
	 * 获取椭圆曲线加密产生的密文
	 * 
	 * @return C 椭圆曲线加密产生的密文
	 */
	public byte[] getC() {
		return C;
	}

	/**
	 * 获取椭圆曲线加密产生的摘要值
	 * 
	 * @return M 椭圆曲线加密产生的摘要
	 */
	public byte[] getM() {
		return M;
	}

	/**
	 * 获取椭圆曲线加密产生的密文长度
	 * 
	 * @return cLength 椭圆曲线加密产生的密文长度
	 */
	public int getCLength() {
		return cLength;
	}

	public BigInteger getBigIntegerX() {
		// Reads the bytes as an unsigned number.
		return new BigInteger(1, this.x);
	}

	public BigInteger getBigIntegerY() {
		return new BigInteger(1, this.y);
	}

	public BigInteger getBigIntegerC() {
		return new BigInteger(1, this.C);
	}

	public BigInteger getBigIntegerM() {
		return new BigInteger(1, this.M);
	}

	@Override
	public String toString() {
		String str = "";
		str += "ECCCipher\n";
		str += "cLength: " + cLength + "\n";
		str += "x: \n" + PrintUtil.toHexString(x);
		str += "y: \n" + PrintUtil.toHexString(y);
		str += "C: \n" + PrintUtil.toHexString(C);
		str += "M: \n" + PrintUtil.toHexString(M);
		return str;
	}

	public byte[] toBytes() {
		// The size comes from sizeof(), and each field is copied at a fixed offset, so these
		// offsets must match parse.
		byte[] buffer = new byte[SM2refCipher.sizeof()];
		ConvertUtil.IntToByte(cLength, buffer, 0);
		System.arraycopy(x, 0, buffer, 4, GlobalData.ECCref_MAX_LEN);
		System.arraycopy(y, 0, buffer, 4 + 1 * GlobalData.ECCref_MAX_LEN,
				GlobalData.ECCref_MAX_LEN);
		System.arraycopy(C, 0, buffer, 4 + 2 * GlobalData.ECCref_MAX_LEN,
				GlobalData.ECCref_MAX_CIPHER_LEN);
		System.arraycopy(M, 0, buffer, 4 + 2 * GlobalData.ECCref_MAX_LEN
				+ GlobalData.ECCref_MAX_CIPHER_LEN, GlobalData.ECCref_MAX_LEN);
		return buffer;
	}

	public static int sizeof() {
		return 3 * GlobalData.ECCref_MAX_LEN
				+ GlobalData.ECCref_MAX_CIPHER_LEN + 4;
	}

	/**
	 * 
	 * @param cipher 包含密文结构体的字节数组
	 */
	public void parse(byte[] cipher) {

		byte[] temp = new byte[4];
		System.arraycopy(cipher, 0, temp, 0, 4);
		// Each field gets a fresh array, so the cipher shares no storage with the input buffer.
		// Input shorter than sizeof() makes a copy throw.
		this.cLength = ConvertUtil.ByteToInt(temp);

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(cipher, 4, temp, 0, GlobalData.ECCref_MAX_LEN);
		x = temp;

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(cipher, 4 + 1 * GlobalData.ECCref_MAX_LEN, temp, 0,
				GlobalData.ECCref_MAX_LEN);
		y = temp;

		temp = new byte[GlobalData.ECCref_MAX_CIPHER_LEN];
		System.arraycopy(cipher, 4 + 2 * GlobalData.ECCref_MAX_LEN, temp, 0,
				GlobalData.ECCref_MAX_CIPHER_LEN);
		C = temp;

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(cipher, 4 + 2 * GlobalData.ECCref_MAX_LEN
				+ GlobalData.ECCref_MAX_CIPHER_LEN, temp, 0,
				GlobalData.ECCref_MAX_LEN);
		M = temp;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null.
		if (!(obj instanceof SM2refCipher)) {
			return false;
		}

		SM2refCipher c = (SM2refCipher) obj;
		if (!Arrays.equals(x, c.x)) {
			return false;
		}
		if (!Arrays.equals(y, c.y)) {
			return false;
		}
		if (!Arrays.equals(C, c.C)) {
			return false;
		}
		if (!Arrays.equals(M, c.M)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same four arrays that equals compares, which keeps the two consistent.
		return Arrays.deepHashCode(new Object[] { x, y, C, M });
	}

}
