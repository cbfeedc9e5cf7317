package unnamed;

/**
 * mode indexes MatchSetupScreen.modeNames; skin is the opponent chosen for the match.
 */
public final class GameState {
    public static int mode = 0;
    public static int skin = 0;

    /**
     * Records the chosen opponent, a MatchSetupScreen.opponentOrder value, as the skin; mode stays.
     */
    public static void setMode(int opponent) {
        skin = opponent;
    }
}
