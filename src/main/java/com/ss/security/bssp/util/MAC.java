/*
 * Computes an HMAC over data fed in pieces: the constructor maps a TypeConstant code to a JCA
 * algorithm name and initialises a javax.crypto.Mac with the key, update adds bytes, and doFinal
 * returns the tag. Every failure surfaces as SSSecurityException.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.common.TypeConstant;
import com.ss.security.bssp.ex.SSSecurityException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MAC {

	private Mac mac = null;

	public MAC(int algorithmType, String key) throws SSSecurityException {
		if (key == null) {
			throw new SSSecurityException("Null input data error!");
		}
		String alg = null;
		// Any code other than these five constants is rejected before a Mac is created.
		if (algorithmType == TypeConstant.HMAC_MD5) {
			alg = "HmacMD5";
		} else if (algorithmType == TypeConstant.HMAC_SHA1) {
			alg = "HmacSHA1";
		} else if (algorithmType == TypeConstant.HMAC_SHA256) {
			alg = "HmacSHA256";
		} else if (algorithmType == TypeConstant.HMAC_SHA384) {
			alg = "HmacSHA384";
		} else if (algorithmType == TypeConstant.HMAC_SHA512) {
			alg = "HmacSHA512";
		} else
			throw new SSSecurityException("Not supported algorithmType error!");
		try {
			mac = Mac.getInstance(alg);
			// The key string becomes bytes in the platform default charset, so the same string can
			// give a different key on hosts with other defaults.
			SecretKey secretKey = new SecretKeySpec(key.getBytes(), alg);
			mac.init(secretKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new SSSecurityException("Not supported algorithmType error!",
					e);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new SSSecurityException("InvalidKey error!", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SSSecurityException("Systerm error!", e);
		}
	}

	public boolean update(byte[] inData) throws SSSecurityException {
		try {
			// Returns true or throws; any exception from the Mac, such as one for null input, is
			// wrapped.
			mac.update(inData);
			return true;
		} catch (Exception e) {
			throw new SSSecurityException("MAC has not been initialized error!",
					e);
		}
	}

	public byte[] doFinal() throws SSSecurityException {
		try {
			// Under the JCA contract doFinal also resets the Mac, so the same object can compute a
			// new tag with the same key.
			byte[] ret = mac.doFinal();
			return ret;
		} catch (Exception e) {
			throw new SSSecurityException("MAC has not been initialized error!",
					e);
		}
	}
}
