package com.quatetix.impl.util;

import org.bouncycastle.crypto.digests.SM3Digest;

public class KDFUtils {

	/**
	 * Key derivation of the SM2 standard: SM3(factor || ct) for ct = 1, 2, ... (4 bytes, high byte
	 * first), joined and cut to len bytes.
	 */
	public static byte[] kdf(byte[] factor, int len) {
		byte[] out = new byte[len];
		SM3Digest sm3 = new SM3Digest();
		byte[] hash = new byte[sm3.getDigestSize()];
		for (int ct = 1, pos = 0; pos < len; ct++, pos += hash.length) {
			sm3.update(factor, 0, factor.length);
			sm3.update(Bytes.int2bytes(ct), 0, 4);
			sm3.doFinal(hash, 0);
			System.arraycopy(hash, 0, out, pos, Math.min(hash.length, len - pos));
		}
		return out;
	}
}
