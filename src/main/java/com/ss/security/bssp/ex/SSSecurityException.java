/*
 * Checked exception for security failures, built from a message alone or from a message plus the
 * underlying cause.
 */
package com.ss.security.bssp.ex;

/**
 * Description: 安全相关的异常类
 *
 */
public class SSSecurityException extends Exception {

	public SSSecurityException(String msg) {
		super(msg);
	}

	public SSSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

}
