/*
 * Decodes one mcpack message into a Gson JSON tree. toJsonElement resolves the charset, wraps the
 * bytes in a little-endian buffer and passes it to readItem. readItem reads one item's header,
 * uses slice to cut the name and value out, and recurses into objects and arrays on the value's
 * own slice, so a child cannot read past its parent's bytes. Each decoded element is added to its
 * parent by name for an object and by position for an array. A short read anywhere raises
 * BufferUnderflowException, which the entry point turns into McpackException.
 */
package com.baidu.mcpack;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * mcpack（第2版）解码：把一条mcpack消息转成JSON
 * 
 *
 */
public class Mcpack {
	/**
	 * Type codes. For the fixed-size types listed in readItem, the low four bits give the value's
	 * byte count.
	 */
	private static final int OBJECT = 0x10;
	private static final int ARRAY = 0x20;
	private static final int STRING = 0x50;
	private static final int SHORT_STRING = 0xD0;
	private static final int BINARY = 0x60;
	private static final int SHORT_BINARY = 0xE0;
	private static final int NULL = 0x61;

	/**
	 * 将mcpack消息转成JsonElement
	 * 
	 * @param encoding
	 *            消息中字符串的编码
	 * @param bytes
	 *            mcpack的序列化结果
	 * @return 消息对应的JsonElement
	 * @throws McpackException
	 *             如果数据不完整、类型未知或编码不支持
	 */
	public JsonElement toJsonElement(String encoding, byte[] bytes) throws McpackException {
		Charset charset;
		try {
			charset = Charset.forName(encoding);
		} catch (IllegalArgumentException e) {
			throw new McpackException("Unsupported encoding: " + encoding, e);
		}
		// 根节点先放进一个数组，再取出来
		JsonArray root = new JsonArray();
		try {
			// readItem only attaches results to a parent, so the root goes into a temporary array.
			// Bytes after the first item are never read.
			readItem(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN), charset, root);
		} catch (BufferUnderflowException e) {
			throw new McpackException("Data cut short", e);
		}
		// The array holds exactly one element here, because readItem either adds one element or
		// throws.
		return root.get(0);
	}

	/**
	 * 读一个item，加到parent（对象按名字，数组按顺序）
	 */
	private void readItem(ByteBuffer buf, Charset charset, JsonElement parent) throws McpackException {
		// The header is a type byte and a name-length byte, then a value length of 4 bytes for
		// long types or 1 byte for short types. Fixed-size types carry no length field.
		int type = buf.get() & 0xFF;
		int nameLength = buf.get() & 0xFF;
		int valueLength;
		switch (type) {
		case OBJECT:
		case ARRAY:
		case STRING:
		case BINARY:
			// This is read as a signed int, so a length with its top bit set is negative, and
			// slice rejects it as a short read.
			valueLength = buf.getInt();
			break;
		case SHORT_STRING:
		case SHORT_BINARY:
			valueLength = buf.get() & 0xFF;
			break;
		case 0x11: case 0x12: case 0x14: case 0x18:
		case 0x21: case 0x22: case 0x24: case 0x28:
		case 0x31: case 0x44: case 0x48: case NULL:
			// 定长类型：低4位是值的字节数
			valueLength = type & 0x0F;
			break;
		default:
			throw new McpackException("Unknown mcpack type: 0x" + Integer.toHexString(type));
		}
		// A name length of 0, as array elements use, gives an empty name.
		String name = text(slice(buf, nameLength), charset);
		ByteBuffer value = slice(buf, valueLength);

		JsonElement element;
		switch (type) {
		case OBJECT:
		case ARRAY:
			element = type == OBJECT ? new JsonObject() : new JsonArray();
			// The first 4 bytes of a container's value are its item count. The items follow in the
			// same slice, so a count larger than the slice can hold ends in underflow.
			int count = value.getInt();
			for (int i = 0; i < count; i++) {
				readItem(value, charset, element);
			}
			break;
		case STRING:
		case SHORT_STRING:
			element = new JsonPrimitive(text(value, charset));
			break;
		case BINARY:
		case SHORT_BINARY:
			// JSON has no byte type, so binary values become Base64 strings.
			byte[] raw = new byte[valueLength];
			value.get(raw);
			element = new JsonPrimitive(Base64.getEncoder().encodeToString(raw));
			break;
		case 0x11: element = new JsonPrimitive(value.get()); break;
		case 0x12: element = new JsonPrimitive(value.getShort()); break;
		case 0x14: element = new JsonPrimitive(value.getInt()); break;
		case 0x18: element = new JsonPrimitive(value.getLong()); break;
		// Unsigned types are widened and masked. A byte 0xFF becomes 255, and for 0x24 the mask is
		// applied as a long, so 0xFFFFFFFF becomes 4294967295.
		case 0x21: element = new JsonPrimitive(value.get() & 0xFF); break;
		case 0x22: element = new JsonPrimitive(value.getShort() & 0xFFFF); break;
		case 0x24: element = new JsonPrimitive(value.getInt() & 0xFFFFFFFFL); break;
		// A uint64 does not fit in a long. Eight 0xFF bytes become the string
		// 18446744073709551615, which then becomes a BigInteger.
		case 0x28: element = new JsonPrimitive(new BigInteger(Long.toUnsignedString(value.getLong()))); break;
		case 0x31: element = new JsonPrimitive(value.get() != 0); break;
		case 0x44: element = new JsonPrimitive(value.getFloat()); break;
		case 0x48: element = new JsonPrimitive(value.getDouble()); break;
		// Unknown types were rejected above, so only NULL reaches this branch.
		default: element = JsonNull.INSTANCE;
		}

		// readItem is only ever called with an object or an array as parent.
		if (parent.isJsonObject()) {
			parent.getAsJsonObject().add(name, element);
		} else {
			parent.getAsJsonArray().add(element);
		}
	}

	/**
	 * 从buf中切出length个字节，buf越过这些字节
	 */
	private static ByteBuffer slice(ByteBuffer buf, int length) {
		// A negative length or one longer than the remaining bytes throws the same exception as a
		// short read, so toJsonElement reports both as cut-short data.
		if (length < 0 || length > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		// slice() does not keep the byte order, so little-endian is set again. The part starts at
		// buf's position, and buf then moves past it.
		ByteBuffer part = buf.slice().order(ByteOrder.LITTLE_ENDIAN);
		part.limit(length);
		buf.position(buf.position() + length);
		return part;
	}

	/**
	 * 以0结尾的字符串
	 */
	private static String text(ByteBuffer value, Charset charset) {
		int length = value.remaining();
		// At most one trailing 0 is dropped. "x\0" becomes "x", and an empty value becomes "".
		if (length > 0 && value.get(length - 1) == 0) {
			length--;
		}
		byte[] bytes = new byte[length];
		value.get(bytes);
		return new String(bytes, charset);
	}
}
