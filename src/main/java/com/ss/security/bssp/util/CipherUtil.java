package com.ss.security.bssp.util;

import com.ss.security.bssp.base.EcryptBase;

import java.io.IOException;

/**
 * Opens what the CA server sends: the certificate zip under its password cipher.
 */
public class CipherUtil {

	public static byte[] decrypt(byte[] data, String key) throws IOException {
		try {
			return EcryptBase.SymCryptoSDBI("SDBI", key, false, data);
		} catch (Exception e) {
			throw new IOException("Decrypt failed! " + e.getMessage(), e);
		}
	}
}
