/*
 * Sends one form POST through HttpURLConnection and reads the whole reply as UTF-8 text. The form
 * is built in the map's iteration order, with each key and value URL-encoded, so an entry a = "x
 * y" becomes a=x+y.
 */
package com.ss.security.bssp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtil {

	/**
	 * Posts params form-encoded in UTF-8 and returns the reply body. Failures throw
	 * UncheckedIOException.
	 */
	public static String postRetString(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An empty map posts an empty body. A null key or value throws
				// NullPointerException from URLEncoder, and that exception is not caught here.
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An error status makes getInputStream throw, so the caller gets an
			// UncheckedIOException rather than the error page.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				body.write(buffer, 0, len);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
