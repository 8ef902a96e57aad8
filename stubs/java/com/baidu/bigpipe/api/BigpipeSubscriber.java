/*
 * Stand-in for the subscriber of Baidu's Bigpipe client and its cluster, which cannot be had here.
 * A folder stands in for the cluster: pipelet <pipeletId> of pipe <pipeName> is the folder
 * <confDir>/<pipeName>/<pipeletId>/, whose files are its messages, one message a file,
 * named by its message id 0, 1, 2, ...; reading starts at id <startpoint>.
 */
package com.baidu.bigpipe.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.baidu.bigpipe.api.exception.BigpipeException;

public class BigpipeSubscriber {
	private Path pipelet;
	private long nextId;

	public void init(String pipeName, String username, String password, int pipeletId, int startpoint,
			int seq, String confDir, String confFile, Object callback, String expath) {
		pipelet = Paths.get(confDir, pipeName, String.valueOf(pipeletId));
		nextId = startpoint;
	}

	public void connect() {
		// nothing to connect to: the pipelet's folder is read directly
	}

	/**
	 * @return true when the next message is there, else false after waiting for it up to timeoutMs
	 */
	public boolean peek(int timeoutMs) throws BigpipeException {
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!Files.exists(nextMessage())) {
			if (System.currentTimeMillis() >= deadline) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new BigpipeException("peek interrupted", e);
			}
		}
		return true;
	}

	public BigpipeRecvNode receive() throws BigpipeException {
		BigpipeRecvNode node = new BigpipeRecvNode();
		try {
			node._msg = Files.readAllBytes(nextMessage());
		} catch (IOException e) {
			throw new BigpipeException("cannot read message " + nextId + " of " + pipelet, e);
		}
		node._pipeletMsgId = nextId++;
		node._isLast = true;
		node._msgLen = node._msg.length;
		return node;
	}

	public void disconnect() {
	}

	/** the file of the next message to read */
	private Path nextMessage() {
		return pipelet.resolve(String.valueOf(nextId));
	}
}
