/*
 * Builds the game on the loop's thread: three device fonts in black, white and yellow, then a game
 * screen whose render fills the screen dark green, paints the current scene and lays the fade over
 * it. The loading flag is raised and a repaint flushed before the art and sounds load. It is
 * lowered again before the setup screen is shown.
 */
package unnamed;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

/**
 * The game's MIDlet: loads the fonts, art and sounds, then shows the match setup screen.
 */
public final class Game extends Application {
    protected void load() throws Exception {
        Fonts.font = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL), 0x000000);
        Fonts.body = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL), 0xFFFFFF);
        Fonts.title = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM), 0xFFFF00);
        GameScreen screen = new GameScreen() {
            public void render(Graphics g) {
                // A full-screen clip is set here, so clipDirty can be cleared for the drawing that
                // follows.
                g.setClip(0, 0, screenWidth, screenHeight);
                Image.clipDirty = false;
                g.setColor(0x0B3D1E);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (Scene.current != null) {
                    Scene.current.paint(g);
                }
                // The fade goes last so it darkens the scene as well.
                Draw.paintFade(g);
            }
        };
        GameScreen.setScreen(screen);
        screen.started = true;
        loading = true;
        GameScreen.flushRepaints();
        Settings.gaugeSheet = Image.load("/gauge.png", 4);
        Settings.leftArrow = Image.load("/left.png", 2);
        Settings.rightArrow = Image.load("/right.png", 2);
        SoundManager.loadSounds(0, new String[] { "/music0.mid", "/music1.mid" });
        SoundManager.loadSounds(1, new String[] { "/click.wav" });
        MatchSetupScreen setup = new MatchSetupScreen();
        loading = false;
        setup.show();
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing the instance ends the frame loop; the sounds are released after that.
        super.destroyApp(unconditional);
        SoundManager.releaseAll();
    }
}
