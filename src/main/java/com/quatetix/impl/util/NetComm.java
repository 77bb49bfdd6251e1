/*
 * Sends a request payload through a NetCommunication socket exchange and returns the response
 * data. The String overload first converts its text with ConvertUtil.StringToByte.
 */
package com.quatetix.impl.util;

import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.socket.NetCommunication;
import com.quatetix.impl.device.hsm.socket.bean.Request;
import com.quatetix.impl.device.hsm.socket.bean.Response;
import com.quatetix.impl.device.util.ConvertUtil;

public class NetComm {

	
	public static byte[] dataSendRecv(String str) throws CryptoException  {
		
		byte[] reqParams = ConvertUtil.StringToByte(str);
        return dataSendRecv(reqParams);

	}
	
	public static byte[] dataSendRecv(byte[] reqParams) throws CryptoException {
		
		// A new NetCommunication is created on each call; none is kept between calls.
		NetCommunication net = new NetCommunication();
        Request request = new Request(reqParams);
        Response response = null;
        try {
        	response = net.socketCommunication(request);
		} catch (CryptoException e) {
			
			// Prints the stack trace, then rethrows the same CryptoException so callers still
			// receive it.
			e.printStackTrace();
			throw e;
		}

		return response.getData();
	}
}
