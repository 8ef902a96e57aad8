/*
 * Stand-in for the environment set-up of Baidu's Bigpipe client, which cannot be had here:
 * it only reads the client's configuration file.
 */
package com.baidu.bigpipe.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.baidu.bigpipe.api.exception.BigpipeException;

public class BigpipeInitEnv {

	public static void init(String confDir, String confFile) throws BigpipeException {
		try {
			Files.readAllBytes(Paths.get(confDir, confFile));
		} catch (IOException e) {
			throw new BigpipeException("cannot read Bigpipe conf " + confDir + "/" + confFile, e);
		}
	}
}
