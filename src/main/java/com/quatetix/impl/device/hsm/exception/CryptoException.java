package com.quatetix.impl.device.hsm.exception;

/** 该异常类主要用作密码机通讯及连接池异常
 *
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;

	/**构造方法
	 * @param error 异常信息
	 */
	public CryptoException(String error){
		super(error);
	}
}
