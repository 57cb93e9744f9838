/*
 * Serializable holder for a holder's identity number, an organisation's company name and a seal
 * expiry date, all kept as plain strings behind getters and setters.
 */
package com.ss.security.bssp.vo;

import java.io.Serializable;

public class CompInfo implements Serializable{
	//户主身份证信息
	private String identity;
	//组织机构公司名称
	private String compName;
	//印章到期时间
	private String endTime;
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
