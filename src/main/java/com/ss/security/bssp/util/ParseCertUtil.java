/*
 * Parses a DER certificate once in the constructor and exposes its fields through getters that
 * read the held X509CertificateStructure; it also supplies the DN mapping that ParseCertExtUtil
 * uses for directory names.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.bean.DNInfo;
import com.ss.security.bssp.ex.SSSecurityException;

import java.sql.Timestamp;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

public class ParseCertUtil {

	private X509CertificateStructure x509cert = null;

	public ParseCertUtil(byte[] cert) throws SSSecurityException {
		x509cert = DERToObj.getX509CertStructureFromDer(cert);
	}

	public String getVersion() {
		// Bouncy Castle returns the stored version plus one, so a v3 certificate gives "3".
		int version = x509cert.getVersion();
		return String.valueOf(version);
	}

	public String getSerialNumber() {
		// Lowercase hex of the unsigned serial, without leading zeros.
		String sn = x509cert.getSerialNumber().getPositiveValue().toString(16);
		return sn;
	}

	static DNInfo getDnFromX509name(X509Name x509name) {
		DNInfo dn = new DNInfo();

		// The two vectors are parallel, so the value for an OID sits at the same index; only the
		// first occurrence of each attribute is kept, and attributes other than these seven are
		// ignored.
		Vector oids = x509name.getOIDs();
		Vector values = x509name.getValues();

		if (oids.indexOf(X509Name.E) != -1) {
			dn.setEMail(values.get(oids.indexOf(X509Name.E)).toString());
		}
		if (oids.indexOf(X509Name.CN) != -1) {
			dn.setCN(values.get(oids.indexOf(X509Name.CN)).toString());
		}
		if (oids.indexOf(X509Name.O) != -1) {
			dn.setO(values.get(oids.indexOf(X509Name.O)).toString());
		}
		if (oids.indexOf(X509Name.OU) != -1) {
			dn.setOU(values.get(oids.indexOf(X509Name.OU)).toString());
		}
		if (oids.indexOf(X509Name.L) != -1) {
			dn.setL(values.get(oids.indexOf(X509Name.L)).toString());
		}
		if (oids.indexOf(X509Name.ST) != -1) {
			dn.setS(values.get(oids.indexOf(X509Name.ST)).toString());
		}
		if (oids.indexOf(X509Name.C) != -1) {
			dn.setC(values.get(oids.indexOf(X509Name.C)).toString());
		}
		return dn;
	}

	public Timestamp getNotBefore() {
		long time = x509cert.getStartDate().getDate().getTime();
		Timestamp notBefore = new Timestamp(time);
		return notBefore;
	}

	public Timestamp getNotAfter() {
		long time = x509cert.getEndDate().getDate().getTime();
		Timestamp notAfter = new Timestamp(time);
		return notAfter;
	}

	public byte[] getPublicKey() {
		// Returns the contents of the subjectPublicKey bit string, which for RSA is the PKCS#1
		// RSAPublicKey sequence rather than the full SubjectPublicKeyInfo.
		byte[] publicKey = x509cert.getSubjectPublicKeyInfo()
				.getPublicKeyData().getBytes();
		return publicKey;
	}

	public X509Extensions getExtensions() {
		// Null when the certificate has no extensions block, as in version 1 certificates.
		X509Extensions exts = x509cert.getTBSCertificate().getExtensions();
		return exts;
	}

}
