// Stands in for the engine: a modifier changing its entity's alpha.
package modifier;

import node.GameNode;

public class Fade extends EntityModifier {

	private final float from, to;

	public Fade(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setAlpha(lerp(from, to, p));
	}
}
