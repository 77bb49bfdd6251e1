/*
 * Contract for an RSA public key: a bit count, n and e with setters that return a boolean, and a
 * flat record form.
 */
package com.quatetix.impl.device.bean;

public abstract interface IRSAPublicKey
{

  public abstract int getBits();

  public abstract void setBits(int bits);

  public abstract byte[] getN();

  public abstract boolean setN(byte[] n);

  public abstract byte[] getE();

  public abstract boolean setE(byte[] e);

  public abstract byte[] getRefFormatBytes();

  public abstract void parse(byte[] bytes);

  public abstract int getSize();
}
