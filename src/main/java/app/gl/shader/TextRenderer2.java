package app.gl.shader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;

import app.gl.sprite.SceneRenderer;
import app.gl.sprite.Texture;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Any text (not only ASCII) drawn with a Paint through Canvas into a texture of its own. The
 * textures are cached per Paint and text; one not drawn for 60 frames is deleted by advanceFrame.
 * Sizes are bitmap pixels times scale, in design units; x and y place the text as in
 * TextRenderer.drawText (align 0 centres on x, 2 starts at x, y is the top).
 */
public class TextRenderer2 {

    private static final int PADDING = 10;
    private static final int IDLE_FRAMES = 60;

    private static class CachedText {
        Texture texture;
        float width;
        float height;
        int lastFrame;
    }

    private static Map<Paint, Map<String, CachedText>> cache = new HashMap<Paint, Map<String, CachedText>>();
    private static SceneRenderer renderer = null;
    private static int frame = 0;

    /**
     * After a new GL context the old texture names are gone, so the cache starts empty.
     */
    public static void init() {
        cache.clear();
        renderer = new SceneRenderer();
    }

    public static void advanceFrame() {
        frame++;
        for (Map<String, CachedText> texts : cache.values()) {
            Iterator<CachedText> it = texts.values().iterator();
            while (it.hasNext()) {
                CachedText cached = it.next();
                if (frame - cached.lastFrame > IDLE_FRAMES) {
                    GLES20.glDeleteTextures(1, new int[] { cached.texture.textureId }, 0);
                    it.remove();
                }
            }
        }
    }

    /**
     * mode is taken as callers pass it (1 or 2); both draw the same way. The bitmap has PADDING
     * pixels on every side, which leaves room for the Paint's shadow.
     */
    public static void drawText2(String text, float x, float y, float scale, int align, Paint paint, int mode) {
        Map<String, CachedText> texts = cache.get(paint);
        if (texts == null) {
            texts = new HashMap<String, CachedText>();
            cache.put(paint, texts);
        }
        CachedText cached = texts.get(text);
        if (cached == null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int width = (int) Math.ceil(paint.measureText(text)) + 2 * PADDING;
            int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * PADDING;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, PADDING, PADDING - metrics.ascent, paint);
            cached = new CachedText();
            cached.width = width;
            cached.height = height;
            // Texture uploads and recycles the bitmap.
            cached.texture = new Texture(new SceneRenderer(false), bitmap, false);
            texts.put(text, cached);
        }
        cached.lastFrame = frame;
        float w = cached.width * scale;
        if (align != 2) {
            x -= w / 2f;
        }
        renderer.drawQuad(cached.texture.textureId, x, y, w, cached.height * scale, 0, 0, 1, 1);
    }
}
