package com.ss.security.bssp.util;

import com.ss.security.bssp.CAUtility;

/**
 * Opens a private key kept under a password.
 */
public class Encrypt {

	/**
	 * @return the key, or null for a wrong password
	 */
	public byte[] decrypt(String pwd, byte[] data) {
		return CAUtility.getKeyByByte(data, 2, pwd);
	}
}
