// Stands in for the engine: a list of floats on a growing array.
package collection;

import java.util.Arrays;

public class FloatArrayList implements FloatList {

	private float[] values;
	private int size;

	public FloatArrayList(int capacity) {
		values = new float[capacity];
	}

	public void add(float value) {
		if (size == values.length) values = Arrays.copyOf(values, size * 2 + 1);
		values[size++] = value;
	}

	public void clear() { size = 0; }
}
