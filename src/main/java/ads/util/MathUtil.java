/*
 * Provides Euclidean length and distance helpers. calibrate computes the length of a 320 by 480
 * reference size and of the given ratios.
 */
package ads.util;

public class MathUtil {
  public static float length(float x, float y) {
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * The differences are squared in float and then passed to Math.sqrt; for example, (0,0) to (3,4)
   * gives 5.0.
   */
  public static double distance(float x, float y, float x1, float y1) {
    float dx = x1 - x;
    float dy = y1 - y;
    return Math.sqrt(dx * dx + dy * dy);
  }

  public static void calibrate(float ratiox, float ratioy) {
    final float defaultW = 320f;
    final float defaultH = 480f;
    float defaultLength = length(defaultW, defaultH);
    float newlength = length(ratiox, ratioy);
  }
}
