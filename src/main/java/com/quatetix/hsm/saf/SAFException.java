package com.quatetix.hsm.saf;

/**
 * SAF接口异常: carries one of the codes listed in ErrorCode (65537 device set-up, 65538 transport
 * or argument, ...).
 */
public class SAFException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public SAFException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
