/*
 * Exercises the parts of the library that run without an HSM: the version banner, swsds.ini
 * parsing by Profile and ProfileInfo, the file IniInfo saves, and log set-up. It also covers
 * padding and KDF helpers, the ref byte layouts of keys, ciphers and signatures, error texts,
 * key-number mapping and OIDs. One test shows the exception a SAF call throws when nothing listens
 * on the configured port. Tests write their files into a TemporaryFolder through write(). Tests
 * that swap System.out, System.err or user.home restore them in finally blocks.
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.hsm.saf.SAFException;
import com.quatetix.impl.asn1.pkcs.GBObjectIdentifiers;
import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.bean.RSArefPublicKey;
import com.quatetix.impl.device.bean.SM2refCipher;
import com.quatetix.impl.device.bean.SM2refPrivateKey;
import com.quatetix.impl.device.bean.SM2refSignature;
import com.quatetix.impl.device.bean.config.ParseConfigException;
import com.quatetix.impl.device.bean.config.Profile;
import com.quatetix.impl.device.crypto.ParamException;
import com.quatetix.impl.device.hsm.bean.ErrorInfo;
import com.quatetix.impl.device.hsm.bean.IniInfo;
import com.quatetix.impl.device.hsm.bean.ProfileInfo;
import com.quatetix.impl.device.hsm.bean.SwError;
import com.quatetix.impl.device.hsm.crypto.SM2Util;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.key.KeyInfo;
import com.quatetix.impl.device.util.KVUtil;
import com.quatetix.impl.device.util.KeyUtils;
import com.quatetix.impl.device.util.PBOCPadding;
import com.quatetix.impl.device.util.RSAPaddingUtils;
import com.quatetix.impl.util.KDFUtils;
import com.quatetix.impl.util.Padding;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;

import static org.junit.Assert.*;

/** The jobs that need no HSM: P1, R1, R4 and U1 to U5. */
public class OfflineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders so that names like etc/swsds.ini work, and returns the path
	 * that loadConfig is then given.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void versionMainPrintsBanner() {
		// System.out is restored in finally, so output stays captured only while Version.main
		// runs, even if it throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Version.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(buf.toString().contains("version: v3.0.14"));
		// Apart from the trailing line break, the printed banner is exactly the version string.
		assertEquals(Version.getVersion(), buf.toString().trim());
	}

	@Test
	public void loadConfigReadsServersTimeoutsAndPool() throws Exception {
		// HSM2 has no port line, and the test expects the default 8008 for it.
		String path = write("swsds.ini", "[ErrorLog]\nlogfile=swsds.log\n[Device]\ndevice=hsm\n"
				+ "[HSM1]\nip=127.0.0.1\nport=9001\n[HSM2]\nip=127.0.0.2\n"
				+ "[Timeout]\nconnect=3\nservice=7\n[ConnectionPool]\npoolsize=4\npooltype=0\n");
		Profile p = new Profile();
		p.loadConfig(path);
		List<HSMInfo> hsms = p.getServer().getHsmInfos();
		assertEquals(2, hsms.size());
		assertEquals("127.0.0.1", hsms.get(0).getIp());
		assertEquals(9001, hsms.get(0).getPort());
		assertEquals(8008, hsms.get(1).getPort());
		// device=hsm maps to device type 2.
		assertEquals(2, p.getDeviceType());
		assertEquals(3, p.getConnectTimeout());
		assertEquals(7, p.getServiceTimeout());
		assertEquals(4, p.getConnectPoolSize());
		assertEquals(0, p.getConnectPoolType());
	}

	@Test
	public void loadConfigRejectsBadPortAndDevice() throws Exception {
		try {
			// A non-numeric port throws ParseConfigException, and so does an unknown device name.
			// Each message names the bad field or value.
			new Profile().loadConfig(write("a.ini", "[HSM1]\nip=127.0.0.1\nport=x1\n"));
			fail();
		} catch (ParseConfigException e) {
			assertTrue(e.getMessage().contains("port"));
		}
		try {
			new Profile().loadConfig(write("b.ini", "[Device]\ndevice=hsmm\n"));
			fail();
		} catch (ParseConfigException e) {
			assertTrue(e.getMessage().contains("hsmm"));
		}
	}

	@Test
	public void safCallWithNoReachableHsmThrows65537() throws Exception {
		// Binding port 0 and then closing the socket yields a free port that has nothing
		// listening, so the connection inside SAF_GenRand fails.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		write("etc/swsds.ini", "[HSM1]\nip=127.0.0.1\nport=" + port + "\n[Timeout]\nconnect=2\n");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			// With user.home pointing at the temporary folder, the config is found at
			// user.home/etc/swsds.ini. SAF_GenRand then cannot set up the device and throws 65537.
			assertEquals(tmp.getRoot().getPath() + "/etc/swsds.ini", Profile.findCoinfigFilePath());
			SAFCrypto.getInstance().SAF_GenRand(8);
			fail();
		} catch (SAFException e) {
			assertEquals(65537, e.getErrorCode());
		} finally {
			// user.home is restored so later tests in the same JVM read their own configuration.
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void iniInfoSaveIsReadByProfile() throws Exception {
		String path = new File(tmp.getRoot(), "saved.ini").getPath();
		// IniInfo saves the log name, one HSM address, port and password, the connect timeout 5,
		// the service timeout 6 and the pool size 3, and Profile reads each back. save returns
		// false when the target folder does not exist.
		assertTrue(new IniInfo("x.log", "127.0.0.3", 8100, "Ab12Cd34", 5, 6, 3).save(path));
		Profile p = new Profile();
		p.loadConfig(path);
		HSMInfo info = p.getServer().getHsmInfos().get(0);
		assertEquals("127.0.0.3", info.getIp());
		assertEquals(8100, info.getPort());
		assertEquals("Ab12Cd34", info.getPassword());
		assertEquals(5, p.getConnectTimeout());
		assertEquals(6, p.getServiceTimeout());
		assertEquals(3, p.getConnectPoolSize());
		assertFalse(new IniInfo().save(tmp.getRoot() + "/no/such/dir/x.ini"));
		// ProfileInfo reads the same file into its own server list, where the address and password
		// come back as byte arrays.
		ProfileInfo info2 = new ProfileInfo();
		assertTrue(info2.loadConfig(path));
		assertEquals("127.0.0.3", new String(info2.getServer().get(0).getsServerAddr()));
		assertEquals(8100, info2.getServer().get(0).getnServerPort());
		assertEquals("Ab12Cd34", new String(info2.getServer().get(0).getsConnectPwd()));
		assertEquals(3, info2.getConnectPoolSize());
	}

	@Test
	public void profileInfoLogSetUp() throws Exception {
		// Handlers are removed first, so the counts below reflect only what the two loadConfig
		// calls add.
		Logger log = GlobalData.log;
		for (Handler h : log.getHandlers()) {
			log.removeHandler(h);
		}
		// a log file that cannot be opened: the load goes on without it
		assertTrue(new ProfileInfo().loadConfig(write("l.ini", "[ErrorLog]\nlogfile=/no/such/dir/x.log\n")));
		assertEquals(0, log.getHandlers().length);
		// a bare file name: the log goes beside it, in ./SwxaLog
		File bare = new File("profile-info-test.ini");
		// The file is created in the working folder so loadConfig gets a bare name, and it is
		// deleted in finally even if an assertion fails.
		Files.write(bare.toPath(), "[ErrorLog]\nlogfile=profile-info-test.log\n".getBytes("UTF-8"));
		try {
			assertTrue(new ProfileInfo().loadConfig(bare.getName()));
			assertEquals(1, log.getHandlers().length);
		} finally {
			bare.delete();
		}
	}

	@Test
	public void paddingsRoundTrip() {
		byte[] data = "12345".getBytes();
		// With block size 8, PKCS5 padding adds three bytes of value 3 to 5 bytes of data, and a
		// full 8-byte block gets a whole extra block, 16 bytes in all. A last byte of 9, larger
		// than the block, makes unpadding return null.
		byte[] p5 = Padding.PKCS5Padding(data, 8);
		assertArrayEquals(new byte[] { '1', '2', '3', '4', '5', 3, 3, 3 }, p5);
		assertArrayEquals(data, Padding.UnPKCS5Padding(p5, 8));
		assertEquals(16, Padding.PKCS5Padding(new byte[8], 8).length);
		assertNull(Padding.UnPKCS5Padding(new byte[] { 1, 9 }, 8));

		// PBOC padding puts 0x80 straight after the data, at index 5 for 5 bytes. With false, an
		// 8-byte input already on a block boundary comes back as the same array, and
		// PBOCPadding.unpadding also returns that same array.
		byte[] pb = Padding.PBOCPadding(data, 8, true);
		assertEquals((byte) 0x80, pb[5]);
		assertArrayEquals(data, Padding.UnPBOCPadding(pb));
		byte[] eight = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		assertSame(eight, Padding.PBOCPadding(eight, 8, false));
		assertArrayEquals(data, PBOCPadding.unpadding(PBOCPadding.mustPadding(data, 8)));
		assertSame(eight, PBOCPadding.unpadding(eight));

		// PKCS#1 type 1 and type 2 blocks for a 1024-bit key are 128 bytes, with the type in byte
		// 1. Type 1 unpadding rejects a type 2 block with null.
		byte[] t1 = Padding.PKCS1Padding_1(data, 1024);
		assertEquals(128, t1.length);
		assertArrayEquals(data, Padding.UnPKCS1Padding_1(t1));
		byte[] t2 = Padding.PKCS1Padding_2(data, 1024);
		assertEquals(2, t2[1]);
		assertArrayEquals(data, Padding.UnPKCS1Padding_2(t2));
		assertNull(Padding.UnPKCS1Padding_1(t2));
		assertArrayEquals(data, RSAPaddingUtils.signUnpadding(RSAPaddingUtils.signPadding(data, 128)));
		assertArrayEquals(data, RSAPaddingUtils.encUnpadding(RSAPaddingUtils.encPadding(data, 128)));
	}

	@Test
	public void kdfMatchesKdf2OverSm3() {
		// KDFUtils.kdf must equal Bouncy Castle KDF2 over SM3 with no IV. For example, 70 bytes
		// need three 32-byte digests, the last cut to 6 bytes.
		byte[] z = "shared secret z".getBytes();
		for (int len : new int[] { 16, 32, 70 }) {
			KDF2BytesGenerator g = new KDF2BytesGenerator(new SM3Digest());
			g.init(new KDFParameters(z, null));
			byte[] expected = new byte[len];
			g.generateBytes(expected, 0, len);
			assertArrayEquals(expected, KDFUtils.kdf(z, len));
		}
	}

	@Test
	public void refBeansToBytesAndBack() {
		RSArefPublicKey pub = new RSArefPublicKey();
		// n is 129 bytes with byte 0 zero and byte 1 0xC3, so its highest set bit is bit 1023 and
		// the parsed key reports 1024 bits.
		byte[] n = new byte[129];
		n[1] = (byte) 0xC3;
		n[128] = 7;
		pub.setN(n);
		pub.setE(new byte[] { 1, 0, 1 });
		RSArefPublicKey back = new RSArefPublicKey();
		back.parse(pub.getRefFormatBytes());
		assertEquals(1024, back.getBits());
		assertArrayEquals(pub.getN(), back.getN());
		assertTrue(back.toString().startsWith("e: \n"));
		assertEquals(4, pub.getRefFormatBytes()[1] & 0xFF); // 1024 = 0x400, low byte first

		// 116 bytes split as 96 leading bytes and 20 of cipher text give cLength 20. The cipher
		// must also survive toBytes and parse as an equal object.
		byte[] enc = new byte[96 + 20];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = (byte) i;
		}
		SM2refCipher c = SM2Util.toRefCipher(enc);
		assertEquals(20, c.getCLength());
		assertArrayEquals(enc, SM2Util.toBytes(c));
		SM2refCipher parsed = new SM2refCipher();
		parsed.parse(c.toBytes());
		assertEquals(c, parsed);
		assertTrue(c.toString().contains("cLength: 20"));

		// coordinates and signature parts with their top bit set
		BigInteger big = BigInteger.ONE.shiftLeft(255).add(BigInteger.valueOf(0x1234));
		// BigInteger.toByteArray gives 33 bytes for a value with bit 255 set. The round trip must
		// still return the same number for a coordinate and for a signature's r.
		SM2refCipher fromInts = new SM2refCipher(20, big, big, big, big);
		parsed.parse(fromInts.toBytes());
		assertEquals(big, parsed.getBigIntegerX());
		assertEquals(big, SM2Util.toRefSignature(SM2Util.toBytes(new SM2refSignature(big, BigInteger.ONE))).getBigIntegerR());
		// d ends in 0x5A, and SM2refPrivateKey.toString must not contain it as "5a".
		byte[] d = new byte[32];
		d[31] = 0x5A;
		assertFalse(new SM2refPrivateKey(d).toString().contains("5a"));
	}

	@Test
	public void errorTextsKeyInfoAndOids() throws Exception {
		// SDR_KEYNOTEXIST's text ends with its code in brackets. Each case below lists a key
		// number, the expected type and the expected index: 1 maps to type 4 index 1, 918 to type
		// 0xA1 index 128, and 919 throws ParamException.
		assertTrue(SwError.toErrorInfo(SwError.SDR_KEYNOTEXIST).endsWith("[0x01000008]"));
		int[][] cases = { { 1, 4, 1 }, { 101, 3, 1 }, { 151, 0x9B, 1 }, { 407, 0x9E, 1 }, { 918, 0xA1, 128 } };
		for (int[] c : cases) {
			KeyInfo k = KeyInfo.getKeyInfo(c[0]);
			assertEquals(c[1], k.getKeyType());
			assertEquals(c[2], k.getKeyIndex());
		}
		try {
			KeyInfo.getKeyInfo(919);
			fail();
		} catch (ParamException e) {
		}
		assertEquals("1.2.156.10197.1.301.1", GBObjectIdentifiers.sm2_1.getId());
		assertEquals("1.2.156.10197.1.501", GBObjectIdentifiers.sm3WithSM2Sign.getId());
		// KVUtil writes key=value lines ending in CRLF, and an exception as Error=-1 followed by
		// Msg.
		assertEquals("Error=-1\r\nMsg=boom", KVUtil.toErrorString(new Exception("boom")));
		assertEquals("k=5\r\n", KVUtil.keyValue("k", 5));
		// getWorkMacKey takes its bytes from offset 32 of the 64-byte work key, so byte 32, set to
		// 9, comes first.
		byte[] work = new byte[64];
		work[32] = 9;
		assertEquals(9, KeyUtils.getWorkMacKey(work)[0]);
		assertTrue(ErrorInfo.HSM.keyIndexInvalid(323).contains("323"));
	}

	@Test
	public void mainsRun() throws Exception {
		// Both streams go to one buffer so the combined text of the four mains can be checked, and
		// both are restored in finally.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		System.setErr(new PrintStream(buf));
		try {
			Padding.main(new String[0]);
			PBOCPadding.main(new String[0]);
			ErrorInfo.main(new String[0]);
			Profile.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = buf.toString();
		// The output must contain a hex line starting "00 02 " and an "out: " label, and must end
		// with true.
		assertTrue(text.contains("\n00 02 "));
		assertTrue(text.contains("out: "));
		assertTrue(text.trim().endsWith("true"));
	}
}
