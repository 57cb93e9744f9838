/*
 * Builds a query string from a parameter map and sends it to that URL as a POST with no request
 * body, returning the response text. checkCert relies on getRequestUrl to append the parameters,
 * so callers must URL-encode values first, as main does with URLEncoder.
 */
package com.ss.security.bssp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
	
	/**
	 * 请求
	 */
	public static String checkCert(Map<String, String> params,
			String requestUrl) {
		// Stays empty only if the response body is empty; any exception, including an HTTP error
		// status that makes getInputStream throw, replaces it with "-99".
		String result = "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();// 接收返回数据
			String path = getRequestUrl(params, requestUrl);
			System.err.println(path);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 创建一个HttpURLConnection对象
			conn.setRequestMethod("POST");// 使用的方法 
			
			conn.setDoInput(true);// 允许获取返回值
			conn.setDoOutput(true);
			
			conn.setInstanceFollowRedirects(true);// 设置连接是否允许重定向操作
			// 200000 ms is 200 seconds, used for connecting and for each read.
			conn.setConnectTimeout(200000);// 设置连接超时，单位毫秒
			conn.setReadTimeout(200000);// 设置读返回数据超时，单位毫秒
			conn.setRequestProperty("content-type", "text/html");// 设置请求头信息
			conn.connect();
			// 获取输入流
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int offset = -1;
			// Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((offset = is.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			// Decodes the collected bytes with the platform default charset.
			result = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "-99";
		}
		return result;
	}

	public static void main(String[] args) {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("name",URLEncoder.encode("张三","utf-8"));
			param.put("cardId","0313CA15103214700");
			param.put("channel","4");
			param.put("deviceId","123");
			param.put("role",URLEncoder.encode("测试4","utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.err.println(getRequestUrl(param, "http://203.0.113.10:80/mobileCertServer/certif/applyAidCert.action"));
		System.err.println(URLDecoder.decode(getRequestUrl(param, "http://203.0.113.10:80/mobileCertServer/certif/applyAidCert.action")));
	}

    public static String getRequestUrl(Map<String, String> params, String url) {
        if (params.isEmpty()) {
            return url;
        }
        url += "?";
        for (Map.Entry<String, String> entry : params.entrySet())
            url += entry.getKey() + "=" + entry.getValue() + "&";
        // 去掉末尾多余的 "&"
        return url.substring(0, url.length() - 1);
    }
    
	public static void main1(String[] args) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("certTax", "certTax");
		map.put("certSerial", "serialNum");
		map.put("comeWay", "comeWay");
		map.put("comeType", "comeType");

	}

}
