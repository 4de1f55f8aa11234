/*
 * Holds a GL texture name that a SceneRenderer loads either from a stream, through loadEtcTexture,
 * or from a Bitmap, along with whether it is filtered.
 */
package app.gl.sprite;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Texture
{
   public boolean filtered;

   public int textureId;

   public float width;
   public float height;

   /**
    * One-slot array that the renderer's load methods receive with each load.
    */
   protected int[] idHolder = new int[1];

   public Texture( SceneRenderer renderer, InputStream is, boolean interpolate )
   {
      this.filtered = interpolate;
      textureId = renderer.loadEtcTexture( is, idHolder );
   }

   /**
    * Same as the four-argument form with wrap set to false.
    */
   public Texture( SceneRenderer renderer, Bitmap bitmap, boolean interpolate )
   {
      this.filtered = interpolate;
      textureId = renderer.loadBitmapTexture( bitmap, idHolder, false );
   }

   public Texture( SceneRenderer renderer, Bitmap bitmap, boolean interpolate, boolean wrap )
   {
      this.filtered = interpolate;
      textureId = renderer.loadBitmapTexture( bitmap, idHolder, wrap );
   }
}
