// Stands in for the engine: a one-shot timer that calls its callback once its seconds have passed.
package timer;

import handler.UpdateHandler;

public class DelayedAction implements UpdateHandler {

	private final float seconds;
	private final Callback callback;
	private float elapsed;
	private boolean fired;

	public DelayedAction(float seconds, Callback callback) {
		this.seconds = seconds;
		this.callback = callback;
	}

	public void update(float delta) {
		if (fired) return;
		elapsed += delta;
		if (elapsed >= seconds) {
			fired = true;
			callback.call(this);
		}
	}

	public boolean isFinished() { return fired; }
}
