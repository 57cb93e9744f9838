/*
 * Checks an X.509 certificate against an issuer given as one certificate, a PKCS#7 SignedData or a
 * bare ASN.1 sequence of certificates. It also runs PKCS#1 v1.5 RSA encryption and decryption with
 * BouncyCastle on keys that RSAKey holds as DER integer sequences. VerifyCert reports through
 * integer codes instead of throwing. encrypt and decrypt each accept one algorithm name and throw
 * CryptionException 2006 for any other name or for a key of the wrong kind.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.ex.CryptionException;
import com.ss.security.bssp.key.KeyData;
import com.ss.security.bssp.key.RSAKey;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Random;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public class BaseSoft {

    /**
     * Codes: 0 verified, 1 bad signature, 2 subject expired or not yet valid, 3 subject issuer DN
     * differs from the chosen issuer's subject DN, 5 any other failure, 6 rootCert unreadable in
     * all three forms, 7 certToBeCheck unparsable. The issuer forms are tried in order, and a
     * later one runs only when the earlier ones failed.
     */
    public static int VerifyCert(byte[] certToBeCheck,byte[] rootCert){
    	// When MiscTools.checkPEM returns bytes, they are Base64-decoded and replace the input;
    	// otherwise the input is parsed as given.
    	byte[] pem=MiscTools.checkPEM(certToBeCheck);
		if(pem!=null)certToBeCheck=org.bouncycastle.util.encoders.Base64.decode(pem);
    	pem=MiscTools.checkPEM(rootCert);
		if(pem!=null)rootCert=org.bouncycastle.util.encoders.Base64.decode(pem);

		
		ByteArrayInputStream bIn=new ByteArrayInputStream(certToBeCheck);
		X509Certificate certobj=null;
		X509Certificate rcertobj=null;
		PublicKey k=null;
		boolean singlecert=false;
		boolean p7list=false;
    	try{
			CertificateFactory fact=CertificateFactory.getInstance("X.509");
    		try{
    		certobj=(X509Certificate) fact.generateCertificate(bIn);
			bIn.close();
			bIn=null;
    		}catch(Exception e){
    			if(bIn!=null){
    			bIn.close();
    			}
    			bIn=null;
    			return 7;
    		}
    		try{
    		// First form: a single certificate whose public key becomes the verification key; a
    		// failure only leaves singlecert false.
    		bIn = new ByteArrayInputStream(rootCert);
			
			rcertobj= (X509Certificate) fact.generateCertificate(bIn);
			k= rcertobj.getPublicKey(); 
			singlecert=true;
			
			if(bIn!=null){
				bIn.close();
			}
			bIn=null;
    		}catch(Exception ignore){
    			if(bIn!=null){
    				bIn.close();
    				}
    	    	bIn=null;
    		}
			if(!singlecert){
				 ASN1Sequence inSquen=null;
			try{
				ContentInfo conobj=null;
	    		// Second form. An empty or absent certificates set throws below (objarray[0] on a
	    		// zero-length array, or a null set), which leaves p7list false so the third form
	    		// is tried.
	    		bIn=new ByteArrayInputStream(rootCert);
	    		
	    			ASN1InputStream asn1in = new ASN1InputStream(bIn);
	    			DERObject inobj = asn1in.readObject();
	    			conobj=ContentInfo.getInstance(inobj);
	    			SignedData asndata=SignedData.getInstance(conobj.getContent());
	    		
	    		
	    			ASN1Set listdata=asndata.getCertificates();
	    		
	    		
	    		bIn.close();
	    		bIn=null;
	    		
	    		
	    		int certaccount=listdata.size();
	    		int certindex=0;
	    		X509Certificate[] objarray=new X509Certificate[certaccount];
	    		
	    		for(int i=0;i<certaccount;i++){
	    			// The DERBitString's bytes are the entry's DER encoding, which the factory
	    			// then parses.
	    			DERBitString listderbit=new DERBitString(listdata.getObjectAt(i));
	    			bIn=new ByteArrayInputStream(listderbit.getBytes());
	    			
	    			objarray[i]=(X509Certificate) fact.generateCertificate(bIn);
	    			bIn.close();
	    			bIn=null;
	    		}
	    		// pick a certificate that is not the issuer of any certificate in the list
	    		for(int i=0;i<certaccount;i++){
	    			for(int j=0;j<certaccount;j++){
	    				if(objarray[i].getSubjectDN().equals(objarray[j].getIssuerDN())){
	    					break;
	    				}
	    				if(j==certaccount-1){
	    					certindex=i;
	    				}
	    			}
	    		}
	    		
	    		
	    		rcertobj=objarray[certindex];
	    		k= rcertobj.getPublicKey(); 
	    		p7list=true;
			}catch(Exception xe){
				if (bIn != null) {
					bIn.close();
				}
				bIn = null;
			}

			if(!p7list){
				if(!singlecert){
			try{
	    		// Third form, a bare SEQUENCE of certificates, using the same selection; it sets
	    		// rcertobj but not p7list.
	    		bIn=new ByteArrayInputStream(rootCert);
	    		ASN1InputStream asn1in = new ASN1InputStream(bIn);
				DERObject inobj = asn1in.readObject(); 
				inSquen=(ASN1Sequence)inobj;

	    		bIn.close();
	    		bIn=null;

	    		
	    		int certaccount=inSquen.size();
	    		int certindex=0;
	    		X509Certificate[] objarray=new X509Certificate[certaccount];
	    		
	    		for(int i=0;i<certaccount;i++){
	    			DERBitString listderbit=new DERBitString(inSquen.getObjectAt(i));
	    			bIn=new ByteArrayInputStream(listderbit.getBytes());
	    			
	    			objarray[i]=(X509Certificate) fact.generateCertificate(bIn);
	    			bIn.close();
	    			bIn=null;
	    		}
	    		for(int i=0;i<certaccount;i++){
	    			for(int j=0;j<certaccount;j++){
	    				if(objarray[i].getSubjectDN().equals(objarray[j].getIssuerDN())){
	    					break;
	    				}
	    				if(j==certaccount-1){
	    					certindex=i;
	    				}
	    			}
	    		}
	    		
	    		
	    		rcertobj=objarray[certindex];
	    		k= rcertobj.getPublicKey(); 
	    		
				}catch(Exception e){
								if (bIn != null) {
									bIn.close();
								}
								bIn = null;
			}
				}
			}
    		
			}
    		if(rcertobj!=null){
    			// Validity is checked first, so an expired subject yields 2 even when its issuer
    			// is wrong.
    			certobj.checkValidity();
    		if(certobj.getIssuerDN().equals(rcertobj.getSubjectDN())){
    			// A signature mismatch throws SignatureException and gives 1; InvalidKeyException
    			// and other verify failures reach the generic handler and give 5.
    			certobj.verify(k);
    			return 0;
    		}else{
    			
    			return 3;
    		}
    			
    		}else{
    			return 6;
    		}
    	}catch (CertificateExpiredException e) {
			return 2;
		} catch (CertificateNotYetValidException e) {
			return 2;
		} catch(SignatureException e){
			return 1;
		}catch (Exception e) {
			e.printStackTrace();
						return 5;
						}
    	
    	
    	
    }
	

	/**
	 * The MD5 of 100 SecureRandom bytes gives a 16-byte key; if Digest.digestWithMD5 throws, the
	 * array allocated first is returned instead.
	 */
	public static byte[] creatRandomKey1(){
		byte[] randomkey = new byte[16];
	    byte[] randombytes = new byte[100];
	    Random rad = new SecureRandom();
		rad.nextBytes(randombytes);
	    try {
	    	randomkey=Digest.digestWithMD5(randombytes);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    return(randomkey);
	  }
	
	
	public static byte[] creatRandomKey() {
		byte[] randombytes = new byte[100];
		Random rad = new SecureRandom();
		rad.nextBytes(randombytes);

		return (randombytes);
	}
	
	/**
	 * The private key bytes must be a DER sequence in PKCS#1 RSAPrivateKey order. Index 0 is
	 * skipped, and indexes 1 to 8 are the modulus, public exponent, private exponent, p, q, dP, dQ
	 * and the CRT coefficient.
	 */
	public static byte[] decrypt(String alg, KeyData enckey, byte[] indata) throws Exception {

		if (alg.equals("RSAPriKey")) {
			if (!(enckey instanceof RSAKey) || (((RSAKey) enckey).getPrivatekey() == null)) {
				throw (new CryptionException(2006, "wrong alg or key type not adopt to the alg"));
			}
			ByteArrayInputStream bIn = new ByteArrayInputStream(((RSAKey) enckey).getPrivatekey());
			ASN1InputStream encais = new ASN1InputStream(bIn);
			DERObject encdobj;
			ASN1Sequence encass;
			DERInteger encdermod;
			BigInteger mod;
			DERInteger encderexp;
			BigInteger pubexp;
			BigInteger priexp;
			BigInteger primeP;
			BigInteger primeQ;
			BigInteger DP;
			BigInteger DQ;
			BigInteger QmodP;
			BigInteger onepar;

			encdobj = encais.readObject();
			encass = (ASN1Sequence) encdobj;

			encdermod = DERInteger.getInstance(encass.getObjectAt(1));
			mod = encdermod.getValue();
			encderexp = DERInteger.getInstance(encass.getObjectAt(2));
			pubexp = encderexp.getValue();
			// the stored private exponent is not used; it is recomputed below
			DERInteger.getInstance(encass.getObjectAt(3)).getValue();
			primeP = DERInteger.getInstance(encass.getObjectAt(4)).getValue();
			primeQ = DERInteger.getInstance(encass.getObjectAt(5)).getValue();
			DP = DERInteger.getInstance(encass.getObjectAt(6)).getValue();
			DQ = DERInteger.getInstance(encass.getObjectAt(7)).getValue();
			QmodP = DERInteger.getInstance(encass.getObjectAt(8)).getValue();
			bIn.close();
			bIn = null;
			onepar = new BigInteger("1", 16);
			// Example: p=5, q=11 and e=3 give (p-1)(q-1)=40 and d=27, since 3·27=81=2·40+1.
			priexp = pubexp.modInverse((primeP.subtract(onepar)).multiply(primeQ.subtract(onepar)));
			RSAPrivateCrtKeyParameters parameters = new RSAPrivateCrtKeyParameters(mod, pubexp, priexp, primeP, primeQ,
					DP, DQ, QmodP);

			AsymmetricBlockCipher eng = new RSAEngine();
			// The padding layer strips PKCS#1 v1.5 padding after the raw RSA step and throws when
			// the padding is malformed. processBlock takes one block, so indata cannot exceed the
			// modulus length.
			eng = new PKCS1Encoding(eng);
			eng.init(false, parameters);

			return (eng.processBlock(indata, 0, indata.length));
		} else {
			throw (new CryptionException(2006, "wrong alg or key type not adopt to the alg"));
		}
	} 
	
	/**
	 * The public key bytes must be a DER sequence of modulus then exponent, the PKCS#1
	 * RSAPublicKey shape, not a SubjectPublicKeyInfo.
	 */
	public static byte[] encrypt(String alg, KeyData enckey, byte[] indata) throws Exception {
		if (alg.equals("RSAPubKey")) {
			if (!(enckey instanceof RSAKey) || (((RSAKey) enckey).getPublickey() == null)) {
				throw (new CryptionException(2006, "wrong alg or key type not adopt to the alg"));
			}
			DERInteger dermod;
			BigInteger mod;
			DERInteger derexp;
			BigInteger exp;
			ByteArrayInputStream bIn = new ByteArrayInputStream(((RSAKey) enckey).getPublickey());
			ASN1InputStream ais = new ASN1InputStream(bIn);
			DERObject dobj = ais.readObject();
			ASN1Sequence ass = (ASN1Sequence) dobj;
			bIn.close();
			bIn = null;
			dermod = DERInteger.getInstance(ass.getObjectAt(0));
			mod = dermod.getValue();
			derexp = DERInteger.getInstance(ass.getObjectAt(1));
			exp = derexp.getValue();

			RSAKeyParameters pubParameters = new RSAKeyParameters(false, mod, exp);
			AsymmetricBlockCipher eng = new RSAEngine();
			eng = new PKCS1Encoding(eng);
			eng.init(true, pubParameters);

			// One call takes at most the modulus length minus 11 bytes: a 2048-bit key accepts 245
			// bytes and yields 256, and longer input makes processBlock throw.
			return (eng.processBlock(indata, 0, indata.length));

		} else {
			throw (new CryptionException(2006, "wrong alg or key type not adopt to the alg"));
		}
	} 
	
}
