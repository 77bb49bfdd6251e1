package com.quatetix.impl.device.crypto;

/**
 * Checked exception for a failed connection to the device.
 */
public class SocketException extends Exception {
	private static final long serialVersionUID = 1L;
}
