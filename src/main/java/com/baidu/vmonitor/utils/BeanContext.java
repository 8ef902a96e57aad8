/*
 * Lazily created singleton that builds the Spring context from appContext.xml on the classpath.
 * Each initialize call creates a new context and replaces the stored one, and getCtx returns null
 * until initialize has run.
 */
package com.baidu.vmonitor.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanContext {

	private static BeanContext ourInstance = null;
	private AbstractApplicationContext ctx;

	public static synchronized BeanContext getInstance() {
		if (ourInstance == null) {
			ourInstance = new BeanContext();
		}

		return ourInstance;
	}

	public AbstractApplicationContext initialize() {
		ctx = new ClassPathXmlApplicationContext("classpath:appContext.xml");
		return ctx;
	}

	public ApplicationContext getCtx() {
		return this.ctx;
	}

	private BeanContext() {
	}

}
