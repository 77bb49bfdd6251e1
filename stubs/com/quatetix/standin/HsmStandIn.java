/*
 * STAND-IN for the network HSM: not the device. A plain TCP server that reads the request layouts
 * SAFCrypto writes and answers the layouts it reads, computing every answer from the request with
 * BouncyCastle and the JDK. Keys live in memory and are lost when it stops. SM1 is not published:
 * wherever a request says SM1 this stand-in uses SM4.
 *
 * Start: java ... com.quatetix.standin.HsmStandIn [port [headerLength [bindAddress]]]
 * (defaults 8008, 0, 127.0.0.1; the address must lie in 127.0.0.0/8).
 */
package com.quatetix.standin;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Pack;
import org.bouncycastle.util.encoders.Hex;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Imitates the network HSM as a loopback TCP server inside the test's own process. Each connection
 * thread reads frames that start with a 2-byte length. handle echoes the header, then the command
 * with its second character incremented and a two-character status, and adds fields only when the
 * status is "00". Answers are computed with BouncyCastle and the JDK from keys held in in-memory
 * maps and from an LMK drawn at random for each instance, so no key and no LMK-encrypted value
 * outlives the object. A command that neither execute nor KeyCommands knows gives "10", any other
 * failure gives "15", "20" or "21", and Fail is the only way a status other than "00" arises.
 */
public class HsmStandIn {

