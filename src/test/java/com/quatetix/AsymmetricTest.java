/*
 * Drives the SAFCrypto calls for device count, random data, RSA, SM2 and SM3 against the HSM that
 * HsmTestBase starts. Each test checks three kinds of outcome: the returned data, a nonzero result
 * code when the HSM reports a failure, and the SAFException code for calls that must throw.
 * Expected values come from Bouncy Castle wherever it can compute them: it parses the RSA public
 * key, computes the SM3 digests and rebuilds the SM2 Z value. Key slots are generated inside the
 * test that uses them.
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFResult;
import com.quatetix.impl.device.bean.SM2refCipher;
import com.quatetix.impl.device.hsm.crypto.SM2Util;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

/** J2 to J5, J14 to J16 and J21 through the stand-in HSM. */
public class AsymmetricTest extends HsmTestBase {

	@Test
	public void deviceCount() throws Exception {
		// The swsds.ini from HsmTestBase has device=hsm and one HSM section, so type 2 counts "1",
		// type 1 counts "0", and type 4 is refused with 65538.
		assertEquals("1", new String(saf.SAF_GetDeviceNum(2).getData()));
		assertEquals("0", new String(saf.SAF_GetDeviceNum(1).getData()));
		assertThrows(65538, () -> saf.SAF_GetDeviceNum(4));
	}

	@Test
	public void random() throws Exception {
		// SAF_GenRand returns upper-case hex text, so 16 bytes give 32 characters.
		// SAF_GenerateRandom returns the 16 raw bytes.
		String a = new String(saf.SAF_GenRand(16).getData());
		assertTrue(a.matches("[0-9A-F]{32}"));
		// Two draws that differ show the output is not fixed.
		assertNotEquals(a, new String(saf.SAF_GenRand(16).getData()));
		assertEquals(16, saf.SAF_GenerateRandom(16).getData().length);
		// A length of 0 is refused with 65538, while -1 and 4096 are refused with 65552.
		assertThrows(65538, () -> saf.SAF_GenRand(0));
		assertThrows(65552, () -> saf.SAF_GenerateRandom(-1));
		assertThrows(65552, () -> saf.SAF_GenerateRandom(4096));
	}

	@Test
	public void rsaKeyPairEncryptDecrypt() throws Exception {
		// getData is a DER RSAPublicKey that Bouncy Castle parses to a 1024-bit modulus, and
		// getSubData must not be empty.
		SAFResult kp = saf.SAF_GenRSAKeyPair(1, 1024);
		assertEquals(0, kp.getResultCode());
		assertEquals(1024, RSAPublicKey.getInstance(kp.getData()).getModulus().bitLength());
		assertTrue(kp.getSubData().length > 0);
		byte[] data = "rsa data".getBytes();
		SAFResult enc = saf.SAF_PubKeyEnc(1, 1, data);
		// A 1024-bit modulus gives 128 bytes of ciphertext, which the matching private-key call
		// turns back into the plain text.
		assertEquals(128, enc.getData().length);
		assertArrayEquals(data, saf.SAF_PriKeyDec(1, 1, enc.getData()).getData());
		// With 2 as the second argument the call reports result code 20 instead of throwing. With
		// 0 there it throws 65543.
		assertEquals(20, saf.SAF_PubKeyEnc(1, 2, data).getResultCode());
		assertThrows(65543, () -> saf.SAF_PubKeyEnc(1, 0, data));
		assertThrows(65552, () -> saf.SAF_PriKeyDec(2, 1, data));
		// A 1020-bit request is refused with 65545.
		assertThrows(65545, () -> saf.SAF_GenRSAKeyPair(1, 1020));
		// 3072 bits: the DER length bytes 01 8A have their top bit set
		assertEquals(3072, RSAPublicKey.getInstance(saf.SAF_GenRSAKeyPair(3, 3072).getData()).getModulus().bitLength());
	}

