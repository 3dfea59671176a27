// Stands in for the engine: the base of atlas sources, with their size (width by height).
package atlas;

public abstract class AtlasSource {

	public final int width, height;

	public AtlasSource(int x, int y, int width, int height) {
		this.width = width;
		this.height = height;
	}
}
