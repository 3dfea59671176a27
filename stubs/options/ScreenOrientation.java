// Stands in for the engine: screen orientations.
package options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
