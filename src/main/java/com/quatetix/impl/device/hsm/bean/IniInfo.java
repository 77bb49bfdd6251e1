/*
 * Holds the settings for connecting to a cipher device and writes them out as an INI-style text
 * file. Values come from the no-argument constructor's defaults or from the full constructor, can
 * be changed through the setters, and are read back by save, which writes them under fixed
 * sections and keys. Nothing is validated: a null string is written as "null", and any number is
 * written as its decimal form.
 */
package com.quatetix.impl.device.hsm.bean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class IniInfo {
    private String logFile;

    private String ip;
    private int port;
    private String password;

    private int connectTimeout;
    private int serviceTimeout;

    private int poolSize;

    /**
     * The defaults are a relative log-file name, the loopback address, port 8080, both timeouts at
     * 50 and a pool size of 10. A fixed default password is also set, and save writes it unless
     * setPassword is called first.
     */
    public IniInfo() {
        this("swsds.log", "127.0.0.1", 8080, "11111111", 50, 50, 10);
    }

    public IniInfo(String logFile,
                   String ip,
                   int port,
                   String password,
                   int connectTimeout,
                   int serviceTimeout,
                   int poolSize) {
        this.logFile = logFile;
        this.ip = ip;
        this.port = port;
        this.password = password;
        this.connectTimeout = connectTimeout;
        this.serviceTimeout = serviceTimeout;
        this.poolSize = poolSize;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getServiceTimeout() {
        return serviceTimeout;
    }

    public void setServiceTimeout(int serviceTimeout) {
        this.serviceTimeout = serviceTimeout;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * Replaces any existing content, because FileOutputStream opens in truncate mode, and returns
     * true only after flush and close complete. The boolean from createNewFile is not checked, so
     * a false result just falls through to opening the stream. Lines end in CRLF, and the text is
     * encoded in the platform default charset, which decides the bytes of the non-ASCII header
     * line.
     */
    public boolean save(String path) {
        BufferedWriter out = null;
        try {
            File file = new File(path);
            if(!file.exists()) {
                try {
                    file.createNewFile();
                }catch (Exception e) {
                    System.err.println("Create new file failed : Exception");
                    return false;
                }
            }
            // Sections are written in the order ErrorLog, HSM1, Timeout, ConnectionPool. Some keys
            // differ from the field names: password is written as passwd, and the two timeouts as
            // connect and service.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            out.write("#SWXA密码设备接口配置文件\r\n");
            out.write("[ErrorLog]\r\n");
            out.write("logfile=" + getLogFile() + "\r\n");
            out.write("[HSM1]\r\n");
            out.write("ip=" + getIp() + "\r\n");
            out.write("port=" + getPort() + "\r\n");
            out.write("passwd=" + getPassword() + "\r\n");
            out.write("[Timeout]\r\n");
            out.write("connect=" + getConnectTimeout() + "\r\n");
            out.write("service=" + getServiceTimeout() + "\r\n");
            out.write("[ConnectionPool]\r\n");
            out.write("poolsize=" + getPoolSize() + "\r\n");
            out.flush();
            out.close();
            return true;
        }catch (FileNotFoundException e){
            System.err.println("FileNotFoundException");
            return false;
        }catch (IOException e){
            System.err.println("IOException");
            try {
                out.close();
            } catch (IOException e2) {
            }
            return false;
        }
    }
}
