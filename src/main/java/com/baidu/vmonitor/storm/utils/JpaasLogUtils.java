/*
 * Static string helpers for log lines, where the header is the text before " - - " and the access
 * body is the text after it. The header splits on ":" into the parts JpaasLogHeader reads. The
 * body splits on spaces with a limit. The bracketed timestamp and the trailing elapsed time are
 * taken from the body. The helpers keep no shared state.
 */
package com.baidu.vmonitor.storm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class JpaasLogUtils {
	public static final String ACC_LOG = "ACC";
	public static final String STARGATE_TAG = "vmonitor_stargate_client_log";
	public static final String STARGATE_FILTER_START_TAG = "vmonitor_stargate_client_log [";
	public static final String STARGATE_FILTER_END_TAG = "]";
	
	public static final String SEPARATOR = ":" ;
	
	public static final String END = " " ;
	
	public static final String ACC_MSG_BODY_START = " - - " ;
	
	public static final String ACC_SEPARATOR = "- " ;
	
	public static final String ACC_MSG_TIMESTAMP_START = "[" ;
	
	public static final String ACC_MSG_TIMESTAMP_END = "]" ;
		
	/**
	 * 获取日志消息头
	 * logHeader seqId:appName:instanceId:host:logType remoteIp 
	 * @param log
	 * @return
	 */
	public static String getLogHeader(String log) {
		return StringUtils.substringBefore(log, JpaasLogUtils.ACC_MSG_BODY_START);
	}
	
	/**
	 * 获取 ACC消息体
	 * @param log
	 * @return
	 */
	public static String getAccLogBody(String log){
		// Returns an empty string when the " - - " marker is absent.
		return StringUtils.substringAfter(log, JpaasLogUtils.ACC_MSG_BODY_START);
	}
	
	/**
	 * 分隔符":"拆分日志消息头
	 * @param logHeader
	 * @return
	 */
	public static String[] splitHeader(String logHeader) {
		return StringUtils.splitByWholeSeparator(logHeader, JpaasLogUtils.SEPARATOR);
	}
	
	/**
	 * 分隔符" "拆分日志消息体
	 * logBody remoteUser [p_log_id] [vm_path] [local_time] url_param
	 * @param logBody
	 * @param max
	 * @return
	 */
	public static String[] splitAccBody(String logBody, int max) {
		//! remove separator "- "
		logBody = StringUtils.removeStart(logBody, JpaasLogUtils.ACC_SEPARATOR);
		// Adjacent spaces count as one separator, and max caps the array size. With max 3, "u [id]
		// [path] rest" gives "u", "[id]" and "[path] rest", so the last element keeps the
		// remaining text.
		return StringUtils.split(logBody, JpaasLogUtils.END, max);
	}
	
	/**
	 * 获取STD、ERR、STARGATE tag 消息体
	 * @param log
	 * @param tag
	 * @return
	 */
	public static String getTagLogBody(String log, String tag) {
		return StringUtils.substringAfter(log, tag);
	}
	
	
	/**
	 * 获取TIME_LOCAL时间戳
	 * @param logBody
	 * @return
	 */
	public static String getAccLogTimeStamp(String logBody) {
		// Returns the text between the first "[" and the next "]", or null if either is missing.
		return StringUtils.substringBetween(logBody, JpaasLogUtils.ACC_MSG_TIMESTAMP_START, JpaasLogUtils.ACC_MSG_TIMESTAMP_END);
	}
	
	public static int getAccElapsedTime(String logBody){
		// Parses the last space-separated token, so "... 200 37" gives 37. A body with no space or
		// a non-numeric tail throws NumberFormatException.
		return Integer.valueOf(StringUtils.substringAfterLast(logBody, JpaasLogUtils.END));
	}
	
	public static Date formatTime(String timeStamp) throws Exception {
		//25/Jul/2014:18:29:08 +0800
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy:HH:mm:ss z", Locale.ENGLISH);
		return sdf.parse(timeStamp); 
	}
	
	/**
	 * 获取去掉版本号的appName，如果合法，截取第一个:与第二个:之间的部分，再截取到第一个_
	 * 
	 * @param msg
	 * @return
	 */
	public static String getAppNameWithoutVersion(String msg){
		// For "1:shop_v2:0:h", first is 1 and second is 9, so the substring is "shop_v2" and the
		// result is "shop". A null or colon-poor message returns null.
		int first = StringUtils.indexOf(msg, SEPARATOR);
		if (first < 0)
			return null;
		int second = StringUtils.indexOf(msg, SEPARATOR, first + 1);
		if (second < 0 || second < first)
			return null;
		
		String appName = StringUtils.substring(msg, first + 1, second);
		appName = StringUtils.substringBefore(appName, "_");
		return appName;
	}
}
