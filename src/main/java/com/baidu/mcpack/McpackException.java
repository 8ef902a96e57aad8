/*
 * A checked exception that the decoder throws for cut-short data, unknown item types and
 * unsupported charset names.
 */
package com.baidu.mcpack;

/**
 * mcpack数据或编码错误
 *
 */
public class McpackException extends Exception {

	private static final long serialVersionUID = 1L;

	public McpackException(String message) {
		super(message);
	}

	public McpackException(String message, Throwable cause) {
		super(message, cause);
	}
}
