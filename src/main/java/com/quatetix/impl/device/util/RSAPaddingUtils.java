/*
 * Wraps data in the PKCS#1 v1.5 layout 00, block type, filler, 00, data, and strips that layout
 * again. Type 1 uses FF filler for signing; type 2 uses random nonzero filler for encryption. The
 * public methods only choose the type.
 */
package com.quatetix.impl.device.util;

import java.security.SecureRandom;

public class RSAPaddingUtils {

	private static byte[] padding(int type, byte[] inData, int outLength) {

		// Requires at least 4 bytes beyond the data, so there is at least one filler byte. For
		// example, outLength 128 with 20 data bytes gives 105 filler bytes.
		if ( (outLength - inData.length) < 4 ) {
			return null;
		}

		byte[] outData = new byte[outLength];
		int i = 0;
		int padingLength = outLength - inData.length - 3;

		outData[0] = 0;
		switch (type) {

		case 1:

			outData[1] = 1;
			for (i = 0; i < padingLength; i++) {
				outData[2+i] = (byte) 0xFF;
			}
			break;
			
		case 2:
			
			outData[1] = 2;
			SecureRandom random = new SecureRandom();
			byte[] rnd = new byte[1];
			for (i = 0; i < padingLength; i++) {
				// Draws again until the byte is nonzero, so the first zero after the filler can
				// only be the separator.
				do {
					random.nextBytes(rnd);
				} while ( rnd[0] == 0 );
				outData[2+i] = rnd[0];
			}
			break;
			
		default:
			return null;
		}
		// The separator sits right after the filler, and the data fills the rest exactly up to
		// outLength.
		outData[2+padingLength] = 0;
		System.arraycopy(inData, 0, outData, 3 + padingLength, inData.length);
		
		return outData;
	}

	private static byte[] unpadding(int type, byte[] inData) {

		// Returns null when the leading byte or the block type does not match.
		if ( inData[0] != 0 ) {
			return null;
		}
		
		int paddingLength = 0;
		
		if ( type == 1 ) {
			if ( inData[1] != 1 ) {
				return null;
			}
			
			while ( inData[2 + paddingLength++] != 0 );
			
		} else if ( type == 2 ) {
			if ( inData[1] != 2 ) {
				return null;
			}
			
			while ( inData[2 + paddingLength++] != 0 );
			
		}
		
		// The scan also counts the separator, so this decrement leaves the filler length. For 00
		// 01 FF FF 00 AA the counter ends at 3 and drops to 2, and the output is 6-2-3 = 1 byte,
		// AA.
		paddingLength --;
		
		byte[] outData = new byte[inData.length - paddingLength - 3];
		System.arraycopy(inData, 3 + paddingLength, outData, 0, outData.length);
		
		return outData;
	}
	
	public static byte[] signPadding(byte[] inData, int outLength) {
		
		return padding(1, inData, outLength);
	}
	
	public static byte[] signUnpadding(byte[] inData) {
		
		return unpadding(1, inData);
	}
	
	public static byte[] encPadding(byte[] inData, int outLength) {
		
		return padding(2, inData, outLength);
	}
	
	public static byte[] encUnpadding(byte[] inData) {
		
		return unpadding(2, inData);
	}
}
