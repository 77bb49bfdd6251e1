/*
 * Holds an RSA key's index, key size and value e, set once in the constructor and read through
 * getters.
 */
package com.quatetix.impl.device.key;

public class RSAKeyInfo {
	private int keyIndex;
	private int keysize;
	private int e;
	public RSAKeyInfo(int keyIndex,int keysize,int e){
		this.keyIndex=keyIndex;
		this.keysize=keysize;
		this.e=e;
	}
	
	public int getKeyIndex(){
		return this.keyIndex;
	}
	public int getKeysize(){
		return this.keysize;
	}
	public int getE(){
		
		return this.e;
	}
}
