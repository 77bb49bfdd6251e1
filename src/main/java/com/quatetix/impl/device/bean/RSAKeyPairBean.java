/*
 * Pairs a key index with an RSArefKeyPair; both are fixed at construction, and the pair object is
 * kept by reference, not copied.
 */
package com.quatetix.impl.device.bean;

public class RSAKeyPairBean {
	private int keyIndex;
	private RSArefKeyPair keypair;

	public int getKeyIndex() {
		return keyIndex;
	}

	public RSArefKeyPair getKeypair() {
		return keypair;
	}

	public RSAKeyPairBean(int keyIndex, RSArefKeyPair keypair) {
		this.keyIndex = keyIndex;
		this.keypair = keypair;
	}

}
