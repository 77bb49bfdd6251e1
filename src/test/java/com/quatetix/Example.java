/*
 * Shows the plain calling order of a program: get the SAFCrypto instance, draw random hex, make an
 * SM2 key pair in slot 1, sign and verify text with it, then hash the text with SM3, printing each
 * result.
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.hsm.saf.SAFResult;
import com.quatetix.impl.device.util.ByteUtil;

/**
 * The README example: a user's program. SAFCrypto finds ./swsds.ini (after ~/etc/swsds.ini) and
 * talks to the HSM named there.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		SAFCrypto saf = SAFCrypto.getInstance();
		System.out.println("random:    " + new String(saf.SAF_GenRand(16).getData()));

		byte[] pub = saf.SAF_GenSM2KeyPair(1).getData();
		System.out.println("SM2 key 1: " + ByteUtil.toHexString(pub));

		byte[] text = "hello HSM".getBytes("UTF-8");
		byte[] sig = saf.SAF_SM2PriKeySign(1, text.length, text).getData();
		// A null public key makes verification use the key in slot 1. A result code of 0 means the
		// signature verified.
		SAFResult verify = saf.SAF_SM2PubKeyVerify(1, null, sig, text.length, text);
		System.out.println("signature: " + ByteUtil.toHexString(sig) + " verify code " + verify.getResultCode());

		System.out.println("SM3:       " + ByteUtil.toHexString(saf.SAF_SM3_HASH(1, 0, null, null, text.length, text).getData()));
	}
}
