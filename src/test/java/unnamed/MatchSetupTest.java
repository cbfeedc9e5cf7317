/*
 * Drives the match setup scene of the running game through Phone, which starts it once per JVM and
 * shares it across tests, so values that one test writes to static fields such as orderIndex,
 * Settings or Wager stay in place for later tests. Keys go through the canvas and the frame loop,
 * and results are read back from labels, static selection fields and rendered pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchSetupTest {
    @Test
    public void quickMatchStepsThroughUnlockedOpponentsWithBlinkingArrowsAndSlideIns() throws Exception {
        MatchSetupScreen setup = Phone.start();
        Phone.key(-4); // already at the last unlocked opponent
        // Pressing -4 at the end of the unlocked range leaves orderIndex unchanged at 18, the slot
        // the start test expects as the first selection.
        assertEquals(18, MatchSetupScreen.orderIndex);
        // Each -3 press steps back through the order; after three the selection is opponent 2, and
        // its portrait frame number matches that index.
        for (int i = 0; i < 3; i++) {
            Phone.key(-3);
        }
        assertEquals(2, MatchSetupScreen.selectedOpponent);
        assertEquals("STEVE DAVIS", setup.opponentLabel.text);
        assertEquals(2, setup.opponentPortrait.frame);
        // The bars fill over time, so the wait lets them settle before counting.
        Thread.sleep(1500);
        // A full bar has 14 blocks, as the start test shows, so a skill of 58982/65536 gives about
        // 12.6 blocks and shows as 13, while 52428/65536 gives about 11.2 and shows as 11.
        assertArrayEquals(new int[] { 11, 13, 11, 11, 14 }, Phone.litBlocks(setup));

        int arrowX = setup.opponentLabel.bounds.x - 4;
        int arrowY = setup.opponentLabel.bounds.y + setup.opponentLabel.bounds.height / 2;
        int seen = 0;
        for (int i = 0; i < 8; i++) {
            int colour = Phone.pixel(Phone.render(), arrowX, arrowY);
            // Bit 1 marks the bright shade, bit 2 the dim shade and bit 4 any other colour; eight
            // samples 70 ms apart must catch both shades and nothing else, giving 3.
            seen |= colour == 0xFFFF00 ? 1 : colour == 0x808000 ? 2 : 4;
            Thread.sleep(70);
        }
        assertEquals(3, seen);

        // From index 1, two -3 presses stop at 0 instead of going below the start of the order.
        MatchSetupScreen.orderIndex = 1;
        Phone.key(-3);
        Phone.key(-3);
        assertEquals(0, MatchSetupScreen.orderIndex);
        assertEquals(MatchSetupScreen.opponentOrder[0], MatchSetupScreen.selectedOpponent);
        // Lowering the unlocked limit to 3 makes two -4 presses from index 2 stop at 3.
        Settings.unlockedOpponents[0] = 3;
        MatchSetupScreen.orderIndex = 2;
        Phone.key(-4);
        Phone.key(-4);
        assertEquals(3, MatchSetupScreen.orderIndex);

        // Hiding and showing again restarts the slide-in from off screen but keeps the current
        // orderIndex.
        Phone.frames(1);
        setup.hide();
        setup.show();
        assertEquals(3, MatchSetupScreen.orderIndex);
        assertTrue(setup.titleLabel.bounds.y + setup.titleLabel.bounds.height <= 0);
        assertTrue(setup.gauges[0].bounds.x + setup.gauges[0].bounds.width <= 0);
        assertTrue(setup.wagerLabel.bounds.x >= GameScreen.screenWidth);
        assertTrue(setup.skillPanel.bounds.y >= GameScreen.screenHeight);
        // row6Y is read now because it is the panel's resting y, while bounds.y is still below the
        // screen.
        int skillY = setup.row6Y;
        Thread.sleep(3200);
        assertEquals(0, setup.gauges[0].bounds.x);
        assertEquals(skillY, setup.skillPanel.bounds.y);
        assertEquals((GameScreen.screenWidth - setup.titleLabel.bounds.width) / 2, setup.titleLabel.bounds.x);
    }

    @Test
    public void careerNamesTheRoundAndStepsTheWager() throws Exception {
        MatchSetupScreen setup = Phone.start();
        // Career mode with wagers on; hide and show make the scene rebuild its labels from these
        // values.
        Settings.gameMode = 1;
        GameState.mode = 0;
        Players.level = 3;
        Wager.min = 0;
        Wager.max = 200;
        Wager.amount = 60;
        MatchSetupScreen.wagerEnabled = true;
        int opponent = MatchSetupScreen.selectedOpponent;
        Phone.frames(1);
        setup.hide();
        setup.show();
        assertEquals("VENUE MATCH", setup.titleLabel.text);
        // An amount of 60 is shown as $50, one step below, and three -1 presses then go up in
        // steps of 50 to the maximum of 200.
        assertEquals("WAGER $50", setup.wagerLabel.text);
        Phone.key(-1);
        Phone.key(-1);
        Phone.key(-1);
        assertEquals("WAGER $200", setup.wagerLabel.text);
        Phone.key(-2);
        // In a career -3 does not change the opponent, so the selection is still the one read
        // before the presses.
        Phone.key(-3); // no opponent change in a career
        assertEquals("WAGER $150", setup.wagerLabel.text);
        assertEquals(opponent, MatchSetupScreen.selectedOpponent);

        MatchSetupScreen.wagerEnabled = false;
        // At this level the title comes from Rounds.current, one name for each of the five rounds.
        Players.level = 7;
        String[] names = { "ROUND 1", "ROUND 2", "QUARTER FINAL", "SEMI FINAL", "FINAL" };
        for (Rounds.current = 0; Rounds.current < 5; Rounds.current++) {
            setup.refreshLayout();
            assertEquals(names[Rounds.current], setup.titleLabel.text);
        }
        // selectOpponent formats the wager label again, and an amount of 0 leaves it empty.
        setup.selectOpponent(opponent);
        assertEquals("WAGER $150", setup.wagerLabel.text);
        Wager.amount = 0;
        setup.selectOpponent(opponent);
        assertEquals("", setup.wagerLabel.text);
    }

    @Test
    public void fireStartsTheMatchAgainstTheChosenOpponent() throws Exception {
        MatchSetupScreen setup = Phone.start();
        GameState.skin = 0;
        // A nonzero frame count shows that the fire key resets it.
        Settings.matchState.frames[1] = 2;
        Phone.key(-5);
        assertEquals(MatchSetupScreen.selectedOpponent, GameState.skin);
        assertEquals(0, GameState.mode);
        assertEquals(0, Settings.matchState.frames[1]);
        // The middle slot of the portrait strip shows the chosen opponent, from the released sheet.
        int[] slot = new int[1];
        // Reads one pixel just inside the second 32-pixel slot; each placeholder frame is a flat
        // grey that gets 0x080808 lighter per skin.
        MatchSetupScreen.portraitImage.pixels.getRGB(slot, 0, 1, 32 + 2, 2, 1, 1);
        assertEquals(0x404040 + 0x080808 * GameState.skin, slot[0] & 0xFFFFFF);
        // The fade toward the match starts within two frames of the fire key.
        Phone.frames(2);
        assertTrue(Draw.fadeLevel > 0);

        // Clears the fade so the following checks start from level 0.
        Draw.fade(0);
        Draw.fadeLevel = 0;
        Settings.gameMode = 1;
        setup.hide();
        Phone.key(-5);
        // A hidden scene gets no keys, so the fire key starts no fade.
        assertEquals(0, Draw.fadeLevel); // only a shown scene takes keys
        setup.show();
        Phone.key(-5);
        assertEquals(0, Draw.fadeLevel); // no fade in a career
    }

    @Test
    public void lookUpsAndSkillFractions() {
        assertEquals(3, MatchSetupScreen.indexInOrder(17));
        // A value that is not in the order falls back to index 0.
        assertEquals(0, MatchSetupScreen.indexInOrder(99));
        assertEquals(1, MatchSetupScreen.indexOfOpponent("Bob Brown"));
        // The lookup ignores case and outer spaces and matches part of a name; an unknown name
        // gives 0.
        assertEquals(2, MatchSetupScreen.indexOfOpponent("  steve "));
        assertEquals(9, MatchSetupScreen.indexOfOpponent("JULIANNE"));
        assertEquals(0, MatchSetupScreen.indexOfOpponent("NOBODY"));
        MatchSetupScreen.selectedOpponent = 2;
        // Skills are fixed point with 65536 as 1.0, so opponent 2 has 52428 ≈ 0.8 and 58982 ≈ 0.9.
        assertEquals(52428, MatchSetupScreen.getPottingSkill());
        assertEquals(58982, MatchSetupScreen.getPositionSkill());
        assertEquals(52428, MatchSetupScreen.getAggressionSkill());
        assertEquals(52428, MatchSetupScreen.getClassSkill());
        assertEquals(65536, MatchSetupScreen.getNerveSkill());
    }
}
