package unnamed;

/**
 * The career wager on the next match and the range it may take, in dollars.
 */
public final class Wager {
    public static int amount = 0;
    public static int min = 0;
    public static int max = 0;
}
