/*
 * Base for GPU vertex buffers that keep their vertex data in a native-order direct ByteBuffer and
 * create the GL buffer only when first needed. bind generates a handle on first use, registers
 * with the BufferManager, and calls the subclass's upload whenever the data is dirty. invalidate
 * forgets the handle so the next bind rebuilds it. dispose hands the buffer to the manager for GL
 * deletion and frees the native memory.
 */
package gl.buffer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import glstate.GLState;
import lifecycle.Disposable;
import shader.ShaderProgram;
import vertexattribute.VertexAttributes;

import org.andengine.opengl.util.BufferUtils;

public abstract class BaseVertexBuffer implements VertexBuffer 
{
protected final ByteBuffer byteBuffer;

protected final BufferManager manager;

protected final int capacity;

protected final int usage;

/**
 * -1 means no GL buffer exists yet.
 */
protected int handle = -1;

protected final VertexAttributes vertexAttributes;

protected boolean disposed;

protected boolean dirty = true;

protected final boolean dynamic;

public BaseVertexBuffer(BufferManager manager, int pCapacity, BufferUsage pUsage, boolean pDynamic, VertexAttributes pAttributes ) 
{
	this.manager = manager;
	this.capacity = pCapacity;
	this.usage = pUsage.getUsage();
	this.dynamic = pDynamic;
	this.vertexAttributes = pAttributes;
	// four bytes per element
	this.byteBuffer = BufferUtils.allocateDirectByteBuffer(pCapacity * 4);

	// set native byte order
	this.byteBuffer.order(ByteOrder.nativeOrder());
}

private void generateHandle(GLState state)
{
	handle = state.generateBuffer();
	// A new GL buffer holds no data, so it must be filled on the next bind.
	dirty = true;
}

public void bindAndLink(GLState state, ShaderProgram program)
{
	// Binding first makes this buffer current before the program sets up its vertex attributes.
	bind(state);

	program.bind(state, this.vertexAttributes);
}

protected abstract void upload();

 public void markDirty()
 {
 	this.dirty = true;
 }

public boolean isDisposed() {
	return this.disposed;
}

public boolean isOnGpu(){
	return this.handle != -1;
}
public void dispose() 
{
if(this.disposed)
	throw new Disposable.AlreadyDisposedException();

this.disposed = true;
// The manager only queues the buffer for deletion in deleteUnloaded. The native memory is freed
// here at once, and a second dispose throws.
if(this.manager!=null) this.manager.onBufferUnloaded(this);
BufferUtils.freeDirectByteBuffer(byteBuffer);
}

public void invalidate() {
	// Drops the handle without deleting it, for when the GL buffer is already gone; the next bind
	// creates a new buffer and uploads again.
	handle = -1;
	dirty = true;
}



protected void finalize() throws Throwable 
{
	super.finalize();
	if(!disposed) dispose();
}

public void drawArrays(int glMode, int first, int pCount) {
	GLES20.glDrawArrays( glMode, first, pCount );
	}

public void bind(GLState state)
{
	if (handle == -1)
	{
		generateHandle(state);
		if (manager != null)
		{
			manager.register(this);
		}
	}

	state.bindBuffer(handle);

	if (dirty)
	{
		upload();
		dirty = false;
	}

}

@Override
public void unbindFrom(GLState state, ShaderProgram program)
{
	program.unbind(state);
}

@Override
public void unload(GLState state)
{
	state.deleteBuffer(handle);
	handle = -1;


}

@Override
public boolean isDynamic()
{
	return dynamic;
}

@Override
public void drawFromStart(int glMode, int pCount) {
	GLES20.glDrawArrays( glMode, 0, pCount );
	
}
}
