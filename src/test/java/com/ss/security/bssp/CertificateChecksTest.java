/*
 * Exercises certificate checking and parsing against keys made when the class loads: a self-signed
 * root and a second, unrelated pair. Leaves are issued from them with chosen issuer names, signers
 * and validity windows. BaseSoft.VerifyCert is pinned to one return code per fault, and
 * CertParseBase.VerifyCert to one exception code for every fault and to roots given as chains.
 * verifyCertificateByCrl is checked against a CRL built here, and ParseCertUtil with
 * ParseCertExtUtil against a bundled sample and a generated certificate. A last test reads
 * certificate replies out of XML.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.security.bssp.base.CertParseBase;
import com.ss.security.bssp.bean.AuthorityKeyIdentifierInfo;
import com.ss.security.bssp.bean.CertVo;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.ex.SSSecurityException;
import com.ss.security.bssp.util.BaseSoft;
import com.ss.security.bssp.util.ParseCertExtUtil;
import com.ss.security.bssp.util.ParseCertUtil;
import com.ss.security.bssp.util.XmlUtils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import stubs.CaServerStub;

/** Chain and CRL checks, and parsing of the sample certificate. */
@SuppressWarnings("deprecation")
public class CertificateChecksTest {

	/**
	 * This name is both subject and issuer of ROOT_CERT, so any leaf naming it as issuer chains to
	 * the root by name.
	 */
	static final X500Principal ROOT = new X500Principal("CN=Root CA");
	static final KeyPair ROOT_PAIR, OTHER_PAIR;
	static final byte[] ROOT_CERT;
	static {
		try {
			ROOT_PAIR = CaServerStub.rsa();
			OTHER_PAIR = CaServerStub.rsa();
			// ROOT_CERT is self-signed, since its subject key and its signer both come from
			// ROOT_PAIR, and it is valid from now for twelve months. OTHER_PAIR signs leaves that
			// must fail the signature check, and later serves as the sub CA's key.
			ROOT_CERT = CaServerStub.issue(ROOT_PAIR.getPublic(), ROOT, ROOT_PAIR.getPrivate(), "CN=Root CA", null, new Date(),
					CAUtilityTest.monthsFromNow(12)).getEncoded();
		} catch (Exception e) {
			// If key generation or issuing fails here, loading the class fails, so every test
			// errors instead of running with null keys.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The subject key is always CAUtilityTest.PAIR's public key and only the issuer name and
	 * signing key vary, which lets a leaf claim ROOT as issuer while being signed by OTHER_PAIR.
	 */
	static X509Certificate issued(X500Principal issuer, KeyPair signer, String subject, Date from, Date to) throws Exception {
		return CaServerStub.issue(CAUtilityTest.PAIR.getPublic(), issuer, signer.getPrivate(), subject, null, from, to);
	}

	/**
	 * Validity is counted in months from now: (-1, 12) is valid today, while (-12, -1) ended a
	 * month ago.
	 */
	static byte[] leaf(X500Principal issuer, KeyPair signer, int fromMonths, int toMonths) throws Exception {
		return issued(issuer, signer, "CN=Leaf", CAUtilityTest.monthsFromNow(fromMonths), CAUtilityTest.monthsFromNow(toMonths))
				.getEncoded();
	}

	@Test
	public void baseSoftVerifyCertTellsEachFault() throws Exception {
		// Codes as pinned here: 0 valid, 3 issuer name differs from the root's subject, 2 expired,
		// 1 signature fails under the root key, 7 input is not a certificate. The second call
		// shows that Base64 text for both arguments is accepted too.
		assertEquals(0, BaseSoft.VerifyCert(leaf(ROOT, ROOT_PAIR, -1, 12), ROOT_CERT));
		assertEquals(0, BaseSoft.VerifyCert(Base64.encode(leaf(ROOT, ROOT_PAIR, -1, 12)), Base64.encode(ROOT_CERT)));
		assertEquals(3, BaseSoft.VerifyCert(leaf(new X500Principal("CN=Other CA"), OTHER_PAIR, -1, 12), ROOT_CERT));
		assertEquals(2, BaseSoft.VerifyCert(leaf(ROOT, ROOT_PAIR, -12, -1), ROOT_CERT));
		assertEquals(1, BaseSoft.VerifyCert(leaf(ROOT, OTHER_PAIR, -1, 12), ROOT_CERT));
		assertEquals(7, BaseSoft.VerifyCert("not a certificate".getBytes(), ROOT_CERT));
	}

	@Test
	public void certParseBaseVerifiesAgainstTheRoot() throws Exception {
		CertParseBase parser = new CertParseBase();
		assertEquals(0, parser.VerifyCert(leaf(ROOT, ROOT_PAIR, -1, 12), ROOT_CERT));
		// Unlike BaseSoft, this parser does not return a code; expired, wrongly signed and
		// unparsable input each throw the same CrypException code.
		byte[][] bad = { leaf(ROOT, ROOT_PAIR, -12, -1), leaf(ROOT, OTHER_PAIR, -1, 12), new byte[] { 1, 2 } };
		for (byte[] cert : bad) {
			try {
				parser.VerifyCert(cert, ROOT_CERT);
				fail("accepted a bad certificate");
			} catch (CrypException e) {
				assertEquals(-2147450875, e.getErrorcode());
			}
		}
		// a root given as a chain: PKCS#7 or a DER sequence; the leaf is checked with its issuer's key
		X509Certificate sub = CaServerStub.issue(OTHER_PAIR.getPublic(), ROOT, ROOT_PAIR.getPrivate(), "CN=Sub CA", null,
				new Date(), CAUtilityTest.monthsFromNow(12));
		// This leaf is signed with OTHER_PAIR, the key that sub certifies, so it verifies only if
		// the parser takes sub rather than the root out of the chain.
		byte[] leafOfSub = leaf(new X500Principal("CN=Sub CA"), OTHER_PAIR, -1, 12);
		// The PKCS#7 path lists sub first and the root second, while the DER sequence below lists
		// the root first; both orders must pass.
		assertEquals(0, parser.VerifyCert(leafOfSub, CertificateFactory.getInstance("X.509")
				.generateCertPath(Arrays.asList(sub, CaServerStub.certificate(ROOT_CERT))).getEncoded("PKCS7")));
		ASN1EncodableVector chain = new ASN1EncodableVector();
		chain.add(ASN1Object.fromByteArray(ROOT_CERT));
		chain.add(ASN1Object.fromByteArray(sub.getEncoded()));
		assertEquals(0, parser.VerifyCert(leafOfSub, new DERSequence(chain).getEncoded()));
	}

	@Test
	public void crlCheckFindsTheRevokedCertificate() throws Exception {
		X509Certificate revoked = issued(ROOT, ROOT_PAIR, "CN=Revoked", new Date(), CAUtilityTest.monthsFromNow(12));
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(ROOT);
		gen.setThisUpdate(new Date());
		gen.setNextUpdate(CAUtilityTest.monthsFromNow(1));
		gen.setSignatureAlgorithm("SHA1WithRSA");
		// A second entry makes the check match by serial rather than merely find a non-empty list;
		// serial 1 matches none of the leaves, whose serials come from System.nanoTime in
		// CaServerStub.issue.
		gen.addCRLEntry(revoked.getSerialNumber(), new Date(), CRLReason.keyCompromise);
		gen.addCRLEntry(BigInteger.ONE, new Date(), CRLReason.superseded);
		byte[] crl = gen.generate(ROOT_PAIR.getPrivate()).getEncoded();
		// false means the certificate is listed as revoked, true that it is not listed.
		assertFalse(CertParseBase.verifyCertificateByCrl(revoked.getEncoded(), crl));
		assertTrue(CertParseBase.verifyCertificateByCrl(leaf(ROOT, ROOT_PAIR, -1, 12), crl));
		try {
			CertParseBase.verifyCertificateByCrl(revoked.getEncoded(), "no crl".getBytes());
			fail("not a CRL");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void parsesTheSampleCertificate() throws Exception {
		ParseCertUtil cert = new ParseCertUtil(Base64.decode(CAUtilityTest.SAMPLE_CERT));
		assertEquals("3", cert.getVersion());
		// The serial comes back as a decimal string, while the key identifiers below are lowercase
		// hex.
		assertEquals("540015", cert.getSerialNumber());
		assertEquals(1492071791000L, cert.getNotBefore().getTime());
		assertEquals(1555084800000L, cert.getNotAfter().getTime());
		assertEquals(140, cert.getPublicKey().length);
		ParseCertExtUtil ext = new ParseCertExtUtil(cert.getExtensions());
		assertEquals("fc8739a82c7820c563424579f4607a935d9450e2", ext.getExtSubjectKeyId());
		assertEquals("296a9a726f87eea300b8309036782d8010dd8c59", ext.getExtAuthorityKeyId().getKeyIdentifier());
		// The sample's authority key identifier carries only a key id, so the issuer reads as null
		// rather than as an empty array; absent extensions likewise read as null.
		assertNull(ext.getExtAuthorityKeyId().getAuthorityCertIssuer());
		assertArrayEquals(new byte[] { 0x70 }, ext.getExtKeyUsage());
		assertNull(ext.getExtPriKeyUsagePeriod());
		assertNull(ext.getExtPolicyMappings());
		try {
			new ParseCertUtil("no certificate".getBytes());
			fail("not a certificate");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void authorityIssuerNamesReadInDnOrder() throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.TEN);
		gen.setIssuerDN(ROOT);
		gen.setSubjectDN(ROOT);
		gen.setNotBefore(new Date());
		gen.setNotAfter(CAUtilityTest.monthsFromNow(1));
		gen.setPublicKey(ROOT_PAIR.getPublic());
		gen.setSignatureAlgorithm("SHA1WithRSA");
		// The name is given in C, ST, O, CN, E order.
		GeneralNames issuer = new GeneralNames(new GeneralName(new X509Name("C=CN,ST=Hebei,O=Org,CN=Root,E=ca@example.com")));
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(ROOT_PAIR.getPublic().getEncoded());
		// Built from a SubjectPublicKeyInfo, Bouncy Castle's AuthorityKeyIdentifier takes the
		// SHA-1 of the key bits as key id, which the test recomputes below.
		gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false,
				new AuthorityKeyIdentifier(spki, issuer, BigInteger.valueOf(255)));
		ParseCertExtUtil ext = new ParseCertExtUtil(
				new ParseCertUtil(gen.generate(ROOT_PAIR.getPrivate()).getEncoded()).getExtensions());
		AuthorityKeyIdentifierInfo aki = ext.getExtAuthorityKeyId();
		// The issuer name comes back with its parts reversed, E first and C last.
		assertArrayEquals(new String[] { "E=ca@example.com,CN=Root,O=Org,ST=Hebei,C=CN" }, aki.getAuthorityCertIssuer());
		// Serial 255 is read as lowercase hex "ff".
		assertEquals("ff", aki.getAuthorityCertSerialNumber());
		byte[] keyId = MessageDigest.getInstance("SHA-1").digest(spki.getPublicKeyData().getBytes());
		// BigInteger.toString(16) drops leading zeros, so a digest starting 0x0a would be expected
		// as "a…" and not "0a…"; the parser's key id is compared in that form.
		assertEquals(new BigInteger(1, keyId).toString(16), aki.getKeyIdentifier());
	}

	@Test
	public void xmlReplyGivesTheCertificate() {
		// The fields are taken from the children of reply/body.
		CertVo vo = XmlUtils.getCertFromXml(
				"<reply><body><errorCode>0</errorCode><errorMsg>ok</errorMsg><cert>MIIC</cert></body></reply>");
		assertEquals("0", vo.getErrorCode());
		assertEquals("ok", vo.getErrorMsg());
		assertEquals("MIIC", vo.getCert());
		// Blank input gives null rather than an empty CertVo.
		assertNull(XmlUtils.getCertFromXml(" "));
		// An empty element reads as "", while a missing one reads as null.
		vo = XmlUtils.getCertFromXml("<reply><body><errorCode>0</errorCode><errorMsg/></body></reply>");
		assertEquals("", vo.getErrorMsg());
		assertNull(vo.getCert());
	}
}
