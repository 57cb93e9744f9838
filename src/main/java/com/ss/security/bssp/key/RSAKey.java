package com.ss.security.bssp.key;

import com.ss.security.bssp.util.Encrypt;
import com.ss.security.bssp.util.MiscTools;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

public class RSAKey implements KeyData{
	/**
	 * keySizeInBits and publicExponent come only from their setters and are never read from cert.
	 */
	private int 			keySizeInBits;
	private int         	publicExponent;
	private byte[]       	publickey = null;	//publickey's algrithm is 1.2.840.113549.1.1.1
	private byte[]      	privatekey = null;
	private byte[]      	cert = null;
	/**
	 * @return Returns the keySizeInBits.
	 */
	public int getKeySizeInBits() {
		return keySizeInBits;
	}
	/**
	 * @param keySizeInBits The keySizeInBits to set.
	 */
	public void setKeySizeInBits(int keySizeInBits) {
		this.keySizeInBits = keySizeInBits;
	}
	/**
	 * @return Returns the publickey.
	 */
	public byte[] getPublickey() {
		return publickey;
	}
	/**
	 * @param publickey The publickey to set.
	 */
	public void setPublickey(byte[] publickey) {
		this.publickey = publickey;
	}
	/**
	 * @return Returns the privatekey.
	 */
	public byte[] getPrivatekey() {
		return privatekey;
	}
	/**
	 * @param privatekey The privatekey to set.
	 */
	public void setPrivatekey(byte[] privatekey, String pwd) throws Exception {
		// A null pwd stores the bytes as given. Otherwise they are decrypted, and a null result is
		// taken as a wrong password.
		if(pwd == null)
			this.privatekey = privatekey;
		else{
			//decrypt
			Encrypt enc = new Encrypt();
			this.privatekey = enc.decrypt(pwd, privatekey);
			if(this.privatekey == null)
				throw new Exception("wrong password!");
		}	
	}
	/**
	 * @return Returns the cert.
	 */
	public byte[] getCert() {
		return cert;
	}
	/**
	 * @param cert The cert to set.
	 */
	public void setCert(byte[] cert) {
		// When checkPEM returns non-null, that result is Base64-decoded to get the DER bytes;
		// otherwise the input is used unchanged.
		byte[] signaturepem = MiscTools.checkPEM(cert);
		if(signaturepem != null)
			cert = Base64.decode(signaturepem);
		
		this.cert = cert;
		
		// derive the public key from the certificate when none was set
		if(publickey == null)
			try{
			 	ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
				ASN1InputStream ais = new ASN1InputStream(bIn);
				// Only the first ASN.1 object is read, and it must be a SEQUENCE or the cast
				// throws and is caught below.
				DERObject dobj = ais.readObject();
				ASN1Sequence ass = (ASN1Sequence)dobj;
				ais.close();
				bIn.close();
				bIn = null;
				X509CertificateStructure certstruc = new X509CertificateStructure(ass);
				DERObject certobj = certstruc.getSubjectPublicKeyInfo().getPublicKey();
				// Re-wrapping the key object as a BIT STRING and taking its bytes gives the DER
				// encoding of the key itself.
				DERBitString certder = new DERBitString(certobj);
				setPublickey(certder.getBytes());
			}catch(Exception e){
				// Parse failures are only printed, so cert stays set while publickey stays null.
				e.printStackTrace();
			}
	}
	
	/**
	 * @return Returns the publicExponent.
	 */
	public int getPublicExponent() {
		return publicExponent;
	}
	/**
	 * @param publicExponent The publicExponent to set.
	 */
	public void setPublicExponent(int publicExponent) {
		this.publicExponent = publicExponent;
	}
	
}
