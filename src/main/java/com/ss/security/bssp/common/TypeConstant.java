/*
 * Names cipher, signature, digest and HMAC algorithm choices as integer type codes, grouped by
 * range. RSA padding modes are 1 and 2, and signature schemes run from 257 to 260.
 * Symmetric-with-RSA types are 513 and 514, and key types are 769 and 770. Digests run from 1025
 * to 1030, symmetric ciphers from 1281 to 1363, and HMACs from 1537 to 1541.
 */
package com.ss.security.bssp.common;

//各种加解密的算法类型
public class TypeConstant{
	public static final int CA_RSA_ECB_PKCS1Padding =1;
	public static final int CA_RSA_ECB_NoPadding =2;
	public static final int CA_MD2WITHRSA =257;
	public static final int CA_MD5WITHRSA =258;
	public static final int CA_SHA1WITHRSA =259;
	public static final int CA_SHA256WITHRSA =260;
	public static final int CA_DESWITHRSA =513;
	public static final int CA_3DESWITHRSA =514;
	public static final int CA_RSAPUBLICKEY =769;
	public static final int CA_RSAPRIVATEKEY =770;
	public static final int CA_MD2 =1025;
	public static final int CA_MD5 =1026;
	public static final int CA_SHA1 =1027;
	public static final int CA_SHA256 =1028;
	public static final int CA_SHA384 =1029;
	public static final int CA_SHA512 =1030;
	/**
	 * Symmetric codes do not follow one pattern per algorithm. The ECB PKCS5 forms of DES, 3DES
	 * and AES sit at 1281, 1282 and 1285, while their other modes sit at 1297-1299, 1313-1315 and
	 * 1361-1363. A code cannot be mapped to an algorithm by simple arithmetic.
	 */
	public static final int CA_DES_ECB_PKCS5Padding =1281;
	public static final int CA_DES_ECB_NoPadding =1297;
	public static final int CA_DES_CBC_PKCS5Padding =1298;
	public static final int CA_DES_CBC_NoPadding =1299;
	public static final int CA_3DES_ECB_PKCS5Padding =1282;
	public static final int CA_3DES_ECB_NoPadding =1313;
	public static final int CA_3DES_CBC_PKCS5Padding =1314;
	public static final int CA_3DES_CBC_NoPadding =1315;
	public static final int CA_AES_ECB_PKCS5Padding =1285;
	public static final int CA_AES_ECB_NoPadding =1361;
	public static final int CA_AES_CBC_PKCS5Padding =1362;
	public static final int CA_AES_CBC_NoPadding =1363;
	public static final int CA_SDBI =1283;
	public static final int CA_IDEA =1284;
	public static final int HMAC_MD5 =1537;
	public static final int HMAC_SHA1 =1538;
	public static final int HMAC_SHA256 =1539;
	public static final int HMAC_SHA384 =1540;
	public static final int HMAC_SHA512 =1541;
}
