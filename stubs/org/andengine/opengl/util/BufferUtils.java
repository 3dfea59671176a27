// Stands in for the engine: direct buffer helpers.
package org.andengine.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferUtils {

	public static ByteBuffer allocateDirectByteBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity);
	}

	/** Direct buffers are freed by the garbage collector. */
	public static void freeDirectByteBuffer(ByteBuffer buffer) {
	}

	/** Copies length floats from offset to the start of the buffer and limits it to them. */
	public static void put(ByteBuffer buffer, float[] source, int length, int offset) {
		buffer.clear();
		buffer.order(ByteOrder.nativeOrder()).asFloatBuffer().put(source, offset, length);
		buffer.limit(length * 4);
	}
}
