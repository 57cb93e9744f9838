/*
 * Encrypts, decrypts, signs and verifies data for an Android client by turning integer algorithm
 * constants from TypeConstant into JCA transformation names and passing the work to EcryptBase and
 * SignBase. Hybrid messages combine a fresh AES key, encrypted with RSA, and the AES ciphertext in
 * one string joined by "&&&&". verifyWithCert checks a signature and then sorts the signer
 * certificate into an effective, warning or dead period, using fixed date windows based on its
 * notBefore date. Local key material lives under the app's files directory: private key files are
 * decrypted with the SDBI algorithm and then tested by signing and verifying a fixed sample
 * string.
 */
package com.ss.security.bssp;

import android.content.Context;

import com.ss.security.bssp.base.EcryptBase;
import com.ss.security.bssp.base.SignBase;
import com.ss.security.bssp.bean.CERT_INFO;
import com.ss.security.bssp.bean.ResultVO;
import com.ss.security.bssp.common.ErrorConstant;
import com.ss.security.bssp.common.TypeConstant;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.util.MiscTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

/**
 * Every member except getInstance is static, so callers need no instance and no state is shared
 * between calls.
 */
public class CAUtility
{
	/**
	 * Codes written to ResultVO.signret by verifyWithCert; -1 is used separately to mean the
	 * signature itself did not verify.
	 */
	public static final int EFFECTTIME = 0;
	public static final int WARNTIME = 1;
	public static final int DEADTIME = 2;
	/**
	 * Algorithm name passed to KeyGenerator by initKey to make the session key for encodeAndSign.
	 */
	private static final String KEY_ALG = "AES";
	
	/**
	 * Returns a new object on every call; nothing is cached.
	 */
	public static CAUtility getInstance()
	{
		return new CAUtility();
	}
	
	/**
	 * @Title: Java端解密函数
	 * @Description: Java端解密函数
	 * @param privateKey  ： 本地系统 RSA 密文的私钥
	 * @param enData  ：从服务器端获取到合并之后的结果如下所示
	 * 	例如：xxxxxxx&&&&xxxxxxxxxx
	 * 	前半部分为对称密钥的密文。后面为加密数据密文
	 * @return  String
	 */
	public static String decodeAndVerify(byte[] privateKey, byte[] enData) throws CrypException
	{
		try {
			// The input is the text made by encodeAndSign: the Base64 RSA-encrypted AES key, then
			// "&&&&", then the Base64 AES ciphertext. No signature is checked here; the method
			// only decrypts.
			String date = new String(enData);
			// When the separator is missing, _date has one element and _date[1] throws
			// ArrayIndexOutOfBoundsException, which the catch below wraps in a CrypException.
			String[] _date = date.split("&&&&");
			String symkey = _date[0];
			String encdate = _date[1];
			// The Base64 text bytes are passed as they are; when decrypting, cryption and
			// symCrypto run inData through MiscTools.checkPEM and Base64-decode any non-null
			// result before using it.
			byte[] keydate = cryption(TypeConstant.CA_RSA_ECB_PKCS1Padding, privateKey, false, symkey.getBytes());
			// The RSA-decrypted bytes are the raw AES key, used in ECB mode with no IV, so
			// parameter is null.
			byte[] inData = symCrypto(TypeConstant.CA_AES_ECB_PKCS5Padding, keydate, false, encdate.getBytes(), null);
			return new String(inData);
		}catch(Exception e) {
			throw new CrypException(e.getMessage(), e);
		}
	}

