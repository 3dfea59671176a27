// Stands in for the engine: a colour with alpha, components 0 to 1.
package color;

public class Colors {

	public static final Colors BLACK = new Colors(0, 0, 0, 1), SHADOW = new Colors(0, 0, 0, 0.5f);

	public final float red, green, blue, alpha;

	public Colors(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
