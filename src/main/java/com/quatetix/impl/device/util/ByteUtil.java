package com.quatetix.impl.device.util;

public class ByteUtil {

	/**
	 * Contiguous upper-case hex: two characters a byte.
	 */
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
