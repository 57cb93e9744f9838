package com.ss.security.bssp.util;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

public class ZipUtils {

	/**
	 * Extracts a downloaded certificate zip into dir, through ZipUtil.unzip.
	 */
	public static void unZipFiles(File zip, String dir) {
		ZipUtil.unzip(new String(Base64.encode(MiscTools.readfile(zip.getPath()))), dir);
	}
}
