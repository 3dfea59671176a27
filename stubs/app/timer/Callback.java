// Stands in for the engine: what a timer calls when it fires.
package app.timer;

import timer.DelayedAction;

public interface Callback {

	void call(DelayedAction timer);
}
