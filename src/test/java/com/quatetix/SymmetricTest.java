/*
 * Tests the symmetric key calls of SAFCrypto: composing and importing keys into HSM slots, SM1,
 * SM4 and triple DES encryption in several modes and paddings, export and import under a protect
 * key, key transport under SM2, diversification, MAC and field-key replacement. Expected results
 * are computed locally with Bouncy Castle where the algorithm is plain, or else checked by round
 * trip through the matching decrypt call. composeKeys runs once before the tests and fills slots
 * 10, 11 and 12, which later tests read. Individual tests write slots 13, 14 and 15. Keys,
 * components, IVs and factors are mostly passed as hex text made by text().
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFResult;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.util.Arrays;

import static org.junit.Assert.*;

/** J6 to J13 and J17 to J20 through the stand-in HSM. */
public class SymmetricTest extends HsmTestBase {
	/**
	 * FACTOR and IV32 are upper-case hex text, 32 characters for 16 bytes. SM4_KEY and COMP1 stay
	 * raw.
	 */
	static final byte[] SM4_KEY = hex("0123456789ABCDEFFEDCBA9876543210");
	static final byte[] COMP1 = hex("00112233445566778899AABBCCDDEEFF");
	static final byte[] FACTOR = text(hex("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8"));
	static final byte[] IV32 = text(new byte[16]);

	/**
	 * Turns raw bytes into upper-case hex as ASCII bytes, the form in which the calls take most
	 * key material.
	 */
	static byte[] text(byte[] b) {
		return Hex.toHexString(b).toUpperCase().getBytes();
	}

	/**
	 * XORs a with b byte by byte. b must be at least as long as a, or indexing fails.
	 */
	static byte[] xor(byte[] a, byte[] b) {
		byte[] r = a.clone();
		for (int i = 0; i < r.length; i++) {
			r[i] ^= b[i];
		}
		return r;
	}

	/**
	 * Bouncy Castle reference encryption with no padding, so data must be a whole number of
	 * blocks.
	 */
	static byte[] ecb(String alg, byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding", new BouncyCastleProvider());
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
		return c.doFinal(data);
	}

	/** SM4 ECB of one block with the key in a slot. */
	static byte[] encrypt(int slot, byte[] block) throws Exception {
		return saf.SAF_SM1_SM4_EncAndDec(2, slot, null, 0, 0, null, 1, 1, null, 1, block.length, block).getData();
	}

	@BeforeClass
	public static void composeKeys() throws Exception {
		// slot 10 and 11: the SM4 standard key from two components; slot 12: a random key
		byte[] c1 = text(COMP1), c2 = text(xor(SM4_KEY, COMP1));
		// COMP1 XOR (SM4_KEY XOR COMP1) is SM4_KEY, so slots 10 and 11 both hold SM4_KEY. The
		// check value is the first 8 bytes of a zero block encrypted under SM4_KEY, as hex text.
		assertEquals(0, saf.SAF_ComposeKey(2, 10, 2, c1, c2, null, null, null, null, null, null, null).getResultCode());
		SAFResult kcv = saf.SAF_GenKey_SM1AndSM4(2, 11, 2, c1, c2, null, null, null, null, null, null, null);
		assertArrayEquals(text(Arrays.copyOf(ecb("SM4", SM4_KEY, new byte[16]), 8)), kcv.getData());
		// Slot 12 gets a random key, and only the 16-byte length of the returned data is checked.
		assertEquals(16, saf.SAF_GenKey_SM1AndSM4(1, 12, 0, null, null, null, null, null, null, null, null, null).getData().length);
	}

