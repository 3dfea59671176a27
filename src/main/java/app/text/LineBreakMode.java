package app.text;

/** Decides how to break text.
 */
public enum LineBreakMode {
    /**
     * Only NONE skips wrapping. TextMesh then splits the text on line breaks alone.
     */
    NONE,
    WORDS,
    LETTERS,
    CJK,
}
