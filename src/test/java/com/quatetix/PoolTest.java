/*
 * Runs SAFCrypto with pooltype 1 over two HsmStandIn servers. Four calls split two and two; with
 * hsm2 stopped, all four go to hsm1. Once a new server opens on hsm2's old port, calls must reach
 * it again within 15 seconds.
 */
package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.standin.HsmStandIn;
import org.junit.AfterClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** R2, pooltype 1: round robin over two HSMs, failover, and repair when one is back. */
public class PoolTest {
	static HsmStandIn hsm1, hsm2;

	@AfterClass
	public static void stop() {
		hsm1.stop();
		hsm2.stop();
	}

	@Test
	public void roundRobinFailoverAndRepair() throws Exception {
		hsm1 = new HsmStandIn(0, 0, "127.0.0.1");
		hsm2 = new HsmStandIn(0, 0, "127.0.0.2");
		HsmTestBase.configure(1, hsm1, hsm2);
		SAFCrypto saf = SAFCrypto.getInstance();

		for (int i = 0; i < 4; i++) {
			assertEquals(0, saf.SAF_GenRand(8).getResultCode());
		}
		assertEquals(2, hsm1.getRequestCount());
		assertEquals(2, hsm2.getRequestCount());

		// The port is kept so the restarted server listens at the address the configuration
		// already names.
		int port = hsm2.getPort();
		hsm2.stop();
		for (int i = 0; i < 4; i++) {
			assertEquals(0, saf.SAF_GenRand(8).getResultCode());
		}
		assertEquals(6, hsm1.getRequestCount());

		hsm2 = new HsmStandIn(port, 0, "127.0.0.2");
		assertTrue(HsmTestBase.within(15, () -> {
			saf.SAF_GenRand(8);
			return hsm2.getRequestCount() > 0;
		}));
	}
}
