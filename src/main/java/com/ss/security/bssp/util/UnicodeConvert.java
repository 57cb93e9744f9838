package com.ss.security.bssp.util;

/**
 * Text to \\uXXXX escapes and back.
 */
public class UnicodeConvert {

	public static String string2Unicode(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
			sb.append(String.format("\\u%04x", (int) str.charAt(i)));
		return sb.toString();
	}

	/**
	 * Turns each \\uXXXX escape back into its character; other text stays as it is.
	 */
	public static String unicode2String(String str) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: copied as it is
				}
			}
			sb.append(str.charAt(i++));
		}
		return sb.toString();
	}
}
