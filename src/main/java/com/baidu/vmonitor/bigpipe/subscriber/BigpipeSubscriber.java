/*
 * Initializes the Bigpipe environment once, then starts one receiving thread for each configured
 * pipelet, and restarts any thread whose task dies with an uncaught exception. main builds the
 * Spring context through BeanContext, registers its shutdown hook, then calls run. A static flag
 * makes later calls to run do nothing once the threads have been started.
 */
package com.baidu.vmonitor.bigpipe.subscriber;

import com.baidu.bigpipe.api.BigpipeInitEnv;
import com.baidu.bigpipe.api.exception.BigpipeException;
import com.baidu.vmonitor.bigpipe.subscriber.task.BigpipeSubscriberTask;
import com.baidu.vmonitor.utils.BeanContext;
import com.baidu.vmonitor.utils.ConfigurationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractApplicationContext;

public class BigpipeSubscriber {
	private static Logger logger = LoggerFactory.getLogger(BigpipeSubscriber.class);
	
	/**
	 * Set only after every pipelet thread has been started; the static run method and the instance
	 * getter both read it.
	 */
	private static boolean isRunning = false;
	
	public static final void run() {
		logger.info("BigpipeSubscriber is running...");
		if (!isRunning) {
			logger.info("BigpipeSubscriberTask start...");
			logger.info("initialize Bigpipe env, pipelet number={}", ConfigurationUtils.BIGPIPE_PIPELET_NUMBER);
			try {
				// The environment must be initialized before any task constructs its pipelet
				// subscriber; if this fails, the process exits and no threads are started.
				BigpipeInitEnv.init(ConfigurationUtils.BIGPIPE_CONF_DIR, ConfigurationUtils.BIGPIPE_CONF_FILE);
			} catch (BigpipeException e) {
				logger.info("initialize Bigpipe env error!", e);
				System.exit(0);
			}
			// Pipelet ids run from 0 to BIGPIPE_PIPELET_NUMBER - 1, so a value of 3 starts tasks
			// 0, 1 and 2, each on its own thread.
			for (int i = 0; i < ConfigurationUtils.BIGPIPE_PIPELET_NUMBER; i++) {
				final BigpipeSubscriberTask jpaasSubscriberTask = new BigpipeSubscriberTask(i);
				Thread thread = new Thread(jpaasSubscriberTask);
				// The handler captures this task object, so a restarted thread reads the same
				// pipelet id after a 3-second pause.
				Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread t, Throwable e) {
						logger.info("BigpipeSubscriberTask throws exception!", e);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						logger.info("BigpipeSubscriberTask restart!");
						Thread t1 = new Thread(jpaasSubscriberTask);
						// Passing this gives the replacement thread the same handler, so every
						// later failure is also restarted.
						t1.setUncaughtExceptionHandler(this);
						t1.start();
					}
				};
				thread.setUncaughtExceptionHandler(exceptionHandler);
				thread.start();
			}
			isRunning = true;
		}
	}
	public boolean isRunning() {
		return isRunning;
	}
	public static void main(String... args) {
		logger.info("vmonitor BigpipeSubscriber start...");
		AbstractApplicationContext context = BeanContext.getInstance().initialize();
		// The hook closes the Spring context when the JVM shuts down.
		context.registerShutdownHook();
		run();
	}
}
