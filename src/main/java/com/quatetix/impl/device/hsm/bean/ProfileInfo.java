/*
 * Reads an ini-style configuration file into settings for connecting to a set of HSM servers, and
 * sets up the shared logger on the way. loadConfig drives everything: it calls getValue once per
 * setting, and each call reopens and rescans the file. It configures logging first so that every
 * later step can log. It then fills the log, device, server-list, timeout, pool-size and key-index
 * fields, using GlobalData defaults for missing keys. The getters expose the result, and getServer
 * hands out the live list, not a copy.
 */
package com.quatetix.impl.device.hsm.bean;

import com.quatetix.impl.device.bean.GlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ProfileInfo {
	
	/**
	 * 100 MiB (100 × 1024 × 1024 bytes) per log file; together with LOGCOUNT this bounds the
	 * rotating handler at ten such files.
	 */
	public static final int LOGSIZE = 104857600;
	public static final int LOGCOUNT = 10;
	
	
	
	private Logger log = null;
	private int serviceMode;
	private int errorLogLevel;
	private String errorLogFile;
	private int errorLogMaxSize;
	private int errorLogFileCount;
	private int connectTimeout;
	private int serviceTimeout;
	private int connectPoolSize;
	private int keyIndex = 0;
	private String device;
	
	public String getDevice() {
		return this.device;
	}
	

	public int getKeyIndex() {
		return this.keyIndex;
	}


	/**
	 * loadConfig appends to this list and never clears it, so calling loadConfig twice on the same
	 * object lists each server twice.
	 */
	private ArrayList<ServerInfo> server = new ArrayList();
	
	public int getConnectPoolSize() {
		return this.connectPoolSize;
	}
	public void setConnectPoolSize(int connectPoolSize) {
		this.connectPoolSize = connectPoolSize;
	}
	
	public int getConnectTimeout() {
		return this.connectTimeout;
	}
	public void setConnetTimeout(int ct) {
		this.connectTimeout = ct;
	}	
	
	public String getErrorLogFile() {
		return this.errorLogFile;
	}
	public void setErrorLogFile(String errorLogFile) {
		this.errorLogFile = errorLogFile;
	}
	
	public int getErrorLogLevel() {
		return this.errorLogLevel;
	}
	public void setErrorLogLevel(int errorLogLevel) {
		this.errorLogLevel = errorLogLevel;
	}
	
	public int getErrorLogMaxSize() {
		return this.errorLogMaxSize;
	}
	public void setErrorLogMaxSize(int errorLogMaxSize) {
		this.errorLogMaxSize = errorLogMaxSize;
	}
	
	public ArrayList<ServerInfo> getServer() {
		return this.server;
	}
	public void setServer(ArrayList<ServerInfo> server) {
		this.server = server;
	}
	
	public int getServiceMode() {
		return this.serviceMode;
	}
	public void setServiceMode(int serviceMode) {
		this.serviceMode = serviceMode;
	}
	
	public int getServiceTimeout() {
		return this.serviceTimeout;
	}
	public void setServiceTimeout(int serviceTimeout) {
		this.serviceTimeout = serviceTimeout;
	}
	
	/**
	 * Returns false on the first non-numeric level, maxsize, filecount, timeout, pool-size or
	 * key-index value, leaving the fields read before it already set. A bad HSM port only drops
	 * that one server. GlobalData.log must already be set, because every step logs through it.
	 */
	public boolean loadConfig(String filePath) {
		String value;
		log = GlobalData.log;
		value = getValue(filePath, "ErrorLog", "logfile");
		// A file handler is attached only when the shared logger has none yet, so later loads keep
		// the first log destination and do not stack handlers.
		if (log.getHandlers().length <= 0) {
			if (value == null) {
				this.errorLogFile = GlobalData.LOG_DEFAULT_NAME;
				File file = new File(GlobalData.LOG_DEFAULT_DIR + "/SwxaLog");
				file.mkdir();
				FileHandler fh = null;
				try {
					// The handler always uses LOGSIZE and LOGCOUNT and appends to existing files;
					// the maxsize and filecount values read below are stored but not passed to it.
					fh = new FileHandler(GlobalData.LOG_DEFAULT_DIR + "/SwxaLog/" + this.errorLogFile, LOGSIZE, LOGCOUNT, true);
				} catch (SecurityException e) {
				} catch (IOException e) {
				}
				// Without a log file the load goes on, logging to the console only.
				if (fh != null) {
					fh.setFormatter(new SimpleFormatter());  
					log.addHandler(fh);
				}
				log.log(Level.INFO, "[ErrorLog] : logfile default");
			} else {
				this.errorLogFile = value;
				// A relative logfile name is resolved against a SwxaLog folder beside the
				// configuration file; an absolute name is used as written.
				File file = new File(getParentPath(filePath) + "/SwxaLog");
				file.mkdir();
				FileHandler fh = null;
				try {
					if (isFullPath(this.errorLogFile)) {
						fh = new FileHandler(this.errorLogFile, LOGSIZE,
								LOGCOUNT, true);
					} else {
						fh = new FileHandler(
								getParentPath(filePath) + "/SwxaLog/"
										+ this.errorLogFile, LOGSIZE, LOGCOUNT,
								true);
					}
				} catch (SecurityException e) {
				} catch (IOException e) {
				}
				if (fh != null) {
					fh.setFormatter(new SimpleFormatter());
					log.addHandler(fh);
				}
			}
		}
		
		value = getValue(filePath, "ErrorLog", "level");
		if (value == null) {
			this.errorLogLevel = GlobalData.LOG_DEFAULT_LEVEL;
			// The default level number goes through the same 0–8 mapping as a configured one.
			log.setLevel(toLevel(this.errorLogLevel));
			log.log(Level.INFO, "[ErrorLog] : level default");
		} else {
			try {
				this.errorLogLevel = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[ErrorLog] : level isn't number");
				return false;
			}
			
			log.log(Level.INFO, "[ErrorLog] : level " + value);
			
			// A number outside 0–8 maps to null, and Logger.setLevel(null) makes the logger
			// inherit its parent's level.
			log.setLevel(toLevel(this.errorLogLevel));
		} 
		
		this.device = getValue(filePath, "Device", "device");
		if (this.device == null) {
			this.device = "hsm";
			log.log(Level.INFO, "[Device] : device default");
		}
		
		value = getValue(filePath, "ErrorLog", "maxsize");
		if (value == null) {
			this.errorLogMaxSize = GlobalData.LOG_DEFAULT_MAXSIZE;
			log.log(Level.INFO, "[ErrorLog] : maxsize default");
		} else {
			try {
				this.errorLogMaxSize = Integer.parseInt(value);
				// Larger sizes are clamped, e.g. a maxsize above LOG_DEFAULT_MAXSIZE becomes
				// LOG_DEFAULT_MAXSIZE; the log line after it still prints the raw value.
				if (this.errorLogMaxSize > GlobalData.LOG_DEFAULT_MAXSIZE) {
					this.errorLogMaxSize = GlobalData.LOG_DEFAULT_MAXSIZE;
					log.log(Level.INFO, "[ErrorLog] : maxsize too big");
				}
				log.log(Level.INFO, "[ErrorLog] : maxsize " + value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[ErrorLog] : maxsize isn't number");
				return false;
			}
		}
		
		value = getValue(filePath, "ErrorLog", "filecount");
		if (value == null) {
			this.errorLogFileCount = GlobalData.LOG_DEFAULT_FILECOUNT;
			log.log(Level.INFO, "[ErrorLog] : filecount default");
		} else {
			try {
				this.errorLogFileCount = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[ErrorLog] : filecount isn't number");
				return false;
			}
			
			log.log(Level.INFO, "[ErrorLog] : filecount " + value);
		}
		
		// Sections HSM1 to HSM{MAX_HSM_COUNT} are each probed, so gaps are allowed: a file with
		// only [HSM2] still yields one server.
		for (int i = 1; i <= GlobalData.MAX_HSM_COUNT; ++i) {
			String item = "HSM" + i;
			String ip = getValue(filePath, item, "ip");
			if (ip == null) {
				log.log(Level.INFO, "[" + item + "] : ip not found");
			} else {
				String passwd = getValue(filePath, item, "passwd");
				if (passwd == null) {
					log.log(Level.INFO, "[" + item + "] : passwd default");
					passwd = GlobalData.DEFALUT_CONN_PASSWORD;
				}
				
				value = getValue(filePath, item, "port");
				int port;
				
				if (value == null) {
					log.log(Level.INFO, "[" + item + "] : port default");
					port = GlobalData.DEFAULT_CONN_PORT;
				} else {
					port = -1;
					try {
						port = Integer.parseInt(value);
					} catch (Exception e) {
						log.log(Level.SEVERE, "[" + item + "] : port isn't number");
						continue;
					}
				}
				// A server is added only when its ip is present; passwd and port fall back to
				// GlobalData defaults.
				ServerInfo serverInfo = new ServerInfo();
				serverInfo.setsServerAddr(ip);
				serverInfo.setsConnectPwd(passwd);
				serverInfo.setnServerPort(port);
				this.server.add(serverInfo);
			}
		}
		
		value = getValue(filePath, "Timeout", "connect");
		if (value == null) {
			log.log(Level.INFO, "[Timeout] : connect default");
			connectTimeout = GlobalData.DEFAULT_CONNECT_TIMEOUT;
		} else {
			int t = -1;
			try {
				t = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[Timeout] : connect isn't number");
				return false;
			}
			log.log(Level.INFO, "[ErrorLog] : connect " + value);
			connectTimeout = t;
		}
		
		value = getValue(filePath, "Timeout", "service");
		if (value == null) {
			log.log(Level.INFO, "[Timeout] : service default");
			serviceTimeout = GlobalData.DEFAULT_SERVICE_TIMEOUT;
		} else {
			int t = -1;
			try {
				t = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[Timeout] : service isn't number");
				return false;
			}
			log.log(Level.INFO, "[ErrorLog] : service " + value);
			serviceTimeout = t;
		}
		
		value = getValue(filePath, "ConnectionPool", "poolsize");
		if (value == null) {
			log.log(Level.INFO, "[ConnectionPool] : poolsize default");
			connectPoolSize = GlobalData.DEFAULT_CONNECT_POOLSIZE;
		} else {
			int t = -1;
			try {
				t = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[ConnectionPool] : poolsize isn't number");
				return false;
			}
			log.log(Level.INFO, "[ErrorLog] : poolsize " + value);
			this.connectPoolSize = t;
		}
		
		value = getValue(filePath, "KeyIndex", "keyindex");
		if (value == null) {
			log.log(Level.INFO, "[KeyIndex] : keyindex default");
			this.keyIndex = 0;
		} else {
			int t = -1;
			try {
				t = Integer.parseInt(value);
			} catch (Exception e) {
				log.log(Level.SEVERE, "[KeyIndex] : keyindex isn't number");
				return false;
			}
			log.log(Level.INFO, "[ErrorLog] : keyindex " + value);
			// Only 0 to 50 is accepted; anything else is replaced with 0 and logged as SEVERE
			// without failing the load.
			if (t > 50 || t < 0) {
				this.keyIndex = 0;
				log.log(Level.SEVERE, "[KeyIndex] : keyindex[" + keyIndex + "] isn't error");
			} else {
				this.keyIndex = t;
			}
		}
		
		return true;
	}
	
	/**
	 * Always returns false and writes nothing.
	 */
	public boolean saveConfig() {
		return false;
	}
	
	// Looks up key inside the [item] section of an ini-style file; returns null if absent
	private String getValue(String filePath, String item, String key) {
		String str = null;
		String temp = "[" + item + "]";
		item = temp;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath)))) {
			String line = null;

			boolean flag = false;
			while ((line = br.readLine()) != null) {
				if (line.isEmpty() || line.charAt(0) == '#')
					continue;
				// Matching is case-insensitive; the returned value keeps its case.
				String lower = line.toLowerCase();
				if (lower.contains(item.toLowerCase())) {
					flag = true;
				} else if (flag && lower.contains(key.toLowerCase())) {
					str = line.substring(line.indexOf("=") + 1);
					str = str.trim();
					break;
				} else if (flag && lower.contains("[")) {
					break;
				}
			}
		} catch (FileNotFoundException e) {
			log.log(Level.SEVERE, "ConfigFileNotFound : " + filePath);
			return null;
		} catch (IOException e) {
			log.log(Level.SEVERE, "IOException");
			return null;
		}
		// Logged at CONFIG, so lookups appear only when the level is 4 or higher.
		log.config("[" + key + "=" + str + "]");

		return str;
	}
	
	/**
	 * Maps 0–8 from OFF up to ALL in java.util.logging order; any other number yields null.
	 */
	private Level toLevel(int n) {
		Level level = null;
		switch (n) {
		case 0: {
			level = Level.OFF;
			break;
		}
		case 1: {
			level = Level.SEVERE;
			break;
		}
		case 2: {
			level = Level.WARNING;
			break;
		}
		case 3: {
			level = Level.INFO;
			break;
		}
		case 4: {
			level = Level.CONFIG;
			break;
		}
		case 5: {
			level = Level.FINE;
			break;
		}
		case 6: {
			level = Level.FINER;
			break;
		}
		case 7: {
			level = Level.FINEST;
			break;
		}
		case 8: {
			level = Level.ALL;
			break;
		}
		}
		return level;
	}
	
	/**
	 * The config path is made absolute first, so a bare file name like "swsds.ini" still has a
	 * parent directory.
	 */
	private String getParentPath(String filePath) {
		File f = new File(filePath).getAbsoluteFile();
		return f.getParent();
	}
	
	/**
	 * True for a leading '/' or a drive prefix such as "C:\", whose second and third characters
	 * are ":\".
	 */
	private boolean isFullPath(String filePath) {
		if (filePath.startsWith("/")) {
			return true;
		}
		String tmp = filePath.isEmpty() ? filePath : filePath.substring(1);
		if (tmp.startsWith(":\\")) {
			return true;
		}
		if (tmp.startsWith(":\\")) {
			return true;
		}
		return false;
	}
}
