/*
 * Runs status checks on a certificate set stored as files that share one path prefix, and reads
 * subject fields and expiry from a parsed X509Certificate. Each check returns 0 on success or a
 * CommonConstant.AUTH code, so callers can run the checks in turn and stop at the first non-zero
 * value. File names are built as path + suffix with no separator added, so path must already end
 * with one for the files to sit inside a directory. checkOwner reads one extension from both the
 * encryption certificate and the signing certificate through getCertExtends.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.CAUtility;
import com.ss.security.bssp.common.CommonConstant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class CertficateValidate {

    // 向认证中心查询该身份的申请状态
	public static int checkApplied(String identity){
		Map<String,String> param = new HashMap<String,String>();
		param.put("identity", identity);
		String ret = HttpClientUtil.postRetString("https://www.certcenter.example/CACenter/authCehck", param);
		// Integer.parseInt throws NumberFormatException, which is not caught here, unless the
		// response is a plain decimal integer.
		int result = Integer.parseInt(ret);
		return result;
	}

    /**
     * 检验证书是否存在
     *
     * @param path 证书路径
     * @return 2为时证书不存在
     */
    public static int checkCertExist(String path) {
        int result = 0;
        File file = new File(path);
        // The bare path is checked first, then each suffixed file. Every check runs, and any
        // missing file leaves the result at AUTH_CERT_EMPTY.
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        // 加密证书
        file = new File(path + "ec.c");
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        // 加密私钥
        file = new File(path + "ek.c");
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        // 签名证书
        file = new File(path + "sc.c");
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        // 签名私钥
        file = new File(path + "sk.c");
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        // 根证书
        file = new File(path + "sec.c");
        if (!file.exists()) {
            result = CommonConstant.AUTH.AUTH_CERT_EMPTY;
        }

        return result;
    }


    /**
     * 验证证书与私钥的可用性
     *
     * @param path 证书路径
     * @return 7为证书不可用
     */
    public static int certIsUserAble(String path) {
        int result = 0;

        // The encryption pair is checked first, then the signing pair. The first pair that fails
        // returns at once, so 0 comes back only when both pairs verify.
        boolean flag = CAUtility.verifyCertVailable(path + "ek.c", path + "ec.c");
        if (!flag) {
            return CommonConstant.AUTH.AUTH_CERT_INVALIDATE;
        }
        flag = CAUtility.verifyCertVailable(path + "sk.c", path + "sc.c");
        if (!flag) {
            return CommonConstant.AUTH.AUTH_CERT_INVALIDATE;
        }

        return result;
    }


    /**
     * 验证证书有效期
     *
     * @param certName 证书名称
     * @param path     证书路径
     * @return 1为证书过期, 8为证书验证过程错误
     */
    public static int checkValidateTime(String certName, String path) {
        int result = 0;
        X509Certificate x509certificate = null;

        try {
            CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
            try (FileInputStream fis = new FileInputStream(path + certName)) {
                x509certificate = (X509Certificate) certfactory.generateCertificate(fis);
            }
        } catch (CertificateException e) {
            return CommonConstant.AUTH.AUTH_ERROR;
        } catch (IOException e) {
            return CommonConstant.AUTH.AUTH_ERROR;
        }
        Date endTime = x509certificate.getNotAfter();
        Date nowDate = new Date();
        // 验证证书有效期
        if (endTime.compareTo(nowDate) < 1) {
            // compareTo < 1 means notAfter is at or before now, so a certificate that ends at this
            // very millisecond already counts as expired.
            return CommonConstant.AUTH.AUTH_OUT_DATE;
        }
        // 验证证书有效期-变更证书截止日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endTime);
        // Calendar.add clamps the day, so a notAfter on the 31st gives the last day of the month
        // three months earlier.
        calendar.add(Calendar.MONTH, -3);
        Date noticeDate = calendar.getTime();
        nowDate.compareTo(noticeDate);
        return result;
    }

    // 验证证书的使用者是否为指定身份
    public static int checkOwner(String identity, String path) {
        int result = 0;
        String taxSer = getCertExtends("1.3.6.1.4.1.5315.100.5.3", path + "ec.c");
        // trim drops leading and trailing characters at or below U+0020 from the raw extension
        // text before the exact comparison. An empty result never matches a non-empty identity.
        if (!identity.equals(taxSer.trim())) {
            return CommonConstant.AUTH.AUTH_IDENTITY_DIFF;// 当前所有非本人使用
        }
        taxSer = getCertExtends("1.3.6.1.4.1.5315.100.5.3", path + "sc.c");
        if (!identity.equals(taxSer.trim())) {
            return CommonConstant.AUTH.AUTH_IDENTITY_DIFF;// 当前所有非本人使用
        }
        return result;
    }

    // 读取证书中指定OID的扩展项
    private static String getCertExtends(String oId, String certFile) {
        // Stays "" on any failure, including a certificate without the extension, because
        // getExtensionValue then returns null and new String(null) throws inside the try.
        String result = "";
        try {
            byte[] certByte = CAUtility.getKey(certFile, 1);
            // A non-null checkPEM result is decoded from Base64 into DER; otherwise the file bytes
            // are parsed as read.
            byte[] certpem = MiscTools.checkPEM(certByte);
            if (certpem != null)
                certByte = org.bouncycastle.util.encoders.Base64.decode(certpem);
            CertificateFactory certificate_factory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream certIn = new ByteArrayInputStream(certByte);
            X509Certificate x509cert = (X509Certificate) certificate_factory
                    .generateCertificate(certIn);
            byte[] certSEQ = x509cert.getExtensionValue(oId);
            // getExtensionValue returns the DER OCTET STRING wrapper with its tag and length
            // included, and new String decodes those bytes with the platform charset.
            result = new String(certSEQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取证书公司的指定信息
     *
     * @param x509cert 被解析的证书
     * @param infoKey  信息名称
     * @return 信息详细
     */
    public static String getCompBaseInfo(X509Certificate x509cert, String infoKey) {
        String result = "";
        try {
            Map<String, String> map = getCompInfoAll(x509cert);
            // Yields "" when the map is null or empty, but null when a non-empty map lacks the
            // key.
            if (map != null && map.size() > 0) {
                result = map.get(infoKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取证书公司所有信息
     *
     * @param x509cert 被解析的证书
     * @return 证书公司信息
     */
    public static Map<String, String> getCompInfoAll(X509Certificate x509cert) {
        Map<String, String> nameMap = null;
        try {
            X500Principal p = x509cert.getSubjectX500Principal();
            nameMap = new HashMap<String, String>();
            // The RFC 2253 name is split on commas and then on equals signs, so "CN=abc,O=xyz"
            // gives {CN=abc, O=xyz}. A value holding an escaped comma is cut there, and text after
            // a second "=" is lost. A piece without "=" makes the method return null, and a
            // repeated attribute type keeps its last value.
            String[] names = p.getName().split(",");
            for (String name : names) {
                nameMap.put(name.split("=")[0], name.split("=")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return nameMap;
    }

    /**
     * 获取证书有效期
     *
     * @param x509cert 被解析的证书
     * @param pattern  日期格式
     * @return 证书有效期
     */
    public static String getEndTime(X509Certificate x509cert, String pattern) {
        String result = "";
        Date date = x509cert.getNotAfter();//getNotAfter()：返回证书过期时间
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        result = sdf.format(date);
        return result;
    }

}
