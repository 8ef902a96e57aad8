/*
 * Tests the decoder on one hand-built object message. It checks that six fixed-size and
 * short-string members decode to the expected JSON, and that a truncated copy, an unknown type
 * byte and an unknown charset name each raise McpackException.
 */
package com.baidu.mcpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class McpackTest {

	/**
	 * Casts each int to a byte, so literals such as 0xff can be written without a cast.
	 */
	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	// {"a":-1 int8, "b":uint32, "c":bool, "d":1.5 float, "e":"x" short string, "f":uint64}
	private static final byte[] MESSAGE = bytes(0x10, 0, 49, 0, 0, 0, 6, 0, 0, 0,
			0x11, 2, 'a', 0, 0xff,
			0x24, 2, 'b', 0, 0xff, 0xff, 0xff, 0xff,
			0x31, 2, 'c', 0, 1,
			0x44, 2, 'd', 0, 0, 0, 0xc0, 0x3f,
			0xd0, 2, 2, 'e', 0, 'x', 0,
			0x28, 2, 'f', 0, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff);

	@Test
	public void decodesFixedTypesAndShortString() throws McpackException {
		// The root length of 49 covers the 4-byte count plus the six items, which take
		// 5+8+5+8+7+12 bytes.
		assertEquals("{\"a\":-1,\"b\":4294967295,\"c\":true,\"d\":1.5,\"e\":\"x\",\"f\":18446744073709551615}",
				new Mcpack().toJsonElement("UTF-8", MESSAGE).toString());
	}

	@Test
	public void rejectsCutShortUnknownTypeAndUnknownEncoding() {
		Mcpack mcpack = new Mcpack();
		// Dropping the last byte leaves 48 bytes for a declared length of 49, so slice throws.
		assertThrows(McpackException.class,
				() -> mcpack.toJsonElement("UTF-8", Arrays.copyOf(MESSAGE, MESSAGE.length - 1)));
		byte[] unknownType = MESSAGE.clone();
		// Index 10 is the first item's type byte, after 1+1+4 bytes of root header and the 4-byte
		// count. 0x13 is not an accepted type.
		unknownType[10] = 0x13;
		assertThrows(McpackException.class, () -> mcpack.toJsonElement("UTF-8", unknownType));
		assertThrows(McpackException.class, () -> mcpack.toJsonElement("no-such-encoding", MESSAGE));
	}
}