	/**
	* @Title: Java端 加密函数
	* @Description: Java端 加密函数
	* @param publicKey  ： 加密用的证书
	* @param indate  ： 要加密的数据
	* @return  String
	 */
	public static String encodeAndSign(byte[] publicKey, byte[] indate) throws CrypException
	{
		String symkey = "";
		String encadte = "";
		String ret = "";
		try {
			// A new random 128-bit AES key is made on every call, so encrypting the same input
			// twice gives different output.
			byte[] key = initKey();
			byte[] enc = symCrypto(TypeConstant.CA_AES_ECB_PKCS5Padding, key, true, indate, null);
			encadte = new String(Base64.encode(enc));
			
			// The certificate may arrive in PEM form; when checkPEM returns non-null, its Base64
			// body is decoded to DER before CERT_INFO parses it.
			byte[] signaturepem = MiscTools.checkPEM(publicKey);
			if(signaturepem!=null)
				publicKey=Base64.decode(signaturepem);
    		CERT_INFO certINFO = new CERT_INFO(publicKey);
			// Only the AES key is encrypted with RSA/PKCS1, using the public key taken from the
			// certificate, so the RSA step stays within the RSA block size whatever the data
			// length.
			byte[] symk = cryption(TypeConstant.CA_RSA_ECB_PKCS1Padding, certINFO.getPublicKey(), true, key);
			symkey = new String(Base64.encode(symk));
		} catch(Exception e) {
			throw new CrypException(e.getMessage(), e);
		}
		// Built outside the try, so on any failure the method throws and never returns a
		// half-built string.
		ret = symkey + "&&&&" + encadte;
		return ret;
	}
	
	private static byte[] initKey() throws Exception 
	{
		KeyGenerator kGenerator = KeyGenerator.getInstance(KEY_ALG);
		// A 128-bit key gives a 16-byte array, which AES/ECB/PKCS5Padding in symCrypto accepts.
		kGenerator.init(128);
		SecretKey secretKey = kGenerator.generateKey();
		return secretKey.getEncoded();
	}

