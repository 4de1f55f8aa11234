/*
 * Holds the two shader program handles and the vertex sources ShapeRenderer uses, plus a helper
 * that creates and compiles one GLES 2.0 shader. The program fields stay 0 until
 * ShapeRenderer.initGl assigns them.
 */
package app.gl.render;

import android.opengl.GLES20;

public class ShaderCompiler{

    public static int solidProgram;
    public static int colorProgram;

    public static  String solidVertexSource = "uniform   mat4 u_mvpmatrix;" +
            "attribute vec4 a_position;" +
            "void main() {" +
            "  gl_Position = u_mvpmatrix * a_position;" +
            "}" ;

    /**
     * Copies the per-vertex a_color into v_color, so the fragment stage receives it interpolated
     * across the primitive.
     */
    public static String colorVertexSource = "uniform   mat4 u_mvpmatrix;" +
            "attribute vec4 a_position;" +
            "attribute vec4 a_color;" +
            "varying vec4 v_color;" +
            "void main() {" +
            "  gl_Position = u_mvpmatrix * a_position;" +
            "v_color=a_color;" +
            "}" ;

    public static int compileShader(int shaderType, String src) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader , src);
        GLES20.glCompileShader(shader);
        return shader;
    }
    
}
