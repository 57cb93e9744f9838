/*
 * Manages per-identity certificate files kept in a directory that AndroidUtils.getIdentityDir
 * derives from the stored Context and an identity string. userIdentityAuth runs a chain of
 * CertficateValidate checks on that directory and returns the first nonzero code. encodeData and
 * decodeData read key and certificate files from the same directory, hand them to CAUtilityOld and
 * wrap the outcome in a ResultVO. downCert and downCerts fetch a Base64 payload for each identity,
 * decrypt it, write it as cert.zip, unzip it in place and delete the archive; removeCert deletes
 * the directory, and getCertInstall reads ec.c from it to list subject CN and expiry.
 */
package com.ss.security.bssp.back;

import android.content.Context;
import android.util.Log;

import com.ss.security.bssp.CAUtility;
import com.ss.security.bssp.bean.ResultVO;
import com.ss.security.bssp.common.CommonConstant;
import com.ss.security.bssp.util.AndroidUtils;
import com.ss.security.bssp.util.CertficateValidate;
import com.ss.security.bssp.util.CipherUtil;
import com.ss.security.bssp.util.DownloadNet;
import com.ss.security.bssp.util.FileUtils;
import com.ss.security.bssp.util.UnicodeConvert;
import com.ss.security.bssp.util.ZipUtils;
import com.ss.security.bssp.vo.CompInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.util.encoders.Base64;

/**
 * Holds only the Context, and every method resolves identity directories through it, so setContext
 * changes where later calls read and write files.
 */
public class CertificateUtil20161205{
	private Context context;
	
	
	
