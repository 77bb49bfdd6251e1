/*
 * STAND-IN for the network HSM: its symmetric-key commands (X1, E0, YS, YT, YW, YX, Y2, YN, Y4,
 * YH, YA, YC, YE, YG, YM). Not the device; see HsmStandIn. SM4 stands in for SM1.
 */
package com.quatetix.standin;

import com.quatetix.standin.HsmStandIn.Fail;
import com.quatetix.standin.HsmStandIn.Req;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static com.quatetix.standin.HsmStandIn.ascii;
import static com.quatetix.standin.HsmStandIn.counted;
import static com.quatetix.standin.HsmStandIn.crypt;
import static com.quatetix.standin.HsmStandIn.hex;
import static com.quatetix.standin.HsmStandIn.num;

class KeyCommands {
	private final HsmStandIn hsm;

	KeyCommands(HsmStandIn hsm) {
		this.hsm = hsm;
	}

	void execute(String cmd, Req in, ByteArrayOutputStream out) throws Exception {
		switch (cmd) {
		case "X1": {
			in.num(1);
			int index = in.num(3);
			int count = in.num(1);
			int len = in.num(2);
			byte[] key = new byte[len];
			for (int i = 0; i < count; i++) {
				xor(key, in.hexBytes(len * 2));
			}
			if (index > 0) {
				hsm.slots.put(index, key);
			}
			out.write(ascii(lmkCipher(key)));
			break;
		}
		case "E0": {
			in.num(1);
			int alg = in.num(1);
			int flag = in.num(1);
			in.num(1);
			byte[] key = key(in);
			in.num(1);
			char outputForm = in.text(1).charAt(0);
			in.num(1);
			in.raw(4);
			in.num(1);
			byte[] iv = flag > 1 ? in.hexBytes(16) : null;
			byte[] data = in.raw(in.hexNum(3));
			byte[] r = crypt(des(key) + (flag == 1 ? "/ECB" : "/CBC") + "/NoPadding", alg == 0, key, iv, data);
			out.write(outputForm);
			out.write(ascii(Integer.toHexString(0x1000 | r.length).substring(1).toUpperCase()));
			out.write(r);
			break;
		}
		case "YS": {
			in.num(1);
			in.hexNum(3);
			byte[] tk = processFactor(in, factors("DESede", key(in), in, modeAndTimes(in, false)), true);
			int destType = in.hexNum(3);
			byte[] dk = key(in);
			if (destType == 14) {
				dk = processFactor(in, factors("DESede", dk, in, modeAndTimes(in, false)), true);
			}
			in.hexNum(3);
			byte[] cipher = in.hexBytes(2 * in.num(4));
			in.num(2);
			int algMode = in.num(1);
			byte[] iv = algMode == 1 ? in.hexBytes(16) : null;
			if (in.num(1) == 1) {
				in.raw(6);
			}
			in.raw(in.num(4));
			in.raw(in.num(4));
			in.num(1);
			int lmkFlag = in.num(1);
			String mode = algMode == 1 ? "/CBC/NoPadding" : "/ECB/NoPadding";
			byte[] plain = crypt(des(tk) + mode, false, tk, iv, cipher);
			byte[] r = crypt(des(dk) + mode, true, dk, iv, plain);
			out.write(ascii(num(r.length, 4) + hex(r)));
			if (lmkFlag == 1) {
				out.write(ascii(lmkCipher(Arrays.copyOf(plain, 16))));
			}
			break;
		}
		case "YT": {
			int type = in.hexNum(3);
			byte[] key = key(in);
			in.num(1);
			int algMode = in.num(1);
			boolean decrypt = (type == 14 || type == 15) && in.num(1) == 1;
			int padFlag = in.num(1);
			key = processFactor(in, factors("DESede", key, in, in.num(1)), true);
			byte[] iv = algMode == 2 ? in.hexBytes(16) : null;
			byte[] data = in.hexBytes(2 * in.num(4));
			if (padFlag == 1 && !decrypt) {
				data = pad80(data, 8);
			}
			byte[] r = crypt(des(key) + (algMode == 1 ? "/ECB" : "/CBC") + "/NoPadding", !decrypt, key, iv, data);
			out.write(ascii(num(r.length, 4) + hex(r)));
			break;
		}
		case "YW": {
			in.num(1);
			in.hexNum(3);
			byte[] key = processFactor(in, factors("DESede", key(in), in, modeAndTimes(in, true)), true);
			byte[] iv = in.hexBytes(16);
			byte[] data = in.hexBytes(2 * in.num(4));
			if (in.num(1) == 1) {
				data = pad80(data, 8);
			}
			byte[] c = crypt(des(key) + "/CBC/NoPadding", true, key, iv, data);
			out.write(ascii(hex(Arrays.copyOfRange(c, c.length - 8, c.length))));
			break;
		}
		case "YX": {
			in.num(1);
			in.hexNum(3);
			byte[] old = processFactor(in, factors("DESede", key(in), in, modeAndTimes(in, true)), false);
			in.hexNum(3);
			byte[] key = factors("DESede", key(in), in, modeAndTimes(in, true));
			int algMode = in.num(1);
			byte[] iv = algMode == 1 ? in.hexBytes(16) : null;
			byte[] r = crypt(des(old) + (algMode == 1 ? "/CBC" : "/ECB") + "/NoPadding", true, old, iv, key);
			out.write(ascii(num(r.length, 4) + hex(r)));
			break;
		}
		case "Y2": {
			int mode = in.num(1);
			int index = slotNumber(in);
			byte[] key = new byte[16];
			if (mode == 1) {
				hsm.random.nextBytes(key);
			} else if (mode == 2) {
				for (int i = in.num(1); i > 0; i--) {
					xor(key, in.hexBytes(32));
				}
			} else {
				throw new Fail("15");
			}
			hsm.slots.put(index, key);
			byte[] check = crypt("SM4/ECB/NoPadding", true, key, null, new byte[16]);
			out.write(ascii("16" + hex(Arrays.copyOf(check, 8))));
			break;
		}
		case "YN": {
			in.num(1);
			int index = slotNumber(in);
			byte[] key = new byte[16];
			for (int i = in.num(1); i > 0; i--) {
				xor(key, in.hexBytes(32));
			}
			hsm.slots.put(index, key);
			break;
		}
		case "Y4": {
			int mode = in.num(1);
			in.num(1);
			byte[] key = slot(slotNumber(in));
			key = factors("SM4", key, in, in.num(1));
			if (mode == 1) {
				out.write(ascii(hex(hsm.sm2Encrypt(hsm.sm2Pub(0, in.raw(64)), key))));
			} else if (mode == 2) {
				out.write(ascii(protect(slot(slotNumber(in)), key)));
			} else if (mode == 3) {
				hsm.slots.put(slotNumber(in), key);
			} else {
				throw new Fail("15");
			}
			break;
		}
		case "YH": {
			in.num(1);
			byte[] k1 = slot(slotNumber(in));
			k1 = factors("SM4", k1, in, in.num(1));
			byte[] key2 = slot(slotNumber(in));
			int len2 = in.num(2);
			byte[] data2 = in.hexBytes(len2 * 2);
			int start = in.num(2);
			byte[] f = new byte[16];
			System.arraycopy(data2, 0, f, start, len2);
			byte[] k2 = crypt("SM4/ECB/NoPadding", true, key2, null, f);
			int kek = slotNumber(in);
			if (kek > 0) {
				out.write(ascii(protect(slot(kek), k1) + protect(slot(kek), k2)));
			} else {
				ECPublicKeyParameters pub = hsm.sm2Pub(0, in.raw(64));
				out.write(ascii(hex(hsm.sm2Encrypt(pub, k1)) + hex(hsm.sm2Encrypt(pub, k2))));
			}
			break;
		}
		case "YA": {
			byte[] key = slot(slotNumber(in));
			int index = in.num(3);
			counted(out, hsm.sm2Encrypt(hsm.sm2Pub(index, index == 0 ? in.raw(64) : null), key));
			break;
		}
		case "YC": {
			int index = in.num(3);
			byte[] key = HsmStandIn.sm2Decrypt(hsm.sm2Pri(index), in.raw(in.num(4)));
			hsm.slots.put(slotNumber(in), key);
			break;
		}
		case "YE": {
			in.num(1);
			byte[] protect = slot(slotNumber(in));
			byte[] key = crypt("SM4/ECB/NoPadding", false, protect, null, in.hexBytes(32));
			hsm.slots.put(slotNumber(in), key);
			break;
		}
		case "YG": {
			in.num(1);
			byte[] protect = slot(slotNumber(in));
			out.write(ascii(protect(protect, slot(slotNumber(in)))));
			break;
		}
		case "YM":
			sm4(in, out);
			break;
		default:
			throw new Fail("10");
		}
	}

