/*
 * Holds the tag, the numeric type and the text body of one log record, with getters and no
 * setters.
 */
package com.baidu.vmonitor.bigpipe.domain;

/**
 * log agent发到Bigpipe的一条日志
 *
 */
public class LogAgentLog {
	private String tag;
	// 日志类型，0为字符串
	private int type;
	private String body;

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public String getBody() {
		return body;
	}
}
