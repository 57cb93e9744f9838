/*
 * Extracts the inner private key bytes from a key's PKCS#8 encoding by reading the DER sequence
 * and returning the contents of its octet-string element; for an RSA key these are the PKCS#1
 * bytes that PrivateKeyFromDER.getRPKS parses.
 */
package com.ss.security.bssp.util;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

@SuppressWarnings("deprecation")
public class KeyToDERUtil {
	
	public static byte[] getPrivateKeyDER(PrivateKey privatekey) throws Exception
	{
		byte[] prikey = null;
		try
		{
			byte[] prikeybyte = privatekey.getEncoded();
			
			ByteArrayInputStream bIn = new ByteArrayInputStream(prikeybyte);
			ASN1InputStream ais1 = new ASN1InputStream(bIn);
			DERObject dobj1 = ais1.readObject();
			// An encoding that is not a DER sequence fails this cast; the catch below rethrows any
			// exception unchanged.
			DERSequence ass1 = (DERSequence) dobj1;
			bIn.close();
			bIn = null;
			// PKCS#8 结构中第三项为私钥本体
			ASN1OctetString priOct = DEROctetString.getInstance(ass1.getObjectAt(2));
			prikey = priOct.getOctets();
		}
		catch(Exception ex2)
		{
			
			throw ex2;
		}
		return prikey;
	}
}
