/*
 * Parses certificate bytes once, in the constructor, which throws CertificateException for bytes
 * that are not a certificate. After that, getPublicKey serves the encoding of the public key from
 * the X509Certificate it holds.
 */
package com.ss.security.bssp.bean;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A parsed X.509 certificate.
 */
public class CERT_INFO {

	private X509Certificate cert;

	public CERT_INFO(byte[] cert) throws CertificateException {
		this.cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
	}

	/**
	 * @return the certificate's SubjectPublicKeyInfo DER
	 */
	public byte[] getPublicKey() {
		return cert.getPublicKey().getEncoded();
	}
}
