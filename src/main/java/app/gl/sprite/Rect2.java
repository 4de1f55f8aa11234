/*
 * Mutable rectangle of four float edges, stored as passed with no ordering check.
 */
package app.gl.sprite;

public class Rect2
{
   public float left;
   public float top;
   public float right;
   public float bottom;

   public Rect2(float l,float t,float r,float b)
   {
      left = l;
      top = t;
      right = r;
      bottom = b;
   }
}