	@Test
	public void sm2EncryptDecryptSignVerify() throws Exception {
		// The key SAF_GenSM2KeyPair returns for slot 3 is what SAF_ExportSM2PubKey gives back.
		// Slot 4 is never given a key here, and exporting it returns a nonzero result code.
		byte[] pub = saf.SAF_GenSM2KeyPair(3).getData();
		assertArrayEquals(pub, saf.SAF_ExportSM2PubKey(3).getData());
		assertNotEquals(0, saf.SAF_ExportSM2PubKey(4).getResultCode());

		byte[] data = "sm2 plain text".getBytes();
		// The first call encrypts by slot (slot 3, key null) and the second by value (slot 0 with
		// the raw key). Both ciphertexts must decrypt under slot 3's private key.
		byte[] c1 = saf.SAF_SM2PubKeyEncrypt(3, null, data.length, data).getData();
		byte[] c2 = saf.SAF_SM2PubKeyEncrypt(0, pub, data.length, data).getData();
		// The by-value ciphertext converts to SM2refCipher and back unchanged, and its cLength
		// equals the plain-text length.
		SM2refCipher ref = SM2Util.toRefCipher(c2);
		assertEquals(data.length, ref.getCLength());
		assertArrayEquals(c2, SM2Util.toBytes(ref));
		assertArrayEquals(data, saf.SAF_SM2PriKeyDecrypt(3, c1.length, c1).getData());
		assertArrayEquals(data, saf.SAF_SM2PriKeyDecrypt(3, c2.length, c2).getData());
		// Flipping the last ciphertext bit makes decryption report result code 21 instead of
		// returning data.
		c1[c1.length - 1] ^= 1;
		assertEquals(21, saf.SAF_SM2PriKeyDecrypt(3, c1.length, c1).getResultCode());

		// A slot-3 signature verifies both by slot and by the exported key. After one data byte
		// changes, verification returns nonzero.
		byte[] sig = saf.SAF_SM2PriKeySign(3, data.length, data).getData();
		assertEquals(0, saf.SAF_SM2PubKeyVerify(3, null, sig, data.length, data).getResultCode());
		assertEquals(0, saf.SAF_SM2PubKeyVerify(0, pub, sig, data.length, data).getResultCode());
		data[0] ^= 1;
		assertNotEquals(0, saf.SAF_SM2PubKeyVerify(3, null, sig, data.length, data).getResultCode());
		// A 63-byte public key throws 65538, and so does a stated length of 2 for 1 byte of data.
		assertThrows(65538, () -> saf.SAF_SM2PubKeyEncrypt(0, new byte[63], 1, new byte[1]));
		assertThrows(65538, () -> saf.SAF_SM2PriKeySign(3, 2, new byte[1]));
	}

	@Test
	public void sm3HashOneRequestAndStaged() throws Exception {
		// The first hash of "abc", with no ID or key, is compared with a fixed digest. Then 20000
		// seeded random bytes are checked against Bouncy Castle SM3 for a large input.
		assertArrayEquals(hex("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0"),
				saf.SAF_SM3_HASH(1, 0, null, null, 3, "abc".getBytes()).getData());
		byte[] big = new byte[20000];
		new Random(1).nextBytes(big);
		assertArrayEquals(sm3(big), saf.SAF_SM3_HASH(1, 0, null, null, big.length, big).getData());

		byte[] pub = saf.SAF_GenSM2KeyPair(5).getData();
		byte[] id = "1234567812345678".getBytes();
		// With an ID and a public key the result is SM3(Z || data) rather than SM3(data). This is
		// tried for 100 and for 9000 bytes, with Z rebuilt locally by z().
		for (int len : new int[] { 100, 9000 }) {
			byte[] data = java.util.Arrays.copyOf(big, len);
			byte[] withId = saf.SAF_SM3_HASH(1, id.length, id, pub, len, data).getData();
			assertFalse(java.util.Arrays.equals(sm3(data), withId));
			byte[] z = z(id, pub);
			byte[] zm = new byte[32 + len];
			System.arraycopy(z, 0, zm, 0, 32);
			System.arraycopy(data, 0, zm, 32, len);
			assertArrayEquals(sm3(zm), withId);
		}
		// A first argument of 2 throws 65538, and so does an ID length of 3 given with a 16-byte
		// ID.
		assertThrows(65538, () -> saf.SAF_SM3_HASH(2, 0, null, null, 1, new byte[1]));
		assertThrows(65538, () -> saf.SAF_SM3_HASH(1, 3, id, pub, 1, new byte[1]));
	}

	/**
	 * Bouncy Castle SM3 over the whole array, giving 32 bytes.
	 */
	private static byte[] sm3(byte[] data) {
		SM3Digest d = new SM3Digest();
		d.update(data, 0, data.length);
		byte[] h = new byte[32];
		d.doFinal(h, 0);
		return h;
	}

	/** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA). */
	private static byte[] z(byte[] id, byte[] pub) throws Exception {
		// ENTL is the ID length in bits, written as two bytes, high byte first. A 16-byte ID gives
		// 128, written as 0x00 then 0x80, because ByteArrayOutputStream.write keeps only the low 8
		// bits of each int.
		X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		b.write(id.length * 8 >> 8);
		b.write(id.length * 8);
		b.write(id);
		b.write(p.getCurve().getA().getEncoded());
		b.write(p.getCurve().getB().getEncoded());
		b.write(p.getG().getAffineXCoord().getEncoded());
		b.write(p.getG().getAffineYCoord().getEncoded());
		b.write(pub);
		return sm3(b.toByteArray());
	}
}
