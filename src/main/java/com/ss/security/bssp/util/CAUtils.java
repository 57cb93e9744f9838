/*
 * Keeps one user's certificate files in the directory from getDir, which is the app files
 * directory plus CommonConstant.OPT_PATH. It downloads and unpacks those files, encodes and signs
 * or decodes and verifies data with them, and runs an identity check that joins a remote status
 * query to local checks. getDir dereferences the stored Context, so one must be set before any
 * file method runs. Status comes back as CommonConstant codes, or in a ResultVO for the data
 * methods.
 */
package com.ss.security.bssp.util;

import android.content.Context;

import com.ss.security.bssp.CAUtility;
import com.ss.security.bssp.back.CAUtilityOld;
import com.ss.security.bssp.bean.ResultVO;
import com.ss.security.bssp.common.CommonConstant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CAUtils {

	private Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Private so that outside callers must pass a Context.
	 */
	private CAUtils() {

	}

	public CAUtils(Context context) {
		this.context = context;
	}
	
	void mkDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * FileOutputStream truncates, so the content of an existing file is replaced.
	 */
	void createFile(String fileName, byte[] fileByte) throws IOException {
		File file = new File(getDir() + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(fileByte);
			fos.flush();
		}
	}

	String getDir() {
		return getContext().getFilesDir() + "/" + CommonConstant.OPT_PATH + "/";
	}

	/**
	 * Returns "" on any failure, including an absent extension, since new String(null) then throws
	 * inside the try. getExtensionValue returns the DER OCTET STRING wrapper, so the string starts
	 * with its tag and length bytes; the trim in checkOwner drops leading characters up to U+0020.
	 */
	public String getCertExtends(String oId, String certFile) {
		String result = "";
		try {
			byte[] certByte = CAUtility.getKey(certFile, 1);
			byte[] certpem = MiscTools.checkPEM(certByte);
			if (certpem != null) {
				certByte = org.bouncycastle.util.encoders.Base64.decode(certpem);
			}
			CertificateFactory certificate_factory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream certIn = new ByteArrayInputStream(certByte);
			X509Certificate x509cert = (X509Certificate) certificate_factory.generateCertificate(certIn);
			byte[] certSEQ = x509cert.getExtensionValue(oId);
			result = new String(certSEQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Blank arguments give PARAM_EMPTY, a userKind other than "1" gives 1, a blank or "1" reply
	 * gives CERT_DOWN_ERROR, and "-1" is passed back. Any other reply is Base64-decoded, decrypted
	 * by CipherUtil, written as cert.zip, unpacked into getDir and deleted, giving 0; an
	 * IOException gives CERT_DOWN_ERROR.
	 */
	public int downLoadCert(String userKind, String identity, String downPasswd) {
		int result = CommonConstant.GLOBAL.PARAM_EMPTY;
		if (StringUtils.isBlank(userKind)) {
			return result;
		}
		if (StringUtils.isBlank(identity)) {
			return result;
		}
		if (StringUtils.isBlank(downPasswd)) {
			return result;
		}

		if (userKind.equals("1")) {

			Map<String, String> param = new HashMap<String, String>();
			param.put("userKind", userKind);
			param.put("identity", identity);
			param.put("downPassword", downPasswd);
			String retStr = DownloadNet.donwloadCertXml("https://ca.example/CACenter/certDown", param);
			if (StringUtils.isBlank(retStr) || retStr.equals("1")) {
				return CommonConstant.CERT.CERT_DOWN_ERROR;
			}
			if (retStr.equals("-1")) {
				return -1;
			}

			try {
				if (retStr != null && !retStr.trim().equals("")) {
					// The directory must exist before createFile opens a stream in it.
					mkDir(getContext().getFilesDir() + "/" + CommonConstant.OPT_PATH);
					createFile("cert.zip", CipherUtil.decrypt(org.bouncycastle.util.encoders.Base64.decode(retStr), ""));
					File file = new File(getDir() + "cert.zip");
					ZipUtils.unZipFiles(file, getDir());
					file.delete();
					result = 0;
				} else {
					result = 4;
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = CommonConstant.CERT.CERT_DOWN_ERROR;
			}
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Passes the sk.c key and the sec.c certificate to CAUtilityOld.encodeAndSign. The text is
	 * escaped with string2Unicode, which decodeData undoes with unicode2String. A null or empty
	 * result leaves retCode at the ResultVO default, and an exception sets it to 1.
	 */
	public ResultVO encodeData(String password, byte[] data) {
		byte[] signKey = CAUtility.getKey(getDir() + "sk.c", 2);
		CAUtility.getKey(getDir() + "sc.c", 1);
		CAUtility.getKey(getDir() + "ec.c", 1);
		byte[] senCert = CAUtility.getKey(getDir() + "sec.c", 1);
		
		ResultVO resultVo = new ResultVO();
		String dataStr = UnicodeConvert.string2Unicode(new String(data));
		try {
			String result = CAUtilityOld.encodeAndSign(signKey, senCert, dataStr.getBytes());

			if (result != null && !"".equals(result)) {
				resultVo.setRetCode(0);
				resultVo.setOutData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultVo.setRetCode(1);
		}
		return resultVo;
	}

	/**
	 * EFFECTTIME or WARNTIME counts as success: retCode becomes 0, outData holds the unescaped
	 * text, and signret and the raw bytes are cleared. Status -1 gives retCode 3 and an exception
	 * gives 2; any other status leaves retCode as decodeAndVerify set it.
	 */
	public ResultVO decodeData(String Passwd, byte[] inData) {
		byte[] encKey = CAUtility.getKey(getDir() + "ek.c", 2);
		byte[] senCert = CAUtility.getKey(getDir() + "sec.c", 1);
		ResultVO vo = new ResultVO();
		try {
			vo = CAUtilityOld.decodeAndVerify(encKey, senCert, inData);
			if (vo.getSignret() == CAUtilityOld.EFFECTTIME || vo.getSignret() == CAUtilityOld.WARNTIME) {
				vo.setRetCode(0);
				vo.setOutData(UnicodeConvert.unicode2String(new String(vo.getDecoderet())));
				vo.setSignret(-1);
				vo.setDecoderet(null);
			} else if (vo.getSignret() == -1) {
				vo.setRetCode(3);
				vo.setDecoderet(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			vo.setRetCode(2);
			vo.setDecoderet(null);
		}

		return vo;
	}

	/**
	 * Each step returns early with its code, in this order: blank arguments, server status, file
	 * presence, key and certificate pairs, owner field, then expiry of ec.c and sc.c. AUTH_ILLEGAL
	 * from the server also triggers identityNotify.
	 */
	public int userIdentityAuth(String identity, String password) {
		int result = 0;
		if (StringUtils.isBlank(identity)) {
			return CommonConstant.GLOBAL.PARAM_EMPTY;
		}
		if (StringUtils.isBlank(password)) {
			return CommonConstant.GLOBAL.PARAM_EMPTY;
		}
		int checkResult = checkApplied(identity);
		if (checkResult == CommonConstant.AUTH.AUTH_ILLEGAL) {
			identityNotify(identity);
			return checkResult;
		}
		if (checkResult == CommonConstant.AUTH.AUTH_UNSUBSCRIBE || checkResult == CommonConstant.AUTH.AUTH_ARREARAGE) {
			return checkResult;
		}
		result = checkCertExist();
		if (result != 0) {
			// With files missing, a server code of 0 gives AUTH_CERT_EMPTY, but any other non-zero
			// server code is returned itself. With all files present, such a code is not looked at
			// again.
			return checkResult != 0 ? checkResult : result;
		}
		result = certIsUserAble();
		if (result != 0) {
			return result;
		} else {
			result = checkOwner(identity);
			if (result != 0) {
				return result;
			}
		}

		result = checkValidateTime("ec.c");
		if (result != 0) {
			return result;
		}
		result = checkValidateTime("sc.c");
		if (result != 0) {
			return result;
		}
		return result;

	}
	
	public int taxerIdentityAuth(String identity, String password){
		return CommonConstant.AUTH.AUTH_NOT_START;
	}

	/**
	 * No check returns early and all of them set the same code, so the result only says that the
	 * directory or some file is absent.
	 */
	int checkCertExist() {
		int result = 0;
		File file = new File(getDir());
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		file = new File(getDir() + "ec.c");
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		file = new File(getDir() + "ek.c");
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		file = new File(getDir() + "sc.c");
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		file = new File(getDir() + "sk.c");
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		file = new File(getDir() + "sec.c");
		if (!file.exists()) {
			result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
		}
		return result;
	}
	
	/**
	 * ek.c is checked against ec.c and sk.c against sc.c; the first pair that fails gives
	 * AUTH_CERT_INVALIDATE.
	 */
	int certIsUserAble(){
		int result = 0;
		boolean flag = CAUtility.verifyCertVailable(getDir()+"ek.c", getDir()+"ec.c");
		if(!flag){
			return CommonConstant.AUTH.AUTH_CERT_INVALIDATE;
		}
		flag = CAUtility.verifyCertVailable(getDir()+"sk.c", getDir()+"sc.c");
		if(!flag){
			return CommonConstant.AUTH.AUTH_CERT_INVALIDATE;
		}
		return result;
		
	}
	
	/**
	 * Both certificates must hold this extension with a value equal to identity after trimming. A
	 * missing extension gives "", which never equals an identity that userIdentityAuth has already
	 * checked as non-blank, so the result is AUTH_IDENTITY_DIFF.
	 */
	int checkOwner(String identity) {
		int result = 0;
		String taxSer = getCertExtends("1.3.6.1.4.1.5315.100.5.3", getDir() + "ec.c");
		if (!identity.equals(taxSer.trim())) {
			return CommonConstant.AUTH.AUTH_IDENTITY_DIFF;
		}
		taxSer = getCertExtends("1.3.6.1.4.1.5315.100.5.3", getDir() + "sc.c");
		if (!identity.equals(taxSer.trim())) {
			return CommonConstant.AUTH.AUTH_IDENTITY_DIFF;
		}
		return result;
	}

	int checkValidateTime(String certName) {
		int result = 0;
		X509Certificate x509certificate = null;
		try {
			CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
			try (FileInputStream fis = new FileInputStream(getDir() + certName)) {
				x509certificate = (X509Certificate) certfactory.generateCertificate(fis);
			}
		} catch (CertificateException e) {
			return CommonConstant.AUTH.AUTH_ERROR;
		} catch (IOException e) {
			return CommonConstant.AUTH.AUTH_ERROR;
		}

		Date endTime = x509certificate.getNotAfter();
		Date nowDate = new Date();
		// compareTo is below 1 when notAfter is at or before now, so a certificate that ends at
		// this very millisecond already counts as out of date.
		if (endTime.compareTo(nowDate) < 1) {
			return CommonConstant.AUTH.AUTH_OUT_DATE;
		}
			
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endTime);
		calendar.add(Calendar.MONTH, -3);
		Date noticeDate = calendar.getTime();
		nowDate.compareTo(noticeDate);
		
		return result;
	}

	int checkApplied(String identity) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("identity", identity);
		String ret = HttpClientUtil.postRetString("http://ca.example/CACenter/authCehck", param);
		// Integer.parseInt throws NumberFormatException on a null or non-numeric reply, and that
		// exception escapes userIdentityAuth.
		int result = Integer.parseInt(ret);
		return result;
	}

	/**
	 * The response is ignored, and -1 is always returned.
	 */
	public int identityNotify(String identity) {
		int result = -1;
		Map<String, String> param = new HashMap<String, String>();
		param.put("identity", identity);
		HttpClientUtil.postRetString("http://ca.example/CACenter/identtityNofity", param);
		return result;
	}

}
