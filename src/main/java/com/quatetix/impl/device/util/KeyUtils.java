/*
 * Splits composite key arrays into 16-byte parts by fixed offset. A transfer key holds an enc part
 * at 0 and a mac part at 16. A work key holds app, enc, mac and kmu parts at 0, 16, 32 and 48.
 * Each call returns a new array. Input shorter than the offset plus 16 makes System.arraycopy
 * throw.
 */
package com.quatetix.impl.device.util;

public class KeyUtils {

	public static byte[] getTransferEncKey(byte[] transferKey) {
		byte[] buf = new byte[16];
		System.arraycopy(transferKey, 0, buf, 0, buf.length);
		return buf;
	}
	
	public static byte[] getTransferMacKey(byte[] transferKey) {
		byte[] buf = new byte[16];
		System.arraycopy(transferKey, 16, buf, 0, buf.length);
		return buf;
	}
	
	public static byte[] getWorkAppKey(byte[] workKey) {
		byte[] buf = new byte[16];
		System.arraycopy(workKey, 0, buf, 0, buf.length);
		return buf;
	}
	
	public static byte[] getWorkEncKey(byte[] workKey) {
		byte[] buf = new byte[16];
		System.arraycopy(workKey, 16, buf, 0, buf.length);
		return buf;
	}

	public static byte[] getWorkMacKey(byte[] workKey) {
		byte[] buf = new byte[16];
		System.arraycopy(workKey, 32, buf, 0, buf.length);
		return buf;
	}
	
	public static byte[] getWorkKmuKey(byte[] workKey) {
		byte[] buf = new byte[16];
		System.arraycopy(workKey, 48, buf, 0, buf.length);
		return buf;
	}

}
