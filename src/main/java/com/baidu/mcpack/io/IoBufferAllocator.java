package com.baidu.mcpack.io;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 一个接口，用来简化各种ByteBuffer的使用和回收。
 *
 */
public interface IoBufferAllocator {

	/**
	 * 创建一个IoBuffer。
	 * 
	 * @param capacity
	 *            IoBuffer的容量。
	 * @param direct
	 *            是否为direct byte buffer
	 * @return 返回分配的IoBuffer
	 */
	public IoBuffer allocate(int capacity, boolean direct);

	/**
	 * 创建一块新的ByteBuffer。
	 * 
	 * @param capacity
	 *            申请的ByteBuffer的容量。
	 * @param direct
	 *            是否为Direct Buffer,例如{@link ByteBuffer#allocateDirect(int)}
	 * @return 一块新分配的ByteBuffer。
	 */
	public ByteBuffer allocateNioBuffer(int capacity, boolean direct);

	/**
	 * Wraps an existing NIO {@link ByteBuffer} into an {@link IoBuffer}.
	 * 
	 * @param nioBuffer
	 *            要封装的ByteBuffer
	 * @return 返回分配的IoBuffer
	 */
	public IoBuffer wrap(ByteBuffer nioBuffer);

	/**
	 * Dispose of this allocator.
	 */
	public void dispose();
}
