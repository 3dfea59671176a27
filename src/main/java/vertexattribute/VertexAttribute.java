/*
 * Describes one attribute of an interleaved vertex buffer: its shader location, component count,
 * GL component type, normalization flag and byte offset within a vertex. bindPointer passes these,
 * together with the caller's stride, to glVertexAttribPointer.
 */
package vertexattribute;

import android.opengl.GLES20;

public class VertexAttribute {

    final int index;
    final String name;
    final int size;
    final int type;
    final boolean normalized;
    final int offset;

    public VertexAttribute(final int pIndex, final String pName, final int pSize,
                             final int pType, final boolean pNormalized, final int pOffset) {
        this.index = pIndex;
        this.name = pName;
        this.size = pSize;
        this.type = pType;
        this.normalized = pNormalized;
        this.offset = pOffset;
    }

    public void bindPointer(final int pStride) {
        GLES20.glVertexAttribPointer(this.index, this.size, this.type, this.normalized, pStride, this.offset);
    }
}
