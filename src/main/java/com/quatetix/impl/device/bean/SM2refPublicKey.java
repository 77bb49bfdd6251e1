/*
 * Holds an SM2 public key as a bit length plus x and y coordinate arrays, and converts it to and
 * from one flat byte layout. The layout is 4 bytes of bits, then x, then y, with each coordinate
 * GlobalData.ECCref_MAX_LEN bytes long. parse fills the fields from such an array,
 * getRefFormatBytes builds or returns it, and getSize/sizeof give its total length.
 */
package com.quatetix.impl.device.bean;

import com.quatetix.impl.device.util.ConvertUtil;

import java.math.BigInteger;

public class SM2refPublicKey {
	/**
	 * Stays zero until the two-argument constructor or parse sets it, and getRefFormatBytes treats
	 * zero as no key present.
	 */
	private int bits;//密钥模长度
	public int getBits(){
		return bits;
	}

	private byte[] x = new byte[32]; 
	public byte[] getX(){
		return x;
	}

	private byte[] y = new byte[32]; 
	public byte[] getY(){
		return y;
	}

	/**
	 * Cached flat form, set by parse or by the first successful getRefFormatBytes and returned as
	 * it is on every later call.
	 */
	private byte[] eccRefPublicKey = null;

	public SM2refPublicKey() {
	}


	/**
	 * Keeps the given arrays themselves, not copies, and fixes bits at 256.
	 */
	public SM2refPublicKey(byte[] x, byte[] y) {
		bits = 256;
		this.x = x;
		this.y = y;
	}

	/**
	 * 
	 * 功 能 :把公钥数组转化为结构成员
	 * @param pubkey
	 *            SM2公钥数据(4字节bits，x、y两个字节数组）
	 */
	public void parse(byte[] pubkey) {

		// The caller's array becomes the cached flat form, so getRefFormatBytes hands back that
		// same array.
		eccRefPublicKey = pubkey;
		byte[] temp =new byte[4];
		int index = 0;
		for (int i=0; i<4; i++) {
			temp[i] = pubkey[index++];
		}
		// Bytes 0 to 3 give bits; x begins at offset 4 and y begins right after x.
		bits = ConvertUtil.ByteToInt(temp);

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(pubkey,4,temp,0, GlobalData.ECCref_MAX_LEN);
		x = temp;

		temp = new byte[GlobalData.ECCref_MAX_LEN];
		System.arraycopy(pubkey,4+ GlobalData.ECCref_MAX_LEN,temp,0,GlobalData.ECCref_MAX_LEN);
		y = temp;
	}


	public static int getSize(){
		return 2*GlobalData.ECCref_MAX_LEN+4;
	}

	/**
	 * 
	 * Returns the public key in SDT_ECCrefPublicKey data format.
	 * 返回 SDT_ECCrefPublicKey 结构的字节流
	 * @return byte[]
	 */
	public byte[] getRefFormatBytes(){
		if (eccRefPublicKey != null)
			return eccRefPublicKey;
		// With bits at 0, as after the no-argument constructor, null is returned and nothing is
		// cached.
		if (bits > 0) {
			eccRefPublicKey = new byte[getSize()];
			ConvertUtil.IntToByte(bits, eccRefPublicKey, 0);
			System.arraycopy(x, 0, eccRefPublicKey, 4, GlobalData.ECCref_MAX_LEN);
			System.arraycopy(y, 0, eccRefPublicKey, 4 + GlobalData.ECCref_MAX_LEN, GlobalData.ECCref_MAX_LEN);
			return eccRefPublicKey;
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String nl = System.getProperty("line.separator");

		buf.append("SM2 Public key").append(nl);

		buf
		.append("         ")
		.append("bits: ")
		.append(bits)
		.append(nl);

		// x is read as an unsigned number, so leading zero bytes do not appear in the hex.
		buf
		.append("            ")
		.append("X: ")
		.append(new BigInteger(1, x).toString(16))
		.append(nl);

		buf
		.append("            ")
		.append("Y: ")
		.append(new BigInteger(1, y).toString(16))
		.append(nl);
		return buf.toString();
	}

	/** 返回整个结构体占用字节长度(byte)
	 * @return int
	 */
	public static int sizeof(){
		return 2*GlobalData.ECCref_MAX_LEN+4;
	}
}
