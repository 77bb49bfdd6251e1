/*
 * Wraps one TCP connection to a device, using the IP, port and two timeouts from HSMInfo. connect
 * opens the socket and its streams, which stay null until a connect succeeds, so sendAndReceive
 * must follow a successful connect. sendAndReceive writes a command, then reads a reply framed by
 * a 2-byte header whose length field tells how many bytes follow. reconnect closes the connection
 * and connects again.
 */
package com.quatetix.impl.device.hsm.socket;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.hsm.exception.ConnectException;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.exception.RecieveDataException;
import com.quatetix.impl.device.hsm.exception.SendDataException;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.hsm.socket.bean.RespHeader;
import com.quatetix.impl.device.log.QuatetixLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 分组里面的连接
 *
 */
public class HSMSocket{
	//日志
	private Logger logger = null;
				
	//连接密码机的参数
	private HSMInfo hsmInfo;
		
	//Socket对象的实例
	private Socket socket;
	
	//输出流对象的实例
	private OutputStream out;
		
	//输入流对象的实例
	private InputStream in;
		
	//构造方法
	public HSMSocket(HSMSession group) {
		logger = QuatetixLog.getLog();
		hsmInfo = group.getHsmInfo();
	}
	
	/**
	 * 重连到密码机
	 * @exception ConnectException
	 */
	public void reconnect() throws ConnectException{
		close();
		connect();
	}

	/**
	 * 发送密码机命令报文
	 * @param command 密码机命令
	 * @return 返回命令执行的结果
	 * @exception CryptoException
	 */
	public byte[] sendAndReceive(byte[] command) throws CryptoException, SendDataException, RecieveDataException {
		String excp = null;
		try
		{
			out.write(command);
			out.flush();
		} 
		catch (Exception e) 
		{
			excp = "发送命令失败[ ErrMsg:"+e.getMessage()+" ]";
			logger.log(Level.SEVERE,excp);
			throw new SendDataException(excp);
		}
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buf = new byte[2];
		int retLen = 0;
		try 
		{
			// A single read call must return both header bytes; a shorter read, or -1 at end of
			// stream, leads to the CryptoException below.
			retLen = in.read(buf, 0, buf.length);
		} 
		catch (IOException e)
		{
			excp = "读取响应头失败[ ErrMsg:"+e.getMessage()+" ]";
			logger.log(Level.SEVERE,excp);
			throw new RecieveDataException(excp);
		}
		
		if(buf.length != retLen)
		{
			excp = "读取响应头失败[ ErrMsg:响应头数据不足2字节 ]";
			logger.log(Level.SEVERE,excp);
			throw new CryptoException(excp);
		}
		else
		{
			try
			{
				outStream.write(buf);
				RespHeader header = new RespHeader(buf);
				// The header's total length counts the bytes after the header. A length above
				// MAX_BUFFER_SIZE is read in several chunks no larger than that. A length of zero
				// skips the loop and returns only the two header bytes.
				int iLeftLen = header.getTotalLength();			
				buf = new byte[iLeftLen > GlobalData.MAX_BUFFER_SIZE ? GlobalData.MAX_BUFFER_SIZE : iLeftLen];
				
				while(iLeftLen > 0)
				{	
					retLen = in.read(buf, 0, buf.length);
					if(retLen == -1)
						throw new CryptoException("读取响应错误");
					else
					{
						outStream.write(buf, 0, retLen);
						iLeftLen -= retLen;
					}
				}
			}
			catch (IOException e) 
			{
				excp = "读取响应失败[ ErrMsg:"+e.getMessage()+" ]";
				logger.log(Level.SEVERE,excp);
				throw new CryptoException(excp);
			}
		}
		
		// The result contains the 2 header bytes followed by the body.
		return outStream.toByteArray();
	}

	/** 连接到密码机
	 * @throws ConnectException 
	 */
	public void connect() throws ConnectException {
		try
		{
			socket = new Socket();		
			// Both timeouts are configured in seconds; for example, 5 becomes 5000 ms. The read
			// timeout makes a stalled reply raise an IOException in sendAndReceive.
			socket.connect(new InetSocketAddress(hsmInfo.getIp(),hsmInfo.getPort()),hsmInfo.getConnectTimeout() * 1000);
			socket.setSoTimeout(hsmInfo.getServiceTimeout() * 1000);	
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}
		catch(Exception e) 
		{
			// Closing here discards a half-open socket, so the fields never hold a partly opened
			// connection.
			close();
			throw new ConnectException(e.getMessage());
		}
	}

	/**关闭到密码机的连接
	 */
	public void close(){
		// Each resource is closed in its own try block, so a failure on one does not skip the
		// rest.
		if(in != null)
		{
			try 
			{
				in.close();
				in = null;
			} catch (Exception e) 
			{
			}
		}
		
		if(out != null)
		{
			try 
			{
				out.close();
				out = null;
			} catch (Exception e) {
			}
		}
		
		if(socket != null)
		{
			try {
				socket.close();
				socket = null;
			} catch (Exception e) {
			}
		}	
		System.gc();
	}
	
    /** 打印对象的信息
     * @return 对象的信息
     */
    public String toString() {
    	return hsmInfo.toString();
    }
}
