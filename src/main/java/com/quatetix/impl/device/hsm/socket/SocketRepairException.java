/*
 * A checked exception for a failed socket repair; its constructors only pass a message and cause
 * through to Exception.
 */
package com.quatetix.impl.device.hsm.socket;

/**
 * 修复失败时抛出的异常
 */
public class SocketRepairException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocketRepairException() {
	}

	public SocketRepairException(String msg) {
		super(msg);
	}

	public SocketRepairException(String message, Throwable cause) {
		super(message, cause);
	}

	public SocketRepairException(Throwable cause) {
		super(cause);
	}

}
