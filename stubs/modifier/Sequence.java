// Stands in for the engine: modifiers run one after another.
package modifier;

import node.GameNode;

public class Sequence extends EntityModifier {

	private final EntityModifier[] steps;
	private int current;

	public Sequence(EntityModifier... steps) {
		super(0);
		this.steps = steps;
	}

	@Override
	public float run(float delta, GameNode node) {
		float left = delta;
		while (!finished) {
			EntityModifier step = steps[current];
			left -= step.run(left, node);
			if (!step.isFinished()) break;
			finished = ++current == steps.length;
			if (left <= 0) break;
		}
		return delta - left;
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
		for (EntityModifier s : steps) s.reset();
	}
}
