package com.quatetix.impl.device.hsm.exception;

/** 该异常类主要用作连接密码机异常
 *
 */
public class ConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	/** 构造方法
	 *
	 */
	public ConnectException(){
		
	}
	
	/**构造方法
	 * @param error 异常信息
	 */
	public ConnectException(String error){
		// HSMSocket.connect passes the underlying connection error's message here.
		super(error);
	}
}
