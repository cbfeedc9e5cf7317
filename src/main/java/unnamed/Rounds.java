package unnamed;

/**
 * The knockout tournament played at career level 7 and up.
 */
public final class Rounds {
    /**
     * The round being played, from 0.
     */
    public static int current = 0;

    /**
     * Rounds enough for everyone in MatchSetupScreen.opponentNames to meet in a knockout: 5 for 20.
     */
    public static int count() {
        int rounds = 0;
        while (1 << rounds < MatchSetupScreen.opponentNames.length) {
            rounds++;
        }
        return rounds;
    }
}
