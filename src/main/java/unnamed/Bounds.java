package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A container whose content scrolls up and down within its bounds.
 */
public class Bounds extends Container {
    private static final int STEP = 8;

    /**
     * The extent of what is placed in it, current after refreshLayout.
     */
    public Viewport inner = new Viewport(0, 0, 0, 0);
    /**
     * The content's vertical offset: 0 shows its top, and it goes down to bounds.height minus
     * inner.height, where the content's bottom meets the bottom of the bounds.
     */
    public int scrollY = 0;

    public Bounds() {
        super(1);
    }

    /**
     * Children keep their places and work out their own sizes.
     */
    public void refreshLayout() {
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < count; i++) {
            Viewport b = children[i].bounds;
            children[i].layout();
            right = Math.max(right, b.x + b.width);
            bottom = Math.max(bottom, b.y + b.height);
        }
        inner = new Viewport(0, 0, right, bottom);
        scroll(0);
    }

    /**
     * Up and down scroll the content; other keys go to it.
     */
    public boolean handleInput(int keyFlags, int keyCode) {
        if ((keyFlags & 9) == 0) {
            return super.handleInput(keyFlags, keyCode);
        }
        scroll((keyFlags & 1) != 0 ? STEP : -STEP);
        return true;
    }

    private void scroll(int by) {
        scrollY = Math.max(Math.min(0, bounds.height - inner.height), Math.min(0, scrollY + by));
    }

    public void paint(Graphics g) {
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        Image.clipDirty = true;
        g.translate(0, scrollY);
        super.paint(g);
        g.translate(0, -scrollY);
    }
}
