// Stands in for the engine: measures text in a font and splits it into rows.
package font;

import java.util.List;

import app.text.LineBreakMode;

public class FontUtils {

	public static float measureText(Font font, CharSequence text) {
		return font.paint.measureText(text, 0, text.length());
	}

	public static List splitLines(CharSequence text, List lines) {
		for (String line : text.toString().split("\n", -1)) lines.add(line);
		return lines;
	}

	/** Splits at line breaks, then fills each row up to width, at spaces for WORDS, anywhere otherwise. */
	public static List wrapLines(Font font, CharSequence text, List lines, LineBreakMode mode, float width) {
		for (String paragraph : text.toString().split("\n", -1)) {
			String row = "";
			for (String piece : mode == LineBreakMode.WORDS ? paragraph.split("(?<= )") : paragraph.split("")) {
				if (row.length() > 0 && measureText(font, (row + piece).trim()) > width) {
					lines.add(row.trim());
					row = "";
				}
				row += piece;
			}
			lines.add(row.trim());
		}
		return lines;
	}
}
