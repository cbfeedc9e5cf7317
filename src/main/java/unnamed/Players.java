package unnamed;

public final class Players {
    /**
     * The player's career level.
     */
    public static int level = 0;

    public static int currentLevel() {
        return level;
    }
}