	/** YM: Flag 1 encrypt, 2 decrypt; Mode 1 ECB, 2 CBC, 3 OFB, 4 CFB; PadMode 1 none, 2 0x80, 3 PKCS#7. */
	private void sm4(Req in, ByteArrayOutputStream out) throws Exception {
		in.num(1);
		byte[] key;
		if (in.peek() == 'S') {
			in.expect('S');
			byte[] cipher = in.hexBytes(32);
			key = crypt("SM4/ECB/NoPadding", false, slot(slotNumber(in)), null, cipher);
		} else {
			key = slot(slotNumber(in));
		}
		key = factors("SM4", key, in, in.num(1));
		boolean encrypt = in.num(1) == 1;
		int mode = in.num(1);
		byte[] iv = mode > 1 ? in.hexBytes(32) : null;
		int pad = in.num(1);
		byte[] data = in.raw(in.num(4));
		if (encrypt && pad == 2) {
			data = pad80(data, 16);
		} else if (encrypt && pad == 3) {
			int n = 16 - data.length % 16;
			data = Arrays.copyOf(data, data.length + n);
			Arrays.fill(data, data.length - n, data.length, (byte) n);
		}
		String[] modes = { "ECB", "CBC", "OFB", "CFB" };
		if (mode < 1 || mode > 4) {
			throw new Fail("15");
		}
		byte[] r = crypt("SM4/" + modes[mode - 1] + "/NoPadding", encrypt, key, iv, data);
		if (!encrypt && pad == 2) {
			r = unpad80(r);
		} else if (!encrypt && pad == 3) {
			int n = r.length == 0 ? 0 : r[r.length - 1];
			if (n < 1 || n > 16 || n > r.length) {
				throw new Fail("21");
			}
			r = Arrays.copyOf(r, r.length - n);
		}
		counted(out, r);
	}

