package app.game;

import java.util.ArrayList;

/** The icons listed by the "uicon2" list cell (list type 34). */
public class Tips {
    /**
     * A raw list; TileArt casts each entry to Texture2.
     */
    public static ArrayList iconList = new ArrayList();
}
