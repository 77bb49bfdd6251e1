/*
 * Manages one device's group of socket connections. openSession connects one socket on the calling
 * thread, then a background thread connects the remaining poolSize minus one. getSocket blocks
 * until an idle socket is available, and release returns it and wakes waiting threads. Failed
 * sockets go to the repair list through toRepairSocketList or closeSession. reOpenSession starts a
 * repair thread guarded by a per-IP LockStore lock; that thread reconnects the sockets and marks
 * the session FINE. The idle list and the repair list are each guarded by their own monitor.
 */
package com.quatetix.impl.device.hsm.socket;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.hsm.exception.ConnectException;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.lock.LockStore;
import com.quatetix.impl.device.log.QuatetixLog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 密码机分组对象
 *
 */
public class HSMSession{
	//连接密码机的相关信息：包括IP地址，端口等
	private HSMInfo hsmInfo = null;
									
	//密码机分组中HSMSocket个数
	private int poolSize = 1;
				
	//以使用的HSMSocket集合
	private ArrayList<HSMSocket> inUseSocketList = null;
		
	//需修复的HSMSocket集合
	private ArrayList<HSMSocket> repairSocketList = null;
	
	//密码机分组的状态:可用1,不可用2,取消3,取值范围1-4
	private int hsmStatus = GlobalData.HSM_STATUS_FINE;
	
	//日志
	private Logger logger = QuatetixLog.getLog();
	
	//关闭所有连接Session
	private static boolean allShutdown = false;
	
	//关闭本连接Session
	private boolean thisShutdown = false;
	
	//关闭所有连接Session
	public static void allShutdown() {
		// The flag is static, so setting it stops the repair threads of every session. Each thread
		// checks it only before its next attempt.
		HSMSession.allShutdown = true;
	}

	//关闭本连接Session
	public void shutdown() {
		this.thisShutdown = true;
	}
	
	//获取密码机分组状态
	public int getHsmStatus() {
		return hsmStatus;
	}
	
	/**设置密码机分组的状态
	 * 分组状态定义:<br>
	 * 可用1<br>
	 * 不可用2<br>
	 * 取消3<br>
	 * 取值范围1-4
	 * @param hsmStatus 密码机分组的状态
	 * @exception CryptoException
	 */
	public synchronized void setHsmStatus(int hsmStatus) throws CryptoException {
		// Values outside 1 to 4, such as 0 or 5, throw and leave the current status unchanged.
		if(hsmStatus < 1 || hsmStatus > 4){
			throw new CryptoException("The hsm status must be 1-4");
		}else{
			this.hsmStatus = hsmStatus;
		}
	}
	

	/**
	 * 获得密码机的连接信息
	 *
	 * @return HSMInfo
	 */
	public HSMInfo getHsmInfo() {
		return hsmInfo;
	}

	/**
	 * 构造方法 
	 * 
	 * @param hsmInfo 密码机的连接信息
	 */
	public HSMSession(HSMInfo hsmInfo) throws CryptoException{
		this.hsmInfo = hsmInfo;
		// The pool size is read once here, so HSMPool sets it on the HSMInfo before constructing
		// the session.
		poolSize = hsmInfo.getPoolSize();
		inUseSocketList = new ArrayList<HSMSocket>();
		repairSocketList = new ArrayList<HSMSocket>();
	}
	
	/**从可用的连接分组中返回一个连接HSMSocket
	 * @return HSMSocket
	 */
	public HSMSocket getSocket()
	{
		HSMSocket socket = null;
		synchronized(inUseSocketList)
		{
			// This loops rather than using a single if, because a woken thread may find the socket
			// already taken by another thread. A BAD or DEL status returns null, so callers must
			// handle null. An interrupt only causes the condition to be checked again.
			while(inUseSocketList.size() == 0)
			{
				if(this.getHsmStatus() == GlobalData.HSM_STATUS_BAD
						|| this.getHsmStatus() == GlobalData.HSM_STATUS_DEL)
				{
					return null;
				}
				try
				{
					inUseSocketList.wait();
				}
				catch (Exception e) 
				{
				}
			}
			
			socket = inUseSocketList.remove(0);
			return socket;
		}
	}
	
