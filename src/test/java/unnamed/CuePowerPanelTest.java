/*
 * Lays out a 100 by 80 panel over 200 pixels of content, then checks the scroll limits, the
 * slider's geometry and its painted thumb.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class CuePowerPanelTest {
    private static int step(CuePowerPanel panel, int key, int times) {
        for (int i = 0; i < times; i++) {
            assertTrue(panel.handleInput(key, 0));
        }
        // After each batch the slider's position must mirror the scroll offset.
        assertEquals(-panel.cue.scrollY, panel.slider.position);
        return panel.cue.scrollY;
    }

    @Test
    public void theCueScrollsBetweenItsEndsAndTheSliderFollows() throws Exception {
        Phone.start();
        CuePowerPanel panel = new CuePowerPanel();
        panel.bounds = new Viewport(0, 0, 100, 80);
        panel.cue.place(new Sprite() {
            public void layout() {
                bounds.height = 200;
            }

            public void paint(Graphics g) {}
        }, 100);
        panel.refreshLayout();
        panel.show();

        assertEquals(100, panel.cue.bounds.width);
        assertEquals(80, panel.cue.bounds.height);
        assertEquals(95, panel.slider.bounds.x);
        assertEquals(5, panel.slider.bounds.width);
        assertEquals(80, panel.slider.bounds.height);
        assertEquals(200, panel.slider.travel);
        assertEquals(80, panel.slider.size);
        assertEquals(0, panel.slider.position);

        assertEquals(-8, step(panel, 8, 1));
        // The lowest offset is 80 minus 200, so twenty more steps of 8 stop at -120 instead of
        // -168.
        assertEquals(-120, step(panel, 8, 20));
        // The thumb is 80 * 80 / 200 pixels long, 80 * 120 / 200 down the strip.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(100, 80);
        panel.paint(image.getGraphics());
        int[] strip = new int[80];
        // Column 97 lies inside the slider, which spans x 95 to 99; the thumb, 32 long from 48,
        // fills to the bottom.
        image.getRGB(strip, 0, 1, 97, 0, 1, 80);
        for (int y = 0; y < 80; y++) {
            assertEquals(y >= 48 ? 0xFFFFFF : 0x202020, strip[y] & 0xFFFFFF);
        }
        // Key 1 scrolls back up by 8, and the top clamps at 0.
        assertEquals(-112, step(panel, 1, 1));
        assertEquals(0, step(panel, 1, 20));
    }
}
