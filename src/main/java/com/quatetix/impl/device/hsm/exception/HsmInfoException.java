package com.quatetix.impl.device.hsm.exception;

/** 该异常类主要用于解析配置文件中密码机配置信息异常
 *
 */
public class HsmInfoException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 构造方法
	 */
	public HsmInfoException() {

	}

	/**
	 * 构造方法
	 * @param msg 异常消息
	 */
	public HsmInfoException(String msg) {
		super(msg);
	}
	
	/**
	 * 构造方法
	 * @param cause 当前异常的原因
	 */
	public HsmInfoException(Throwable cause) {
		// Throwable sets the message to cause.toString() when only a cause is given.
		super(cause);
	}
	
	/**
	 * 构造方法
	 * @param msg 异常信息
	 * @param cause 当前异常的原因
	 */
	public HsmInfoException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
