/*
 * Keeps a bounded list of device entries that callers add, look up and remove. Add, delete and
 * clear lock on the list itself. Membership uses HSMInfo.equals, so entries with the same ip, port
 * and password count as one. The capacity is fixed at construction and is checked before the
 * duplicate test.
 */
package com.quatetix.impl.device.hsm.socket.bean;

import com.quatetix.impl.device.hsm.exception.HsmInfoException;
import com.quatetix.impl.device.log.QuatetixLog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HsmInfoPool {
    private Logger logger = null;
    //存储用来维护登录信息的链表
    private ArrayList<HSMInfo> list = null;
    /**
     * Upper bound on entries; a value of zero makes every add throw.
     */
    private int maxPoolSize = 0;

    public HsmInfoPool(int maxPoolSize) {
        logger = QuatetixLog.getLog();
        list = new ArrayList<HSMInfo>();
        this.maxPoolSize = maxPoolSize;
    }

    // 添加维护的登录信息
    public void addHsmInfo(HSMInfo hsmInfo) throws HsmInfoException {
        if (hsmInfo == null) {
            logger.log(Level.INFO, "");
            throw new HsmInfoException("");
        }
        synchronized (list) {
            // Fullness is checked first: with maxPoolSize 2 and two entries, even re-adding a
            // present entry throws. Below the limit, a duplicate is skipped silently.
            if (list.size() >= maxPoolSize) {
                throw new HsmInfoException("" + maxPoolSize + "" + list.size() + "");
            } else if (!containHsmInfo(hsmInfo)) {
                list.add(hsmInfo);
            }
        }
    }
    
    
    // 删除指定ip地址的信息
    public void deleteHsmInfoForIp(String ip) throws HsmInfoException{
        if (ip == null) {
            throw new HsmInfoException("");
        } 
        synchronized (list) {
            // Only the first entry with a matching ip is removed, and any later matches stay.
            for (int i = 0; i < list.size(); i++) {
                // 指定此设备时要删除相同ip的原设备
                if (list.get(i).getIp().equals(ip)) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    // 删除维护的登录信息
    @Deprecated
    public void deleteHsmInfo(HSMInfo hsmInfo) throws HsmInfoException {
        if (hsmInfo == null) {
            throw new HsmInfoException("");
        }
        synchronized (list) {
            if (containHsmInfo(hsmInfo)) {
                list.remove(hsmInfo);
            }
        }
    }

    // 删除维护的登录信息
    @Deprecated
    public void deleteHsmInfo(String sLabel) throws HsmInfoException {
        if (sLabel == null) {
            throw new HsmInfoException("");
        }
        synchronized (list) {
            // The loop breaks right after the removal, so the iterator never advances over the
            // changed list. The nested call re-enters the same lock, which Java monitors allow.
            for (HSMInfo hsmInfo : list) {
                if (hsmInfo.getHsmLabel().equals(sLabel)) {
                    deleteHsmInfo(hsmInfo);
                    break;
                }
            }
        }
    }

    // 当前的维护信息中是否包含该登录信息
    public boolean containHsmInfo(HSMInfo hsmInfo) {
        return list.contains(hsmInfo);
    }
    
    
    /**
     * Returns the internal list itself, so changes the caller makes affect the pool.
     */
    public ArrayList<HSMInfo> getHsmInfos() {
        return list;
    }

    // 获取可以连接的设备个数
    public int getPoolSize() {
        return list.size();
    }

    // 当前池中是否包含的某ip地址
    public boolean containIp(String ip) {
        // A null or empty ip returns false without scanning the list.
        if (ip == null || ip.length() == 0)
            return false;
        for (HSMInfo info : list) {
            if (info.getIp().equals(ip))
                return true;
        }
        return false;
    }

    // 清空池
    public void clear() {
        synchronized (list) {
            list.clear();
        }
    }
}
