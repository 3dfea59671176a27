/*
 * Binds a fixed set of vertex attributes in array order and gives each one the same stride, which
 * is the byte size of one whole vertex as summed by VertexAttributesBuilder.
 */
package vertexattribute;

public class VertexAttributes {


    private final VertexAttribute[] attributes;
    private final int stride;

    public VertexAttributes(final int pStride, final VertexAttribute... pAttributes) {
        this.attributes = pAttributes;
        this.stride = pStride;
    }

    public void bindAll() {
        for (final VertexAttribute attribute : attributes) {
            attribute.bindPointer(stride);
        }
    }
}
