/*
 * Lays out a character sequence as one or more lines in a given font, keeps the per-line widths
 * and overall size, and hands vertex building and drawing to a MeshRenderer. The constructor
 * stores the font, style and capacity, initializes the renderer, then calls setText, which splits
 * or wraps the text, measures every line, sets width, height and the rotation and scale centers,
 * and asks the renderer to rebuild the vertices. Drawing binds the renderer around the base class
 * hooks and submits vertexCount vertices as triangles, and setCharacterCount sets that count.
 */
package app.text;

import android.opengl.GLES20;

import align.HorizontalAlign;
import gl.buffer.BufferManager;
import gl.buffer.BufferUsage;
import camera.Camera;
import collection.FloatArrayList;
import collection.FloatList;
import exception.EngineException;
import font.FontUtils;
import font.Font;
import glstate.GLState;
import mesh.MeshRenderer;
import mesh.VertexBufferMeshRenderer;
import shader.DefaultShaderProgram;
import shader.ShaderProgram;

import java.util.ArrayList;

import vertexattribute.VertexAttributes;
import vertexattribute.VertexAttributesBuilder;

import shape.Shape;

/**
 * Text that can span multiple lines.
 *
 */
public class TextMesh extends Shape {
    protected final MeshRenderer renderer;
    protected final Font font;
    protected CharSequence text;

    protected int characterCount;
    protected int vertexCount;
    protected final int maxCharacters;
    protected final int maxVertices;

    /**
     * Holds the CharSequence lines produced by setText; the list is cleared and refilled on every
     * call.
     */
    protected ArrayList lines = new ArrayList(1);
    protected FloatList lineWidths = new FloatArrayList(1);
    protected float maxLineWidth;
    protected float layoutWidth;
    protected TextStyle style;
    public static final VertexAttributes vertexAttributes = new VertexAttributesBuilder(3)
        .add(0, "a_position", 2, GLES20.GL_FLOAT, false)
        .add(1, "a_color", 4, GLES20.GL_UNSIGNED_BYTE, true)
        .add(3, "a_textureCoordinates", 2, GLES20.GL_FLOAT, false)
        .build();

    public TextMesh(float x, float y, Font font, CharSequence text, int maxCharacters, TextStyle style, MeshRenderer renderer) {
        this(x, y, font, text, maxCharacters, style, renderer, DefaultShaderProgram.getInstance());
    }

    public TextMesh(float x, float y, Font font, CharSequence text, int maxCharacters, TextStyle style, MeshRenderer renderer, ShaderProgram s) {
        super(x, y, 0, 0, s);

        this.font = font;
        this.style = style;
        this.maxCharacters = maxCharacters;
        // Each character takes six vertices, as two triangles drawn with GL_TRIANGLES.
        maxVertices = maxCharacters * 6;

        this.renderer = renderer;

        // Must run before setText, because setText ends in onUpdateVertices, which calls
        // renderer.updateVertices on this mesh.
        onInitialize();

        setText(text);

        setBlendingEnabled(true);
        setTexture(font.getTexture());
    }

    /**
     * Creates a text mesh with its own vertex buffer, sized for maxCharacters characters.
     */
    public TextMesh(float x, float y, Font font, CharSequence text, int maxCharacters, TextStyle style, BufferManager buffers, BufferUsage usage) {
        // The buffer holds maxCharacters × 5 × 6 units, five per vertex and six vertices per
        // character; for 10 characters that is 300.
        this(x, y, font, text, maxCharacters, style, new VertexBufferMeshRenderer(buffers, maxCharacters * 5 * 6, usage, true, vertexAttributes));
    }

    public TextMesh(float x, float y, Font font, CharSequence text, TextStyle style, BufferManager buffers, BufferUsage usage) {
        // Capacity is fixed at the length of the initial text, so later text can only use as many
        // characters as this first string has.
        this(x, y, font, text, text.length(), style, buffers, usage);
    }

