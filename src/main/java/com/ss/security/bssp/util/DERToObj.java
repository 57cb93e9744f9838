/*
 * Converts between DER byte arrays and JDK or Bouncy Castle objects for X.509 certificates, CRLs
 * and RSA keys. Most parsers go through getASN1Sequence, which reads the first ASN.1 object and
 * casts it to a sequence, and then pick fields by position. The key methods come in matching
 * pairs: getDerFromPrivateKey yields the PKCS#1 body that getPrivateKeyFromDer reads back, and
 * getDerFromPublicKey yields the modulus/exponent sequence that getPublicKeyFromDer reads. Each
 * method throws SSSecurityException on null input and wraps the failures it catches in that type.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.ex.SSSecurityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class DERToObj {

	
	/**
	 * 根据DER编码证书的二进制数字得到编码对象，此对象为java 
	 * 对象
	 * @param cert DER编码的证书二进制数组
	 * @return X509Certificate java对象
	 */
	public static X509Certificate getX509CertificateFromDer(byte[] cert) throws SSSecurityException
	{
		if(cert==null)
		{
			throw new SSSecurityException("DER certificate can not be null!");
		}
		ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
		try
		{
			CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			Certificate ccert = cf.generateCertificate(bIn);
			X509Certificate x509cert = (X509Certificate) ccert;
			return x509cert;
		}
		catch(CertificateException e)
		{
			throw new SSSecurityException("Parse certificate failed!",e);
		}
	}
	
	
	/**
	 * 根据DER编码证书的二进制数字得到编码对象，此对象为BC中间定义的
	 * 对象
	 * @param cert DER编码的证书二进制数组
	 * @return X509CertificateStructure 证书结构，BC中间定义的对象
	 */
	public static X509CertificateStructure getX509CertStructureFromDer(byte[] cert) throws SSSecurityException
	{
		if(cert==null)
		{
			throw new SSSecurityException("DER certificate can not be null!");
		}
		try
		{
			// Errors from getASN1Sequence are wrapped again, so the caller sees "Parse certificate
			// failed!" with the original error kept in the cause chain.
			ASN1Sequence ass = getASN1Sequence(cert);
			X509CertificateStructure x509cert = new X509CertificateStructure(ass);
			return x509cert;
		}
		catch(SSSecurityException e)
		{
			throw new SSSecurityException("Parse certificate failed!",e);
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse certificate failed!",e);
		}
	}
	
	
	/**
	 * 根据DER编码的二进制数字得到CRL对象，此对象为java 
	 * 对象
	 * @param crl DER编码的crl二进制数组
	 * @return X509CRL java对象
	 */
	public static X509CRL getX509CrlFromDer(byte[] crl) throws SSSecurityException
	{
		if(crl==null)
		{
			throw new SSSecurityException("DER crl can not be null!");
		}
		ByteArrayInputStream bIn = new ByteArrayInputStream(crl);
		try
		{
			CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			CRL ccrl = cf.generateCRL(bIn);
			X509CRL x509crl = (X509CRL) ccrl;
			return x509crl;
		}
		catch(CertificateException e)
		{
			throw new SSSecurityException("Parse crl failed!",e);
		}
		catch(CRLException e)
		{
			throw new SSSecurityException("Parse crl failed!",e);
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse crl failed!",e);
		}
	}
	
	
	
	/**
	 * 根据私钥java对象得到私钥DER编码的二进制
	 * @param privatekey private key PrivateKey java对象,必须为RSA类型
	 * @return byte[] DER编码的私钥二进制
	 */
	public static byte[] getDerFromPrivateKey(PrivateKey privatekey) throws SSSecurityException
	{
		if(privatekey==null)
		{
			throw new SSSecurityException("PrivateKey can not be null!");
		}
		try
		{
			// getEncoded of an RSA key is PKCS#8 PrivateKeyInfo: SEQUENCE { version, algorithm,
			// privateKey OCTET STRING }. Index 2 holds the PKCS#1 RSAPrivateKey bytes, which are
			// returned unchanged.
			byte[] prikeybyte = privatekey.getEncoded();
			ASN1Sequence ass = getASN1Sequence(prikeybyte);
			ASN1OctetString priOct = DEROctetString.getInstance(ass.getObjectAt(2));
			byte[] prikey = priOct.getOctets();
			return prikey;
		}
		catch(SSSecurityException e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	
	/**
	 * 根据私钥DER编码的二进制得到私钥java对象
	 * @param keyder DER编码的私钥二进制数据
	 * @return private key PrivateKey java对象
	 */
	public static PrivateKey getPrivateKeyFromDer(byte[] keyder) throws SSSecurityException
	{
		if(keyder==null)
		{
			throw new SSSecurityException("DER private key can not be null!");
		}
		try
		{
			// Fields are read by position from a PKCS#1 RSAPrivateKey: 0 is the version, 1 the
			// modulus, 2 the public exponent, 3 the private exponent, 4 and 5 the primes, 6 and 7
			// the CRT exponents, and 8 the CRT coefficient. Index 3 is never read.
			ASN1Sequence encass = getASN1Sequence(keyder);
			DERInteger encdermod = DERInteger.getInstance(encass.getObjectAt(1));
			BigInteger mod = encdermod.getValue();
			DERInteger encderexp = DERInteger.getInstance(encass.getObjectAt(2));
			BigInteger pubexp = encderexp.getValue();
			BigInteger primeP = DERInteger.getInstance(encass.getObjectAt(4)).getValue();
			BigInteger primeQ = DERInteger.getInstance(encass.getObjectAt(5)).getValue();
			BigInteger DP = DERInteger.getInstance(encass.getObjectAt(6)).getValue();
			BigInteger DQ = DERInteger.getInstance(encass.getObjectAt(7)).getValue();
			BigInteger QmodP = DERInteger.getInstance(encass.getObjectAt(8)).getValue();

			BigInteger onepar = new BigInteger("1",16);
			// The private exponent is recomputed as e^-1 mod (p-1)(q-1). With p=5, q=11 and e=3,
			// the product is 4*10=40, and 3*27=81 leaves 1 mod 40, so d=27. modInverse throws
			// ArithmeticException when e shares a factor with the product, and that exception is
			// wrapped below.
			BigInteger priexp = pubexp.modInverse(primeP.subtract(onepar).multiply(primeQ.subtract(onepar)));
			KeySpec prikeyspec = new RSAPrivateCrtKeySpec(mod, pubexp, priexp, primeP, primeQ, DP, DQ, QmodP);
			KeyFactory prikeyfact = KeyFactory.getInstance("RSA");
			PrivateKey prikey = prikeyfact.generatePrivate(prikeyspec);
			return prikey;
		}
		catch(SSSecurityException e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	/**
	 * 根据从证书得到的SubjectPublicKeyInfo的结构得到公钥java
	 * 对象
	 * @param keyder SubjectPublicKeyInfo包含了RSA公钥的DER编码
	 *  的二进制数据
	 * @return public key PublicKey java对象
	 */
	public static PublicKey getPublicKeyFormSPK(byte[] keyder) throws SSSecurityException
	{
		if(keyder==null)
		{
			throw new SSSecurityException("DER keyder can not be null!");
		}
		try
		{
			ASN1Sequence inAsn1Data = getASN1Sequence(keyder);
			// Expects a full SubjectPublicKeyInfo, that is an algorithm identifier plus a BIT
			// STRING. getPublicKey parses the BIT STRING content, which for RSA is SEQUENCE {
			// modulus, publicExponent }. A key that is not a sequence fails the cast, and the
			// failure is wrapped.
			SubjectPublicKeyInfo spk = SubjectPublicKeyInfo.getInstance(inAsn1Data);
			DERObject dobj = spk.getPublicKey();
			ASN1Sequence ass = (ASN1Sequence) dobj;
			DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
			BigInteger mod = dermod.getValue();
			DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
			BigInteger exp = derexp.getValue();
			RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
			PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
			return publickey;
		}
		catch(SSSecurityException e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	/**
	 * Does the same extraction as the byte-array overload, for a SubjectPublicKeyInfo that is
	 * already parsed.
	 */
	public static PublicKey getPublicKeyFormSPK( SubjectPublicKeyInfo info) throws SSSecurityException
	{
		if(info==null)
		{
			throw new SSSecurityException("DER SubjectPublicKeyInfo can not be null!");
		}
		try
		{
			DERObject dobj = info.getPublicKey();
			ASN1Sequence ass = (ASN1Sequence) dobj;
			DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
			BigInteger mod = dermod.getValue();
			DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
			BigInteger exp = derexp.getValue();
			RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
			PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
			return publickey;
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	
	/**
	 * 根据公钥java对象得到公钥DER编码的二进制
	 * @param publicKey public key PublicKey java对象,必须为RSA类型
	 * @return byte[] DER编码的公钥二进制
	 */
	public static byte[] getDerFromPublicKey(PublicKey publicKey) throws SSSecurityException
	{
		if(publicKey==null)
		{
			throw new SSSecurityException("PublicKey can not be null!");
		}
		try
		{
			byte[] pubkeybyte = publicKey.getEncoded();
			// In X.509 SubjectPublicKeyInfo, index 0 is the algorithm identifier and index 1 is a
			// BIT STRING whose content is the RSA modulus/exponent sequence. getBytes returns that
			// content without the unused-bits octet.
			ASN1Sequence ass = getASN1Sequence(pubkeybyte);
			DERBitString pubOct = DERBitString.getInstance(ass.getObjectAt(1));
			byte[] ret = pubOct.getBytes();
			return ret;
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	/**
	 * 根据公钥的DER编码的二进制数字得到编码对象，此对象为java 
	 * 对象
	 * @param pubkeybyte DER编码的公钥二进制数组
	 * @return public key PublicKey java对象
	 */
	public static PublicKey getPublicKeyFromDer(byte[] pubkeybyte) throws SSSecurityException
	{
		if(pubkeybyte==null)
		{
			throw new SSSecurityException("PublicKey can not be null!");
		}
		try
		{
			// Expects the bare RSA public key sequence that getDerFromPublicKey produces. A full
			// SubjectPublicKeyInfo fails here, because its index 0 is the algorithm sequence
			// rather than an integer.
			ASN1Sequence ass = getASN1Sequence(pubkeybyte);
			DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
			BigInteger mod = dermod.getValue();
			DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
			BigInteger exp = derexp.getValue();
			RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod,exp);
			KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
			PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
			return publickey;
		}
		catch(Exception e)
		{
			throw new SSSecurityException("Parse key failed!",e);
		}
	}
	
	
	/**
	 * 将输入的byte数据生成ASN1Sequence encdobj
	 * @param data  the byte[] to be encoded
	 * @return ASN1Sequence object
	 */
	public static ASN1Sequence getASN1Sequence(byte[] data) throws SSSecurityException{
		if(data==null)
		{
			throw new SSSecurityException("DER data can not be null!");
		}
		try{
	        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
			ASN1InputStream encais = new ASN1InputStream(bIn);
			// Only the first object is read, and bytes after it are ignored. Input that is not a
			// sequence fails the cast and is wrapped with the cast's message.
			DERObject encdobj = encais.readObject();
			ASN1Sequence encass = (ASN1Sequence) encdobj;
			return encass;
		}catch(IOException e){
			// IOException is also printed before it is wrapped. Both branches keep the original
			// exception as the cause.
			e.printStackTrace();
			throw new SSSecurityException(e.getMessage(),e);
		}catch(Exception e){
			throw new SSSecurityException(e.getMessage(),e);
		}

	}
	
}
