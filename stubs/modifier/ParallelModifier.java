// Stands in for the engine: modifiers run side by side until the longest ends.
package modifier;

import node.GameNode;

public class ParallelModifier extends EntityModifier {

	private final EntityModifier[] parts;

	public ParallelModifier(EntityModifier... parts) {
		super(0);
		this.parts = parts;
	}

	@Override
	public float run(float delta, GameNode node) {
		float used = 0;
		finished = true;
		for (EntityModifier m : parts) {
			used = Math.max(used, m.run(delta, node));
			finished &= m.isFinished();
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (EntityModifier m : parts) m.reset();
	}
}
