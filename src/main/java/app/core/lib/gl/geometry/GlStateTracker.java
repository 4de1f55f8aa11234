package app.core.lib.gl.geometry;

/**
 * Created with each renderer and cleared before the map's ground is built. It holds no state the
 * game reads.
 */
public class GlStateTracker {

    public static void clear() {
    }
}
