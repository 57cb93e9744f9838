/*
 * Pairs an issuer-domain policy with a subject-domain policy as two strings behind plain
 * accessors. Neither value is checked or parsed here.
 */
package com.ss.security.bssp.bean;

/**
 * 策略映射
 */
public class PolicyMapping {
	private String issuerDomainPolicyId;
	private String subjectDomainPolicy;

	public String getIssuerDomainPolicyId() {
		return issuerDomainPolicyId;
	}
	public void setIssuerDomainPolicyId(String issuerDomainPolicyId) {
		this.issuerDomainPolicyId = issuerDomainPolicyId;
	}
	public String getSubjectDomainPolicy() {
		return subjectDomainPolicy;
	}
	public void setSubjectDomainPolicy(String subjectDomainPolicy) {
		this.subjectDomainPolicy = subjectDomainPolicy;
	}
}
