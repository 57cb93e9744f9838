package com.ss.security.bssp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.Base64;

public class ZipUtils {

	/**
	 * Extracts a downloaded certificate zip into dir, through ZipUtil.unzip.
	 */
	public static void unZipFiles(File zip, String dir) throws IOException {
		byte[] data = new byte[(int) zip.length()];
		FileInputStream in = new FileInputStream(zip);
		try {
			int off = 0;
			while (off < data.length) {
				int len = in.read(data, off, data.length - off);
				if (len < 0)
					throw new IOException("Unexpected end of " + zip);
				off += len;
			}
		} finally {
			in.close();
		}
		ZipUtil.unzip(new String(Base64.encode(data)), dir);
	}
}
