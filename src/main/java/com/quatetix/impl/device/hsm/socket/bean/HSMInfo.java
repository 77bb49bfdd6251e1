/*
 * Holds the address, login password, timeouts and connection-pool size of one encryption device.
 * Only ip, port and password decide equality. HsmInfoPool relies on that to reject duplicates and
 * remove entries, so the label, timeouts and pool size play no part in membership. toString prints
 * the fields one per line, but leaves out poolSize.
 */
package com.quatetix.impl.device.hsm.socket.bean;

/**
 * 存储单台加密机信息的对象
 *
 */
public class HSMInfo {
    //设备的别名
    private String hsmLabel;
    //设备的ip
    private String ip;
    // 登陆口令
    private String password = "11111111";
    //设备的port
    private int port;
    // HSMSocket 创建的超时时间
    private int connectTimeout =10;
    // 读取数据的超时时间
    private int serviceTimeout =30;
    
    // hsmSocket链接线程池的大小
    private int poolSize =10;


    /**
     * Password, connectTimeout, serviceTimeout and poolSize keep their field initializers here:
     * the password as initialized, then 10, 30 and 10.
     */
    public HSMInfo(String hsmLabel, String ip, int port) {
        //设置设备的名称
        setHsmLabel(hsmLabel);
        //设置ip
        setIp(ip);
        //设置端口
        setPort(port);
    }
    
    /**
     * Sets the label, ip and port through the three-argument constructor first, then overwrites
     * the four defaults with the given values.
     */
    public HSMInfo(String hsmLabel, String ip,String password, int port, int connectTimeout, int serviceTimeout,int poolSize) {
        this(hsmLabel,ip,port);
        //设置登录口令
        setPassword(password);
        //设置创建的连接超时时间
        setConnectTimeout(connectTimeout);
        //设置最大读取数据超时时间
        setServiceTimeout(serviceTimeout);
        setPoolSize(poolSize);
    }

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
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

    public String getHsmLabel() {
        return hsmLabel;
    }

    public void setHsmLabel(String hsmLabel) {
        this.hsmLabel = hsmLabel;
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


    /**
     * Two entries with the same ip, port and password are equal even if their labels or timeouts
     * differ. For example, two labels naming the same ip and port with the same password compare
     * equal, so addHsmInfo keeps only the first.
     */
    @Override
    public boolean equals(Object o) {
        if (o==this)return true;
        if (!(o instanceof HSMInfo))return false;

        HSMInfo hsmInfo = (HSMInfo) o;
        if(this.ip.equals(hsmInfo.getIp())&&this.port==hsmInfo.getPort()
                &&this.password.equals(hsmInfo.getPassword())){
            return true;
        }else return false;
    }
    
    /**
     * The label and ip lines carry no prefix, and poolSize is not printed.
     */
    @Override
    public String toString(){
        StringBuffer sbuff = new StringBuffer();
        sbuff.append("").append(this.getHsmLabel()).append("\n");
        sbuff.append("").append(this.getIp()).append("\n");
        sbuff.append("port:").append(this.getPort()).append("\n");
        sbuff.append("password:").append(this.getPassword()).append("\n");
        sbuff.append("connectTimeout:").append(this.getConnectTimeout()).append("\n");
        sbuff.append("serviceTimeout:").append(this.getServiceTimeout()).append("\n");
        return sbuff.toString();
    }
}
