// Stands in for the engine: platform switches.
package platform;

public class Compat {

	/** Every supported platform uploads through a float view of the byte buffer. */
	public static final boolean useFloatBuffer = true;
}
