package app.game;

import lx.game.core.Canvas2;

/**
 * The number marks on menu buttons and icons. Each button index has a count of things waiting
 * there; a button is marked while its count is above zero.
 */
public class Badge {
    /** Icon of the mark, the same one a marked button draws on its own. */
    public static final int MARK_ICON = 249;
    /**
     * One count per button index 0 to 31.
     */
    public static int[] counts = new int[32];

    /**
     * An index outside the array reads as 0 instead of throwing, so isMarked is false for it.
     */
    public static int count(int index) {
        return index >= 0 && index < counts.length ? counts[index] : 0;
    }

    public static boolean isMarked(int index) {
        return count(index) > 0;
    }

    /** Draws the mark with the count on it; a count of zero or less draws nothing. */
    public static void draw(Canvas2 g, float x, float y, int count) {
        // A negative count draws nothing either.
        if (count > 0) {
            GameItem.drawIcon(g, MARK_ICON, x, y, 0);
            // The count is drawn 8 right and 6 down from the icon position.
            BitmapFont2.drawText(g, "" + count, x + 8, y + 6, 8, 1, 100);
        }
    }
}
