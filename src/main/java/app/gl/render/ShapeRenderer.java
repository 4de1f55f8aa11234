/*
 * Draws colored quads with OpenGL ES 2.0 through a per-vertex color program. initGl must run
 * first, with a current GL context: it fills direct float buffers, compiles the solid and color
 * programs, caches attribute and uniform locations, enables the vertex arrays and takes the
 * projection matrix from SpriteRenderer. draw then rewrites the shared position and color buffers
 * with four vertices and issues one triangle strip, using the matrix updateMatrix last stored.
 */
package app.gl.render;

import android.graphics.Color;
import android.opengl.GLES20;

import ads.util.ShaderUtil;
import app.gl.sprite.SpriteRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShapeRenderer {
    
    public static float x1;
    public static float x2;
    public static float y1;
    public static float y2;

    /**
     * Built during class initialization, while x1, x2, y1 and y2 are still 0, so it holds twelve
     * zeros and only sizes and seeds positionBuffer.
     */
    public static float[] quadVertices = {
            x1, y1, 0.0f,
            x1, y2, 0.0f,
            x2, y1, 0.0f,
            x2, y2, 0.0f
    };
    /**
     * Used only to size and seed colorBuffer: its sixteen floats are four RGBA colors, one for
     * each quad vertex.
     */
    public static float[] identityMatrix = {
            0, 0, 0, 1,
            0, 0, 0, 1,
            0, 0, 0, 1,
            0, 0, 0, 1
    };
    public static FloatBuffer colorBuffer;
    public static FloatBuffer positionBuffer;
    private static ByteBuffer byteBuffer;

    private static int colorVertexShader;
    private static int colorFragmentShader;
    private static int colorAttribLocation;
    private static int positionLocation;

    private static int vertexShader;
    private static int fragmentShader;
    private static int uniformColorLocation;
    private static int mvpLocation;
    private static FloatBuffer extraBuffer;

    private static float[] extraData = new float[364 * 3];


    public static float[] mvpMatrix;
    /**
     * Divisor that maps a 0–255 channel to the 0–1 range GL expects; for example, 128 becomes
     * about 0.502.
     */
    static float maxColorValue = 255;

    // Each vertex is passed as x, y and a packed ARGB color.
    public static void draw(float... points) {
        // Blending is switched on before the length check, so it stays enabled even when nothing
        // is drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Needs at least twelve values, which is four vertices of three; vertices past the fourth
        // get their colors split below but are not drawn.
        if (points.length / 3 < 4)
        {
            return;
        }

        GLES20.glUseProgram(ShaderCompiler.colorProgram);

        // Takes x and y of the first four vertices at stride 3 and sets z to 0. GL_TRIANGLE_STRIP
        // forms triangles 0-1-2 and 1-2-3, so a rectangle is passed as (x1,y1), (x1,y2), (x2,y1),
        // (x2,y2).
        float[] vertexPositions =
                {
                        points[0], points[1], 0,
                        points[3], points[4], 0,
                        points[6], points[7], 0,
                        points[9], points[10], 0
                };


        int p = points.length / 3;
        float[] colorR = new float[p];
        float[] colorG = new float[p];
        float[] colorB = new float[p];
        float[] colorA = new float[p];

        for (int i = 0; i < p; i++)
        {
            // Vertex i keeps its color at index i*3+2; the value is cast back to int and split
            // into channels, so an alpha of 255 becomes 1.0.
            colorR[i] = Color.red((int) points[i * 3 + 3 - 1]) / maxColorValue;
            colorG[i] = Color.green((int) points[i * 3 + 3 - 1]) / maxColorValue;
            colorB[i] = Color.blue((int) points[i * 3 + 3 - 1]) / maxColorValue;
            colorA[i] = Color.alpha((int) points[i * 3 + 3 - 1]) / maxColorValue;

        }

        float[] vertColor = new float[]
                {
                        colorR[0], colorG[0], colorB[0], colorA[0],
                        colorR[1], colorG[1], colorB[1], colorA[1],
                        colorR[2], colorG[2], colorB[2], colorA[2],
                        colorR[3], colorG[3], colorB[3], colorA[3]
                };

        ((Buffer) positionBuffer).clear();
        // put moves the position to 12, so it is reset to 0 afterwards, because
        // glVertexAttribPointer reads from the buffer's current position.
        positionBuffer.put(vertexPositions);
        ((Buffer) positionBuffer).position(0);

        ((Buffer) colorBuffer).clear();
        colorBuffer.put(vertColor);
        ((Buffer) colorBuffer).position(0);

        // Stride 0 means the data is tightly packed: four floats per color and three per position,
        // read from client-side buffers.
        GLES20.glVertexAttribPointer(colorAttribLocation, 4, GLES20.GL_FLOAT, false, 0, ShapeRenderer.colorBuffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, ShapeRenderer.positionBuffer);

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }


    public static void updateMatrix() {
        mvpMatrix = SpriteRenderer.getProjectionMatrix();
    }

    public static void initGl() {
        // Each buffer takes four bytes per float in native byte order, as GL reads client arrays;
        // the single byteBuffer field is reused as scratch for all three buffers.
        ShapeRenderer.byteBuffer = ByteBuffer.allocateDirect(4 * ShapeRenderer.quadVertices.length);
        ShapeRenderer.byteBuffer.order(ByteOrder.nativeOrder());
        positionBuffer = ShapeRenderer.byteBuffer.asFloatBuffer();
        positionBuffer.put(ShapeRenderer.quadVertices);
        ((Buffer) positionBuffer).position(0);

        ShapeRenderer.byteBuffer = ByteBuffer.allocateDirect(4 * ShapeRenderer.identityMatrix.length);
        ShapeRenderer.byteBuffer.order(ByteOrder.nativeOrder());
        colorBuffer = ShapeRenderer.byteBuffer.asFloatBuffer();
        colorBuffer.put(ShapeRenderer.identityMatrix);
        ((Buffer) colorBuffer).position(0);

        ShapeRenderer.byteBuffer = ByteBuffer.allocateDirect(4 * ShapeRenderer.extraData.length);
        ShapeRenderer.byteBuffer.order(ByteOrder.nativeOrder());
        extraBuffer = ShapeRenderer.byteBuffer.asFloatBuffer();
        extraBuffer.put(ShapeRenderer.extraData);
        ((Buffer) extraBuffer).position(0);

        ShapeRenderer.vertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.solidVertexSource);
        ShapeRenderer.fragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;uniform vec4 u_color;void main() { gl_FragColor = u_color;}");
        ShaderCompiler.solidProgram = ShaderUtil.createProgram(ShapeRenderer.vertexShader, ShapeRenderer.fragmentShader, new String[]{
                "a_position"
        });
        // positionLocation and mvpLocation are reassigned below from colorProgram, so after initGl
        // they and colorAttribLocation all refer to the program draw uses.
        ShapeRenderer.uniformColorLocation = GLES20.glGetUniformLocation(ShaderCompiler.solidProgram, "u_color");
        ShapeRenderer.positionLocation = GLES20.glGetAttribLocation(ShaderCompiler.solidProgram, "a_position");
        ShapeRenderer.mvpLocation = GLES20.glGetUniformLocation(ShaderCompiler.solidProgram, "u_mvpmatrix");

        colorVertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, ShaderCompiler.colorVertexSource);
        colorFragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;varying vec4 v_color;void main() { gl_FragColor = v_color;}");
        ShaderCompiler.colorProgram = ShaderUtil.createProgram(colorVertexShader, colorFragmentShader, new String[]{"a_position", "a_color"});

        ShapeRenderer.colorAttribLocation = GLES20.glGetAttribLocation(ShaderCompiler.colorProgram, "a_color");
        ShapeRenderer.positionLocation = GLES20.glGetAttribLocation(ShaderCompiler.colorProgram, "a_position");
        ShapeRenderer.mvpLocation = GLES20.glGetUniformLocation(ShaderCompiler.colorProgram, "u_mvpmatrix");

        // Enabled once here and never disabled in this class, so draw relies on these arrays
        // staying enabled.
        GLES20.glEnableVertexAttribArray(ShapeRenderer.positionLocation);
        GLES20.glEnableVertexAttribArray(ShapeRenderer.colorAttribLocation);

        // Loads mvpMatrix here, so draw has a matrix to upload without a separate call.
        updateMatrix();
    }
}
