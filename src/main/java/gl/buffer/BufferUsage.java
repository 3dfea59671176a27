/*
 * Maps the three usage choices to GLES20 draw hints, which a buffer stores and passes to
 * glBufferData on upload.
 */
package gl.buffer;

import static android.opengl.GLES20.GL_DYNAMIC_DRAW;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static android.opengl.GLES20.GL_STREAM_DRAW;

/**
 * OpenGL Vertex Buffer Object usage.
 */
public enum BufferUsage
{
	STATIC(GL_STATIC_DRAW), DYNAMIC(GL_DYNAMIC_DRAW), STREAM(GL_STREAM_DRAW);

	private final int usage;

	BufferUsage(final int pUsage)
	{
		this.usage = pUsage;
	}

	public int getUsage()
	{
		return this.usage;
	}
}
