/*
 * Loads textures from assets, Android resources, streams, bitmaps and captured framebuffers into
 * id-keyed static maps, and draws them as quads through a shared main SceneRenderer. initialize
 * must run first: it stores the context the loaders read, builds the main and secondary renderers
 * and computes pixelRatio. setOrientation must then set the design and screen sizes, because every
 * design-to-screen conversion divides by them. Draw methods take a float varargs array whose
 * length selects the layout (position and size, optional alpha, UV rectangle, anchor), and several
 * of them modify the caller's array in place. Render targets are begun, cleared, captured and
 * drawn by id, while layers batch triangles for later upload.
 */
package app.gl.sprite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import ads.util.MathUtil;
import app.atlas.AtlasFrame;
import app.atlas.AtlasLoader;
import app.gl.shader.TextRenderer;
import app.gl.shader.TextRenderer2;
import app.brush.Brush;
import app.core.lib.gl.geometry.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpriteRenderer {

	/**
	 * Set by initialize. openAsset and the resource loaders call methods on it, so they throw a
	 * NullPointerException if called before initialize.
	 */
	public static Context appContext = null;
	/**
	 * Textures loaded from assets and resources, keyed by the caller's id. This is the main lookup
	 * for drawSprite, drawCenteredSprite, deleteTexture and the polyline brushes.
	 */
	public static Map<Integer,Texture> textures = new HashMap<Integer,Texture>();
	/**
	 * Textures created on demand by drawBitmap and drawBitmapPrepared, keyed by the Bitmap object.
	 * Redrawing the same Bitmap reuses its texture instead of uploading it again.
	 */
	private static Map<Bitmap,Texture> bitmapTextures = new HashMap<Bitmap,Texture>();

	/**
	 * Offscreen framebuffers created by createRenderTarget. beginRenderTarget, clearRenderTarget
	 * and captureRenderTarget dereference the entry without a null check, so the id must exist.
	 */
	public static Map<Integer, SceneRenderer> renderTargets = new HashMap<Integer, SceneRenderer>();

	/**
	 * Captured textures from createBlankTexture, stored under id + 2016. drawSpriteTinted adds the
	 * same 2016 to its id before looking here.
	 */
	public static Map<Integer,Texture> offsetTextures = new HashMap<Integer,Texture>();
	/**
	 * Textures from loadStreamTexture. drawSpriteTransformed falls back to this map when textures
	 * lacks the id, and drawSpriteTinted falls back to it with the offset key.
	 */
	public static Map<Integer,Texture> spriteTextures = new HashMap<Integer,Texture>();
	
	/**
	 * Draws every sprite and bitmap quad. It is created by initialize, so draw calls made before
	 * that throw.
	 */
	private static SceneRenderer mainRenderer = null;
	/**
	 * Used only by the polyline methods to emit stroked segments.
	 */
	private static SceneRenderer secondaryRenderer = null;
	/**
	 * Batching renderers made by createLayer. Lookups of unknown ids are skipped silently.
	 */
	public static Map<Integer, SceneRenderer> renderLayers = new HashMap<Integer, SceneRenderer>();
	/**
	 * GL surface size in pixels from initialize. restoreScreen and endOffscreen restore it as the
	 * viewport.
	 */
	private static int viewWidth = 0;
	private static int viewHeight = 0;
	/**
	 * Screen size used as the divisor in the screenToDesign conversions, set by setOrientation.
	 * While it is 0, those conversions return NaN or infinity.
	 */
	public static float screenWidth = 0f;
	public static float screenHeight = 0f;
	private static Bitmap tempBitmap = null;
	/**
	 * Logical coordinate space, 320 by 480 or 480 by 320 depending on orientation. It stays 0
	 * until setOrientation runs.
	 */
	private static float designWidth = 0;
	private static float designHeight = 0;

	private static HashMap<String,AtlasFrame> currentAtlas;
	/**
	 * Frame maps per atlas id, filled by loadAtlas. The atlas draw methods require the id to be
	 * present.
	 */
	private static HashMap<Integer,HashMap<String,AtlasFrame>> atlases = new HashMap<Integer,HashMap<String,AtlasFrame>>();

	static {
		// allocations whose results are never stored
		new ArrayList<String>();
		new RectF(0f, 0f, 320f, 480f);
	}

	/**
	 * Registers the framebuffer only when createFramebuffer succeeds and returns false otherwise.
	 * An existing entry for the same id is replaced.
	 */
	public static boolean createRenderTarget(int id, int width, int height, boolean filtered){
		boolean result = false;
		SceneRenderer rt = new SceneRenderer();
		if(rt.createFramebuffer(width, height, filtered)){
			renderTargets.put(id, rt);
			result = true;
		}
		return result;
	}

	/**
	 * Skips ids already in spriteTextures. try-with-resources closes the asset stream once the
	 * block ends, and any IOException raised in the block is printed rather than propagated.
	 */
	public static void loadStreamTexture(int id, String path, boolean filtered) {
		if (!spriteTextures.containsKey(id)) {
			SceneRenderer secondaryRenderer = new SceneRenderer(false);
			try (InputStream stream = openAsset(path)) {
				Texture tex = new Texture(secondaryRenderer, stream, filtered);
				spriteTextures.put(id, tex);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes the asset at its native pixel size (inScaled false, no density) as ARGB_8888,
	 * uploads it through a throwaway SceneRenderer and registers it under id. Ids already present
	 * are left untouched, so reloading requires deleteTexture first.
	 */
	static public void loadAssetTexture(int id, String resource, boolean filtered) {		
		if (!textures.containsKey(id)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			InputStream assetStream = openAsset(resource);
			tempBitmap = BitmapFactory.decodeStream(assetStream, null, options);
			if (assetStream != null) {
				try {
					assetStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Rescaling to the same width and height yields a bitmap of identical size. tempBitmap
			// is a shared static, so the reference from the previous load is overwritten here.
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
			System.out.println("===Texture w = " + tempBitmap.getWidth() + " h = " + tempBitmap.getHeight() + " id = " + id + " name = " + resource);
			SceneRenderer renderResources = new SceneRenderer(false);
			Texture tex = new Texture(renderResources, tempBitmap, filtered);
			textures.put(id, tex);
			// Zeroing width and height makes the UV inset in cases 8 and 10 of
			// drawSpriteTransformed and drawSpriteTinted zero for this texture, so the caller's UV
			// rectangle is used as given.
			tex.width = 0;
			tex.height = 0;
		}
	}
	
	/**
	 * Parses the frame list named by atlasPosition, registers it under id, then loads the sheet
	 * image under the same id, unfiltered. If id already has a texture, only the frame map is
	 * replaced.
	 */
	public static void loadAtlas(int id, String resource, String atlasPosition){
		currentAtlas = AtlasLoader.loadAtlas(appContext, atlasPosition);
		atlases.put(id, currentAtlas);
		loadAssetTexture(id, resource,false);
	}
	
	/**
	 * Same decode path as loadAssetTexture, but from an Android resource: id serves both as the
	 * resource id and as the texture key, and the texture is always unfiltered.
	 */
	public static void loadResourceTexture(int id, float width, float height) {
		if (!textures.containsKey(id)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			tempBitmap = BitmapFactory.decodeResource(appContext.getResources(), id, options);
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
			SceneRenderer renderResources = new SceneRenderer(false);
			Texture tex = new Texture(renderResources, tempBitmap, false);
			textures.put(id, tex);
			tex.width = 0;
			tex.height = 0;
		}
	}
	
	/**
	 * Same as loadResourceTexture, except that it passes an extra true flag to the Texture
	 * constructor.
	 */
	public static void loadTiledResourceTexture(int id, float width, float height, boolean tiled) {
		if (!textures.containsKey(id)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			tempBitmap = BitmapFactory.decodeResource(appContext.getResources(), id, options);
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
			SceneRenderer renderer = new SceneRenderer(false);
			Texture tile = new Texture(renderer, tempBitmap, false, true);
			textures.put(id, tile);	
			tile.width = 0;
			tile.height = 0;
		}
	}
	
	/**
	 * Reads a w by h region at x, y from render target rtId, turns it into a texture and stores it
	 * in offsetTextures under id + 2016, where drawSpriteTinted finds it. w and h are truncated to
	 * int.
	 */
	public static void createBlankTexture(int id, int rtId, int x, int y, float w, float h) {
		if (!offsetTextures.containsKey(id)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = SpriteRenderer.captureRenderTarget(rtId, x, y, (int)w, (int)h);
			tempBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
			SceneRenderer renderer = new SceneRenderer(false);
			Texture tex = new Texture(renderer, tempBitmap, false);
			offsetTextures.put(id + 2016, tex);
			tex.width = 0;
			tex.height = 0;
		}
	}
	
	/**
	 * Shifts the origin by the anchor fraction of the size, then draws the cached or newly created
	 * texture for this Bitmap. Example: x 200, w 100 and anchorX 0.5 give a left edge of 150.
	 */
	public static void drawBitmap(Bitmap bitmap, float x, float y, float w, float h, float anchorX, float anchorY) {
		Texture tex = null;
		x -= w * anchorX;
		y -= h * anchorY;
		if (!bitmapTextures.containsKey(bitmap)) {
			SceneRenderer secondaryRenderer = new SceneRenderer(false);
			tex = new Texture(secondaryRenderer, bitmap, false);
			bitmapTextures.put(bitmap, tex);
			mainRenderer.drawRect(tex.textureId, x, y, w, h);
		} else {	
			tex = bitmapTextures.get(bitmap);
			mainRenderer.drawRect(tex.textureId, x, y, w, h);
		}
	}
	
	/**
	 * Gives the same result as drawBitmap, but with a single draw call after the cache lookup.
	 */
	public static void drawBitmapPrepared(Bitmap bitmap, float x, float y, float w, float h, float anchorX, float anchorY) {
		Texture tex = null;
		x -= w * anchorX;
		y -= h * anchorY;
		if (!bitmapTextures.containsKey(bitmap)) {
			SceneRenderer secondaryRenderer = new SceneRenderer(false);
			tex = new Texture(secondaryRenderer, bitmap, false);
			bitmapTextures.put(bitmap, tex);
		} else {
			tex = bitmapTextures.get(bitmap);
		}
		mainRenderer.drawRect(tex.textureId, x, y, w, h);
	}
	
	/**
	 * Restores the matrix saved by beginDrawing, so the two calls must be balanced.
	 */
	public static void endDrawing() {
		SceneRenderer.restoreMatrix();
	}
	
	/**
	 * Saves the current matrix. Each call needs a matching endDrawing to restore it.
	 */
	public static void beginDrawing() {
		SceneRenderer.saveMatrix();
	}
	
	/**
	 * Returns null when the asset cannot be opened, after printing the stack trace, so callers
	 * receive no exception.
	 */
	public static InputStream openAsset(String path) {
		AssetManager am = appContext.getAssets();
		InputStream stream = null;
		try {
			stream = am.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
	}
	
	/**
	 * Frees the GL texture name held in idHolder and drops the entry. Only textures is searched,
	 * so ids in spriteTextures, offsetTextures or the bitmap cache are unaffected, and unknown ids
	 * do nothing.
	 */
	public static void deleteTexture(int textureId) {
		if (textures.containsKey(textureId)) {
			int[] i = textures.get(textureId).idHolder;
			GLES20.glDeleteTextures(1, i, 0);
			textures.remove(textureId);
		}
	}
	
	/**
	 * Maps pixels to design units. Example: a design width of 480 on a 960 pixel screen maps 100
	 * to 50.
	 */
	public static float screenToDesignX(float value) {
		return value * designWidth / screenWidth;
	}
	
	public static float screenToDesignY(float value) {
		return value * designHeight / screenHeight;
	}
	
	/**
	 * Inverse of screenToDesignX, rounded to the nearest pixel for integer GL calls such as
	 * glScissor. On the same screen, 50 design units give 100.
	 */
	public static int designToScreenXInt(float value) {
		return(int)(Math.round(value / designWidth * screenWidth));
	}

	public static float designToScreenX(float value) {
		return value / designWidth * screenWidth;
	}
	
	public static int designToScreenYInt(float value) {
		return(int)(Math.round(value / designHeight * screenHeight));
	}

	/**
	 * Returns SceneRenderer's matrix array itself, so writes by the caller change the shared
	 * matrix.
	 */
	public static float[] getProjectionMatrix(){
		return SceneRenderer.mvpMatrix;
	}
	
	public static void setOffset(float x, float y) {
		SceneRenderer.setOrthoViewSaved(x, y);
	}
	
	/**
	 * Orientation 0 selects a 320 by 480 design space and 1 selects 480 by 320; other values keep
	 * the previous design size. The screen size is truncated to whole pixels before being stored
	 * as a float.
	 */
	public static void setOrientation(float width, float height, float orientation) {
		if (orientation == 0) {
			designWidth = 320;
			designHeight = 480;
		}
		if (orientation == 1) {
			designWidth = 480;
			designHeight = 320;
		}
		screenWidth = (int)width;
		screenHeight = (int)height;
	}
	
	/**
	 * Must run before any loading or drawing. It sets appContext, creates mainRenderer and
	 * secondaryRenderer, creates render target 86 at the view size and initialises the text, quad
	 * and math helpers.
	 */
	public static void initialize(Context context, GLSurfaceView view, int width, int height) {
		appContext = context;
		SceneRenderer.loadShaders();
		viewWidth = width;
		viewHeight = height;
		mainRenderer = new SceneRenderer();
		secondaryRenderer = new SceneRenderer(1235);
		// pixelRatio compares the view diagonal with that of a 320 by 480 reference. Example: a
		// 960 by 640 view has a diagonal of about 1153.8 against about 576.9, giving 2.
		referenceDiagonal = (float)Math.sqrt(320 * 320 + 480 * 480);
        float currentDiagonal = (float) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
        pixelRatio = (1f / referenceDiagonal) * currentDiagonal;
		createRenderTarget(86, width, height, true);
		TextRenderer2.init();
		QuadRenderer.initRenderer(width, height);
		TextRenderer.initShaders();
		TextRenderer2.init();
		MathUtil.calibrate(width, height);
	}
	
	/**
	 * Redirects drawing into render target rtId. The viewport and orthographic projection use the
	 * given pixel size, blending switches to premultiplied mode and the target is cleared to a
	 * fixed color with zero alpha. Pair it with restoreScreen or endOffscreen to return to the
	 * screen.
	 */
	public static void beginRenderTarget(int rtId, int width, int height) {
		SceneRenderer target = renderTargets.get(rtId);
		GLES20.glViewport(0, 0, width, height);
		SceneRenderer.setOrthoView(width, height);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferIds[0]);
		enableBlend();
		GLES20.glClearColor(0.9137f, 0.9137f, 0.9137f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Binds rtId and clears it to transparent black with the projection in design units. The
	 * viewport is left as it was, and the target stays bound afterwards.
	 */
	public static void clearRenderTarget(int rtId) {
		SceneRenderer target = renderTargets.get(rtId);
		SceneRenderer.setOrthoView(designWidth, designHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferIds[0]);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Reads a width by height block at x, y from render target rtId into an RGB_565 Bitmap. The
	 * buffer holds four bytes per pixel in native order, so each int receives one pixel.
	 */
	public static Bitmap captureRenderTarget(int rtId, int x, int y, int width, int height) {
		SceneRenderer target = renderTargets.get(rtId);
		ByteBuffer bb = ByteBuffer.allocateDirect(width * height * 4);
		bb.order(ByteOrder.nativeOrder());
		target.readPixels(bb, x, y, width, height);
		int[] pixelArray = new int[width * height];
		bb.asIntBuffer().get(pixelArray);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// rows are read bottom-up, so start at the last row with a negative stride
		int base = pixelArray.length - width;
		int offset = -width;
		int dx = 0;
		int dy = 0;
		b.setPixels(pixelArray, base, offset, dx, dy, width, height);
		short[] tmp = new short[width * height];
		ShortBuffer sbBuffer = ShortBuffer.wrap(tmp);
		b.copyPixelsToBuffer(sbBuffer);
		// swap the red and blue channels of each RGB565 pixel
		for (int i = 0; i < tmp.length; ++i) {
			short v = tmp[i];
			// Each 5-bit field moves to the other end while the 6-bit middle field stays; for
			// example, 0x001F becomes 0xF800. Masking with 0xf800 before the shift keeps the
			// result within five bits even though the short is sign-extended.
			tmp[i] = (short)(((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
		}
		// rewind resets the position that copyPixelsToBuffer advanced, so copyPixelsFromBuffer
		// reads from the first pixel again.
		sbBuffer.rewind();
		b.copyPixelsFromBuffer(sbBuffer);
		return b;
	}

	/**
	 * Adds a polygon with the given alpha to the batch of layer layerId. Unknown layers are
	 * ignored.
	 */
	public static void drawLayer(int layerId, Polygon textureShader, float alpha) {
		final SceneRenderer oLayer=SpriteRenderer.renderLayers.get(layerId);
        if(oLayer!=null){
			oLayer.addTriangle(textureShader,alpha);
        }
	}
	
	/**
	 * Creates a batching renderer, registers it (replacing any layer with the same id) and starts
	 * a batch bound to render target rtId at the given size.
	 */
	public static void createLayer(int layerId, int rtId,float width, float height){
		final SceneRenderer oLayer=new SceneRenderer();
		SpriteRenderer.renderLayers.put(layerId, oLayer);
		oLayer.beginBatch(rtId,width,height);
	}
		
	/**
	 * Removes every captured texture, so drawSpriteTinted draws nothing for those ids until
	 * createBlankTexture runs again.
	 */
	public static void clearOffsetTextures() {
		offsetTextures.clear();
	}
	
	/**
	 * Sets straight alpha blending. It only changes the blend function and relies on GL_BLEND
	 * already being enabled, for example by enableBlend.
	 */
	public static void enableAlphaBlend() {
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public static void disableScissor() {
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}
	
	/**
	 * Draws render target id as a textured quad, using the param layouts of drawSpriteTransformed
	 * except that length 7 calls drawFramebufferFaded with params[4]. UV spans are end minus
	 * start, so 0.25, 0, 0.75, 1 samples the middle half of the width. Unknown ids and other
	 * lengths draw nothing, and anchored layouts modify params in place.
	 */
	public static void drawTargetQuad(int id, float... params) {
		int paramSize = params.length;
		SceneRenderer rt = renderTargets.get(id);
		switch(paramSize) {
			case 4:
				if (rt != null) {
					rt.drawFramebufferQuad(params[0], params[1], params[2], params[3], 0, 0, 1, 1);
				}
			break;
		case 5:
				if (rt != null) {
					rt.drawFramebufferAlpha(params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
				}
			break;
		case 6:
			if (rt != null) {
				// Anchor shift example: x 100, w 40 and anchor 0.5 move x to 80 before drawing.
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * params[3];
				rt.drawFramebufferQuad(params[0], params[1], params[2], params[3], 0, 0, 1, 1);
			}
			break;
		case 7:
			if (rt != null) {
				params[0] -= params[5] * params[2];
				params[1] -= params[6] * params[3];
				rt.drawFramebufferFaded(params[0], params[1], params[2], params[3], params[4]);
			}
			break;
		case 8:
			if (rt != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				rt.drawFramebufferQuad(params[0], params[1], params[2], params[3], params[4], params[5], flippedWidth, flippedHeight);
			}
			break;
		case 9:
			if (rt != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				rt.drawFramebufferAlpha(params[0], params[1], params[2], params[3], params[4], params[5], flippedWidth, flippedHeight, params[8]);
			}
			break;
		case 10:
			if (rt != null) {
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * params[3];
				float newWidth = params[6] - params[4];
				float newHeight = params[7] - params[5];
				rt.drawFramebufferQuad(params[0], params[1], params[2], params[3], params[4], params[5], newWidth, newHeight);
			}
			break;
		case 11:
			if (rt != null) {
				params[0] -= params[9] * params[2];
				params[1] -= params[10] * params[3];
				float newWidth = params[6] - params[4];
				float newHeight = params[7] - params[5];
				rt.drawFramebufferAlpha(params[0], params[1], params[2], params[3], params[4], params[5], newWidth, newHeight, params[8]);
			}
			break;
		}
	}
	
	/**
	 * Scroll offsets handed to SceneRenderer at the start of each polyline; X goes to scrollV and
	 * Y goes to scrollU.
	 */
	public static float clipOffsetX = 0f;
	public static float clipOffsetY = 0f;
	/**
	 * Strokes each of the points.length - 1 segments with the brush texture through
	 * secondaryRenderer. SceneRenderer's shared fill count and path points are reset first, so
	 * state from the previous call is not carried over. Fewer than two points, a negative brush
	 * texture id or an unloaded texture draw nothing.
	 */
	public static void drawPolyline(PointF[] points, Brush brush, float lineWidth) {
		SceneRenderer.bufferFill = 0;
		SceneRenderer.scrollV = clipOffsetX;
		SceneRenderer.scrollU = clipOffsetY;
		SceneRenderer.pathPoints.clear();
		for (int p = 0; p < points.length - 1; ++p) {
			if(brush.textureId() >= 0){
				Texture tex = textures.get(brush.textureId());
				if (tex != null) {
					secondaryRenderer.drawWave(tex.textureId, points[p].x, points[p].y, points[p + 1].x, points[p + 1].y, brush.width(), points.length - 1, lineWidth);
				}
			}
		}
	}
	
	/**
	 * Draws the same segments as drawPolyline, adding drawLineEndB before the first segment and
	 * drawLineEndA after the last, both given offsetA and offsetB. With exactly two points, the
	 * single segment gets both caps.
	 */
	public static void drawPolylineWithCaps(PointF[] points, Brush brush, float lineWidth, float offsetA, float offsetB) {
		SceneRenderer.bufferFill = 0;
		SceneRenderer.scrollV = clipOffsetX;
		SceneRenderer.scrollU = clipOffsetY;
		SceneRenderer.pathPoints.clear();
		for (int p = 0; p < points.length - 1; ++p) {
			if(brush.textureId() >= 0){
				Texture tex = textures.get(brush.textureId());
				if (tex != null) {
					if (p == 0) {						
						secondaryRenderer.drawLineEndB(tex.textureId, points[p].x, points[p].y, points[p + 1].x, points[p + 1].y, brush.width(), points.length - 1, lineWidth, offsetA, offsetB);
					}
					secondaryRenderer.drawWave(tex.textureId, points[p].x, points[p].y, points[p + 1].x, points[p + 1].y, brush.width(), points.length - 1, lineWidth);
					if (p == points.length - 2) {
						secondaryRenderer.drawLineEndA(tex.textureId, points[p].x, points[p].y, points[p + 1].x, points[p + 1].y, brush.width(), points.length - 1, lineWidth, offsetA, offsetB);
					}
				}
			}
		}
	}
	
	/**
	 * Looks up frame index in atlas id and converts its pixel rectangle into UVs by dividing by
	 * the sheet size. It shifts the position by the frame's trim offset scaled to the requested
	 * size, then forwards to drawSprite. The atlas and the frame must exist, otherwise a
	 * NullPointerException is thrown.
	 */
	public static void drawAtlasSprite(int id, String index,float... params){
		HashMap<String,AtlasFrame> thisAtlas=atlases.get(id);
		currentAtlas=thisAtlas;
		AtlasFrame element=thisAtlas.get(index);
		float x=params[0];
		float y=params[1];
		float w=params[2];
		float h=params[3];

		if(!element.rotated){
			// Example: offsetX 8 on a 64 pixel source drawn 128 wide shifts x by 16. A frame at x
			// 64 with width 32 on a 256 pixel sheet covers u 0.25 to 0.375.
			float ratiox=element.offsetX/element.sourceWidth;
			float ratioy=element.offsetY/element.sourceHeight;
			// Adding four UV values turns lengths 4 to 7 into drawSpriteTransformed lengths 8 to
			// 11. So 5 adds alpha, 6 adds an anchor and 7 adds alpha and then an anchor.
			switch(params.length){
				case 4:	
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight);
					break;
				case 5:
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4]);
					break;
				case 6:
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4],params[5]);
					break;
				case 7:
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4],params[5],params[6]);
					break;
				case 8:
					// params[4] to params[7] select a sub-rectangle as fractions of the frame; for
					// example, 0, 0, 0.5, 1 keeps the left half.
					float xa=(element.x+element.width*params[4])/element.textureWidth;
					float xb=(element.x+element.width*params[6])/element.textureWidth;
					float ya=(element.y+element.height*params[5])/element.textureHeight;
					float yb=(element.y+element.height*params[7])/element.textureHeight;
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,xa,ya,xb,yb);
					break;
				case 10:
					float xa3=(element.x+element.width*params[4])/element.textureWidth;
					float xb3=(element.x+element.width*params[6])/element.textureWidth;
					float ya3=(element.y+element.height*params[5])/element.textureHeight;
					float yb3=(element.y+element.height*params[7])/element.textureHeight;
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,xa3,ya3,xb3,yb3,	params[8],params[9]);  
					break;
				case 11:
					float xa2=(element.x+element.width*params[4])/element.textureWidth;
					float xb2=(element.x+element.width*params[6])/element.textureWidth;
					float ya2=(element.y+element.height*params[5])/element.textureHeight;
					float yb2=(element.y+element.height*params[7])/element.textureHeight;
					drawSprite(id,x+ratiox*w,y+ratioy*h,w*1f,h*1f,xa2,ya2,xb2,yb2,params[8],params[9],	params[10]);  
					break;
			}
		}else{	
			// For rotated frames the matrix is rotated 270 degrees about the target's centre.
			// Width and height trade places in both the quad and the UV extents, and only lengths
			// 4 to 7 are drawn.
			SceneRenderer.saveMatrix();
			SceneRenderer.rotateAroundPoint(x+w/2f,y+h/2f,0f,270f, 0f,0f,1f);
			float ratiox=element.offsetX/element.sourceWidth;
			float ratioy=element.offsetY/element.sourceHeight;
			switch(params.length){
				case 4:	drawSprite(id,x+ratioy*h,y+ratiox*w,h*1f,w*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.height)/element.textureWidth,(element.y+element.width)/element.textureHeight);
					break;
				case 5: drawSprite(id,x+ratioy*h,y+ratiox*w,h*1f,w*1f,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.height)/element.textureWidth,(element.y+element.width)/element.textureHeight,	params[4]);
					break;
				case 6:	float ratiox2=element.offsetX/element.sourceWidth;
							float ratioy2=element.offsetY/element.sourceHeight;
							drawSprite(id,x+ratioy2*h,y+ratiox2*w,h*1f,w*1f,element.x/element.textureWidth,element.y/element.textureHeight,
																															 (element.x+element.height)/element.textureWidth,
																															 (element.y+element.width)/element.textureHeight,
																															 	params[4],params[5]);
					break;
				case 7: drawSprite(id,x+ratioy*h,y+ratiox*w,h*1f,w*1f,element.x/element.textureWidth,element.y/element.textureHeight,
								(element.x+element.height)/element.textureWidth,
								(element.y+element.width)/element.textureHeight,params[4],params[5],params[6]);
					break;
			}
			// Restores the matrix saved above, so the rotation does not carry over into later
			// draws.
			SceneRenderer.restoreMatrix();
		}
	}
	
	/**
	 * Draws without converting the size. Anchored layouts still change the caller's array in
	 * place.
	 */
	public static void drawSprite(int id, float... params) {
		drawSpriteTransformed(id, false, params);
	}

	/**
	 * Layouts by length: 4 = x,y,w,h; 5 adds alpha; 6 adds anchor x,y; 7 = alpha then anchor; 8 =
	 * x,y,w,h,u0,v0,u1,v1; 9 = uv then alpha; 10 = uv then anchor; 11 = uv,
	 * alpha, anchor. Any other length draws nothing. params is changed in place and returned, so a
	 * caller's array is modified.
	 */
	public static float[] drawSpriteTransformed(int id, boolean converted, float... params) {
		int paramSize = params.length;
		Texture tex = null;
		if (textures.containsKey(id)) {
			tex = textures.get(id);
		} else if (spriteTextures.containsKey(id)) {
			tex = spriteTextures.get(id);
		}
		// With converted set, width and height are treated as screen-relative values: they are
		// scaled by pixelRatio and then mapped to design units before the anchor step uses them.
		if (converted) {
			params[2] = screenToDesignX(pixelRatio * params[2]);
			params[3] = screenToDesignY(pixelRatio * params[3]);
		}
		switch(paramSize) {
		case 4:
				if (tex != null) {
					// Filtered textures always go through drawMaskedImage, with alpha 1 when the
					// layout carries none.
					if (tex.filtered) {
						mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, 1f);
					} else {
						mainRenderer.drawRect(tex.textureId, params[0], params[1], params[2], params[3]);
					}
				}
			break;
		case 5:
				if (tex != null) {
					if (tex.filtered) {
						mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
					} else {
						mainRenderer.drawQuadAlpha(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
					}
				}
			break;
		case 6:
			if (tex != null) {
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * params[3];
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, 1f);
				} else {
					mainRenderer.drawQuad(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1);
				}
			}
			break;
		case 7:
			if (tex != null) {
				params[0] -= params[5] * params[2];
				params[1] -= params[6] * params[3];
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
				} else {
					mainRenderer.drawQuadAlpha(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
				}
			}
			break;
		case 8:
			if (tex != null) {
				// The UV span is reduced by tex.width at both ends, matching the start inset of
				// params[4] + tex.width in the unfiltered path. Example: u0 0.25, u1 0.75 and a
				// tex.width of 0 give a span of 0.5.
				float flippedWidth = (params[6] - tex.width) - (params[4] + tex.width);
				float flippedHeight = (params[7] - tex.height) - (params[5] + tex.height);
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], flippedWidth, flippedHeight, 1f);
				} else {
					mainRenderer.drawQuad(tex.textureId, params[0], params[1], params[2], params[3], params[4] + tex.width, params[5] + tex.height, flippedWidth, flippedHeight);
				}
			}
			break;
		case 9:
			if (tex != null) {
				// No inset here: the span is simply end minus start.
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], flippedWidth, flippedHeight, params[8]);
				} else {
					mainRenderer.drawQuadAlpha(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], flippedWidth, flippedHeight, params[8]);
				}
			}
			break;
		case 10:
			if (tex != null) {
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * params[3];
				float newWidth = params[6] - params[4];
				float newHeight = params[7] - params[5];
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], newWidth, newHeight, 1f);
				} else {
					// Unfiltered case 10 applies the tex.width inset to the start and subtracts it
					// once from the span.
					mainRenderer.drawQuad(tex.textureId, params[0], params[1], params[2], params[3], params[4] + tex.width, params[5] + tex.height, newWidth - tex.width, newHeight - tex.height);
				}
			}
			break;
		case 11:
			if (tex != null) {
				params[0] -= params[9] * params[2];
				params[1] -= params[10] * params[3];
				float newWidth = params[6] - params[4];
				float newHeight = params[7] - params[5];
				if (tex.filtered) {
					mainRenderer.drawMaskedImage(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], newWidth, newHeight, params[8]);
				} else {
					mainRenderer.drawQuadAlpha(tex.textureId, params[0], params[1], params[2], params[3], params[4], params[5], newWidth, newHeight, params[8]);
				}
			}
			break;
		}
		// Returning params lets callers read back the converted size and the anchored position.
		return params;
	}

	/**
	 * Draws the texture under id + 2016, looked up in offsetTextures and then in spriteTextures,
	 * using drawQuadFlipped with the tint value. Only lengths 4, 6, 8 and 10 are handled, which
	 * are drawSpriteTransformed's layouts without alpha.
	 */
	public static void drawSpriteTinted(int id, int tint, float... params) {
		int paramSize = params.length;
		int offsetId = id + 2016;
		Texture tex = null;
		if (offsetTextures.containsKey(offsetId)) {
			tex = offsetTextures.get(offsetId);
		} else if (spriteTextures.containsKey(offsetId)) {
			tex = spriteTextures.get(offsetId);
		}
		switch(paramSize) {
		case 4:
				if (tex != null) {
					mainRenderer.drawQuadFlipped(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, tint);
				}
			break;
		case 6:
			if (tex != null) {
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * params[3];
				mainRenderer.drawQuadFlipped(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1, tint);
			}
			break;
		case 8:
			if (tex != null) {
				float flippedWidth = (params[6] - tex.width) - (params[4] + tex.width);
				float flippedHeight = (params[7] - tex.height) - (params[5] + tex.height);
				mainRenderer.drawQuadFlipped(tex.textureId, params[0], params[1], params[2], params[3], params[4] + tex.width, params[5] + tex.height, flippedWidth, flippedHeight, tint);
			}
			break;
		case 10:
			if (tex != null) {
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * params[3];
				float newWidth = params[6] - params[4];
				float newHeight = params[7] - params[5];
				mainRenderer.drawQuadFlipped(tex.textureId, params[0], params[1], params[2], params[3], params[4] + tex.width, params[5] + tex.height, newWidth - tex.width, newHeight - tex.height, tint);
			}
			break;
		}
	}
	
	/**
	 * Works like drawAtlasSprite for lengths 4 to 7, but derives the height from params[3] and
	 * scales the quad by the trimmed sprite size over the source size.
	 */
	public static void drawAtlasSpriteScaled(int id, String index,float... params){
		HashMap<String,AtlasFrame> thisAtlas=atlases.get(id);
		currentAtlas=thisAtlas;
		AtlasFrame element=thisAtlas.get(index);
		float x=params[0];
		float y=params[1];
		float w=params[2];
		// Example: w 100 and params[3] 50 give h 200; a params[3] of 0 gives infinity.
		float h=w/params[3]*w;
		if(!element.rotated){
			float ratiox=element.offsetX/element.sourceWidth;
			float ratioy=element.offsetY/element.sourceHeight;
			// Example: a 48 pixel trimmed sprite from a 64 pixel source drawn 128 wide gets a quad
			// width of 96.
			float mult1=element.spriteWidth/element.sourceWidth;
			float mult2=element.spriteHeight/element.sourceHeight;
	
			switch(params.length){
				case 4:	
						drawSprite(id,x+ratiox*w,y+ratioy*h,w*mult1,h*mult2,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight);
					break;
				case 5:
						drawSprite(id,x+ratiox*w,y+ratioy*h,w*mult1,h*mult2,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4]);
					break;
				case 6:
						drawSprite(id,x+ratiox*w,y+ratioy*h,w*mult1,h*mult2,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4],params[5]);
					break;
				case 7:
						drawSprite(id,x+ratiox*w,y+ratioy*h,w*mult1,h*mult2,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.width)/element.textureWidth,(element.y+element.height)/element.textureHeight,	params[4],params[5],params[6]);
					break;
			}
		}else{	
	
			float ratiox=element.offsetX/element.sourceWidth;
			float ratioy=element.offsetY/element.sourceHeight;
			float mult1=element.spriteWidth/element.sourceWidth;
			float mult2=element.spriteHeight/element.sourceHeight;
			
			SceneRenderer.saveMatrix();
			// Same 270 degree rotation as drawAtlasSprite; mult2 and mult1 swap along with width
			// and height.
			SceneRenderer.rotateAroundPoint(x+w/2f,y+h/2f,0f,270f, 0f,0f,1f);
			switch(params.length){
				case 4:	drawSprite(id,x+ratioy*h,y+ratiox*w,h*mult2,w*mult1,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.height)/element.textureWidth,(element.y+element.width)/element.textureHeight);
					break;
				case 5: drawSprite(id,x+ratioy*h,y+ratiox*w,h*mult2,w*mult1,element.x/element.textureWidth,element.y/element.textureHeight,(element.x+element.height)/element.textureWidth,(element.y+element.width)/element.textureHeight,	params[4]);
					break;
				case 6:	
							drawSprite(id,x+ratioy*h,y+ratiox*w,h*mult2,w*mult1,element.x/element.textureWidth,element.y/element.textureHeight,
																															 (element.x+element.height)/element.textureWidth,
																															 (element.y+element.width)/element.textureHeight,
																															 	params[4],params[5]);
					break;
				case 7: drawSprite(id,x+ratioy*h,y+ratiox*w,h*mult2,w*mult1,element.x/element.textureWidth,element.y/element.textureHeight,
								(element.x+element.height)/element.textureWidth,
								(element.y+element.width)/element.textureHeight,params[4],params[5],params[6]);
					break;
			}
			SceneRenderer.restoreMatrix();
		}
	}

	/**
	 * Treats x, y as the centre and keeps the image's aspect ratio across the screen and design
	 * scales. The width stays params[2], while the height becomes
	 * screenToDesignY(designToScreenX(w) * h / w).
	 */
	public static void drawCenteredSprite(int id, float... params) {
		int paramSize = params.length;
		Texture tex = textures.get(id);
		float newWidth = designToScreenX(params[2]);
		// Example: a 480 by 320 design on a 960 by 640 screen with w 100 and h 50 gives newWidth
		// 200 and newHeight 50, so h is kept when both axes scale equally.
		float newHeight = screenToDesignY(newWidth * params[3] / params[2]);
		switch(paramSize) {
		case 4:
			if (tex != null) {
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, 0, 0, 1, 1);
			}
			break;
		case 5:
			if (tex != null) {
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, 0, 0, 1, 1, params[4]);
			}
			break;
		case 6:
			if (tex != null) {	
				// Anchored layouts shift by the anchor and then still subtract half the size, so
				// anchor 0.5 moves the quad's left edge one full width left of x.
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * newHeight;
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, 0, 0, 1, 1);
			}
			break;
		case 7:
			if (tex != null) {
				params[0] -= params[5] * params[2];
				params[1] -= params[6] * newHeight;
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, 0, 0, 1, 1, params[4]);
			}
			break;
		case 8:
			if (tex != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, params[4], params[5], flippedWidth, flippedHeight);
			}
			break;
		case 9:
			if (tex != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, params[4], params[5], flippedWidth, flippedHeight, params[8]);
			}
			break;
		case 10:
			if (tex != null) {
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * newHeight;
				float newWidth2 = params[6] - params[4];
				float newHeight2 = params[7] - params[5];
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, params[4], params[5], newWidth2, newHeight2);
			}
			break;
		case 11:
			if (tex != null) {
				params[0] -= params[9] * params[2];
				params[1] -= params[10] * newHeight;
				float newWidth2 = params[6] - params[4];
				float newHeight2 = params[7] - params[5];
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - newHeight / 2f, params[2], newHeight, params[4], params[5], newWidth2, newHeight2, params[8]);
			}
			break;
		}
	}

	/**
	 * Centred draw that first stores the aspect-corrected height in params[3], optionally converts
	 * the size as drawSpriteTransformed does, and returns params. Unlike the other layouts, length
	 * 6 draws at the anchored position without the half-size centring.
	 */
	public static float[] drawCenteredSpriteTransformed(int id, boolean converted, float... params) {
		int paramSize = params.length;
		Texture tex = textures.get(id);
		float newWidth = designToScreenX(params[2]);
		float newHeight = screenToDesignY(newWidth * params[3] / params[2]);
		params[3] = newHeight;
		if (converted) {
			params[2] = screenToDesignX(pixelRatio * params[2]);
			params[3] = screenToDesignY(pixelRatio * params[3]);
		}
		switch(paramSize) {
		case 4:
			if (tex != null) {
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], 0, 0, 1, 1);
			}
			break;
		case 5:
			if (tex != null) {
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], 0, 0, 1, 1, params[4]);
			}
			break;
		case 6:
			if (tex != null) {	
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * params[3];
				mainRenderer.drawQuad(tex.textureId, params[0], params[1], params[2], params[3], 0, 0, 1, 1);
			}
			break;
		case 7:
			if (tex != null) {
				params[0] -= params[5] * params[2];
				params[1] -= params[6] * params[3];
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], 0, 0, 1, 1, params[4]);
			}
			break;
		case 8:
			if (tex != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], params[4], params[5], flippedWidth, flippedHeight);
			}
			break;
		case 9:
			if (tex != null) {
				float flippedWidth = params[6] - params[4];
				float flippedHeight = params[7] - params[5];
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], params[4], params[5], flippedWidth, flippedHeight, params[8]);
			}
			break;
		case 10:
			if (tex != null) {
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * params[3];
				float newWidth2 = params[6] - params[4];
				float newHeight2 = params[7] - params[5];
				mainRenderer.drawQuad(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], params[4], params[5], newWidth2, newHeight2);
			}
			break;
		case 11:
			if (tex != null) {
				params[0] -= params[9] * params[2];
				params[1] -= params[10] * params[3];
				float newWidth2 = params[6] - params[4];
				float newHeight2 = params[7] - params[5];
				mainRenderer.drawQuadAlpha(tex.textureId, params[0] - params[2] / 2f, params[1] - params[3] / 2f, params[2], params[3], params[4], params[5], newWidth2, newHeight2, params[8]);
			}
			break;
		}
		return params;
	}
	
	/**
	 * Draws the batch of layer layerId with the texture registered under textureId and colorValue.
	 * Nothing happens if either is missing.
	 */
	public static void drawLayerTexture(int layerId, int textureId, float colorValue) {
		SceneRenderer layer = renderLayers.get(layerId);
		Texture tile = textures.get(textureId);
		if(layer != null && tile != null){
			layer.drawBatch(tile.textureId,colorValue);
		}
	}
	
	/**
	 * Enables premultiplied-alpha blending: the source color is added unscaled, so textures must
	 * already have their RGB multiplied by alpha.
	 */
	public static void enableBlend() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Clips drawing to a rectangle given in design units. glScissor counts y from the bottom, so y
	 * is flipped against a fixed height of 320; for example, y 20 and h 100 give a bottom edge of
	 * 200.
	 */
	public static void setClipRect(float x, float y, float w, float h) {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		GLES20.glScissor(designToScreenXInt(x), designToScreenYInt(320f - (y + h)), designToScreenXInt(w), designToScreenYInt(h));
	}

	/**
	 * Uploads the batched geometry of layer layerId. Unknown ids are ignored.
	 */
	public static void renderLayer(int layerId){
		SceneRenderer layer = renderLayers.get(layerId);
		if(layer != null){
			layer.uploadBuffers();
		}
	}
	
	/**
	 * Returns drawing to the default framebuffer at the full view size, with a 480 by 320
	 * projection and straight alpha blending.
	 */
	public static void restoreScreen() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		SceneRenderer.setOrthoViewSaved(480, 320);
		SpriteRenderer.enableAlphaBlend();
	}
	
	/**
	 * Does the same as restoreScreen, except that the projection follows the current design size
	 * and the blend function is left as it was.
	 */
	public static void endOffscreen() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		SceneRenderer.setOrthoViewSaved(designWidth, designHeight);
	}
	
	/**
	 * Ratio of the view diagonal to the 320 by 480 reference, set by initialize. The coordinate
	 * converters multiply by it.
	 */
	public static float pixelRatio = 0;
	public static float referenceDiagonal = 0;
	
	/**
	 * Converts one point with the same pixelRatio and design mapping applied to sizes when
	 * converted is set, and returns a new two-element array.
	 */
	public static float[] toNativeCoords(float x, float y) {
		return new float[] {screenToDesignX(pixelRatio * x), screenToDesignY(pixelRatio * y)}; 	
	}
	
	/**
	 * Applies the size conversion and anchor shift of drawSpriteTransformed to params in place
	 * without drawing, so the result can be reused. Example: pixelRatio 2, design width 480 and
	 * screen width 960 leave a width of 50 unchanged.
	 */
	public static float[] convertSpriteCoords(float... params) {
		int paramSize = params.length;
		params[2] = screenToDesignX(pixelRatio * params[2]);
		params[3] = screenToDesignY(pixelRatio * params[3]);
		switch(paramSize) {
			case 6:
				params[0] -= params[4] * params[2];
				params[1] -= params[5] * params[3];
				break;
			case 7:
				params[0] -= params[5] * params[2];
				params[1] -= params[6] * params[3];
				break;
			case 10:
				params[0] -= params[8] * params[2];
				params[1] -= params[9] * params[3];
				break;
			case 11:
				params[0] -= params[9] * params[2];
				params[1] -= params[10] * params[3];
				break;
			}
		return params;
	}
	
	public static void createRenderer() {
		new SceneRenderer();
	}
}
