/*
 * Stand-in for the received message of Baidu's Bigpipe client, which cannot be had here.
 */
package com.baidu.bigpipe.api;

public class BigpipeRecvNode {
	public long _pipeletMsgId;
	public long _seqId;
	public boolean _isLast;
	public int _msgLen;
	public byte[] _msg;
}
