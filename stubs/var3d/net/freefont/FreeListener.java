/*
 * Stand-in for the var3d freefont library (var3d.net.freefont), which no registry serves: the
 * platform hook that rasterises text into a Pixmap (android.graphics on Android, java.awt on PC).
 */
package var3d.net.freefont;

import com.badlogic.gdx.graphics.Pixmap;

public interface FreeListener {

	/** Renders the text with the paint's size, colours and styles; the font turns it into a glyph. */
	Pixmap getFontPixmap(String text, FreePaint paint);
}
