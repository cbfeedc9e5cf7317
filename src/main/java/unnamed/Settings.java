package unnamed;

/**
 * What the player has chosen and unlocked, and the art shared by the screens.
 */
public final class Settings {
    public static int gameMode = 0;
    /**
     * -1 until a match type is chosen.
     */
    public static int matchType = -1;
    /**
     * The last opponentOrder index unlocked in game mode 0. Nothing in the game unlocks opponents,
     * so all of them are.
     */
    public static int[] unlockedOpponents = { MatchSetupScreen.opponentOrder.length - 1 };
    public static int topMargin = 70;
    public static Image gaugeSheet;
    public static Image leftArrow;
    public static Image rightArrow;
    public static MatchState matchState = new MatchState();
}
