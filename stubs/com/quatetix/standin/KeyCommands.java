/*
 * STAND-IN for the network HSM: its symmetric-key commands. Not the device; see HsmStandIn.
 */
package com.quatetix.standin;

import java.io.ByteArrayOutputStream;

class KeyCommands {
	private final HsmStandIn hsm;

	KeyCommands(HsmStandIn hsm) {
		this.hsm = hsm;
	}

	void execute(String cmd, HsmStandIn.Req in, ByteArrayOutputStream out) throws Exception {
		switch (cmd) {
		default:
			throw new HsmStandIn.Fail("10");
		}
	}
}
