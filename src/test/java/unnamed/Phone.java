package unnamed;

import com.slg.j2me.lib.sys.Application;

import org.microemu.app.Headless;

/**
 * Starts the real game in MicroEmulator, once a test JVM, and works it as a player does: keys and
 * taps go through the canvas and the frame loop handles them.
 */
final class Phone {
    private static MatchSetupScreen setup;

    static MatchSetupScreen start() throws Exception {
        if (Application.instance == null) {
            Headless.main(new String[] { "--appclassloader", "system", "unnamed.Game" });
            while (!(Scene.current instanceof MatchSetupScreen)) {
                Thread.sleep(5);
            }
            setup = (MatchSetupScreen) Scene.current;
            Thread.sleep(1000); // the first frames open the sound card's stand-in
            frames(2);
        }
        return setup;
    }

    /**
     * Returns as a frame has just been painted, so the loop sleeps a while before the next.
     */
    static void frames(int count) throws InterruptedException {
        int end = GameScreen.frameCount + count;
        while (GameScreen.frameCount < end) {
            Thread.sleep(1);
        }
    }

    static void key(int keyCode) throws InterruptedException {
        GameScreen.canvas.keyPressed(keyCode);
        frames(2);
        GameScreen.canvas.keyReleased(keyCode);
        frames(2);
    }

    /**
     * The screen as the game paints it now, one RGB value a pixel, row by row.
     */
    static int[] render() throws InterruptedException {
        frames(1);
        int width = GameScreen.screenWidth;
        int height = GameScreen.screenHeight;
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(width, height);
        GameScreen.currentScreen.drawFrame(image.getGraphics());
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static int pixel(int[] rgb, int x, int y) {
        return rgb[y * GameScreen.screenWidth + x];
    }

    /**
     * The lit blocks of each of the five skill bars on the screen.
     */
    static int[] litBlocks(MatchSetupScreen setup) throws InterruptedException {
        int[] rgb = render();
        int[] lit = new int[5];
        for (int row = 0; row < 5; row++) {
            int y = setup.skillPanel.bounds.y + 5 + row * setup.lineHeight;
            boolean inBlock = false;
            for (int x = 0; x < GameScreen.screenWidth; x++) {
                int p = pixel(rgb, x, y);
                boolean on = (p >> 16) >= 0xC0 && (p & 0xFF) < 0x40;
                if (on && !inBlock) {
                    lit[row]++;
                }
                inBlock = on;
            }
        }
        return lit;
    }
}