	/**释放当前连接以便可用的连接分组 
	 * @param socket 已连接好的HSMSocket
	 */
	public void release(HSMSocket socket) 
	{
		synchronized(inUseSocketList)
		{
			// notifyAll wakes every waiter; any that find the list emptied again go back to
			// waiting in getSocket's loop.
			inUseSocketList.add(socket);
			if(inUseSocketList.size() >= 1)
				inUseSocketList.notifyAll();
		}
	}
	
	/**通知可用的连接
	 */
	public void notifyThread()
	{
		synchronized(inUseSocketList)
		{
			// Wakes threads blocked in getSocket without adding a socket, so they recheck the
			// status and return null if the session has become BAD or DEL.
			inUseSocketList.notifyAll();
		}
	}
	
	/**把出现异常的连接放入需要修复连接列表中
	 * @param socket 已连接好的HSMSocket
	 */
	public void toRepairSocketList(HSMSocket socket)
	{
		synchronized(repairSocketList)
		{
			repairSocketList.add(socket);
		}
	}
	
	/*打开一个连接到密码机的分组
	 * 一个分组里所有连接都保存在可用连接分组中
	 * @throws CryptoException
	 */
	public void openSession() throws CryptoException
	{
		HSMSocket socket = new HSMSocket(this);
		try
		{
			// The first socket connects on the caller's thread, so an unreachable device fails
			// HSMPool.initialize immediately and is marked BAD.
			socket.connect();
		}
		catch (ConnectException e)
		{
			this.setHsmStatus(GlobalData.HSM_STATUS_BAD);
			throw new CryptoException("\u9352\u6d98\u7f13\u6769\u70b4\u5e34\u6fb6\u8fab\u89e6[ ErrMsg:+"+e.getMessage()+" ]");
		}
		
		synchronized(inUseSocketList)
		{
			inUseSocketList.add(socket);
		}
		
		// openSession returns with just one socket available. For example, with poolSize 4 the
		// task makes three more connections, and with poolSize 1 it makes none.
		new InUseConnectTask(poolSize, this).start();
	}
	
	/**
	 * 重新连接密码机分组
	 * @throws CryptoException
	 */
	public synchronized void reOpenSession() throws CryptoException
	{
		if(getHsmStatus() == GlobalData.HSM_STATUS_FINE)
			return;
		
		closeSession();
		
		// Only the caller that obtains the lock for this IP starts a repair thread. The task
		// releases the lock when its loop ends.
		if(LockStore.getLock(hsmInfo.getIp()))
			new RepairConnectTask(hsmInfo.getIp()).start();
	}
	
	/**可用连接分组开启线程池
	 *
	 */
	private class InUseConnectTask extends Thread
	{
		private int socketCount = 0;
		
		private HSMSession session = null;
		
		public InUseConnectTask(int socketCount, HSMSession hsmSession)
		{
			this.socketCount = socketCount;
			this.session = hsmSession;
		}
		
		public void run()
		{
			// A failed connect still uses up one count and waits 5 seconds without retrying, so
			// the group can end up with fewer than poolSize sockets.
			while(--socketCount > 0) 
			{
				//socketCount中存在链接则继续链接
				HSMSocket socket = new HSMSocket(session);
				try
				{
					socket.connect();
					synchronized(inUseSocketList)
					{
						inUseSocketList.add(socket);
						if(inUseSocketList.size() >= 1)
							inUseSocketList.notifyAll();
					}
				}
				catch (ConnectException e1) 
				{
					//等待5秒后继续
					try 
					{
						Thread.sleep(5000);
					} 
					catch (InterruptedException e) 
					{
					}
				}
			}
		}
	}
	
	
	/**修复连接线程池.
	 *
	 */
	private class RepairConnectTask extends Thread
	{
		private String lockName = null;
		
