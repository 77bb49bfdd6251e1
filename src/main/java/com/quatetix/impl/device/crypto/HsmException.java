/*
 * Checked exception that the device interface's operations declare. Its constructors only pass an
 * optional message and cause to Exception.
 */
package com.quatetix.impl.device.crypto;

public class HsmException extends Exception {
	private static final long serialVersionUID = 1L;

	public HsmException() {
	}
	
	public HsmException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public HsmException(final String message) {
		super(message);
	}

	public HsmException(final Throwable cause) {
		super(cause);
	}

}
