/*
 * Holds a single integer constant, assigned once in a static initializer.
 */
package app.resources.ids;

public abstract class ResourceIds {

	public final static int id;
	
	static {
		id = 2131034242;
	}
}