		public RepairConnectTask(String lockName)
		{
			this.lockName = lockName;
		}
		
		public void run()
		{
			logger.log(Level.SEVERE, "RepairConnectTask start :"+repairSocketList.size());
			
			while(!HSMSession.allShutdown && !HSMSession.this.thisShutdown && repairSocketList.size() > 0)
			{
				HSMSocket socket = null;
				synchronized(repairSocketList)
				{
					socket = repairSocketList.remove(0);
				}
				
				if(socket == null)
				{
					logger.log(Level.SEVERE, "RepairConnectTask end: "+repairSocketList.size());
					return;
				}
				
				try 
				{
					socket.reconnect();
					// The status becomes FINE after the first successful reconnect, so HSMPool may
					// pick this session while other sockets are still being repaired.
					setHsmStatus(GlobalData.HSM_STATUS_FINE);
					
					synchronized(inUseSocketList)
					{
						inUseSocketList.add(socket);
						if(inUseSocketList.size() >= 1)
							inUseSocketList.notifyAll();
					}
				}
				catch (Exception e) 
				{
					synchronized(repairSocketList)
					{
						// A socket that fails again goes to the back of the list, so the other
						// sockets are tried before it, with a 5-second pause after each failure.
						repairSocketList.add(socket);
					}
					//等待5秒后重连
					try 
					{
						Thread.sleep(5000);
					} 
					catch (InterruptedException e1) 
					{
					}
					logger.log(Level.INFO, "RepairConnectTask sleep "+repairSocketList.size());
				}
			}
			logger.log(Level.SEVERE, "RepairConnectTask end "+repairSocketList.size());
			LockStore.releaseLock(lockName);
		}
	}
	
	/**关闭一个连接到密码机的分组
	 * 分组里的所有可用连接加入到需修复的连接列表中
	 */
	public void closeSession()
	{
		// Only idle sockets move. Sockets already taken by getSocket are not touched; one taken
		// after the size check leaves the list empty, and the loop ends.
		while(this.inUseSocketList.size() > 0)
		{
			HSMSocket socket = null;
			synchronized(inUseSocketList)
			{
				if(inUseSocketList.size() > 0)
					socket = inUseSocketList.remove(0);
			}
			
			if(socket == null)
			{
				return;
			}
			
			synchronized(repairSocketList)
			{
				repairSocketList.add(socket);
			}
		}
	}
	
	/**释放一个连接到密码机的分组
	 * 分组里的连接都关闭
	 */
	public void releaseSession()
	{
		synchronized(repairSocketList)
		{
			// Sockets currently handed out by getSocket are in neither list and are not closed
			// here.
			for(HSMSocket socket:repairSocketList)
			{
				socket.close();
				socket = null;
			}
			repairSocketList.clear();
			repairSocketList = null;
		}	
		
		synchronized(inUseSocketList)
		{
			for(HSMSocket socket:inUseSocketList)
			{
				socket.close();
				socket = null;
			}
			inUseSocketList.clear();
			inUseSocketList = null;
		}
	}
	
	/**
	 * 比较密码机分组是否相等
	 * 如果密码机分组的连接信息HSMInfo相等就说二者相等
	 * @param obj 密码机分组
	 * @return true 或 false
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof HSMSession)) {
			return false;
		}
		HSMSession group = (HSMSession) obj;
		// HSMPool's contains and indexOf depend on this comparison of connection info.
		return this.hsmInfo.equals(group.getHsmInfo());
	}
	
	/**
	 * 打印密码机分组的信息，连接池大小
	 * @return 对象的信息
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(hsmInfo);
		buffer.append("poolSize:").append(poolSize).append("\n");
		return buffer.toString();
	}
}
