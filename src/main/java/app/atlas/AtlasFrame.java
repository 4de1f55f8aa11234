package app.atlas;

/**
 * One frame of a sprite-sheet atlas, in pixels, as AtlasLoader reads it. Float, so that
 * SpriteRenderer's pixel / texture-size divisions give fractional UVs.
 */
public class AtlasFrame {
    public float x, y, width, height;
    public float offsetX, offsetY, spriteWidth, spriteHeight;
    public float sourceWidth, sourceHeight;
    public float textureWidth, textureHeight;
    public boolean rotated;
}
