// Stands in for the engine: a resolution policy keeping the given size's ratio.
package u3;

public class c_2 {

	private final float width, height;

	public c_2(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
