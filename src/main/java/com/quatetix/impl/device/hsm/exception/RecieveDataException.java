/*
 * A checked exception for failed reads of a device reply. HSMSocket.sendAndReceive throws it when
 * reading the response header raises an IOException.
 */
package com.quatetix.impl.device.hsm.exception;

/** 该异常主要用作读取响应头异常或者命令无响应异常
 *
 */
public class RecieveDataException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public RecieveDataException(){
		
	}
	
	public RecieveDataException(String message){
		super(message);
	}
	
	public RecieveDataException(Throwable cause){
		super(cause);
	}
	
	public RecieveDataException(String message, Throwable cause){
		super(message, cause);
	}
}
