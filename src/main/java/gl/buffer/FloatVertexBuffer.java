/*
 * Float vertex buffer: subclasses fill the floats array, and upload copies it into the direct
 * ByteBuffer and sends it to the bound GL buffer.
 */
package gl.buffer;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import org.andengine.opengl.util.BufferUtils;

import platform.Compat;
import vertexattribute.VertexAttributes;

public abstract class FloatVertexBuffer extends BaseVertexBuffer 
{	
protected final float []floats;

protected final FloatBuffer floatBuffer;

public FloatVertexBuffer(BufferManager manager, int pCapacity, BufferUsage pDrawType, boolean pDynamic, VertexAttributes attributes)
{
	super(manager, pCapacity, pDrawType, pDynamic, attributes);
	this.floats = new float[pCapacity];
	// floatBuffer is a float view of the same memory and exists only when Compat.useFloatBuffer is
	// set.
	this.floatBuffer = Compat.useFloatBuffer ? this.byteBuffer.asFloatBuffer() : null;	
}

@Override
protected void upload() 
{
	final int byteCount;
	

	if(Compat.useFloatBuffer)
	{
		((Buffer) this.floatBuffer).position(0);
		this.floatBuffer.put(this.floats);
		byteCount = this.byteBuffer.capacity(); 
	}
	else
	{
		BufferUtils.put(byteBuffer, floats, floats.length, 0);
		byteCount = this.byteBuffer.limit();
	}
				
	GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, byteCount, this.byteBuffer, this.usage);	
}


}
