// Stands in for the engine: an error building an engine object.
package exception;

public class BuilderException extends RuntimeException {

	public BuilderException(String message) {
		super(message);
	}
}