	@Test
	public void sm4EncryptDecryptModes() throws Exception {
		// The expected block is SM4_KEY encrypted under itself. Decrypting it with slot 10 must
		// give SM4_KEY back.
		byte[] expected = hex("681EDF34D206965E86B3E94F536E4246");
		assertArrayEquals(expected, encrypt(10, SM4_KEY));
		assertArrayEquals(expected, encrypt(11, SM4_KEY));
		assertArrayEquals(SM4_KEY, saf.SAF_SM1_SM4_EncAndDec(2, 10, null, 0, 0, null, 2, 1, null, 1, 16, expected).getData());
		assertEquals(16, encrypt(12, SM4_KEY).length);

		byte[] data = "twenty-one bytes long".getBytes();
		// Each pair is a mode value and a padding value. Copying c to 21 bytes compares only the
		// part that lines up with the plain text, whatever the ciphertext length. Decryption uses
		// the same factor and IV.
		for (int[] modePad : new int[][] { { 2, 2 }, { 2, 3 }, { 3, 1 }, { 4, 1 } }) {
			byte[] c = saf.SAF_SM1_SM4_EncAndDec(1, 10, null, 0, 1, FACTOR, 1, modePad[0], IV32, modePad[1], 21, data).getData();
			assertFalse(Arrays.equals(data, Arrays.copyOf(c, 21)));
			assertArrayEquals(data, saf.SAF_SM1_SM4_EncAndDec(1, 10, null, 0, 1, FACTOR, 2, modePad[0], IV32, modePad[1], c.length, c).getData());
		}
		// Slot 99 holds no key and gives code 20. With padding value 1, 5 bytes, which are not a
		// whole block, give code 15.
		assertEquals(20, saf.SAF_SM1_SM4_EncAndDec(2, 99, null, 0, 0, null, 1, 1, null, 1, 16, SM4_KEY).getResultCode());
		assertEquals(15, saf.SAF_SM1_SM4_EncAndDec(2, 10, null, 0, 0, null, 1, 1, null, 1, 5, new byte[5]).getResultCode());
	}

	@Test
	public void exportAndImportUnderProtectKey() throws Exception {
		// Slot 10's key is exported under the protect key in slot 12 as 32 bytes, then imported
		// into slot 13, which must then encrypt exactly as slot 10 does. Exporting from empty slot
		// 98 gives code 20.
		byte[] cipher = saf.SAF_ExportKey_SM1AndSM4(2, 12, 10).getData();
		assertEquals(32, cipher.length);
		assertEquals(0, saf.SAF_ImportKey_SM1AndSM4(2, 12, cipher, 13).getResultCode());
		assertArrayEquals(encrypt(10, SM4_KEY), encrypt(13, SM4_KEY));
		assertEquals(20, saf.SAF_ExportKey_SM1AndSM4(2, 12, 98).getResultCode());
	}

	@Test
	public void keyTransportUnderSm2() throws Exception {
		byte[] pub = saf.SAF_GenSM2KeyPair(3).getData();
		// Slot 10's key is sent under SM2 key 3 and brought back into slot 14, which then encrypts
		// as slot 10 does. Encrypting to the public key by value instead gives 112 bytes.
		byte[] c = saf.SAF_TransKey_LMK2SM2(10, 3, null).getData();
		assertEquals(0, saf.SAF_TransKey_SM22LMK(3, c.length, c, 14).getResultCode());
		assertArrayEquals(encrypt(10, SM4_KEY), encrypt(14, SM4_KEY));
		assertEquals(112, saf.SAF_TransKey_LMK2SM2(10, 0, pub).getData().length);
	}

