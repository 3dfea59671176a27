// Stands in for the engine: modifiers run side by side until the longest ends.
package modifier;

import node.GameNode;

public class ParallelModifier extends w3.g_2 {

	private final w3.g_2[] parts;

	public ParallelModifier(w3.g_2... parts) {
		super(0);
		this.parts = parts;
	}

	@Override
	public float run(float delta, GameNode node) {
		float used = 0;
		finished = true;
		for (w3.g_2 m : parts) {
			used = Math.max(used, m.run(delta, node));
			finished &= m.isFinished();
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (w3.g_2 m : parts) m.reset();
	}
}
