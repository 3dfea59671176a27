// Stands in for the engine: an engine error.
package exception;

public class EngineException extends RuntimeException {

	public EngineException(String message) {
		super(message);
	}
}