	/**
	 * Manual check: verifies a fixed Base64 SHA1withRSA signature over the bytes of "123" against
	 * an embedded Base64 certificate, then prints ResultVO's return code to standard error.
	 */
	public static void main(String[] args)
	{

		try {
	
			String publicKey = "MIIC1DCCAj+gAwIBAgIDVAAVMAsGCSqGSIb3DQEBBTBwMQswCQYDVQQGEwJDTjEOMAwGA1UECAwFaGViZWkxFTATBgNVBAcMDHNoaWppYXpodWFuZzEMMAoGA1UECgwDQ05DMQ4wDAYDVQQLDAVDTkNDQTEcMBoGA1UEAwwTQ0hJTkEgTkVUQ09NIFNVQiBDQTAeFw0xNzA0MTMwODIzMTFaFw0xOTA0MTIxNjAwMDBaMDkxCzAJBgNVBAYTAkNOMSowKAYDVQQDDCHnu5/kuIDorqTor4HlubPlj7DmnI3liqHlmajor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKaY/YAvQzL0flBSl/z+bTu/oSnxn92FxxPy+jokSQXJmfgs9cbq7DcLHwkKPZvP9be6K0uRSOBjDtkJUUJ+9sjO3kzKN2wNflPU+HWxDZ7O5BR0cn4PBJPhJcWPUA6giHi82NqD2+VmXn7yAr6d5fNiwZFWr4SvviVSyuYWkgM1AgMBAAGjgbYwgbMwHwYDVR0jBBgwFoAUKWqacm+H7qMAuDCQNngtgBDdjFkwHwYKKwYBBAGpQ2QFAgQRFg8xMDAwMDAwMDAwMDAwMDMwHwYKKwYBBAGpQ2QFAwQRFg8xMDAwMDAwMDAwMDAwMDMwHwYKKwYBBAGpQ2QFDQQRFg8xMDAwMDAwMDAwMDAwMDMwDgYDVR0PAQH/BAQDAgRwMB0GA1UdDgQWBBT8hzmoLHggxWNCRXn0YHqTXZRQ4jALBgkqhkiG9w0BAQUDgYEAQVPkPhV2F7x33PND1BIYovziqqF0rZVJxn2UqS8sxJpLy7BfW0e8D2dRda4y6m8xkwgaKwff8Erb524iSxUDVbEEATGzTqsa0c0s0SPngXR/wPlLWfxawTaEr6eNmiB8iiAJO1hzFHjHxmDf9n9vCXdXo6a3JBupkwgwUIY0qhk=";
			byte[] systempublicKey = Base64.decode(publicKey);
			ResultVO resultVO = new ResultVO();
			String indata = "123";
			String sd="W3uXCd6QvI6DuZFqZX2tNHr10UMQntgOez9mHM8ZTwp7YwnWeDHuZRVRJJP5m9ocR9bNri855UX1I8WisaTW+XrcEEeYt7zOHz2FsB5ISliQKobP8I4D/L05jnhwD0VVsOK/1q5PDJNL81OM09QUyHPWcxu5b0vD2cptX5tMK0c=";
			resultVO = verifyWithCert(TypeConstant.CA_SHA1WITHRSA, systempublicKey, indata.getBytes(),  Base64.decode(sd), resultVO);
			System.err.println(resultVO.getRetCode());
			

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 签名，使用私钥进行签名操作
	 * @param type 签名算法
	 * @param privateKey 用户私钥
	 * @param indata 签名数据 
	 * @return 签名值
	 * @throws CrypException 
	 */
	public static byte[] sign(int type, byte[] privateKey, byte[] indata) throws CrypException
	{
		// Null key or data is rejected up front with CE_SIGN_FAIL, before any PEM decoding or
		// algorithm lookup.
		if(privateKey == null)
			throw new CrypException(ErrorConstant.CE_SIGN_FAIL,"Sign failed! Key cann't be null!");
		if(indata == null)
			throw new CrypException(ErrorConstant.CE_SIGN_FAIL,"Sign failed! The data to be signed cann't be null!");
		
		// A PEM-wrapped private key is turned into raw bytes so that SignBase.sign always gets
		// decoded key material.
		byte[] signaturepem = MiscTools.checkPEM(privateKey);
		if(signaturepem!=null)
			privateKey=Base64.decode(signaturepem);
		
		// Only three signature types are mapped; any other constant throws CE_ALGRITHM_UNSPPORT
		// before SignBase is called.
		String Algorithms="";
		if (type == TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if (type == TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if (type==TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT,"Algorithm unsupported!");
		
		byte[] signdata =SignBase.sign(Algorithms, privateKey, indata);
		return signdata;
	}
	
	
	/**
	 * 验证签名，用户端数字签名验证，使用数字证书做签名验证 
	 * @param type 签名算法
	 * @param cert 签名者证书 
	 * @param indata 包含签名数据内容 
	 * @param sd 签名值
	 * @return 结果对象，签名失败时signret为-1，否则为证书有效期状态
	 * @throws CrypException  
	 */
	public static ResultVO verifyWithCert(int type, byte[] cert, byte[] indata, 
			 byte[] sd, ResultVO resultVO) throws Exception 
	{
		
		// Nulls throw CrypException, while a signature that does not match does not throw and is
		// reported as signret -1.
		if(cert == null){
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! Key cann't be null!");
		}
		if(indata == null){
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! The data to be signed cann't be null!");
		}
		if(sd == null){
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! The signed data cann't be null!");
		}
		
		// The certificate and the signature are each checked for PEM form on their own, so either
		// one may be PEM or raw.
		byte[] certpem = MiscTools.checkPEM(cert);
		if(certpem!=null)
			cert=Base64.decode(certpem);
		
		byte[] signaturepem = MiscTools.checkPEM(sd);
		if(signaturepem!=null)
			sd=Base64.decode(signaturepem);
		
		String Algorithms = "";
        if (type == TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if (type == TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if (type==TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT,"Don't Support Your Algorithms");
        
		// SignBase.verifyWithCert returns 0 when the signature matches; the validity period is
		// examined only in that case.
		int nFlag = SignBase.verifyWithCert(Algorithms, cert, indata, sd);
		if (nFlag==0)
		{//验证签名成功
		  //验证证书有效期是否合法
	     X509Certificate x509cert = null;
	     try{
			// Reading the DER as an ASN.1 sequence and building an X509CertificateStructure, whose
			// result is then dropped, makes a malformed certificate throw here; a
			// ClassCastException on a non-sequence is also turned into CE_FAIL.
			ByteArrayInputStream bIn1 = new ByteArrayInputStream(cert); 
		    ASN1InputStream ais1 = new ASN1InputStream(bIn1);
		    DERObject dobj1 = ais1.readObject();
		    ASN1Sequence ass1 = (ASN1Sequence) dobj1;
		    ais1.close();
		    bIn1.close();
		    bIn1 = null;
		    new X509CertificateStructure(ass1);
		    // ASN1InputStream is an InputStream, so CertificateFactory reads the same DER bytes
		    // through it.
		    ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
		    ASN1InputStream dIn = new ASN1InputStream(bIn);
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    Certificate ccert = cf.generateCertificate(dIn);
		    x509cert = (X509Certificate) ccert;
	     }catch(Exception e){
	    	 e.printStackTrace();
	    	 throw new CrypException(ErrorConstant.CE_FAIL,
	    			 "Certificate parse error!"+e.getMessage());  
	     }
	     
	     Date notBeforeDate = x509cert.getNotBefore();
		 Date notAfterDate = x509cert.getNotAfter();
	     Date nowdate = new Date();
	     // The pattern is parsed in the JVM's default time zone, so every fixed boundary below is
	     // local time, not UTC.
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     
	     //第一种控制类型(2011年之前签发的证书直接视为过期)
	     Date checkdate1 = sdf.parse("2011-01-01 00:00:00");
	     // Type 1: a certificate issued before 2011-01-01 is DEADTIME whatever the current date.
	     if (notBeforeDate.before(checkdate1))
	     {
	    	 resultVO.setSignret(DEADTIME);
	    	 return resultVO;
	     }
	     
	     //第二种控制类型（按签发时间段使用固定的提醒日期和截止日期）
	    
	     Date checkdate2_1 = sdf.parse("2011-01-01 00:00:00");
	     Date checkdate2_2 = sdf.parse("2012-01-01 00:00:00");
	     Date checkdate2_3 = sdf.parse("2012-06-30 23:59:59");
	     Date checkdate2_4 = sdf.parse("2012-07-01 00:00:00");
	     Date checkdate2_5 = sdf.parse("2012-12-31 23:59:59");
	     Date checkdate2_6 = sdf.parse("2013-01-01 00:00:00");
	     Date checkdate2_7 = sdf.parse("2013-03-31 23:59:59");
	     
	     // Type 2: all comparisons are strict, so a notBefore exactly equal to a bound, such as
	     // 2012-01-01 00:00:00, matches neither neighbouring window and falls through to the later
	     // checks.
	     if (notBeforeDate.after(checkdate2_1) && notBeforeDate.before(checkdate2_2))
	     {
	    	 // Each type-2 issue window has its own fixed warning start (temp1) and cutoff
	    	 // (temp2). For example, a certificate issued in 2011 is EFFECTTIME before 2014-10-01,
	    	 // WARNTIME up to 2014-12-31 23:59:59 with that instant as deadTime, and DEADTIME
	    	 // afterwards.
	    	 Date temp1 = sdf.parse("2014-10-01 00:00:00");
	    	 Date temp2 = sdf.parse("2014-12-31 23:59:59");
	    	 if (nowdate.before(temp1))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
	    		 return resultVO;
	    	 }else if (nowdate.after(temp1) && nowdate.before(temp2)){
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(temp2);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }else if (notBeforeDate.after(checkdate2_2) && notBeforeDate.before(checkdate2_3)){
	    	 Date temp1 = sdf.parse("2014-11-01 00:00:00");
	    	 Date temp2 = sdf.parse("2015-01-31 23:59:59");
	    	 if (nowdate.before(temp1))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
				 return resultVO;
	    	 }else if (nowdate.after(temp1) && nowdate.before(temp2)){
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(temp2);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }else if (notBeforeDate.after(checkdate2_4) && notBeforeDate.before(checkdate2_5)){
	    	 Date temp1 = sdf.parse("2014-12-01 00:00:00");
	    	 Date temp2 = sdf.parse("2015-02-28 23:59:59");
	    	 if (nowdate.before(temp1))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
				 return resultVO;
	    	 }else if (nowdate.after(temp1) && nowdate.before(temp2)){
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(temp2);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }else if (notBeforeDate.after(checkdate2_6) && notBeforeDate.before(checkdate2_7)){
	    	 Date temp1 = sdf.parse("2015-01-01 00:00:00");
	    	 Date temp2 = sdf.parse("2015-03-31 23:59:59");
	    	 if (nowdate.before(temp1))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
				 return resultVO;
	    	 }else if (nowdate.after(temp1) && nowdate.before(temp2)){
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(temp2);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }
	     
	     
	     //第三种控制类型(2013-04-01至2014-03-31之间签发的证书，
	     //提醒时间和截止时间由证书到期时间推算)
	     
	     Date checkdate3_1 = sdf.parse("2013-04-01 00:00:00");
	     Date checkdate3_2 = sdf.parse("2014-03-31 23:59:59");
	     
	     // Type 3 covers issue dates strictly between 2013-04-01 and 2014-03-31 23:59:59, and
	     // derives its dates from the certificate's own notAfter.
	     if (notBeforeDate.after(checkdate3_1) && notBeforeDate.before(checkdate3_2))
	     {
	    	 Calendar canlandar = Calendar.getInstance();
	    	 canlandar.setTime(notAfterDate);
	    	 // temp1 is notAfter plus 10 months, and temp2 is temp1 plus one year minus 10 months.
	    	 // For example, notAfter 2015-05-15 gives temp1 2016-03-15 and temp2 2016-05-15.
	    	 // Calendar clamps month ends, so notAfter 2015-01-31 gives temp1 2015-11-30 and temp2
	    	 // 2016-01-30.
	    	 canlandar.add(Calendar.MONTH, 10);
	    	 Date temp1 = canlandar.getTime();
	    	 canlandar.add(Calendar.YEAR, 1);
	    	 canlandar.add(Calendar.MONTH, -10);
	    	 Date temp2 = canlandar.getTime();
	    	 if (nowdate.before(temp1))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
	    		 return resultVO;
	    	 }else if (nowdate.after(temp1) && nowdate.before(temp2)){
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(temp2);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }
	     
	     
	     //第四种控制类型（到期前3个月开始提醒）
	     Date checkdate4 = sdf.parse("2014-04-01 00:00:00");
	     // Type 4 applies to every certificate not matched above, but only once the current date
	     // is past 2014-04-01; before that such certificates are always EFFECTTIME.
	     if(nowdate.after(checkdate4))
	     {
		     Calendar canlandar = Calendar.getInstance();
	    	 canlandar.setTime(notAfterDate);
	    	 // Warning begins three months before notAfter; for example, notAfter 2020-06-30 gives
	    	 // a warning start of 2020-03-30, and deadTime is notAfter itself.
	    	 canlandar.add(Calendar.MONTH, -3);
	    	 Date warnTime = canlandar.getTime();
	    	 if (nowdate.before(warnTime))
	    	 {
	    		 resultVO.setSignret(EFFECTTIME);
	    		 return resultVO;
	    	 }
	    	 if (nowdate.after(warnTime) && nowdate.before(notAfterDate))
	    	 {
	    		 resultVO.setSignret(WARNTIME);
	    		 resultVO.setDeadTime(notAfterDate);
				 return resultVO;
	    	 }else{
	    		 resultVO.setSignret(DEADTIME);
				 return resultVO; 
	    	 }
	     }else{
	    	 resultVO.setSignret(EFFECTTIME);
			 return resultVO;
	     }
		}
		else
		{
			// Signature mismatch: signret is -1 and deadTime is left untouched.
			resultVO.setSignret(-1);//验证签名失败
			return resultVO;
		}
	}
	
	
	/**
	 * 非对称加密,实现非对称密钥加密解密的函数
	 * @param 
	 * type -- In -- 所用算法的标识常量。包括：RSA_ECB_PKCS1PADDING、RSA_ECB_NOPADDING
	 * key -- In -- 密钥（公钥和私钥）
	 * bEncrptyo -- In -- true为加密,false为解密
	 * inData -- In -- 待加解密数据
	 * @return 经加解密处理后的数据
	 */

	public static byte[] cryption(int type, byte[] key, boolean bEncryption,
									byte[] inData) throws CrypException
	{
		// Both null checks report CE_VERIFY_FAIL, whether the call encrypts or decrypts.
		if (key == null)
		{
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,
					"Operation failed! Key cann't be null!");
		}
		if (inData == null)
		{
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,
					"Operation failed! The data to be encrypted or decrypted cann't be null!");
		}
		
		// Only ciphertext being decrypted may arrive Base64/PEM-wrapped; plaintext to encrypt is
		// used byte for byte.
		if(!bEncryption){
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null)
				inData = Base64.decode(signaturepem);
		}
		
		// The key is always PEM-checked, so a wrapped public or private key works in either
		// direction.
		byte[] signaturepem = MiscTools.checkPEM(key);
		if (signaturepem != null)
			key = Base64.decode(signaturepem);
		
		String alg = "";
		// Only the two RSA/ECB transformations are mapped; EcryptBase.crypto receives the full
		// transformation string.
		if (type == TypeConstant.CA_RSA_ECB_PKCS1Padding)
			alg = "RSA/ECB/PKCS1Padding";
		else if (type == TypeConstant.CA_RSA_ECB_NoPadding)
			alg = "RSA/ECB/NoPadding";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT,
									"Don't Support Your Algorithms");

		byte[] outdata = EcryptBase.crypto(alg, key, bEncryption, inData);
		return outdata;
	}

	/**
	 * 对称加密,实现对称密钥加密解密的函数
	 * @param
	 * type -- In -- 所用算法的标识常量。包括：SYM_ALG_DES_ECB_PKCS5、SYM_ALG_DES_ECB_NOPADDING、
	 * 					SYM_ALG_DES_CBC_PKCS5、SYM_ALG_DES_CBC_NOPADDING、SYM_ALG_3DES_ECB_PKCS5、
	 * 					SYM_ALG_3DES_ECB_NOPADDING、SYM_ALG_3DES_CBC_PKCS5、SYM_ALG_3DES_CBC_NOPADDING、
	 * 					SYM_ALG_IDEA、SYM_ALG_SDBI。
	 * key -- In -- 密钥
	 * bEncrptyo -- In -- true为加密,false为解密
	 * inData -- In -- 待加解密数据
	 * parameter -- In -- CBC模式下使用的偏移，其它模式下不使用
	 * @return 经加解密处理后的数据
	 *
	 */
	public static byte[] symCrypto(int type, byte[] key, boolean bEncrypto,
									byte[] inData, byte[] parameter)
												throws CrypException
	{
		// Same preconditions as cryption: null key or data throws CE_VERIFY_FAIL before any
		// algorithm is chosen.
		if (key == null)
		{
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,
					"Operation failed! Key cann't be null!");
		}
		if (inData == null)
		{
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,
					"Operation failed! The data to be encrypted or decrypted cann't be null!");
		}
		
		// As in cryption, only input being decrypted is unwrapped through checkPEM and Base64.
		if (!bEncrypto){
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null)
				inData = Base64.decode(signaturepem);
		}
			
