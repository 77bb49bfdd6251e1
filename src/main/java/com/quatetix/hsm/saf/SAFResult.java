/*
 * Carries one device reply: an int result code and two byte arrays, set only by the constructor
 * and returned by reference without copying.
 */
package com.quatetix.hsm.saf;

/**
 * 密码机信息结果封装
 */
public class SAFResult {
	
	private int resultCode;
	private byte[] data;
	private byte[] subData;
	
	public SAFResult(int resultCode, byte[] data ,byte[] subData) {
		this.resultCode = resultCode;
		this.data = data;
		this.subData = subData;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	public byte[] getData() {
		return data;
	}
	public byte[] getSubData() {
		return subData;
	}
	
}
