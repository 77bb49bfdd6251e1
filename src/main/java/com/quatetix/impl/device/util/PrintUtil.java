package com.quatetix.impl.device.util;

/**
 * 打印工具: hex bytes separated by spaces, 16 a line, ending in a line break.
 */
public class PrintUtil {

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
			sb.append((i % 16 == 15 || i == data.length - 1) ? "\n" : " ");
		}
		if (data.length == 0) {
			sb.append("\n");
		}
		return sb.toString();
	}

	public static void printWithHex(byte[] data) {
		System.out.print(toHexString(data));
	}
}
