/*
 * Holds an authority key identifier as text: the key identifier, any number of issuer names and
 * the issuer's serial number, all behind plain accessors. The issuer array is stored and returned
 * by reference, not copied.
 */
package com.ss.security.bssp.bean;

/**
 * 颁发者密钥标识
 */
public class AuthorityKeyIdentifierInfo {
	private String keyIdentifier;
	private String[] authorityCertIssuer;
	private String authorityCertSerialNumber;

	public String getKeyIdentifier() {
		return keyIdentifier;
	}
	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}
	public String[] getAuthorityCertIssuer() {
		return authorityCertIssuer;
	}
	public void setAuthorityCertIssuer(String[] authorityCertIssuer) {
		this.authorityCertIssuer = authorityCertIssuer;
	}
	public String getAuthorityCertSerialNumber() {
		return authorityCertSerialNumber;
	}
	public void setAuthorityCertSerialNumber(String authorityCertSerialNumber) {
		this.authorityCertSerialNumber = authorityCertSerialNumber;
	}
}
