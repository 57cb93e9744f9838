/*
 * Generates an RSA key pair, issues a self-signed X.509 v3 certificate for it as Base64 text, and
 * parses such text back into its public key. generateKey stores the key pair in the pubkey and
 * prikey fields, and getCert signs with them, so generateKey must run first on the same instance.
 * getSubjectPublicKeyInfo and the private getPublicKey overloads decode the certificate and key
 * encodings; main runs this whole path once.
 */
package com.ss.security.bssp.vo;

import com.ss.security.bssp.bean.KeyPairInfo;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.util.PrivateKeyFromDER;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.text.StrBuilder;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * 证书生成器与解析
 */
public class CertGenerator {
	
	PublicKey pubkey = null;
	
	PrivateKey prikey = null;
	
	CertGenerator generator = null;
	
	/**
	 * 创建证书生成对象
	 * 
	 */
	public void CertGenerator(){
		if(generator==null)
			generator = new CertGenerator();
	}
	
	/**
	 * 获取证书
	 * 
	 * @param endTime
	 * 			证书过期时间
	 * @return 证书
	 */
	public String getCert(String endTime) {
		String cert = null;
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setNotBefore(new Date());
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The date is parsed as yyyy-MM-dd at midnight in the default time zone, so
			// "2030-12-31" makes the certificate valid until the start of that day; an unparseable
			// date is only printed and leaves the end date unset.
			certGen.setNotAfter(formater.parse(endTime));
		} catch (ParseException e1) {
			System.out.println("");
			e1.printStackTrace();
		}
		certGen.setIssuerDN(new X509Name("CN=CertGenerator"));
		// The subject CN is the current time in milliseconds, while the issuer stays fixed.
		certGen.setSubjectDN(new X509Name(new StrBuilder("CN=").append(
				System.currentTimeMillis()).toString()));
		// The serial number is always 1.
		certGen.setSerialNumber(new BigInteger("1"));
		certGen.setSignatureAlgorithm("SHA1WithRSA");
		certGen.setPublicKey(this.pubkey);
		try {
			// Registers BouncyCastle so the "BC" provider name below resolves; adding an already
			// installed provider changes nothing.
			Security.addProvider(new BouncyCastleProvider());
			X509Certificate x509Cert = certGen.generateX509Certificate(this.prikey,
					"BC");
			// Any failure leaves cert null, so callers receive null rather than an exception.
			if (x509Cert != null)
				cert = new String(Base64.encode(x509Cert.getEncoded()));
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return cert;
	}

	/**
	 * 生成公钥密钥
	 * 
	 * @return 密钥对信息
	 */
	public KeyPairInfo generateKey() {
		KeyPair keys;
		KeyPairGenerator keygen = null;
		try {
			keygen = KeyPairGenerator.getInstance("RSA");
			// 2048-bit RSA; the public key encodes as X.509 SubjectPublicKeyInfo DER and the
			// private key as PKCS#8 DER.
			keygen.initialize(2048);
			keys = keygen.generateKeyPair();
			RSAPublicKey rsaPubkey = (RSAPublicKey) keys.getPublic();
			RSAPrivateKey rsaPrikey = (RSAPrivateKey) keys.getPrivate();
			byte[] pubkeybyte = rsaPubkey.getEncoded();
			byte[] prikeybyte = rsaPrikey.getEncoded();
			KeyPairInfo pair = new KeyPairInfo();
			pair.setPubkey(pubkeybyte);
			pair.setPrikey(prikeybyte);
			// The fields are set only after generation succeeds; on an exception they keep their
			// earlier values and null is returned.
			this.pubkey = rsaPubkey;
			this.prikey = rsaPrikey;
			return pair;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取公钥信息
	 * 
	 * @param certBase64
	 * 			证书
	 * @return 公钥信息
	 */
	public SubjectPublicKeyInfo getSubjectPublicKeyInfo(String certBase64) {
		SubjectPublicKeyInfo spk = null;
		byte[] cert = Base64.decode(certBase64);
		try {
			ByteArrayInputStream certIn = new ByteArrayInputStream(cert);
			ASN1InputStream asn1In = new ASN1InputStream(certIn);
			// Only the first DER object is read, and it is cast to a sequence; an IOException
			// yields null, with the streams left open.
			DERObject derObj = asn1In.readObject();
			ASN1Sequence seq = (ASN1Sequence) derObj;
			X509CertificateStructure x509Struct = new X509CertificateStructure(
					seq);
			spk = x509Struct.getSubjectPublicKeyInfo();
			asn1In.close();
			certIn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return spk;
	}

	private static byte[] getPublicKey(byte[] pubkeybyte) {
		byte[] res = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(pubkeybyte);
			ASN1InputStream asn1In = new ASN1InputStream(in);
			DERObject derObj = asn1In.readObject();
			// SubjectPublicKeyInfo is SEQUENCE { algorithm, BIT STRING }, so element 1 holds the
			// inner key bytes; any exception is swallowed and yields null.
			DERSequence seq = (DERSequence) derObj;
			in.close();
			in = null;
			DERBitString pubOct = DERBitString.getInstance(seq.getObjectAt(1));
			res = pubOct.getBytes();
		} catch (Exception e) {
		}
		return res;
	}

	private static PublicKey getPublicKey(String publickey) {
		PublicKey pubkey = null;
		// Three decodings are tried in order until one gives a key: the bytes as
		// SubjectPublicKeyInfo, then the key extracted from its bit string, then the bytes as a
		// bare key. Every failure is swallowed, so null means all three failed.
		byte[] key = Base64.decode(publickey.getBytes());
		try {
			pubkey = PrivateKeyFromDER.getPublicKeyFormSPK(key);
		} catch (CrypException e) {
		}
		if (pubkey == null) {
			try {
				byte[] pk = getPublicKey(key);
				if (pk != null) {
					pubkey = PrivateKeyFromDER.getPublicKey(pk);
				}
			} catch (CrypException e) {
			}
		}
		if (pubkey == null) {
			try {
				pubkey = PrivateKeyFromDER.getPublicKey(key);
			} catch (CrypException e) {
			}
		}
		return pubkey;
	}

	/**
	 * demo01
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception{
		CertGenerator generator = new CertGenerator();
		generator.generateKey();
		String cert = generator.getCert("2030-12-31");
		// Round trip: the certificate's public key info is re-encoded to Base64 and decoded back
		// into a key, which is printed.
		SubjectPublicKeyInfo spk = generator.getSubjectPublicKeyInfo(cert);
		String subkey = new String(Base64.encode(spk.getEncoded()));
		System.out.println(new String(Base64.encode(getPublicKey(subkey).getEncoded())));
	}
}
