package app.brush;

/**
 * How a textured stroke is drawn: SpriteRenderer.drawPolyline reads the texture and the width.
 * The texture starts at -1, which draws nothing until setTexture. The other settings are not read.
 */
public class Brush {
    private int texture = -1;
    private float width;

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setMode(int mode) {
    }

    public void setStyle(int style) {
    }

    public void setColor(int color) {
    }

    public void setScrollSpeed(float scrollSpeed) {
    }

    public void setSegments(int segments) {
    }

    public int textureId() {
        return texture;
    }

    public float width() {
        return width;
    }
}
