/*
 * Sets up GLES 2.0 state for drawing one textured quad: a direct, native-order index buffer
 * holding two triangles, and a shader program that maps 2D positions through a 3x3 world matrix
 * and samples with projective coordinates. initRenderer needs a current GL context because it
 * compiles, links and binds the program. createProgram and compileShader read status through the
 * shared compileStatus array and throw with the GL info log on failure.
 */
package app.gl.sprite;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadRenderer
{
   /**
    * Scratch slot for glGetShaderiv and glGetProgramiv; each check reads index 0 straight after
    * its own query.
    */
   static int[] compileStatus = new int[1];

   static ShortBuffer indexBuffer;
   static short[] indices = {0, 1, 2, 2, 3, 0};

   static int program;

   public static void initRenderer( int maxquads, int maxindices )
   {
      ByteBuffer vbb = ByteBuffer.allocateDirect(5*4*4);
      vbb.order(ByteOrder.nativeOrder());
      FloatBuffer vertexBuffer = vbb.asFloatBuffer();

      // room for the six indices of a single quad
      ByteBuffer ibb = ByteBuffer.allocateDirect(12);
      // The order must be set before asShortBuffer, since the view keeps the byte order in effect
      // when it is created.
      ibb.order(ByteOrder.nativeOrder());
      indexBuffer = ibb.asShortBuffer();

      // 0-----1
      // |     |
      // |     |
      // |     |
      // 3-----2
      indices = new short[] {0, 1, 2, 2, 3, 0};

      indexBuffer.position( 0 );
      indexBuffer.put( indices );

      // A region (0.5, 0.25, 0.5) samples at (1.0, 0.5), because the fragment shader divides xy by
      // z; the vertex shader drops the transformed z.
      program = createProgram(
            "attribute vec2 a_Position;attribute vec3 a_Region;varying vec3 v_Region;uniform mat3 u_World;void main(){   v_Region = a_Region;   vec3 xyz = u_World * vec3(a_Position, 1);   gl_Position = vec4(xyz.xy, 0, 1);}",
            "precision mediump float;varying vec3 v_Region;uniform sampler2D u_TextureId;void main(){   gl_FragColor = texture2D(u_TextureId, v_Region.xy / v_Region.z);}" );
      // The program stays bound as current GL state for later draws.
      GLES20.glUseProgram( program );

      int u_World = GLES20.glGetUniformLocation( program, "u_World" );
      int u_TextureId = GLES20.glGetUniformLocation( program, "u_TextureId");

      int a_Position = GLES20.glGetAttribLocation( program, "a_Position");
      int a_Region = GLES20.glGetAttribLocation( program, "a_Region");
   }

   /**
    * Throws before linking if either shader fails to compile.
    */
   private static int createProgram( String vertexsh, String fragsh )
   {
      int prog = GLES20.glCreateProgram();
      int vs = compileShader( GLES20.GL_VERTEX_SHADER, vertexsh );
      int fs = compileShader( GLES20.GL_FRAGMENT_SHADER, fragsh );
      GLES20.glAttachShader( prog, vs );
      GLES20.glAttachShader( prog, fs );
      GLES20.glLinkProgram( prog );

      GLES20.glGetProgramiv( prog, GLES20.GL_LINK_STATUS, compileStatus, 0 );
      // A zero link status deletes the program and throws, so callers never receive an unlinked
      // handle.
      if ( compileStatus[0] == 0 ) {
         String str = GLES20.glGetProgramInfoLog( prog );
         GLES20.glDeleteProgram( prog );
         throw new RuntimeException("Shader error:" + str );
      }

      return prog;
   }

   private static int compileShader( int shadertype, String sourceCode )
   {
      int shader = GLES20.glCreateShader( shadertype );
      GLES20.glShaderSource( shader, sourceCode );
      GLES20.glCompileShader( shader );
      GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0 );

      // The log is read before glDeleteShader, which discards it.
      if ( compileStatus[0] == 0 ) {
         String str = GLES20.glGetShaderInfoLog( shader );
         GLES20.glDeleteShader( shader );
         throw new RuntimeException("Shader error:" + str );
      }

      return shader;
   }
}
