/*
 * Draws textured quads, path strips and line caps with OpenGL ES 2.0, and creates the textures and
 * the one off-screen framebuffer they sample. loadShaders must run first on the GL thread: it
 * links every program into ShaderSources, keeps attribute and uniform locations in static fields
 * and enables the attribute arrays that most draw methods point at without enabling. Static
 * matrices shared by all instances hold the camera: setOrthoView or setOrthoViewSaved builds
 * mvpMatrix, translateModel, rotateModel and rotateAroundPoint post-multiply it, and saveMatrix
 * and restoreMatrix keep one copy. Each draw writes positions and texture coordinates into direct
 * float buffers, points the attributes at them and issues one four-vertex triangle strip, except
 * drawBatch, which draws the triangles gathered by beginBatch, addTriangle and uploadBuffers.
 * Which buffers exist depends on the constructor used and on createFramebuffer, so each draw
 * method works only after the call that allocates its buffers.
 */
package app.gl.sprite;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import ads.util.ShaderUtil;
import app.core.lib.gl.geometry.GlStateTracker;
import app.core.lib.gl.geometry.PathPoint;
import app.core.lib.gl.geometry.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class SceneRenderer
{
  /**
   * Two floats (x, y) per vertex and three vertices per addTriangle call; sized by beginBatch and
   * copied into positionBuf by uploadBuffers.
   */
  public float[] vertexPositions;
  /**
   * Texture coordinates parallel to vertexPositions, one (u, v) pair per vertex, derived by
   * addTriangle from the pixel size given to beginBatch.
   */
  public float[] vertexUvs;
  /**
   * These matrices are static, so every instance draws with the same camera and model transform.
   */
  public static float[] projectionMatrix = new float[16];
  public static float[] viewMatrix = new float[16];
  public static float[] mvpMatrix = new float[16];
  /**
   * Copy of the matrix built by setOrthoViewSaved, kept apart from mvpMatrix, which the translate
   * and rotate methods change in place.
   */
  public static float[] baseMvpMatrix = new float[16];
  /**
   * Twelve floats of strip positions and eight of texture coordinates, cleared and refilled by
   * each single-quad draw.
   */
  private FloatBuffer quadPosBuf;
  private FloatBuffer quadTexBuf;
  private FloatBuffer spriteUvBuf;
  private FloatBuffer maskUvBuf;
  /**
   * Reassigned by each allocation that uses it; only the float views taken from it (tempUvBuf,
   * tempPosBuf, positionBuf, uvBuf) are kept.
   */
  private ByteBuffer scratchBytes;
  private FloatBuffer positionBuf;
  private FloatBuffer uvBuf;
  /**
   * Unit texture square in strip order (0,0), (1,0), (0,1), (1,1); createFramebuffer copies it
   * into quadUvBuf.
   */
  private float[] unitUvs = { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };

  /**
   * Twelve zeros that size quadVertexBuf for one three-component strip quad before a framebuffer
   * draw fills it.
   */
  private float[] zeroQuad = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  private FloatBuffer quadVertexBuf;
  private FloatBuffer quadUvBuf;
  /**
   * Locations in maskProgramL, set once by loadShaders and not overwritten by any later block
   * there, so drawMaskedImage uses them directly.
   */
  private static int texCoordLLoc;
  private static int maskTexCoordLoc;
  private static int textureLLoc;
  private static int alphaLLoc;
  private static int positionLLoc;
  private static int mvpLLoc;
  /**
   * Locations of position and texCoord in ShaderSources.maskProgram; loadShaders enables these
   * arrays.
   */
  private static int positionLoc;
  private static int texCoordLoc;
  /**
   * The corner values are still their default 0 when quadVerts is built during class
   * initialization, so quadVerts starts as twelve zeros.
   */
  static float cornerAx;
  static float cornerBx;
  static float cornerAy;
  static float cornerBy;
  /**
   * Static and replaced by drawWave with each segment's quad, so instances share it; the default
   * constructor copies its current contents into quadPosBuf.
   */
  private static float[] quadVerts = { cornerAx, cornerAy, 0.0F, cornerBx, cornerAy, 0.0F, cornerAx, cornerBy, 0.0F, cornerBx, cornerBy, 0.0F };

  private static int plainVertexShader;
  private static int plainFragShader;
  private static float[] texCoordData = { 1.0F, 0.5F, 0.0F, 1.0F, 0.5F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F };
  private static FloatBuffer texCoordBuffer;
  /**
   * Floats of the current wave path stored in vertexData; drawWave only raises it, and it must be
   * 0 when the first segment of a path is passed.
   */
  public static int bufferFill = 0;
  static float[] rotateMatrix = new float[16];
  static float[] translateMatrix = new float[16];
  static float[] savedMatrix = new float[16];

  /**
   * The matrix mvpMatrix held before the last translateModel or rotateModel call; each of those
   * calls replaces it with a fresh clone.
   */
  static float[] previousMatrix = new float[16];
  /**
   * Static list that drawWave appends the vertices of each completed path to and measures the two
   * edge lengths from.
   */
  public static ArrayList<PathPoint> pathPoints = new ArrayList();
  /**
   * Pixel size from beginBatch; addTriangle divides by these, so neither may be 0.
   */
  float pixelWidth;
  float pixelHeight;
  /**
   * Corners of the last quad from buildLineQuad, without the lineWidth / offsetDivisor shift in y
   * that its returned array gets.
   */
  public float leftTopX;
  public float leftTopY;
  public float leftBottomX;
  public float leftBottomY;
  public float rightTopX;
  public float rightTopY;
  public float rightBottomX;
  public float rightBottomY;
  /**
   * Static scratch values written by distance and buildLineQuad; segmentLength holds whichever
   * length was computed last.
   */
  public static float segmentLength;
  public static float deltaX;
  public static float deltaY;
  public static float perpX;
  public static float perpY;
  public static float unitPerpX;
  public static float unitPerpY;
  public static float halfWidthX;
  public static float halfWidthY;
  /**
   * Full texture range 0 to 1, used for the unit coordinates in the constructors, drawRect and
   * drawFramebufferFaded.
   */
  static float uMin = 0.0F;
  static float uMax = 1.0F;
  static float vMin = 0.0F;
  static float vMax = 1.0F;
  /**
   * Running u offsets for the two edges of a wave strip; drawWave adds each quad's share, so the
   * texture continues from quad to quad and from path to path.
   */
  public static float scrollU;
  public static float scrollV;
  private static int vsImageShader;
  private static int vsSeaShader;
  private static int fsImageShader;
  private static int vsImageAltShader;
  private static int fsImageAltShader;
  private static int vsMaskShader;
  private static int fsMaskShader;
  private static int vsImageAlphaShader;
  private static int fsImageAlphaShader;
  private static int fsTintMaskShader;
  private static int fsTintGlowShader;
  private static int fsLightTintShader;
  private static int fsLightTintGlowShader;
  private static int fsBlurShader;
  private static int fsWaveShader;
  private static int vsTintShader;
  private static int fsTintShader;
  private static int fsSeaShader;
  /**
   * Attribute and uniform locations shared by the image programs; loadShaders leaves them holding
   * the last program's values, and useProgram refreshes the two uniform ones.
   */
  private static int positionAttrLoc;
  private static int texCoordAttrLoc;
  private static int colorLoc;
  private static int textureUniformLoc;
  private static int mvpUniformLoc;
  /**
   * Location of the per-vertex aMainSeaAlpha attribute in seaProgram; mainAlphaLoc holds
   * aMainAlpha in alphaProgram, which the alpha draw methods feed.
   */
  private static int seaAlphaLoc;
  private static int mainAlphaLoc;
  /**
   * Vertex store for one wave path: three floats per vertex, two vertices per segment plus two for
   * the last, so N segments use 6N + 6 floats.
   */
  private float[] vertexData;
  /**
   * In drawWave, the float count the store should reach after the current segment: 6 per segment,
   * set to the full fill after the last one.
   */
  public int segmentCount;
  private float[] spriteVerts;
  private float[] spriteCoords;
  /**
   * One texture name and one framebuffer name, set by createFramebuffer; the framebuffer draw
   * methods and readPixels use element 0.
   */
  public int[] textureIds;
  public int[] framebufferIds;
  /**
   * Four floats each, one alpha per strip vertex; alphaBuf is refilled by every alpha draw.
   */
  private FloatBuffer alphaZeroBuf;
  private FloatBuffer alphaBuf;
  private FloatBuffer tempUvBuf;
  /**
   * Allocated only by the int constructor; drawWave and the two line-end methods write into them.
   */
  private FloatBuffer tempPosBuf;
  private float[] tempVerts;
  /**
   * Quads in the current batch; drawBatch draws quadCount * 6 vertices.
   */
  int quadCount;
  /**
   * Next free float in vertexPositions and vertexUvs; addTriangle advances it by 6 and beginBatch
   * resets it.
   */
  int writeIndex;
  /**
   * Lengths of the two edges of the wave quad being drawn, set per quad by drawWave.
   */
  float lengthLeft;
  float lengthRight;
  /**
   * Refilled by the line-end methods with twelve references to one cap vertex array.
   */
  ArrayList<float[]> pendingQuads;

  /**
   * Allocates the direct buffers used by the single-quad draws: quadPosBuf, quadTexBuf, maskUvBuf,
   * alphaBuf and the static texCoordBuffer. They are direct and in native byte order because GL
   * reads vertex data from native memory.
   */
  public SceneRenderer()
  {
    // Unit texture square in strip order; all three constructors repeat these values.
    float[] uvs = new float[8];
    uvs[0] = uMin;
    uvs[1] = vMin;
    uvs[2] = uMax;
    uvs[3] = vMin;
    uvs[4] = uMin;
    uvs[5] = vMax;
    uvs[6] = uMax;
    uvs[7] = vMax;
    this.spriteVerts = uvs;
    // Twelve floats: the unit square followed by two more (uMax, vMax) pairs.
    this.spriteCoords = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax, uMax, vMax, uMax, vMax };

    this.textureIds = new int[1];
    this.framebufferIds = new int[1];

    // Room for a path of at most 1705 segments, since 6 * 1705 + 6 = 10236 of the 10240 floats.
    this.vertexData = new float[10240];
    this.segmentCount = 0;

    this.tempVerts = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax };
    this.quadCount = 0;
    this.writeIndex = 0;
    this.lengthLeft = 0.0F;
    this.lengthRight = 0.0F;

    new GlStateTracker();

    this.pendingQuads = new ArrayList();

    this.leftTopX = 0.0F;
    this.leftTopY = 0.0F;
    this.leftBottomX = 0.0F;
    this.leftBottomY = 0.0F;
    this.rightTopX = 0.0F;
    this.rightTopY = 0.0F;
    this.rightBottomX = 0.0F;
    this.rightBottomY = 0.0F;

    // Eight floats, one (u, v) per strip vertex.
    ByteBuffer texBytes = ByteBuffer.allocateDirect(this.spriteVerts.length * 4);
    texBytes.order(ByteOrder.nativeOrder());
    this.quadTexBuf = texBytes.asFloatBuffer();
    this.quadTexBuf.put(this.spriteVerts);
    this.quadTexBuf.position(0);

    // The byte count is doubled, so this buffer has room for 24 floats while 12 are written.
    ByteBuffer spriteUvBytes = ByteBuffer.allocateDirect(this.spriteCoords.length * 2 * 4);
    spriteUvBytes.order(ByteOrder.nativeOrder());
    this.spriteUvBuf = spriteUvBytes.asFloatBuffer();
    this.spriteUvBuf.put(this.spriteCoords);
    this.spriteUvBuf.position(0);

    ByteBuffer maskUvBytes = ByteBuffer.allocateDirect(this.spriteVerts.length * 4);
    maskUvBytes.order(ByteOrder.nativeOrder());
    this.maskUvBuf = maskUvBytes.asFloatBuffer();
    this.maskUvBuf.put(this.spriteVerts);
    this.maskUvBuf.position(0);

    // texCoordBuffer is static, so each construction refills the one shared buffer.
    ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoordData.length * 4);
    texCoordBytes.order(ByteOrder.nativeOrder());
    texCoordBuffer = texCoordBytes.asFloatBuffer();
    texCoordBuffer.put(texCoordData);
    texCoordBuffer.position(0);

    // Twelve floats, the four three-component vertices each quad draw writes.
    ByteBuffer positionBytes = ByteBuffer.allocateDirect(quadVerts.length * 4);
    positionBytes.order(ByteOrder.nativeOrder());
    this.quadPosBuf = positionBytes.asFloatBuffer();
    this.quadPosBuf.put(quadVerts);
    this.quadPosBuf.position(0);

    // Sixteen bytes are four floats. clearVecA is static and set during class initialization, so
    // it is ready here although declared at the end of the class.
    ByteBuffer alphaZeroBytes = ByteBuffer.allocateDirect(16);
    alphaZeroBytes.order(ByteOrder.nativeOrder());
    this.alphaZeroBuf = alphaZeroBytes.asFloatBuffer();
    this.alphaZeroBuf.put(clearVecA);
    this.alphaZeroBuf.position(0);
    this.alphaZeroBuf = alphaZeroBytes.asFloatBuffer();
    this.alphaZeroBuf.put(clearVecA);
    this.alphaZeroBuf.position(0);

    // alphaBuf holds exactly four values, one per vertex of the strip drawn by drawQuadAlpha,
    // drawFramebufferAlpha and drawFramebufferFaded.
    ByteBuffer alphaBytes = ByteBuffer.allocateDirect(16);
    alphaBytes.order(ByteOrder.nativeOrder());
    this.alphaBuf = alphaBytes.asFloatBuffer();
    this.alphaBuf.put(clearVecB);
    this.alphaBuf.position(0);

    ByteBuffer.allocateDirect(614400).order(ByteOrder.nativeOrder());
  }

  /**
   * Sets the same initial state as the default constructor but allocates only tempUvBuf and
   * tempPosBuf, the buffers drawWave, drawLineEndA and drawLineEndB fill.
   */
  public SceneRenderer(int mode)
  {
    float[] uvs = new float[8];
    uvs[0] = uMin;
    uvs[1] = vMin;
    uvs[2] = uMax;
    uvs[3] = vMin;
    uvs[4] = uMin;
    uvs[5] = vMax;
    uvs[6] = uMax;
    uvs[7] = vMax;
    this.spriteVerts = uvs;
    this.spriteCoords = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax, uMax, vMax, uMax, vMax };

    this.textureIds = new int[1];
    this.framebufferIds = new int[1];

    this.vertexData = new float[10240];
    this.segmentCount = 0;

    this.tempVerts = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax };
    this.quadCount = 0;
    this.writeIndex = 0;
    this.lengthLeft = 0.0F;
    this.lengthRight = 0.0F;

    new GlStateTracker();

    this.pendingQuads = new ArrayList();

    this.leftTopX = 0.0F;
    this.leftTopY = 0.0F;
    this.leftBottomX = 0.0F;
    this.leftBottomY = 0.0F;
    this.rightTopX = 0.0F;
    this.rightTopY = 0.0F;
    this.rightBottomX = 0.0F;
    this.rightBottomY = 0.0F;

    // tempUvBuf holds one strip's eight texture coordinates.
    this.scratchBytes = ByteBuffer.allocateDirect(this.tempVerts.length * 4);
    this.scratchBytes.order(ByteOrder.nativeOrder());
    this.tempUvBuf = this.scratchBytes.asFloatBuffer();
    this.tempUvBuf.put(this.tempVerts);
    this.tempUvBuf.position(0);

    // tempPosBuf gets the full 10240-float capacity of vertexData, while each strip written into
    // it later uses 12.
    this.scratchBytes = ByteBuffer.allocateDirect(this.vertexData.length * 4);
    this.scratchBytes.order(ByteOrder.nativeOrder());
    this.tempPosBuf = this.scratchBytes.asFloatBuffer();
    this.tempPosBuf.put(this.vertexData);
    this.tempPosBuf.position(0);
  }

  /**
   * Sets the shared initial state without allocating any draw buffer; with this instance, only
   * draws whose buffers come from beginBatch with uploadBuffers or from createFramebuffer have
   * them.
   */
  public SceneRenderer(boolean flag)
  {
    float[] uvs = new float[8];
    uvs[0] = uMin;
    uvs[1] = vMin;
    uvs[2] = uMax;
    uvs[3] = vMin;
    uvs[4] = uMin;
    uvs[5] = vMax;
    uvs[6] = uMax;
    uvs[7] = vMax;
    this.spriteVerts = uvs;
    this.spriteCoords = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax, uMax, vMax, uMax, vMax };

    this.textureIds = new int[1];
    this.framebufferIds = new int[1];

    this.vertexData = new float[10240];
    this.segmentCount = 0;

    this.tempVerts = new float[] { uMin, vMin, uMax, vMin, uMin, vMax, uMax, vMax };
    this.quadCount = 0;
    this.writeIndex = 0;
    this.lengthLeft = 0.0F;
    this.lengthRight = 0.0F;

    new GlStateTracker();

    this.pendingQuads = new ArrayList();

    this.leftTopX = 0.0F;
    this.leftTopY = 0.0F;
    this.leftBottomX = 0.0F;
    this.leftBottomY = 0.0F;
    this.rightTopX = 0.0F;
    this.rightTopY = 0.0F;
    this.rightBottomX = 0.0F;
    this.rightBottomY = 0.0F;
  }

  /**
   * Builds mvpMatrix for a width by height view with y = 0 at the bottom. The view matrix only
   * shifts z by -0.9, which keeps z = 0 vertices between the near (2) and far (-2) bounds.
   * baseMvpMatrix is left as it was.
   */
  public static void setOrthoView(float width, float height)
  {
    Matrix.orthoM(projectionMatrix, 0, 0.0F, width, 0.0F, height, 2.0F, -2.0F);

    Matrix.setLookAtM(viewMatrix, 0, 0.0F, 0.0F, 0.9F, 0.0F, 0.0F, 0.8F, 0.0F, 1.0F, 0.0F);

    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
  }

  /**
   * Same camera but with bottom = height and top = 0, so y grows downward: y = 0 maps to the top
   * edge and y = height to the bottom. The depth bounds widen to 100 either way, and the result is
   * also copied into baseMvpMatrix.
   */
  public static void setOrthoViewSaved(float width, float height)
  {
    Matrix.orthoM(projectionMatrix, 0, 0.0F, width, height, 0.0F, 100.0F, -100.0F);

    Matrix.setLookAtM(viewMatrix, 0, 0.0F, 0.0F, 0.9F, 0.0F, 0.0F, 0.8F, 0.0F, 1.0F, 0.0F);

    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    System.arraycopy(mvpMatrix, 0, baseMvpMatrix, 0, 16);
  }

  /**
   * Post-multiplies mvpMatrix by a translation, so the offset acts in model coordinates before the
   * existing transform. The clone is needed because Matrix.multiplyMM must not write into one of
   * its own inputs.
   */
  public static void translateModel(float x, float y, float z)
  {
    Matrix.setIdentityM(translateMatrix, 0);

    Matrix.translateM(translateMatrix, 0, x, y, z);

    float[] current = (float[])mvpMatrix.clone();
    previousMatrix = current;

    Matrix.multiplyMM(mvpMatrix, 0, current, 0, translateMatrix, 0);
  }

  /**
   * Euclidean distance, also left in segmentLength; (0,0) to (3,4) returns 5.
   */
  public static float distance(float x1, float y1, float x2, float y2)
  {
    float dx = x2 - x1;
    float dy = y2 - y1;
    segmentLength = (float)Math.sqrt(dx * dx + dy * dy);
    return segmentLength;
  }

  /**
   * Compiles and links every program into the ShaderSources fields. Each block overwrites the
   * shared location fields, so afterwards they hold the last program's values. The draw methods
   * look up the uniform locations again for their own program (useProgram), but use the attribute
   * locations with every program, which works only while a_texCoord and a_position resolve to the
   * same locations in all programs.
   */
  public static void loadShaders()
  {
    vsImageShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderBasic, "vs_Image");
    fsImageShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderBasic, "fs_Image");
    // Each block stores its locations in the same fields, so only the last block's values survive.
    ShaderSources.basicProgram = ShaderUtil.createProgram(vsImageShader, fsImageShader, new String[] { "a_texCoord", "a_position" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.basicProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.basicProgram, "a_position");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.basicProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.basicProgram, "u_mvpMatrix");

    vsImageAltShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderPlain, "vs_Image");
    fsImageAltShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderAlphaTest, "fs_Image");
    ShaderSources.alphaTestProgram = ShaderUtil.createProgram(vsImageAltShader, fsImageAltShader, new String[] { "a_texCoord", "a_position" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.alphaTestProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.alphaTestProgram, "a_position");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.alphaTestProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.alphaTestProgram, "u_mvpMatrix");

    vsSeaShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderSea, "vs_Sea");
    fsSeaShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderSea, "fs_Sea");
    ShaderSources.seaProgram = ShaderUtil.createProgram(vsSeaShader, fsSeaShader, new String[] { "a_texCoord", "a_position" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.seaProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.seaProgram, "a_position");
    GLES20.glGetUniformLocation(ShaderSources.seaProgram, "u_LandTexture");
    GLES20.glGetUniformLocation(ShaderSources.seaProgram, "u_SeaTexture2");
    GLES20.glGetUniformLocation(ShaderSources.seaProgram, "u_SeaTexture3");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.seaProgram, "u_mvpMatrix");
    GLES20.glGetUniformLocation(ShaderSources.seaProgram, "vTime");
    GLES20.glGetUniformLocation(ShaderSources.seaProgram, "vTime2");
    seaAlphaLoc = GLES20.glGetAttribLocation(ShaderSources.seaProgram, "aMainSeaAlpha");

    vsImageAlphaShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderAlpha, "vs_Image_Alpha");
    fsImageAlphaShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderAlpha, "fs_Image_Alpha");
    ShaderSources.alphaProgram = ShaderUtil.createProgram(vsImageAlphaShader, fsImageAlphaShader, new String[] { "a_texCoord", "a_position" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.alphaProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.alphaProgram, "a_position");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.alphaProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.alphaProgram, "u_mvpMatrix");
    mainAlphaLoc = GLES20.glGetAttribLocation(ShaderSources.alphaProgram, "aMainAlpha");

    fsTintMaskShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderMaskBlend, "fs_Image_Tint_Mask");
    // The next blocks reuse vsImageShader with different fragment shaders, so these programs take
    // the same vertex inputs.
    ShaderSources.maskBlendProgram = ShaderUtil.createProgram(vsImageShader, fsTintMaskShader, new String[] { "a_texCoord", "a_position", "a_color" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.maskBlendProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.maskBlendProgram, "a_position");
    GLES20.glGetUniformLocation(ShaderSources.maskBlendProgram, "u_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.maskBlendProgram, "u_texture");
    GLES20.glGetUniformLocation(ShaderSources.maskBlendProgram, "u_texture2");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.maskBlendProgram, "u_mvpMatrix");

    fsLightTintGlowShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderOffset, "fs_Image_LTint_Glow");
    ShaderSources.offsetProgram = ShaderUtil.createProgram(vsImageShader, fsLightTintGlowShader, new String[] { "a_texCoord", "a_position", "a_color" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.offsetProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.offsetProgram, "a_position");
    GLES20.glGetUniformLocation(ShaderSources.offsetProgram, "u_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.offsetProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.offsetProgram, "u_mvpMatrix");

    fsLightTintShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderTint, "fs_Image_LTint");
    ShaderSources.tintProgram = ShaderUtil.createProgram(vsImageShader, fsLightTintShader, new String[] { "a_texCoord", "a_position", "a_color" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.tintProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.tintProgram, "a_position");
    GLES20.glGetUniformLocation(ShaderSources.tintProgram, "u_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.tintProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.tintProgram, "u_mvpMatrix");

    // fsLightTintShader now holds the overlay shader; tintProgram stays linked with the one
    // compiled before.
    fsLightTintShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderOverlay, "fs_Image_Option_Tint");
    ShaderSources.overlayProgram = ShaderUtil.createProgram(vsImageShader, fsLightTintShader, new String[] { "a_texCoord", "a_position", "a_color" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.overlayProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.overlayProgram, "a_position");
    GLES20.glGetUniformLocation(ShaderSources.overlayProgram, "u_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.overlayProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.overlayProgram, "u_mvpMatrix");

    fsBlurShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderBlur, "fs_Image_Blur");
    ShaderSources.blurProgram = ShaderUtil.createProgram(vsImageShader, fsBlurShader, new String[] { "a_texCoord", "a_position" });
    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.blurProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.blurProgram, "a_position");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.blurProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.blurProgram, "u_mvpMatrix");

    fsWaveShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderWave, "fs_Wave");
    ShaderSources.waveProgram = ShaderUtil.createProgram(vsImageShader, fsWaveShader, new String[] { "a_texCoord", "a_position" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.waveProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.waveProgram, "a_position");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.waveProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.waveProgram, "u_mvpMatrix");
    GLES20.glGetUniformLocation(ShaderSources.waveProgram, "wTime");
    GLES20.glGetUniformLocation(ShaderSources.waveProgram, "wave");

    vsTintShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderColor, "vs_Image_Tint");
    fsTintShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderVertexTint, "fs_Image_Tint");
    ShaderSources.colorProgram = ShaderUtil.createProgram(vsTintShader, fsTintShader, new String[] { "a_texCoord", "a_position", "a_color" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.colorProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.colorProgram, "a_position");
    GLES20.glGetAttribLocation(ShaderSources.colorProgram, "a_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.colorProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.colorProgram, "u_mvpMatrix");

    fsTintGlowShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderVertexOffset, "fs_Image_Tint_Glow");
    ShaderSources.vertexTintProgram = ShaderUtil.createProgram(vsTintShader, fsTintGlowShader, new String[] { "a_texCoord", "a_position", "a_color" });

    texCoordAttrLoc = GLES20.glGetAttribLocation(ShaderSources.vertexTintProgram, "a_texCoord");
    positionAttrLoc = GLES20.glGetAttribLocation(ShaderSources.vertexTintProgram, "a_position");
    GLES20.glGetAttribLocation(ShaderSources.vertexTintProgram, "a_color");
    textureUniformLoc = GLES20.glGetUniformLocation(ShaderSources.vertexTintProgram, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(ShaderSources.vertexTintProgram, "u_mvpMatrix");

    vsMaskShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderMaskL, "vs_Mask_Image");
    fsMaskShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderMaskL, "fs_Mask_Image");
    // maskProgramL has its own attribute names, so its locations go into separate fields.
    ShaderSources.maskProgramL = ShaderUtil.createProgram(vsMaskShader, fsMaskShader, new String[] { "a_texCoord_L", "a_texCoord_Mask_L" });

    texCoordLLoc = GLES20.glGetAttribLocation(ShaderSources.maskProgramL, "a_texCoord_L");
    maskTexCoordLoc = GLES20.glGetAttribLocation(ShaderSources.maskProgramL, "a_texCoord_Mask_L");
    textureLLoc = GLES20.glGetUniformLocation(ShaderSources.maskProgramL, "u_texture_L");
    alphaLLoc = GLES20.glGetUniformLocation(ShaderSources.maskProgramL, "u_alpha_L");
    positionLLoc = GLES20.glGetAttribLocation(ShaderSources.maskProgramL, "a_position_L");
    mvpLLoc = GLES20.glGetUniformLocation(ShaderSources.maskProgramL, "u_mvpMatrix_L");

    plainVertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSources.vertexShaderSimple, "");
    plainFragShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderSources.fragmentShaderLighting, "");
    ShaderSources.maskProgram = ShaderUtil.createProgram(plainVertexShader, plainFragShader, new String[] { "position", "texCoord" });

    positionLoc = GLES20.glGetAttribLocation(ShaderSources.maskProgram, "position");
    texCoordLoc = GLES20.glGetAttribLocation(ShaderSources.maskProgram, "texCoord");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "modelViewProjection");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "tex");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "s_multitex");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "Resolution");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "LightPos");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "LightColor");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "AmbientColor");
    GLES20.glGetUniformLocation(ShaderSources.maskProgram, "Falloff");

    // Attribute array enables are context state, not program state, so they stay on across
    // glUseProgram. drawRect, drawQuadFlipped, drawWave and the framebuffer draws set pointers
    // without enabling, and no alpha draw enables mainAlphaLoc, so all depend on this step.
    GLES20.glEnableVertexAttribArray(positionAttrLoc);
    GLES20.glEnableVertexAttribArray(texCoordAttrLoc);
    GLES20.glEnableVertexAttribArray(colorLoc);
    GLES20.glEnableVertexAttribArray(positionLoc);
    GLES20.glEnableVertexAttribArray(texCoordLoc);
    GLES20.glEnableVertexAttribArray(seaAlphaLoc);
    GLES20.glEnableVertexAttribArray(mainAlphaLoc);
  }

  /**
   * Restores the single copy from saveMatrix; saves do not nest, since a second saveMatrix
   * overwrites the first.
   */
  public static void restoreMatrix()
  {
    System.arraycopy(savedMatrix, 0, mvpMatrix, 0, 16);
  }

  public static void saveMatrix()
  {
    System.arraycopy(mvpMatrix, 0, savedMatrix, 0, 16);
  }

  /**
   * Post-multiplies mvpMatrix by a rotation of angle degrees about (x, y, z), keeping the prior
   * matrix in previousMatrix.
   */
  public static void rotateModel(float angle, float x, float y, float z)
  {
    Matrix.setRotateM(rotateMatrix, 0, angle, x, y, z);

    float[] current = (float[])mvpMatrix.clone();
    previousMatrix = current;
    Matrix.multiplyMM(mvpMatrix, 0, current, 0, rotateMatrix, 0);
  }

  /**
   * Composes mvp * T(p) * R * T(-p), which turns the model about p instead of the origin. For 90
   * degrees about z at p = (10, 0, 0), vertex (11, 0, 0) becomes (1, 0, 0), then (0, 1, 0), then
   * (10, 1, 0), while p stays put. Afterwards previousMatrix holds only the matrix from before the
   * last translation.
   */
  public static void rotateAroundPoint(float x, float y, float z, float angle, float axisX, float axisY, float axisZ)
  {
    translateModel(x, y, z);

    rotateModel(angle, axisX, axisY, axisZ);

    translateModel(-x, -y, -z);
  }

  /**
   * Appends one triangle at writeIndex: x and y of the three polygon points, and u = (x - offsetX)
   * / pixelWidth, v = y / pixelHeight. With pixelWidth 200 and offsetX 50, x = 150 gives u = 0.5.
   * beginBatch must run first, and more than 2 * count calls run past the arrays.
   */
  void addTriangle(Polygon sprite, float offsetX)
  {
    this.vertexPositions[this.writeIndex] = sprite.getFirst().getX();
    this.vertexPositions[(this.writeIndex + 1)] = sprite.getFirst().getY();
    this.vertexPositions[(this.writeIndex + 2)] = sprite.getSecond().getX();
    this.vertexPositions[(this.writeIndex + 3)] = sprite.getSecond().getY();
    this.vertexPositions[(this.writeIndex + 4)] = sprite.getThird().getX();
    this.vertexPositions[(this.writeIndex + 5)] = sprite.getThird().getY();

    this.vertexUvs[this.writeIndex] = ((sprite.getFirst().getX() - offsetX) / this.pixelWidth);
    this.vertexUvs[(this.writeIndex + 1)] = (sprite.getFirst().getY() / this.pixelHeight);
    this.vertexUvs[(this.writeIndex + 2)] = ((sprite.getSecond().getX() - offsetX) / this.pixelWidth);
    this.vertexUvs[(this.writeIndex + 3)] = (sprite.getSecond().getY() / this.pixelHeight);
    this.vertexUvs[(this.writeIndex + 4)] = ((sprite.getThird().getX() - offsetX) / this.pixelWidth);
    this.vertexUvs[(this.writeIndex + 5)] = (sprite.getThird().getY() / this.pixelHeight);
    this.writeIndex += 6;
  }

  /**
   * Starts a batch of count quads, each two triangles of three two-float vertices, so both arrays
   * get count * 12 floats (4 quads give 48). The old direct buffers are only cleared; drawBatch
   * has nothing new to draw until uploadBuffers replaces them.
   */
  void beginBatch(int count, float width, float height)
  {
    this.vertexPositions = null;
    this.vertexUvs = null;
    int size = count * 6 * 2;
    this.vertexPositions = new float[size];
    this.vertexUvs = new float[size];
    if (this.positionBuf != null) {
      this.positionBuf.clear();
    }
    if (this.uvBuf != null) {
      this.uvBuf.clear();
    }
    this.quadCount = count;
    this.writeIndex = 0;
    this.pixelWidth = width;
    this.pixelHeight = height;
  }

  /**
   * Builds the strip corners of a line of width lineWidth: the unit perpendicular (dy, -dx) /
   * length, scaled by half the width, is added and subtracted at both ends, giving start plus,
   * start minus, end plus, end minus. The returned corners are shifted in y by lineWidth /
   * offsetDivisor, which must not be 0. Example: (0,0) to (10,0), width 4, divisor 2 gives
   * perpendicular (0, -1), half width (0, -2) and corners (0,0), (0,4), (10,0), (10,4).
   */
  public float[] buildLineQuad(float x1, float y1, float x2, float y2, float lineWidth, float offsetDivisor)
  {
    deltaX = (x2 - x1);
    deltaY = (y2 - y1);

    perpX = deltaY;
    perpY = (-deltaX);
    segmentLength = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    // A zero-length segment gets a tiny length so the division stays finite; its perpendicular is
    // still zero, so all four corners fall on the shifted endpoints.
    if (segmentLength == 0.0F) segmentLength = 1.0E-005F;
    unitPerpX = (perpX / segmentLength);
    unitPerpY = (perpY / segmentLength);

    halfWidthX = (unitPerpX * lineWidth / 2.0F);
    halfWidthY = (unitPerpY * lineWidth / 2.0F);

    this.leftTopX = (x1 + halfWidthX);
    this.leftTopY = (y1 + halfWidthY);
    this.leftBottomX = (x1 - halfWidthX);
    this.leftBottomY = (y1 - halfWidthY);
    this.rightTopX = (x2 + halfWidthX);
    this.rightTopY = (y2 + halfWidthY);
    this.rightBottomX = (x2 - halfWidthX);
    this.rightBottomY = (y2 - halfWidthY);

    float[] corners = new float[12];
    corners[0] = (x1 + halfWidthX);
    corners[1] = (y1 + halfWidthY + lineWidth / offsetDivisor);
    corners[2] = 0.0F;
    corners[3] = (x1 - halfWidthX);
    corners[4] = (y1 - halfWidthY + lineWidth / offsetDivisor);
    corners[5] = 0.0F;
    corners[6] = (x2 + halfWidthX);
    corners[7] = (y2 + halfWidthY + lineWidth / offsetDivisor);
    corners[8] = 0.0F;
    corners[9] = (x2 - halfWidthX);
    corners[10] = (y2 - halfWidthY + lineWidth / offsetDivisor);
    corners[11] = 0.0F;
    return corners;
  }

  /**
   * Creates the off-screen target: a width by height texture with RGBA or RGB storage, attached as
   * colour attachment 0 of a new framebuffer, and also allocates quadUvBuf and quadVertexBuf for
   * the framebuffer draws. On success both bindings are reset to 0, so rendering into it needs
   * framebufferIds[0] bound again. If the framebuffer is incomplete, both objects are deleted,
   * false is returned and the arrays keep the deleted names.
   */
  public boolean createFramebuffer(int width, int height, boolean withAlpha)
  {
    ByteBuffer uvBytes = ByteBuffer.allocateDirect(this.unitUvs.length * 4);
    uvBytes.order(ByteOrder.nativeOrder());
    this.quadUvBuf = uvBytes.asFloatBuffer();
    this.quadUvBuf.put(this.unitUvs);
    this.quadUvBuf.position(0);

    ByteBuffer vertexBytes = ByteBuffer.allocateDirect(this.zeroQuad.length * 4);
    vertexBytes.order(ByteOrder.nativeOrder());
    this.quadVertexBuf = vertexBytes.asFloatBuffer();
    this.quadVertexBuf.put(this.zeroQuad);
    this.quadVertexBuf.position(0);

    GLES20.glGenFramebuffers(1, this.framebufferIds, 0);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);

    GLES20.glGenTextures(1, this.textureIds, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);

    // A null pixel pointer allocates storage without uploading anything.
    if (withAlpha)
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    else {
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
    }

    // Linear filtering without mipmaps plus edge clamping lets this texture have sides that are
    // not powers of two in OpenGL ES 2.0.
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);

    if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
    {
      System.out.println("===Frame Buffer Not Complete");
      GLES20.glDeleteTextures(1, this.textureIds, 0);
      GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
      return false;
    }

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    return true;
  }

  /**
   * Makes program current and looks up its own u_texture and u_mvpMatrix locations.
   */
  private static void useProgram(int program)
  {
    GLES20.glUseProgram(program);
    textureUniformLoc = GLES20.glGetUniformLocation(program, "u_texture");
    mvpUniformLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix");
  }

  /**
   * Draws the whole texture with basicProgram over a quad spanning rect.left to rect.left +
   * rect.right and rect.top to rect.top + rect.bottom, in strip order (left, top), (right, top),
   * (left, bottom), (right, bottom). It sets pointers without enabling arrays, relying on
   * loadShaders.
   */
  public void drawRect(int textureId, float x, float y, float width, float height)
  {
    useProgram(ShaderSources.basicProgram);

    Rect2 rect = new Rect2(x, y, width, height);

    float[] positions = new float[12];
    positions[0] = rect.left;
    positions[1] = rect.top;
    positions[2] = 0.0F;
    positions[3] = (rect.left + rect.right);
    positions[4] = rect.top;
    positions[5] = 0.0F;
    positions[6] = rect.left;
    positions[7] = (rect.top + rect.bottom);
    positions[8] = 0.0F;
    positions[9] = (rect.left + rect.right);
    positions[10] = (rect.top + rect.bottom);
    positions[11] = 0.0F;

    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);
    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);

    float[] uvs = new float[8];
    uvs[0] = uMin;
    uvs[1] = vMin;
    uvs[2] = uMax;
    uvs[3] = vMin;
    uvs[4] = uMin;
    uvs[5] = vMax;
    uvs[6] = uMax;
    uvs[7] = vMax;
    this.quadTexBuf.clear();
    this.quadTexBuf.put(uvs);
    this.quadTexBuf.position(0);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);

    // Texture unit 0 matches the sampler value 0 set next.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws the texture region (u, v) to (u + uWidth, v + vHeight) over (x, y) to (x + width, y +
   * height) with basicProgram. Corners run along the first edge then the second, so the strip's
   * two triangles cover the quad. Unlike drawRect, it enables both arrays itself.
   */
  public void drawQuad(int textureId, float x, float y, float width, float height, float u, float v, float uWidth, float vHeight)
  {
    useProgram(ShaderSources.basicProgram);

    float[] positions = new float[12];
    positions[0] = x;
    positions[1] = y;
    positions[2] = 0.0F;
    positions[3] = (x + width);
    positions[4] = y;
    positions[5] = 0.0F;
    positions[6] = x;
    positions[7] = (y + height);
    positions[8] = 0.0F;
    positions[9] = (x + width);
    positions[10] = (y + height);
    positions[11] = 0.0F;

    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);
    GLES20.glEnableVertexAttribArray(positionAttrLoc);
    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);

    float[] uvs = new float[8];
    uvs[0] = u;
    uvs[1] = v;
    uvs[2] = (u + uWidth);
    uvs[3] = v;
    uvs[4] = u;
    uvs[5] = (v + vHeight);
    uvs[6] = (u + uWidth);
    uvs[7] = (v + vHeight);
    this.quadTexBuf.clear();
    this.quadTexBuf.put(uvs);
    this.quadTexBuf.position(0);
    GLES20.glEnableVertexAttribArray(texCoordAttrLoc);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Like drawQuad but through alphaProgram, which reads alpha as a vertex attribute; the same
   * value goes to all four vertices, so the whole quad gets one alpha.
   */
  public void drawQuadAlpha(int textureId, float x, float y, float width, float height, float u, float v, float uWidth, float vHeight, float alpha)
  {
    useProgram(ShaderSources.alphaProgram);

    float[] positions = new float[12];
    positions[0] = x;
    positions[1] = y;
    positions[2] = 0.0F;
    positions[3] = (x + width);
    positions[4] = y;
    positions[5] = 0.0F;
    positions[6] = x;
    positions[7] = (y + height);
    positions[8] = 0.0F;
    positions[9] = (x + width);
    positions[10] = (y + height);
    positions[11] = 0.0F;
    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);

    float[] uvs = new float[8];
    uvs[0] = u;
    uvs[1] = v;
    uvs[2] = (u + uWidth);
    uvs[3] = v;
    uvs[4] = u;
    uvs[5] = (v + vHeight);
    uvs[6] = (u + uWidth);
    uvs[7] = (v + vHeight);
    this.quadTexBuf.clear();
    this.quadTexBuf.put(uvs);
    this.quadTexBuf.position(0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);
    GLES20.glEnableVertexAttribArray(positionAttrLoc);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);
    GLES20.glEnableVertexAttribArray(texCoordAttrLoc);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glUniform1i(textureUniformLoc, 0);

    float[] alphas = { alpha, alpha, alpha, alpha };
    this.alphaBuf.clear();
    this.alphaBuf.put(alphas);
    this.alphaBuf.position(0);
    GLES20.glVertexAttribPointer(mainAlphaLoc, 1, GLES20.GL_FLOAT, false, 0, this.alphaBuf);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws a texture region with alphaTestProgram, choosing the coordinate order by flipMode: 1032
   * swaps the v values of the two rows, 1033 keeps the region as given, and any other value swaps
   * the u values of the two columns. Positions are the same in every case.
   */
  public void drawQuadFlipped(int textureId, float x, float y, float width, float height, float u, float v, float uWidth, float vHeight, int flipMode)
  {
    useProgram(ShaderSources.alphaTestProgram);

    Rect2 rect = new Rect2(x, y, width, height);

    float[] positions = new float[12];
    positions[0] = rect.left;
    positions[1] = rect.top;
    positions[2] = 0.0F;
    positions[3] = (rect.left + rect.right);
    positions[4] = rect.top;
    positions[5] = 0.0F;
    positions[6] = rect.left;
    positions[7] = (rect.top + rect.bottom);
    positions[8] = 0.0F;
    positions[9] = (rect.left + rect.right);
    positions[10] = (rect.top + rect.bottom);
    positions[11] = 0.0F;
    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);

    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);

    float[] uvs;
    if (flipMode == 1032) {
      // flipped vertically
      uvs = new float[8];
      uvs[0] = u;
      uvs[1] = (v + vHeight);
      uvs[2] = (u + uWidth);
      uvs[3] = (v + vHeight);
      uvs[4] = u;
      uvs[5] = v;
      uvs[6] = (u + uWidth);
      uvs[7] = v;
      this.quadTexBuf.clear();
      this.quadTexBuf.put(uvs);
      this.quadTexBuf.position(0);
      GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);
    }
    else if (flipMode == 1033) {
      uvs = new float[8];
      uvs[0] = u;
      uvs[1] = v;
      uvs[2] = (u + uWidth);
      uvs[3] = v;
      uvs[4] = u;
      uvs[5] = (v + vHeight);
      uvs[6] = (u + uWidth);
      uvs[7] = (v + vHeight);
      this.quadTexBuf.clear();
      this.quadTexBuf.put(uvs);
      this.quadTexBuf.position(0);
      GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);
    }
    else {
      // flipped horizontally
      uvs = new float[8];
      uvs[0] = (u + uWidth);
      uvs[1] = v;
      uvs[2] = u;
      uvs[3] = v;
      uvs[4] = (u + uWidth);
      uvs[5] = (v + vHeight);
      uvs[6] = u;
      uvs[7] = (v + vHeight);
      this.quadTexBuf.clear();
      this.quadTexBuf.put(uvs);
      this.quadTexBuf.position(0);
      GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);
    }

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws with maskProgramL through its own locations rather than the shared fields. The region is
   * split in v: its first half is sampled as the image and the second as the mask, from the same
   * texture, with alpha as a uniform. Example: v = 0 and vHeight = 1 give image v 0 to 0.5 and
   * mask v 0.5 to 1.
   */
  public void drawMaskedImage(int textureId, float x, float y, float width, float height, float u, float v, float uWidth, float vHeight, float alpha)
  {
    GLES20.glUseProgram(ShaderSources.maskProgramL);

    Rect2 rect = new Rect2(x, y, width, height);

    float[] positions = new float[12];
    positions[0] = rect.left;
    positions[1] = rect.top;
    positions[2] = 0.0F;
    positions[3] = (rect.left + rect.right);
    positions[4] = rect.top;
    positions[5] = 0.0F;
    positions[6] = rect.left;
    positions[7] = (rect.top + rect.bottom);
    positions[8] = 0.0F;
    positions[9] = (rect.left + rect.right);
    positions[10] = (rect.top + rect.bottom);
    positions[11] = 0.0F;
    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);
    GLES20.glVertexAttribPointer(positionLLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);

    // upper half of the region is the image, lower half its mask
    float halfHeight = vHeight / 2.0F;
    float[] imageUvs = new float[8];
    imageUvs[0] = u;
    imageUvs[1] = v;
    imageUvs[2] = (u + uWidth);
    imageUvs[3] = v;
    imageUvs[4] = u;
    imageUvs[5] = (v + halfHeight);
    imageUvs[6] = (u + uWidth);
    imageUvs[7] = (v + halfHeight);
    this.quadTexBuf.clear();
    this.quadTexBuf.put(imageUvs);
    this.quadTexBuf.position(0);
    GLES20.glVertexAttribPointer(texCoordLLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);

    float[] maskUvs = new float[8];
    maskUvs[0] = u;
    maskUvs[1] = (v + halfHeight);
    maskUvs[2] = (u + uWidth);
    maskUvs[3] = (v + halfHeight);
    maskUvs[4] = u;
    maskUvs[5] = (v + halfHeight + halfHeight);
    maskUvs[6] = (u + uWidth);
    maskUvs[7] = (v + halfHeight + halfHeight);
    this.maskUvBuf.clear();
    this.maskUvBuf.put(maskUvs);
    this.maskUvBuf.position(0);
    GLES20.glVertexAttribPointer(maskTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.maskUvBuf);

    // Sampler value 0 selects texture unit 0, made active and bound below.
    GLES20.glUniform1i(textureLLoc, 0);
    GLES20.glUniform1f(alphaLLoc, alpha);

    GLES20.glEnable(GLES20.GL_TEXTURE_2D);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glUniformMatrix4fv(mvpLLoc, 1, false, mvpMatrix, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws a region of the off-screen texture textureIds[0] with basicProgram. quadVertexBuf and
   * quadUvBuf exist only after createFramebuffer, so an earlier call fails on a null buffer.
   */
  public void drawFramebufferQuad(float x, float y, float width, float height, float u, float v, float uWidth, float vHeight)
  {
    useProgram(ShaderSources.basicProgram);

    float[] positions = new float[12];
    positions[0] = x;
    positions[1] = y;
    positions[2] = 0.0F;
    positions[3] = (x + width);
    positions[4] = y;
    positions[5] = 0.0F;
    positions[6] = x;
    positions[7] = (y + height);
    positions[8] = 0.0F;
    positions[9] = (x + width);
    positions[10] = (y + height);
    positions[11] = 0.0F;

    this.quadVertexBuf.clear();
    this.quadVertexBuf.put(positions);
    this.quadVertexBuf.position(0);
    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadVertexBuf);

    float[] uvs = new float[8];
    uvs[0] = u;
    uvs[1] = v;
    uvs[2] = (u + uWidth);
    uvs[3] = v;
    uvs[4] = u;
    uvs[5] = (v + vHeight);
    uvs[6] = (u + uWidth);
    uvs[7] = (v + vHeight);
    this.quadUvBuf.clear();
    this.quadUvBuf.put(uvs);
    this.quadUvBuf.position(0);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadUvBuf);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);

    GLES20.glUniform1i(textureUniformLoc, 0);
    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * drawFramebufferQuad through alphaProgram with one alpha on all four vertices; it needs
   * createFramebuffer for the quad buffers and the default constructor for alphaBuf.
   */
  public void drawFramebufferAlpha(float x, float y, float width, float height, float u, float v, float uWidth, float vHeight, float alpha)
  {
    useProgram(ShaderSources.alphaProgram);

    float[] positions = new float[12];
    positions[0] = x;
    positions[1] = y;
    positions[2] = 0.0F;
    positions[3] = (x + width);
    positions[4] = y;
    positions[5] = 0.0F;
    positions[6] = x;
    positions[7] = (y + height);
    positions[8] = 0.0F;
    positions[9] = (x + width);
    positions[10] = (y + height);
    positions[11] = 0.0F;

    this.quadVertexBuf.clear();
    this.quadVertexBuf.put(positions);
    this.quadVertexBuf.position(0);
    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadVertexBuf);

    float[] uvs = new float[8];
    uvs[0] = u;
    uvs[1] = v;
    uvs[2] = (u + uWidth);
    uvs[3] = v;
    uvs[4] = u;
    uvs[5] = (v + vHeight);
    uvs[6] = (u + uWidth);
    uvs[7] = (v + vHeight);
    this.quadUvBuf.clear();
    this.quadUvBuf.put(uvs);
    this.quadUvBuf.position(0);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadUvBuf);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);

    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    float[] alphas = { alpha, alpha, alpha, alpha };
    this.alphaBuf.clear();
    this.alphaBuf.put(alphas);
    this.alphaBuf.position(0);
    GLES20.glVertexAttribPointer(mainAlphaLoc, 1, GLES20.GL_FLOAT, false, 0, this.alphaBuf);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws the whole off-screen texture with one alpha over a rectangle laid out as in drawRect,
   * using quadPosBuf, quadTexBuf and alphaBuf from the default constructor.
   */
  public void drawFramebufferFaded(float x, float y, float width, float height, float alpha)
  {
    useProgram(ShaderSources.alphaProgram);

    Rect2 rect = new Rect2(x, y, width, height);

    float[] positions = new float[12];
    positions[0] = rect.left;
    positions[1] = rect.top;
    positions[2] = 0.0F;
    positions[3] = (rect.left + rect.right);
    positions[4] = rect.top;
    positions[5] = 0.0F;
    positions[6] = rect.left;
    positions[7] = (rect.top + rect.bottom);
    positions[8] = 0.0F;
    positions[9] = (rect.left + rect.right);
    positions[10] = (rect.top + rect.bottom);
    positions[11] = 0.0F;

    this.quadPosBuf.clear();
    this.quadPosBuf.put(positions);
    this.quadPosBuf.position(0);

    float[] uvs = new float[8];
    uvs[0] = uMin;
    uvs[1] = vMin;
    uvs[2] = uMax;
    uvs[3] = vMin;
    uvs[4] = uMin;
    uvs[5] = vMax;
    uvs[6] = uMax;
    uvs[7] = vMax;
    this.quadTexBuf.clear();
    this.quadTexBuf.put(uvs);
    this.quadTexBuf.position(0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);

    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.quadPosBuf);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.quadTexBuf);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glUniform1i(textureUniformLoc, 0);

    float[] alphas = { alpha, alpha, alpha, alpha };
    this.alphaBuf.clear();
    this.alphaBuf.put(alphas);
    this.alphaBuf.position(0);
    GLES20.glVertexAttribPointer(mainAlphaLoc, 1, GLES20.GL_FLOAT, false, 0, this.alphaBuf);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Collects one segment of a path per call and draws the whole path, one textured quad per
   * segment, when the last arrives. segment is the total segment count, and bufferFill must be 6 *
   * (k - 1) when segment k is passed. Corners come from buildLineQuad for a positive lineWidth, or
   * else join each end to y = 320. Texture u runs at one unit per 500 length units on the second
   * edge, and the first edge is rescaled so both edges end at the same u.
   */
  public void drawWave(int textureId, float x1, float y1, float x2, float y2, float lineWidth, float segment, float offsetDivisor)
  {
    useProgram(ShaderSources.basicProgram);

    // Float count expected after this segment: 6 per segment.
    this.segmentCount = ((int)(segment * 6.0F));

    float[] positions = new float[12];
    if (lineWidth > 0.0F)
      quadVerts = buildLineQuad(x1, y1, x2, y2, lineWidth, offsetDivisor);
    else {
      // With no width, each endpoint pairs with the point at y = 320 and the same x: (x1, 320),
      // (x1, y1), (x2, 320), (x2, y2).
      quadVerts = new float[] { x1, 320.0F, 0.0F, x1, y1, 0.0F, x2, 320.0F, 0.0F, x2, y2, 0.0F };
    }

    // the last segment stores the whole quad, earlier ones only its first half
    if (bufferFill == (segment - 1.0F) * 6.0F) {
      // bufferFill starts at segmentCount - 6 and all twelve floats are stored: for N = 3 it goes
      // from 12 to 24, and segmentCount becomes 24.
      for (int i = 0; i < quadVerts.length; i++) {
        this.vertexData[bufferFill] = quadVerts[i];
        if (bufferFill < this.segmentCount + 6) bufferFill += 1;
      }
      this.segmentCount = bufferFill;
    }
    else {
      // Earlier segments store only the first two corners; the guard holds bufferFill at
      // segmentCount, so a call with bufferFill already past it overwrites one slot without
      // advancing.
      for (int i = 0; i < quadVerts.length / 2; i++) {
        this.vertexData[bufferFill] = quadVerts[i];
        if (bufferFill < this.segmentCount) bufferFill += 1;
      }
    }
    // After an earlier segment k, bufferFill is 6k, below segmentCount = 6N, so nothing is drawn
    // until the last segment.
    if (bufferFill == this.segmentCount) {
      // Every third float starts a vertex, so a path of N segments adds 2N + 2 points alternating
      // between the two sides.
      for (int i = 0; i < this.segmentCount; i += 3) {
        PathPoint point = new PathPoint(this.vertexData[i], this.vertexData[(i + 1)]);
        pathPoints.add(point);
      }

      // alternating points belong to the two edges of the strip
      float counter = 1.0F;
      float firstEdgeLength = 0.0F;
      float secondEdgeLength = 0.0F;
      // Each point pairs with the one two places on, its neighbour on the same side; odd steps sum
      // the side of the first stored corner, even steps the other.
      for (int i = 0; i < pathPoints.size() - 2; i++) {
        if (counter % 2.0F != 0.0F) {
          firstEdgeLength += distance(pathPoints.get(i).x, pathPoints.get(i).y, pathPoints.get(i + 2).x, pathPoints.get(i + 2).y);
        }
        else {
          secondEdgeLength += distance(pathPoints.get(i).x, pathPoints.get(i).y, pathPoints.get(i + 2).x, pathPoints.get(i + 2).y);
        }

        counter += 1.0F;
      }

      // With firstEdgeLength 1000 and secondEdgeLength 800, uScale is 625: the first edge then
      // spans 1000 / 625 = 1.6 in u and the second 800 / 500 = 1.6.
      float uScale = firstEdgeLength * 500.0F / secondEdgeLength;

      int remaining = bufferFill;
      int componentIndex = 1;
      int axisIndex = 1;
      int start = 0;
      // The fill is 6N + 6 and each pass takes 6, so the loop makes N passes and leaves the final
      // vertex pair unconsumed.
      while (remaining > 6) {
        int src = start;
        int dst = 0;
        // Takes the twelve floats of two consecutive vertex pairs: first side then second side at
        // this segment's start, then at its end.
        while (src < start + 12) {
          positions[dst] = this.vertexData[src];
          src++;
          dst++;
        }
        // Reordered to first side start, first side end, second side start, second side end, so
        // each edge's two vertices are adjacent; this still forms a strip covering the quad.
        positions = new float[] { positions[0], positions[1], positions[2], positions[6], positions[7], positions[8], positions[3], positions[4], positions[5], positions[9], positions[10], positions[11] };

        // drop the z components
        int count = 0;
        // componentIndex carries over between passes, rising by 12 each time, a multiple of 3, so
        // every third component stays z.
        for (int i = 0; i < 12; i++) {
          if (componentIndex % 3 != 0) {
            this.tempVerts[count] = positions[i];
            count++;
          }
          componentIndex++;
        }

        // split into x and y coordinates, indexed from 1
        float[] xs = new float[5];
        float[] ys = new float[5];
        int yCount = 1;
        int xCount = 1;

        // axisIndex also carries over, rising by 8 per pass, so odd values stay x and even ones y.
        for (int i = 0; i < 8; i++) {
          if (axisIndex % 2 != 0) {
            xs[xCount] = this.tempVerts[i];
            xCount++;
          }
          else {
            ys[yCount] = this.tempVerts[i];
            yCount++;
          }
          axisIndex++;
        }

        // Length of this quad's first-side edge, then its second-side edge.
        this.lengthLeft = distance(xs[1], ys[1], xs[2], ys[2]);

        this.lengthRight = distance(xs[3], ys[3], xs[4], ys[4]);

        // First-side vertices get v = 0 and u from scrollU, second-side ones v = 1 and u from
        // scrollV, each advancing by its own edge's share.
        float[] uvs = new float[8];
        uvs[0] = scrollU;
        uvs[1] = 0.0F;
        uvs[2] = (scrollU + this.lengthLeft / uScale);
        uvs[3] = 0.0F;
        uvs[4] = scrollV;
        uvs[5] = 1.0F;
        uvs[6] = (scrollV + this.lengthRight / 500.0F);
        uvs[7] = 1.0F;

        this.tempUvBuf.clear();
        this.tempUvBuf.put(uvs);
        this.tempUvBuf.position(0);
        this.tempPosBuf.clear();
        this.tempPosBuf.put(positions);
        this.tempPosBuf.position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.tempPosBuf);
        GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.tempUvBuf);

        GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

        GLES20.glUniform1i(textureUniformLoc, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Moves on one vertex pair and carries each edge's u forward so the next quad continues
        // the texture.
        start += 6;
        remaining -= 6;
        scrollU += this.lengthLeft / uScale;
        scrollV += this.lengthRight / 500.0F;
      }
    }
  }

  /**
   * Draws a cap quad past the end (x2, y2) of the buildLineQuad quad, with the whole texture.
   * angle points from the end corners toward the start ones; startExtent moves the middle of the
   * end edge against it and endExtent moves the second end corner. Example: (0,0) to (10,0), width
   * 4, divisor 2 give angle pi and strip (10,0), (10 + startExtent, 2), (10,4), (10 + endExtent,
   * 4). With lineWidth 0 or less, every corner is 0.
   */
  public void drawLineEndA(int textureId, float x1, float y1, float x2, float y2, float lineWidth, float segment, float offsetDivisor, float startExtent, float endExtent)
  {
    useProgram(ShaderSources.basicProgram);

    float[] corners = new float[12];
    if (lineWidth > 0.0F) {
      corners = buildLineQuad(x1, y1, x2, y2, lineWidth, offsetDivisor);
    }

    PointF mid = new PointF();
    mid.x = ((corners[6] + corners[9]) / 2.0F);
    mid.y = ((corners[7] + corners[10]) / 2.0F);
    float angle = (float)Math.atan2(corners[1] - corners[7], corners[0] - corners[6]);
    PointF startPoint = new PointF();
    startPoint.x = ((float)(mid.x - startExtent * Math.cos(angle)));
    startPoint.y = ((float)(mid.y - startExtent * Math.sin(angle)));
    PointF endPoint = new PointF();
    endPoint.x = ((float)(corners[9] - endExtent * Math.cos(angle)));
    endPoint.y = ((float)(corners[10] - endExtent * Math.sin(angle)));
    float[] capVerts = new float[12];
    capVerts[0] = corners[6];
    capVerts[1] = corners[7];
    capVerts[2] = corners[8];
    capVerts[3] = startPoint.x;
    capVerts[4] = startPoint.y;
    capVerts[5] = 0.0F;
    capVerts[6] = corners[9];
    capVerts[7] = corners[10];
    capVerts[8] = corners[11];
    capVerts[9] = endPoint.x;
    capVerts[10] = endPoint.y;
    capVerts[11] = 0.0F;
    tempUvBuf.clear();
    tempUvBuf.put(new float[] { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F });
    tempUvBuf.position(0);
    tempPosBuf.clear();
    tempPosBuf.put(capVerts);
    tempPosBuf.position(0);

    // Rebuilt on each call; Java adds references, so all twelve entries are the one capVerts
    // array.
    this.pendingQuads.clear();
    for (int i = 0; i < 12; i++) {
      this.pendingQuads.add(capVerts);
    }
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.tempPosBuf);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.tempUvBuf);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Mirror of drawLineEndA at the start (x1, y1): angle points from the start corners toward the
   * end ones, and the middle of the start edge and the second start corner are moved back against
   * it. For the example line in drawLineEndA, angle is 0 and the strip is (-startExtent, 2), (0,
   * 0), (-endExtent, 4), (0, 4).
   */
  public void drawLineEndB(int textureId, float x1, float y1, float x2, float y2, float lineWidth, float segment, float offsetDivisor, float startExtent, float endExtent)
  {
    useProgram(ShaderSources.basicProgram);

    float[] corners = new float[12];
    if (lineWidth > 0.0F) {
      corners = buildLineQuad(x1, y1, x2, y2, lineWidth, offsetDivisor);
    }

    PointF mid = new PointF();
    mid.x = ((corners[3] + corners[0]) / 2.0F);
    mid.y = ((corners[4] + corners[1]) / 2.0F);
    float angle = (float)Math.atan2(corners[7] - corners[1], corners[6] - corners[0]);
    PointF startPoint = new PointF();
    startPoint.x = ((float)(mid.x - startExtent * Math.cos(angle)));
    startPoint.y = ((float)(mid.y - startExtent * Math.sin(angle)));

    PointF endPoint = new PointF();
    endPoint.x = ((float)(corners[3] - endExtent * Math.cos(angle)));
    endPoint.y = ((float)(corners[4] - endExtent * Math.sin(angle)));
    float[] capVerts = new float[12];
    capVerts[0] = startPoint.x;
    capVerts[1] = startPoint.y;
    capVerts[2] = 0.0F;
    capVerts[3] = corners[0];
    capVerts[4] = corners[1];
    capVerts[5] = corners[2];
    capVerts[6] = endPoint.x;
    capVerts[7] = endPoint.y;
    capVerts[8] = 0.0F;
    capVerts[9] = corners[3];
    capVerts[10] = corners[4];
    capVerts[11] = corners[5];
    tempUvBuf.clear();
    tempUvBuf.put(new float[] { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F });
    tempUvBuf.position(0);
    tempPosBuf.clear();
    tempPosBuf.put(capVerts);
    tempPosBuf.position(0);

    this.pendingQuads.clear();
    for (int i = 0; i < 12; i++)
      this.pendingQuads.add(capVerts);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glVertexAttribPointer(positionAttrLoc, 3, GLES20.GL_FLOAT, false, 0, this.tempPosBuf);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.tempUvBuf);

    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glUniform1i(textureUniformLoc, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws separate triangles with two-component positions, quadCount * 6 vertices as sized by
   * beginBatch; positionBuf and uvBuf exist only after uploadBuffers.
   */
  public void drawBatch(int textureId, float offsetX)
  {
    useProgram(ShaderSources.basicProgram);
    GLES20.glEnableVertexAttribArray(positionAttrLoc);
    GLES20.glVertexAttribPointer(positionAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.positionBuf);
    GLES20.glEnableVertexAttribArray(texCoordAttrLoc);
    GLES20.glVertexAttribPointer(texCoordAttrLoc, 2, GLES20.GL_FLOAT, false, 0, this.uvBuf);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(textureUniformLoc, 0);
    GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix, 0);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.quadCount * 6);
  }

  /**
   * FloatBuffer.put copies the arrays, so addTriangle calls made after this reach the draw only
   * when it runs again.
   */
  void uploadBuffers()
  {
    this.scratchBytes = ByteBuffer.allocateDirect(this.vertexPositions.length * 4);
    this.scratchBytes.order(ByteOrder.nativeOrder());
    this.positionBuf = this.scratchBytes.asFloatBuffer();
    this.positionBuf.put(this.vertexPositions);
    this.positionBuf.position(0);

    this.scratchBytes = ByteBuffer.allocateDirect(this.vertexUvs.length * 4);
    this.scratchBytes.order(ByteOrder.nativeOrder());
    this.uvBuf = this.scratchBytes.asFloatBuffer();
    this.uvBuf.put(this.vertexUvs);
    this.uvBuf.position(0);
  }

  /**
   * Creates a texture in ids[0] from bitmap and returns its name, leaving it bound. RGB_565
   * bitmaps are stored as GL_RGB, every other config as GL_RGBA. The bitmap is recycled, so the
   * caller cannot use it afterwards.
   */
  public int loadBitmapTexture(Bitmap bitmap, int[] ids, boolean repeat)
  {
    GLES20.glEnable(GLES20.GL_TEXTURE_2D);
    Log.d("GL Error", "Error Enable : " + GLES20.glGetError());

    GLES20.glGenTextures(1, ids, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    // GL_REPEAT in OpenGL ES 2.0 needs power-of-two sides or the texture samples black.
    if (repeat) {
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);

      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
    }
    else
    {
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    if (bitmap.getConfig() == Bitmap.Config.RGB_565)
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, bitmap, 0);
    else
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
    Log.d("GL Error", "Error 1 : " + GLES20.glGetError());

    bitmap.recycle();
    return ids[0];
  }

  /**
   * Creates a texture in ids[0] from ETC1 data in stream and returns its name. A zero name throws
   * after one pending GL error is read and cleared. On an IOException the trace is printed and the
   * name is still returned, with parameters set, no image and the texture still bound.
   */
  public int loadEtcTexture(InputStream stream, int[] ids)
  {
    GLES20.glGenTextures(1, ids, 0);
    System.out.println("===iStream 1 = " + GLES20.glGetError());
    if (ids[0] == 0) {
      GLES20.glGetError();
      throw new RuntimeException("Could not generate texture.");
    }

    try
    {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);

      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

      System.out.println("===iStream Creating texture");
      // Reads the size and compressed data from the stream.
      ETC1Util.ETC1Texture texture = ETC1Util.createTexture(stream);
      System.out.println("===iStream 2 = " + GLES20.glGetError());
      int width = texture.getWidth();
      int height = texture.getHeight();
      Buffer data = texture.getData();
      int remaining = data.remaining();
      // The file's own sides are given, so they match its byte count.
      GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0, remaining, data);

      System.out.println("===iStream 3 = " + GLES20.glGetError());
      // Unbound after upload, unlike loadBitmapTexture, which leaves its texture bound.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return ids[0];
  }

  /**
   * Reads a width by height block of RGBA bytes from the off-screen framebuffer into buffer and
   * returns that buffer. It needs width * height * 4 bytes, 20000 for 100 by 50, with rows from
   * (x, y) upward in GL's bottom-left origin. Framebuffer 0 is bound afterwards, whatever was
   * bound before.
   */
  public ByteBuffer readPixels(ByteBuffer buffer, int x, int y, int width, int height)
  {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
    GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    return buffer;
  }

  /**
   * Copied into alphaZeroBuf and alphaBuf by the default constructor; as static fields they are
   * set at class initialization, before any constructor runs.
   */
  private static float[] clearVecA = { 0.0F, 0.0F, 0.0F, 0.0F };
  private static float[] clearVecB = { 0.0F, 0.0F, 0.0F, 0.0F };
}
