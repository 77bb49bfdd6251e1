/*
 * Loads the configuration once and starts the shared HSMPool with it, guarded by double-checked
 * locking on the class object. initDevice finds the config path, parses it into a Profile, then
 * initializes the pool, and only after the pool starts is the flag set, so a failed attempt lets a
 * later call try again. Every failure, including a missing path or parse errors rewrapped as
 * RuntimeException, reaches the caller as ParamException.
 */
package com.quatetix.impl.device;

import com.quatetix.impl.device.bean.config.ParseConfigException;
import com.quatetix.impl.device.bean.config.Profile;
import com.quatetix.impl.device.crypto.IDevice;
import com.quatetix.impl.device.crypto.ParamException;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.hsm.exception.HsmInfoException;
import com.quatetix.impl.device.hsm.socket.HSMPool;
import com.quatetix.impl.device.log.LogException;

public class DeviceFactory {

	private static IDevice device;

	// Set once the pool has started, so later calls do not load the config again.
	private static volatile boolean initialized = false;

	/**
	 * 密码机初始化
	 * @throws ParamException 密码机初始化失败
	 */
	public static void initDevice( ) throws ParamException {
	
			// The unlocked check lets calls after a successful start return without taking the
			// lock; the flag is volatile so its write is seen by these readers.
			if (device == null && !initialized) {
				synchronized (DeviceFactory.class) {
					if (device == null && !initialized) {
						try {
							String path = Profile.findCoinfigFilePath();
							if (path == null) {
								throw new CryptoException("没有找到配置文件");
							}
							Profile profile = new Profile();
							try {
								profile.loadConfig(path);
							} catch (ParseConfigException e) {
								throw new RuntimeException(e.getMessage());
							} catch (HsmInfoException e) {
								throw new RuntimeException(e.getMessage());
							} catch (LogException e) {
								throw new RuntimeException(e.getMessage());
							}
							HSMPool pool = HSMPool.getPool();
							pool.initialize(profile);
							initialized = true;
						} catch (Exception e) {
							// The message is built from the caught exception's toString, so it
							// carries the inner message text.
							throw new ParamException("密码机初始化失败: "+e);
						}
					}
				}
			}
	
	}


}
