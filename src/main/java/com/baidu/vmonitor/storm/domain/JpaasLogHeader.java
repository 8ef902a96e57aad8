/*
 * Holds the fields of a log header already split on ":" into parts, as JpaasLogUtils.splitHeader
 * produces. Part 1 is split again on "_" into app name and version, and part 4 on " " into log
 * type and request IP. The second piece of each stays null when it is absent.
 */
package com.baidu.vmonitor.storm.domain;

import org.apache.commons.lang3.StringUtils;

/**
 * jpaas日志消息头
 *	seqId:appName_appVersion:instanceIndex:host:logType requestIp
 *
 */
public class JpaasLogHeader {
	private String seqId;
	private String appName;
	private String appVersion;
	private String instanceIndex;
	private String host;
	private String logType;
	private String requestIp;
	
	/**
	 * Number of header parts the constructor reads; callers can compare a split header's length
	 * with it first.
	 */
	public static final int FEILDS_LENGTH = 5;
	
	public JpaasLogHeader(String[] arg){
		this.seqId = arg[0];
		String[] temp = StringUtils.split(arg[1], "_");
		this.appName = temp[0];
		if(temp.length > 1){
			this.appVersion = temp[1];
		}
		this.instanceIndex = arg[2];
		this.host = arg[3];
		
		temp = StringUtils.split(arg[4], " ");
		this.logType = temp[0];
		if(temp.length > 1){
			this.requestIp = temp[1];
		}
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getRequestIp() {
		return requestIp;
	}

	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}

	public String getSeqId() {
		return seqId;
	}
	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getInstanceIndex() {
		return instanceIndex;
	}
	public void setInstanceIndex(String instanceIndex) {
		this.instanceIndex = instanceIndex;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}	
}
