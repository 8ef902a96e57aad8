/*
 * Loads config.properties from the classpath once, when the class is first used, and exposes
 * Bigpipe settings as constants read at that time. The static block must stay above the field
 * initializers, because Java runs them in textual order and getProperty needs the loaded
 * properties. If the file cannot be read, properties stays empty.
 */
package com.baidu.vmonitor.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ClassPathResource;

public class ConfigurationUtils {
	private static Properties properties = null;
	
	static{
		properties = new Properties();
		
		try {
			properties.load(new ClassPathResource("config.properties") .getInputStream());
		} catch (IOException e) {
		}
		
	}
	
	public static final String BIGPIPE_USERNAME = getProperty("bigpipe.username");
	public static final String BIGPIPE_PASSWORD = getProperty("bigpipe.password");
	public static final String BIGPIPE_NAME = getProperty("bigpipe.pipename");
	/**
	 * A missing or non-numeric value makes parseInt throw during class initialization, so the
	 * first use of the class fails.
	 */
	public static final int BIGPIPE_PIPELET_NUMBER = Integer.parseInt(getProperty("bigpipe.pipelet.number")); 
	public static final int BIGPIPE_STARTPOINT = Integer.parseInt(getProperty("bigpipe.startpoint"));
	public static final int BIGPIPE_SEQ = Integer.parseInt(getProperty("bigpipe.seq"));
	public static final String BIGPIPE_CONF_DIR = getProperty("bigpipe.conf.dir"); 
	public static final String BIGPIPE_CONF_FILE = getProperty("bigpipe.conf.file"); 
	public static final String BIGPIPE_CONF_EXPATH = getProperty("bigpipe.conf.expath");
	public final static String BIGPIPE_LOG_ENCODING = getProperty("bigpipe.log.encoding");
	/**
	 * Comma-separated tags become keys with null values. "a,,b" yields keys a and b, because split
	 * skips empty tokens, and a missing property leaves the map null.
	 */
	public final static Map<String, String> BIGPIPE_LOG_TAG = 
			arrayToMap(StringUtils.split(getProperty("bigpipe.log.tag"), ","));
	
	public static String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}
	
	private static Map<String, String> arrayToMap(String[] types) {
		if (types != null) {
			Map<String, String> map = new HashMap<String, String>();
			for (String type: types) {
				map.put(type, null);
			}
			return map;
		}
		return null;
	}
}
