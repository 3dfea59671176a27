// Stands in for the engine: the base of atlas sources, with their size (c by d).
package s4;

public abstract class a_2 {

	public final int c, d;

	public a_2(int x, int y, int width, int height) {
		c = width;
		d = height;
	}
}
