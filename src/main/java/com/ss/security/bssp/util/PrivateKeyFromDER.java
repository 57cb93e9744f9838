/*
 * Rebuilds RSA key objects from DER: getRPKS reads a PKCS#1 private key sequence, getPublicKey
 * takes a full SubjectPublicKeyInfo through the JCA, and getPublicKeyFormSPK takes the same
 * structure apart by hand to get the modulus and exponent. Each ends by passing a key spec to the
 * platform RSA KeyFactory.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.ex.CrypException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class PrivateKeyFromDER {
	/**
	 * Failures are printed and null is returned; the shown body throws no CrypException.
	 */
	public static RSAPrivateKey getRPKS(byte[] keyder) throws CrypException {
		try {
			ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
			ASN1InputStream encais = new ASN1InputStream(bIn);
			DERObject encdobj = encais.readObject();
			ASN1Sequence encass = (ASN1Sequence) encdobj;

			// Indices follow the PKCS#1 RSAPrivateKey layout: 0 version, 1 modulus, 2 public
			// exponent, 3 private exponent, 4 and 5 the primes, 6 and 7 the CRT exponents, 8 the
			// CRT coefficient.
			DERInteger encdermod = DERInteger
					.getInstance(encass.getObjectAt(1));
			BigInteger mod = encdermod.getValue();

			DERInteger encderexp = DERInteger
					.getInstance(encass.getObjectAt(2));
			BigInteger pubexp = encderexp.getValue();

			// The stored private exponent is read but not kept; it is recomputed below.
			DERInteger.getInstance(encass.getObjectAt(3)).getValue();
			BigInteger primeP = DERInteger.getInstance(encass.getObjectAt(4))
					.getValue();
			BigInteger primeQ = DERInteger.getInstance(encass.getObjectAt(5))
					.getValue();
			BigInteger DP = DERInteger.getInstance(encass.getObjectAt(6))
					.getValue();
			BigInteger DQ = DERInteger.getInstance(encass.getObjectAt(7))
					.getValue();
			BigInteger QmodP = DERInteger.getInstance(encass.getObjectAt(8))
					.getValue();
			encais.close();
			bIn.close();
			bIn = null;

			BigInteger onepar = new BigInteger("1", 16);

			// 私钥指数由公钥指数对 (p-1)(q-1) 求逆得到
			BigInteger priexp = pubexp.modInverse((primeP.subtract(onepar)).multiply(primeQ.subtract(onepar)));

			// For p=5 and q=11, (p-1)(q-1)=40, and e=3 gives 27 since 3*27=81=2*40+1; if e shares
			// a factor with that product, modInverse throws and the method returns null.
			KeySpec prikeyspec = new RSAPrivateCrtKeySpec(mod, pubexp, priexp,
					primeP, primeQ, DP, DQ, QmodP);
			KeyFactory prikeyfact = KeyFactory.getInstance("RSA");
			PrivateKey prikey = prikeyfact
					.generatePrivate(prikeyspec);
			RSAPrivateKey rsaprivatekey = (RSAPrivateKey) prikey;

			return rsaprivatekey;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects the full X.509 SubjectPublicKeyInfo DER. Any failure, including a non-RSA key,
	 * throws CE_KEYPARSE_FAIL.
	 */
	public static RSAPublicKey getPublicKey(byte[] pubkeybyte)
			throws CrypException {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubkeybyte);

			KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
			PublicKey pubkey = pubkeyfact.generatePublic(keySpec);
			RSAPublicKey rsapublickey = (RSAPublicKey) pubkey;
			return rsapublickey;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CrypException(ErrorConstant.CE_KEYPARSE_FAIL,
					"Parse key failed!");
		}
	}

	public static RSAPublicKey getPublicKeyFormSPK(byte[] keyder)
			throws CrypException {
		ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
		try {
			ASN1InputStream asn1in = new ASN1InputStream(bIn);
			// Closing a ByteArrayInputStream has no effect, so the ASN1InputStream can still read
			// from it afterwards.
			bIn.close();
			bIn = null;
			DERObject inobj = asn1in.readObject();
			asn1in.close();
			ASN1Sequence inSquen = (ASN1Sequence) inobj;

			SubjectPublicKeyInfo info = SubjectPublicKeyInfo
					.getInstance(inSquen);
			// For RSA the public key bit string holds a sequence of modulus then exponent; a key
			// of another shape fails the cast or parse and ends as CE_KEYPARSE_FAIL without
			// printing.
			DERObject dobj = info.getPublicKey();
			ASN1Sequence ass = (ASN1Sequence) dobj;
			DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
			BigInteger mod = dermod.getValue();
			DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
			BigInteger exp = derexp.getValue();
			RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(mod, exp);
			KeyFactory pubkeyfact = KeyFactory.getInstance("RSA");
			PublicKey publickey = pubkeyfact.generatePublic(pubkeyspec);
			RSAPublicKey rsapublickey = (RSAPublicKey) publickey;
			return rsapublickey;

		} catch (Exception e) {
			throw new CrypException(ErrorConstant.CE_KEYPARSE_FAIL,
					"Parse key failed!");
		}
	}
}
