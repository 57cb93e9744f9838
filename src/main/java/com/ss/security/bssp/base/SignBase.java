/*
 * Signs and verifies with java.security.Signature. sign loads a PKCS#1 private key through
 * PrivateKeyFromDER, and verifyWithCert parses an X.509 certificate and uses its public key. Only
 * the signature is checked here; the certificate's dates and chain play no part.
 */
package com.ss.security.bssp.base;

import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.util.PrivateKeyFromDER;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;

/**
 * RSA signing with a PKCS#1 private key, and verification with a certificate's public key.
 */
public class SignBase {

	public static byte[] sign(String alg, byte[] priKey, byte[] data) throws CrypException {
		try {
			Signature signature = Signature.getInstance(alg);
			signature.initSign(PrivateKeyFromDER.getRPKS(priKey));
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			// Unparsable key bytes and unknown algorithm names both come out here under the
			// sign-failure code.
			throw new CrypException(ErrorConstant.CE_SIGN_FAIL, ErrorConstant.DE_CE_SIGN_FAIL + e.getMessage());
		}
	}

	/**
	 * @return 0 when the signature verifies with the certificate's key, -1 when it does not
	 */
	public static int verifyWithCert(String alg, byte[] cert, byte[] data, byte[] sig) throws CrypException {
		PublicKey key;
		// Parsing has its own try block so that a bad certificate gets a code separate from
		// verification errors.
		try {
			key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert)).getPublicKey();
		} catch (Exception e) {
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate parse error!" + e.getMessage());
		}
		try {
			Signature signature = Signature.getInstance(alg);
			signature.initVerify(key);
			signature.update(data);
			return signature.verify(sig) ? 0 : -1;
		} catch (SignatureException e) {
			return -1;
		} catch (Exception e) {
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL, ErrorConstant.DE_CE_VERIFY_FAIL + e.getMessage());
		}
	}
}
