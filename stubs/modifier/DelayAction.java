// Stands in for the engine: a modifier that only waits; its per-frame step can be overridden.
package modifier;

import node.GameNode;
import node.Node;

public class DelayAction extends EntityModifier {

	public DelayAction(float duration) {
		super(duration);
	}

	@Override
	public float run(float delta, GameNode node) {
		float used = super.run(delta, node);
		onStart(used, node);
		return used;
	}

	/** The per-frame step; by default hands over to {@link #onUpdate(float, Node)}. */
	protected void onStart(float elapsed, Object item) {
		onUpdate(elapsed, (Node) item);
	}

	protected void onUpdate(float elapsed, Node item) {
	}
}