	@Test
	public void keyDiversification() throws Exception {
		byte[] pub = saf.SAF_GenSM2KeyPair(4).getData();
		// One diversification of slot 10's key by FACTOR is stored in slot 15. A second copy is
		// returned under protect slot 12 and must match exporting slot 15 directly.
		assertEquals(0, saf.SAF_Div_SM1AndSM4(3, 1, 10, 1, FACTOR, 0, null, 15).getResultCode());
		byte[] protectCipher = saf.SAF_Div_SM1AndSM4(2, 1, 10, 1, FACTOR, 12, null, 0).getData();
		assertArrayEquals(saf.SAF_ExportKey_SM1AndSM4(2, 12, 15).getData(), protectCipher);
		// The SM2 form comes back as hex text and is decoded to the 112-byte ciphertext.
		byte[] sm2Cipher = Hex.decode(saf.SAF_Div_SM1AndSM4(1, 1, 10, 1, FACTOR, 0, pub, 0).getData());
		assertEquals(112, sm2Cipher.length);
		// The diversified key is SM4_KEY encrypting the raw factor bytes in ECB, so slot 4's
		// private key must decrypt the SM2 result to it.
		byte[] divKey = ecb("SM4", SM4_KEY, Hex.decode(FACTOR));
		assertArrayEquals(divKey, saf.SAF_SM2PriKeyDecrypt(4, 112, sm2Cipher).getData());

		byte[] div2 = "A1B2C3D4".getBytes();
		// Two-level diversification returns 64 bytes under protect slot 12 and 448 bytes under an
		// SM2 public key. An empty protect slot 97 gives code 20.
		assertEquals(64, saf.SAF_DivKeyEx(1, 10, 1, FACTOR, 11, 4, div2, 2, 12, null).getData().length);
		assertEquals(448, saf.SAF_DivKeyEx(1, 10, 1, FACTOR, 11, 4, div2, 2, 0, pub).getData().length);
		assertEquals(20, saf.SAF_DivKeyEx(1, 10, 1, FACTOR, 11, 4, div2, 2, 97, null).getResultCode());
	}

	@Test
	public void sm1Cfb() throws Exception {
		byte[] iv = new byte[16];
		iv[3] = 9;
		byte[] data = "thirty-seven bytes of CFB plain text.".getBytes();
		for (int mode : new int[] { 1, 3 }) {
			// Modes 1 and 3 encrypt and mode+1 decrypts. The 37 bytes stay 37, so no padding is
			// added.
			byte[] c = saf.SAF_SM1CFB(mode, 10, iv, data);
			assertEquals(37, c.length);
			assertFalse(Arrays.equals(data, c));
			assertArrayEquals(data, saf.SAF_SM1CFB(mode + 1, 10, iv, c));
			// an empty slot is an error, not the data back unchanged
			assertThrows(65538, () -> saf.SAF_SM1CFB(mode, 99, iv, data));
		}
	}

	@Test
	public void desKeyImportAndEncAndDec() throws Exception {
		// The two 32-character components are COMP1 and SM4_KEY, which XOR to the key checked
		// below.
		byte[] comps = new byte[64];
		System.arraycopy(text(COMP1), 0, comps, 0, 32);
		System.arraycopy(text(SM4_KEY), 0, comps, 32, 32);
		byte[] keyCipher = saf.SAF_ImportKey(1, 0, 2, 16, comps).getData();
		assertEquals(32, keyCipher.length);
		byte[] iv = "0102030405060708".getBytes();
		byte[] sixteen = "sixteen bytes!!!".getBytes();
		// A first argument of 0 encrypts and 1 decrypts. The result must match local triple DES
		// ECB under COMP1 XOR SM4_KEY.
		byte[] c = saf.SAF_EncAndDec(0, 1, keyCipher, 0, null, sixteen).getData();
		assertArrayEquals(ecb("DESede", xor(COMP1, SM4_KEY), sixteen), c);
		assertArrayEquals(sixteen, saf.SAF_EncAndDec(1, 1, keyCipher, 0, null, c).getData());
		byte[] thirteen = "thirteen byte".getBytes();
		// Padding values 1 and 2 both turn 13 bytes into 16 under the IV. Decrypting the unaligned
		// 13 bytes with the second argument 1 gives code 15.
		for (int pad = 1; pad <= 2; pad++) {
			byte[] p = saf.SAF_EncAndDec(0, 2, keyCipher, pad, iv, thirteen).getData();
			assertEquals(16, p.length);
			assertArrayEquals(thirteen, saf.SAF_EncAndDec(1, 2, keyCipher, pad, iv, p).getData());
			assertEquals(15, saf.SAF_EncAndDec(1, 1, keyCipher, pad, null, thirteen).getResultCode());
		}
	}

