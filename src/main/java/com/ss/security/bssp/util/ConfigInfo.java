/*
 * Loads config.properties from the classpath into a static Properties and serves lookups by key.
 * getInstance creates the instance on its first call. Because pro is static, every constructor
 * call reloads it for all holders.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.common.PropertiesException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigInfo {

	private static Properties pro;
	private static ConfigInfo configInfo=null;
	
	public static ConfigInfo getInstance() {
		if (configInfo == null) {
			configInfo = new ConfigInfo();
		}
		return configInfo;
	}
	public ConfigInfo(){
		ClassLoader cl=ConfigInfo.class.getClassLoader();
		InputStream in;
		if (cl != null)
		    in= cl.getResourceAsStream("config.properties");
		else
			in= ClassLoader.getSystemResourceAsStream("config.properties");
		pro=new Properties();
		try {
			pro.load(in);
			in.close();
		} catch (IOException e) {
			throw new PropertiesException();
		}
	}

	public String getConfigValue(String name) {
		return pro.getProperty(name);
	}

}
