/*
 * Holds a validity window as two SQL timestamps, notBefore and notAfter, each set and read through
 * plain accessors. Nothing here checks that the start comes before the end, and either value may
 * stay null.
 */
package com.ss.security.bssp.bean;

import java.sql.Timestamp;

public class PrivateKeyUsagePeriodInfo {

	/**
	 * 证书起始时间
	 */
	private Timestamp notBefore;
	/**
	 * 证书终止时间
	 */
	private Timestamp notAfter;
	
	public Timestamp getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(Timestamp notAfter) {
		this.notAfter = notAfter;
	}
	public Timestamp getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(Timestamp notBefore) {
		this.notBefore = notBefore;
	}
	
}
