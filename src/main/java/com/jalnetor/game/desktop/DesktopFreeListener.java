/*
 * Draws a string into a new libGDX Pixmap for the free-font layer: it measures the text with AWT
 * font metrics, paints the stroke, lines and fill into an ARGB BufferedImage, then copies the
 * pixels over one at a time.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import var3d.net.freefont.FreeListener;
import var3d.net.freefont.FreePaint;

/**
 * The PC's FreeListener: rasterises text with java.awt, as MyFreeListener does with
 * android.graphics on Android. It picks the first installed font that can show Chinese.
 */
public class DesktopFreeListener implements FreeListener {

	/**
	 * Chosen once per listener, at construction, by scanning every installed font family.
	 */
	private final String family = chineseFamily();

	private static String chineseFamily() {
		for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			// canDisplayUpTo returns -1 only when the font has glyphs for every character of the
			// sample.
			if (new Font(name, Font.PLAIN, 12).canDisplayUpTo("\u4e2d\u6587") == -1) {
				return name;
			}
		}
		return Font.SANS_SERIF;
	}

	private static java.awt.Color awt(Color c) {
		return new java.awt.Color(c.r, c.g, c.b, c.a);
	}

	@Override
	public Pixmap getFontPixmap(String text, FreePaint paint) {
		Font font = new Font(family, paint.getFakeBoldText() ? Font.BOLD : Font.PLAIN, paint.getTextSize());
		// A throwaway 1x1 image supplies a Graphics2D for measuring before the real image size is
		// known.
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		int width = metrics.stringWidth(text);
		// Ascent plus descent, without leading: with an ascent of 30 and a descent of 8, the image
		// is 38 high.
		int height = metrics.getAscent() + metrics.getDescent();
		// Text with no width still gets a square of the text size, as on Android.
		if (width == 0) {
			height = width = paint.getTextSize();
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		int baseline = metrics.getAscent();
		// An outline is drawn first, so the fill sits on top of it.
		if (paint.getStrokeColor() != null && text.length() > 0) {
			// The outline is built with its baseline at the origin, so the translate moves it down
			// by the ascent to line up with drawString.
			Shape outline = new TextLayout(text, font, g.getFontRenderContext()).getOutline(null);
			g.translate(0, baseline);
			g.setColor(awt(paint.getStrokeColor()));
			g.setStroke(new BasicStroke(paint.getStrokeWidth()));
			g.draw(outline);
			g.fill(outline);
			g.translate(0, -baseline);
		} else {
			g.setColor(awt(paint.getColor()));
			if (paint.getUnderlineText()) {
				g.drawLine(0, baseline + 1, width, baseline + 1);
			}
			if (paint.getStrikeThruText()) {
				// Sits a third of the ascent above the baseline: with an ascent of 30, that is 10
				// pixels up.
				g.drawLine(0, baseline - metrics.getAscent() / 3, width, baseline - metrics.getAscent() / 3);
			}
		}
		g.setColor(awt(paint.getColor()));
		g.drawString(text, 0, baseline);
		g.dispose();
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				// getRGB gives ARGB but RGBA8888 wants RRGGBBAA, so alpha moves to the low byte:
				// 0x80FF0000 becomes 0xFF000080.
				pixmap.drawPixel(x, y, argb << 8 | argb >>> 24);
			}
		}
		return pixmap;
	}
}
