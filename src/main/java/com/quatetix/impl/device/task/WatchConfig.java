package com.quatetix.impl.device.task;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.bean.config.Profile;
import com.quatetix.impl.device.hsm.socket.HSMPool;
import com.quatetix.impl.device.hsm.socket.HSMSession;
import com.quatetix.impl.device.hsm.socket.bean.HsmInfoPool;
import com.quatetix.impl.device.lock.LockStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every 30 seconds checks swsds.ini's modification time; on change, reloads the profile and syncs
 * HSM sessions.
 */
public class WatchConfig {
	private static Logger logger = GlobalData.log;
	private static Timer timer = null;
	private static File file = null;
	private static long lastModified = 0;
	private static boolean hasStart = false;
	public static void stopTimer() {
		logger.info("WatchConfig stopTimer....");
		if (timer != null)
			timer.cancel();
		timer = null;
		hasStart = false;
		logger.info("WatchConfig stopTimer end.");
	}
	public static void startTimer() {
		logger.info("WatchConfig startTimer....");
		if(file ==null){
			// The file watched is the one the config is loaded from, as reloading reads it.
			String path = Profile.findCoinfigFilePath();
			file = new File(path == null ? "swsds.ini" : path);
			lastModified=file.lastModified();
		}
		if (timer == null)
			timer = new Timer();
		// hasStart stops repeated calls from scheduling a second task.
		if (!hasStart) {
			// check the config file every 30 seconds
			timer.scheduleAtFixedRate(new Task(), 0, 30000);
		}
		hasStart = true;
		logger.info("WatchConfig startTimer end.");
	}
	private static class Task extends TimerTask {

		public void run() {
			if(file.lastModified() == lastModified ){
				return;
			}else{
				// Recorded before loading, so a failed load waits for the next file change.
				lastModified = file.lastModified();
			}
			
			Profile profile = Profile.getInstance();
			try {
				String path = Profile.filePath;
				if(path==null){
					logger.warning("Task.run:config filepath is null");
					return;
				}
				profile.loadConfig(path);
			} catch (Exception e) {
				// Logged, not thrown: an exception escaping a TimerTask would end the Timer's
				// thread, and no later checks would run.
				logger.log(Level.SEVERE, "Task.run:" + e.getMessage());
				return;
			}
			HsmInfoPool infoPool = profile.getServer();

			HSMPool pool = HSMPool.getPool();
			ArrayList<HSMSession> groups =pool.getAllSessions();
			// With no session yet every server in the config is new and goes to AddHsm.
			if(groups ==null){
				logger.warning("Task.run:getAllSessions is null");
				return;			
			}
			synchronized (groups) {
				boolean hasDel=false;
				for (int i = 0; i < groups.size(); i++) {
					String ip = groups.get(i).getHsmInfo().getIp();
					try{
						// Status 3 marks sessions whose device left the config; known IPs leave
						// infoPool, so only new devices reach AddHsm.
						if (!infoPool.containIp(ip)){
							// mark sessions of devices removed from the config for deletion
							groups.get(i).setHsmStatus(GlobalData.HSM_STATUS_DEL);
							hasDel = true;
						}else{
							infoPool.deleteHsmInfoForIp(ip);
						}
					}catch(Exception e){
						
					}
				}
				if(infoPool.getPoolSize()>0){
					// If AddHsm or DelHsm still holds its lock, this change's work is dropped, not
					// queued.
					if(LockStore.getLock(GlobalData.ADDHSM_LOCK_NAME)){
						new AddHsm(infoPool).start();
					}
				}
				if(hasDel){
					if(LockStore.getLock(GlobalData.DELHSM_LOCK_NAME)){
						new DelHsm().start();
					}
				}
			}
		}
	}
	


	public static void main(String[] args) throws InterruptedException {

		WatchConfig.startTimer();
		Thread.sleep(1000 * 60*3);
		WatchConfig.stopTimer();
		return;
	}

}
