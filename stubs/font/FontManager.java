// Stands in for the engine: the font manager fonts are created with.
package font;

public class FontManager {
}
