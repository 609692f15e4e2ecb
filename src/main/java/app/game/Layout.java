/*
 * Static layout sizes read once when the class loads, from the font size and the game view; with a
 * font size of 16, lineHeight is 20 and textPadding is 18.
 */
package app.game;

import com.zenvalio.main.GameView;
import com.zenvalio.xxgamemain.dl.GdxFont;

import java.util.Random;

// 布局
public class Layout {

    public static int fontSize = (int) GdxFont.fontSize;
    public static int smallFont = fontSize;
    public static int lineHeight = fontSize + fontSize / 4;
    public static int textPadding = fontSize + 2;

    public static int screenWidth = GameView.gameWidth;
    public static int screenHeight = GameView.gameHeight;

    public static Random random = new Random();

}
