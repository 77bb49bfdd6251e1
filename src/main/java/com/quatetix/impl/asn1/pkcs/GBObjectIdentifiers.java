/*
 * Constant object identifiers for the SM2 family and for signature algorithms, each built by
 * appending a dotted suffix to one of two base strings. Interface fields are implicitly public
 * static final, so every identifier is created once, when the interface is initialized, and is
 * shared by all users. SM2 itself lies under SIGN, being SIGN plus ".301".
 */
package com.quatetix.impl.asn1.pkcs;

import com.quatetix.impl.asn1.DERObjectIdentifier;

public interface GBObjectIdentifiers
{
    /**
     * Object identifiers for SM2 Algorithm family
     */
	static final String     SM2 = "1.2.156.10197.1.301";
	
	/** 共有密钥 NULL */
    static final DERObjectIdentifier sm2 = new DERObjectIdentifier(SM2);
    
    /** 数字签名算法 密钥信息 */
    static final DERObjectIdentifier sm2_1 = new DERObjectIdentifier(SM2 + ".1");
    /** 密钥交换协议 密钥信息 */
    static final DERObjectIdentifier sm2_2 = new DERObjectIdentifier(SM2 + ".2");
    /** 数字签名算法推荐曲线参数 密钥信息 */
    static final DERObjectIdentifier sm2_3 = new DERObjectIdentifier(SM2 + ".3");

    /**
     * Object identifiers for Signature encryption algorithms.
     */
	static final String     SIGN = "1.2.156.10197.1";
		
    /**
     * Signature identifiers are SIGN plus .501 through .506; for example sm3WithSM2Sign becomes
     * 1.2.156.10197.1.501 and sha256WithRSASign 1.2.156.10197.1.506.
     */
    static final DERObjectIdentifier sm3WithSM2Sign = new DERObjectIdentifier(SIGN + ".501");
    static final DERObjectIdentifier sha1WithSM2Sign = new DERObjectIdentifier(SIGN + ".502");
    static final DERObjectIdentifier sha256WithSM2Sign = new DERObjectIdentifier(SIGN + ".503");
    static final DERObjectIdentifier sm3WithRSASign = new DERObjectIdentifier(SIGN + ".504");
    static final DERObjectIdentifier sha1WithRSASign = new DERObjectIdentifier(SIGN + ".505");
    static final DERObjectIdentifier sha256WithRSASign = new DERObjectIdentifier(SIGN + ".506");
}
