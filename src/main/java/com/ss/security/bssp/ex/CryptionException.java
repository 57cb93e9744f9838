/*
 * Checked exception that always carries an integer error code, with or without a message;
 * getErrorcode returns the code given at construction.
 */
package com.ss.security.bssp.ex;

public class CryptionException extends Exception {

	private static final long serialVersionUID = -6091452825878278015L;
	private int errorcode = 0;
	
	public CryptionException(int errorcode) {
		super();
		this.errorcode = errorcode;
	}
	public CryptionException(int errorcode, String errormessage) {
		super(errormessage);
		this.errorcode = errorcode;
	}	
	public int getErrorcode() {
		return errorcode;
	}
}
