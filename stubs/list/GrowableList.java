// Stands in for the engine: a growable list.
package list;

import java.util.ArrayList;

public class GrowableList<T> extends ArrayList<T> {

	public GrowableList(int capacity) {
		super(capacity);
	}
}
