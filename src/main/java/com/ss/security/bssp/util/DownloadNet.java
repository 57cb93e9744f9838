/*
 * Fetches remote content. downloadNet streams a URL to a local file while keeping a copy in
 * memory, and donwloadCertXml posts form parameters through HttpClientUtil and returns the
 * response text, or "" if the call throws.
 */
package com.ss.security.bssp.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class DownloadNet {

	public static byte[] downloadNet(String uri, String fileName, String identity, String downPasswd) {
		URLConnection conn = null;
		byte[] buffer = null;
		
		try {
			URL url = new URL(uri);
			conn = url.openConnection();
			InputStream inStream = conn.getInputStream();
			FileOutputStream fs = new FileOutputStream(fileName);

			// 分块读取，同时写入文件并保留下载内容
			byte[] chunk = new byte[4096];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			// Each chunk of up to 4096 bytes goes to both the file and the memory buffer. An
			// exception during connecting or reading leaves buffer null, so the caller gets null.
			while ((len = inStream.read(chunk)) != -1) {
				fs.write(chunk, 0, len);
				bos.write(chunk, 0, len);
			}
			buffer = bos.toByteArray();
			fs.flush();
			fs.close();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(conn !=null) conn = null;
		}

		return buffer;
	}

	public static String donwloadCertXml(String url, Map<String, String> param) {
		String result ="";
		try {
			result = HttpClientUtil.postRetString(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
