package unnamed;

/**
 * A rectangle in pixels: the bounds of a widget, or the clip that text is drawn through.
 */
public final class Viewport {
    public short x;
    public short y;
    public short width;
    public short height;

    public Viewport(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }
}
