/*
 * Holds static shader and program handle fields and compiles one GLES 2.0 shader from source,
 * returning its handle; this class never assigns the fields.
 */
package app.gl.shader;

import android.opengl.GLES20;

public class ShaderLoader {

    public static int vertexShaderId;

    public static int fragmentShaderId;

    public static int shaderProgram;

    public static int compileShader(int shaderType, String source) {
        int id = GLES20.glCreateShader(shaderType);

        GLES20.glShaderSource(id, source);

        GLES20.glCompileShader(id);

        return id;
    }

}
