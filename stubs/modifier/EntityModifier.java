// Stands in for the engine: an entity modifier that runs for a duration and sets values on its entity.
package modifier;

import node.GameNode;

public abstract class EntityModifier {

	protected final float duration;
	protected float elapsed;
	protected boolean finished;

	protected EntityModifier(float duration) {
		this.duration = duration;
	}

	public boolean isFinished() { return finished; }

	/** Advances by up to delta seconds; returns the seconds used, so a sequence can pass the rest on. */
	public float run(float delta, GameNode node) {
		if (finished) return 0;
		float used = Math.min(delta, duration - elapsed);
		elapsed += used;
		apply(node, duration > 0 ? elapsed / duration : 1);
		finished = elapsed >= duration;
		return used;
	}

	/** Sets the value for the given progress, 0 to 1; 1 applies the end value. */
	protected void apply(GameNode node, float progress) {
	}

	public void reset() {
		elapsed = 0;
		finished = false;
	}

	protected static float lerp(float from, float to, float progress) {
		return from + (to - from) * progress;
	}
}
