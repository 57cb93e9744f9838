/*
 * Checked exception with an optional integer error code. Only the constructor taking a code and a
 * message sets it, so the others leave getErrorcode at 0.
 */
package com.ss.security.bssp.ex;

public class CrypException extends Exception {
	
	private static final long serialVersionUID = -6292847150375240416L;
	private int errorcode = 0;
	public CrypException(){
		super();
	}
	public CrypException(int error_code,String error) {
		super(error);
		errorcode = error_code;
	}
	public CrypException(String error, Exception e) {
		super(error, e);
	}
	public int getErrorcode() {
		return errorcode;
	}
}
