/*
 * Provides RSA signing and encryption, DES/3DES/AES/SDBI/IDEA ciphers and X.509 certificate checks
 * as static methods. Each method maps an integer type code to an algorithm name and hands the work
 * to SignBase or EcryptBase. encodeAndSign and decodeAndVerify form a pair: the first signs the
 * plaintext, encrypts it under a fresh AES key and RSA-wraps that key, then joins the three Base64
 * fields with four spaces; the second splits those fields, unwraps the key, decrypts and verifies.
 * verifyWithCert reports its outcome through ResultVO.setSignret. verifyCert uses it, via
 * verifyCertVailable, to check key and certificate files stored in an "ssca" folder under the
 * app's files directory.
 */
package com.ss.security.bssp.back;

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

public class CAUtilityOld {
	
	/**
	 * Status codes that verifyWithCert writes with setSignret. EFFECTTIME means usable, WARNTIME
	 * means inside a warning period before a cut-off that is also stored with setDeadTime, and
	 * DEADTIME means past the cut-off or issued too early; a failed signature gives -1 instead.
	 */
	public static final int EFFECTTIME = 0;
	public static final int WARNTIME = 1;
	public static final int DEADTIME = 2;
	

	/**
	 * Returns a new object on each call; since every member is static, the instance carries no
	 * state.
	 */
	public static CAUtilityOld getInstance() {
		return new CAUtilityOld();
	}
	
	/**
	 * @description：1.用系统侧私钥解密出对称密钥,
	 *               2.用对称密钥解密出密文
	 *               3.验证签名
	 * @param systemprivateKey 系统侧私钥
	 * @param usersigncert 用户侧签名证书
	 * @param indate 待解密及验签数据（签名值、加密的对称密钥、密文，以四个空格分隔）
	 * @return 解密结果
	 * @exception CrypException
	 */
	public static ResultVO decodeAndVerify(byte[] systemprivateKey, byte[] usersigncert, byte[] indate) throws CrypException {
		// Expects indata to hold the Base64 signature, the RSA-wrapped AES key and the AES
		// ciphertext, in that order and separated by exactly four spaces, as encodeAndSign
		// produces them.
		ResultVO resultVO = new ResultVO();
		try{
			String date = new String(indate);
			// Fewer than three fields makes the index lookups throw, which the catch below
			// rewraps; any fields after the third are ignored.
			String []_date = date.split("    ");
			String signdate=_date[0];
			String symkey=_date[1];
			String encdate=_date[2];
			// The fields are passed on as Base64 text; when decrypting, cryption and symCrypto run
			// MiscTools.checkPEM on the input and Base64-decode whatever it returns. The unwrapped
			// bytes serve as the AES key in the next step.
			byte[] keydate =cryption(TypeConstant.CA_RSA_ECB_PKCS1Padding, systemprivateKey, false, symkey.getBytes());
			byte[] decData = symCrypto(TypeConstant.CA_AES_ECB_PKCS5Padding, keydate, false,  encdate.getBytes(), null);
			// Verification runs over the decrypted plaintext, so the signature must have been made
			// over the plaintext, not the ciphertext. The decrypted data is attached even when the
			// status code is -1 or DEADTIME.
			resultVO = verifyWithCert(TypeConstant.CA_SHA1WITHRSA, usersigncert, decData,  signdate.getBytes(), resultVO);
			resultVO.setDecoderet(decData);
		}catch(Exception e){
			// Every failure, including a CrypException from a callee, is rewrapped into a new
			// CrypException carrying the message and cause.
			throw new CrypException(e.getMessage(), e);
		}
		return resultVO;
		
	}
	
