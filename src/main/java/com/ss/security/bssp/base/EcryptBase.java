/*
 * Runs RSA and symmetric ciphers through the JCA. Each call builds a fresh Cipher, sets it up for
 * one direction and finishes with a single doFinal. crypto picks the RSA key form by direction.
 * The three named symmetric wrappers only label the key bytes with an algorithm and pass them to
 * the private symCrypto, which chooses between setup with an IV and setup without one.
 * SymCryptoSDBI fixes both the transformation and the key derivation, and SymCryptoIDEA goes
 * through a BouncyCastle provider. Nothing is kept between calls.
 */
package com.ss.security.bssp.base;

import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.util.PrivateKeyFromDER;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA and symmetric ciphers behind CAUtility.cryption and symCrypto.
 */
public class EcryptBase {

	/**
	 * RSA with the given transformation: encrypts with a SubjectPublicKeyInfo DER public key,
	 * decrypts with a PKCS#1 RSAPrivateKey DER.
	 */
	public static byte[] crypto(String alg, byte[] key, boolean bEncryption, byte[] data) throws CrypException {
		try {
			Cipher cipher = Cipher.getInstance(alg);
			Key rsaKey = bEncryption
					? KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key))
					: PrivateKeyFromDER.getRPKS(key);
			cipher.init(bEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsaKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure here is reported under the same decrypt-failure code with the provider's
			// message appended, including a failure while encrypting or a malformed key.
			throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!" + e.getMessage());
		}
	}

	public static byte[] symCryptoDES(String alg, byte[] key, boolean bEncryption, byte[] data, byte[] iv) throws Exception {
		// The key bytes are wrapped as given, and only the provider checks their length at init,
		// for example 8 bytes for DES. The alg argument supplies the mode and padding.
		return symCrypto(alg, new SecretKeySpec(key, "DES"), bEncryption, data, iv);
	}

	public static byte[] symCrypto3DES(String alg, byte[] key, boolean bEncryption, byte[] data, byte[] iv) throws Exception {
		return symCrypto(alg, new SecretKeySpec(key, "DESede"), bEncryption, data, iv);
	}

	public static byte[] symCryptoAES(String alg, byte[] key, boolean bEncryption, byte[] data, byte[] iv) throws Exception {
		return symCrypto(alg, new SecretKeySpec(key, "AES"), bEncryption, data, iv);
	}

	/**
	 * The password cipher of key files and downloads: AES/ECB/PKCS5Padding keyed with the MD5 of
	 * the password's bytes. A wrong password nearly always fails on the padding and throws.
	 */
	public static byte[] SymCryptoSDBI(String alg, String key, boolean bEncryption, byte[] data) throws Exception {
		// MD5 gives 16 bytes, so the key is always an AES-128 key. No IV is passed because ECB
		// takes none.
		return symCrypto("AES/ECB/PKCS5Padding", new SecretKeySpec(DigestBase.digestWithMD5(key), "AES"), bEncryption, data, null);
	}

	public static byte[] SymCryptoIDEA(String alg, byte[] key, boolean bEncryption, byte[] data) throws Exception {
		// The same alg string names both the transformation and the key algorithm.
		Cipher cipher = Cipher.getInstance(alg, new BouncyCastleProvider());
		cipher.init(bEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg));
		return cipher.doFinal(data);
	}

	private static byte[] symCrypto(String alg, SecretKeySpec key, boolean bEncryption, byte[] data, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(alg);
		int mode = bEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		// When iv is null, the chosen mode has to work without an IV. Otherwise the IV length must
		// equal the block size: 8 bytes for DES and triple DES, 16 for AES.
		if (iv == null)
			cipher.init(mode, key);
		else
			cipher.init(mode, key, new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
