/*
 * Checks that replies and error replies are still read correctly when SAF_SetMessHeaderLen sets a
 * 6-byte message header that the HSM echoes back.
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.standin.HsmStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** J1: 6 header bytes before each command, echoed by the HSM. */
public class HeaderTest {
	static HsmStandIn hsm;
	static SAFCrypto saf = SAFCrypto.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		hsm = new HsmStandIn(0, 6, "127.0.0.1");
		HsmTestBase.configure(1, hsm);
		saf.SAF_SetMessHeaderLen(6);
	}

	@AfterClass
	public static void stop() {
		hsm.stop();
	}

	@Test
	public void headerIsSkippedInRepliesAndErrors() throws Exception {
		assertTrue(new String(saf.SAF_GenRand(8).getData()).matches("[0-9A-F]{16}"));
		assertEquals(20, saf.SAF_PubKeyEnc(1, 7, new byte[4]).getResultCode());

		byte[] comps = ("00112233445566778899AABBCCDDEEFF" + "0123456789ABCDEFFEDCBA9876543210").getBytes();
		// Slot 6 holds no key at first, so SM4 encryption reports code 20. After SAF_ImportKey
		// puts two hex components into slot 6, the same call returns a 16-byte block.
		assertEquals(20, saf.SAF_SM1_SM4_EncAndDec(2, 6, null, 0, 0, null, 1, 1, null, 1, 16, new byte[16]).getResultCode());
		assertEquals(32, saf.SAF_ImportKey(1, 6, 2, 16, comps).getData().length);
		assertEquals(16, saf.SAF_SM1_SM4_EncAndDec(2, 6, null, 0, 0, null, 1, 1, null, 1, 16, new byte[16]).getData().length);
	}
}