	/**
	 * @param systemprivateKey 系统侧私钥（用于签名）
	 * @param usersigncert 用户侧证书（用于加密对称密钥）
	 * @param indate 加密及签名数据
	 * @return 签名值、加密的对称密钥、密文，以四个空格分隔
	 * @exception CrypException
	 */
	public static String encodeAndSign(byte[] systemprivateKey, byte[] usersigncert, byte[] indate) throws CrypException{
		String signdate="";
		String symkey="";
		String encadte="";
		String ret="";
		try{
			// Signs the plaintext itself with the system private key, which is what
			// decodeAndVerify checks after decrypting.
			byte[] sign = sign(TypeConstant.CA_SHA1WITHRSA, systemprivateKey, indate);
			signdate=new String( Base64.encode(sign));
			// Each call generates a fresh AES key, so two encodings of the same data differ in
			// their key and ciphertext fields.
			byte[] key=initKey();
			byte[] enc = symCrypto(TypeConstant.CA_AES_ECB_PKCS5Padding, key, true, indate, null);
			encadte=new String(Base64.encode(enc));
			// The user certificate may arrive PEM-wrapped; a non-null checkPEM result is
			// Base64-decoded before CERT_INFO parses it.
			byte[] signaturepem = MiscTools.checkPEM(usersigncert);
			if (signaturepem != null)
			{
				usersigncert = Base64.decode(signaturepem);
			}
			
			CERT_INFO certINFO = new CERT_INFO(usersigncert);
			// Wraps the AES key with the public key from the user certificate, so recovering it
			// needs the matching private key, as decodeAndVerify does on the other side.
			byte[] symk=cryption(TypeConstant.CA_RSA_ECB_PKCS1Padding, certINFO.getPublicKey(), true, key);
			symkey=new String(Base64.encode(symk));
		}catch(Exception e){
			throw new CrypException(e.getMessage(), e);
		}
		// The field order must match the split indexes in decodeAndVerify: signature, wrapped key,
		// ciphertext.
		ret=signdate+"    "+symkey+"    "+encadte;
		return ret;
	}
	

	private static final String KEY_ALG = "AES";
	/**
	 * Returns the raw 16 bytes of a new 128-bit AES key from the default KeyGenerator.
	 */
	private static byte[] initKey() throws Exception {
		KeyGenerator kGenerator = KeyGenerator.getInstance(KEY_ALG);
		kGenerator.init(128);
		SecretKey secretKey = kGenerator.generateKey();
		return secretKey.getEncoded();
	}


