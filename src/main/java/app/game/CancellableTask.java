/*
 * Timer callback whose call forwards to run only until cancel is invoked, so a queued task can be
 * silenced.
 */
package app.game;

import timer.Callback;
import timer.DelayedAction;

public abstract class CancellableTask implements Callback {
	
	protected boolean cancelled = false;
	
	public abstract void run(DelayedAction delayed);
	
	@Override
	public void call(DelayedAction delayed) {
		if(!cancelled)
			run(delayed);
	}
	
	public void cancel() {
		cancelled = true;
	}

}
