/*
 * Builds a label holding the calling thread's numeric id, such as "Current Thread[ 12]".
 */
package com.quatetix.impl.device.bean;

/**
 * 线程工具类
 *
 */

public class ThreadUtil {
	
	public static String currentThread() {
		StringBuilder builder = new StringBuilder();
		builder.append("Current Thread[ ");
		builder.append(Thread.currentThread().getId());
		builder.append("]");
		return builder.toString();
	}

}
