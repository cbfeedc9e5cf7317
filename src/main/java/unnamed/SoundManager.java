/*
 * Plays sounds on two channels, 0 and 1, through MMAPI players, with game code posting requests
 * that applyPending carries out. requestPlay, requestStop and setVolume only record per-channel
 * values; applyPending then updates the volume if it changed, stops or plays, and clears the
 * request. load creates players on demand, realizes and prefetches them, and tracks them in a
 * one-slot queue per channel, so preparing a new sound releases the previous one. Channel 1 reads
 * its resources into memory in loadSounds and builds its players from those bytes. Starting a
 * sound on one channel stops and releases the other, and the listener clears the playing flag when
 * a player stops.
 */
package unnamed;

import com.slg.j2me.lib.sys.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager implements PlayerListener {
    /**
     * Indexed by channel, then by sound index; an entry is null until load creates it and after it
     * is released.
     */
    private static Player[][] players;
    private static VolumeControl[][] volumeControls;
    /**
     * The single listener registered on every player; loadSounds or setChannelVolume creates it,
     * and its constructor allocates all the per-channel arrays.
     */
    private static SoundManager instance = null;

    public static boolean enabled = true;
    /**
     * These arrays are null until the first SoundManager is constructed, so requestPlay,
     * requestStop and setVolume must not run before loadSounds.
     */
    public static boolean[] channelEnabled = null;
    public static int[] channelVolume;
    public static int masterVolume = 100;
    /**
     * Priority of the last accepted play on each channel; while the channel plays, lower
     * priorities are refused.
     */
    public static int[] currentPriority;
    /**
     * Sound index playing on each channel, or -1 when there is none.
     */
    public static int[] currentSound;
    public static boolean[] loopFlags;
    public static boolean[] playing;
    public static long[] lastPlayTime;
    public static String[][] resourceNames;
    public static int[][] queue;
    public static int[] resourceCount;

    /**
     * Byte arrays of channel 1's resources, in the order loadSounds read them; createPlayer looks
     * them up by sound index.
     */
    private static Vector cachedData = new Vector();

    private static final String[][] MIME_TYPES = {
        {".amr", "audio/amr"},
        {".mid", "audio/midi"},
        {".wav", "audio/x-wav"},
    };

    /**
     * One request per channel for applyPending: -2 means none, -1 means stop, and any other value
     * is the sound index to play.
     */
    private static int[] pendingSound;
    private static int[] pendingPriority;
    /**
     * Level requested by setVolume; when it differs, applyPending copies it into channelVolume and
     * onto the current sound's control.
     */
    public static int[] channelLevel;
    private static boolean[] pendingLoop;

    public SoundManager() {
        channelVolume = new int[2];
        currentPriority = new int[2];
        currentSound = new int[2];
        resourceCount = new int[2];
        loopFlags = new boolean[2];
        playing = new boolean[2];
        channelEnabled = new boolean[2];
        resourceNames = new String[2][];
        players = new Player[2][];
        volumeControls = new VolumeControl[2][];
        queue = new int[2][];
        // With one slot per channel, the queue holds one prepared sound each, and enqueue releases
        // the old one to make room.
        queue[0] = new int[1];  // Channel 0: 1 slot
        queue[1] = new int[1];  // Channel 1: 1 slot
        lastPlayTime = new long[2];
        pendingSound = new int[2];
        channelLevel = new int[2];
        pendingPriority = new int[2];
        pendingLoop = new boolean[2];

        // releaseAll also runs this to return every channel to its defaults.
        resetChannels();
    }

    private static void resetChannels() {
        for (int i = 0; i < 2; i++) {
            channelEnabled[i] = true;
            currentSound[i] = -1;
            loopFlags[i] = false;
            playing[i] = false;
            channelVolume[i] = 100;
            lastPlayTime[i] = 0;

            for (int slot = 0; slot < queue[i].length; slot++) {
                queue[i][slot] = -1;
            }

            pendingSound[i] = -2;
            // New channels start at the last volume set through setVolume or setChannelVolume.
            channelLevel[i] = masterVolume;
            pendingLoop[i] = false;
        }
    }

    public static void loadSounds(int channel, String[] resources) {
        if (instance == null) {
            instance = new SoundManager();
        }

        resourceCount[channel] = resources.length;
        resourceNames[channel] = resources;
        players[channel] = new Player[resourceCount[channel]];
        volumeControls[channel] = new VolumeControl[resourceCount[channel]];

        // Pre-cache audio files for channel 1
        if (channel == 1) {
            for (int i = 0; i < resources.length; i++) {
                InputStream stream = null;
                try {
                    stream = Application.instance.getClass().getResourceAsStream(resourceNames[channel][i]);
                    int available;
                    // Only streams that report a positive available() are cached; the buffer is
                    // sized from that count and readFully fills it.
                    if (stream != null && (available = stream.available()) > 0) {
                        DataInputStream dis = new DataInputStream(stream);
                        byte[] buffer = new byte[available];
                        dis.readFully(buffer);
                        cachedData.addElement(buffer);
                    }
                } catch (Exception e) {} finally {
                    try {
                        if (stream != null) stream.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    private static String getMimeType(String fileName) {
        // Suffixes are matched case-sensitively in table order.
        for (int i = 0; i < MIME_TYPES.length; i++) {
            if (fileName.endsWith(MIME_TYPES[i][0])) {
                return MIME_TYPES[i][1];
            }
        }
        return null;
    }

    /**
     * Returns false for a name not ending in .amr, .mid or .wav, or a resource that cannot be
     * opened. Channel 1 opens the resource only to check that it exists, closes it, then plays
     * from the cached bytes.
     */
    private static boolean createPlayer(int channel, int index) {
        try {
            String mimeType = getMimeType(resourceNames[channel][index]);
            if (mimeType == null) return false;

            InputStream inputStream = Application.instance.getClass().getResourceAsStream(resourceNames[channel][index]);
            if (inputStream == null) return false;

            if (channel == 1) {
                inputStream.close();
                // The resource stream is replaced by one reading the cached bytes for this index.
                inputStream = new ByteArrayInputStream((byte[]) cachedData.elementAt(index));
            }

            players[channel][index] = Manager.createPlayer(inputStream, mimeType);
            if (players[channel][index] != null) {
                // The listener lets playerUpdate clear the playing flag; the volume control can be
                // null if the player does not offer one.
                players[channel][index].addPlayerListener(instance);
                volumeControls[channel][index] = (VolumeControl) players[channel][index].getControl("VolumeControl");
            }
        } catch (MediaException e) {} catch (IOException e) {} catch (Exception e) {}

        // Every exception is swallowed, so success is judged only by whether the slot now holds a
        // player.
        return players[channel][index] != null;
    }

    private static void closePlayer(int channel, int index) {
        // Unlike releasePlayer, this also stops a started player and drops the cached volume
        // control.
        try {
            volumeControls[channel][index] = null;
            if (players[channel][index] != null) {
                players[channel][index].removePlayerListener(instance);
                if (players[channel][index].getState() == Player.STARTED) {
                    players[channel][index].stop();
                }
                players[channel][index].deallocate();
                players[channel][index].close();
            }
        } catch (MediaException e) {} catch (Exception e) {}

        // The slot is cleared even if stopping or closing threw.
        players[channel][index] = null;
    }

    /**
     * After this, loadSounds must run again before anything plays, and applyPending does nothing
     * in the meantime.
     */
    public static void releaseAll() {
        for (int channel = 0; channel < 2; channel++) {
            for (int i = 0; i < resourceCount[channel]; i++) {
                closePlayer(channel, i);
            }
            players[channel] = null;
            volumeControls[channel] = null;
        }

        players = null;
        volumeControls = null;
        instance = null;
        cachedData.removeAllElements();
        resetChannels();
    }

    /**
     * True only when index is queued and its player is prefetched or started. A queued
     * entry whose player is gone or in an earlier state is cleared, so the caller prepares it
     * again.
     */
    private static boolean isPrepared(int channel, int index) {
        for (int i = 0; i < queue[channel].length; i++) {
            if (queue[channel][i] == index) {
                if (players[channel][index] == null) {
                    queue[channel][i] = -1;
                    return false;
                } else if (players[channel][index] != null && (players[channel][index].getState() == Player.PREFETCHED || players[channel][index].getState() == Player.STARTED)) {
                    return true;
                } else {
                    queue[channel][i] = -1;
                }
            }
        }
        return false;
    }

    /**
     * Fills the first free slot; if none is free, the player in the last slot is released and
     * replaced, so enqueuing sound 5 over sound 3 releases sound 3's player.
     */
    private static void enqueue(int channel, int index) {
        int size = queue[channel].length;
        for (int i = 0; i < size; i++) {
            if (queue[channel][i] == -1) {
                queue[channel][i] = index;
                return;
            }
        }
        releasePlayer(channel, queue[channel][size - 1]);
        queue[channel][size - 1] = index;
    }

    /**
     * Releases and forgets every prepared player on the channel; play uses this to silence the
     * other channel.
     */
    private static void dequeueAll(int channel) {
        int size = queue[channel].length;
        for (int i = 0; i < size; i++) {
            if (queue[channel][i] != -1) {
                releasePlayer(channel, queue[channel][i]);
                queue[channel][i] = -1;
            }
        }
    }

    /**
     * Does not stop the player first or clear volumeControls, and returns at once for an empty
     * slot.
     */
    private static void releasePlayer(int channel, int index) {
        try {
            if (players[channel][index] == null) return;

            players[channel][index].removePlayerListener(instance);
            players[channel][index].deallocate();
            players[channel][index].close();
            players[channel][index] = null;
        } catch (Exception e) {}
    }

    /**
     * Only bumpToFront calls this, always with an index of 1 or more.
     */
    private static void moveToFront(int channel, int index) {
        int value = queue[channel][index];
        for (int i = 0; i < index; i++) {
            queue[channel][i + 1] = queue[channel][i];
        }
        queue[channel][0] = value;
    }

    /**
     * The search starts at slot 1, since slot 0 is already the front; with one-slot queues it
     * finds nothing.
     */
    private static void bumpToFront(int channel, int index) {
        for (int i = 1; i < queue[channel].length; i++) {
            if (queue[channel][i] == index) {
                moveToFront(channel, i);
                return;
            }
        }
    }

    private static boolean load(int channel, int index) {
        // Returns false without touching any state when sound is disabled globally or for this
        // channel.
        if (!enabled) return false;
        if (!channelEnabled[channel]) return false;

        if (!isPrepared(channel, index)) {
            // A queue slot is claimed before the player is created, which can release another
            // prepared player on this channel.
            enqueue(channel, index);

            if (players[channel][index] == null) {
                boolean success = createPlayer(channel, index);
                if (!success) return false;
            }

            try {
                // Exceptions from realize and prefetch are swallowed, so load can return true for
                // a player that never reached PREFETCHED; the control is fetched after realize,
                // since getControl needs a realized player.
                players[channel][index].realize();

                if (volumeControls[channel][index] == null) {
                    volumeControls[channel][index] = (VolumeControl) players[channel][index].getControl("VolumeControl");
                }

                players[channel][index].prefetch();
            } catch (MediaException e) {} catch (Exception e) {}
        }

        bumpToFront(channel, index);
        return true;
    }

    /**
     * The priority is stored in currentPriority. While the channel plays, a request must be at
     * least that value to replace the current sound. The same sound is not restarted within
     * 500 ms of its last start.
     */
    private static void play(int channel, int index, boolean loop, int priority) {
        if (!enabled) return;
        if (!channelEnabled[channel]) return;

        long now = System.currentTimeMillis();

        // Example: with sound 2 playing at priority 3, a request at priority 2 is ignored and one
        // at 3 goes ahead; asking for sound 2 again 300 ms after its last start is ignored, while
        // sound 4 is accepted.
        if ((!playing[channel] || priority >= currentPriority[channel]) &&
            (index != currentSound[channel] || now - lastPlayTime[channel] > 500L)) {

            try {
                // The current sound on this channel is stopped before the new one is loaded.
                if (playing[channel] && currentSound[channel] != -1 && players[channel][currentSound[channel]] != null && players[channel][currentSound[channel]].getState() == Player.STARTED) {
                    players[channel][currentSound[channel]].stop();
                }

                // Only one channel sounds at a time: the other channel is stopped and its prepared
                // players are released.
                for (int i = 0; i < 2; i++) {
                    if (i == channel) continue;
                    stopChannel(i);
                    dequeueAll(i);
                }

                boolean success = load(channel, index);
                if (success) {
                    currentSound[channel] = index;
                    // A loop count of -1 loops until stopped, and setMediaTime(0) restarts a
                    // reused player from the beginning.
                    players[channel][currentSound[channel]].setLoopCount(loop ? -1 : 1);
                    players[channel][currentSound[channel]].setMediaTime(0L);

                    // The control is fetched again from the current player because releasePlayer
                    // leaves old entries in volumeControls and load only fetches when the entry is
                    // null.
                    if (volumeControls[channel][currentSound[channel]] != null) {
                        volumeControls[channel][currentSound[channel]] = (VolumeControl) players[channel][currentSound[channel]].getControl("VolumeControl");
                        volumeControls[channel][currentSound[channel]].setLevel(channelLevel[channel]);
                    }

                    players[channel][currentSound[channel]].start();
                }
            } catch (MediaException e) {} catch (Exception e) {}

            // These updates run even when load failed or start threw, so a failed request still
            // sets the priority, the 500 ms guard and the playing flag.
            lastPlayTime[channel] = now;
            currentPriority[channel] = priority;
            playing[channel] = true;
            loopFlags[channel] = loop;
        }
    }

    private static void stopChannel(int channel) {
        // With no players, as after releaseAll, nothing is stopped and the flags are left as they
        // are.
        if (players == null) return;

        // -1 stops both channels through recursion.
        if (channel == -1) {
            for (int i = 0; i < 2; i++) {
                stopChannel(i);
            }
        } else {
            if (currentSound[channel] != -1 && players[channel][currentSound[channel]] != null) {
                // The player is stopped if the flag says playing or the player itself reports
                // STARTED.
                if (playing[channel] || (currentSound[channel] != -1 && players[channel][currentSound[channel]] != null && players[channel][currentSound[channel]].getState() == Player.STARTED)) {
                    try {
                        players[channel][currentSound[channel]].stop();
                    } catch (MediaException e) {} catch (Exception e) {}
                }
            }
            // The flags are cleared even when there was no player or stop threw.
            playing[channel] = false;
            currentSound[channel] = -1;
        }
    }

    private static void setChannelVolume(int channel, int level) {
        if (instance == null) {
            instance = new SoundManager();
        }
        channelVolume[channel] = level;
        // The last level set on any channel also becomes masterVolume, which resetChannels uses as
        // the default for channelLevel.
        masterVolume = level;

        if (currentSound[channel] != -1 && volumeControls[channel][currentSound[channel]] != null) {
            volumeControls[channel][currentSound[channel]].setLevel(channelVolume[channel]);
        }
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
        // Disabling stops both channels; enabling starts nothing until the next play request.
        if (!enabled) {
            stopChannel(-1);
        }
    }

    public static void setChannelEnabled(int channel, boolean flag) {
        channelEnabled[channel] = flag;
        if (!channelEnabled[channel]) {
            stopChannel(channel);
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // Events are compared by reference with the PlayerListener constants.
        if (event == STOPPED || event == END_OF_MEDIA || event == CLOSED || event == ERROR) {
            for (int i = 0; i < 2; i++) {
                if (currentSound[i] >= 0 && players[i][currentSound[i]] == player) {
                    // END_OF_MEDIA on a looping channel leaves playing true, so the loop keeps its
                    // hold on the priority; each other event in the list clears it.
                    if (!loopFlags[i] || event != END_OF_MEDIA) {
                        playing[i] = false;
                    }
                }
            }
        }
    }

    /**
     * Takes effect at the next applyPending and overwrites any play request still pending on this
     * channel.
     */
    public static void requestStop(int channel) {
        pendingSound[channel] = -1;
    }

    /**
     * Only the latest request per channel before applyPending takes effect.
     */
    public static void requestPlay(int channel, int index, boolean loop, int priority) {
        pendingSound[channel] = index;
        pendingLoop[channel] = loop;
        pendingPriority[channel] = priority;
    }

    public static void setVolume(int channel, int volume) {
        // The new level is stored here and applied to the channel by applyPending()
        channelLevel[channel] = volume;
        // masterVolume takes this level too, so a later resetChannels starts channels at it.
        masterVolume = volume;

        try {
            if (currentSound[channel] != -1 && volumeControls[channel][currentSound[channel]] != null) {
                volumeControls[channel][currentSound[channel]].setLevel(channelVolume[channel]);
            }
        } catch (Exception e) {
        }
        System.out.println("serialsetVolume=" + channelLevel[channel] + "__" + volume + "__" + channel);
    }

    public static void applyPending() {
        // Before loadSounds or after releaseAll nothing is applied, and pending requests stay for
        // a later call.
        if (players == null) return;

        for (int i = 0; i < 2; i++) {
            // setChannelVolume brings channelVolume up to channelLevel and applies it to the
            // current sound.
            if (channelLevel[i] != channelVolume[i]) {
                setChannelVolume(i, channelLevel[i]);
            }

            if (pendingSound[i] == -1) {
                stopChannel(i);
            } else if (pendingSound[i] != -2) {
                play(i, pendingSound[i], pendingLoop[i], pendingPriority[i]);
            }

            // Each request is applied once: requestPlay(1, 2, true, 5) plays sound 2 looping at
            // priority 5, and the channel then goes back to -2.
            pendingSound[i] = -2;
        }
    }
}
