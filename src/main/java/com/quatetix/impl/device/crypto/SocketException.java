package com.quatetix.impl.device.crypto;

/**
 * Checked exception for a failed connection to the device.
 */
public class SocketException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocketException() {
	}

	public SocketException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public SocketException(final String message) {
		super(message);
	}

	public SocketException(final Throwable cause) {
		super(cause);
	}

}
