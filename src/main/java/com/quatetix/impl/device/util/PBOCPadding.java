/*
 * Adds and strips padding made of a 0x80 byte followed by zeros up to a block multiple, with 8 as
 * the default block. The variants differ in whether aligned input is left as is or gains a whole
 * extra block. macPadding and encPadding size the output from the length plus one. unpadding scans
 * back over trailing zeros to the 0x80 marker.
 */
package com.quatetix.impl.device.util;

import java.math.BigInteger;
import java.util.Random;

public class PBOCPadding {

	public static final int BLOCK_LENGTH = 8;
	
	/**
	 * Always pads, rounding up to the next multiple strictly above the length. For example, 8
	 * bytes with blockLen 8 give 16 bytes, with 0x80 at index 8 and seven zeros after it.
	 */
	public static byte[] mustPadding(byte[] in, int blockLen) {
		byte[] out = null;
		out = new byte[((in.length / blockLen) + 1) * blockLen];
		System.arraycopy(in, 0, out, 0, in.length);
		out[in.length] = (byte) (0x80 & 0xFF);
		return out;
	}
	
	/**
	 * Aligned input comes back as the same array, not a copy. Otherwise, for example, 5 bytes
	 * become 8 with 0x80 at index 5.
	 */
	public static byte[] padding(byte[] in, int blockLen) {
		byte[] out = null;
		if ( (in.length % blockLen) == 0 ) {
			out = in;
		} else {
			out = new byte[((in.length / blockLen) + 1) * blockLen];
			System.arraycopy(in, 0, out, 0, in.length);
			out[in.length] = (byte) (0x80 & 0xFF);
		}
		return out;
	}
	
	public static byte[] padding(byte[] in) {
		byte[] out = null;
		out = new byte[((in.length / BLOCK_LENGTH) + 1) * BLOCK_LENGTH];
		System.arraycopy(in, 0, out, 0, in.length);
		out[in.length] = (byte) (0x80 & 0xFF);
		return out;
	}
	
	/**
	 * With isPadding true this behaves like mustPadding; with false it behaves like padding(in,
	 * blockLen).
	 */
	public static byte[] padding(byte[] in, int blockLen, boolean isPadding) {
		if ( isPadding ) {
			byte[] out = null;
			out = new byte[((in.length / blockLen) + 1) * blockLen];
			System.arraycopy(in, 0, out, 0, in.length);
			out[in.length] = (byte) (0x80 & 0xFF);
			return out;
		} else {
			byte[] out = null;
			if ( (in.length % blockLen) == 0 ) {
				out = in;
			} else {
				out = new byte[((in.length / blockLen) + 1) * blockLen];
				System.arraycopy(in, 0, out, 0, in.length);
				out[in.length] = (byte) (0x80 & 0xFF);
			}
			return out;
		}
	}
	
	public static byte[] unpadding(byte[] in) {
		
		byte[] out = null;
		// Walks back from the last byte over zeros. The first nonzero byte must be 0x80, or the
		// input is returned unchanged. Index 0 is never tested in the loop, so an all-zero input
		// reaches the check below with pos 0. Empty input throws at that check.
		int pos = in.length - 1;
		while ( pos > 0 ) {
			if ( in[pos] != 0 ) {
				if ( in[pos] == (byte) (0x80 & 0xFF) ) {
					break;
				} else {
					return in;
				}
			}
			pos --;
		}
		
		// Keeps everything before the marker, so 05 80 00 00 gives 05. If index 0 itself is 0x80
		// the result is empty.
		if ( in[pos] == (byte) (0x80 & 0xFF) ) {
			out = new byte[pos];
			System.arraycopy(in, 0, out, 0, pos);
		} else {
			out = in;
		}

		return out;
	}
	
	public static byte[] macPadding(byte[] in, int blockSize) {
		
		byte[] out = null;
		
		// Allocates ((length+1)/blockSize + 1) blocks. With block 8, 6 bytes give 8, but 7 bytes
		// give 16: the marker sits at index 7 and a whole zero block follows it.
		out = new byte[((in.length + 1) / blockSize + 1) * blockSize];
		System.arraycopy(in, 0, out, 0, in.length);
		out[in.length] = (byte) (0x80 & 0xFF);
		
		return out;
	}
	
	public static byte[] encPadding(byte[] in, int blockSize) {
		
		if ( (in.length % blockSize) == 0 ) {
			// 已是块倍数，不补包
			return in;
		} else {
			
			byte[] out = null;
			
			// Uses the same sizing as macPadding for unaligned input, so 7 bytes with block 8 also
			// give 16.
			out = new byte[((in.length + 1) / blockSize + 1) * blockSize];
			System.arraycopy(in, 0, out, 0, in.length);
			out[in.length] = (byte) (0x80 & 0xFF);
			
			return out;
		}
	}
	
	/**
	 * Pads a random buffer of 0 to 9 bytes with padding(in), unpads it and prints each stage as
	 * hex. BigInteger printing drops leading zero bytes.
	 */
	public static void main(String[] args) {
		
		byte[] buf = "23132123231231321".getBytes();
		Random rnd = new Random();
		buf = new byte[rnd.nextInt(10)];;
		rnd.nextBytes(buf);
		System.out.println("buf: " + new BigInteger(1,buf).toString(16));
		

		byte[] out = PBOCPadding.padding(buf);
		System.out.println("out: " + new BigInteger(1,out).toString(16));
		
		buf = PBOCPadding.unpadding(out);
		System.out.println("buf: " + new BigInteger(1,buf).toString(16));
	}
}
