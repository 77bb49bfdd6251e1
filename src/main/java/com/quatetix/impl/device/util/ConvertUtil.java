package com.quatetix.impl.device.util;

/**
 * Conversions for the ref structures: a ULONG is 4 bytes, low byte first.
 */
public class ConvertUtil {

	public static int ByteToInt(byte[] b) {
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
				| (b[3] & 0xFF) << 24;
	}

	public static void IntToByte(int value, byte[] buf, int offset) {
		for (int i = 0; i < 4; i++) {
			buf[offset + i] = (byte) (value >> (8 * i));
		}
	}

	/**
	 * The characters of the text as bytes.
	 */
	public static byte[] StringToByte(String str) {
		return str.getBytes();
	}
}
