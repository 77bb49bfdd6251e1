/*
 * Background thread that shuts down, closes and releases every session the HSMPool lists for
 * deletion, then frees the DELHSM lock.
 */
package com.quatetix.impl.device.task;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.hsm.socket.HSMPool;
import com.quatetix.impl.device.hsm.socket.HSMSession;
import com.quatetix.impl.device.lock.LockStore;

import java.util.ArrayList;

public class DelHsm extends Thread{
	
	public void run(){
		HSMPool pool = HSMPool.getPool();
		ArrayList<HSMSession> delSessions=pool.getDelSessions();
		
		try{
			for(HSMSession session:delSessions){
				session.shutdown();
				session.closeSession();
				session.releaseSession();
				session = null;
			}
		}finally{
			LockStore.releaseLock(GlobalData.DELHSM_LOCK_NAME);
		}
		
	}
}
