/*
 * Keeps a single process-wide pool with one HSMSession per configured device. initialize must run
 * once with a Profile before sessions are requested; it copies the timeouts and pool size onto
 * each device and opens its session. getSession picks a session whose status is FINE, either the
 * first in the list or the next in a shared rotation, depending on poolType. Its overload skips a
 * given session so a caller can fail over. getDelSessions removes sessions marked DEL. Every
 * method that changes or picks from the list locks on the list itself.
 */
package com.quatetix.impl.device.hsm.socket;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.bean.config.Profile;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.hsm.socket.bean.HsmInfoPool;
import com.quatetix.impl.device.log.QuatetixLog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 密码机连接池的一个实现类
 *
 */
public class HSMPool {
	//连接池中的密码机
	private ArrayList<HSMSession> groups = new ArrayList<HSMSession>();
	
	//日志对象的一个实例
	private Logger logger =null;
		
	//连接池的一个实例
	private static volatile HSMPool instance = null;
	
	//标识是否连接密码机
	private boolean initialize = false;
	
	//连接池的类型
	private int poolType = 0;
		
	//連接池的一個下標
	private int index = 0;
	
	/**
	 * 返回连接池的单实例
	 * @return HSMPool实例对象
	 */
	public static HSMPool getPool(){		
		// The check outside the lock avoids locking on every call. The volatile field lets the
		// second check, inside the lock, see a pool built by another thread.
		if(instance == null){
			synchronized(HSMPool.class){
				if(instance == null){
					instance = new HSMPool();					
				}
			}
		}
		return instance;
	}
	
	/**初始化连接池
	 * 连接池的中的密码机的个数
	 * @throws CryptoException
	 */
	public synchronized void initialize(Profile profile) throws CryptoException{
		if(!initialize){

			HsmInfoPool infoPool = profile.getServer();
			logger = QuatetixLog.getLog();
		
			poolType = profile.getConnectPoolType() ;
			
			int connectTimeout = profile.getConnectTimeout();
			int poolSize = profile.getConnectPoolSize();
			int serviceTimeout = profile.getServiceTimeout();
			// Each device gets the profile-wide timeouts and pool size before its session opens.
			// Any device that fails to open aborts initialization with a CryptoException; a retry
			// skips the devices already opened.
			for(HSMInfo info:infoPool.getHsmInfos()){
				info.setConnectTimeout(connectTimeout);
				info.setPoolSize(poolSize);
				info.setServiceTimeout(serviceTimeout);
				try{
					HSMSession session = new HSMSession(info);
					// contains relies on HSMSession.equals, which compares HSMInfo, so two profile
					// entries with equal connection info open only one session.
					if(groups.contains(session))
						continue;
					session.openSession();
					groups.add(session);
				}catch(CryptoException ex){
					logger.log(Level.SEVERE,"连接密码机"+info.getIp()+"失败.");
					throw new CryptoException("连接密码机"+info.getIp()+"失败.");
				}
			}
			// The flag is set before the empty check. With no devices configured, the first call
			// throws and later calls return without error.
			initialize = true;
			if(groups.size() == 0){
				String msg = "initialize:没有可用的密码设备.";
				logger.log(Level.SEVERE, msg);
				throw new CryptoException(msg);
			}
		}
	}
	
