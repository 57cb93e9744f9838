/*
 * Gathers shared constants: short file names for encryption and signing keys and certificates, a
 * working directory name, type flags, service endpoint URLs, an archive name, and integer status
 * codes grouped in the nested classes GLOBAL, AUTH and CERT. The nested classes are inner classes,
 * but their members are static final constants. Callers therefore read them as
 * CommonConstant.AUTH.AUTH_ERROR without creating any instance.
 */
package com.ss.security.bssp.common;

/**
 * 常量定义
 * 
 */
public class CommonConstant {
	public static final String S_ENC_CER = "sec.c";
	public static final String S_ENC_KEY = "sek.c";
	public static final String S_SIGN_CER = "ssc.c";

	public static final String ENC_KEY = "ek.c";
	public static final String ENC_CER = "ec.c";
	public static final String SIGN_KEY = "sk.c";
	public static final String SIGN_CER = "sc.c";

	public static final String OPT_PATH = "ssca";
	
	/**
	 * KEY_TYPE and CERT_TYPE are strings, not ints, so callers must compare them with equals
	 * rather than ==.
	 */
	public static final String KEY_TYPE = "2";
	public static final String CERT_TYPE = "1";
	
	public static final String AUTHCHECK_URL = "http://www.ca-service.example/CACenter/CertManagerServlet";
	
	public static final String NOTIFY_URL = "http://www.ca-service.example/CACenter/identtityNofity";
	
	public static final String APPLIES_URL = "http://www.ca-service.example/CACenter/authCehck";
	
	public static final String CERT_URL = "http://www.ca-service.example/CACenter/certDown";
	
	public static final String DOWN_CERT_URL = "http://www.ca-service.example/officehelper/phone2/certDownJS.action";
	
	public static final String S_NAME = "cert.zip";
	
	public class GLOBAL {
		public static final int OK = 0;
		public static final int PARAM_EMPTY = -1;
	}
	
	/**
	 * The int fields are status results of an authorization check. The last two fields, AUTH_USER
	 * and AUTH_MANAGER, are String role flags instead.
	 */
	public class AUTH {
		//欠费
		public static final int AUTH_ARREARAGE 			= 10;
		//授权出错
		public static final int AUTH_ERROR 				= 8;
		//不合法的
		public static final int AUTH_ILLEGAL 			= 3;
		//证书为空
		public static final int AUTH_CERT_EMPTY 		= 2;
		//用户在申请
		public static final int AUTH_APPLYING 			= 5;
		//证书无效
		public static final int AUTH_CERT_INVALIDATE 	= 7;
		//已退订
		public static final int AUTH_UNSUBSCRIBE 		= 9;
		//身份 uuid无法对应信息
		public static final int AUTH_IDENTITY_DIFF 		= 4;
		//已过期
		public static final int AUTH_OUT_DATE 			= 1;
		//即将过期
		public static final int AUTH_OUT_SOON 			= 6;
		//已证书的uuid，重新申请
		public static final int AUTH_CERT_EXIST 		= 11;
		//密码错误
		public static final int AUTH_PWD_ERROR 			= 12;
		//证不存在
		public static final int AUTH_CERT_NOT_EXIST 	= 13;
		//未开始
		public static final int AUTH_NOT_START 			= 2;
		public static final String AUTH_USER       			= "1";
		public static final String AUTH_MANAGER       		= "2";
		
	}
	
	/**
	 * CERT codes reuse values from the AUTH group; for example, NOT_APPLY and AUTH_OUT_DATE are
	 * both 1. A bare int is therefore only meaningful together with the group it came from.
	 */
	public class CERT {
		//未申请
		public static final int NOT_APPLY 				= 1;
		//下载失败
		public static final int CERT_DOWN_ERROR 		= 3;
		//证书不一致
		public static final int CERT_DIFFERENT 			= 4;
	}
}
