/*
 * Wraps one JCE Cipher set up by the constructor for DES or TripleDES in CBC mode with PKCS5
 * padding, either to encrypt or to decrypt. The key comes from the bytes of a string, and the IV
 * comes from a fixed constant. Callers pass data through update any number of times and then call
 * doFinal once to flush the last block and apply or remove padding. Every failure is rethrown as
 * SSSecurityException.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.common.TypeConstant;
import com.ss.security.bssp.ex.SSSecurityException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 对称加密解密
 * 
 */
public class SymmEncrypt {
	/**
	 * The Cipher is set only by the constructor, so every instance is fully initialised once
	 * construction succeeds.
	 */
	private Cipher cipher=null;
	/**
	 * 建立对称加解密对象
	 * @param algrithmType
	 * 		算法标识(1298=DES,1314=TripleDES)
	 * @param encOrDec
	 * 		加解密标识(true=加密,false=解密)
	 * @param key
	 * 		密钥
	 * @throws SSSecurityException 
	 */
	public SymmEncrypt(int algrithmType,boolean encOrDec,String key) throws SSSecurityException{
		String algrithm = null;
		SecretKey sk = null;
		if (algrithmType==TypeConstant.CA_DES_CBC_PKCS5Padding){
			algrithm = "DES/CBC/PKCS5Padding";
			String keyFactoryAlg = "DES";
			try{
				// DESKeySpec uses the first 8 bytes of key.getBytes() in the platform charset and
				// rejects shorter keys. For example, "12345678abc" uses only "12345678".
				DESKeySpec deskey=new DESKeySpec(key.getBytes());
				SecretKeyFactory skf=SecretKeyFactory.getInstance(keyFactoryAlg);
				sk=skf.generateSecret(deskey);
			}catch(InvalidKeyException e){
				throw new SSSecurityException("Invalid Key error! ", e);
			}catch (NoSuchAlgorithmException e) {
				throw new SSSecurityException("Invalid Key error! ", e);
			}catch (InvalidKeySpecException e) {
				throw new SSSecurityException("Invalid Key error! ", e);
			}
		}else if (algrithmType==TypeConstant.CA_3DES_CBC_PKCS5Padding){
		    algrithm = "DESede/CBC/PKCS5Padding";
			try{
				String keyFactoryAlg = "DESede";
				// DESedeKeySpec needs at least 24 bytes and uses the first 24, so a shorter string
				// fails as "Invalid Key error!".
				DESedeKeySpec deskey=new DESedeKeySpec(key.getBytes());
				SecretKeyFactory skf=SecretKeyFactory.getInstance(keyFactoryAlg);
				sk=skf.generateSecret(deskey);
			}catch(InvalidKeyException e){
				throw new SSSecurityException("Invalid Key error! ", e);
			}catch (NoSuchAlgorithmException e) {
				throw new SSSecurityException("Invalid Key error! ", e);
			}catch (InvalidKeySpecException e) {
				throw new SSSecurityException("Invalid Key error! ", e);
			}
			
		}else{
			throw new SSSecurityException("Not surpported algorithm type error! ");
		}	
		try{
			// The cipher is created only after the key is built, so a bad type or key fails before
			// any cipher lookup.
			cipher=Cipher.getInstance(algrithm);
		}catch(NoSuchAlgorithmException e){
			throw new SSSecurityException("SymmEncrypt init error! ", e);
		}catch(NoSuchPaddingException e){
			throw new SSSecurityException("SymmEncrypt init error! ", e);
		}
		try{
			// The IV is decoded with Bouncy Castle from a fixed Base64 constant, so each instance
			// uses the same IV. The same key and plaintext therefore always give the same
			// ciphertext, and decryption works only with this same constant. The decoded length
			// must match the 8-byte DES block, or init throws InvalidAlgorithmParameterException.
			byte[] iv = org.bouncycastle.util.encoders.Base64.decode("AAAAAAAAAAA=".getBytes());
			IvParameterSpec ips=new IvParameterSpec(iv);
			// The direction is fixed here, so one instance cannot switch between encrypting and
			// decrypting.
			if (encOrDec)
				cipher.init(Cipher.ENCRYPT_MODE,sk,ips);
			else
				cipher.init(Cipher.DECRYPT_MODE,sk,ips);	
		}catch(InvalidKeyException e){
			throw new SSSecurityException("SymmEncrypt init error! ", e);
		}catch(InvalidAlgorithmParameterException e){
			throw new SSSecurityException("SymmEncrypt init error! ", e);
		}
	}
	
	/**
	 * 更新数据加密/解密
	 * @param inData
	 * 		加密/解密输入数据
	 * @return byte[]
	 * @throws SSSecurityException 
	 */
	public byte[] update(byte[] inData) throws SSSecurityException{
		try{
			// CBC holds back partial blocks, so update can return fewer bytes than it was given,
			// or null. The rest is produced by doFinal.
			return cipher.update(inData);
		}catch(IllegalStateException e){
			throw new SSSecurityException("SymmEncrypt do not correct init error! ", e);
		}
	}
	
	/**
	 * 结束加解密
	 * @return byte[]
	 * @throws SSSecurityException 
	 */
	public byte[] doFinal() throws SSSecurityException{
		try{
			// When encrypting, padding fills the last block, so 10 input bytes become 16. When
			// decrypting, a length that is not a multiple of 8 gives IllegalBlockSizeException,
			// and a wrong key usually gives BadPaddingException. Afterwards the cipher returns to
			// its initialised state with the same IV.
			return cipher.doFinal();
		}catch(IllegalStateException e){
			throw new SSSecurityException("SymmEncrypt do not correct init error! ", e);
		}catch(IllegalBlockSizeException e) {
			throw new SSSecurityException("SymmEncrypt doFinal error! ", e);
		} catch (BadPaddingException e) {
			throw new SSSecurityException("SymmEncrypt doFinal error! ", e);
		}
	}
}
