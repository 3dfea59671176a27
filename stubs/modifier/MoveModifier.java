// Stands in for the engine: a modifier moving its entity along X and Y.
package modifier;

import node.GameNode;

public class MoveModifier extends EntityModifier {

	private final float x0, x1, y0, y1;

	public MoveModifier(float duration, float x0, float x1, float y0, float y1) {
		super(duration);
		this.x0 = x0; this.x1 = x1; this.y0 = y0; this.y1 = y1;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setPosition(lerp(x0, x1, p), lerp(y0, y1, p));
	}
}
