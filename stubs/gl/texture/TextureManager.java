// Stands in for the engine: the texture manager textures are created with.
package gl.texture;

public class TextureManager {
}
