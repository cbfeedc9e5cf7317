package unnamed;

import java.util.Vector;

/**
 * The game's fonts, and the slide-ins that bring widgets onto the screen.
 */
public final class Fonts {
    public static Font font;
    public static Font body;
    public static Font title;

    private static final Vector slides = new Vector();

    /**
     * The widget waits off the screen on the side that direction names (16 left, 17 right, 18 top,
     * 19 bottom) for delay milliseconds, then moves into its laid-out place over duration.
     */
    public static void slideIn(Sprite widget, int direction, int delay, int duration) {
        for (int i = slides.size() - 1; i >= 0; i--) {
            if (((Slide) slides.elementAt(i)).widget == widget) {
                slides.removeElementAt(i);
            }
        }
        Slide slide = new Slide(widget, direction, delay, duration);
        slides.addElement(slide);
        slide.step(0);
    }

    /**
     * Moves every slide on by the frame's time. The frame loop calls it once a frame.
     */
    public static void advanceSlides(int delta) {
        for (int i = slides.size() - 1; i >= 0; i--) {
            if (!((Slide) slides.elementAt(i)).step(delta)) {
                slides.removeElementAt(i);
            }
        }
    }

    private static final class Slide {
        final Sprite widget;
        final int direction;
        final int delay;
        final int duration;
        int elapsed = 0;
        int toX, toY, atX, atY;

        Slide(Sprite widget, int direction, int delay, int duration) {
            this.widget = widget;
            this.direction = direction;
            this.delay = delay;
            this.duration = duration;
            toX = atX = widget.bounds.x;
            toY = atY = widget.bounds.y;
        }

        /**
         * Returns false once the widget stands in its place. A widget laid out again meanwhile
         * slides to its new place.
         */
        boolean step(int delta) {
            Viewport b = widget.bounds;
            if (b.x != atX || b.y != atY) {
                toX = b.x;
                toY = b.y;
            }
            elapsed += delta;
            int left = Math.min(duration, Math.max(0, delay + duration - elapsed));
            int offX = direction == 16 ? -b.width - toX : direction == 17 ? GameScreen.screenWidth - toX : 0;
            int offY = direction == 18 ? -b.height - toY : direction == 19 ? GameScreen.screenHeight - toY : 0;
            b.x = (short) (toX + offX * left / duration);
            b.y = (short) (toY + offY * left / duration);
            atX = b.x;
            atY = b.y;
            return left > 0;
        }
    }
}
