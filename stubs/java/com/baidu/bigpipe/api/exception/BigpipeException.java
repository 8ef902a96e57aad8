/*
 * Stand-in for the exception of Baidu's Bigpipe client, which cannot be had here.
 */
package com.baidu.bigpipe.api.exception;

public class BigpipeException extends Exception {

	private static final long serialVersionUID = 1L;

	public BigpipeException(String message, Throwable cause) {
		super(message, cause);
	}
}
