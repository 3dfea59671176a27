// Stands in for the engine: a modifier run again and again, endlessly or a number of times.
package action;

import modifier.EntityModifier;
import node.GameNode;

public class Repeat extends EntityModifier {

	private final EntityModifier body;
	private final int times;
	private int done;

	public Repeat(EntityModifier body) {
		this(body, -1);
	}

	public Repeat(EntityModifier body, int times) {
		super(0);
		this.body = body;
		this.times = times;
	}

	@Override
	public float run(float delta, GameNode node) {
		float left = delta;
		while (!finished) {
			float used = body.run(left, node);
			left -= used;
			if (!body.isFinished()) break;
			finished = ++done == times;
			if (!finished) body.reset();
			if (left <= 0 || used <= 0) break;
		}
		return delta - left;
	}

	@Override
	public void reset() {
		super.reset();
		done = 0;
		body.reset();
	}
}
