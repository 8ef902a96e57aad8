/*
 * Parses one sample access-log line with JpaasLogUtils and checks the header fields, the body
 * split, the extracted timestamp and its epoch milliseconds, the elapsed time and the app name
 * without its version.
 */
package com.baidu.vmonitor.storm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.baidu.vmonitor.storm.domain.JpaasLogHeader;

public class JpaasLogUtilsTest {

	/**
	 * The header fields are separated by colons, and "shop_3" is expected to give the app name
	 * shop and the version 3.
	 */
	private static final String LOG = "1024:shop_3:0:host1.example.com:ACC 192.0.2.7 - - "
			+ "[25/Jul/2014:18:29:08 +0800] \"GET /index HTTP/1.1\" 200 612 35";

	@Test
	public void parsesAccLog() throws Exception {
		String[] fields = JpaasLogUtils.splitHeader(JpaasLogUtils.getLogHeader(LOG));
		// FEILDS_LENGTH is the header's expected number of fields.
		assertEquals(JpaasLogHeader.FEILDS_LENGTH, fields.length);
		JpaasLogHeader header = new JpaasLogHeader(fields);
		assertArrayEquals(new String[] { "1024", "shop", "3", "0", "host1.example.com", "ACC", "192.0.2.7" },
				new String[] { header.getSeqId(), header.getAppName(), header.getAppVersion(),
						header.getInstanceIndex(), header.getHost(), header.getLogType(), header.getRequestIp() });

		String body = JpaasLogUtils.getAccLogBody(LOG);
		// A limit of 3 splits at the first two spaces and keeps the rest of the body as one piece.
		assertArrayEquals(new String[] { "[25/Jul/2014:18:29:08", "+0800]", "\"GET /index HTTP/1.1\" 200 612 35" },
				JpaasLogUtils.splitAccBody(body, 3));
		String timeStamp = JpaasLogUtils.getAccLogTimeStamp(body);
		// The brackets are removed and the two timestamp parts are joined by a single space.
		assertEquals("25/Jul/2014:18:29:08 +0800", timeStamp);
		assertEquals(1406284148000L, JpaasLogUtils.formatTime(timeStamp).getTime());
		// The last number on the line, 35, is expected as the elapsed time.
		assertEquals(35, JpaasLogUtils.getAccElapsedTime(body));
		assertEquals("shop", JpaasLogUtils.getAppNameWithoutVersion(LOG));
	}
}
