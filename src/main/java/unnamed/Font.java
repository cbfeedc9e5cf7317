package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A device font drawn in a colour of its own.
 */
public final class Font {
    private final javax.microedition.lcdui.Font face;
    private final int color;

    public Font(javax.microedition.lcdui.Font face, int color) {
        this.face = face;
        this.color = color;
    }

    public short stringWidth(String text) {
        return (short) face.stringWidth(text);
    }

    public int getHeight() {
        return face.getHeight();
    }

    public int height() {
        return getHeight();
    }

    /**
     * Draws through the clip and leaves it set, so Image.clipDirty is raised.
     */
    public void drawString(Graphics g, String text, int x, int y, Viewport clip) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        Image.clipDirty = true;
        g.setFont(face);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
