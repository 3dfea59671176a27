// Stands in for the engine: horizontal text alignment.
package align;

public enum HorizontalAlign {
	LEFT
}