	/**从连接池中获得一个密码机分组：
	 * 当连接池是轮询模式时，返回池中下一个可用密码机分组； 
	 * 当连接池是尝试模式时，返回池中第一个可用密码机分组；
	 * 池中所有密码机都不可用时抛出CryptoException
	 * @return HSMSession  密码机分组
	 */
	public HSMSession getSession() throws CryptoException{
		synchronized(groups){
			HSMSession tmpGroup = null;
			//尝试模式
			if(poolType == 0){
				for(int i=0 ;i < groups.size();i++)
					if(groups.get(i).getHsmStatus() == GlobalData.HSM_STATUS_FINE ){
						tmpGroup = groups.get(i);
						break;
					}	
			}
			//轮询模式
			else{
				for(int i = 0;i < groups.size();i++){
					// The modulo keeps index in range even after getDelSessions shrinks the list.
					// Example with three sessions: index 1, session 1 BAD, session 2 FINE. Session
					// 2 is returned and index becomes 3, so the next call starts at 0. Each
					// session is checked at most once per call.
					index %= groups.size();
					if(groups.get(index).getHsmStatus() == GlobalData.HSM_STATUS_FINE ){
						tmpGroup = groups.get(index);
						index ++;
						break;
					}
					index ++;
				}
			}
			if(tmpGroup == null ){
				throw new CryptoException("所有密码机都处于异常状态，请修复密码机后再试.");
			}
			return tmpGroup;
		}
	}
	
	/**从连接池中获得一个与前次不同的密码机分组
	 * 当连接池是轮询模式时，返回池中下一个可用密码机分组
	 * 当连接池是尝试模式时，返回池中第一个可用密码机分组
	 * 除前次密码机外没有可用的密码机时抛出CryptoException
	 * @param firstSession HSMSession
	 * @return HSMSession 密码机分组
	 */
	public HSMSession getSession(HSMSession firstSession) throws CryptoException{
		synchronized(groups){
			HSMSession tmpGroup = null;
			// indexOf uses equals and returns -1 when firstSession is not in the pool, in which
			// case no session is excluded.
			int firstIndex = groups.indexOf(firstSession);
			//尝试模式
			if(poolType == 0){
				for(int i=0;i < groups.size();i ++)
					if(i != firstIndex && groups.get(i).getHsmStatus() == GlobalData.HSM_STATUS_FINE ){
						tmpGroup = groups.get(i);
						break;
					}	
			}else{
				for(int i = 0;i < groups.size();i++){
					index %= groups.size();
					// With one session that is also firstSession, nothing qualifies and the
					// exception below is thrown.
					if(index != firstIndex && groups.get(index).getHsmStatus() == GlobalData.HSM_STATUS_FINE ){
						tmpGroup = groups.get(index);
						index ++;
						break;
					}
					index ++;
				}
			}
			if(tmpGroup == null ){
				//只连接一台密码机的情况
				throw new CryptoException("所有密码机都处于异常状态，请修复密码机后再试.");
			}
			return tmpGroup;
		}
	}
	
	/**添加新密码机时
	 * 如果连接池中存在该密码机分组对象
	 * 则不添加(判断依据为密码机分组的equals方法) 
	 * @param session 密码机分组
	 */
	public void addSession(HSMSession session) throws CryptoException{
		if( session == null ){
			throw new CryptoException("HSMPool.hasSession:session can not be null");
		}else{
			synchronized(groups){
				if(groups.contains(session)){
					logger.warning("HSMPool already contain this session");
					return;
				}else{
					groups.add(session);
				}
			}
		}	
	}

	/**获得已经取消的密码机分组，并从连接池中删除   
	 * 密码机分组已取消的定义：密码机分组的状态为3
	 * @return ArrayList 已经取消的密码机列表
	 */
	public ArrayList<HSMSession> getDelSessions(){
		synchronized(groups){
			ArrayList<HSMSession> delSessions = new ArrayList<HSMSession>();
			for(int i=0 ;i < groups.size();i++){
				if(groups.get(i).getHsmStatus() == GlobalData.HSM_STATUS_DEL ){
					// Removal does not adjust the rotation index; the modulo in getSession brings
					// it back into range.
					delSessions.add(groups.remove(i));
					// 删除后下一个元素移到当前下标
					i--;
				}
			}	
			return delSessions;
			
		}
	}
	
	/**获得连接池中的所有密码机分组
	 * @return ArrayList
	 */
	 public ArrayList<HSMSession> getAllSessions(){
		// Returns the live list, not a copy. Other methods change it while holding its lock, so a
		// caller iterating it should hold the same lock.
		return groups;
	}
}
