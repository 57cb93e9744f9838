/*
 * Static helpers for RSA encryption with a public key, RSA decryption with a private key, and RSA
 * key pair generation. Encryption and decryption use PKCS#1 v1.5 padding in ECB mode, and each
 * call builds its own Cipher, so no state is shared between calls. Key generation returns both
 * keys DER-encoded inside a KeyPairInfo, with DERToObj doing the encoding. Every JCE checked
 * exception is rethrown as SSSecurityException with a short message and the original cause.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.bean.KeyPairInfo;
import com.ss.security.bssp.ex.SSSecurityException;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 公钥加密 私钥解密
 *
 */
public class RSAEncrypt {
	/**
	 * 公钥加密
	 * @param pubkey
	 * 		公钥
	 * @param inData
	 * 		待加密的数据
	 * @return byte[]
	 * @throws SSSecurityException 
	 */
	public static byte[] publicKeyEnc(PublicKey pubkey,byte[] inData) throws SSSecurityException{
		// A null input is rejected here, before any cipher lookup, so it never reaches the cipher.
		if (inData == null){
			throw new SSSecurityException("Null input data!");
		}
		try{
			// A single doFinal means the input must fit in one RSA block: at most the modulus
			// length minus 11 bytes (117 bytes for a 1024-bit key). Anything longer comes back as
			// "Illegal Block Size!".
			Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE,pubkey);
			return cipher.doFinal(inData);
		}catch(NoSuchAlgorithmException e){
			throw new SSSecurityException("No Such Algorithm!",e);
		}catch(NoSuchPaddingException e){
			throw new SSSecurityException("No Such Padding!",e);
		}catch(InvalidKeyException e){
			throw new SSSecurityException("Invalid Key!",e);
		}catch(IllegalBlockSizeException e) {
			throw new SSSecurityException("Illegal Block Size!",e);
		} catch (BadPaddingException e) {
			throw new SSSecurityException("Bad Padding!",e);
		}
	}
	
	/**
	 * 私钥解密
	 * @param prikey
	 * 		私钥
	 * @param inData
	 * 		待解密的数据
	 * @return byte[]
	 * @throws SSSecurityException 
	 */
	public static byte[] privateKeyDec(PrivateKey prikey,byte[] inData) throws SSSecurityException{
		// Same null check as publicKeyEnc, done before the cipher is built.
		if (inData == null){
			throw new SSSecurityException("Null input data!");
		}
		try{
			// The input must be exactly one ciphertext block, as long as the modulus (128 bytes
			// for a 1024-bit key). A wrong key or corrupted data normally shows up as
			// BadPaddingException.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, prikey);
			return cipher.doFinal(inData);
		}catch(NoSuchAlgorithmException e){
			throw new SSSecurityException("No Such Algorithm!",e);
		}catch(NoSuchPaddingException e){
			throw new SSSecurityException("No Such Padding!",e);
		}catch(InvalidKeyException e){
			throw new SSSecurityException("Invalid Key!",e);
		}catch(IllegalBlockSizeException e) {
			throw new SSSecurityException("Illegal Block Size!",e);
		} catch (BadPaddingException e) {
			// The stack trace goes to stderr and the exception is still rethrown with its cause,
			// so this failure is reported twice.
			e.printStackTrace();
			throw new SSSecurityException("Bad Padding,input data error!",e);
		}
	}
	
	/**
	 * 生成RSA密钥对
	 * @param moduleLen
	 * 		长度
	 * @return KeyPairInfo
	 * @throws SSSecurityException 
	 */
	public static KeyPairInfo genRSAKey(int moduleLen) throws SSSecurityException{
		try{
			KeyPairInfo keyPairInfo = new KeyPairInfo();
			// moduleLen is the key size in bits. An unsupported size makes initialize throw a
			// runtime exception, which the generic catch below wraps as "Generate RSA keypair
			// error!".
			KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
			keygen.initialize(moduleLen);
			KeyPair keys = keygen.generateKeyPair();
			PublicKey pubkey = keys.getPublic();
			PrivateKey prikey = keys.getPrivate();
			// The keys are stored as DER bytes, not key objects, and any failure in that
			// conversion also ends in the generic catch.
			keyPairInfo.setPrikey(DERToObj.getDerFromPrivateKey(prikey));
			keyPairInfo.setPubkey(DERToObj.getDerFromPublicKey(pubkey));
			return keyPairInfo;
		} catch (NoSuchAlgorithmException e) {
			throw new SSSecurityException("No Such Algorithm!",e);
		} catch (Exception e) {
			throw new SSSecurityException("Generate RSA keypair error!",e);
		}
	}
	
}
