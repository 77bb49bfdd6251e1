/*
 * Contract for an RSA private key split into separate byte fields (n, e, d, P1, P2, Q1, Q2, coef)
 * with a bit count, and with conversion to and from one flat record of getSize() bytes.
 */
package com.quatetix.impl.device.bean;

public interface IRSAPrivateKey {

	public int getBits();
	public void setBits(int bits);
	public byte[] getN();
	public byte[] getE();
	public byte[] getD();
	public byte[] getP1();
	public byte[] getP2();
	public byte[] getQ1();
	public byte[] getQ2();
	public byte[] getCoef();
	public int getSize();
	public void parse(byte[] bytes);
	public byte[] getRefFormatBytes();
	
	public boolean setN( byte[] n);
	public boolean setE( byte[] e);
	public boolean setD( byte[] d);
	public boolean setP1( byte[] p1);
	public boolean setP2( byte[] p2);
	public boolean setQ1( byte[] q1);
	public boolean setQ2( byte[] q2);
	public boolean setCoef( byte[] coef);
}
