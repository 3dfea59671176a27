// Stands in for the engine: something run on every update of the entity it is registered with.
package handler;

public interface UpdateHandler {

	void update(float delta);

	/** A finished handler is dropped from its queue. */
	boolean isFinished();
}
