package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of sprites. Each is placed with its width, right of the one placed before it, and fills the
 * row's height. Children paint relative to the container and are offered input in placing order.
 */
public class Container extends Sprite {
    protected Sprite[] children;
    protected int[] places;
    protected int count = 0;

    /**
     * capacity is the number of children expected; more may be placed.
     */
    public Container(int capacity) {
        children = new Sprite[capacity];
        places = new int[capacity];
    }

    public void place(Sprite sprite, int place) {
        if (count == children.length) {
            Sprite[] moreChildren = new Sprite[count * 2];
            int[] morePlaces = new int[count * 2];
            System.arraycopy(children, 0, moreChildren, 0, count);
            System.arraycopy(places, 0, morePlaces, 0, count);
            children = moreChildren;
            places = morePlaces;
        }
        sprite.bounds.x = (short) (count == 0 ? 0 : children[count - 1].bounds.x + children[count - 1].bounds.width);
        sprite.bounds.width = (short) place;
        children[count] = sprite;
        places[count++] = place;
    }

    public void refreshLayout() {
        for (int i = 0; i < count; i++) {
            arrange(children[i], places[i]);
        }
    }

    protected void arrange(Sprite child, int place) {
        child.bounds.y = 0;
        child.bounds.height = bounds.height;
        child.layout();
    }

    /**
     * Lays the children out for painting.
     */
    public void show() {
        refreshLayout();
    }

    public boolean handleInput(int keyFlags, int keyCode) {
        for (int i = 0; i < count; i++) {
            if (children[i].handleInput(keyFlags, keyCode)) {
                return true;
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        g.translate(bounds.x, bounds.y);
        for (int i = 0; i < count; i++) {
            children[i].paint(g);
        }
        g.translate(-bounds.x, -bounds.y);
    }
}
