/*
 * Small file helpers: making folders, deleting folders recursively, writing a whole array to a
 * file, and reading a resource bundled with the library and passing it through
 * CAUtility.getKeyByByte.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.CAUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static void makeDir(String dir) {
		new File(dir).mkdirs();
	}

	public static void createFile(File file, byte[] fileByte) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(fileByte);
		} finally {
			fos.close();
		}
	}

	/**
	 * Deletes a folder and all in it.
	 */
	public static void deletefile(String dir) {
		File file = new File(dir);
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first because a folder has to be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deletefile(child.getPath());
		}
		file.delete();
	}

	/**
	 * Reads a resource bundled with the library; type 2 is a key file, opened with the key-file
	 * password.
	 */
	public static byte[] readJarCert(String name, int type) throws IOException {
		InputStream in = FileUtils.class.getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} finally {
			in.close();
		}
		// The whole resource is read into memory first. With type 1 the bytes come back as read.
		// With type 2 they come back opened, or as null if the fixed password does not open them.
		return CAUtility.getKeyByByte(out.toByteArray(), type, "11111111");
	}
}
