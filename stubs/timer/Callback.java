// Stands in for the engine: what a timer calls when it fires.
package timer;

public interface Callback {

	void call(DelayedAction timer);
}