		byte[] outdata = null;
		String alg = "";
		
		try {
			// ECB branches force parameter to null, so any IV the caller passes is dropped; CBC
			// branches pass it on to EcryptBase unchanged.
			if (type == TypeConstant.CA_3DES_ECB_PKCS5Padding) {
				alg = "DESede/ECB/PKCS5Padding";
				parameter = null;
				outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_3DES_ECB_NoPadding) {
				alg = "DESede/ECB/NoPadding";
				parameter = null;
				outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_3DES_CBC_PKCS5Padding) {
				alg = "DESede/CBC/PKCS5Padding";
				outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_3DES_CBC_NoPadding) {
				alg = "DESede/CBC/NoPadding";
				outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_DES_ECB_PKCS5Padding) {
				alg = "DES/ECB/PKCS5Padding";
				parameter = null;
				outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_DES_ECB_NoPadding) {
				alg = "DES/ECB/NoPadding";
				parameter = null;
				outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_DES_CBC_PKCS5Padding) {
				alg = "DES/CBC/PKCS5Padding";
				outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_DES_CBC_NoPadding) {
				alg = "DES/CBC/NoPadding";
				outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_AES_ECB_PKCS5Padding) {
				alg = "AES/ECB/PKCS5Padding";
				parameter = null;
				outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_AES_ECB_NoPadding) {
				alg = "AES/ECB/NoPadding";
				parameter = null;
				outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_AES_CBC_PKCS5Padding) {
				alg = "AES/CBC/PKCS5Padding";
				outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			} else if (type == TypeConstant.CA_AES_CBC_NoPadding) {
				alg = "AES/CBC/NoPadding";
				outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			}else if (type == TypeConstant.CA_SDBI){
				alg = "SDBI";
				outdata = EcryptBase.SymCryptoSDBI(alg, new String(key), bEncrypto, inData);
			}else if(type == TypeConstant.CA_IDEA)
			{
				alg = "IDEA";
				outdata = EcryptBase.SymCryptoIDEA(alg, key, bEncrypto, inData);
			}
			else
				throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT,
						"Don't Support Your Algorithms");
		} catch (CrypException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL,
					"Encryption or decryption failed!" + exc.getMessage());
		}
		return outdata;

	}
	
	
	
	/**
	 * Type 2 means the file holds an SDBI-encrypted private key; any other type returns the file
	 * bytes raw, such as a certificate. Errors are printed and null is returned.
	 */
	public static byte[] getKey(String keyName, int type)
	{
		try {
			if(type == 2)
			{
				File encKeyfile = new File(keyName);
				FileInputStream encKeyfis = new FileInputStream(encKeyfile);
				// The buffer is sized by available() and filled by one read call.
				byte[] encKeyByte = new byte[encKeyfis.available()];
				encKeyfis.read(encKeyByte);
				encKeyfis.close();
				// The decryption key for type 2 here is the fixed text "11111111"; getKeyNew is
				// the same flow with a caller-supplied password.
				byte[] encPrivateKey = symCrypto(TypeConstant.CA_SDBI, "11111111".getBytes(), false, encKeyByte, null);
				
				return encPrivateKey;
			}
			else
			{
				File encCertfile = new File(keyName);
				FileInputStream encCertfis = new FileInputStream(encCertfile);
				byte[] encCertByte = new byte[encCertfis.available()];
				encCertfis.read(encCertByte);
				encCertfis.close();
				return encCertByte;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CrypException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Same as getKey, but the SDBI key comes from pwd; a null pwd throws NullPointerException from
	 * getBytes, which none of the catch blocks handle.
	 */
	public static byte[] getKeyNew(String keyName, int type, String pwd)
	{
		try {
			if(type == 2)
			{
				File encKeyfile = new File(keyName);
				FileInputStream encKeyfis = new FileInputStream(encKeyfile);
				byte[] encKeyByte = new byte[encKeyfis.available()];
				encKeyfis.read(encKeyByte);
				encKeyfis.close();
				byte[] encPrivateKey = symCrypto(TypeConstant.CA_SDBI, pwd.getBytes(), false, encKeyByte, null);
				
				return encPrivateKey;
			}
			else
			{
				File encCertfile = new File(keyName);
				FileInputStream encCertfis = new FileInputStream(encCertfile);
				byte[] encCertByte = new byte[encCertfis.available()];
				encCertfis.read(encCertByte);
				encCertfis.close();
				return encCertByte;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CrypException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Byte-array form of getKeyNew: no file is read, type 2 decrypts with pwd through SDBI and
	 * returns null on CrypException, and any other type returns the input array itself.
	 */
	public static byte[] getKeyByByte(byte[] encKeyByte, int type, String pwd)
	{
		
			if(type == 2)
			{
				try {
					byte[] encPrivateKey = symCrypto(TypeConstant.CA_SDBI, pwd.getBytes(), false, encKeyByte, null);
					return encPrivateKey;
				} catch (CrypException e) {
					e.printStackTrace();
					return null;
				}
			}
			else
			{
				return encKeyByte;
			}
	}
	
	
	/**
	 * 0 成功
	 * 1 证书已过期
	 * 2 文件缺失、证书无法解析、未生效或验证失败
	 */
	public static int verifyCert(Context context, String Identity, String Password)
	{
		// Each path below assigns result before returning, so the initial -1 is never returned.
		int result = -1;
		String signCert = "SignCert.cer";
		String signKey = "SignPriKey.key";
		String encCert = "EncCert.cer";
		String encKey = "EncPriKey.key";
		// All four files must exist in context.getFilesDir()/ssca, or the result is 2 before any
		// parsing happens.
		String filePath = context.getFilesDir()+"/ssca";
		
		File dirFile = new File(filePath);
		if(!dirFile.exists())
			return 2;
		else
		{
			File file = new File(filePath+"/"+signCert);
			if(!file.exists())
				return 2;
		}
		
		File file = new File(filePath+"/"+signKey);
		if(!file.exists())
			return 2;
		
		file = new File(filePath+"/"+encKey);
		if(!file.exists())
			return 2;
		
		file = new File(filePath+"/"+encCert);
		if(!file.exists())
			return 2;
		
		
		X509Certificate x509certificate = null;
		try 
		{
			// Only the encryption certificate is parsed and checked against the current date here;
			// the signing certificate is judged later through verifyWithCert's date rules.
			CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
			try (FileInputStream fis = new FileInputStream(filePath+"/"+encCert)) {  //读取加密证书
				x509certificate = (X509Certificate) certfactory.generateCertificate(fis);
			}
		}catch (CertificateException e) {
			e.printStackTrace();
			return 2;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		}
		
		try
		{
			// An expired certificate maps to 1 and a not-yet-valid one to 2; other exceptions from
			// checkValidity are not caught here.
			x509certificate.checkValidity(new Date());  //检查本地证书
		}catch (CertificateExpiredException e) {
			return 1;
		}catch (CertificateNotYetValidException e){
			return 2;
		}
		
		// The sign pair is tested first and the encryption pair only if it passes; both must pass
		// for the result to be 0.
		boolean flag = verifyCertVailable(filePath+"/"+signKey, filePath+"/"+signCert);
		if(flag)
		{
			result = 0;
			flag = verifyCertVailable(filePath+"/"+encKey, filePath+"/"+encCert);
			if(flag)
				result = 0;
			else
				result = 2;
		}
		else
		{
			result = 2;
		}
		return result;
	}
	
	
	/**
	 * Proves that a key file and a certificate file belong together: the SDBI-decrypted private
	 * key signs a fixed sample string with SHA1withRSA, and the certificate verifies it.
	 */
	public static boolean verifyCertVailable(String keyFile, String certFile)
    {    
		boolean result = false;
    	try
    	{
    		String key = "11111111";
    		String signVal = "测试数据";
    		
	    	File signKeyfile = new File(keyFile);
			FileInputStream signKeyfis = new FileInputStream(signKeyfile);
			byte[] signKeyByte = new byte[signKeyfis.available()];
			signKeyfis.read(signKeyByte);
			signKeyfis.close();
			// Key files are decrypted with the same fixed "11111111" SDBI key that getKey uses.
			byte[] signPrivateKey = symCrypto(TypeConstant.CA_SDBI, key.getBytes(), false, signKeyByte, null);
			
			File signCertfile = new File(certFile);
			FileInputStream signCertfis = new FileInputStream(signCertfile);
			byte[] signCertByte = new byte[signCertfis.available()];
			signCertfis.read(signCertByte);
			signCertfis.close();
			
	    	// signVal.getBytes() uses the default charset both here and in the verify call, so the
	    	// signed and verified bytes match.
	    	byte[] sign = sign(TypeConstant.CA_SHA1WITHRSA, signPrivateKey, signVal.getBytes());
			ResultVO resultVO = new ResultVO();
			resultVO = verifyWithCert(TypeConstant.CA_SHA1WITHRSA, signCertByte, signVal.getBytes(), sign, resultVO);
			// A signature that verifies but falls in the DEADTIME period still counts as failure,
			// as does -1 for a signature mismatch.
			if(resultVO.getSignret()==EFFECTTIME || resultVO.getSignret()==WARNTIME)
				result = true;
    	}
    	catch(Exception e)
    	{
    		// Any exception, including missing files, bad decryption or a certificate parse error,
    		// gives false rather than being passed on.
    		result = false;
    	}
    	
		return result;
    }

	
	
}
