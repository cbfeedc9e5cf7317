/*
 * A sprite that paints one frame of an image strip at its own position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one frame of a sheet, at the frame's size.
 */
public class Gauge extends Sprite {
    public Image sheet;
    public int frame;

    public Gauge(Image sheet, int frame) {
        this.sheet = sheet;
        this.frame = frame;
        layout();
    }

    public void layout() {
        // A 64-pixel strip of 4 frames gives a width of 16.
        bounds.width = (short) sheet.frameWidth(frame);
        bounds.height = (short) sheet.frameHeight(frame);
    }

    public void paint(Graphics g) {
        sheet.draw(g, frame, bounds.x, bounds.y);
    }
}
