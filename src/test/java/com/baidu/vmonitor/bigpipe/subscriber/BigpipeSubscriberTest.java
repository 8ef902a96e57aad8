/*
 * Runs the subscriber program against pipelet folders filled with encoded log records and checks
 * what it prints to stderr. Pipelet 0 mixes records of the jpaas tags, another tag and a non-zero
 * type. Pipelet 1's first message is a directory until the receive error is logged, then a
 * non-mcpack file, followed by a valid record. The output must contain the accepted bodies, a
 * parse error and the record after the bad message, and must not contain the other tag's or the
 * non-string record's body.
 */
package com.baidu.vmonitor.bigpipe.subscriber;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.util.FileSystemUtils;

import com.baidu.mcpacklegacy.McpackUtil;
import com.baidu.vmonitor.utils.ConfigurationUtils;

/**
 * 启动程序，向Bigpipe替身的pipelet 0和1写消息（写前清空），检查打印的日志
 */
public class BigpipeSubscriberTest {

	@Test
	public void printsStringLogsOfConfiguredTags() throws Exception {
		Path pipe = Paths.get(ConfigurationUtils.BIGPIPE_CONF_DIR, ConfigurationUtils.BIGPIPE_NAME);
		// std line is the last message in pipelet 0, so seeing it printed means the whole pipelet
		// was read.
		write(pipe.resolve("0"), log("jpaas_acc", 0, "acc line"), log("other_tag", 0, "other tag line"),
				log("jpaas_std", 1, "not a string log"), log("jpaas_std", 0, "std line"));
		write(pipe.resolve("1"), new byte[0], log("jpaas_acc", 0, "after bad message"));
		// 消息0先是读不了的目录：Bigpipe报错后任务须重启，再从头读
		Path first = pipe.resolve("1").resolve("0");
		// Message 0 cannot be read while it is a directory, so the receive error keeps occurring
		// until the directory is replaced.
		Files.delete(first);
		Files.createDirectory(first);

		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Autoflush makes each printed line visible to await right away.
		System.setErr(new PrintStream(err, true));
		try {
			BigpipeSubscriber.main();
			// await gives up silently after 10 seconds, and the assertions below then report any
			// missing text.
			await(err, "receive jpaas log error");
			Files.delete(first);
			// These bytes are not valid mcpack, which produces the parse error asserted below.
			Files.write(first, "not mcpack".getBytes());
			await(err, "std line", "after bad message");
		} finally {
			System.setErr(stderr);
			// The pipe folder is removed even if the program or a wait fails.
			FileSystemUtils.deleteRecursively(pipe);
		}
		String printed = err.toString();
		assertTrue(printed, printed.contains("LogPrinter - acc line"));
		assertTrue(printed, printed.contains("LogPrinter - std line"));
		assertTrue(printed, printed.contains("Mcpack parse error"));
		assertTrue(printed, printed.contains("LogPrinter - after bad message"));
		assertFalse(printed, printed.contains("other tag line"));
		assertFalse(printed, printed.contains("not a string log"));
	}

	private static void await(ByteArrayOutputStream err, String... texts) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Polls every 100 ms until every text has appeared or the deadline passes.
		while (!Arrays.stream(texts).allMatch(err.toString()::contains) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
	}

	/**
	 * The tag and body go into the JSON unescaped, so they must not contain quotes or backslashes.
	 */
	private static byte[] log(String tag, int type, String body) throws Exception {
		return McpackUtil.json2bytes("UTF-8",
				String.format("{\"tag\":\"%s\",\"type\":%d,\"body\":\"%s\"}", tag, type, body));
	}

	private static void write(Path pipelet, byte[]... messages) throws Exception {
		// Clears old messages so the ids restart at 0 with no leftovers.
		FileSystemUtils.deleteRecursively(pipelet);
		Files.createDirectories(pipelet);
		for (int id = 0; id < messages.length; id++) {
			// Each file is named by its message id, which is its index in messages.
			Files.write(pipelet.resolve(String.valueOf(id)), messages[id]);
		}
	}
}
