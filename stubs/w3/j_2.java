// Stands in for the engine: a modifier moving its entity along X.
package w3;

import node.GameNode;

public class j_2 extends g_2 {

	private final float from, to;

	public j_2(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setX(lerp(from, to, p));
	}
}
