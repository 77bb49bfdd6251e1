package com.quatetix.impl.device.util;

public class Arrays {

	/**
	 * True when both are null, or both hold the same bytes.
	 */
	public static boolean areEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}
}
