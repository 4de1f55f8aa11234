package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ralrozo.an.brainypanda.world.TextStyles;

import app.gl.shader.TextRenderer2;
import app.gl.sprite.SpriteRenderer;
import app.gl.sprite.Texture;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The drawing layer as the program uses it: font assets become glyph textures at start, the menu
 * draws text from them and a frame of the sprite atlas by name, and a level's loading line is
 * Canvas text in a cached texture that is freed once no longer drawn. Both runs also check that no
 * asset read fails on the way (start, menu, packs, map, level).
 */
@Config(shadows = {DrawingTest.GlRecorder.class, DrawingTest.UploadRecorder.class})
public class DrawingTest extends GameHarness {
    @Rule
    public AssetReadCheck assetReads = new AssetReadCheck();

    /** One glDrawArrays: its mode and vertex count, the bound texture, the vertex arrays set for it. */
    static class Draw {
        int mode;
        int count;
        int texture;
        List<float[]> arrays;
    }

    /** What reaches GL: draws, and deleted texture names. */
    @Implements(GLES20.class)
    public static class GlRecorder extends ShadowGLES20 {
        static int bound;
        static List<float[]> arrays = new ArrayList<float[]>();
        static List<Draw> draws = new ArrayList<Draw>();
        static List<Integer> deleted = new ArrayList<Integer>();

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound = texture;
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
            FloatBuffer values = ((FloatBuffer) data).duplicate();
            float[] copy = new float[values.remaining()];
            values.get(copy);
            arrays.add(copy);
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            Draw draw = new Draw();
            draw.mode = mode;
            draw.count = count;
            draw.texture = bound;
            draw.arrays = new ArrayList<float[]>(arrays);
            draws.add(draw);
            arrays.clear();
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) {
                deleted.add(textures[offset + i]);
            }
        }
    }

    /** Texture uploads: the bound texture name -> {width, height, pixels not fully transparent}. */
    @Implements(GLUtils.class)
    public static class UploadRecorder {
        static Map<Integer, int[]> uploads = new HashMap<Integer, int[]>();

        @Implementation
        protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
            int visible = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                        visible++;
                    }
                }
            }
            uploads.put(GlRecorder.bound, new int[] {bitmap.getWidth(), bitmap.getHeight(), visible});
        }
    }

    private static Draw find(int mode, int count, int texture) {
        for (Draw draw : GlRecorder.draws) {
            if ((mode < 0 || draw.mode == mode) && (count < 0 || draw.count == count) && (texture < 0 || draw.texture == texture)) {
                return draw;
            }
        }
        throw new AssertionError("no such draw");
    }

    @Test
    public void fontAssetsBecomeGlyphTexturesAndTheMenuDrawsAnAtlasFrameByName() {
        runUntilScreen(100, 1500);
        // Back on the menu opens the exit dialog: its title is the atlas frame "alert_title.png",
        // its words come from the fonts.
        activity.onBackPressed();
        GlRecorder.draws.clear();
        frames(20);

        // "Exit Game": two triangles per character from one glyph texture made at start.
        Draw title = find(GLES20.GL_TRIANGLES, "Exit Game".length() * 6, -1);
        int[] glyphs = UploadRecorder.uploads.get(title.texture);
        assertTrue("glyphs drawn into the font texture", glyphs[2] > 0);
        // Glyphs have their own widths: the step after the "i" is shorter than after the "E".
        float[] corners = title.arrays.get(0);
        assertTrue(corners[3 * 12] - corners[2 * 12] < corners[12] - corners[0]);

        // The frame's rectangle (38,2 32x32) in the 512x256 atlas image.
        Draw frame = find(-1, -1, SpriteRenderer.textures.get(1671693122).textureId);
        assertArrayEquals(new float[] {38 / 512f, 2 / 256f, 70 / 512f, 2 / 256f, 38 / 512f, 34 / 256f, 70 / 512f, 34 / 256f},
                frame.arrays.get(frame.arrays.size() - 1), 1e-6f);
    }

    @Test
    public void levelLoadingDrawsCanvasTextAndFreesItsTextureOnceUnused() throws Exception {
        openMap();
        tap(90, 150);
        runUntilScreen(102, 200);
        frame();

        Field cacheField = TextRenderer2.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        Map<String, ?> texts = ((Map<Paint, Map<String, ?>>) cacheField.get(null)).get(TextStyles.whitePaint30);
        Object loading = texts.get("Loading...");
        assertNotNull(loading);
        Field textureField = loading.getClass().getDeclaredField("texture");
        textureField.setAccessible(true);
        int texture = ((Texture) textureField.get(loading)).textureId;
        int[] upload = UploadRecorder.uploads.get(texture);
        // Wider than the 10-pixel margins on both sides, with the text's pixels in it.
        assertTrue(upload[0] > 20 && upload[2] > 0);

        // The level runs after about 25 frames of loading; 60 frames after its last use the
        // text's texture is deleted.
        frames(120);
        assertTrue(GlRecorder.deleted.contains(texture));
        assertFalse(texts.containsKey("Loading..."));
    }
}
