// Stands in for the engine: a modifier changing its entity's rotation.
package action;

import modifier.EntityModifier;
import node.GameNode;

public class RotateAction extends EntityModifier {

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