    public TextMesh(float x, float y, Font font, CharSequence text, BufferManager buffers) {
        this(x, y, font, text, buffers, BufferUsage.STATIC);
    }

     public TextMesh(float x, float y, Font font, CharSequence text, BufferManager buffers, BufferUsage usage) {
        this(x, y, font, text, new TextStyle(), buffers, usage);
     }

    @Override
    protected void onInitialize() {
        renderer.initialize(this);
    }

    @Override
    protected void preDraw(GLState batch, Camera camera) {
        renderer.bind(batch, shaderProgram);
        super.preDraw(batch, camera);
    }

    @Override
    protected void postDraw(GLState batch, Camera camera) {
        super.postDraw(batch, camera);
        font.getTexture().bind(batch);
        renderer.unbind(batch, shaderProgram);
    }

    @Override
    protected void draw(GLState batch, Camera camera) {
        // Draws only vertexCount vertices, so characters past the count set by setCharacterCount
        // are not drawn.
        renderer.draw(GLES20.GL_TRIANGLES, vertexCount);
    }

    @Override
    protected void onUpdateVertices() {
        renderer.updateVertices(this);
    }

    public int getMaxCharacters() {
        return maxCharacters;
    }

    public Font getFont() {
        return font;
    }

     public HorizontalAlign getAlignment() {
        return style.alignment;
    }

     public float getLineSpacing() {
        return style.lineSpacing;
    }

     public float getLayoutWidth() {
        return layoutWidth;
    }

    public FloatList getLineWidths() {
        return lineWidths;
    }

    public ArrayList getLines() {
        return lines;
    }

    @Override
    public MeshRenderer getRenderer() {
        return renderer;
    }

    public void setCharacterCount(int amount) {
        // Throws EngineException when the count exceeds capacity; a count equal to maxCharacters
        // is allowed.
        if (amount > maxCharacters)
            throw new EngineException("Characters: maximum: '" + maxCharacters + "' required: '" + amount + "'.");
        characterCount = amount;
        // For example, 4 characters give 24 vertices.
        this.vertexCount = amount * 6;
    }

    public void setText(CharSequence text) {
        this.text = text;

        lines.clear();
        lineWidths.clear();

        LineBreakMode lineBreakMode = style.lineBreakMode;
        // Without a line break mode the text is only split into lines; otherwise it is wrapped at
        // style.wrapWidth. The returned list is stored back as the lines field.
        ArrayList lines = this.lines = (ArrayList) (lineBreakMode == LineBreakMode.NONE ? FontUtils.splitLines(this.text, this.lines) : FontUtils.wrapLines(font, this.text, this.lines, lineBreakMode, style.wrapWidth));
        int linesSize = lines.size();
        float maxLineWidth = 0;
        for (int i = 0; i < linesSize; i++) {
            float lineWidth = FontUtils.measureText(font, (CharSequence) lines.get(i));
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
            lineWidths.add(lineWidth);
        }

        this.maxLineWidth = maxLineWidth;
        // A wrapped layout is as wide as the wrap width even if every line is shorter; unwrapped
        // text is as wide as its widest line.
        this.layoutWidth = style.lineBreakMode != LineBreakMode.NONE ? style.wrapWidth : maxLineWidth;
        width = this.layoutWidth;
        // Line spacing goes only between lines; for example, 3 lines of height 20 with spacing 4
        // give 60 + 8 = 68.
        height = font.getLineHeight() * linesSize + (linesSize - 1) * style.lineSpacing;
        float halfWidth = width * .5f;
        float halfHeight = height * .5f;
        // Rotation and scaling both pivot on the middle of the laid-out text.
        this.rotationCenterX = halfWidth;
        this.rotationCenterY = halfHeight;
        this.scaleCenterX = halfWidth;
        this.scaleCenterY = halfHeight;

        onUpdateVertices();

    }


}
