// Stands in for the engine: a font on a texture; text is measured with a Paint of its typeface and size.
package font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

	private final o4.d_2 texture;
	final Paint paint = new Paint();

	public Font(o4.d_2 texture, Typeface typeface, float size, boolean antiAlias, int color) {
		this.texture = texture;
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(antiAlias);
		paint.setColor(color);
	}

	public o4.d_2 getTexture() { return texture; }

	public void load() { texture.load(); }

	/** Height of one row: from ascent to descent, at least the text size. */
	public float getLineHeight() {
		Paint.FontMetrics m = paint.getFontMetrics();
		return Math.max(m.descent - m.ascent, paint.getTextSize());
	}
}
