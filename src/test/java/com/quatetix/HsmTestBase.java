package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.hsm.saf.SAFException;
import com.quatetix.standin.HsmStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts the stand-in HSM in process on a free port and points a temporary user.home/etc/swsds.ini
 * at it; every call then goes through SAFCrypto.getInstance() as a user makes it.
 */
public abstract class HsmTestBase {
	protected static HsmStandIn hsm;
	protected static SAFCrypto saf;

	@BeforeClass
	public static void startHsm() throws Exception {
		hsm = new HsmStandIn(0, 0, "127.0.0.1");
		configure(1, hsm);
		saf = SAFCrypto.getInstance();
	}

	@AfterClass
	public static void stopHsm() {
		hsm.stop();
	}

	/** Points a temporary user.home/etc/swsds.ini at the stand-ins, the n-th at 127.0.0.n. */
	protected static void configure(int poolType, HsmStandIn... hsms) throws Exception {
		File home = Files.createTempDirectory("saf-home").toFile();
		String sections = "";
		for (int i = 0; i < hsms.length; i++) {
			sections += section(i + 1, "127.0.0." + (i + 1), hsms[i]);
		}
		writeConfig(new File(home, "etc/swsds.ini"), sections, poolType);
		System.setProperty("user.home", home.getPath());
	}

	protected static void writeConfig(File file, String hsms, int poolType) throws Exception {
		file.getAbsoluteFile().getParentFile().mkdirs();
		String text = "[ErrorLog]\nlogfile=swsds.log\nlevel=1\n[Device]\ndevice=hsm\n" + hsms
				+ "[Timeout]\nconnect=3\nservice=10\n[ConnectionPool]\npoolsize=2\npooltype=" + poolType + "\n";
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	protected interface Call {
		void run() throws Exception;
	}

	/** The call throws SAFException with this code. */
	protected static void assertThrows(int code, Call call) throws Exception {
		try {
			call.run();
			fail("no SAFException " + code);
		} catch (SAFException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	/** An HSMn section for a stand-in. */
	protected static String section(int n, String ip, HsmStandIn hsm) {
		return "[HSM" + n + "]\nip=" + ip + "\nport=" + hsm.getPort() + "\n";
	}

	/** Waits up to the given seconds for the condition. */
	protected static boolean within(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	protected static byte[] hex(String s) {
		return org.bouncycastle.util.encoders.Hex.decode(s);
	}
}
