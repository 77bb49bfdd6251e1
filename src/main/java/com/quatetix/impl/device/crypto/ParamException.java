package com.quatetix.impl.device.crypto;

/**
 * Checked exception for a bad argument or a device that could not be set up.
 */
public class ParamException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParamException(final String message) {
		super(message);
	}

}
