/*
 * Checks certificates against an issuer and against a revocation list. VerifyCert parses the
 * certificate under test, then tries to read rootCert in three forms in turn: a single DER
 * certificate, a PKCS#7 SignedData carrying a certificate set, and a plain ASN.1 sequence of
 * certificates. For the two list forms it picks one certificate from the list and uses that
 * certificate's public key. The certificate under test must be inside its validity period, and its
 * signature must verify under the chosen key.
 */
package com.ss.security.bssp.base;

import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.ex.SSSecurityException;
import com.ss.security.bssp.util.DERToObj;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;

public class CertParseBase {

	/**
	 * Returns 0 when the checks pass and 6 if rcertobj is still null at the final step. Every
	 * failure is thrown as CrypException with CE_CERTVERIFY_FAIL: expired and not-yet-valid
	 * certificates get fixed messages, and other causes carry the underlying message.
	 */
	public int VerifyCert(byte[] certToBeCheck, byte[] rootCert) throws CrypException {
		X509Certificate certobj = null;
		X509Certificate rcertobj = null;
		PublicKey publicKey = null;
		ByteArrayInputStream inputStream = null;
		// These flags record which form of rootCert parsed, so later forms are tried only when the
		// earlier ones failed.
		boolean singlecert = false;
		boolean p7list = false;
		try {
			CertificateFactory fact = CertificateFactory.getInstance("X.509");
			// 检验证书格式并获取证书对象
			try {
				inputStream = new ByteArrayInputStream(certToBeCheck);
				certobj = (X509Certificate) fact.generateCertificate(inputStream);
				inputStream.close();
				inputStream = null;
			} catch (Exception e) {
				if (null != inputStream)
					inputStream.close();
				inputStream = null;
				throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
						+ e.getMessage());
			}
			// 检验根证书格式并获取根证书的公钥
			try {
				inputStream = new ByteArrayInputStream(rootCert);
				rcertobj = (X509Certificate) fact.generateCertificate(inputStream);
				publicKey = rcertobj.getPublicKey();
				singlecert = true;
				if (null != inputStream)
					inputStream.close();
				inputStream = null;
			} catch (Exception e) {
				// 不是单张证书，按证书链处理
				if (null != inputStream)
					inputStream.close();
				inputStream = null;
			}
			if (!singlecert) {
				// 判断传入的参数是否是一个PKCS7证书链
				ASN1Sequence inSquen = null;
				try {
					ContentInfo conobj = null;
					inputStream = new ByteArrayInputStream(rootCert);
					ASN1InputStream asn1in = new ASN1InputStream(inputStream);
					DERObject inobj = asn1in.readObject();
					conobj = ContentInfo.getInstance(inobj);
					SignedData asndata = SignedData.getInstance(conobj.getContent());
					ASN1Set listdata = asndata.getCertificates();
					inputStream.close();
					inputStream = null;
					int certaccount = listdata.size();
					int certindex = 0;
					X509Certificate objarray[] = new X509Certificate[certaccount];
					for (int i = 0; i < certaccount; i++) {
						// Wrapping each set element in DERBitString yields its DER bytes for the
						// certificate factory. Any element that does not parse aborts the whole
						// PKCS#7 attempt and falls through to the sequence form.
						DERBitString listderbit = new DERBitString(listdata.getObjectAt(i));
						inputStream = new ByteArrayInputStream(listderbit.getBytes());
						objarray[i] = (X509Certificate) fact.generateCertificate(inputStream);
						inputStream.close();
						inputStream = null;
					}
					// Picks the last certificate whose subject is not the issuer of any
					// certificate in the list. With [root, sub] where root signed sub, root's
					// subject matches sub's issuer and is passed over, while sub matches nothing,
					// so certindex becomes 1. If every certificate issued one in the list,
					// including a lone self-signed root, certindex keeps its default of 0.
					for (int i = 0; i < certaccount; i++) {
						for (int j = 0; j < certaccount; j++) {
							if (objarray[i].getSubjectDN().equals(objarray[j].getIssuerDN())) {
								break;
							}
							if (j == certaccount - 1) {
								certindex = i;
							}
						}
					}
					rcertobj = objarray[certindex];
					publicKey = rcertobj.getPublicKey();
					p7list = true;
				} catch (Exception xe) {
					if (null != inputStream)
						inputStream.close();
					inputStream = null;
				}
				// 不是PKCS7证书链，则按SEQUEUCE处理
				if (!p7list && !singlecert) {
					try {
						inputStream = new ByteArrayInputStream(rootCert);
						ASN1InputStream asn1in = new ASN1InputStream(inputStream);
						DERObject inobj = asn1in.readObject();
						inSquen = (ASN1Sequence) inobj;
						inputStream.close();
						inputStream = null;
						int certaccount = inSquen.size();
						int certindex = 0;
						X509Certificate objarray[] = new X509Certificate[certaccount];
						for (int i = 0; i < certaccount; i++) {
							DERBitString listderbit = new DERBitString(inSquen.getObjectAt(i));
							inputStream = new ByteArrayInputStream(listderbit.getBytes());
							objarray[i] = (X509Certificate) fact.generateCertificate(inputStream);
							inputStream.close();
							inputStream = null;
						}
						// Uses the same selection rule as for the PKCS#7 list.
						for (int i = 0; i < certaccount; i++) {
							for (int j = 0; j < certaccount; j++) {
								if (objarray[i].getSubjectDN().equals(objarray[j].getIssuerDN())) {
									break;
								}
								if (j == certaccount - 1) {
									certindex = i;
								}
							}
						}
						rcertobj = objarray[certindex];
						publicKey = rcertobj.getPublicKey();
					} catch (Exception e) {
						if (null != inputStream)
							inputStream.close();
						inputStream = null;
						throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
								+ e.getMessage());
					}

				}
			}
			if (null != rcertobj) {
				// Only the certificate under test is checked against the current time, and this
				// happens before the signature check, so an expired certificate is reported as
				// expired even if its signature would also fail.
				certobj.checkValidity();
				certobj.verify(publicKey);
			} else {
				return 6;
			}
		} catch (CertificateExpiredException e) {
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
					+ "The certificate are expired!");
		} catch (CertificateNotYetValidException ee) {
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
					+ "The certificate are not yet valid!");
		} catch (SignatureException eee) {

			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
					+ eee.getMessage());
		} catch (CrypException ce) {
			throw ce;
		} catch (Exception ex) {
			throw new CrypException(ErrorConstant.CE_CERTVERIFY_FAIL, "Certificate verify failed!"
					+ ex.getMessage());
		}
		return 0;
	}

	/**
	 * Returns false when the CRL lists the certificate and true otherwise; only the revocation
	 * entry is consulted, and the CRL's own signature and dates are not checked here.
	 */
	public static boolean verifyCertificateByCrl(byte[] cert,byte[] crl) throws SSSecurityException
	{
		X509Certificate x509cert = DERToObj.getX509CertificateFromDer(cert);
		X509CRL x509crl = DERToObj.getX509CrlFromDer(crl);
		boolean isOnCrl = x509crl.isRevoked(x509cert);
		if (isOnCrl) 
		{
			return false;
	    }
		return true;
	}
}
