/*
 * Runnable for one pipelet that builds a BigpipeletSubscriber for its id and blocks in receive. A
 * BigpipeException is logged and rethrown unchecked, so the thread ends through its
 * uncaught-exception handler.
 */
package com.baidu.vmonitor.bigpipe.subscriber.task;

import com.baidu.bigpipe.api.exception.BigpipeException;
import com.baidu.vmonitor.bigpipe.subscriber.BigpipeletSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigpipeSubscriberTask implements Runnable {
	
	private static Logger logger = LoggerFactory
			.getLogger(BigpipeSubscriberTask.class);
	
	private int pipeletId = -1;
	
	public BigpipeSubscriberTask(int pipeletId) {
		this.pipeletId = pipeletId;
	}

	@Override
	public void run() {
		try {
			BigpipeletSubscriber subscriber = new BigpipeletSubscriber(pipeletId);
			subscriber.receive();
		} catch (BigpipeException e) {
			logger.error("receive jpaas log error !", e);
			throw new RuntimeException(e);
		}
	}
}
