/*
 * Holds the parts of a subject name as separate strings and joins them into one name in getDN. The
 * accessors only store and return the fields.
 */
package com.ss.security.bssp.bean;

/**
 * 证书主题信息
 */
public class DNInfo {
	private String EMail;
	private String CN;
	private String O;
	private String OU;
	private String L;
	private String S;
	private String C;

	/**
	 * @return the fields that are set, as E=…,CN=…,O=…,OU=…,L=…,ST=…,C=…
	 */
	public String getDN() {
		// The order of the parts is fixed by these arrays, and S is written as ST. Null fields are
		// left out, but an empty string still produces, for example, CN=. With CN set to "a" and C
		// set to "CN", the result is CN=a,C=CN. Values go in as they are, with no escaping.
		String[] names = { "E", "CN", "O", "OU", "L", "ST", "C" };
		String[] values = { EMail, CN, O, OU, L, S, C };
		StringBuilder dn = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null)
				dn.append(dn.length() > 0 ? "," : "").append(names[i]).append('=').append(values[i]);
		}
		return dn.toString();
	}

	public String getEMail() {
		return EMail;
	}
	public void setEMail(String eMail) {
		EMail = eMail;
	}
	public String getCN() {
		return CN;
	}
	public void setCN(String cN) {
		CN = cN;
	}
	public String getO() {
		return O;
	}
	public void setO(String o) {
		O = o;
	}
	public String getOU() {
		return OU;
	}
	public void setOU(String oU) {
		OU = oU;
	}
	public String getL() {
		return L;
	}
	public void setL(String l) {
		L = l;
	}
	public String getS() {
		return S;
	}
	public void setS(String s) {
		S = s;
	}
	public String getC() {
		return C;
	}
	public void setC(String c) {
		C = c;
	}
}
