/*
 * Pairs a key index with key bytes; the array is kept and returned exactly as passed, not copied.
 */
package com.quatetix.impl.device.bean;

public class KeyBean {
	private int keyIndex;
	private byte[] key;

	public int getKeyIndex() {
		return keyIndex;
	}

	public byte[] getKey() {
		return key;
	}

	public KeyBean(int keyIndex, byte[] key) {
		this.keyIndex = keyIndex;
		this.key = key;
	}

}
