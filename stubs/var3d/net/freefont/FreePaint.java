/*
 * Stand-in for the var3d freefont library (var3d.net.freefont), which no registry serves: the text
 * style FreeBitmapFont hands to its FreeListener for each glyph.
 */
package var3d.net.freefont;

import com.badlogic.gdx.graphics.Color;

public class FreePaint {

	private int textSize = 20;
	private Color color = new Color(Color.WHITE);
	private Color strokeColor;
	private int strokeWidth;
	private boolean underlineText, strikeThruText, fakeBoldText;

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The fill colour; white by default, so the font colour tints the glyph when it is drawn. */
	public Color getColor() {
		return color;
	}

	/** Null means no outline. */
	public Color getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor == null ? null : new Color(strokeColor);
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public boolean getUnderlineText() {
		return underlineText;
	}

	public boolean getStrikeThruText() {
		return strikeThruText;
	}

	public boolean getFakeBoldText() {
		return fakeBoldText;
	}

	public void setFakeBoldText(boolean fakeBoldText) {
		this.fakeBoldText = fakeBoldText;
	}
}
