/*
 * Builds a VertexAttributes layout for interleaved vertices. Each add gives the new attribute the
 * current stride as its byte offset, then grows the stride by the attribute's size in bytes. build
 * checks that exactly the declared number of attributes was added.
 */
package vertexattribute;

import android.opengl.GLES20;

import exception.BuilderException;
import system.DeviceInfo;

public class VertexAttributesBuilder {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final boolean useFixPointers =
            DeviceInfo.isApiLevelAtMost(8);

    // ===========================================================
    // Fields
    // ===========================================================

    private int stride;
    /**
     * Sized once by the constructor, so an add beyond that count throws
     * ArrayIndexOutOfBoundsException.
     */
    private final VertexAttribute[] attributes;
    private int attributeCount;

    // ===========================================================
    // Constructors
    // ===========================================================

    public VertexAttributesBuilder(final int pAttributeCount) {
        this.attributes = new VertexAttribute[pAttributeCount];
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public VertexAttributesBuilder add(final int pIndex, final String pName, final int pSize,
                                       final int pType, final boolean pNormalized) {
        // The choice depends on a constant fixed when the class loads, so every attribute built in
        // one process uses the same binding class.
        if (useFixPointers) {
            this.attributes[this.attributeCount] = new FixVertexAttribute(pIndex, pName, pSize, pType, pNormalized, this.stride);
        } else {
            this.attributes[this.attributeCount] =         new VertexAttribute(pIndex, pName, pSize, pType, pNormalized, this.stride);
        }

        // Example: 3 floats at offset 0 make the stride 12, then 4 unsigned bytes sit at offset 12
        // and make it 16, then 2 floats sit at 16 for a final stride of 24.
        switch (pType) {
            case GLES20.GL_UNSIGNED_BYTE:
                this.stride += pSize;
                break;
            case GLES20.GL_FLOAT:
                this.stride += pSize * 4;
                break;
            // Any other type throws after the slot was filled but before the count grows, so the
            // next add overwrites that slot.
            default:
                throw new IllegalArgumentException("Unexpected pType: '" + pType + "'.");
        }
        this.attributeCount++;
        return this;
    }

    public VertexAttributes build() {
        // Fewer adds than the constructor count leave null slots, and this check rejects them.
        if (this.attributeCount != this.attributes.length) {
            throw new BuilderException("Not enough " + VertexAttribute.class.getSimpleName() + "s added to this " + this.getClass().getSimpleName() + ".");
        }
        return new VertexAttributes(this.stride, this.attributes);
    }
}
