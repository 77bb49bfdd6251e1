/*
 * Loads driver settings from an INI-style file into a shared Profile object. findCoinfigFilePath
 * picks the file path and records it in the static filePath. getInstance supplies the single
 * object, and loadConfig must then be called to fill its fields from sections such as ErrorLog,
 * Device, HSM1 to HSM10, Timeout and ConnectionPool. Each setting is read through getValue, which
 * reopens and scans the file for every key, and a key that is absent falls back to a default
 * constant.
 */
package com.quatetix.impl.device.bean.config;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.hsm.exception.HsmInfoException;
import com.quatetix.impl.device.hsm.socket.bean.HSMInfo;
import com.quatetix.impl.device.hsm.socket.bean.HsmInfoPool;
import com.quatetix.impl.device.log.LogException;
import com.quatetix.impl.device.log.QuatetixLog;
import com.quatetix.impl.device.util.JarUtil;
import com.quatetix.impl.device.util.StringEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 配置文件
 *
 */

public class Profile {
	
    
    /**
     * These defaults are public and not final, so other code can change them before loadConfig
     * runs; MAX_HSM_COUNT sets how many HSMn sections are tried.
     */
    public static int     DEFAULT_LOG_SIZE            = 0x6400000;
    public static int     DEFAULT_LOG_COUNT           = 10;
    public static int     MAX_HSM_COUNT               = 10;
    public static int     DEFAULT_CONN_PORT           = 8008;
    public static String  DEFAULT_CONN_PASSWORD       = "11111111";

    
	public static final String WIN_DEFAULT_DIR = "c:\\windows\\system32\\drivers\\etc\\";
	public static final String UNIX_DEFAULT_DIR = "/etc/";
	public static final String DEFAULT_INI_FILE = "/swsds.ini";
	public static final String DEFAULT_LOG_DIR = "/SwxaLog"; //日志目录
	public static final String DEFAULT_LOG_FILE = "/swsds.log"; //默认的日志文件名
	public static final int DEFAULT_LOG_LEVEL     = 1;  //默认日志级别:1 
	public static final int DEFAULT_CONNECT_TIMEOUT = 30; //默认连接超时时间
	public static final int DEFAULT_SERVICE_TIMEOUT = 30; //默认服务超时时间
	public static final int DEFAULT_CONNECT_POOLSIZE = 10; //默认最大连接（对）数
	
	
	public static final String HSMM = "HSMM";
	public static final String CARD = "CARD";
	public static final String SOFT = "SOFT";
	public static final String DEFAULT_DEV_NAME = CARD;
	
	public static String filePath = null;
	
	
	/**
	 * Taken from QuatetixLog at the start of loadConfig, so the getters work without it but
	 * loadConfig must run before anything is logged.
	 */
	private Logger logger = null;
	private int connect = 0; //连接hsm超时
	private int service = 0; //服务超时
	private int poolsize = 0; //连接池大小（对）
	private int deviceType = 0; //设备类型 
	private HsmInfoPool server = new HsmInfoPool(10);
	/**
	 * Keeps its last value when pooltype is missing: it starts at 1, but a reload without the key
	 * keeps what an earlier load set.
	 */
	private int poolType = 1;
	

