/*
 * Builds path strings rooted in the app's private files directory and hands directory and file
 * creation to FileUtils. Each directory path returned ends in a slash, so callers append file
 * names directly.
 */
package com.ss.security.bssp.util;

import android.content.Context;
import android.os.Build;

import com.ss.security.bssp.common.CommonConstant;

import java.io.File;
import java.io.IOException;

public class AndroidUtils {
	
	public static String getAppDir(Context context){
		return context.getFilesDir().getPath()+"/";
	}
	
	public static String getAppId(){
		// The platform's device serial number serves as the application id.
		return Build.SERIAL;
	}
	
	public static String getIdentityDir(Context context,String identity){
		return getAppDir(context) + CommonConstant.OPT_PATH + "/" + identity + "/";
	}
	
	public static String getCertDir(Context context,int channel){
		return "E:/示例公司/证书/mobile/";
	}
	
	public static void makeDir(String dir){
		FileUtils.makeDir(dir);
	}
	
	public static void createFile(String fileName,byte[] fileByte) throws IOException {
		File file = new File(fileName);
		FileUtils.createFile(file, fileByte);
	}
	
}
