/*
 * Writes each received log body at INFO level through this class's own logger.
 */
package com.baidu.vmonitor.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogPrinter {

	private static Logger logger = LoggerFactory.getLogger(LogPrinter.class);
	
	public static void print(String log) {
		logger.info(log);
	}
	
}
