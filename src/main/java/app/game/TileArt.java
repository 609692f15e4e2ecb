package app.game;

import lx.game.core.Texture2;

/** The images of the "uicon2" list cell (list type 34): entry i of Tips.iconList is drawn in grid cell i. */
public class TileArt {
	public static Texture2 get(int index) {
		// index must lie within iconList, and its entry must be a Texture2.
		return (Texture2) Tips.iconList.get(index);
	}
}