	public int getConnectTimeout() {
		return connect;
	}
	public int getServiceTimeout() {
		return service;
	}
	public int getConnectPoolSize() {
		return poolsize;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public HsmInfoPool getServer() {
		return server;
	}	
	
	public int getConnectPoolType() {
		return poolType;
	}	
	

   /** 
    * 依次在用户目录、当前目录、jar所在目录和系统默认目录中查找配置文件
    */
   public static String findCoinfigFilePath(){
	   String osName =null;
	    // Tries four places in turn: user home /etc, then the current directory, then the jar's
	    // directory. The fourth is the OS default directory, which is returned without checking
	    // that the file exists.
	    String path = System.getProperty("user.home")+"/etc"+DEFAULT_INI_FILE;
	    File tmpFile = new File(path);
	    if (tmpFile.exists()) {
	    	filePath = path;
	        return path;
	    }
	    else{
	    	path= "./"+DEFAULT_INI_FILE;
	    	tmpFile = new File(path);
	    	if(tmpFile.exists()) {
	    		filePath = path;
	            return path;
	        }
	    	else{
	    		JarUtil ju = new JarUtil(JarUtil.class);
	    		path= ju.getJarPath() +"/" +DEFAULT_INI_FILE;
	    		tmpFile = new File(path);
	    		if(tmpFile.exists()) {
	    			filePath = path;
		            return path;
		        }
	    		else{
	    			// Stays null for an OS name that starts with neither windows, linux nor aix,
	    			// so filePath and the result are null.
	    			path= null;
	    			osName = System.getProperty("os.name").toLowerCase();
	    			if (osName.startsWith("windows")) {
	    				path = WIN_DEFAULT_DIR +DEFAULT_INI_FILE;
	    			}
	    			else if (osName.startsWith("linux") || osName.startsWith("aix")){
	    				path= UNIX_DEFAULT_DIR +DEFAULT_INI_FILE;
					}
	    			filePath = path;
	    			return path;
				}
	    	}
	    	
	    }
	    
	}
    
	//提供一个Profile的实例.
	private static volatile Profile profile = null;
	
	
	/**
	 * Double-checked locking: the volatile field lets threads skip the lock once the object
	 * exists. The object comes back empty until loadConfig is called.
	 */
	public static Profile getInstance(){
		if(profile == null){
			synchronized(Profile.class){
				if(profile == null){
					profile = new Profile();
				}
			}
		}
		return profile;
	}
	
   
    /**
         * 从指定文件中读取配置信息到内存
     * 
     * @param strFile //配置文件名称
     * @throws ParseConfigException 
     * @throws HsmInfoException 
     * @throws LogException 
     */
	public void loadConfig(String strFile) 
			throws ParseConfigException, HsmInfoException, LogException{
		
		
		int port;
		String ip, passwd, value, item;
		// Clears HSM entries from any earlier load so a reload does not duplicate them; the other
		// fields are simply overwritten.
		server.clear();
		logger = QuatetixLog.getLog();
		
		/* [ErrorLog] */
		//logfile
		String logfile = getValue(strFile, "ErrorLog", "logfile");
		String level = getValue(strFile, "ErrorLog", "level");
		// The log is set up before any setting below is logged, with the log count and size always
		// taken from the default constants.
		QuatetixLog.initLog(strFile, logfile, String.valueOf(DEFAULT_LOG_COUNT), String.valueOf(DEFAULT_LOG_SIZE), level);
		
		/* [Device] */
		value = getValue(strFile, "Device", "device");
		if(value == null) {
			value = DEFAULT_DEV_NAME;	
			logger.log(Level.INFO, "[Device] : device = " +DEFAULT_DEV_NAME +"[default]");
		}
		// Device names match in any case: "card" becomes 1, the GlobalData.DEVICE_HSM name becomes
		// 2, "soft" becomes 3, and anything else stops loading with an exception.
		if( CARD.equalsIgnoreCase(value)){
			deviceType = 1;
		}else if( GlobalData.DEVICE_HSM.equalsIgnoreCase(value)){ 
			deviceType = 2;
		}
		else if( SOFT.equalsIgnoreCase(value)){
			deviceType = 3;
		}
		else{
			logger.log(Level.SEVERE, "[Device] : device = " + value + " not support");
			throw new ParseConfigException("[Device] : device = " + value + " not support");
		}		

		logger.log(Level.INFO, "[Device] : device = "+value);	
		

		/* [HSMx] */
		for(int i = 1; i <= MAX_HSM_COUNT; i++) {
			item = "HSM" +i;

			ip = getValue(strFile, item, "ip");
			if(ip == null) {
				logger.log(Level.CONFIG, "[" +item +"] : ip not found");
				continue;
			}
			logger.info("[" +item +"] : ip = "+ip );	//ip
			
			passwd = getValue(strFile, item, "passwd");
			if(passwd == null) {
				passwd = DEFAULT_CONN_PASSWORD;		
				logger.info("[" +item +"] : passwd = ******[default]");	//passwd
			}
			else{
				logger.info("[" +item +"] : passwd = ******");	//passwd
			}
			
			value = getValue(strFile, item, "port");
			if(value == null) {
				port = DEFAULT_CONN_PORT;		
				logger.info("[" +item +"] : port = " +port +"[default]");	//port
			}
			else{
				// The -1 is never kept, because a failed parse throws before the value is used.
				port = -1;
				try{
					port = Integer.parseInt(value);
				}
				catch(Exception e){
					logger.log(Level.SEVERE, "[" +item +"] : port isn't number");
					throw new ParseConfigException("[" +item +"] : port isn't number");
				}
					
				logger.info("[" +item +"] : port = " + port );	//port
			}
			// The entry uses the section name, such as "HSM1", as its name.
			HSMInfo info = new HSMInfo(item, ip, passwd, port, 10, 10, 10);
			
			server.addHsmInfo(info);
		}
		
		/* [Timeout] */
		value = getValue(strFile, "Timeout", "connect");
		// Each numeric setting follows the same steps: an absent key takes the default, such as 30
		// for connect, and text that is not an integer throws ParseConfigException.
		if(value == null) {
			connect = DEFAULT_CONNECT_TIMEOUT;		
			logger.info("[Timeout] : connect = " +connect +"[default]");	//connect	
		}
		else{
			try{
				connect = Integer.parseInt(value);
			}
			catch(Exception e){
				logger.log(Level.SEVERE, "[Timeout] : connect isn't number");
				throw new ParseConfigException("[Timeout] : connect isn't number");
			}
			logger.info("[Timeout] : connect = " + connect);	//connect
		}
		
		//service
		value = getValue(strFile, "Timeout", "service");
		if(value == null) {
			service = DEFAULT_SERVICE_TIMEOUT;		
			logger.info("[Timeout] : service = " +service +"[default]");	//service	
		}
		else{
			try{
				service = Integer.parseInt(value);
			}
			catch(Exception e){
				logger.log(Level.SEVERE, "[Timeout] : service isn't number");
				throw new ParseConfigException("[Timeout] : service isn't number");
			}
			logger.info("[Timeout] : service = " +service);	//service
		}
		
		/* [ConnectionPool] */
		//poolsize
		value = getValue(strFile, "ConnectionPool", "poolsize");
		if(value == null) {
			poolsize = DEFAULT_CONNECT_POOLSIZE;		
			logger.info("[ConnectionPool] : poolsize = " +poolsize +"[default]");
		}
		else{
			try{
				poolsize = Integer.parseInt(value);
			}
			catch(Exception e){
				logger.log(Level.SEVERE, "[ConnectionPool] : poolsize isn't number");
				throw new ParseConfigException("[ConnectionPool] : poolsize isn't number");
			}
			logger.info("[ConnectionPool] : poolsize = " + poolsize);	//connection pool
		}	
		
		
		//poolType
		value = getValue(strFile, "ConnectionPool", "pooltype");
		if(value == null) {
			logger.info("[ConnectionPool] : pooltype = " +poolType +"[default]");
		}
		else{
			try{
				poolType = Integer.parseInt(value);
			}
			catch(Exception e){
				logger.log(Level.SEVERE, "[ConnectionPool] : poolType isn't number");
				throw new ParseConfigException("[ConnectionPool] : poolType isn't number");
			}
			logger.info("[ConnectionPool] : poolType = " + poolType);	//connection pool
		}
	}
	
	
	
	/**
	 * Returns null when the file cannot be opened or read, or when the key is not found. Section
	 * and key match in any case, and values keep theirs, so "Passwd=AbC" yields "AbC".
	 */
	private String getValue(String strFile, String item, String key) {
		String str = null;
		
	    // Brackets are added so a section name such as "Device" is matched against the header line
	    // "[Device]".
	    item = "[" +item +"]";

		// If the file cannot be opened or read, every key comes back null and loadConfig uses its
		// defaults.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(strFile)))) {
			  String line;
			  StringEx strex = null;
			  for (boolean findItem = false; (line = br.readLine()) != null;) 
			  {
				  if (line.trim().equals(""))
					  continue;
				  strex = new StringEx(line);
				  // Only lines whose first character is '#' count as comments; a line indented
				  // before '#' is examined like any other.
				  if (line.charAt(0) == '#') {
					  continue;
				  }
				  
				  // The header test runs before the key test, so the header line itself is never
				  // read as a value.
				  if(strex.contains(item.toLowerCase())){
					  findItem = true;
					  continue; 
				  }
				  
				  if (findItem && strex.contains(key.toLowerCase())) {
					  // The value is the text after the first '='. A line with no '=' gives
					  // indexOf -1, so the whole trimmed line is returned.
					  str =line.substring(line.indexOf("=") + 1);
					  str =str.trim();
					  break;
				  }
				  else if (findItem && strex.contains("[")) {
			            break;
			        }
			  }
			  return str;
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
		
		return null;
	}
	
	 /**
	  * Loads ./crypto.ini into a fresh object that is not the shared one, and prints true only if
	  * loading raised no exception.
	  */
	 public static void main(String[] args) throws ParseConfigException, HsmInfoException, LogException {
		  Profile profile = new Profile();
		  profile.loadConfig("./crypto.ini");
		  System.out.println(true);
	  }
}
