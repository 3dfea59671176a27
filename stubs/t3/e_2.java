// Stands in for the engine: screen orientations.
package t3;

public enum e_2 {
	PORTRAIT_FIXED
}
