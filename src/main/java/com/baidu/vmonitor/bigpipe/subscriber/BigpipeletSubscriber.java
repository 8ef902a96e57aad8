/*
 * Reads messages from one pipelet and decodes each Mcpack payload to JSON. Gson then maps the JSON
 * onto LogAgentLog, and the body is printed only when the tag is among the configured tags and the
 * type marks a string log. The constructor only initializes the subscriber. receive then connects
 * and loops forever, so one instance belongs to one thread. Bigpipe errors leave receive after the
 * finally block has disconnected.
 */
package com.baidu.vmonitor.bigpipe.subscriber;

import com.baidu.bigpipe.api.BigpipeRecvNode;
import com.baidu.bigpipe.api.exception.BigpipeException;
import com.google.gson.JsonElement;
import com.baidu.mcpack.Mcpack;
import com.baidu.mcpack.McpackException;
import com.baidu.vmonitor.bigpipe.domain.LogAgentLog;
import com.baidu.vmonitor.utils.ConfigurationUtils;
import com.baidu.vmonitor.utils.LogPrinter;
import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigpipeletSubscriber {
	
	private int pipeletId = -1;
	private static Logger logger = LoggerFactory.getLogger(BigpipeletSubscriber.class);
	private com.baidu.bigpipe.api.BigpipeSubscriber subscriber;
	private Gson gson;
	// 字符串类型日志的type值
	private int LOG_TYPE_STRING = 0;

	public BigpipeletSubscriber(int pipeletId) throws BigpipeException {
		this.pipeletId = pipeletId;

		subscriber = new com.baidu.bigpipe.api.BigpipeSubscriber();
		gson = new Gson();

		logger.info("bigpipe.pipename={}, bigpipe.username={}, "
				+ "bigpipe.startpoint={}, bigpipe.conf.expath={}, bigpipe.conf.file={}", 
				ConfigurationUtils.BIGPIPE_NAME,
				ConfigurationUtils.BIGPIPE_USERNAME,
				ConfigurationUtils.BIGPIPE_STARTPOINT, 
				ConfigurationUtils.BIGPIPE_CONF_EXPATH,
				ConfigurationUtils.BIGPIPE_CONF_FILE);

		// All arguments except pipeletId come from configuration, so instances differ only in the
		// pipelet they read.
		subscriber.init(
				ConfigurationUtils.BIGPIPE_NAME, 
				ConfigurationUtils.BIGPIPE_USERNAME,
				ConfigurationUtils.BIGPIPE_PASSWORD,
				pipeletId, 
				ConfigurationUtils.BIGPIPE_STARTPOINT,
				ConfigurationUtils.BIGPIPE_SEQ, 
				ConfigurationUtils.BIGPIPE_CONF_DIR,
				ConfigurationUtils.BIGPIPE_CONF_FILE,
				null, 
				ConfigurationUtils.BIGPIPE_CONF_EXPATH);
	}

	/**
	 * 接收日志
	 * @throws BigpipeException
	 */
	public void receive() throws BigpipeException {
		logger.info("receiving message...");

		// peek waits up to one second; when it returns false the loop peeks again, so the method
		// never returns normally.
		int peekTimeoutms = 1000;
		try {
			subscriber.connect();
			while (true) {
				if (subscriber.peek(peekTimeoutms)) {
					// 同步接收日志消息
					BigpipeRecvNode recvNode = subscriber.receive();

					// The guard skips building a String from the whole raw payload when debug
					// logging is off.
					if (logger.isDebugEnabled()) {
						logger.debug("receive: {}, location: (startpoint: {}, seq: {}, last: {}), messagelen: {}, msg: {}", 
				                pipeletId, recvNode._pipeletMsgId, recvNode._seqId,
				                recvNode._isLast, recvNode._msgLen, new String(recvNode._msg));
					}

					// 收到日志消息，解析成LogAgentLog对象后打印
					try {
						Mcpack mcpack = new Mcpack();
						// BIGPIPE_LOG_ENCODING tells Mcpack how to decode the binary message. A
						// McpackException is logged and only that message is skipped, so the loop
						// keeps running.
						JsonElement jsonElement = mcpack.toJsonElement(
								ConfigurationUtils.BIGPIPE_LOG_ENCODING, recvNode._msg);
						String content = jsonElement.toString();
						if (logger.isDebugEnabled()) {
							logger.debug(jsonElement.toString());
						}
						LogAgentLog logAgentLog = gson.fromJson(content, LogAgentLog.class);

						// 过滤出type为字符串类型并且tag在配置的标签列表中的日志
						if (ConfigurationUtils.BIGPIPE_LOG_TAG.containsKey(logAgentLog.getTag()) 
								&& logAgentLog.getType() == LOG_TYPE_STRING) {
							LogPrinter.print(logAgentLog.getBody());
						}
					} catch (McpackException e) {
						logger.warn("Mcpack parse error", e);
					}
				}
			}
		} finally {
			// This also runs when an exception ends the loop, so the connection is released before
			// the thread dies and its handler starts a new one.
			subscriber.disconnect();
		}

	}

}