	@Test
	public void encryptTransKeyMacAndReplace() throws Exception {
		// tk is imported with index 5 and dk with index 0, each returned as a 32-byte cipher. dk
		// differs from COMP1 only in its first byte.
		byte[] tk = xor(COMP1, SM4_KEY), dk = COMP1.clone();
		dk[0] = 7;
		byte[] tkCipher = importKey(tk, 5), dkCipher = importKey(dk, 0);
		byte[] proc = text(new byte[16]);
		byte[] inData = text("eight b.eight b.".getBytes());

		// With 0 in the ninth argument SAF_Encrypt encrypts 32 hex characters to 32 bytes, and
		// with 1 it decrypts back to inData.
		byte[] enc = saf.SAF_Encrypt(14, 0, tkCipher, 32, 1, FACTOR, 1, proc, 0, 1, 0, null, inData, 16).getData();
		assertEquals(32, enc.length);
		assertArrayEquals(inData, saf.SAF_Encrypt(14, 0, tkCipher, 32, 1, FACTOR, 1, proc, 1, 1, 0, null, enc, 16).getData());

		byte[] key = "the key's bytes!".getBytes();
		// tk encrypts the factor to give a session key, and that key encrypts key. SAF_TransKey
		// must re-encrypt this under dk so that dk decrypts it to key.
		byte[] underTk = text(ecb("DESede", ecb("DESede", tk, Hex.decode(FACTOR)), key));
		// the transport key from slot 5, the destination key by value
		SAFResult t = saf.SAF_TransKey(5, null, 0, 1, 1, FACTOR, 0, null, 13, 0, dkCipher, 32, 1, 0, null, 0, null,
				0, null, 0, underTk, 16, 0, null, 0, null, 0, 0, null, 1);
		assertEquals(32, t.getSubData().length);
		assertArrayEquals(text(key), saf.SAF_Encrypt(14, 0, dkCipher, 32, 0, null, 0, null, 1, 1, 0, null, t.getData(), 16).getData());
		// AlgMode 1: CBC with the caller's IV
		byte[] iv = "0102030405060708".getBytes();
		// This CBC ciphertext under tk comes from SAF_Encrypt with 2 in the tenth argument, and
		// the translated result must decrypt the same way under dk.
		byte[] cbcUnderTk = saf.SAF_Encrypt(14, 0, tkCipher, 32, 1, FACTOR, 0, null, 0, 2, 0, iv, text(key), 16).getData();
		t = saf.SAF_TransKey(5, null, 0, 1, 1, FACTOR, 0, null, 13, 0, dkCipher, 32, 1, 0, null, 0, null,
				1, iv, 0, cbcUnderTk, 16, 0, null, 0, null, 0, 0, null, 0);
		assertArrayEquals(text(key), saf.SAF_Encrypt(14, 0, dkCipher, 32, 0, null, 0, null, 1, 2, 0, iv, t.getData(), 16).getData());

		byte[] ivMac = "0000000000000000".getBytes();
		// The MAC is 16 bytes and equal for equal input. It changes when one character of inData
		// changes.
		byte[] mac = saf.SAF_GenerateMAC(0, tkCipher, 32, 1, 1, FACTOR, 0, null, 0, ivMac, inData, 16).getData();
		assertEquals(16, mac.length);
		assertArrayEquals(mac, saf.SAF_GenerateMAC(0, tkCipher, 32, 1, 1, FACTOR, 0, null, 0, ivMac, inData, 16).getData());
		inData[0] = 'F';
		assertFalse(Arrays.equals(mac, saf.SAF_GenerateMAC(0, tkCipher, 32, 1, 1, FACTOR, 0, null, 0, ivMac, inData, 16).getData()));

		// The two calls differ only in the second factor, FACTOR against proc, and must give
		// different 32-byte results.
		byte[] r1 = saf.SAF_RepalceSafeFieldKey(0, tkCipher, 32, 1, 1, FACTOR, 1, proc, 0, dkCipher, 32, 1, 1, FACTOR, 2, ivMac).getData();
		byte[] r2 = saf.SAF_RepalceSafeFieldKey(0, tkCipher, 32, 1, 1, FACTOR, 1, proc, 0, dkCipher, 32, 1, 1, proc, 2, ivMac).getData();
		assertEquals(32, r1.length);
		assertFalse(Arrays.equals(r1, r2));
	}

