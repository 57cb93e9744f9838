/*
 * Creates and checks RSA signatures over a whole byte array. Both methods first map an integer
 * type constant to a JCA algorithm name, MD5withRSA or SHA1withRSA, and throw for any other value
 * before a Signature is created. Signing uses a private key and verifying uses a public key, each
 * in one update call. No state is shared between calls.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.common.TypeConstant;
import com.ss.security.bssp.ex.SSSecurityException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * 签名验签类
 */
public class Sign {
	
	/**
	 * 签名
	 * @param algorithmType
	 * 		算法标识
	 * @param prikey
	 * 		私钥
	 * @param inData
	 * 		待签名的数据
	 * @return byte[]
	 * @throws SSSecurityException 
	 */
	public static byte[] sign(int algorithmType,PrivateKey prikey,byte[] inData) throws SSSecurityException{
		// The mapping is repeated in verifySign and must stay identical there, or signatures made
		// here will not verify.
		String algorithm = null;
		if (algorithmType == TypeConstant.CA_MD5WITHRSA){
			algorithm = "MD5withRSA";
		}else if(algorithmType == TypeConstant.CA_SHA1WITHRSA){
			algorithm = "SHA1withRSA";
		}else{
			throw new SSSecurityException("Not surpported algorithm type error! ");
		}
		try{
			Signature signet = Signature.getInstance(algorithm);
			signet.initSign(prikey);
			signet.update(inData);
			// The result is the raw RSA signature, as long as the key modulus (128 bytes for a
			// 1024-bit key).
			return signet.sign();
		} catch (InvalidKeyException e) {
			throw new SSSecurityException("Sign failed! ",e);
		} catch (SignatureException e) {
			throw new SSSecurityException("Sign failed! ",e);
		} catch (NoSuchAlgorithmException e) {
			throw new SSSecurityException("Sign failed! ",e);
		}
	}
	
	
	/**
	 * 验证签名
	 * @param algorithmType
	  *		算法类型
	 * @param inData
	 * 		签名原文
	 * @param pubkey
	 * 		公钥
	 * @param signData
	 * 		签名值
	 * @return boolean(true-验签通过,false-验签失败)
	 * @throws SSSecurityException 
	 */
	public static boolean verifySign(int algorithmType,byte[] inData,PublicKey pubkey,byte[] signData) throws SSSecurityException{
		// Same type-to-name mapping as in sign.
		String algorithm = null;
		if (algorithmType == TypeConstant.CA_MD5WITHRSA){
			algorithm = "MD5withRSA";
		}else if(algorithmType == TypeConstant.CA_SHA1WITHRSA){
			algorithm = "SHA1withRSA";
		}else{
			throw new SSSecurityException("Not surpported algorithm type error! ");
		}
		try{
			Signature signet = Signature.getInstance(algorithm);
			signet.initVerify(pubkey);
			signet.update(inData);
			// A signature that simply does not match returns false, but a malformed signature
			// value raises SignatureException, which is rethrown below. Callers therefore have to
			// handle both outcomes.
			return signet.verify(signData);
		} catch (InvalidKeyException e) {
			throw new SSSecurityException("Sign verify failed! ",e);
		} catch (NoSuchAlgorithmException e) {
			throw new SSSecurityException("Sign verify failed! ",e);
		} catch (SignatureException e) {
			throw new SSSecurityException("Sign verify failed! ",e);
		}
	}	
}
