// Stands in for the engine: the update handlers of an entity, run in registration order.
package handler;

import java.util.ArrayList;

public class UpdateQueue {

	private final ArrayList<UpdateHandler> handlers = new ArrayList<UpdateHandler>();

	public void add(UpdateHandler handler) {
		handlers.add(handler);
	}

	public void update(float delta) {
		for (UpdateHandler h : new ArrayList<UpdateHandler>(handlers)) {
			h.update(delta);
			if (h.isFinished()) handlers.remove(h);
		}
	}
}
