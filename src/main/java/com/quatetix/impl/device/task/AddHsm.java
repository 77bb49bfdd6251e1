/*
 * Background thread that opens a session to each device in the given pool and adds it to the
 * shared HSMPool. Before connecting, it copies the connect timeout, pool size and service timeout
 * from the Profile onto each HSMInfo. Finally it frees the ADDHSM lock in LockStore.
 */
package com.quatetix.impl.device.task;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.bean.config.Profile;
import com.quatetix.impl.device.hsm.socket.HSMPool;
import com.quatetix.impl.device.hsm.socket.HSMSession;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.hsm.socket.bean.HsmInfoPool;
import com.quatetix.impl.device.lock.LockStore;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AddHsm extends Thread{
	private HsmInfoPool infoPool=null;
	private Logger logger;
	
	public AddHsm(HsmInfoPool pool){
		this.logger = GlobalData.log;
		this.infoPool=pool;
	}
	
	
	public void run(){
		Profile profile=Profile.getInstance();
		HSMPool hsmPool=HSMPool.getPool();
		int connectTimeout=profile.getConnectTimeout();
		int poolSize = profile.getConnectPoolSize();
		int serviceTimeout = profile.getServiceTimeout();
		for(HSMInfo info:infoPool.getHsmInfos()){
			info.setConnectTimeout(connectTimeout);
			info.setPoolSize(poolSize);
			info.setServiceTimeout(serviceTimeout);
			// Failures are caught per device, so one unreachable address is logged and the rest of
			// the list is still tried.
			try{
				HSMSession session=new HSMSession(info);
				session.openSession();
				hsmPool.addSession(session);
			}catch(Exception e){
				logger.log(Level.SEVERE,"AddHsm.run:连接密码机"+info.getIp()+"失败.");
				
			}
		}
		// Must be reached for another AddHsm to start, so the loop catches every exception.
		LockStore.releaseLock(GlobalData.ADDHSM_LOCK_NAME);
	}
}
