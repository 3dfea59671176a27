// Stands in for the engine: a modifier moving its entity along X.
package modifier;

import node.GameNode;

public class MoveXModifier extends EntityModifier {

	private final float from, to;

	public MoveXModifier(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setX(lerp(from, to, p));
	}
}
