package com.quatetix.impl.util;

/**
 * Numbers in command messages: len ASCII digits, zero-padded on the left, decimal (Int2Num,
 * Num2Int) or upper-case hex (Int2Hex, Hex2Int). Int2Num(16, buf, 0, 4) writes "0016".
 */
public class Bytes {

	public static void Int2Num(int value, byte[] buf, int pos, int len) {
		toDigits(value, buf, pos, len, 10);
	}

	public static int Num2Int(byte[] buf, int pos, int len) {
		return fromDigits(buf, pos, len, 10);
	}

	public static void Int2Hex(int value, byte[] buf, int pos, int len) {
		toDigits(value, buf, pos, len, 16);
	}

	public static int Hex2Int(byte[] buf, int pos, int len) {
		return fromDigits(buf, pos, len, 16);
	}

	/**
	 * 4 bytes, high byte first.
	 */
	public static byte[] int2bytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	private static void toDigits(int value, byte[] buf, int pos, int len, int radix) {
		for (int i = pos + len - 1; i >= pos; i--) {
			buf[i] = (byte) Character.toUpperCase(Character.forDigit(value % radix, radix));
			value /= radix;
		}
	}

	private static int fromDigits(byte[] buf, int pos, int len, int radix) {
		int value = 0;
		for (int i = pos; i < pos + len; i++) {
			value = value * radix + Character.digit(buf[i], radix);
		}
		return value;
	}
}
