package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything that can be placed on a screen. Coordinates are relative to the container that holds it.
 */
public abstract class Sprite {
    public Viewport bounds = new Viewport(0, 0, 0, 0);

    /**
     * Works out the sprite's own size. A sprite that has none keeps the size it was given.
     */
    public void layout() {}

    public abstract void paint(Graphics g);

    /**
     * Returns whether the input was used. A plain sprite uses none.
     */
    public boolean handleInput(int keyFlags, int keyCode) {
        return false;
    }
}
