/*
 * Computes message digests through the JCA MessageDigest API. digest maps a TypeConstant code to a
 * standard algorithm name, while the named helpers fix the algorithm directly. All of them go
 * through digestGeneral, which turns any lookup or provider error into a CrypException with
 * CE_DIGEST_FAIL.
 */
package com.ss.security.bssp.base;

import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.common.TypeConstant;
import com.ss.security.bssp.ex.CrypException;

import java.security.MessageDigest;

public class DigestBase {

  public DigestBase() {
      
  }
  
  /**
   * An unrecognised code throws CE_ALGRITHM_UNSPPORT before any provider lookup. A known name that
   * the installed providers lack, such as MD2 on some platforms, instead fails as CE_DIGEST_FAIL.
   */
  public static byte[] digest(byte[] src,int algorithm) throws CrypException
  {
	  if (algorithm == TypeConstant.CA_MD2)
	  {
		  return digestGeneral("MD2", src);
	  }
	  else if (algorithm == TypeConstant.CA_MD5)
	  {
		  return digestGeneral("MD5", src);
	  }
	  else if (algorithm == TypeConstant.CA_SHA1)
	  {
		  return digestGeneral("SHA-1", src);
	  }
	  else if (algorithm == TypeConstant.CA_SHA256)
	  {
		  return digestGeneral("SHA-256", src);
	  }
	  else if (algorithm == TypeConstant.CA_SHA384)
	  {
		  return digestGeneral("SHA-384", src);
	  }
	  else if (algorithm == TypeConstant.CA_SHA512)
	  {
		  return digestGeneral("SHA-512", src);
	  }
	  else {
		  throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT, "Algorithm unsupported!");
	  }
  }
  
  public static byte[] digestWithSHA1(byte[] src) throws CrypException
  {
	  return digestGeneral("SHA-1", src);
  }
  
  /**
   * The String overloads encode with the platform default charset; a null string throws
   * NullPointerException outside the try, not CrypException.
   */
  public static byte[] digestWithSHA1(String src) throws CrypException
  {
	  return digestGeneral("SHA-1", src.getBytes());
  }
  
  public static byte[] digestWithMD2(byte[] src) throws CrypException
  {
	  return digestGeneral("MD2", src);
  }
  
  public static byte[] digestWithMD2(String src) throws CrypException
  {
	  return digestGeneral("MD2", src.getBytes());
  }
  
  public static byte[] digestWithMD5(byte[] src) throws CrypException
  {
	  return digestGeneral("MD5", src);
  }
  
  public static byte[] digestWithMD5(String src) throws CrypException
  {
	  return digestGeneral("MD5", src.getBytes());
  }
  
  /**
   * A fresh MessageDigest instance is created for each call, so no digest state is shared between
   * callers.
   */
  private static byte[] digestGeneral(String algorithm,byte[] src) throws CrypException
  {
	  MessageDigest messageDigest;
	  try {
		  messageDigest = MessageDigest.getInstance(algorithm);
		  byte[] digestBytes = messageDigest.digest(src);
		  return digestBytes;
	  } catch (Exception e) {
		  throw new CrypException(ErrorConstant.CE_DIGEST_FAIL, "Digest failed! " + e.getMessage());
	  }
  }
}
