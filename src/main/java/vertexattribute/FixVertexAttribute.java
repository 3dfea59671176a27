/*
 * Binds a vertex attribute through GLES20Fix.glVertexAttribPointer instead of GLES20, using the
 * same stored layout; VertexAttributesBuilder creates this subclass when DeviceInfo reports API
 * level 8 or lower.
 */
package vertexattribute;

import org.andengine.opengl.GLES20Fix;

public class FixVertexAttribute extends VertexAttribute {

    public FixVertexAttribute(final int pIndex, final String pName, final int pSize,
                                final int pType, final boolean pNormalized, final int pOffset) {
        super(pIndex, pName, pSize, pType, pNormalized, pOffset);
    }

    @Override
    public void bindPointer(final int pStride) {
        GLES20Fix.glVertexAttribPointer(
                this.index, this.size, this.type, this.normalized, pStride, this.offset);
    }
}
