// Stands in for the engine: a modifier changing its entity's Y.
package modifier;

import node.GameNode;

public class MoveYModifier extends EntityModifier {

	private final float from, to;

	public MoveYModifier(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setY(lerp(from, to, p));
	}
}
