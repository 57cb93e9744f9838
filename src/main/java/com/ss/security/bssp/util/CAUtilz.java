/*
 * Static counterparts of the CAUtils data methods that read sk.c, ek.c and sec.c through
 * FileUtils.readJarCert from resource paths instead of the app directory. encodeData URL-encodes
 * its output and decodeData URL-decodes its input, so the ciphertext travels as plain text. Each
 * returns only a string, and the ResultVO status stays inside the method.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.back.CAUtilityOld;
import com.ss.security.bssp.bean.ResultVO;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;

public class CAUtilz {
	public static String encodeData(byte[] data) {
		ResultVO resultVo = new ResultVO();
		String dataStr = UnicodeConvert.string2Unicode(new String(data));
		String result = "";
		try {
			byte[] signKey = FileUtils.readJarCert("/sk.c",2);
			byte[] senCert = FileUtils.readJarCert("/sec.c", 1);

			result= CAUtilityOld.encodeAndSign(signKey, senCert, dataStr.getBytes());
			if (result != null && !"".equals(result)) {
				resultVo.setRetCode(0);
				resultVo.setOutData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultVo.setRetCode(1);
		}

		// On failure result is still "", so "" comes back; the one-argument encode uses the
		// platform default charset.
		return URLEncoder.encode(result);
	}

	public static String decodeData(byte[] inData) {
		ResultVO vo =new ResultVO();
		try {
			byte[] encKey = FileUtils.readJarCert("/ek.c",2);
			byte[] senCert = FileUtils.readJarCert("/sec.c", 1);
			// Reverses the URL encoding from encodeData before decoding.
			inData = URLDecoder.decode(new String(inData)).getBytes();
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

		return vo.getOutData();
	}

	public static void main(String[] args) throws JSONException {
		String input = "测试一下数据";
		input = encodeData(input.getBytes());
		System.out.println(input);	}
}
