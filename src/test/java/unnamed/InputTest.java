/*
 * Drives the canvas's key, pointer and visibility events and runs frames. It then checks the key
 * bits, the ten-event buffer, that a held key reaches the scene once, what counts as a tap,
 * pausing, resolution scaling and the viewport stack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InputTest {
    private static void press(int[] keyCodes, boolean down) throws InterruptedException {
        // One frame runs before the events so they start a fresh frame's buffer, and two run after
        // so they are dispatched before the state is read.
        Phone.frames(1);
        for (int i = 0; i < keyCodes.length; i++) {
            if (down) {
                GameScreen.canvas.keyPressed(keyCodes[i]);
            } else {
                GameScreen.canvas.keyReleased(keyCodes[i]);
            }
        }
        Phone.frames(2);
    }

    @Test
    public void keysSetTheirBitsAndTheBufferHoldsTenEvents() throws Exception {
        Phone.start();
        int[][] batches = {
            { -1, -3, -4, -2, -5 },
            { 50, 52, 54, 56, 53 },
            { 49, 51, 55, 48, 35, 42, -6, -7, 57 },
        };
        // The second batch sets the same five bits as the first plus 0x20000, which the third sets
        // as well.
        int[] bits = { 0x1F, 0x1F | 0x20000, 0x20 | 0x40 | 0x80 | 0x1000 | 0x2000 | 0x4000 | 0x8000 | 0x10000 | 0x100 | 0x20000 };
        for (int i = 0; i < batches.length; i++) {
            press(batches[i], true);
            assertEquals(bits[i], GameScreen.keyState);
            press(batches[i], false);
            assertEquals(0, GameScreen.keyState);
        }
        press(new int[] { 55 }, true);
        // Key code 55, Canvas.KEY_NUM7, leaves 7 as the digit.
        assertEquals(7, GameScreen.digitKey);
        press(new int[] { 55 }, false);

        // Ten events are buffered a frame; the 11th and 12th are dropped.
        press(new int[] { -1, -3, -4, -2, 49, 51, 55, 57, 48, 35, 42, -6 }, true);
        // Only the first ten presses count: the two dropped ones, 42 and -6, add no bits.
        assertEquals(0x0F | 0x20 | 0x40 | 0x80 | 0x100 | 0x1000 | 0x2000 | 0x20000, GameScreen.keyState);
        press(new int[] { -1, -3, -4, -2, 49, 51, 55, 57, 48, 35 }, false);
        assertEquals(0, GameScreen.keyState);
    }

    @Test
    public void aHeldKeyReachesTheSceneOnce() throws Exception {
        Phone.start();
        int index = MatchSetupScreen.orderIndex;
        GameScreen.canvas.keyPressed(-3);
        // Six frames with the key held move the index only once, since the loop hands the scene
        // only keys newly pressed.
        Phone.frames(6);
        assertEquals(index - 1, MatchSetupScreen.orderIndex);
        GameScreen.canvas.keyReleased(-3);
        Phone.frames(2);
    }

    @Test
    public void aTapIsKey5ButADragOrSoftKeyRowPressIsNot() throws Exception {
        Phone.start();
        // -1 marks the skin unset, so a change shows that the tap started the match.
        GameState.skin = -1;
        GameScreen.canvas.pointerPressed(50, 100);
        // A release 2 pixels from the press still counts as a tap.
        GameScreen.canvas.pointerReleased(52, 98);
        Phone.frames(2);
        assertEquals(0, GameScreen.keyState); // the tap's key 5 is released a frame later
        assertEquals(MatchSetupScreen.selectedOpponent, GameState.skin); // the scene started the match
        GameState.skin = -1;
        GameScreen.canvas.pointerPressed(50, 100);
        GameScreen.canvas.pointerReleased(50, 100);
        Phone.frames(2);
        assertEquals(MatchSetupScreen.selectedOpponent, GameState.skin); // so a second tap starts it too

        GameScreen.canvas.pointerPressed(50, 100);
        // A 3-pixel drag and a press on the soft key row must give no key.
        GameScreen.canvas.pointerDragged(53, 100);
        GameScreen.canvas.pointerReleased(53, 100);
        GameScreen.canvas.pointerPressed(50, GameScreen.softKeyY);
        GameScreen.canvas.pointerReleased(50, GameScreen.softKeyY);
        Phone.frames(2);
        assertEquals(0, GameScreen.keyState);
    }

    @Test
    public void hidingPausesUntil5IsReleased() throws Exception {
        MatchSetupScreen setup = Phone.start();
        int index = MatchSetupScreen.orderIndex;
        GameScreen.canvas.hideNotify();
        assertTrue(GameScreen.paused);
        GameScreen.canvas.showNotify();
        Phone.frames(2);
        assertFalse(SoundManager.playing[0]); // showing while paused stops the music
        // No time passes for the game while it is paused.
        assertEquals(0, Application.frameDelta);
        assertEquals(0xC67000, Phone.pixel(Phone.render(), GameScreen.screenWidth / 2, GameScreen.screenHeight / 2));

        Phone.key(-3); // thrown away while paused
        assertEquals(index, MatchSetupScreen.orderIndex);
        // The one-second sleep outlasts the 500 ms bound checked after resuming, so the pause must
        // not be counted in the delta.
        Thread.sleep(1000);
        GameScreen.canvas.keyPressed(Canvas.KEY_NUM5);
        GameScreen.canvas.keyReleased(Canvas.KEY_NUM5);
        Phone.frames(3); // the release may reach the frame after the press's; the resuming frame counts 0
        assertFalse(GameScreen.paused);
        assertTrue(Application.frameDelta > 0 && Application.frameDelta < 500);
        assertSame(setup, Scene.current);
    }

    @Test
    public void setResolutionScalesToLogicalCoordinates() {
        int width = GameScreen.screenWidth;
        GameScreen.screenWidth = 240;
        GameScreen.setResolution(176, GameScreen.screenHeight);
        GameScreen.screenWidth = width;
        // With 240 logical and 176 physical pixels across, scaleX is 240 * 65536 / 176 = 89367;
        // the height is unchanged, so scaleY is 65536.
        assertEquals(89367, GameScreen.scaleX);
        assertEquals(65536, GameScreen.scaleY);
        // 88 * 89367 / 65536 is just under 120, and -88 gives -119 rather than -120, so conversion
        // truncates toward zero.
        assertEquals(119, GameScreen.toLogicalX(88));
        assertEquals(-119, GameScreen.toLogicalX(-88));
        assertEquals(-7, GameScreen.toLogicalY(-7));
        // Restoring the real width resets the scale for later tests.
        GameScreen.setResolution(width, GameScreen.screenHeight);
    }

    @Test
    public void viewportsPopInOrderAndEachFrameClearsThem() throws Exception {
        Phone.start();
        Viewport base = GameScreen.viewport;
        Viewport a = new Viewport(0, 0, 10, 10);
        GameScreen.pushViewport(a);
        GameScreen.pushViewport(new Viewport(1, 1, 5, 5));
        // Popping the inner viewport leaves a on top; running frames then empties the stack back
        // to the base.
        GameScreen.popViewport();
        assertSame(a, GameScreen.viewport);
        Phone.frames(2);
        assertSame(base, GameScreen.viewport);
    }
}
