package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text whose bounds hug it.
 */
public class Label extends Sprite {
    public String text;
    private final Font font;

    public Label(Font font, String text) {
        this.font = font;
        this.text = text;
        layout();
    }

    public void layout() {
        bounds.width = font.stringWidth(text);
        bounds.height = (short) font.getHeight();
    }

    /**
     * The label stays centred where it stands.
     */
    public void setText(String text) {
        int centre = bounds.x + bounds.width / 2;
        this.text = text;
        layout();
        bounds.x = (short) (centre - bounds.width / 2);
    }

    public void paint(Graphics g) {
        font.drawString(g, text, bounds.x, bounds.y, bounds);
    }
}
