/*
 * Small byte and file helpers: a filter that accepts only Base64-style PEM text and strips its
 * whitespace, and whole-file read and write that print errors instead of throwing them.
 */
package com.ss.security.bssp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MiscTools {

	public static byte[] checkPEM(byte[] src) {
		String charset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-";
		for (int i = 0; i < src.length; i++) {
			// The byte is widened to int here, so any byte at or above 0x80 is negative, never
			// found, and makes the method return null.
			if (charset.indexOf(src[i]) == -1)
				return null;
		}
		StringBuffer sb = new StringBuffer(src.length);
		String text = new String(src);
		// Drops space, CR and LF but keeps dashes and letters, so "AB C\r\n=" becomes "ABC=" and
		// PEM header lines stay in the output.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ' ' || text.charAt(i) == '\r'
					|| text.charAt(i) == '\n') {
				continue;
			}
			sb.append(text.charAt(i));
		}
		return sb.toString().getBytes();
	}

	public static byte[] readfile(String filename) {
		File keyfile = new File(filename);
		// Sized from File.length, which is 0 for a missing file; the open then fails, the error is
		// printed and an empty array is returned.
		byte[] keybuff = new byte[(int) keyfile.length()];
		FileInputStream keyindata = null;
		try {
			keyindata = new FileInputStream(keyfile);
			keyindata.read(keybuff);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (keyindata != null)
					keyindata.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return keybuff;
	}

	public static void writefile(String filename, byte[] data) {
		File keyfile = new File(filename);
		FileOutputStream keyoutdata = null;
		try {
			keyoutdata = new FileOutputStream(keyfile);
			keyoutdata.write(data);
			keyoutdata.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				if (keyoutdata != null)
					keyoutdata.close();
			} catch (Exception exception) {
			}
		}
	}
}
