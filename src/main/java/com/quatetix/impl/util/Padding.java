/*
 * Provides pad and unpad pairs: PKCS5 filler bytes equal to the pad length, 0x80 then zeros, and
 * PKCS#1 v1.5 block types 1 and 2 sized from a key bit length. The PKCS5 and PKCS#1 unpad methods
 * return null when their layout check fails.
 */
package com.quatetix.impl.util;

import com.quatetix.impl.device.util.PrintUtil;

import java.security.SecureRandom;
import java.util.Random;

public class Padding {
	
	public static byte[] PKCS5Padding(byte[] data, int blockSize) {
		
		byte[] out = null;
		
		// The pad length runs from 1 to blockSize and is never 0. With block 16, 16 bytes get 16
		// pad bytes and 13 bytes get 3.
		int paddLen = ((data.length / blockSize) + 1) * blockSize - data.length;
		
		out = new byte[data.length + paddLen];
		
		// Fills the whole output with the pad value first; the copy below then overwrites the
		// front with the data.
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) paddLen;
		}
		
		System.arraycopy(data, 0, out, 0, data.length);
		
		return out;
	}
	
	public static byte[] UnPKCS5Padding(byte[] data, int blockSize) {
		
		// Only the last byte is checked; the other filler bytes are not. A last byte of 0 yields a
		// copy of the whole input.
		if ( (data[data.length - 1] & 0xFF) > blockSize ) {
			return null;
		}
		int unPaddLen = data[data.length - 1] & 0xFF;

		byte[] out = new byte[data.length - unPaddLen];

		System.arraycopy(data, 0, out, 0, out.length);
		
		return out;
	}
	
	public static byte[] PBOCPadding(byte[] data, int blockSize, boolean is) {
		
		// 未对齐， 或数据整倍时特殊处理的，补包；
		if ( (data.length % blockSize) == 0 && !(is) ) {
			// If is is true, aligned data gains a full extra block; otherwise aligned data comes
			// back as the same array.
			return data;
		}

		int paddLen = ((data.length / blockSize) + 1) * blockSize - data.length;
		byte[] out = new byte[data.length + paddLen];
		System.arraycopy(data, 0, out, 0, data.length);
		out[data.length] = (byte) 0x80;

		return out;
	}
	
	public static byte[] UnPBOCPadding(byte[] data) {
		
		int offset = data.length - 1;
		// Skips trailing zeros, then drops a single 0x80 if present; without a marker only the
		// zeros are removed. All-zero input drives offset below 0 and throws.
		while (data[offset] == 0) {
			offset --;
		}
		if ( data[offset] == (byte) 0x80 ) {
			offset--;
		}
		
		byte[] out = new byte[offset + 1];
		System.arraycopy(data, 0, out, 0, out.length);
		
		return out;
	}
	
	public static byte[] PKCS1Padding_1(byte[] data, int keyBits) {
		
		// k is the key length in bytes, rounded up: 1024 bits give 128 and 1025 give 129.
		int k = (keyBits + 7) / 8;

		byte[] out = new byte[k];
		out[0] = 0x00;
		out[1] = 0x01;
		// For a 128-byte block with 20 data bytes, FF fills indices 2 to 106, 00 sits at 107 and
		// the data occupies 108 to 127.
		for (int i = 2; i < k - data.length - 1; i++) {
			out[i] = (byte) 0xFF;
		}
		out[k - data.length - 1] = 0x00;
		
		System.arraycopy(data, 0, out, k - data.length, data.length);
		
		return out;
	}
	
	public static byte[] UnPKCS1Padding_1(byte[] data) {
		
		if ( data[1] != 1 || data[0] != 0 ) {
			return null;
		}
		
		int offset = 2;
		// The scan stops at the last byte at most, so a missing separator returns null instead of
		// reading past the end.
		while ( offset < data.length - 1 && data[offset] == (byte) 0xFF ) {
			offset++;
		}
		if ( data[offset] != 0 ) {
			return null;
		}
		
		byte[] out = new byte[data.length - offset - 1];
		System.arraycopy(data, offset + 1, out, 0, out.length);
		
		return out;
	}
	
	public static byte[] PKCS1Padding_2(byte[] data, int keyBits) {
		
		int k = (keyBits + 7) / 8;
		
		byte[] out = new byte[k];
		out[0] = 0x00;
		out[1] = 0x02;
		
		// The filler is k-3-length bytes; for example, 128 and 10 data bytes give 115.
		byte[] ps = new byte[k - 3 - data.length];
		
		boolean hasZero = true;
		
		// exclude zero factor
		do {
			// Redraws the whole filler whenever any byte in it is zero.
			new SecureRandom().nextBytes(ps);
			
			if ( hasZero(ps) ) {
				hasZero = true;
			} else {
				hasZero = false;
			}
		} while ( hasZero );

		
		
		// ps fills indices 2 through k - data.length - 2, then the zero separator.
		System.arraycopy(ps, 0, out, 2, ps.length);
		out[k - data.length - 1] = 0x00;
		
		System.arraycopy(data, 0, out, k - data.length, data.length);
		
		return out;
	}
	
	public static byte[] UnPKCS1Padding_2(byte[] data) {
		
		if ( data[1] != 2 || data[0] != 0 ) {
			return null;
		}
		
		int offset = 2;
		// Finds the first zero after the random filler, which marks where the data starts.
		while ( offset < data.length - 1 && data[offset] != 0 ) {
			offset++;
		}
		if ( data[offset] != 0 ) {
			return null;
		}
		
		byte[] out = new byte[data.length - offset - 1];
		System.arraycopy(data, offset + 1, out, 0, out.length);
		
		return out;
	}
	
	private static boolean hasZero(byte[] ps) {
		
		for (byte b : ps) {
			if ( b == 0 ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Prints 10 random bytes, their 128-byte type 2 block for a 1024-bit key, and the unpadded
	 * result, all in hex.
	 */
	public static void main(String[] args) {
		
		byte[] data = new byte[10];
		Random rnd = new Random();
		rnd.nextBytes(data);
		
		PrintUtil.printWithHex(data);
		
		byte[] padding = Padding.PKCS1Padding_2(data, 1024);
		PrintUtil.printWithHex(padding);
		
		byte[] unpadding = Padding.UnPKCS1Padding_2(padding);
		PrintUtil.printWithHex(unpadding);
	}
}
