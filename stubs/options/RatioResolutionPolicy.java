// Stands in for the engine: a resolution policy keeping the given size's ratio.
package options;

public class RatioResolutionPolicy {

	private final float width, height;

	public RatioResolutionPolicy(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
