/*
 * Stand-in for Baidu's native library mcpack-jni, which cannot be had here: stubs/mcpack-jni.c hands
 * each native call of com.baidu.mcpacklegacy.McpackUtil to this class, which converts with Gson and
 * the project's own decoder com.baidu.mcpack.Mcpack (format: shared/MCPACK.md).
 * As McpackUtil's natives: src is the input, out_buf the output buffer; the answer is the number of
 * bytes written, -5 when out_buf is too small, -1 when the input is bad.
 */
package mcpackjni;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;

import com.baidu.mcpack.Mcpack;
import com.baidu.mcpack.McpackException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class McpackJni {
	private static final int BUFFER_TOO_SMALL = -5;
	private static final int BAD_INPUT = -1;

	/**
	 * JSON text (src up to its closing 0) to mcpack; the root must be an object.
	 */
	public static int json2bytes(String encoding, byte[] src, byte[] out_buf) {
		Charset charset = Charset.forName(encoding);
		int end = 0;
		while (end < src.length && src[end] != 0) {
			end++;
		}
		JsonElement json;
		try {
			json = JsonParser.parseString(new String(src, 0, end, charset));
		} catch (JsonParseException e) {
			return BAD_INPUT;
		}
		if (!json.isJsonObject()) {
			return BAD_INPUT;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, null, json, charset);
		return copy(out.toByteArray(), out_buf);
	}

	/**
	 * mcpack to JSON text, through the project's own decoder.
	 */
	public static int bytes2json(String encoding, byte[] src, byte[] out_buf) {
		try {
			String json = new Mcpack().toJsonElement(encoding, src).toString();
			return copy(json.getBytes(Charset.forName(encoding)), out_buf);
		} catch (McpackException e) {
			return BAD_INPUT;
		}
	}

	private static int copy(byte[] data, byte[] out_buf) {
		if (data.length > out_buf.length) {
			return BUFFER_TOO_SMALL;
		}
		System.arraycopy(data, 0, out_buf, 0, data.length);
		return data.length;
	}

	/** one item; name is null for the root and for an array's elements */
	private static void write(ByteArrayOutputStream out, String name, JsonElement element, Charset charset) {
		if (element.isJsonObject() || element.isJsonArray()) {
			ByteArrayOutputStream items = new ByteArrayOutputStream();
			int count = 0;
			if (element.isJsonObject()) {
				for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
					write(items, entry.getKey(), entry.getValue(), charset);
					count++;
				}
			} else {
				for (JsonElement item : element.getAsJsonArray()) {
					write(items, null, item, charset);
					count++;
				}
			}
			byte[] value = new byte[4 + items.size()];
			System.arraycopy(littleEndian(count, 4), 0, value, 0, 4);
			System.arraycopy(items.toByteArray(), 0, value, 4, items.size());
			item(out, element.isJsonObject() ? 0x10 : 0x20, name, charset, value, 4);
			return;
		}
		if (element.isJsonNull()) {
			item(out, 0x61, name, charset, new byte[] { 0 }, 0);
			return;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			item(out, 0x31, name, charset, new byte[] { (byte) (primitive.getAsBoolean() ? 1 : 0) }, 0);
		} else if (primitive.isString()) {
			byte[] value = (primitive.getAsString() + "\0").getBytes(charset);
			boolean isShort = value.length < 256;
			item(out, isShort ? 0xD0 : 0x50, name, charset, value, isShort ? 1 : 4);
		} else {
			// integral numbers as int64, others as double
			try {
				item(out, 0x18, name, charset, littleEndian(Long.parseLong(primitive.getAsString()), 8), 0);
			} catch (NumberFormatException e) {
				item(out, 0x48, name, charset, littleEndian(Double.doubleToLongBits(primitive.getAsDouble()), 8), 0);
			}
		}
	}

	/** type | name length | [value length in lengthSize bytes] | name + 0 | value */
	private static void item(ByteArrayOutputStream out, int type, String name, Charset charset, byte[] value,
			int lengthSize) {
		byte[] nameBytes = name == null ? new byte[0] : (name + "\0").getBytes(charset);
		out.write(type);
		out.write(nameBytes.length);
		out.writeBytes(Arrays.copyOf(littleEndian(value.length, 8), lengthSize));
		out.writeBytes(nameBytes);
		out.writeBytes(value);
	}

	private static byte[] littleEndian(long value, int size) {
		return Arrays.copyOf(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array(), size);
	}
}
