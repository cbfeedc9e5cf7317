/*
 * Checks the state the game reaches on start: the setup scene with its labels, portraits and full
 * skill bars, and music on channel 0. It then sets the loading flag and checks that the frame loop
 * shows the loading state within two frames.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.slg.j2me.lib.sys.Application;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsMatchSetupWithPortraitsSkillBarsAndMusic() throws Exception {
        MatchSetupScreen setup = Phone.start();
        assertSame(setup, Scene.current);
        assertEquals("QUICK MATCH", setup.titleLabel.text);
        assertEquals("VINNY", setup.playerLabel.text);
        // The first selection is the last slot of the opponent order, index 18.
        assertEquals(MatchSetupScreen.opponentOrder[18], MatchSetupScreen.selectedOpponent);
        assertEquals("BOB BROWN", setup.opponentLabel.text);
        assertEquals("8 BALL", setup.gameNameLabel.text);
        assertTrue(SoundManager.playing[0]);
        assertEquals(1, SoundManager.currentSound[0]);

        Thread.sleep(2000); // the skill panel slides in last
        // The first opponent shows all 14 blocks on each of the five bars.
        assertArrayEquals(new int[] { 14, 14, 14, 14, 14 }, Phone.litBlocks(setup));
        int[] screen = Phone.render();
        // Placeholder portraits are flat greys, one shade a frame: VINNY is frame 0, BOB BROWN 1.
        assertEquals(0x404040, Phone.pixel(screen, setup.playerPortrait.bounds.x + 2, setup.playerPortrait.bounds.y + 2));
        assertEquals(0x484848, Phone.pixel(screen, setup.opponentPortrait.bounds.x + 2, setup.opponentPortrait.bounds.y + 2));
        // The bottom-left corner is not white until the loading flag is set.
        assertTrue(Phone.pixel(screen, 0, GameScreen.screenHeight - 1) != 0xFFFFFF);

        Application.loading = true;
        Phone.frames(2);
        assertTrue(Application.loadingShown);
        assertEquals(0xFFFFFF, Phone.pixel(Phone.render(), 0, GameScreen.screenHeight - 1));
        // The flag is cleared again because the same running game serves every later test.
        Application.loading = false;
    }
}
