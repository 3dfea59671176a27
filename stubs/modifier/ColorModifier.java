// Stands in for the engine: a colour modifier.
package modifier;

import node.GameNode;

public class ColorModifier extends EntityModifier {

	private final float r0, r1, g0, g1, b0, b1;

	public ColorModifier(float duration, float r0, float r1, float g0, float g1, float b0, float b1) {
		super(duration);
		this.r0 = r0; this.r1 = r1; this.g0 = g0; this.g1 = g1; this.b0 = b0; this.b1 = b1;
	}

	@Override
	protected void apply(GameNode node, float p) {
		node.setColor(lerp(r0, r1, p), lerp(g0, g1, p), lerp(b0, b1, p));
	}
}
