/*
 * Checked exception raised by log setup; its four constructors pass the message and cause straight
 * to Exception.
 */
package com.quatetix.impl.device.log;

public class LogException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogException() {
		super();
	}

	public LogException(String message) {
		super(message);
	}

	public LogException(Throwable cause) {
		super(cause);
	}

	public LogException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
