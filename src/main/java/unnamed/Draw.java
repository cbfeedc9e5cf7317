package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing shared by the screens: triangles, the fade and the names of the games.
 */
public final class Draw {
    private static final int FADE_MS = 500;
    private static final String[] gameNames = { "8 BALL", "9 BALL" };

    /**
     * The game to be played, an index into the names.
     */
    public static int gameIndex = 0;
    /**
     * 0 is clear and 256 all black.
     */
    public static int fadeLevel = 0;
    private static int fadeDirection = 0;

    public static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        if (Image.clipDirty) {
            g.setClip(0, 0, GameScreen.screenWidth * 2, GameScreen.screenHeight * 2);
            Image.clipDirty = false;
        }
        g.setColor(color);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * 1 fades the screen out to black over the next frames, and -1 back in.
     */
    public static void fade(int direction) {
        fadeDirection = direction;
    }

    /**
     * The frame loop calls it once a frame.
     */
    public static void advanceFade(int delta) {
        fadeLevel = Math.max(0, Math.min(256, fadeLevel + fadeDirection * delta * 256 / FADE_MS));
    }

    /**
     * Blacks out rows spread over the screen, more of them as the level rises.
     */
    public static void paintFade(Graphics g) {
        if (fadeLevel == 0) {
            return;
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        for (int y = 0; y < GameScreen.screenHeight; y++) {
            if ((y * 151 & 255) < fadeLevel) {
                g.drawLine(0, y, GameScreen.screenWidth, y);
            }
        }
    }

    public static String nameFor(int index) {
        return gameNames[index];
    }
}
