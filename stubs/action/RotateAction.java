// Stands in for the engine: a modifier changing its entity's rotation.
package action;

import node.GameNode;

public class RotateAction extends w3.g_2 {

	private final float from, to;

	public RotateAction(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setAngle(lerp(from, to, p));
	}
}