	/** A key given as 'K' + slot (3 hex digits), 'X' + 32 or 'Y' + 48 hex chars, or 16 bare hex chars. */
	private byte[] key(Req in) throws Exception {
		char c = in.peek();
		if (c == 'K') {
			in.expect('K');
			return slot(in.hexNum(3));
		}
		int len = 16;
		if (c == 'X' || c == 'Y') {
			in.expect(c);
			len = c == 'X' ? 32 : 48;
		}
		return crypt("DESede/ECB/NoPadding", false, hsm.lmk, null, in.hexBytes(len));
	}

	/** 'K' and a 3-digit decimal slot number. */
	private static int slotNumber(Req in) throws Fail {
		in.expect('K');
		return in.num(3);
	}

	private byte[] slot(int index) throws Fail {
		return HsmStandIn.held(hsm.slots, index);
	}

	/** Reads the 2-digit DivMode and the 1-digit count of factors that follows it. */
	private static int modeAndTimes(Req in, boolean hexTimes) throws Fail {
		in.num(2);
		return hexTimes ? in.hexNum(1) : in.num(1);
	}

	/** The 2-digit ProcDivMode and its 32 hex chars (always sent unless optional), one more step when > 0. */
	private static byte[] processFactor(Req in, byte[] key, boolean optional) throws Exception {
		int mode = in.num(2);
		if (mode == 0 && optional) {
			return key;
		}
		byte[] f = in.hexBytes(32);
		return mode > 0 ? crypt("DESede/ECB/NoPadding", true, key, null, f) : key;
	}

	/** Each 32-hex-char factor F turns key K into alg/ECB(K, F), alg being DESede or SM4. */
	private static byte[] factors(String alg, byte[] key, Req in, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			key = crypt(alg + "/ECB/NoPadding", true, key, null, in.hexBytes(32));
		}
		return key;
	}

	private String lmkCipher(byte[] key) throws Exception {
		return hex(crypt("DESede/ECB/NoPadding", true, hsm.lmk, null, key));
	}

	private static String protect(byte[] protectKey, byte[] key) throws Exception {
		return hex(crypt("SM4/ECB/NoPadding", true, protectKey, null, key));
	}

	private static String des(byte[] key) {
		return key.length == 8 ? "DES" : "DESede";
	}

	private static void xor(byte[] key, byte[] component) {
		for (int i = 0; i < key.length; i++) {
			key[i] ^= component[i];
		}
	}

	/** 0x80 and then zeros to a multiple of the block. */
	private static byte[] pad80(byte[] data, int block) {
		byte[] out = Arrays.copyOf(data, (data.length / block + 1) * block);
		out[data.length] = (byte) 0x80;
		return out;
	}

	private static byte[] unpad80(byte[] data) throws Fail {
		int i = data.length - 1;
		while (i >= 0 && data[i] == 0) {
			i--;
		}
		if (i < 0 || data[i] != (byte) 0x80) {
			throw new Fail("21");
		}
		return Arrays.copyOf(data, i);
	}
}
