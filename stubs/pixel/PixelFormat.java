// Stands in for the engine: texture pixel formats.
package pixel;

public enum PixelFormat {
	RGBA_8888
}
