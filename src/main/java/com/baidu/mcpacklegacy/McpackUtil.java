package com.baidu.mcpacklegacy;

import java.io.IOException;

/**
 * 旧的McpackUtil，用来兼容一些老的不能修改代码的mcpack用户
 * 
 *
 */
public class McpackUtil {
	// 通过该方法加载动态链接库
	static {
		// Runs once at class initialization; every native method needs this library.
		System.loadLibrary("mcpack-jni");
	}

	/**
	 * 将GBK JSON转成mcpack bytes
	 * 
	 * @param src
	 *            以0结尾的JSON字节数组
	 * @param out_buf
	 *            输出缓冲区
	 * @return 写入的长度；-5表示缓冲区不足，其他负数表示出错
	 */
	protected static native int json2bytesGBK(byte[] src, byte[] out_buf);

	/**
	 * 将mcpack bytes转成GBK JSON
	 * 
	 * @param src
	 *            mcpack的序列化结果
	 * @param out_buf
	 *            输出缓冲区
	 * @return 写入的长度；-5表示缓冲区不足，其他负数表示出错
	 */
	protected static native int bytes2jsonGBK(byte[] src, byte[] out_buf);

	/**
	 * 将UTF-8 JSON转成mcpack bytes
	 * 
	 * @param src
	 *            以0结尾的JSON字节数组
	 * @param out_buf
	 *            输出缓冲区
	 * @return 写入的长度；-5表示缓冲区不足，其他负数表示出错
	 */
	protected static native int json2bytesUTF8(byte[] src, byte[] out_buf);

	/**
	 * 将mcpack bytes转成UTF-8 JSON
	 * 
	 * @param src
	 *            mcpack的序列化结果
	 * @param out_buf
	 *            输出缓冲区
	 * @return 写入的长度；-5表示缓冲区不足，其他负数表示出错
	 */
	protected static native int bytes2jsonUTF8(byte[] src, byte[] out_buf);

	/**
	 * 将mcpack struct 转成json
	 * 
	 * @param encoding
	 *            输出json的编码，只支持GBK和UTF-8
	 * @param bytes
	 *            mcpack的序列化结果
	 * @return json
	 * @throws IOException
	 *             如果数据错误
	 */
	public static String bytes2json(String encoding, byte[] bytes)
			throws IOException {
		int buf_len = bytes.length * 2;
		int len = -5;
		byte[] buffer = null;
		// Lower-casing lets "GBK", "UTF-8" or "UTF8" match the same branch.
		String normalEncode = encoding.toLowerCase();
		// 缓冲区不足时加倍重试
		while (len == -5 ) {
			buffer = new byte[buf_len];
			if (normalEncode.equals("gbk")){
				len = bytes2jsonGBK(bytes, buffer);
			} else if (normalEncode.equals("utf-8") || normalEncode.equals("utf8")) {
				len = bytes2jsonUTF8(bytes, buffer);
			} else {
				throw new IOException("Unsuppoted uncoding");
			}
			buf_len *= 2;
			// Retrying stops once the next buffer size would pass 100000000 bytes.
			if (buf_len > 100000000) {
				throw new IOException("Data too large");
			}
		}
		// Any negative other than -5 ends the loop and is reported here.
		if (len < 0) {
			throw new IOException("Invalid Data");
		}
		// Only the first len bytes hold JSON; the rest of the buffer is unused.
		return new String(buffer, 0, len, encoding);
	}

	/**
	 * 将json转成mcpack编码
	 * 
	 * @param encoding
	 *            输入json的编码，只支持GBK和UTF-8
	 * @param json
	 *            待转的json
	 * @return mcpack的编码数据
	 * @throws IOException
	 *             如果数据错误
	 */
	public static byte[] json2bytes(String encoding, String json)
			throws IOException {
		byte[] json_buffer = json.getBytes(encoding);
		// The native converter reads up to a zero byte, so one extra byte holding 0 is appended.
		byte[] json_terminate = new byte[json_buffer.length + 1]; // 末尾为0
		System.arraycopy(json_buffer, 0, json_terminate, 0, json_buffer.length);
		json_terminate[json_buffer.length] = 0;
		int len = -5;
		// Output starts at three times the encoded JSON length and doubles after each -5; a
		// 10-byte JSON tries buffers of 30, 60, 120 bytes.
		int buf_len = json_buffer.length * 3;
		byte[] buffer = null;
		String normalEncode = encoding.toLowerCase();
		// 缓冲区不足时加倍重试
		while (len == -5) {
			buffer = new byte[buf_len];
			if (normalEncode.equals("gbk")) {
				len = json2bytesGBK(json_terminate, buffer);
			} else if (normalEncode.equals("utf-8") || normalEncode.equals("utf8")) {
				len = json2bytesUTF8(json_terminate, buffer);
			} else {
				throw new IOException("Unsuppoted uncoding");
			}
			
			buf_len *= 2;
			if (buf_len > 100000000) {
				throw new IOException("Data too large");
			}
		}
		if (len < 0) {
			throw new IOException("Bad Data");
		}
		byte[] trim = new byte[len];
		System.arraycopy(buffer, 0, trim, 0, len);
		return trim;
	}
}
