package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.impl.device.hsm.socket.HSMPool;
import com.quatetix.impl.device.task.WatchConfig;
import com.quatetix.standin.HsmStandIn;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * R3: HSMs added to or removed from swsds.ini join or leave the pool. Surefire runs this class
 * in target/watch-config; the config is user.home/etc/swsds.ini, away from the working directory.
 */
public class WatchConfigTest {

	@Test
	public void hsmsJoinAndLeaveThePool() throws Exception {
		HsmStandIn hsm1 = new HsmStandIn(0, 0, "127.0.0.1");
		HsmStandIn hsm2 = new HsmStandIn(0, 0, "127.0.0.2");
		File home = Files.createTempDirectory("saf-home").toFile();
		System.setProperty("user.home", home.getPath());
		File ini = new File(home, "etc/swsds.ini");
		HsmTestBase.writeConfig(ini, HsmTestBase.section(1, "127.0.0.1", hsm1), 1);
		SAFCrypto saf = SAFCrypto.getInstance();
		try {
			assertEquals(0, saf.SAF_GenRand(8).getResultCode());
			// started again after a stop, on a config that fails to load: the checks go on
			WatchConfig.startTimer();
			WatchConfig.stopTimer();
			Thread.sleep(1100);
			HsmTestBase.writeConfig(ini, "[HSM1]\nip=127.0.0.1\nport=x1\n", 1);
			WatchConfig.startTimer();
			Thread.sleep(1100);
			HsmTestBase.writeConfig(ini, HsmTestBase.section(1, "127.0.0.1", hsm1) + HsmTestBase.section(2, "127.0.0.2", hsm2), 1);
			assertTrue(HsmTestBase.within(40, () -> {
				saf.SAF_GenRand(8);
				return hsm2.getRequestCount() > 0;
			}));

			HsmTestBase.writeConfig(ini, HsmTestBase.section(2, "127.0.0.2", hsm2), 1);
			assertTrue(HsmTestBase.within(40, () -> HSMPool.getPool().getAllSessions().size() == 1));
			int before = hsm1.getRequestCount();
			for (int i = 0; i < 4; i++) {
				assertEquals(0, saf.SAF_GenRand(8).getResultCode());
			}
			assertEquals(before, hsm1.getRequestCount());
			assertEquals("127.0.0.2", HSMPool.getPool().getAllSessions().get(0).getHsmInfo().getIp());
		} finally {
			WatchConfig.stopTimer();
			hsm1.stop();
			hsm2.stop();
		}
	}
}