	private static byte[] importKey(byte[] key, int index) throws Exception {
		// The second component is all '0' characters, which decode to zero bytes, so the imported
		// key is the first component itself.
		byte[] comps = new byte[64];
		System.arraycopy(text(key), 0, comps, 0, 32);
		Arrays.fill(comps, 32, 64, (byte) '0');
		return saf.SAF_ImportKey(1, index, 2, 16, comps).getData();
	}

	@Test
	public void badArguments() throws Exception {
		// k is 32 zero bytes, used wherever a key, factor or data argument is needed. Each call
		// has one value that the call refuses with the SAFException code shown, such as slot 129,
		// a 31-byte key cipher or an 8-byte IV for SM1 CFB.
		byte[] k = new byte[32];
		assertThrows(65552, () -> saf.SAF_ImportKey(4, 0, 2, 16, k));
		assertThrows(65543, () -> saf.SAF_EncAndDec(0, 3, k, 0, null, k));
		assertThrows(65538, () -> saf.SAF_TransKey(11, k, 32, 1, 1, null, 0, null, 13, 0, k, 32, 1, 0, null, 0, null, 0, null, 0, null, 0, 0, null, 0, null, 0, 0, null, 0));
		assertThrows(65538, () -> saf.SAF_TransKey(1, null, 0, 1, 0, null, 0, null, 14, 0, k, 32, 1, 1, null, 0, null, 0, null, 0, null, 0, 0, null, 0, null, 0, 0, null, 0));
		assertThrows(65538, () -> saf.SAF_Encrypt(4, 0, k, 32, 0, null, 0, k, 0, 1, 0, null, k, 16));
		assertThrows(65538, () -> saf.SAF_GenerateMAC(0, k, 32, 1, 0, null, 0, null, 0, new byte[16], k, 16));
		assertThrows(65538, () -> saf.SAF_RepalceSafeFieldKey(0, k, 32, 1, 1, k, 1, k, 0, k, 32, 1, 1, k, 4, new byte[16]));
		assertThrows(65538, () -> saf.SAF_GenKey_SM1AndSM4(1, 129, 0, null, null, null, null, null, null, null, null, null));
		assertThrows(65538, () -> saf.SAF_ComposeKey(2, 10, 3, k, k, null, null, null, null, null, null, null));
		assertThrows(65538, () -> saf.SAF_Div_SM1AndSM4(1, 1, 10, 1, k, 0, null, 0));
		assertThrows(65538, () -> saf.SAF_DivKeyEx(1, 10, 1, k, 11, 9, new byte[18], 8, 12, null));
		assertThrows(65538, () -> saf.SAF_TransKey_LMK2SM2(10, 0, null));
		assertThrows(65538, () -> saf.SAF_TransKey_SM22LMK(3, 5, k, 14));
		assertThrows(65538, () -> saf.SAF_ImportKey_SM1AndSM4(2, 12, new byte[31], 13));
		assertThrows(65538, () -> saf.SAF_ExportKey_SM1AndSM4(3, 12, 10));
		assertThrows(65538, () -> saf.SAF_SM1_SM4_EncAndDec(1, 10, null, 0, 0, null, 1, 2, new byte[16], 1, 16, k));
		assertThrows(65538, () -> saf.SAF_SM1CFB(1, 10, new byte[8], k));
	}
}
