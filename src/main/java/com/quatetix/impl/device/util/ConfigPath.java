/*
 * Looks for swsds.ini in three places, in a fixed order: an etc folder under the user's home, then
 * the working directory, then the directory that JarUtil reports. It logs and returns the first
 * path that exists, or logs a miss and returns null. A file in the home folder therefore wins over
 * any copy in the working directory.
 */
package com.quatetix.impl.device.util;

import com.quatetix.impl.device.bean.GlobalData;

import java.io.File;
import java.util.logging.Logger;

public class ConfigPath {

    public static String specificpath = "nopath";

    public static String findCoinfigFilePath() {
        Logger logger = GlobalData.log;
        String path = System.getProperty("user.home") + "/etc/swsds.ini";
        if (new File(path).exists()) {
            logger.config("使用配置文件：" + path);
            return path;
        }


        path = "./swsds.ini";
        if (new File(path).exists()) {
            logger.config("使用配置文件：" + path);

            return path;
        }

        JarUtil util = new JarUtil(JarUtil.class);
        path = util.getJarPath() + "/swsds.ini";
        if (new File(path).exists()) {
            logger.config("使用配置文件：" + path);
            return path;
        }

        logger.config("没有找到配置文件.");
        return null;
    }

}
