package com.quatetix.impl.util;

public class KDFUtils {

	public static byte[] kdf(byte[] factor, int len) {
		
		
		return null;
	}
}
