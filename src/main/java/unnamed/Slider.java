package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar: its strip stands for travel, the thumb for size of it, at the position last moved
 * to.
 */
public class Slider extends Sprite {
    public int travel = 0;
    public int size = 0;
    public int position = 0;
    private final int minThumb;

    /**
     * minThumb is the shortest the thumb is drawn, so it stays visible over a long travel.
     */
    public Slider(int minThumb) {
        this.minThumb = minThumb;
    }

    public void move(int position) {
        this.position = position;
    }

    public void paint(Graphics g) {
        g.setColor(0x202020);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        int thumb = bounds.height;
        int offset = 0;
        if (travel > size) {
            thumb = Math.max(minThumb, bounds.height * size / travel);
            offset = bounds.height * position / travel;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(bounds.x, bounds.y + offset, bounds.width, thumb);
    }
}
