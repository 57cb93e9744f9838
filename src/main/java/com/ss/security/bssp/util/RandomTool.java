/*
 * Builds random strings of a requested length through commons-lang RandomStringUtils, all drawing
 * from one shared static SecureRandom. Each public method first checks the length with checkLength
 * and then picks a character set through the start, end, letters and numbers arguments.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.ex.SSSecurityException;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

/**
 * 随机字符串生成工具
 * 
 */
public class RandomTool {
	
	// 使用安全随机数源生成随机串
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * 生成随机可见字符串
	 * @param randLen
	 * 		随机串长度
	 * @return 随机字符串
	 */
	public static String generateRandomAscii(int randLen) throws SSSecurityException{
		checkLength(randLen);
		// Start 32 is inclusive and end 127 is exclusive, so characters come from codes 32 to 126,
		// space included. With both flags false, every character in that range is allowed.
		String ret=RandomStringUtils.random(randLen, 32, 127, false, false, null, RANDOM);
		return ret;
	}
	
	/**
	 * 生成数字随机串
	 * @param randLen
	 * 		随机串长度
	 * @return 数字随机字符串 
	 */
	public static String generateRandomNumeric(int randLen) throws SSSecurityException{
		checkLength(randLen);
		// Start and end of 0 let the library use its default range, and numbers=true keeps only
		// digits.
		String ret=RandomStringUtils.random(randLen, 0, 0, false, true, null, RANDOM);
		return ret;
	}
	
	/**
	 * 生成字母随机串
	 * @param randLen
	 * 		随机串长度
	 * @return 字母随机串
	 */
	public static String generateRandomAlphabetic(int randLen) throws SSSecurityException{
		checkLength(randLen);
		// letters=true with numbers=false keeps only letters from the library's default range.
		String ret=RandomStringUtils.random(randLen, 0, 0, true, false, null, RANDOM);
		return ret;
	}
	
	/**
	 * 生成数字和字母随机串
	 * @param randLen
	 * 		随机串长度
	 * @return 带数字和字母的随机串
	 */
	public static String generateRandomAlphanumeric(int randLen) throws SSSecurityException{
		checkLength(randLen);
		String ret=RandomStringUtils.random(randLen, 0, 0, true, true, null, RANDOM);
		return ret;
	}
	
	
	
	/**
	 * Zero and negative lengths are rejected here because RandomStringUtils returns an empty
	 * string for 0 and throws IllegalArgumentException for a negative count.
	 */
	private static void checkLength(int randLen) throws SSSecurityException{
		if (randLen <= 0)
			throw new SSSecurityException("Random Length must be bigger than 0!");
	}
}
