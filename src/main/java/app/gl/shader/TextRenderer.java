package app.gl.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import ads.util.ShaderUtil;
import app.gl.sprite.SceneRenderer;
import app.gl.sprite.ShaderSources;
import app.gl.sprite.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Bitmap-font text. loadFont draws the printable ASCII characters (32 to 126) of a font asset
 * into one glyph texture, and the draw methods put one quad per character; other characters are
 * skipped. Sizes are glyph pixels times scale, in design units, and y is the top of the text.
 * align 0 (and 1) centres the text on x, 2 starts it at x. spacing is added to each character's
 * advance before scaling, so a negative value tightens the text. An argb of 0 keeps the font's
 * own colours; any other colour multiplies them, and its alpha fades the text.
 */
public class TextRenderer {

    private static final int FIRST_CHAR = 32;
    private static final int CHAR_COUNT = 95;
    private static final int COLUMNS = 16;

    private static String fragmentShaderText =
"precision mediump   float;"
+ "varying   vec2      v_texCoord;"
+ "uniform   sampler2D u_texture;"
+ "uniform   vec4      u_color;"
+ "void main() {"
+ "  gl_FragColor = texture2D( u_texture, v_texCoord ) * u_color;"
+ "}";

    private static int program;
    private static int positionLoc;
    private static int texCoordLoc;
    private static int textureLoc;
    private static int colorLoc;
    private static int mvpLoc;
    private static FloatBuffer positionBuf;
    private static FloatBuffer texCoordBuf;

    private Texture texture;
    private float[] advances = new float[CHAR_COUNT];
    private float cellWidth;
    private float cellHeight;
    private float textureWidth;
    private float textureHeight;

