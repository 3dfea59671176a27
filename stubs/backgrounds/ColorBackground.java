// Stands in for the engine: a background of one colour.
package backgrounds;

import color.Colors;

public class ColorBackground extends Background {

	private final Colors color;

	public ColorBackground(Colors color) {
		this.color = color;
	}
}
