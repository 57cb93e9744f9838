/*
 * Packs three Base64 certificate and key parts into an in-memory zip returned as Base64 text, and
 * unpacks such Base64 zip text into files under a directory. certStrToZip names its entries
 * SignCert.cer, EncCert.cer and EncPriKey.key, which unzip then writes as sc.c, ec.c and ek.c.
 * Before writing, unzip checks each target path with isWithinDir and skips any that resolve
 * outside the destination. Caught errors are printed, not rethrown, so callers see only a null
 * result or missing files.
 */
package com.ss.security.bssp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.util.encoders.Base64;

public class ZipUtil {

	/**
	 * descDir is joined to entry names by plain concatenation, so it should end with '/', as in
	 * "target/cert/"; a null compressedStr writes nothing.
	 */
	public static void unzip(String compressedStr, String descDir) {

		if (compressedStr == null) {
			return;
		}

		OutputStream out = null;
		ByteArrayInputStream in = null;
		ZipInputStream zin = null;

		try {

			// Only IOException is caught below, so a runtime exception from decoding or path
			// handling reaches the caller.
			byte[] compressed = Base64.decode(compressedStr);
			in = new ByteArrayInputStream(compressed);
			zin = new ZipInputStream(in);
			ZipEntry entry = null;

			while ((entry = zin.getNextEntry()) != null) {
				// 证书和密钥文件以短名保存
				String newName = entry.getName();
				if ("EncCert.cer".equals(newName)) {
					newName = "ec.c";
				}
				if ("EncPriKey.key".equals(newName)) {
					newName = "ek.c";
				}
				if ("SignCert.cer".equals(newName)) {
					newName = "sc.c";
				}
				if ("SignPriKey.key".equals(newName)) {
					newName = "sk.c";
				}
				// Every '*' becomes '/', so an entry named "a*b.txt" with descDir "target/cert/"
				// is written to "target/cert/a/b.txt".
				String outPath = (descDir + newName).replaceAll("\\*", "/");
				// Entries whose canonical path escapes descDir, such as "../x.txt", are skipped
				// while the remaining entries are still extracted.
				if (!isWithinDir(descDir, outPath)) {
					continue;
				}
				// The parent folder is everything before the last '/', e.g. "target/cert/a" for
				// "target/cert/a/b.txt", and mkdirs also creates any missing ancestors.
				File file = new File(
						outPath.substring(0, outPath.lastIndexOf('/')));
				if (!file.exists()) {
					file.mkdirs();
				}
				// A directory entry such as "sub/" gives a path whose folder was just created, so
				// it is skipped instead of being opened as a file.
				if (new File(outPath).isDirectory()) {
					continue;
				}
				out = new FileOutputStream(outPath);

				byte[] buffer = new byte[1024];

				int offset = -1;
				// Copies the current entry in chunks of up to 1024 bytes; read returns -1 at the
				// end of this entry, not of the whole archive.
				while ((offset = zin.read(buffer)) != -1) {
					out.write(buffer, 0, offset);
				}
				in.close();
				out.close();
			}

		}

		catch (IOException e) {

			// An IOException ends the loop, so entries after the failing one are not written.
			e.printStackTrace();

		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException ioe) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." steps and links are resolved before the prefix test; a
	 * getCanonicalPath failure propagates into unzip's catch and stops extraction.
	 */
	private static boolean isWithinDir(String descDir, String outPath)
			throws IOException {
		String dir = descDir.replaceAll("\\*", "/");
		String base = new File(dir).getCanonicalPath();
		String target = new File(outPath).getCanonicalPath();
		// With a trailing separator the prefix must include it, so a base of "/x/cert" does not
		// accept "/x/certs/a".
		if (dir.endsWith("/") || dir.endsWith(File.separator)) {
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		}
		// Without a trailing separator, a plain string prefix is used.
		return target.startsWith(base);
	}

	/**
	 *
	 * 方法目的：获得zip格式证书文件
	 *
	 * 参数： @param certStr 合并证书文件
	 *
	 * 参数： @return 证书zip格式文件
	 *
	 * 返回： BASE64字符串
	 *
	 */
	public static String certStrToZip(String certStr) {
		ZipOutputStream zos = null;
		ByteArrayOutputStream bos = null;
		String certZip = null;
		try {
			// Null or empty input returns null without building a zip.
			if (certStr == null || "".equals(certStr)) {
				return null;
			}
			// The separator is four spaces; "A    B    C" gives three parts, while "A    B", or "A
			// B    " whose trailing empty part split drops, returns null.
			String strL[] = certStr.split("    ");
			if (strL.length != 3) {
				return null;
			}
			byte data1[] = Base64.decode(strL[0]);
			byte data2[] = Base64.decode(strL[1]);
			byte data3[] = Base64.decode(strL[2]);
			bos = new ByteArrayOutputStream();
			zos = new ZipOutputStream(bos); // 压缩包
			// Entry order is signature certificate, encryption certificate, encryption key,
			// matching the three parts in input order.
			ZipEntry entry1 = new ZipEntry("SignCert.cer");
			entry1.setSize(data1.length);
			zos.putNextEntry(entry1);
			zos.write(data1);
			ZipEntry entry2 = new ZipEntry("EncCert.cer");
			entry2.setSize(data2.length);
			zos.putNextEntry(entry2);
			zos.write(data2);
			ZipEntry entry3 = new ZipEntry("EncPriKey.key");
			entry3.setSize(data3.length);
			zos.putNextEntry(entry3);
			zos.write(data3);
			// putNextEntry closes the previous entry, so only the last one needs closing here.
			zos.closeEntry();
			// Closing writes the zip's central directory into bos; taking the bytes before this
			// would give an incomplete archive.
			zos.close();
			byte[] certByte = bos.toByteArray();
			// Base64.encode gives the text on one line.
			certZip = new String(Base64.encode(certByte)); // 返回生成的ZIP字节数组的Base64字符串
		} catch (Exception e) {
			// Any exception, including one from decoding a part, leaves certZip null.
			e.printStackTrace();
		} finally {
			// Releases the streams even when an earlier step threw before zos.close().
			try {
				if (null != zos) {
					zos.flush();
					zos.close();
					zos = null;
				}

				if (null != bos) {
					bos.flush();
					bos.close();
					bos = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return certZip;
	}

	/**
	 * Extracts a fixed Base64 zip into "target/cert/", resolved against the working directory.
	 */
	public static void main(String[] args) throws IOException {
		StringBuffer str = new StringBuffer();
		str
				.append("UEsDBBQACAAIAAqIeUcAAAAAAAAAAAAAAAAMAAAAU2lnbkNlcnQuY2VyM2hiemXQxBS6gJmJkYmJ");
		str
				.append("WdPIz4CbjVOrzaPtOy8jI6tBgSG3AScbcygLmzCTs58hnwEPiMPBw5qRmpSaaShqIAzis/PwFGdk");
		str
				.append("ZmUmVmWUJualG/IYcIGEuXiYnf2cYZq4eViBPGdHQxkDKRCfmUfY2cPTz1HBzzXE2d9XITjUScHZ");
		str
				.append("0UBOnNfQ1NDQyNTAwsTMxCIKyDUzMIJzDTxQXWRpYA4xzOD5/M1P1217uqvl6Y6ml1P3P13X+bRn");
		str
				.append("19MN/c82dTzbuPfF3mXPp6x4OrnxWefOp/0TXzavMGici+xXRubGXgaDxk6mxkaGvaoa9yoZth5g");
		str
				.append("fXK6/ugKRo+SW3X3lrsu+aHjlbRz+krT23/u/rY4tEvt+ZeSrL+HDU86Lnrr2MV+NnMP98ZgpYlr");
		str
				.append("zvBsVmoJrYkwqVFlm7cy7Hbc6vYcFunlgnpCKRJnP3donpE1q96fcmPu2Xw/ydMWu6I3bnpmPDPf");
		str
				.append("3u68RMTTrSo9HlUbmZgZGRgXN+43aNxjIA/0nqwyi4SBWIOIZtasovz2d4sZdhhMMKvQbRC42xNp");
		str
				.append("oMTGpc3GyMK40jmFlYlFREzI2NjIzMjU0NLcyMDUyMLUwsgQRQ0zEWp4cajhAzmGn5HxPwsLMxPb");
		str
				.append("AQNZEJ+PRYxFJPT90Sv6y84ebzh2xvvyETsniy5VL5SkxAwMV66L96sO87sr35sz0/Wea+a3fYku");
		str
				.append("zvKyd7km/g71bLJtVF9n4TP3NH8Ij1vm796Fuxc/u1t8v+vcvg1i1xSqV2zu2PTXJFD1QS//as4l");
		str
				.append("s8+ub3gh4pizovmNfVSHrKlF+ccFUqeXf7rcefi0yBrWO3a2VWwh3J+XskXv2bpFt35pqFvWQ5O9");
		str
				.append("rABQSwcIivThIIQCAADuAgAAUEsDBBQACAAIAAqIeUcAAAAAAAAAAAAAAAALAAAARW5jQ2VydC5j");
		str
				.append("ZXIzaGJ6Y9DEFL6AmYmRiYlZ08jfgJuNU6vNo+07LyMjq0GBIbcBJxtzKAubMJOznyGfAQ+Iw8HD");
		str
				.append("mpGalJppKGogDOKz8/AUZ2RmZSZWZZQm5qUb8hhwgYS5eJid/Zxhmrh5WIE8Z0dDGQMpEJ+ZR9jZ");
		str
				.append("w9PPUcHPNcTZ31chONRJwdnRQE6c19DU0NDI1MDCxMzEIgrINTMwgnMNPFBdZGlgDjHM4Pn8zU/X");
		str
				.append("bXu6q+XpjqaXU/c/Xdf5tGfX0w39zzZ1PNu498XeZc+nrHg6ufFZ586n/RNfNq8waJxvwIvwKyMr");
		str
				.append("A3NjL4NBYydTYyPD5Lf33rv2lB5bUnQksojjzAfr76vnL2pvaIh6ejJa7YXEseYFk07FZXMe2zRP");
		str
				.append("5dhMyXar6+/LHj0+Uv2G55SF0nefqusbuhV37Fqok6W7x00xtuXMh4BJF60v7xPbUpPWvZPReR3f");
		str
				.append("iik2UhwiJ/6pLY3YO0/r095vuz+0OAjHRjn3hf6auuaxMhMzIwPj4sb9Bo17DOSBHpRVZpEwEGsQ");
		str
				.append("0cyaVZTf/m4xww6DCWYVug0Cd3siDZTYuLTZGFkYVzqnsDKxiIgJGRsbmRmZGlqaGxmYGlmYWhgZ");
		str
				.append("oqhhJkINLw41fCDH8DMy/mdhYWZiKTCQBfH5WMRYRELfH72iv+zs8YZjZ7wvH7FzsuhS9UJJTMzA");
		str
				.append("cNV1tZmVvvda8va0SGe24oAvQfvMjtayB/gfCb50ROfobNGdnzPau272KKm5xyt/v7j4n27cpssq");
		str
				.append("sZ/7jnnw/lUveLGzjC3Hief8nXu5f8q6vRM12xYdypvyw/3yaV57a79tjp8OpzrM455wbNW5jtYX");
		str
				.append("hh83BexmVnNe2e6nuYrZZNFMjpz1XQBQSwcIRp8NWogCAADwAgAAUEsDBBQACAAIAAqIeUcAAAAA");
		str
				.append("AAAAAAAAAAANAAAARW5jUHJpS2V5LmtleQEJA/b8MIIDBaENBgsrBgEEAYE8BwEBAYKBgQBwp0F/");
		str
				.append("SmpaaRJHtoZP8PK9bnGoeZaXQTgjEEw30BVhz244qU/G81TnEyO3p0shPjh2YEhAyKq9CSRLLUpm");
		str
				.append("+RSMlVM8OxK+OoPu08P3j5nJYxoedwWmdZkLL/IFDmtX/Oh7cfHQ94fHr2CXnXsWGMVZ826WaY9a");
		str
				.append("rFqZs/bSsnTlw6MLBgkqhkiG9w0BAQEDggJhAMRDZj2rGfcoUT6vA3H13BvD7e2Z2NRARxmvadBV");
		str
				.append("XTu2mNIhIv26thv6RHRbq8BK/JpVHdA0CZ7ZXiswQwqPBBT4FjYdNTBU0U1lx0f6b/k6FoJ7ZOh3");
		str
				.append("ZUX8WClkTS2Be9muQyK22MiZAtE2TfoPx1lfq1L7D1ia48rBvDvmiCMxY5ZkUE9EKhqWDUUHocIZ");
		str
				.append("PEWiYjqFJWacF1wGYvqYhSLIPM3SbHWS2aUlpwLMmnacAwHWf8c3ZHEwRyirpHq+Tih9XRuf3/F/");
		str
				.append("Tu+sk+0j2sx4O7qVgRvk32dcUJttHpldOG7Yqw2Qr2Mo2nO9SvEA/zH18boxijlWLqHO4tFuijqw");
		str
				.append("X6wsraJk9Eb5c9Xwx8YcZyEJElVKx1I9/Pej0+QknXwJ3LYf2trZ+R7IFZoMpzsTFAU+FttyalNW");
		str
				.append("16Ufo6yh1qGJR/0k2WblVLPOyoEMN8dFbtalbD07gBVt7+mndkhbG9JB4sAZxA8j8Mqv4vqedoOR");
		str
				.append("4NNRkGycEr0yghsuKjPWWXaCEqXQ9iQHmLaAmhK4jo+EIu45cMdf5pDDtoZFnMlRYL/wYBrz5sPF");
		str
				.append("OKaAz0lZxP0A2uNyxPhkpHWVI6QC1yrIcxLLvzYQexIrkOqqftlqOR3ZdK+ohZZ8JhhvGI9VkWyX");
		str
				.append("4GlPzjRmp2y5F5w2SLtzDrxN6AJU6lfvsorBgvk3N2VpKoNVpzlr2rapYRWUpUOxMMpAJyifi3XS");
		str
				.append("voKwFo8tAFhbnmL8vRA8LYWZZoYcjg5dw2kLJKtDeYqdkRFHFQELPzX3AdW3HZM4blwy8Pcp5dOE");
		str
				.append("dClENPtkuJQYUEsHCDovrMcOAwAACQMAAFBLAQIUABQACAAIAAqIeUeK9OEghAIAAO4CAAAMAAAA");
		str
				.append("AAAAAAAAAAAAAAAAAABTaWduQ2VydC5jZXJQSwECFAAUAAgACAAKiHlHRp8NWogCAADwAgAACwAA");
		str
				.append("AAAAAAAAAAAAAAC+AgAARW5jQ2VydC5jZXJQSwECFAAUAAgACAAKiHlHOi+sxw4DAAAJAwAADQAA");
		str
				.append("AAAAAAAAAAAAAAB/BQAARW5jUHJpS2V5LmtleVBLBQYAAAAAAwADAK4AAADICAAAAAA=");
		unzip(str.toString(), "target/cert/");
	}
}
