/*
 * Checked exception that Profile.loadConfig throws for an unsupported device name or a numeric
 * setting that cannot be parsed; every constructor passes straight to Exception.
 */
package com.quatetix.impl.device.bean.config;

/**
 * 解析配置文件异常
 *
 */

public class ParseConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseConfigException() {
		super();
	}

	public ParseConfigException(String message) {
		super(message);
	}

	public ParseConfigException(Throwable throwable) {
		super(throwable);
	}

	public ParseConfigException(String message, Throwable cause) {
		super(message, cause);
	}

}