	static final Provider BC = new BouncyCastleProvider();
	static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN());

	/** A failing status: "10" unknown command, "15" bad request, "20" empty slot, "21" check failed. */
	static class Fail extends Exception {
		final String status;

		Fail(String status) {
			super(status);
			this.status = status;
		}
	}

	final SecureRandom random = new SecureRandom();
	final byte[] lmk = new byte[16];
	final Map<Integer, KeyPair> rsaKeys = new ConcurrentHashMap<>();
	final Map<Integer, AsymmetricCipherKeyPair> sm2Keys = new ConcurrentHashMap<>();
	final Map<Integer, byte[]> slots = new ConcurrentHashMap<>();
	final Map<Integer, SM3Digest> digests = new ConcurrentHashMap<>();
	final AtomicInteger nextDigest = new AtomicInteger();
	final AtomicInteger requests = new AtomicInteger();
	final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	final KeyCommands keyCommands = new KeyCommands(this);

	private final int headerLength;
	private final ServerSocket server;

	public HsmStandIn(int port, int headerLength, String address) throws IOException {
		InetAddress addr = InetAddress.getByName(address);
		if (!addr.isLoopbackAddress()) {
			throw new IllegalArgumentException("the stand-in binds loopback only: " + address);
		}
		this.headerLength = headerLength;
		random.nextBytes(lmk);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(addr, port));
		Thread t = new Thread(this::acceptLoop, "stand-in " + address + ":" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Requests answered so far. */
	public int getRequestCount() {
		return requests.get();
	}

	/** Stops listening and closes every connection it holds. */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "stand-in connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				byte[] reply = handle(body);
				byte[] frame = new byte[2 + reply.length];
				frame[0] = (byte) (reply.length >> 8);
				frame[1] = (byte) reply.length;
				System.arraycopy(reply, 0, frame, 2, reply.length);
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** One request body in, one reply body out: header, reply code, status, fields. */
	byte[] handle(byte[] body) {
		requests.incrementAndGet();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String status = "00";
		String cmd = "??";
		ByteArrayOutputStream fields = new ByteArrayOutputStream();
		try {
			if (body.length < headerLength + 2) {
				throw new Fail("15");
			}
			cmd = new String(body, headerLength, 2, "ISO-8859-1");
			execute(cmd, new Req(body, headerLength + 2), fields);
		} catch (Fail f) {
			status = f.status;
		} catch (Exception e) {
			status = "15";
		}
		out.write(body, 0, Math.min(headerLength, body.length));
		out.write(cmd.charAt(0));
		out.write(cmd.charAt(1) + 1);
		out.write(status.charAt(0));
		out.write(status.charAt(1));
		if ("00".equals(status)) {
			byte[] f = fields.toByteArray();
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	private void execute(String cmd, Req in, ByteArrayOutputStream out) throws Exception {
		switch (cmd) {
		case "Y0": {
			String count = in.num(1) == 2 ? "1" : "0";
			out.write(ascii(num(count.length(), 2) + count));
			break;
		}
		case "YU": {
			int n = in.num(4);
			byte[] r = new byte[n];
			random.nextBytes(r);
			out.write(ascii(num(n, 4) + hex(r)));
			break;
		}
		case "34": {
			int bits = in.num(4);
			int index = in.num(2);
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(new RSAKeyGenParameterSpec(bits, RSAKeyGenParameterSpec.F4), random);
			KeyPair kp = g.generateKeyPair();
			rsaKeys.put(index, kp);
			byte[] der = PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()).parsePrivateKey()
					.toASN1Primitive().getEncoded();
			byte[] pri = crypt("DESede/ECB/PKCS5Padding", true, lmk, null, der);
			java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) kp.getPublic();
			counted(out, pri);
			out.write(new RSAPublicKey(pub.getModulus(), pub.getPublicExponent()).getEncoded());
			break;
		}
		case "30":
		case "33": {
			int pad = in.num(1);
			KeyPair kp = held(rsaKeys, in.num(2));
			byte[] data = in.raw(in.num(4));
			if (pad > 1) {
				throw new Fail("15");
			}
			Cipher c = Cipher.getInstance(pad == 0 ? "RSA/ECB/NoPadding" : "RSA/ECB/PKCS1Padding");
			boolean enc = cmd.equals("30");
			c.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, enc ? kp.getPublic() : kp.getPrivate());
			byte[] r;
			try {
				r = c.doFinal(data);
			} catch (javax.crypto.BadPaddingException e) {
				throw new Fail("21");
			}
			counted(out, r);
			break;
		}
		case "Y6": {
			int index = in.num(3);
			ECKeyPairGenerator g = new ECKeyPairGenerator();
			g.init(new ECKeyGenerationParameters(DOMAIN, random));
			AsymmetricCipherKeyPair kp = g.generateKeyPair();
			sm2Keys.put(index, kp);
			out.write(pubBytes((ECPublicKeyParameters) kp.getPublic()));
			break;
		}
		case "Y8":
			out.write(pubBytes(sm2Pub(in.num(3), null)));
			break;
		case "YI": {
			int index = in.num(3);
			ECPublicKeyParameters pub = sm2Pub(index, index == 0 ? in.raw(64) : null);
			counted(out, sm2Encrypt(pub, in.raw(in.num(4))));
			break;
		}
		case "YK": {
			counted(out, sm2Decrypt(sm2Pri(in.num(3)), in.raw(in.num(4))));
			break;
		}
		case "YO": {
			ECPrivateKeyParameters pri = sm2Pri(in.num(3));
			byte[] data = in.raw(in.num(4));
			SM2Signer s = new SM2Signer(PlainDSAEncoding.INSTANCE);
			s.init(true, new ParametersWithRandom(pri, random));
			s.update(data, 0, data.length);
			out.write(s.generateSignature());
			break;
		}
		case "YP": {
			int index = in.num(3);
			ECPublicKeyParameters pub = sm2Pub(index, index == 0 ? in.raw(64) : null);
			byte[] sig = in.raw(64);
			byte[] data = in.raw(in.num(4));
			SM2Signer s = new SM2Signer(PlainDSAEncoding.INSTANCE);
			s.init(false, pub);
			s.update(data, 0, data.length);
			if (!s.verifySignature(sig)) {
				throw new Fail("21");
			}
			break;
		}
		case "YQ":
			sm3(in, out);
			break;
		default:
			keyCommands.execute(cmd, in, out);
		}
	}

	/** YQ: stage 0 one request, 1 start, 2 add data, 3 finish; the state is a 4-byte handle. */
	private void sm3(Req in, ByteArrayOutputStream out) throws Exception {
		int stage = in.num(1);
		in.num(1);
		int idLen = in.num(4);
		byte[] id = in.raw(idLen);
		byte[] pub = idLen > 0 ? in.raw(64) : null;
		byte[] data = in.raw(in.num(4));
		byte[] state = in.raw(in.num(4));
		SM3Digest d;
		int handle;
		if (stage == 0 || stage == 1) {
			d = new SM3Digest();
			if (idLen > 0) {
				byte[] z = z(id, pub);
				d.update(z, 0, z.length);
			}
			handle = nextDigest.incrementAndGet();
		} else if (stage == 2 || stage == 3) {
			handle = Pack.bigEndianToInt(state, 0);
			d = digests.remove(handle);
			if (d == null) {
				throw new Fail("15");
			}
		} else {
			throw new Fail("15");
		}
		d.update(data, 0, data.length);
		if (stage == 1 || stage == 2) {
			digests.put(handle, d);
			counted(out, Pack.intToBigEndian(handle));
		} else {
			byte[] h = new byte[32];
			d.doFinal(h, 0);
			counted(out, h);
		}
	}

	/** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) of the SM2 standard. */
	static byte[] z(byte[] id, byte[] pub) {
		SM3Digest d = new SM3Digest();
		int bits = id.length * 8;
		d.update((byte) (bits >> 8));
		d.update((byte) bits);
		d.update(id, 0, id.length);
		byte[][] parts = { SM2.getCurve().getA().getEncoded(), SM2.getCurve().getB().getEncoded(),
				SM2.getG().getAffineXCoord().getEncoded(), SM2.getG().getAffineYCoord().getEncoded(), pub };
		for (byte[] p : parts) {
			d.update(p, 0, p.length);
		}
		byte[] z = new byte[32];
		d.doFinal(z, 0);
		return z;
	}

	ECPublicKeyParameters sm2Pub(int index, byte[] given) throws Fail {
		if (given != null) {
			BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(given, 0, 32));
			BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(given, 32, 64));
			return new ECPublicKeyParameters(SM2.getCurve().validatePoint(x, y), DOMAIN);
		}
		return (ECPublicKeyParameters) held(sm2Keys, index).getPublic();
	}

	ECPrivateKeyParameters sm2Pri(int index) throws Fail {
		return (ECPrivateKeyParameters) held(sm2Keys, index).getPrivate();
	}

	/** The key held under index in one of the tables; status "20" when the slot is empty. */
	static <K> K held(Map<Integer, K> keys, int index) throws Fail {
		K key = keys.get(index);
		if (key == null) {
			throw new Fail("20");
		}
		return key;
	}

	/** x || y: the uncompressed point without the leading 04. */
	static byte[] pubBytes(ECPublicKeyParameters pub) {
		byte[] q = pub.getQ().getEncoded(false);
		return java.util.Arrays.copyOfRange(q, 1, q.length);
	}

	/** x || y || C3 || C2: SM2Engine C1C3C2 without the leading 04. */
	byte[] sm2Encrypt(ECPublicKeyParameters pub, byte[] data) throws Exception {
		SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
		e.init(true, new ParametersWithRandom(pub, random));
		byte[] c = e.processBlock(data, 0, data.length);
		return java.util.Arrays.copyOfRange(c, 1, c.length);
	}

	static byte[] sm2Decrypt(ECPrivateKeyParameters pri, byte[] cipher) throws Fail {
		byte[] c = new byte[cipher.length + 1];
		c[0] = 4;
		System.arraycopy(cipher, 0, c, 1, cipher.length);
		SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
		e.init(false, pri);
		try {
			return e.processBlock(c, 0, c.length);
		} catch (Exception ex) {
			throw new Fail("21");
		}
	}

	/** One JCE operation with BouncyCastle: transformation, direction, key, IV or null, data. */
	static byte[] crypt(String transformation, boolean encrypt, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(transformation, BC);
		SecretKeySpec k = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (iv == null) {
			c.init(mode, k);
		} else {
			c.init(mode, k, new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	static String num(int value, int len) {
		String s = String.valueOf(value);
		while (s.length() < len) {
			s = "0" + s;
		}
		return s;
	}

	/** The length in 4 decimal digits, then the bytes. */
	static void counted(ByteArrayOutputStream out, byte[] data) {
		out.write(ascii(num(data.length, 4)), 0, 4);
		out.write(data, 0, data.length);
	}

	static String hex(byte[] data) {
		return Hex.toHexString(data).toUpperCase();
	}

	static byte[] ascii(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Reads the fields of one request in order. */
	static class Req {
		private final byte[] b;
		private int pos;

		Req(byte[] b, int pos) {
			this.b = b;
			this.pos = pos;
		}

		byte[] raw(int len) throws Fail {
			if (len < 0 || len > b.length - pos) {
				throw new Fail("15");
			}
			byte[] r = java.util.Arrays.copyOfRange(b, pos, pos + len);
			pos += len;
			return r;
		}

		String text(int len) throws Fail {
			return new String(raw(len), java.nio.charset.StandardCharsets.ISO_8859_1);
		}

		int num(int len) throws Fail {
			return digits(len, 10);
		}

		int hexNum(int len) throws Fail {
			return digits(len, 16);
		}

		private int digits(int len, int radix) throws Fail {
			String s = text(len);
			try {
				return Integer.parseInt(s, radix);
			} catch (NumberFormatException e) {
				throw new Fail("15");
			}
		}

		/** len hex characters as len / 2 bytes. */
		byte[] hexBytes(int len) throws Fail {
			try {
				return Hex.decode(text(len));
			} catch (RuntimeException e) {
				throw new Fail("15");
			}
		}

		char peek() throws Fail {
			if (pos >= b.length) {
				throw new Fail("15");
			}
			return (char) b[pos];
		}

		/** Expects one literal character, such as the 'K' before a slot number. */
		void expect(char c) throws Fail {
			if (text(1).charAt(0) != c) {
				throw new Fail("15");
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8008;
		int header = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		String address = args.length > 2 ? args[2] : "127.0.0.1";
		HsmStandIn hsm = new HsmStandIn(port, header, address);
		System.out.println("HSM stand-in listening on " + address + ":" + hsm.getPort() + ", header length " + header);
		Thread.currentThread().join();
	}
}
