/*
 * Sets up a shared java.util.logging logger that writes rotating files. initLog parses count, size
 * and level from strings and resolves a relative log path under a SwxaLog folder beside the config
 * file. It then creates missing directories with createLogDir and attaches a FileHandler with the
 * chosen level.
 */
package com.quatetix.impl.device.log;

import com.quatetix.impl.device.util.StringEx;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class QuatetixLog {

	public static final Logger logger;
	static{
		logger=Logger.getLogger("SWSDS");
	}
	
	public static Logger getLog(){
		return logger;
	}
	
	public static void initLog(String initFilePath,String logPath,String logCount,
			String logSize,String logLevel) throws LogException {
		// The handler count is the only init flag, so any later call returns here without applying
		// its new settings.
		if(logger.getHandlers().length>0){
			logger.info("QuatetixLog has inited ,do nothing return");
			return;
		}
		
		FileHandler fh = null;

		int iLogCount = 10;
		int iLogSize = 100 * 1024 * 1024; // 最大100M
		int iLogLevel = 1; // 默认为SEVERE
		
		if(initFilePath == null){
			throw new LogException("配置文件路径为空");
		}
		
		if(logPath == null){
			logPath = "swsds.log";			
		}
		
		// A non-numeric value stops parsing and leaves the rest at their defaults; if logCount is
		// "x", logSize and logLevel are not read even when valid.
		try {
			if(logCount != null && !"".equals(logCount)){
				iLogCount = Integer.valueOf(logCount);
			}
			
			if(logSize != null && !"".equals(logSize)){
				iLogSize = Integer.valueOf(logSize);
			}
			
			if(logLevel != null && !"".equals(logLevel)){
				iLogLevel = Integer.valueOf(logLevel);
			}			
		} catch (Exception e) {
		} 
		
		if(!isFullPath(logPath)){
			File tmpFile = new File(initFilePath).getAbsoluteFile();	
			// With config /opt/app/swsds.ini and logPath "swsds.log", this gives
			// /opt/app/SwxaLog/swsds.log.
			logPath = tmpFile.getParent() + "/SwxaLog/" + logPath;
		}
		// createLogDir uses count as its recursion depth, so it must start from zero.
		count = 0;
		createLogDir(logPath);
		
		if (!new File(logPath).getParentFile().exists()) {
			throw new LogException("创建日志目录失败，请检查根目录是否存在");
		}
		
		try {
			fh = new FileHandler(logPath, iLogSize, iLogCount, true); 
		} catch (Exception e) {
			throw new LogException(e.getMessage());
		}
        fh.setFormatter(new SimpleFormatter());
        logger.addHandler(fh);
        logger.setLevel(toLevel(iLogLevel));
        
	}
	
	/**
	 * A path counts as absolute only if it starts with "/" or has a drive letter followed by ":\",
	 * as in "D:\Log"; "D:/Log" is treated as relative.
	 */
	private static boolean isFullPath(String filePath){
		StringEx path = new StringEx(filePath);
		if(path.startsWith("/")){
			return true;
		}
		
		if(path.contains(":\\")){
			if(path.substring(1).startsWith(":\\"))return true;			
		}
		
		return false;
	}
	
	private static int count = 0;
	/**
	 * 递归创建路径
	 */
	private static void createLogDir(String path) throws LogException{
		if (count > 5) {
			throw new LogException("递归创建日志目录深度不能超过5");
		}

		File file = new File(path);

		// Climbs from parent to parent until an existing directory is found, then creates each
		// missing one on the way back down. More than five missing path elements, counting the
		// file itself, throw.
		if (!file.exists()) {
			count++;
			createLogDir(file.getParentFile().getAbsolutePath());
			// The file itself comes back to count 0 and is skipped. For /a/b/x.log with only /a
			// present, x.log raises count to 1 and b raises it to 2. /a lowers it to 1, so b is
			// created, and x.log then sees 0 and is not made.
			if (count != 0) {
				file.mkdir();
			}

		}
		count--;

	}

	
	/**
	 * Maps 0–8 onto OFF, SEVERE and on through ALL; any other number gives null, which setLevel
	 * treats as inheriting the parent logger's level.
	 */
	private static Level toLevel(int n) {
		Level level = null;
		switch (n) {
		case 0:
			level = Level.OFF;
			break;

		case 1:// SEVERE
			level = Level.SEVERE;
			break;
		case 2:// WARNING
			level = Level.WARNING;
			break;
		case 3:// INFO
			level = Level.INFO;
			break;
		case 4:// CONFIG
			level = Level.CONFIG;
			break;
		case 5:// FINE
			level = Level.FINE;
			break;
		case 6:// FINER
			level = Level.FINER;
			break;
		case 7:// FINEST
			level = Level.FINEST;
			break;
		case 8:// ALL
			level = Level.ALL;
			break;
		default:
			level = null;
		}
		return level;
	}
	
	/**
	 * Runs only the directory creation, for a fixed Windows path.
	 */
	public static void main(String[] args) throws LogException {
		String path ="D:\\Log\\sansecLog\\sanseclog1\\sansectmpLog\\sss\\swsds.log";
		createLogDir(path);
	}
	
}
