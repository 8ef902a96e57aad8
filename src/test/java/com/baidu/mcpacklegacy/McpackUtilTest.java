/*
 * Round-trips through McpackUtil, in UTF-8 and GBK, a JSON text holding Chinese text, nested
 * containers, null, booleans, a double and a number beyond int range. It then expects IOException
 * for unusable inputs.
 */
package com.baidu.mcpacklegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class McpackUtilTest {

	@Test
	public void convertsJsonToMcpackAndBack() throws IOException {
		String json = "{\"name\":\"百度日志\",\"list\":[1,-2.5,true,false,null,{\"deep\":\"中文\"}],\"count\":12345678901}";
		for (String encoding : new String[] { "UTF-8", "GBK" }) {
			// The result must equal the input exactly, so member order and number formatting must
			// survive the round trip.
			assertEquals(json, McpackUtil.bytes2json(encoding, McpackUtil.json2bytes(encoding, json)));
		}

		// mcpack比JSON大得多，需要加大缓冲区重试
		StringBuilder large = new StringBuilder("{\"a\":[0");
		// With 1001 elements, the encoded form is far larger than the JSON text.
		for (int i = 0; i < 1000; i++) {
			large.append(",0");
		}
		String largeJson = large.append("]}").toString();
		assertEquals(largeJson, McpackUtil.bytes2json("utf8", McpackUtil.json2bytes("utf8", largeJson)));

		byte[] bytes = McpackUtil.json2bytes("UTF-8", json);
		// The last four calls use a charset that cannot hold the Chinese text, an unfinished JSON
		// text, and plain JSON bytes passed in as mcpack.
		assertThrows(IOException.class, () -> McpackUtil.json2bytes("ISO-8859-1", json));
		assertThrows(IOException.class, () -> McpackUtil.bytes2json("ISO-8859-1", bytes));
		assertThrows(IOException.class, () -> McpackUtil.json2bytes("UTF-8", "{\"a\":[1,"));
		assertThrows(IOException.class, () -> McpackUtil.bytes2json("UTF-8", json.getBytes("UTF-8")));
	}
}
