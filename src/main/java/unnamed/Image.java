package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A strip of equal frames laid side by side. A sheet that a PortraitLoader has released keeps its
 * encoded bytes and draws nothing until it is loaded again.
 */
public final class Image {
    /**
     * Set when something is drawn through a clip and leaves it set, so that full-screen drawing
     * widens the clip again first.
     */
    public static boolean clipDirty = false;

    public int frameCount;
    javax.microedition.lcdui.Image pixels;
    byte[] source;
    private final int width;
    private final int height;
    private boolean lent = false;

    Image(javax.microedition.lcdui.Image pixels, int frameCount) {
        this.pixels = pixels;
        this.frameCount = frameCount;
        width = pixels.getWidth();
        height = pixels.getHeight();
    }

    public static Image load(String resource, int frames) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(resource), frames);
    }

    /**
     * A blank strip that frames can be drawn into.
     */
    public static Image create(int width, int height, int frames) {
        return new Image(javax.microedition.lcdui.Image.createImage(width, height), frames);
    }

    public int frameWidth(int frame) {
        return width / frameCount;
    }

    public int frameHeight(int frame) {
        return height;
    }

    public void draw(Graphics g, int frame, int x, int y) {
        if (pixels == null) {
            return;
        }
        int frameWidth = frameWidth(frame);
        g.setClip(x, y, frameWidth, height);
        clipDirty = true;
        g.drawImage(pixels, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Copies a frame of sheet into slot of this strip.
     */
    public void drawFrame(Image sheet, int frame, int slot) {
        sheet.draw(pixels.getGraphics(), frame, slot * frameWidth(slot), 0);
    }

    /**
     * A released sheet gets its pixels back for drawing from it until endPaint.
     */
    public void beginPaint() {
        if (pixels == null && source != null) {
            decode();
            lent = true;
        }
    }

    public void endPaint() {
        if (lent) {
            pixels = null;
            lent = false;
        }
    }

    void decode() {
        pixels = javax.microedition.lcdui.Image.createImage(source, 0, source.length);
    }
}
