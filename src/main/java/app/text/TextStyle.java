package app.text;

import align.HorizontalAlign;

/**
 * A TextMesh text style. Stores info like line spacing and line breaking style.
 */
public class TextStyle {
    /**
     * The text alignment
     */
    HorizontalAlign alignment;
    /**
     * The extra vertical distance between two consecutive rows, added to the line height.
     */
    float lineSpacing;
    /**
     * Used to decide how to break text.
     */
    LineBreakMode lineBreakMode;
    /**
     * When {@link #lineBreakMode} is not {@link LineBreakMode#NONE}, used to break lines longer than this amount.
     */
    float wrapWidth;

    /**
     * Constructs a default style.
     */
    public TextStyle() {
        // The default style does not wrap, so its zero wrapWidth is never read. It is left-aligned
        // with no extra row spacing.
        this(LineBreakMode.NONE, 0f, HorizontalAlign.LEFT, 0f);
    }

    /**
     * Constructs a style.
     */
    public TextStyle(LineBreakMode lineBreakMode, float wrapWidth, HorizontalAlign alignment, float lineSpacing) {
        this.lineBreakMode = lineBreakMode;
        // This is read only when lineBreakMode is not NONE. It then also becomes the mesh's layout
        // width.
        this.wrapWidth = wrapWidth;
        this.alignment = alignment;
        this.lineSpacing = lineSpacing;
    }
}
