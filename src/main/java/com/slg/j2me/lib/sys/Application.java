package com.slg.j2me.lib.sys;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.Fonts;
import unnamed.GameScreen;
import unnamed.Scene;
import unnamed.SoundManager;

/**
 * The MIDlet base. Once started it loads the game and runs the frame loop on a thread of its own.
 */
public abstract class Application extends MIDlet implements Runnable {
    private static final int FRAME_MS = 50;

    public static Display display;
    public static Application instance;
    /**
     * Milliseconds since the previous frame; 0 while the game is paused.
     */
    public static int frameDelta = 0;
    /**
     * GameScreen draws LOADING... while this is set, and records in loadingShown that it did.
     */
    public static boolean loading = false;
    public static boolean loadingShown = false;
    public static boolean idle = false;

    private long lastFrame;

    /**
     * Creates the game and shows its first screen, on the loop's thread before the first frame.
     */
    protected abstract void load() throws Exception;

    protected void startApp() {
        if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
        pause();
    }

    /**
     * Stops the loop.
     */
    protected void destroyApp(boolean unconditional) {
        instance = null;
    }

    public void pause() {
        GameScreen.pauseGame();
    }

    /**
     * The frame clock starts again now, so the time spent paused does not count.
     */
    public void resume() {
        lastFrame = System.currentTimeMillis();
    }

    /**
     * Each frame: the time since the last, the buffered input handled, keys newly pressed handed to
     * the current scene, sound requests carried out, slide-ins and the fade moved on, and the
     * frame painted.
     */
    public void run() {
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        lastFrame = System.currentTimeMillis();
        while (instance == this) {
            long now = System.currentTimeMillis();
            frameDelta = GameScreen.paused ? 0 : (int) (now - lastFrame);
            if (!GameScreen.paused) {
                lastFrame = now;
            }
            GameScreen.dispatchKeys();
            int pressed = GameScreen.keyState & ~GameScreen.prevKeyState;
            if (pressed != 0 && Scene.current != null) {
                Scene.current.handleInput(pressed, GameScreen.digitKey);
            }
            SoundManager.applyPending();
            Fonts.advanceSlides(frameDelta);
            Draw.advanceFade(frameDelta);
            GameScreen.flushRepaints();
            try {
                Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {}
        }
    }
}
