/*
 * Reads individual X.509 extensions from a Bouncy Castle X509Extensions object and turns each into
 * a plain value or bean. Each getter looks up its extension by OID, returns null when it is
 * absent, converts the stored octets to an ASN.1 object and maps the fields; any parse error is
 * wrapped in an SSSecurityException with a message naming that extension. Key identifiers and
 * serial numbers come out as lowercase hex of the unsigned value, and directory names become DN
 * text through ParseCertUtil.getDnFromX509name.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.bean.AuthorityKeyIdentifierInfo;
import com.ss.security.bssp.bean.DNInfo;
import com.ss.security.bssp.bean.PolicyMapping;
import com.ss.security.bssp.bean.PrivateKeyUsagePeriodInfo;
import com.ss.security.bssp.ex.SSSecurityException;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PrivateKeyUsagePeriod;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

public class ParseCertExtUtil {

	private X509Extensions extensions = null;

	/**
	 * Accepts Object but casts to X509Extensions, so any other type throws ClassCastException here
	 * rather than SSSecurityException; a certificate without extensions yields null from
	 * ParseCertUtil.getExtensions and is rejected by the null check.
	 */
	public ParseCertExtUtil(Object extensions) throws SSSecurityException {
		if (extensions == null) {
			throw new SSSecurityException("Parameter input can't be null!");
		}
		this.extensions = (X509Extensions) extensions;
	}

	public AuthorityKeyIdentifierInfo getExtAuthorityKeyId()
			throws SSSecurityException {
		try {
			X509Extension extension = extensions
					.getExtension(X509Extensions.AuthorityKeyIdentifier);
			if (extension == null)
				return null;
			// The AuthorityKeyIdentifier is built from the sequence, so a value that is not a
			// sequence fails here and is wrapped below.
			ASN1Object ao = X509Extension
					.convertValueToObject(extension);
			ASN1Sequence as = (ASN1Sequence) ao;
			AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier(
					as);
			AuthorityKeyIdentifierInfo info = new AuthorityKeyIdentifierInfo();

			// 获取KeyIdentifier
			byte[] keyidByte = aki.getKeyIdentifier();
			if (keyidByte != null) {
				// The identifier is read as an unsigned integer, so leading zero bytes are lost:
				// bytes 00 1A 2B give "1a2b".
				DERInteger keyidDERInteger = new DERInteger(keyidByte);
				String keyidString = keyidDERInteger.getPositiveValue()
						.toString(16);
				info.setKeyIdentifier(keyidString);
			}

			// 获取 AuthorityCertIssuer
			GeneralNames gns = aki.getAuthorityCertIssuer();
			// Issuer names of a type parseGeneralName does not handle become null entries in the
			// array.
			if (gns != null) {
				GeneralName[] gn = gns.getNames();
				String[] AuthorityCertIssuer = new String[gn.length];
				for (int i = 0; i < AuthorityCertIssuer.length; i++) {
					AuthorityCertIssuer[i] = parseGeneralName(gn[i]);
				}
				info.setAuthorityCertIssuer(AuthorityCertIssuer);
			}

			// 获取 AuthorityCertSerialNumber
			BigInteger asn = aki.getAuthorityCertSerialNumber();
			if (asn != null) {
				DERInteger snDERInteger = new DERInteger(asn);
				String AuthorityCertsn = snDERInteger.getPositiveValue()
						.toString(16);
				info.setAuthorityCertSerialNumber(AuthorityCertsn);
			}
			return info;
		} catch (SSSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new SSSecurityException("get Ext AuthorityKeyId error!", e);
		}
	}

	/**
	 * Parse General Name info encoded in X509Extension.
	 * 
	 * @param name
	 * @return GeneralName value
	 */
	private String parseGeneralName(GeneralName name) throws Exception {
		// A directory name is re-encoded and parsed into an X509Name, so only the attributes
		// picked by getDnFromX509name reach the DN string.
		if (name.getTagNo() == GeneralName.directoryName) {
			byte[] certissuer = name.getName().getDERObject().getEncoded();
			ASN1Sequence certissueras = DERToObj.getASN1Sequence(certissuer);
			X509Name x509name = new X509Name(certissueras);
			DNInfo dnInfo = ParseCertUtil.getDnFromX509name(x509name);
			String dn = dnInfo.getDN();
			return dn;
		} else if (name.getTagNo() == GeneralName.rfc822Name
				|| name.getTagNo() == GeneralName.dNSName
				|| name.getTagNo() == GeneralName.uniformResourceIdentifier) {
			// Email, DNS and URI names are IA5 strings, so their text is returned directly; every
			// other tag, such as an IP address, yields null.
			DERIA5String dis = DERIA5String.getInstance(name.getName());
			return dis.getString();
		}
		return null;
	}

	public String getExtSubjectKeyId() throws SSSecurityException {
		try {
			X509Extension extension = extensions
					.getExtension(X509Extensions.SubjectKeyIdentifier);
			if (extension == null)
				return null;
			ASN1Object ao = X509Extension
					.convertValueToObject(extension);
			SubjectKeyIdentifier ski = SubjectKeyIdentifier.getInstance(ao);
			byte[] keyidByte = ski.getKeyIdentifier();
			// Same hex rendering as the authority key identifier, e.g. bytes 00 0A give "a".
			DERInteger keyidDERInteger = new DERInteger(keyidByte);
			String keyidString = keyidDERInteger.getPositiveValue().toString(16);
			return keyidString;
		} catch (Exception e) {
			throw new SSSecurityException("get Ext SubjectKeyId error!", e);
		}
	}

	public byte[] getExtKeyUsage() throws SSSecurityException {
		try {
			X509Extension extension = extensions
					.getExtension(X509Extensions.KeyUsage);
			if (extension == null)
				return null;
			DERBitString keyUsageBitString = KeyUsage
					.getInstance(X509Extension
							.convertValueToObject(extension));
			// Returns the bit string's data bytes with the first usage in the high bit of the
			// first byte, so digitalSignature plus keyEncipherment gives a first byte of 0xA0.
			return keyUsageBitString.getBytes();
		} catch (Exception e) {
			throw new SSSecurityException("get Ext KeyUsage error!", e);
		}
	}

	public PrivateKeyUsagePeriodInfo getExtPriKeyUsagePeriod()
			throws SSSecurityException {
		try {
			X509Extension extension = extensions
					.getExtension(X509Extensions.PrivateKeyUsagePeriod);
			if (extension == null)
				return null;
			ASN1Object ao = X509Extension
					.convertValueToObject(extension);
			PrivateKeyUsagePeriod period = PrivateKeyUsagePeriod
					.getInstance(ao);
			Timestamp notBefore = null;
			Timestamp notAfter = null;
			try {
				// Both bounds are required here: if either is absent, the call on null fails and
				// is reported through the generic catch below, while a date parse failure is
				// wrapped with the same message.
				long notBeforeTime = period.getNotBefore().getDate().getTime();
				notBefore = new Timestamp(notBeforeTime);
				long notAfterTime = period.getNotAfter().getDate().getTime();
				notAfter = new Timestamp(notAfterTime);
			} catch (ParseException e) {
				throw new SSSecurityException(
						"get Ext PriKeyUsagePeriod error!", e);
			}
			PrivateKeyUsagePeriodInfo info = new PrivateKeyUsagePeriodInfo();
			info.setNotAfter(notAfter);
			info.setNotBefore(notBefore);
			return info;
		} catch (SSSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new SSSecurityException("get Ext PriKeyUsagePeriod error!", e);
		}
	}

	public PolicyMapping[] getExtPolicyMappings() throws SSSecurityException {
		try {
			PolicyMapping[] infos = null;

			X509Extension extension = extensions
					.getExtension(X509Extensions.PolicyMappings);
			if (extension == null)
				return null;
			ASN1Object ao = X509Extension
					.convertValueToObject(extension);
			ASN1Sequence as = (ASN1Sequence) ao;

			int size = as.size();
			infos = new PolicyMapping[size];
			// Each element is a pair of OIDs, issuer domain policy first and subject domain policy
			// second, read with j as 0 then 1; an empty sequence gives an empty array, and a
			// non-OID element fails the cast and is wrapped.
			for (int i = 0; i < size; i++) {
				PolicyMapping pm = new PolicyMapping();
				ASN1Sequence policyMappingas = (ASN1Sequence) as.getObjectAt(i);
				int j = 0;
				DERObjectIdentifier issuerDomainPolicyId = (DERObjectIdentifier) policyMappingas
						.getObjectAt(j++);
				pm.setIssuerDomainPolicyId(issuerDomainPolicyId.getId());
				DERObjectIdentifier subjectDomainPolicyId = (DERObjectIdentifier) policyMappingas
						.getObjectAt(j++);
				pm.setSubjectDomainPolicy(subjectDomainPolicyId.getId());
				infos[i] = pm;
			}
			return infos;
		} catch (Exception e) {
			throw new SSSecurityException("get Ext PolicyMappings error!", e);
		}
	}
}
