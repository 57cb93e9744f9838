/*
 * Unchecked exception for a missing or misconfigured config.properties; its message is fixed, so
 * callers cannot add detail.
 */
package com.ss.security.bssp.common;

/**
 * 配置文件读取异常
 */
public class PropertiesException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public PropertiesException() {
		super("properties file config.properties not found or configure error!");
	}
}
