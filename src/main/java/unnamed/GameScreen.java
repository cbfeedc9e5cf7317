/*
 * Base class for the game's screens, holding the input, viewport and scaling state that all
 * screens share as statics. The first screen constructed creates the package-level canvas
 * subclass, which puts key and pointer events into fixed arrays of ten. dispatchKeys later replays
 * those events into keyState bits and the current screen's handlers. Painting runs from
 * canvas.paint to currentScreen.drawFrame, which empties the viewport stack, calls the subclass's
 * render, then draws the pause and loading overlays on top. A screen draws nothing until its
 * started flag is true, and setScreen clears held keys whenever the screen changes.
 */
package unnamed;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class GameScreen {
    /**
     * The screen that receives dispatched input and is painted by the canvas; dispatchKeys and
     * paint both dereference it, so it must be set before either runs.
     */
    public static GameScreen currentScreen;

    /**
     * The active viewport passed to text drawing; pushViewport saves it on viewportStack and
     * popViewport restores it.
     */
    public static Viewport viewport = new Viewport(0, 0, 176, 220);
    /**
     * These start at 176 by 220 and are replaced with the canvas's full-screen size when the
     * canvas is created.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    /**
     * Pointer presses at or below this row do not arm a tap; it is computed once from the initial
     * height 220, giving 196, and the canvas initializer does not recompute it.
     */
    public static int softKeyY = screenHeight - 24;

    /**
     * Holds at most five saved viewports; a sixth push without a pop runs past the end of the
     * array.
     */
    private static int stackLimit = 5;
    private static Viewport[] viewportStack = new Viewport[stackLimit];
    private static int stackTop = 0;

    /**
     * These are 16.16 fixed-point values, so 65536 means a scale of 1.0 until setResolution runs.
     */
    public static int scaleX = 65536;
    public static int scaleY = 65536;

    /**
     * Incremented on each show and decremented on each hide, whether or not a screen is current.
     */
    public static int visibilityCount = 0;
    public boolean started = false;

    public static int frameCount = 0;

    /**
     * Bit set of held inputs: 1 up, 2 left, 4 right, 8 down, 0x10 fire or key 5, 0x800 tap armed,
     * plus separate bits for the other keypad and raw keys.
     */
    public static int keyState = 0;
    public static int prevKeyState = 0;
    /**
     * Holds 0 to 9 for the last pressed digit key, and -1 after any other key press or a reset.
     */
    public static int digitKey = -1;

    /**
     * Event buffer filled by the canvas callbacks and emptied by dispatchKeys; keyTypes uses 1 key
     * press, 2 key release, 3 pointer press, 4 pointer release and 5 pointer drag.
     */
    private static int[] keyCodes = new int[10];
    private static int[] keyTypes = new int[10];
    private static int keyCount = 0;

    public static GameScreen_CanvasSubclass canvas = null;
    public static int pointerDownX, pointerDownY, pointerX, pointerY;
    public static boolean paused = false;
    /**
     * Set when a tap has sent a key 5 press, so that the next dispatchKeys sends the matching
     * release.
     */
    private static boolean tapHeld = false;

    /**
     * Only the first screen builds the canvas and makes it current; later screens share it.
     */
    public GameScreen() {
        if (canvas == null) {
            canvas = new GameScreen_CanvasSubclass();
            Application.display.setCurrent(canvas);
        }
    }

    /**
     * Called by drawFrame with exceptions caught; the subclass draws the whole frame here.
     */
    public abstract void render(Graphics g);

    /**
     * Handles buffered events on the calling thread. prevKeyState is taken first so game code can
     * compare it with keyState to find presses made this frame. Pointer codes carry x in the upper
     * 16 bits and y in the lower 16. A tap's key 5 is released here, a frame after its press.
     */
    public static void dispatchKeys() {
        // The release comes before prevKeyState is copied, so the tap's 0x10 bit reads as newly
        // pressed for exactly one dispatch.
        if (tapHeld) {
            tapHeld = false;
            currentScreen.onKeyReleased(Canvas.KEY_NUM5);
        }
        prevKeyState = keyState;
        for (int i = 0; i < keyCount; i++) {
            // Every other event in the buffer is skipped here and then lost when keyCount is
            // cleared.
            if (paused) {
                // Only handle resume when paused
                if (keyTypes[i] == 2 && isSelectKey(keyCodes[i])) { // KeyReleased
                    resumeGame();
                }
                continue;
            }
            switch (keyTypes[i]) {
                case 1: currentScreen.onKeyPressed(keyCodes[i]); break;
                case 2: currentScreen.onKeyReleased(keyCodes[i]); break;
                // The pointer press is static and only updates pointer fields and the tap bit; the
                // release goes to the screen instance so that a tap can raise key events.
                case 3: onPointerPressed(keyCodes[i] >> 16, keyCodes[i] & 0xFFFF); break;
                case 4: currentScreen.onPointerReleased(keyCodes[i] >> 16, keyCodes[i] & 0xFFFF); break;
                case 5: setPointer(keyCodes[i] >> 16, keyCodes[i] & 0xFFFF); break;
                default: break;
            }
        }
        // Empties the buffer so the canvas fills it from slot 0 again; events beyond ten since the
        // last call were already dropped by the canvas.
        keyCount = 0;
    }

    /**
     * Polls every 50 ms until started is true, ignoring interruptions, and returns at once if it
     * is already true.
     */
    public final void waitUntilStarted() {
        while (!started) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {}
        }
    }

    public static void setScreen(GameScreen screen) {
        // resetInput runs when either the new or the old screen is non-null; running it twice does
        // no harm, since it only zeroes fields.
        if (screen != null) {
            resetInput();
        }
        if (currentScreen != null) {
            resetInput();
        }
        currentScreen = screen;
    }

    // Scale factors are 16.16 fixed-point ratios of the real screen size to the given size
    public static void setResolution(int width, int height) {
        // With screenWidth 240 and width 176 this is (240 << 32) / (176 << 16) = 89367, about
        // 1.364; the 32-bit shift is done in long so the quotient keeps 16 fraction bits.
        scaleX = (int) (((long) (screenWidth << 16) << 16) / (width << 16));
        scaleY = (int) (((long) (screenHeight << 16) << 16) / (height << 16));
    }

    /**
     * Multiplies x by scaleX and truncates toward zero. With scaleX 89367, x = 88 gives 119, and
     * -88 gives -119 rather than -120.
     */
    public static int toLogicalX(int x) {
        int fx = x << 16;
        int scaled = ((scaleX ^ fx) & 0x8000000) != 0
                ? -(int) ((long) -scaleX * fx >> 16)
                : (int) ((long) scaleX * fx >> 16);
        // Shifting the magnitude and then negating truncates toward zero, where a plain >> 16 on a
        // negative value would round down.
        return scaled < 0 ? -(-scaled >> 16) : scaled >> 16;
    }

    /**
     * Same fixed-point conversion as toLogicalX, using scaleY.
     */
    public static int toLogicalY(int y) {
        int fy = y << 16;
        int scaled = ((scaleY ^ fy) & 0x8000000) != 0
                ? -(int) ((long) -scaleY * fy >> 16)
                : (int) ((long) scaleY * fy >> 16);
        return scaled < 0 ? -(-scaled >> 16) : scaled >> 16;
    }

    public final void drawFrame(Graphics g) {
        // Nothing is drawn, and frameCount does not advance, until the screen has started.
        if (!started) return;

        // Each frame begins with the stack empty, so pushes left over from an earlier frame or a
        // failed render do not carry over.
        clearViewports();
        try {
            render(g);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (paused) {
            drawPauseOverlay(g);
        }

        if (Application.loading) {
            drawLoadingOverlay(g);
            // Records whether this frame drew the loading bar.
            Application.loadingShown = true;
        } else {
            Application.loadingShown = false;
        }

        frameCount++;
    }

    public void onKeyPressed(int keyCode) {
        if (!started) return;

        Application.idle = false;
        // Cleared first, so digitKey holds a value only while the latest press was a digit.
        digitKey = -1;

        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            digitKey = keyCode - Canvas.KEY_NUM0;
            keyState |= 0x20000;
        }
        // Raw codes -6, -7 and -11 set bits of their own, apart from the game action and keypad
        // mapping.
        if (keyCode == -6) {
            keyState |= 0x8000;
        }
        if (keyCode == -7 || keyCode == -11) {
            keyState |= 0x10000;
        }

        try {
            // Direction and fire bits come from the game action here and also from keypad keys 2,
            // 4, 6, 8 and 5 below, so either route sets the same bit.
            switch (mapGameAction(keyCode)) {
                case Canvas.UP:    keyState |= 1; break;
                case Canvas.LEFT:  keyState |= 2; break;
                case Canvas.RIGHT: keyState |= 4; break;
                case Canvas.DOWN:  keyState |= 8; break;
                case Canvas.FIRE:  keyState |= 0x10; break;
            }

            switch (keyCode) {
                case Canvas.KEY_NUM1: keyState |= 0x20; break;
                case Canvas.KEY_NUM2: keyState |= 1; break;
                case Canvas.KEY_NUM3: keyState |= 0x40; break;
                case Canvas.KEY_NUM4: keyState |= 2; break;
                case Canvas.KEY_NUM5: keyState |= 0x10; break;
                case Canvas.KEY_NUM6: keyState |= 4; break;
                case Canvas.KEY_NUM7: keyState |= 0x80; break;
                case Canvas.KEY_NUM8: keyState |= 8; break;
                case Canvas.KEY_NUM9: keyState |= 0x100; break;
                case Canvas.KEY_NUM0: keyState |= 0x1000; break;
                case Canvas.KEY_POUND: keyState |= 0x2000; break;
                case Canvas.KEY_STAR: keyState |= 0x4000; break;
            }
        } catch (Exception e) {}
    }

    public void onKeyReleased(int keyCode) {
        if (!started) return;

        if (keyCode == -6) {
            // Clears 0x8000 and also 0x200, which onKeyPressed does not set.
            keyState &= ~0x8200;
        }
        if (keyCode == -7 || keyCode == -11) {
            keyState &= -66561;  // ~0x10400
        }
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            keyState &= -131073; // ~0x20000
        }

        try {
            // Bits are shared, not counted: releasing keypad 2 clears bit 1 even while a key
            // mapped to UP is still held.
            switch (mapGameAction(keyCode)) {
                case Canvas.UP:    keyState &= -2; break;
                case Canvas.LEFT:  keyState &= -3; break;
                case Canvas.RIGHT: keyState &= -5; break;
                case Canvas.DOWN:  keyState &= -9; break;
                case Canvas.FIRE:  keyState &= -17; break;
            }

            switch (keyCode) {
                case Canvas.KEY_NUM1: keyState &= -33; break;
                case Canvas.KEY_NUM2: keyState &= -2; break;
                case Canvas.KEY_NUM3: keyState &= -65; break;
                case Canvas.KEY_NUM4: keyState &= -3; break;
                case Canvas.KEY_NUM5: keyState &= -17; break;
                case Canvas.KEY_NUM6: keyState &= -5; break;
                case Canvas.KEY_NUM7: keyState &= -129; break;
                case Canvas.KEY_NUM8: keyState &= -9; break;
                case Canvas.KEY_NUM9: keyState &= -257; break;
                case Canvas.KEY_NUM0: keyState &= -4097; break;
                case Canvas.KEY_POUND: keyState &= -8193; break;
                case Canvas.KEY_STAR: keyState &= -16385; break;
            }
        } catch (Exception e) {}
    }

    public static void onPointerPressed(int x, int y) {
        pointerDownX = x;
        pointerX = x;
        pointerDownY = y;
        pointerY = y;
        // Only presses above the soft key row arm a tap.
        if (y < softKeyY) {
            keyState |= 0x800;
        }
    }

    public static void setPointer(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * A release within 2 pixels of the press point on both axes, after a press above the soft key
     * row, counts as a press of key 5, released at the next dispatchKeys. Bit 0x800 is cleared on
     * every release.
     */
    public final void onPointerReleased(int x, int y) {
        if (Math.abs(pointerDownX - x) < 3) {
            if (Math.abs(pointerDownY - y) < 3) {
                if ((keyState & 0x800) != 0) {
                    // The tap goes through onKeyPressed, so it sets 0x10 and digitKey 5 like a
                    // real key 5 press, and it does nothing before the screen has started.
                    onKeyPressed(Canvas.KEY_NUM5);
                    tapHeld = true;
                }
            }
        }
        keyState &= -2049; // ~0x800
        pointerX = x;
        pointerY = y;
    }

    public final void onHidden() {
        // Hiding pauses the application and drops held keys, so no bit stays set while the game is
        // not visible.
        visibilityCount--;
        if (Application.instance != null) {
            Application.instance.pause();
        }
        resetInput();
    }

    public final void onShown() {
        // When shown while paused, channel 0 gets a stop request, which takes effect at the next
        // SoundManager.applyPending.
        if (paused) {
            SoundManager.requestStop(0);
        }
        visibilityCount++;
        resetInput();
    }

    public static void resetInput() {
        keyState = 0;
        digitKey = -1;
        prevKeyState = 0;
    }

    public static void pauseGame() { paused = true; }
    /**
     * Requires Application.instance to exist.
     */
    public static void resumeGame() { paused = false; Application.instance.resume(); }

    /**
     * Key 5 is the only key that resumes a paused game, matching the overlay text.
     */
    public static boolean isSelectKey(int keyCode) {
        return keyCode == Canvas.KEY_NUM5;
    }

    public static void drawPauseOverlay(Graphics g) {
        // Image.clipDirty marks a clip left by earlier drawing; widening it to twice the screen
        // size keeps the overlay from being cut off.
        if (Image.clipDirty) {
            g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
            Image.clipDirty = false;
        }

        g.setColor(0);
        // Black lines on every second row darken the frame beneath while leaving half of its rows
        // visible.
        for (int y = 0; y < screenHeight; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }

        if (Fonts.font != null) {
            short line1Width = Fonts.font.stringWidth("PAUSED: PRESS 5");
            short line2Width = Fonts.font.stringWidth("TO CONTINUE");
            // With line widths 90 and 60 the box is 106 wide and, on a 176-wide screen, starts at
            // x = (176 - 106) / 2 = 35.
            int width = (line1Width > line2Width ? line1Width : line2Width) + 16;
            int height = Fonts.font.getHeight() * 2;
            int x = (screenWidth - width) / 2;
            // The first line sits one font height above the centre and the second starts at the
            // centre, so the pair straddles it; the box reaches 4 pixels past both.
            int y = screenHeight / 2 - Fonts.font.getHeight();

            g.setColor(0xC67000);
            g.fillRect(x, y - 4, width, height + 8);
            g.setColor(0xFF0000);
            g.drawRect(x, y - 4, width, height + 8);
            // The two rectangles together make a two-pixel red border.
            g.drawRect(x - 1, y - 5, width + 2, height + 10);

            Fonts.font.drawString(g, "PAUSED: PRESS 5", (screenWidth - line1Width) / 2, y, viewport);
            Fonts.font.drawString(g, "TO CONTINUE", (screenWidth - line2Width) / 2, screenHeight / 2, viewport);
        }
    }

    public static void drawLoadingOverlay(Graphics g) {
        if (Image.clipDirty) {
            g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
            Image.clipDirty = false;
        }

        if (Fonts.font != null) {
            String text = "LOADING...";
            short textWidth = Fonts.font.stringWidth(text);
            // The band is the font height plus 2 at the bottom of the screen; the fill starts 4
            // above it and runs 4 past the bottom edge, and a 2-pixel black line marks its top.
            int height = Fonts.font.getHeight() + 2;
            int y = screenHeight - height;

            g.setColor(0xFFFFFF);
            g.fillRect(0, y - 4, screenWidth, height + 8);
            g.setColor(0);
            g.fillRect(0, y - 4, screenWidth, 2);
            // (height - font height) / 2 is 1, which centres the text in the band.
            Fonts.font.drawString(g, text, (screenWidth - textWidth) / 2, y + (height - Fonts.font.getHeight()) / 2, viewport);
        }
    }

    public static void repaintCanvas() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public static void flushRepaints() {
        if (canvas != null) {
            // Blocks until the pending paint has run.
            canvas.flushRepaints();
        }
    }

    /**
     * Returns the canvas game action for a key code, or 0 if it cannot be determined.
     */
    public static int mapGameAction(int keyCode) {
        try {
            // Also returns 0 before the canvas exists, since the null dereference is caught.
            return canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void pushViewport(Viewport v) {
        // The current viewport is saved and v becomes current; stackTop counts the saved entries.
        viewportStack[stackTop++] = viewport;
        viewport = v;
    }

    public static void popViewport() {
        if (stackTop > 0) {
            viewport = viewportStack[stackTop - 1];
            // The slot is nulled so the stack keeps no reference to a popped viewport.
            viewportStack[--stackTop] = null;
        }
    }

    public static void clearViewports() {
        // Leaves viewport as the one that was current before the first outstanding push.
        while (stackTop > 0) {
            popViewport();
        }
    }

    /**
     * Accessors through which the canvas subclass writes the shared event buffer; the arrays are
     * returned directly, not copied.
     */
    public static int getKeyCount() { return keyCount; }
    public static int[] getKeyCodes() { return keyCodes; }
    public static int[] getKeyTypes() { return keyTypes; }
    public static int incrementKeyCount() { return ++keyCount; }
}

/**
 * Full-screen canvas that hands painting to the current screen and puts input into GameScreen's
 * buffer for dispatchKeys.
 */
class GameScreen_CanvasSubclass extends GameCanvas {
    GameScreen_CanvasSubclass() {
        // Passing false keeps keyPressed and keyReleased events coming to this canvas.
        super(false);
    }

    {
        // Runs after the superclass constructor; full-screen mode is set before the size is read,
        // so screenWidth and screenHeight get the full-screen dimensions.
        setFullScreenMode(true);
        GameScreen.screenWidth = getWidth();
        GameScreen.screenHeight = getHeight();
    }

    public final void paint(Graphics g) {
        // Needs currentScreen to be set before the first paint.
        GameScreen.currentScreen.drawFrame(g);
    }

    public final void keyPressed(int keyCode) {
        // At most ten events are held between dispatches, and any further ones are dropped.
        if (GameScreen.getKeyCount() < 10) {
            GameScreen.getKeyCodes()[GameScreen.getKeyCount()] = keyCode;
            GameScreen.getKeyTypes()[GameScreen.getKeyCount()] = 1;
            GameScreen.incrementKeyCount();
        }
    }

    public final void keyReleased(int keyCode) {
        if (GameScreen.getKeyCount() < 10) {
            GameScreen.getKeyCodes()[GameScreen.getKeyCount()] = keyCode;
            GameScreen.getKeyTypes()[GameScreen.getKeyCount()] = 2;
            GameScreen.incrementKeyCount();
        }
    }

    public final void pointerPressed(int x, int y) {
        bufferPointer(3, x, y);
    }

    public final void pointerReleased(int x, int y) {
        bufferPointer(4, x, y);
    }

    public final void pointerDragged(int x, int y) {
        bufferPointer(5, x, y);
    }

    /**
     * Buffered like a key, with x in the upper 16 bits of the code and y in the lower.
     */
    private void bufferPointer(int type, int x, int y) {
        if (GameScreen.getKeyCount() < 10) {
            // For x 10 and y 20 the code is 0x000A0014; decoding takes x with a signed shift and y
            // with a 16-bit mask, so a negative y comes back as 65536 plus y.
            GameScreen.getKeyCodes()[GameScreen.getKeyCount()] = (x << 16) | (y & 0xFFFF);
            GameScreen.getKeyTypes()[GameScreen.getKeyCount()] = type;
            GameScreen.incrementKeyCount();
        }
    }

    public final void hideNotify() {
        // visibilityCount changes even with no current screen; when one is current, onHidden and
        // onShown change it.
        if (GameScreen.currentScreen != null) {
            GameScreen.currentScreen.onHidden();
        } else {
            GameScreen.visibilityCount--;
        }
        super.hideNotify();
    }

    public final void showNotify() {
        super.showNotify();
        if (GameScreen.currentScreen != null) {
            GameScreen.currentScreen.onShown();
        } else {
            GameScreen.visibilityCount++;
        }
    }

    public final void flushRepaints() {
        // repaint queues a paint and serviceRepaints waits for it, so the frame has been drawn
        // when this returns.
        repaint();
        serviceRepaints();
    }
}
