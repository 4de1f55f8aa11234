/*
 * Compiles a shader from source and links two shaders into a program with attribute locations
 * bound by index. A compile failure is logged and returns 0, while any program failure throws.
 */
package ads.util;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtil {

  /**
   * type2 is used only as a prefix of the log tag, so compile errors can be told apart by shader
   * kind.
   */
  public static int compileShader(int type, String shaderCode, String type2) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, shaderCode);
    GLES20.glCompileShader(shader);
    final int[] compileStatus = new int[2];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
    if (compileStatus[0] == 0) {
      Log.e(type2 + "Compile Error ", GLES20.glGetShaderInfoLog(shader));
      GLES20.glDeleteShader(shader);
      shader = 0;
    }
    // This also catches a zero handle from glCreateShader itself, not only a failed compile.
    if (shader == 0) {
      System.out.println("Error in creating shader");
    }
    return shader;
  }

  public static int createProgram(int vertexShaderHandle,
      int fragmentShaderHandle, String[] attributes) {
    int program = GLES20.glCreateProgram();
    if (program != 0) {
      GLES20.glAttachShader(program, vertexShaderHandle);
      GLES20.glAttachShader(program, fragmentShaderHandle);
      if (attributes != null) {
        final int size = attributes.length;
        // Attribute i is bound to location i. Bindings only take effect at link time, so this loop
        // must come before glLinkProgram.
        for (int i = 0; i < size; i++) {
          GLES20.glBindAttribLocation(program, i, attributes[i]);
        }
      }
      GLES20.glLinkProgram(program);

      final int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
      if (linkStatus[0] == 0) {
        Log.e("Link Error ", GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteProgram(program);
        program = 0;
      }
    }

    // This covers both a zero handle from glCreateProgram and a failed link.
    if (program == 0) {
      throw new RuntimeException("Error creating program.");
    }

    return program;
  }
}