	/**
	 * @description：通用签名
	 * @param type 表示签名算法类型
	 *        	签名算法类型
				257  Md2WithRsa
				258  Md5WithRsa
				259  Sha1WithRsa
	 * @param privateKey 私钥 
	 * @param indata  待签名数据 
	 * @return　　　　 返回签名值
	 * @exception  CrypException
	 */
	public static byte[] sign(int type,byte[] privateKey,byte[] indata) throws CrypException{
		
		// Only null is rejected here; an empty key or data array is passed on to SignBase.
		if (privateKey == null)
			throw new CrypException(ErrorConstant.CE_SIGN_FAIL,"Sign failed! Key cann't be null!");
		if (indata == null)
			throw new CrypException(ErrorConstant.CE_SIGN_FAIL,"Sign failed! The data to be signed cann't be null!");
		
		// A PEM-wrapped key is Base64-decoded to binary; otherwise the bytes are used as given.
		byte[] signaturepem = MiscTools.checkPEM(privateKey);
		if (signaturepem != null)
		{
			privateKey = Base64.decode(signaturepem);
		}
		// Maps the type code to the name SignBase expects; any other code, including the cipher
		// codes used by cryption or symCrypto, throws CE_ALGRITHM_UNSPPORT.
		String Algorithms = "";
		if (type==TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if (type==TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if (type==TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT,"Algorithm unsupported!");
			
		byte[] signdata = SignBase.sign(Algorithms, privateKey, indata);
		return signdata;
	}
	  

	/**
	 * @description：通用验签
	 * @param type 签名算法类型
	 * 	          	签名算法类型
					257  Md2WithRsa
					258  Md5WithRsa
					259  Sha1WithRsa
	 * @param cert　验签证书(公钥)
	 * @param indata 待签名源数据
	 * @param sd 签名值  
	 * @return 返回验签成功/失败
	 * @exception  CrypException
	 */
	public static ResultVO  verifyWithCert(int type,byte[] cert,byte[] indata,byte[] sd,ResultVO resultVO) throws Exception{
		// All three null checks use CE_VERIFY_FAIL; the method declares Exception because the date
		// parsing below can throw ParseException.
		if (cert == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! Key cann't be null!");
		if (indata == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! The data to be signed cann't be null!");
		if (sd == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Verify failed! The signed data cann't be null!");
			
		// The certificate and the signature value are each unwrapped on their own if checkPEM
		// recognises them, so either may be passed as PEM or as binary.
		byte[] certpem = MiscTools.checkPEM(cert);
		if (certpem != null)
		{
			cert = Base64.decode(certpem);
		}

		byte[] signaturepem = MiscTools.checkPEM(sd);
		if (signaturepem != null)
		{
			sd = Base64.decode(signaturepem);
		}

		String Algorithms = "";
		if (type==TypeConstant.CA_MD2WITHRSA)
			Algorithms = "MD2WITHRSA";
		else if (type==TypeConstant.CA_MD5WITHRSA)
			Algorithms = "MD5WITHRSA";
		else if (type==TypeConstant.CA_SHA1WITHRSA)
			Algorithms = "SHA1WITHRSA";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT, "Don't Support Your Algorithms");
		
		// SignBase.verifyWithCert returns 0 on success; any other value skips all the date logic
		// and sets code -1.
		int nFlag = SignBase.verifyWithCert(Algorithms, cert, indata, sd);
		if (nFlag==0){
			X509Certificate x509cert=null;
			/**
			 * 证书解析
			 */
			try
			{
				// The certificate is parsed twice. First it is read as an ASN.1 sequence and given
				// to X509CertificateStructure, so a malformed structure throws here; then the
				// standard X.509 CertificateFactory reads it to obtain the validity dates. A
				// failure in either step becomes a CE_FAIL CrypException.
				ByteArrayInputStream bIn1 = new ByteArrayInputStream(cert);
				ASN1InputStream ais1 = new ASN1InputStream(bIn1);
			
				DERObject dobj1 = ais1.readObject();
				ASN1Sequence ass1 = (ASN1Sequence) dobj1;
			
				ais1.close();
				bIn1.close();
				bIn1 = null;
				// 校验证书结构
				new X509CertificateStructure(ass1);
				
				ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
				ASN1InputStream dIn = new ASN1InputStream(bIn);
				
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ccert = cf.generateCertificate(dIn);
				x509cert = (X509Certificate) ccert;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new CrypException(ErrorConstant.CE_FAIL,"Certificate parse error!"+e.getMessage());
			}
			// The status depends on the certificate's notBefore and on the current time, tested in
			// this order: issue before the first fixed date, four fixed issue windows with fixed
			// cut-offs, one window whose cut-offs derive from notAfter, and then a general rule.
			// The first branch that matches returns.
			Date notBeforeDate=x509cert.getNotBefore();
			Date notAfterDate=x509cert.getNotAfter();
			Date nowdate=new Date();
			// No time zone is set, so the fixed dates are parsed in the device's default zone.
			SimpleDateFormat   sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date checkdate1=sdf.parse("2011-01-01 00:00:00");
			// Certificates issued before this date are rejected at once with DEADTIME.
			if(notBeforeDate.before(checkdate1)){
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}
			Date checkdate2_1=sdf.parse("2011-01-01 00:00:00");
			Date checkdate2_2=sdf.parse("2012-01-01 00:00:00");
			Date checkdate2_3=sdf.parse("2012-06-30 23:59:59");
			Date checkdate2_4=sdf.parse("2012-07-01 00:00:00");
			Date checkdate2_5=sdf.parse("2012-12-31 23:59:59");
			Date checkdate2_6=sdf.parse("2013-01-01 00:00:00");
			Date checkdate2_7=sdf.parse("2013-03-31 23:59:59");
			// All comparisons are strict. A notBefore exactly on a window edge, or between one
			// window's end and the next window's start, matches none of these branches and goes on
			// to the checks further down.
			if(notBeforeDate.after(checkdate2_1)&&notBeforeDate.before(checkdate2_2)){
				Date temp1=sdf.parse("2014-10-01 00:00:00");
				Date temp2=sdf.parse("2014-12-31 23:59:59");
				// Within a window, a time before the first cut-off gives EFFECTTIME, and a time
				// strictly between the two cut-offs gives WARNTIME with the second cut-off as dead
				// time. Any other time, including one exactly equal to either cut-off, gives
				// DEADTIME.
				if (nowdate.before(temp1)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(temp1)&&nowdate.before(temp2)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(temp2);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}else if(notBeforeDate.after(checkdate2_2)&&notBeforeDate.before(checkdate2_3)){
				Date temp1=sdf.parse("2014-11-01 00:00:00");
				Date temp2=sdf.parse("2015-01-31 23:59:59");
				if (nowdate.before(temp1)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(temp1)&&nowdate.before(temp2)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(temp2);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}else if(notBeforeDate.after(checkdate2_4)&&notBeforeDate.before(checkdate2_5)){
				Date temp1=sdf.parse("2014-12-01 00:00:00");
				Date temp2=sdf.parse("2015-02-28 23:59:59");
				if (nowdate.before(temp1)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(temp1)&&nowdate.before(temp2)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(temp2);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}else if(notBeforeDate.after(checkdate2_6)&&notBeforeDate.before(checkdate2_7)){
				Date temp1=sdf.parse("2015-01-01 00:00:00");
				Date temp2=sdf.parse("2015-03-31 23:59:59");
				if (nowdate.before(temp1)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(temp1)&&nowdate.before(temp2)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(temp2);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}
			Date checkdate3_1=sdf.parse("2013-04-01 00:00:00");
			Date checkdate3_2=sdf.parse("2014-03-31 23:59:59");
			// Here the cut-offs move with the certificate. temp1 is notAfter plus ten months;
			// temp2 adds one more year and takes the ten months back, which lands one year after
			// notAfter. For example, a notAfter on the 15th gives both cut-offs on the 15th. If an
			// intermediate month is shorter, Calendar clamps the day, so a notAfter on the 31st
			// can end on the 30th.
			if(notBeforeDate.after(checkdate3_1)&&notBeforeDate.before(checkdate3_2)){
				Calendar canlandar= Calendar.getInstance();
				canlandar.setTime(notAfterDate);
				canlandar.add(Calendar.MONTH, 10);
				Date temp1=canlandar.getTime();
				
				canlandar.add(Calendar.YEAR, 1);
				canlandar.add(Calendar.MONTH, -10);
				Date temp2=canlandar.getTime();
				if (nowdate.before(temp1)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(temp1)&&nowdate.before(temp2)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(temp2);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}
			Date checkdate4=sdf.parse("2014-04-01 00:00:00");
			// Reached only when notBefore matched no window. After this date the warning period is
			// the three months before notAfter, and DEADTIME applies from notAfter on.
			if(nowdate.after(checkdate4)){
				Calendar canlandar= Calendar.getInstance();
				canlandar.setTime(notAfterDate);
				canlandar.add(Calendar.MONTH, -3);
				Date warnTime=canlandar.getTime();
				// Example: a notAfter twelve months away puts warnTime nine months away, giving
				// EFFECTTIME; a notAfter one month away gives WARNTIME with notAfter as the dead
				// time.
				if (nowdate.before(warnTime)){
					resultVO.setSignret(EFFECTTIME);
					return resultVO;
				}
				if (nowdate.after(warnTime)&&nowdate.before(notAfterDate)){
					resultVO.setSignret(WARNTIME);
					resultVO.setDeadTime(notAfterDate);
					return resultVO;
				}
				resultVO.setSignret(DEADTIME);
				return resultVO;
			}
			// Before that date, a certificate outside every window counts as usable whatever its
			// notAfter.
			resultVO.setSignret(EFFECTTIME);
			return resultVO;
		}else{
			// Signature mismatch; no dead time is set.
			resultVO.setSignret(-1);
			return resultVO;
		}
	}
	
	/**
	 * @description：非对称加解密
	 * @param type 算法类型
	 * 　　　　　       加密算法
	 *　	　　　      类型    模式
	 *　   　　　    1   RSA/ECB/PKCS1Padding
	 *　　　　　     2   RSA/ECB/NoPadding
	 * @param key 密钥
	 * @param bEncryption　加密方式 true- 加密 false-解密
	 * @param inData 源数据
	 * @return　　　　返回加解密结果
	 * @exception  CrypException
	 */
	public static byte[] cryption(int type,byte[] key,boolean bEncryption,byte[] inData) throws CrypException{
		// Both null checks report CE_VERIFY_FAIL, even though this method both encrypts and
		// decrypts.
		if (key == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Operation failed! Key cann't be null!");
		if (inData == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Operation failed! The data to be encrypted or decrypted cann't be null!");

		// Only input to be decrypted goes through the PEM check; plaintext is encrypted exactly as
		// given, while the key is checked in both directions.
		if (!bEncryption) {
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null)
			{
				inData = Base64.decode(signaturepem);
			}
		}

		byte[] signaturepem = MiscTools.checkPEM(key);
		if (signaturepem != null)
		{
			key = Base64.decode(signaturepem);
		}
		
		// Only the two RSA codes are accepted. The caller supplies the key matching the direction:
		// encodeAndSign passes a public key to encrypt, and decodeAndVerify a private key to
		// decrypt.
		String alg = "";
		if (type == TypeConstant.CA_RSA_ECB_PKCS1Padding)
			alg = "RSA/ECB/PKCS1Padding";
		else if (type == TypeConstant.CA_RSA_ECB_NoPadding)
			alg = "RSA/ECB/NoPadding";
		else
			throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT, "Don't Support Your Algorithms");
		byte[] outdata = EcryptBase.crypto(alg, key, bEncryption, inData);
		return outdata;
	}

	
	/**
	 * @description：对称加解密
	 * @param type 加密算法 type=类型（16进制）操作处理->模式->数据补齐模式
	 *　　　0x0502  DESede/ECB/PKCS5Padding
	 *　　　0x0521  DESede/ECB/NoPadding
	 *　　　0x0522  DESede/CBC/PKCS5Padding
	 *　　　0x0523  DESede/CBC/NoPadding

	 *　　　0x0501  DES/ECB/PKCS5Padding
	 *　　　0x0511  DES/ECB/NoPadding
	 *　　　0x0512  DES/CBC/PKCS5Padding
	 *　　　0x0513  DES/CBC/NoPadding

	 *　　　0x0505  AES/ECB/PKCS5Padding
	 *　　　0x0551  AES/ECB/NoPadding
	 *　　　0x0552  AES/CBC/PKCS5Padding
	 *　　　0x0553  AES/CBC/NoPadding

	 *　　　0x0503  SDBI
	 *　　　0x0504  IDEA
	 * @param key 密钥
	 * @param bEncrypto 加密方式 true- 加密 false-解密
	 * @param inData  源数据
	 * @param parameter 初始向量，ECB模式下忽略
	 * @return  返回加解密结果
	 * @exception CrypException
	 */
	public static byte[] symCrypto(int type,byte[] key,boolean bEncrypto,byte[] inData,byte[] parameter)throws CrypException{
		if (key == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Operation failed! Key cann't be null!");
		if (inData == null)
			throw new CrypException(ErrorConstant.CE_VERIFY_FAIL,"Operation failed! The data to be encrypted or decrypted cann't be null!");
		
		// As in cryption, only input to be decrypted goes through the PEM check.
		if (!bEncrypto) {
			byte[] signaturepem = MiscTools.checkPEM(inData);
			if (signaturepem != null)
			{
				inData = Base64.decode(signaturepem);
			}
		}

		byte[] outdata = null;
		String alg = "";
		try{
		// ECB branches set parameter to null, so any IV from the caller is dropped; CBC branches
		// forward it unchanged to EcryptBase.
		if (type == TypeConstant.CA_3DES_ECB_PKCS5Padding){
			alg = "DESede/ECB/PKCS5Padding";
			parameter=null;
			
			outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
		}
		else if (type == TypeConstant.CA_3DES_ECB_NoPadding){
			alg = "DESede/ECB/NoPadding";
			parameter=null;
			
			outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
		}
		else if (type == TypeConstant.CA_3DES_CBC_PKCS5Padding){
			alg = "DESede/CBC/PKCS5Padding";
			
			outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_3DES_CBC_NoPadding){
			alg = "DESede/CBC/NoPadding";
			
			outdata = EcryptBase.symCrypto3DES(alg, key, bEncrypto, inData, parameter);

		}
		else if (type == TypeConstant.CA_DES_ECB_PKCS5Padding){
			alg = "DES/ECB/PKCS5Padding";
			parameter=null;
			
			outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_DES_ECB_NoPadding){
			alg = "DES/ECB/NoPadding";
			parameter=null;
			
			outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_DES_CBC_PKCS5Padding){
			
			alg = "DES/CBC/PKCS5Padding";

			outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);

		}
		else if (type == TypeConstant.CA_DES_CBC_NoPadding){
			alg = "DES/CBC/NoPadding";
			outdata = EcryptBase.symCryptoDES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_AES_ECB_PKCS5Padding){
			alg = "AES/ECB/PKCS5Padding";
			parameter=null;
			
			outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_AES_ECB_NoPadding){
			alg = "AES/ECB/NoPadding";
			parameter=null;
			
			outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
			
		}
		else if (type == TypeConstant.CA_AES_CBC_PKCS5Padding){
			alg = "AES/CBC/PKCS5Padding";
			
			outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
		}
		else if (type == TypeConstant.CA_AES_CBC_NoPadding){
			alg = "AES/CBC/NoPadding";
			
			outdata = EcryptBase.symCryptoAES(alg, key, bEncrypto, inData, parameter);
		}
		else if (type == TypeConstant.CA_SDBI){
			// The key bytes are turned into a String using the platform default charset; SDBI and
			// IDEA take no IV.
			alg = "SDBI";
			outdata = EcryptBase.SymCryptoSDBI(alg, new String(key), bEncrypto, inData);
		}
		else if (type == TypeConstant.CA_IDEA){
			alg = "IDEA";
			
			outdata = EcryptBase.SymCryptoIDEA(alg, key, bEncrypto, inData);
		}
		else
		{
				throw new CrypException(ErrorConstant.CE_ALGRITHM_UNSPPORT, "Don't Support Your Algorithms");
		}
		
		return outdata;
		}catch(CrypException exc){
			throw exc;
		}catch(Exception exc){
			throw new CrypException(ErrorConstant.CE_DECRYPT_FAIL, "Encryption or decryption failed!"+exc.getMessage());
		}
		
	}

	
	/**
	 * 提供对外get方法 
	 * @param keyName 文件名地址
	 * @param type 取值（2：取私钥，其他：取证书）
	 * @return　byte[]证书的值或私钥的值
	 */
	public static byte[] getKey(String keyName,int type) {
		// Type 2 reads a private key file and decrypts it with SDBI under a fixed key string; any
		// other type returns the file bytes unchanged. The buffer size comes from available() and
		// is filled by a single read call.
		try {
			if(type==2){
				File encKeyfile = new File(keyName);
				FileInputStream encKeyfis = new FileInputStream(encKeyfile);
				byte[] encKeyByte = new byte[encKeyfis.available()];
				encKeyfis.read(encKeyByte);
				encKeyfis.close();
				byte[] encPrivateKey = symCrypto(TypeConstant.CA_SDBI,"11111111".getBytes(), false, encKeyByte, null);
				return encPrivateKey;
			}else{
				File encCertfile = new File(keyName);
				FileInputStream encCertfis = new FileInputStream(encCertfile);
				byte[] encCertByte = new byte[encCertfis.available()];
				encCertfis.read(encCertByte);
				encCertfis.close();
				return encCertByte;
			}
		}catch(FileNotFoundException e){
			// File, I/O and decryption errors are printed and end in a null return, so callers
			// must check for null.
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(CrypException e){
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 查验所有数字证书
	 * @param context
	 * @return	返回对应状态的id
	 */
	public static int verifyCert(Context context,String Identity,String Password) {
		// Returns 0 when both key/certificate pairs pass and 1 when the encryption certificate has
		// expired. It returns 2 for a missing directory or file, an unreadable or not-yet-valid
		// certificate, or a failed pair check.
		int result = -1;
		
		String signCert = "SignCert.cer";
		String signKey = "SignPriKey.key";
		String encCert = "EncCert.cer";
		String encKey = "EncPriKey.key";
		
		//检查证书和私钥文件是否存在
		String filePath = context.getFilesDir() + "/ssca";
		// Checks the directory and then each of the four files; the first missing one returns 2
		// before any parsing.
		File dirFile=new File(filePath);
		if(!dirFile.exists()){
			return 2;
		}
		
		File file = new File(filePath+"/"+signCert);
		if(!file.exists()){
			return 2;
		}
		file = new File(filePath+"/"+signKey);
		if(!file.exists()){
			return 2;
		}
		
		file = new File(filePath+"/"+encKey);
		if(!file.exists()){
			return 2;
		}
		
		file = new File(filePath+"/"+encCert);
		if(!file.exists()){
			return 2;
		}
		
		//检查证书是否过期
		X509Certificate x509certificate = null;
		// Only the encryption certificate's dates are checked here; the signing certificate is
		// judged inside verifyCertVailable, through the date windows of verifyWithCert.
		try {
			CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
			try (FileInputStream fis = new FileInputStream(filePath+"/"+encCert)) {
				x509certificate = (X509Certificate) certfactory
						.generateCertificate(fis);
			}
		} catch (CertificateException e) {
			e.printStackTrace();
			return 2;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		}
		try {
			// Expiry is the only case that returns 1, so callers can tell it apart from other
			// failures.
			x509certificate.checkValidity(new Date());
		} catch (CertificateExpiredException e){
			return 1;
		} catch (CertificateNotYetValidException e) {
			return 2;
		}
		
		//检查私钥与证书
		boolean flag = verifyCertVailable(filePath+"/"+signKey, filePath+"/"+signCert);
		// The encryption pair is checked only if the signing pair passed, and the result is 0 only
		// when both pass.
		if(flag){
			result = 0;
			flag = verifyCertVailable(filePath+"/"+encKey, filePath+"/"+encCert);
			if(flag){
				result = 0;
			}else{
				result = 2;
			}
		}else{
			result = 2;
		}
		return result;
	}
	
	/**
	 * 检查私钥与证书两方面的有效性
	 * @param keyFile
	 * @param certFile
	 * @return
	 */
	public static boolean verifyCertVailable(String keyFile,String certFile){
		// Tests whether a private key file matches a certificate: it decrypts the key, signs a
		// fixed sample text and verifies that signature against the certificate.
		boolean result = false;
		try {
			String key = "11111111";
			String signVal = "测试数据";
			//get 私钥
			File signKeyfile = new File(keyFile);
			FileInputStream signKeyfis = new FileInputStream(signKeyfile);
			byte[] signKeyByte = new byte[signKeyfis.available()];
			signKeyfis.read(signKeyByte);
			signKeyfis.close();
			// The key file is expected to be SDBI-encrypted under the same fixed key string that
			// getKey uses.
			byte[] signPrivateKey = symCrypto(TypeConstant.CA_SDBI,key.getBytes(), false, signKeyByte, null);

			//get 证书
			File signCertfile = new File(certFile);
			FileInputStream signCertfis = new FileInputStream(signCertfile);
			byte[] signCertByte = new byte[signCertfis.available()];
			signCertfis.read(signCertByte);
			signCertfis.close();
			
			byte[] sign = sign(TypeConstant.CA_SHA1WITHRSA, signPrivateKey, signVal.getBytes());

			ResultVO resultVO = new ResultVO();
			resultVO = verifyWithCert(TypeConstant.CA_SHA1WITHRSA, signCertByte, signVal.getBytes(), sign, resultVO);
			// A pair passes only with EFFECTTIME or WARNTIME; DEADTIME, or -1 from a bad
			// signature, gives false.
			if(resultVO.getSignret()==EFFECTTIME||resultVO.getSignret()==WARNTIME){
				result = true;
			}
		} catch (Exception e) {
			// Any exception, whether from file reads, key decryption, signing or certificate
			// parsing, counts as a failed pair instead of propagating.
			result = false;
		}
		return result;
	}

	
	
}
