package app.game;

/**
 * Which battle buttons are offered. A disabled button is not drawn (LayoutCell kinds 0 and 8).
 * Auto battle is offered from level 11 on.
 */
public class ButtonFlags {
    public static boolean skillEnabled = true;
    public static boolean ultimateEnabled = true;
    public static boolean defenseEnabled = true;
    public static boolean jumpEnabled = true;
    public static boolean treasureEnabled = true;
    /**
     * False until set. Unlike the other buttons, auto battle is offered only from level 11.
     */
    public static boolean autoEnabled;
}
