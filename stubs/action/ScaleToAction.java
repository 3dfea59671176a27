// Stands in for the engine: a modifier scaling its entity through the two-argument setScale.
package action;

import modifier.EntityModifier;
import node.GameNode;

public class ScaleToAction extends EntityModifier {

	private final float x0, x1, y0, y1;

	public ScaleToAction(float duration, float from, float to) {
		this(duration, from, to, from, to);
	}

	public ScaleToAction(float duration, float x0, float x1, float y0, float y1) {
		super(duration);
		this.x0 = x0; this.x1 = x1; this.y0 = y0; this.y1 = y1;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setScale(lerp(x0, x1, p), lerp(y0, y1, p));
	}
}
