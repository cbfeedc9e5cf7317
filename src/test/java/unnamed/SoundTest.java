/*
 * Plays, stops and mixes sounds on two channels of the running game, one that starts with music
 * and one for short clips. Each request is queued and checked only after the frame loop has had
 * two frames to apply it. The tests cover one-shot and looping play, priority and repeat rules,
 * the global and per-channel switches, volume, and freeing and reloading players.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sounds through MicroEmulator's players, on the sound card's stand-in in stubs/. Requests go
 * through the frame loop, which calls applyPending each frame.
 */
public class SoundTest {
    /**
     * Waits two frames so the loop has applied the request before the caller checks the result.
     */
    private static void request(int channel, int index, boolean loop, int priority) throws InterruptedException {
        SoundManager.requestPlay(channel, index, loop, priority);
        Phone.frames(2);
    }

    @Test
    public void soundsPlayOnceOrLoopUntilStoppedAndOneChannelStopsTheOther() throws Exception {
        Phone.start();
        // The music started on channel 0 when the game opened.
        assertTrue(SoundManager.playing[0]);
        // The stand-in plays a clip at once, so only its start is checked.
        request(1, 0, false, 0);
        assertEquals(0, SoundManager.currentSound[1]);
        // A clip on channel 1 stops the music on channel 0.
        assertFalse(SoundManager.playing[0]);

        request(0, 0, false, 0);
        assertTrue(SoundManager.playing[0]);
        // A clip that does not loop has stopped after 1.5 s, while a looped one is still playing;
        // a stop request sets currentSound back to -1.
        Thread.sleep(1500); // the tune is half a second long
        assertFalse(SoundManager.playing[0]);
        request(0, 1, true, 0);
        Thread.sleep(1500);
        assertTrue(SoundManager.playing[0]);
        SoundManager.requestStop(0);
        Phone.frames(2);
        assertFalse(SoundManager.playing[0]);
        assertEquals(-1, SoundManager.currentSound[0]);
    }

    @Test
    public void priorityAndTheHalfSecondRuleKeepTheCurrentSound() throws Exception {
        Phone.start();
        request(0, 1, true, 5);
        // A request with priority 1 does not replace a sound playing with priority 5, but one with
        // the same priority 5 does.
        request(0, 0, true, 1);
        assertEquals(1, SoundManager.currentSound[0]);
        request(0, 0, true, 5);
        assertEquals(0, SoundManager.currentSound[0]);
        long started = SoundManager.lastPlayTime[0];
        // The same sound requested again within half a second keeps its start time, and after 600
        // ms it starts again.
        request(0, 0, true, 5);
        assertEquals(started, SoundManager.lastPlayTime[0]);
        Thread.sleep(600);
        request(0, 0, true, 5);
        assertTrue(SoundManager.lastPlayTime[0] > started);
        SoundManager.requestStop(0);
        Phone.frames(2);
    }

    @Test
    public void switchedOffSoundStopsAndPlaysNothingUntilOnAgain() throws Exception {
        Phone.start();
        Phone.frames(1);
        // Switching sound off stops what plays and ignores requests until it is on again; the
        // channel switch does the same for one channel.
        SoundManager.setEnabled(false);
        assertFalse(SoundManager.playing[0]);
        request(0, 0, true, 0);
        assertFalse(SoundManager.playing[0]);
        SoundManager.setEnabled(true);
        request(0, 0, true, 0);
        assertTrue(SoundManager.playing[0]);

        Phone.frames(1);
        SoundManager.setChannelEnabled(0, false);
        assertFalse(SoundManager.playing[0]);
        request(0, 1, true, 0);
        assertFalse(SoundManager.playing[0]);
        SoundManager.setChannelEnabled(0, true);
        request(0, 1, true, 0);
        assertTrue(SoundManager.playing[0]);
    }

    @Test
    public void volumeIsAppliedAtTheNextFrame() throws Exception {
        Phone.start();
        SoundManager.setVolume(1, 40);
        Phone.frames(2);
        assertEquals(40, SoundManager.channelVolume[1]);
        // Only channel 1 changes, and channel 0 stays at 100.
        assertEquals(100, SoundManager.channelVolume[0]);
    }

    @Test
    public void releaseAllFreesThePlayersAndLoadingAgainWorksWhileBadResourcesFailQuietly() throws Exception {
        Phone.start();
        Phone.frames(1);
        SoundManager.releaseAll();
        assertFalse(SoundManager.playing[0]);
        // After releaseAll a play request does nothing until loadSounds gives the channel its
        // players again.
        SoundManager.requestPlay(0, 1, true, 0);
        Phone.frames(2);
        assertFalse(SoundManager.playing[0]);

        Phone.frames(1);
        SoundManager.loadSounds(0, new String[] { "/music0.mid", "/music1.mid", "/missing.mid", "/gauge.png" });
        SoundManager.loadSounds(1, new String[] { "/click.wav" });
        // The missing file and the image cannot be played, so currentSound stays -1, while the
        // valid entries play.
        request(0, 2, false, 0);
        assertEquals(-1, SoundManager.currentSound[0]);
        request(0, 3, false, 0);
        assertEquals(-1, SoundManager.currentSound[0]);
        request(0, 1, true, 0);
        assertEquals(1, SoundManager.currentSound[0]);
        request(1, 0, false, 0);
        assertEquals(0, SoundManager.currentSound[1]);
    }
}
