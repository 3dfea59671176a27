/*
 * Tracks bound vertex buffers so they can be reset together, and queues disposed ones until
 * deleteUnloaded runs with a GL state.
 */
package gl.buffer;

import java.util.ArrayList;

import glstate.GLState;

public class BufferManager 
{ 
	private final ArrayList buffers = new ArrayList();

	private final ArrayList unloadedBuffers = new ArrayList();

	public void init()
	{
	}

	public synchronized void invalidateAll()
	{

		// Cleared buffers register again on their next bind, because invalidate resets their
		// handle to -1.
		for (int i = buffers.size() - 1; i >= 0; i--)
		{

			((VertexBuffer) buffers.get(i)).invalidate();
		}

		buffers.clear();

	}

	public synchronized void unloadAll()
	{

		for (int i = buffers.size() - 1; i >= 0; i--)
		{
			((VertexBuffer) buffers.get(i)).invalidate();
		}

		buffers.clear();

	}

	public synchronized void onBufferUnloaded(VertexBuffer buffer)
	{

		// Only buffers that were bound, and therefore registered, are queued; the others have no
		// GL buffer to delete.
		if (buffers.remove(buffer))
		{

			unloadedBuffers.add(buffer);
		}
	}

	public synchronized void register(VertexBuffer buffer)
	{

		buffers.add(buffer);
	}

	public synchronized void deleteUnloaded(GLState state)
	{
	

		for (int i = unloadedBuffers.size() - 1; i >= 0; i--)
		{
			VertexBuffer current = (VertexBuffer) unloadedBuffers.remove(i);

			if (current.isOnGpu())
			{
				current.unload(state);
			}

			buffers.remove(current);
		}

	}
}
