/*
 * Holds a key index and six byte arrays, all set in the constructor. The getters return the stored
 * arrays themselves, so a change a caller makes to one is seen by every other user of this object.
 */
package com.quatetix.impl.device.key;

public class SymmKeyInfo {
	private int keyIndex;
	private byte[] wkAppKey;
	private byte[] wkEncKey;
	private byte[] wkMacKey;
	private byte[] wkKmuKey;
	private byte[] tkEncKey;
	private byte[] tkMacKey;
	/**
	 * The arrays are not checked, so any null is stored as given.
	 */
	public SymmKeyInfo(int keyIndex,byte[] wkAppKey,byte[] wkEncKey,byte[] wkMacKey,byte[] wkKmuKey,
			byte[] tkEncKey,byte[] tkMacKey){
		this.keyIndex = keyIndex;
		this.wkAppKey = wkAppKey;
		this.wkEncKey = wkEncKey;
		this.wkMacKey = wkMacKey;
		this.wkKmuKey = wkKmuKey;
        this.tkEncKey = tkEncKey;
        this.tkMacKey = tkMacKey;
	}
	

	public int getKeyIndex() {
		return keyIndex;
	}
	public byte[] getWkAppKey() {
		return wkAppKey;
	}
	public byte[] getWkEncKey(){
		return wkEncKey;
	}

	public byte[] getWkMacKey(){
		return wkMacKey;
	}
	public byte[] getWkKmuKey(){
		return wkKmuKey;
	}
	public byte[] getTkEncKey(){
		return tkEncKey;
	}
	public byte[] getTkMacKey(){
		return tkMacKey;
	}
}