	public CertificateUtil20161205(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns 0 only when every check passes, in this order: application status, certificate
	 * presence, usability, ownership, then the validity period of ec.c followed by sc.c; the first
	 * nonzero code ends the chain.
	 */
	public int userIdentityAuth(String identity,String password){
		
		String identityPath=AndroidUtils.getIdentityDir(context, identity);
		
		// A blank identity or password returns PARAM_EMPTY before any certificate check runs; the
		// password is not passed to any later check.
		if(StringUtils.isBlank(identity)|| StringUtils.isBlank(password)){
			
			
			return CommonConstant.GLOBAL.PARAM_EMPTY;
		}
		
		int returnCode =  CertficateValidate.checkApplied(identity);
		if(returnCode==CommonConstant.AUTH.AUTH_ILLEGAL)return returnCode;
		
		 
		 // Unsubscribed and in-arrears states return at once, like AUTH_ILLEGAL above; any other
		 // nonzero status falls through to the certificate checks.
		 if(returnCode==CommonConstant.AUTH.AUTH_UNSUBSCRIBE||returnCode==CommonConstant.AUTH.AUTH_ARREARAGE){
			 
			 return returnCode;
		 }
				 
		
		// a missing certificate reports the application check result, or 2 when that check passed
		if(CertficateValidate.checkCertExist(identityPath)!=0) return returnCode!=0 ? returnCode : CommonConstant.AUTH.AUTH_CERT_EMPTY;
		
		
		
		// This assignment replaces the application-check code, so a nonzero status not handled
		// above is dropped once the certificate exists.
		returnCode = CertficateValidate.certIsUserAble(identityPath);

		
		if(returnCode!=0) return returnCode;

		
		returnCode = CertficateValidate.checkOwner(identity, identityPath);
		
		
		if(returnCode!=0) return returnCode;
		
		// Both ec.c and sc.c must be inside their validity periods; the first one that fails
		// supplies the returned code.
		returnCode = CertficateValidate.checkValidateTime("ec.c", identityPath);
		
		if(returnCode!=0) return returnCode;
		 returnCode = CertficateValidate.checkValidateTime("sc.c", identityPath);
		 
		 if(returnCode!=0) return returnCode;
		 return returnCode;
	}
	
	/**
	 * Passes the key read from sk.c and the certificate bytes from sec.c to
	 * CAUtilityOld.encodeAndSign. RetCode becomes 0 with OutData when a non-empty string comes
	 * back and 1 on any exception; a null or empty result leaves the ResultVO at its defaults.
	 */
	public ResultVO encodeData(String identity,String password,byte[] data){
		
		String identityPath=AndroidUtils.getIdentityDir(context, identity);
		byte[] signKey = CAUtility.getKey(identityPath + "sk.c", 2);
		CAUtility.getKey(identityPath + "sc.c", 1);
		CAUtility.getKey(identityPath + "ec.c", 1);
		byte[] senCert = CAUtility.getKey(identityPath + "sec.c", 1);
		
		
		ResultVO resultVo = new ResultVO();
		// The bytes are decoded with the platform default charset before being turned into Unicode
		// escapes, so input in another encoding changes the content that is processed.
		String dataStr = UnicodeConvert.string2Unicode(new String(data));
	
		try {
			
			
			String encodeStr = CAUtilityOld.encodeAndSign(signKey, senCert, dataStr.getBytes());
			
			if(encodeStr!=null&&!"".equals(encodeStr)){
				resultVo.setRetCode(0);
				resultVo.setOutData(encodeStr);
				
			}
			
			
			
			
		} catch (Exception e) {
			

			e.printStackTrace();
			resultVo.setRetCode(1);
			
		}
		
		return resultVo;
	}
	
	/**
	 * Passes the key from ek.c and the certificate from sec.c to CAUtilityOld.decodeAndVerify and
	 * maps the signature status it returns: EFFECTTIME or WARNTIME gives RetCode 0 with the
	 * unescaped plaintext, -1 gives RetCode 3, and an exception gives RetCode 2. Any other status
	 * is returned exactly as CAUtilityOld set it.
	 */
	public ResultVO decodeData(String identity,String Passwd,byte[] inData){
		
		String identityPath=AndroidUtils.getIdentityDir(context, identity);
		
		byte[] encKey = CAUtility.getKey(identityPath + "ek.c", 2);
		byte[] senCert = CAUtility.getKey(identityPath + "sec.c", 1);
		
		
		ResultVO resultVo= new ResultVO();
		
		try {

			resultVo = CAUtilityOld.decodeAndVerify(encKey, senCert, inData);
			
			if(resultVo.getSignret()==CAUtilityOld.EFFECTTIME||resultVo.getSignret()==CAUtilityOld.WARNTIME){
				resultVo.setRetCode(0);
				resultVo.setOutData(UnicodeConvert.unicode2String(new String(resultVo.getDecoderet())));
			
				// On success Signret and Decoderet are cleared, so the caller sees only OutData; a
				// Signret of -1 here therefore does not mean failure, because RetCode is already
				// 0.
				resultVo.setSignret(-1);
				resultVo.setDecoderet(null);
			}else{
				//不能够解密数据
				if(resultVo.getSignret()==-1){
					resultVo.setRetCode(3);
					resultVo.setDecoderet(null);
				}
			}
			
			
			
		} catch (Exception e) {

		
			e.printStackTrace();
			// If decodeAndVerify itself throws, this is the fresh ResultVO created above.
			resultVo.setRetCode(2);
			resultVo.setDecoderet(null);
		}
		return resultVo;
	}
	
	
	
	/**
	 * For each identity, records 0 on success, -1 when the server replies "-1", and
	 * CERT_DOWN_ERROR for a blank or "1" reply or for any failure while decoding, decrypting,
	 * writing or unzipping. Entries with a blank identity or password are skipped and get no map
	 * entry.
	 */
	public Map<String, Integer> downCert(Map<String, String> identities){
		
		
		 Map<String, Integer> map = new HashMap<String, Integer>();
		 
		for(Map.Entry<String, String> Ids:identities.entrySet()){
			

			String dirpath = AndroidUtils.getIdentityDir(context, Ids.getKey()); // 获取签名文件目录
			
		
				if(StringUtils.isBlank(Ids.getKey())|| StringUtils.isBlank(Ids.getValue())){
					
					continue;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("userKind", "1");
				params.put("identity", Ids.getKey());
				params.put("downPassword", Ids.getValue());
	
			
			
			String retStr = DownloadNet.donwloadCertXml("https://certs.example/CACenter/certDown", params);
			
		
			if(StringUtils.isBlank(retStr)||retStr.equals("1")){
				map.put(Ids.getKey(), CommonConstant.CERT.CERT_DOWN_ERROR);
				continue;
			}
			
			if(retStr.equals("-1")){
				map.put(Ids.getKey(), -1);
				continue;
				
			}
			
			
			
			try {
				AndroidUtils.makeDir(dirpath);
				// The reply is Base64 text. It is decoded, decrypted by CipherUtil and stored as
				// cert.zip inside the identity directory, which makeDir prepares first.
				AndroidUtils.createFile(dirpath + "/" + "cert.zip", CipherUtil.decrypt(Base64.decode(retStr), ""));
				File unzipfile = new File(dirpath + "/" + "cert.zip");
				// Unzips into the same directory, so the extracted files land where the other
				// methods read from; the archive is then deleted.
				ZipUtils.unZipFiles(unzipfile, dirpath);
				unzipfile.delete();
				map.put(Ids.getKey(), 0);
				continue;
			} catch (Exception e) {
				
				e.printStackTrace();
				// A failure part way through leaves in place whatever was already written or
				// extracted.
				map.put(Ids.getKey(), CommonConstant.CERT.CERT_DOWN_ERROR);
				continue;
				
			}

		
		}
		
		return map;
		
		
	}
	
	
	/**
	 * Follows the same flow and result codes as downCert, but sends the request to a different
	 * download endpoint and logs each identity before the request.
	 */
	public Map<String, Integer> downCerts(Map<String, String> identities){
		
		
		 Map<String, Integer> map = new HashMap<String, Integer>();
		 
		for(Map.Entry<String, String> Ids:identities.entrySet()){
			

			String dirpath = AndroidUtils.getIdentityDir(context, Ids.getKey()); // 获取签名文件目录
			
		
				if(StringUtils.isBlank(Ids.getKey())|| StringUtils.isBlank(Ids.getValue())){
					
					continue;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("userKind", "1");
				params.put("identity", Ids.getKey());
				params.put("downPassword", Ids.getValue());
				
				
				Log.i("", Ids.getKey());
	
			
			
			String retStr = DownloadNet.donwloadCertXml("https://certs.example/officehelper/phone2/certDownJS.action", params);
			
		
			if(StringUtils.isBlank(retStr)||retStr.equals("1")){
				map.put(Ids.getKey(), CommonConstant.CERT.CERT_DOWN_ERROR);
				continue;
			}
			
			if(retStr.equals("-1")){
				map.put(Ids.getKey(), -1);
				continue;
				
			}
			
			
			
			try {
				AndroidUtils.makeDir(dirpath);
				AndroidUtils.createFile(dirpath + "/" + "cert.zip", CipherUtil.decrypt(Base64.decode(retStr), ""));
				File unzipfile = new File(dirpath + "/" + "cert.zip");
				ZipUtils.unZipFiles(unzipfile, dirpath);
				unzipfile.delete();
				map.put(Ids.getKey(), 0);
				continue;
			} catch (Exception e) {
				
				e.printStackTrace();
				map.put(Ids.getKey(), CommonConstant.CERT.CERT_DOWN_ERROR);
				continue;
				
			}

		
		}
		
		return map;
		
		
	}
	
	/**
	 * Deletes each identity's directory and records 0 for every id, because the outcome of
	 * FileUtils.deletefile is not examined; a repeated id only overwrites its own map entry.
	 */
	public Map<String, Integer> removeCert(String[] identities){
		
		 Map<String, Integer> map= new HashMap<String, Integer>();
		 String dirpath =null;
		
		
		for(String id: identities){			
			dirpath = AndroidUtils.getIdentityDir(context, id); // 获取签名文件目录
			FileUtils.deletefile(dirpath); // 删除目录
			map.put(id, 0);
			
		}
		
		
		return map;
		
		
	}
	
	
/**
 * Parses ec.c in each identity directory as an X.509 certificate and adds a CompInfo with the
 * subject CN, the end date in a year/month/day pattern and the identity. An identity whose file is
 * missing or cannot be parsed is skipped; any other exception stops the loop and returns the
 * entries gathered so far.
 */
public List<CompInfo> getCertInstall(String[] identities){
		
		
		List<CompInfo> complist = new ArrayList<CompInfo>();
		X509Certificate x509cert = null;
		try {
		for(String id: identities){		
			
			CertificateFactory certfactory = CertificateFactory.getInstance("X.509");   
			// Try-with-resources closes the stream even when parsing fails, before continue moves
			// on to the next identity.
			try (FileInputStream fis = new FileInputStream(AndroidUtils.getIdentityDir(context, id) + "/" +  "ec.c")) {
				x509cert = (X509Certificate) certfactory.generateCertificate(fis);
			} catch (IOException | CertificateException e) {
				e.printStackTrace();
				continue;
			}
			
			String cnName =CertficateValidate.getCompBaseInfo(x509cert, "CN");
			String endTime =CertficateValidate.getEndTime(x509cert, "yyyy年MM月dd");
			
			CompInfo vo = new CompInfo();
			vo.setCompName(cnName);
			vo.setEndTime(endTime);
			vo.setIdentity(id);
			complist.add(vo);
			
		}
		} catch (Exception e) {
		
			e.printStackTrace();
	
		} 
		
		return complist;
	}
	

public Context getContext() {
	return context;
}
public void setContext(Context context) {
	this.context = context;
}



}
