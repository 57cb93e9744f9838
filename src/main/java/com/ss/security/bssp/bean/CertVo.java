/*
 * Carries a reply's error code, error message and certificate as three unparsed strings, set and
 * read through plain accessors with no checks.
 */
package com.ss.security.bssp.bean;

/**
 * 证书请求的返回报文
 */
public class CertVo {
	private String errorCode;
	private String errorMsg;
	private String cert;

	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
}
