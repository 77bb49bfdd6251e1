/*
 * Holds one private and one public RSA key through their interfaces. The no-argument constructor
 * leaves both null, so the getters return null until the matching setter is called.
 */
package com.quatetix.impl.device.bean;

public class RSArefKeyPair {
    private IRSAPrivateKey privateKey;
    private IRSAPublicKey publicKey;

    public RSArefKeyPair(IRSAPrivateKey privateKey, IRSAPublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public RSArefKeyPair() {
    }

    public IRSAPrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(IRSAPrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public IRSAPublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(IRSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