    /**
     * Needs a current GL context, like SceneRenderer.loadShaders.
     */
    public static void initShaders() {
        int vs = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderBasic, "vs_Text");
        int fs = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderText, "fs_Text");
        // The same attribute slots as the SceneRenderer programs.
        program = ShaderUtil.createProgram(vs, fs, new String[] { "a_texCoord", "a_position" });
        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");
        textureLoc = GLES20.glGetUniformLocation(program, "u_texture");
        colorLoc = GLES20.glGetUniformLocation(program, "u_color");
        mvpLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix");
    }

    /**
     * Typeface.createFromAsset throws a RuntimeException if the asset is missing. With outline set
     * and a stroke width above 0, each glyph gets a stroke of that width in strokeColor under its
     * fill.
     */
    public void loadFont(Context context, String asset, float size, int fillColor, boolean outline, float strokeWidth, int strokeColor) {
        Paint fill = new Paint();
        fill.setAntiAlias(true);
        fill.setTextSize(size);
        fill.setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
        Paint stroke = new Paint(fill);
        fill.setColor(fillColor);
        stroke.setColor(strokeColor);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeWidth(strokeWidth);
        boolean stroked = outline && strokeWidth > 0;
        // Each cell leaves room for the stroke plus one pixel, so filtering does not bleed into the
        // next glyph.
        float pad = (stroked ? strokeWidth : 0) + 1;
        char[] chars = new char[CHAR_COUNT];
        for (int i = 0; i < CHAR_COUNT; i++) {
            chars[i] = (char) (FIRST_CHAR + i);
        }
        fill.getTextWidths(chars, 0, CHAR_COUNT, advances);
        float widest = 0;
        for (int i = 0; i < CHAR_COUNT; i++) {
            advances[i] += 2 * pad;
            widest = Math.max(widest, advances[i]);
        }
        Paint.FontMetrics metrics = fill.getFontMetrics();
        cellWidth = (float) Math.ceil(widest);
        cellHeight = (float) Math.ceil(metrics.descent - metrics.ascent + 2 * pad);
        int rows = (CHAR_COUNT + COLUMNS - 1) / COLUMNS;
        Bitmap bitmap = Bitmap.createBitmap((int) cellWidth * COLUMNS, (int) cellHeight * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < CHAR_COUNT; i++) {
            String glyph = String.valueOf(chars[i]);
            float gx = (i % COLUMNS) * cellWidth + pad;
            float gy = (i / COLUMNS) * cellHeight + pad - metrics.ascent;
            if (stroked) {
                canvas.drawText(glyph, gx, gy, stroke);
            }
            canvas.drawText(glyph, gx, gy, fill);
        }
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        // Texture uploads and recycles the bitmap.
        texture = new Texture(new SceneRenderer(false), bitmap, false);
    }

    public void drawText(String text, float x, float y, float scale, float spacing, int argb, int align) {
        if (argb == 0) {
            drawGlyphs(text, x, y, scale, spacing, align, 1f, 1f, 1f, 1f);
        } else {
            drawGlyphs(text, x, y, scale, spacing, align, Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
        }
    }

    /**
     * The font's own colours faded by alpha.
     */
    public void drawText(String text, float x, float y, float scale, float spacing, int align, float alpha) {
        drawGlyphs(text, x, y, scale, spacing, align, 1f, 1f, 1f, alpha);
    }

    public void draw(String text, float x, float y, float scale, float spacing, int argb, int align) { drawText(text, x, y, scale, spacing, argb, align); }
    public void drawString(String text, float x, float y, float scale, float spacing, int argb, int align) { drawText(text, x, y, scale, spacing, argb, align); }
    public void drawAligned(String text, float x, float y, float scale, float spacing, int argb, int align) { drawText(text, x, y, scale, spacing, argb, align); }
    public void drawTextAligned(String text, float x, float y, float scale, float spacing, int argb, int align) { drawText(text, x, y, scale, spacing, argb, align); }
    public void drawTextColored(String text, float x, float y, float scale, float spacing, int argb, int align) { drawText(text, x, y, scale, spacing, argb, align); }
    public void drawTextAlpha(String text, float x, float y, float scale, float spacing, int align, float alpha) { drawText(text, x, y, scale, spacing, align, alpha); }

    /**
     * Breaks the text at spaces into lines no wider than boxWidth (a single longer word keeps its
     * own line) and centres the block of lines vertically on y; x and align act per line as in
     * drawText. boxHeight is not used.
     */
    public void drawTextInBox(String text, float x, float y, float boxWidth, float boxHeight, float scale, float spacing, int argb, int align) {
        ArrayList<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : text.split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && textWidth(longer, scale, spacing) > boxWidth) {
                lines.add(line);
                longer = word;
            }
            line = longer;
        }
        lines.add(line);
        float lineHeight = cellHeight * scale;
        float top = y - lines.size() * lineHeight / 2f;
        for (int i = 0; i < lines.size(); i++) {
            drawText(lines.get(i), x, top + i * lineHeight, scale, spacing, argb, align);
        }
    }

    private float textWidth(String text, float scale, float spacing) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i) - FIRST_CHAR;
            if (index >= 0 && index < CHAR_COUNT) {
                width += (advances[index] + spacing) * scale;
            }
        }
        return width;
    }

    /**
     * One GL_TRIANGLES draw for the whole string with the current SceneRenderer matrix. The colour
     * goes to the shader premultiplied by alpha, matching the premultiplied glyph texture.
     */
    private void drawGlyphs(String text, float x, float y, float scale, float spacing, int align, float red, float green, float blue, float alpha) {
        if (align != 2) {
            x -= textWidth(text, scale, spacing) / 2f;
        }
        if (positionBuf == null || positionBuf.capacity() < text.length() * 12) {
            positionBuf = ByteBuffer.allocateDirect(text.length() * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBuf = ByteBuffer.allocateDirect(text.length() * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        positionBuf.clear();
        texCoordBuf.clear();
        float w = cellWidth * scale;
        float h = cellHeight * scale;
        float du = cellWidth / textureWidth;
        float dv = cellHeight / textureHeight;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i) - FIRST_CHAR;
            if (index < 0 || index >= CHAR_COUNT) {
                continue;
            }
            float u = (index % COLUMNS) * du;
            float v = (index / COLUMNS) * dv;
            // two triangles: top-left, top-right, bottom-left and bottom-left, top-right, bottom-right
            positionBuf.put(x).put(y).put(x + w).put(y).put(x).put(y + h).put(x).put(y + h).put(x + w).put(y).put(x + w).put(y + h);
            texCoordBuf.put(u).put(v).put(u + du).put(v).put(u).put(v + dv).put(u).put(v + dv).put(u + du).put(v).put(u + du).put(v + dv);
            x += (advances[index] + spacing) * scale;
            count++;
        }
        positionBuf.position(0);
        texCoordBuf.position(0);

        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuf);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuf);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniform4f(colorLoc, red * alpha, green * alpha, blue * alpha, alpha);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, SceneRenderer.mvpMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
    }
}
