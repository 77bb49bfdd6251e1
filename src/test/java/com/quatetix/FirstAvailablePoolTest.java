package com.quatetix;

import com.quatetix.hsm.saf.SAFCrypto;
import com.quatetix.standin.HsmStandIn;
import org.junit.Test;

import static org.junit.Assert.*;

/** R2, pooltype 0: every request goes to the first HSM while it is up, then to the next. */
public class FirstAvailablePoolTest {

	@Test
	public void firstAvailable() throws Exception {
		HsmStandIn hsm1 = new HsmStandIn(0, 0, "127.0.0.1");
		HsmStandIn hsm2 = new HsmStandIn(0, 0, "127.0.0.2");
		HsmTestBase.configure(0, hsm1, hsm2);
		SAFCrypto saf = SAFCrypto.getInstance();
		for (int i = 0; i < 4; i++) {
			saf.SAF_GenRand(8);
		}
		assertEquals(4, hsm1.getRequestCount());
		assertEquals(0, hsm2.getRequestCount());
		hsm1.stop();
		assertEquals(0, saf.SAF_GenRand(8).getResultCode());
		assertEquals(1, hsm2.getRequestCount());
		hsm2.stop();
		HsmTestBase.assertThrows(65538, () -> saf.SAF_GenRand(8));
	}
}
