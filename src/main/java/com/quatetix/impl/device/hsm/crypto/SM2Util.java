/*
 * Converts the device's SM2 structures to and from flat byte arrays. A cipher is laid out as X, Y
 * and M followed by a variable-length C, a signature as R then S, and a public key as X then Y. A
 * private key is D alone. Each toRef method reads back the layout that the matching toBytes
 * writes, taking every fixed field as 32 bytes.
 */
package com.quatetix.impl.device.hsm.crypto;

import com.quatetix.impl.device.bean.SM2refCipher;
import com.quatetix.impl.device.bean.SM2refPrivateKey;
import com.quatetix.impl.device.bean.SM2refPublicKey;
import com.quatetix.impl.device.bean.SM2refSignature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**SM2工具类
 *
 */
public class SM2Util {
	/**转换内部数据结构SM2refCipher成byte[]
	 * @param refCipher 内部数据结构SM2refCipher
	 * @return 返回byte[]
	 */
	public static byte[] toBytes(SM2refCipher refCipher){
		// The write order X, Y, M, C must match the read order in toRefCipher. Only the first
		// CLength bytes of C are written, so unused buffer space never reaches the output.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try{
			buf.write(refCipher.getX());
			buf.write(refCipher.getY());
			buf.write(refCipher.getM());
			buf.write(refCipher.getC(),0,refCipher.getCLength());
		}catch(Exception ex){
		}
		return buf.toByteArray();
	}
	
	/**转换byte[]成内部数据结构SM2refCipher
	 * @param encData 输入的encData
	 * @return 返回SM2refCipher
	 */
	public static SM2refCipher toRefCipher(byte[] encData){
		ByteArrayInputStream in = new ByteArrayInputStream(encData);
		byte[] x =new byte[32];
		byte[] y =new byte[32];
		byte[] m =new byte[32];
		byte[] c =new byte[136];
		// The valid range is 96 to 232 bytes (96 fixed plus at most 136 of C). For example, a
		// 196-byte input gives a C length of 100.
		if(encData.length < 96 || encData.length - 96 > c.length){
			throw new IllegalArgumentException("SM2 cipher length must be between 96 and " + (96 + c.length));
		}
		in.read(x, 0, x.length);
		in.read(y, 0, y.length);
		in.read(m,0,m.length);
		// Only the C bytes actually present are read, so the rest of the 136-byte buffer stays
		// zero.
		in.read(c, 0, encData.length - 96);
		// The constructor takes x, y, c, m, which differs from the byte order x, y, m, c.
		return new SM2refCipher(x,y,c,m,encData.length - 96);
	}
	
	/**转换SM2refSignature成字节数组
	 * @param refSig SM2refSignature对象
	 * @return 字节数组
	 */
	public static byte[] toBytes(SM2refSignature refSig){
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try{
			// R is written before S, and toRefSignature splits the first 32 bytes as R and the
			// next 32 as S.
			buf.write(refSig.getR());
			buf.write(refSig.getS());
		}catch(Exception ex){
		}
		return buf.toByteArray();
	}
	
	/**转换SM2refPrivateKey成字节数组
	 * @param refPrivateKey 私钥对象
	 * @return
	 */
	public static byte[] toBytes(SM2refPrivateKey refPrivateKey){
		// D is returned as the getter gives it, with no framing or padding added.
		return refPrivateKey.getD();
	}
	
	/**转换SM2refPublicKey成字节数组
	 * @param refPublicKey 公钥对象
	 * @return
	 */
	public static byte[] toBytes(SM2refPublicKey refPublicKey){
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try{
			// X is written before Y, the order that toRefPublicKey expects.
			buf.write(refPublicKey.getX());			
			buf.write(refPublicKey.getY());
		}catch(Exception ex){
		}
		return buf.toByteArray();
	}
	
	/**转换字节数组到SM2refSignature对象
	 * @param sig 字节数组
	 * @return
	 */
	public static SM2refSignature toRefSignature(byte[] sig){
		ByteArrayInputStream in = new ByteArrayInputStream(sig);
		byte[] r = new byte[32];
		byte[] s = new byte[32];
		// If the input is shorter than 64 bytes, the unread tail of r or s stays zero. Bytes past
		// the 64th are ignored.
		in.read(r, 0, r.length);
		in.read(s, 0, s.length);
		return new SM2refSignature(r,s);
	}
	
	/**转换字节数组到SM2refPrivateKey
	 * @param prikey 字节数组
	 * @return
	 */
	public static SM2refPrivateKey toRefPrivateKey(byte[] prikey){
		// The bytes are wrapped as D with no length check.
		return new SM2refPrivateKey(prikey);
	}
	
	/**转换字节数组到SM2refPublicKey
	 * @param pubkey 字节数组
	 * @return
	 */
	public static SM2refPublicKey toRefPublicKey(byte[] pubkey){
		ByteArrayInputStream in = new ByteArrayInputStream(pubkey);
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		// Uses the same 32-byte X and 32-byte Y split as toBytes(SM2refPublicKey).
		in.read(x, 0, x.length);
		in.read(y, 0, y.length);
		return new SM2refPublicKey(x,y);
	}
}
