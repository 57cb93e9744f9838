package com.ss.security.bssp.util;

import java.util.ResourceBundle;

/**
 * 常量读取
 */
public class Resource {

    public static String WARMTIME = "warntime";//预警时间配置项

    /**
     * 根据key读取value
     * @param key 配置文件里的key
     * @return value
     */
    public static String getValue(String key) {
        ResourceBundle rs = ResourceBundle.getBundle("config");
        return rs.getString(key);
    }
}
