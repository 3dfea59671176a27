// Stands in for the engine: texture filtering options.
package options;

public class TextureOptions {

	/**
	 * Both carry no filter settings, unlike the engine, where DEFAULT filters nearest and BILINEAR
	 * filters linearly.
	 */
	public static final TextureOptions DEFAULT = new TextureOptions(), BILINEAR = new TextureOptions();
}
