/*
 * A checked exception that HSMSocket.sendAndReceive throws when writing or flushing a command
 * fails; the underlying error's message is part of its text.
 */
package com.quatetix.impl.device.hsm.exception;

/** 该异常类主要用作发送请求头异常
 *
 */
public class SendDataException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public SendDataException(){
			
	}
	
	public SendDataException(String message){
		super(message);
	}
	
	public SendDataException(Throwable cause){
		super(cause);
	}
	
	public SendDataException(String message, Throwable cause){
		super(message, cause);
	}
}
