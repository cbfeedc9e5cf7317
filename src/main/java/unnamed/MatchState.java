package unnamed;

/**
 * The frames each side has won in the match under way: the player's, then the opponent's.
 */
public final class MatchState {
    public int[] frames = new int[2];

    public void reset() {
        frames[0] = 0;
        frames[1] = 0;
    }
}
