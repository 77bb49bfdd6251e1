/*
 * Returns ./swsds.ini if it exists, else swsds.ini under JarUtil's reported path if it exists,
 * else null. Nothing is logged.
 */
package com.quatetix.impl.util;

import com.quatetix.impl.device.util.JarUtil;

import java.io.File;

public class ConfigPath {

	public static String findCoinfigFilePath() {
		String path = "./swsds.ini";
		if (new File(path).exists()) {
			return path;
		}

		JarUtil util = new JarUtil(JarUtil.class);
		path = util.getJarPath() + "/swsds.ini";
		if (new File(path).exists()) {
			return path;
		}

		return null;

	}

}
