package app.brush;

/**
 * How a textured stroke is drawn: SpriteRenderer.drawPolyline reads the texture and the width.
 * The texture starts at -1, which draws nothing until setTexture.
 */
public class Brush {
    private int texture = -1;
    private float width;
    private int mode;
    private int style;
    private int color;
    private float scrollSpeed;
    private int segments;

    public Brush() {
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public int textureId() {
        return texture;
    }

    public float width() {
        return width;
    }
}
