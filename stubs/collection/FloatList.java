// Stands in for the engine: a list of floats.
package collection;

public interface FloatList {

	void add(float value);

	void clear();
}
