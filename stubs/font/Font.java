// Stands in for the engine: a font on a texture; text is measured with a Paint of its typeface and size.
package font;

import android.graphics.Paint;
import android.graphics.Typeface;

import gl.texture.Texture;

public class Font {

	private final Texture texture;
	final Paint paint = new Paint();

	public Font(Texture texture, Typeface typeface, float size, boolean antiAlias, int color) {
		this.texture = texture;
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(antiAlias);
		paint.setColor(color);
	}

	public Texture getTexture() { return texture; }

	public void load() { texture.load(); }

	/** Height of one row: from ascent to descent, at least the text size. */
	public float getLineHeight() {
		Paint.FontMetrics m = paint.getFontMetrics();
		return Math.max(m.descent - m.ascent, paint.getTextSize());
	}
}
