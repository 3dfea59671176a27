// Stands in for the engine: something holding resources until disposed.
package lifecycle;

public interface Disposable {

	void dispose();

	boolean isDisposed();

	class AlreadyDisposedException extends RuntimeException {
	}
}
