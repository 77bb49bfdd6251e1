/*
 * Holds one HSM server's address, port and connection password as loadConfig builds it, with
 * address and password stored as char arrays.
 */
package com.quatetix.impl.device.hsm.bean;

public class ServerInfo {
	private char[] sServerAddr = new char[16];
	private int nServerPort;
	private char[] sConnectPwd = new char[16];

	public char[] getsServerAddr() {
		return this.sServerAddr;
	}
	public void setsServerAddr(char[] sServerAddr) {
		this.sServerAddr = sServerAddr;
	}
	public void setsServerAddr(String sServerAddr) {
		this.sServerAddr = sServerAddr.toCharArray();
	}
	
	public int getnServerPort() {
		return this.nServerPort;
	}
	public void setnServerPort(int nServerPort) {
		this.nServerPort = nServerPort;
	}
	
	public char[] getsConnectPwd() {
		return this.sConnectPwd;
	}
	public void setsConnectPwd(char[] sConnectPwd) {
		this.sConnectPwd = sConnectPwd;
	}
	public void setsConnectPwd(String sConnectPwd) {
		this.sConnectPwd = sConnectPwd.toCharArray();
	}
	
}
