package lx.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jalnetor.game.JalneTorGame;
import com.zenvalio.xxgamemain.dl.GdxFont;

/**
 * The game's drawing surface: all game drawing goes through the one Canvas2 that
 * JalneTorGame.drawGame makes around its batch. Coordinates are game units with y growing down;
 * the JalneTorGame helpers it calls flip them for libGDX.
 */
public class Canvas2 {

	/** Current colour, 0xRRGGBB (the alpha byte is ignored); static because the text helpers read it. */
	private static int color = 0xFFFFFF;

	private final PolygonSpriteBatch batch;
	private final GlyphLayout layout = new GlyphLayout();
	/**
	 * True while a clip group is open, so that restore and a second setClip end it only once.
	 */
	private boolean clipping;
	private int lineWidth;

	/**
	 * The batch must be drawing, between begin and end; the line helpers end it and begin it
	 * again.
	 */
	public Canvas2(PolygonSpriteBatch batch) {
		this.batch = batch;
	}

	public static int currentColor() {
		return color;
	}

	public Batch getBatch() {
		return batch;
	}

	public void setColor(int rgb) {
		color = rgb;
	}

	public void setColor(int red, int green, int blue) {
		// Each part is masked to 0..255, e.g. red 300 keeps 44, giving 0x2C0000.
		color = (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
	}

	/** Width at which drawString wraps text onto further lines; 0 or less draws one line. */
	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public void drawString(String s, float x, float y) {
		drawString(s, x, y, 0, 0, 0);
	}

	public void drawString(String s, float x, float y, int size) {
		drawString(s, x, y, size, 0, 0);
	}

	public void drawString(String s, float x, float y, int size, int align) {
		drawString(s, x, y, size, align, 0);
	}

	/**
	 * Text in the current colour with its top at y. A size of 0 or less is the default size;
	 * align 1 centres the text on x and 2 ends it at x; a non-zero shadow draws a black copy one
	 * unit down and right under it.
	 */
	public void drawString(String s, float x, float y, int size, int align, int shadow) {
		if (s == null) {
			return;
		}
		if (size <= 0) {
			// GdxFont.fontSize is a float; it is cut to whole units.
			size = (int) GdxFont.fontSize;
		}
		// Splits off the longest prefix that fits, at least one character, and draws the rest one
		// size lower, wrapping again as needed. E.g. lineWidth 40 with characters 12 wide:
		// "ABCDEF" becomes "ABC" and "DEF". A single character wider than the line still draws.
		if (lineWidth > 0 && s.length() > 1 && textWidth(s, size) > lineWidth) {
			int end = 1;
			while (end < s.length() && textWidth(s.substring(0, end + 1), size) <= lineWidth) {
				end++;
			}
			drawString(s.substring(0, end), x, y, size, align, shadow);
			drawString(s.substring(end), x, y + size, size, align, shadow);
			return;
		}
		if (align == 1) {
			// Measured per line, so each wrapped line is aligned on x by itself.
			x -= textWidth(s, size) / 2;
		} else if (align == 2) {
			x -= textWidth(s, size);
		}
		if (shadow != 0) {
			JalneTorGame.drawImgString(batch, s, x, y, size, currentColor());
		} else {
			JalneTorGame.drawImgString(batch, s, x, y, size);
		}
	}

	public void drawChar(char c, float x, float y, int size) {
		drawString(String.valueOf(c), x, y, size);
	}

	private float textWidth(String s, int size) {
		GdxFont font = JalneTorGame.gdxfont;
		font.initString(s);
		// Scales only X to the size, e.g. size 24 with fontImgSize 32 gives 0.75; the scale stays
		// on the shared font afterwards.
		font.getFont().data.scaleX = size / (float) GdxFont.fontImgSize;
		layout.setText(font.getFont(), s);
		return layout.width;
	}

	public void drawImage(Texture2 image, float x, float y) {
		drawImage(image, x, y, 0);
	}

	/** The whole image with its top-left corner at x, y; transform 2 mirrors it. */
	public void drawImage(Texture2 image, float x, float y, int transform) {
		JalneTorGame.drawImage(batch, image.texture, x, y, transform);
	}

	/** Part of an image; the arguments are those of JalneTorGame.drawRegion. */
	public void drawRegion(Texture2 image, float srcX, float srcY, float srcW, float srcH, float x, float y, float w, float h, int transform, float degree, int opacity, int blendColor, float apx, float apy) {
		// Source coordinates are cut to whole pixels; the destination keeps its fractions.
		JalneTorGame.drawRegion(batch, image.texture, (int) srcX, (int) srcY, (int) srcW, (int) srcH, x, y, w, h, transform, degree, opacity, blendColor, apx, apy);
	}

	/** A filled rectangle in the current colour. */
	public void fillRect(float x, float y, float width, float height) {
		// fillType 1 fills; alpha 1 keeps the current colour opaque.
		fillRect(x, y, width, height, 1, red(), green(), blue(), 1f);
	}

	/** A rectangle in the given colour: fillType 0 outlines it, 1 fills it. */
	public void fillRect(float x, float y, float width, float height, int fillType, float red, float green, float blue, float alpha) {
		JalneTorGame.drawRect(x, y, width, height, fillType, red, green, blue, alpha, true);
	}

	/** A filled pie slice centred on x, y; angles in degrees. */
	public void fillArc(float x, float y, float radius, float startAngle, float angle, float red, float green, float blue, float alpha) {
		JalneTorGame.drawArc(x, y, radius, startAngle, angle, red, green, blue, alpha);
	}

	/**
	 * The outline of an elliptical arc in the current colour, inside the box x, y, width, height,
	 * from startAngle through arcAngle degrees, counter-clockwise from three o'clock.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Centre and radii of the box, e.g. box 0,0,100,50 gives centre 50,25 and radii 50,25.
		float rx = width / 2f, ry = height / 2f, cx = x + rx, cy = y + ry;
		// One segment per 6 degrees, at least one: a 90 degree arc has 15, a 4 degree arc has 1.
		int steps = Math.max(1, Math.abs(arcAngle) / 6);
		ShapeRenderer sr = beginShapes();
		for (int i = 0; i < steps; i++) {
			// Divided as a double, so step angles are not rounded to whole degrees.
			double a1 = Math.toRadians(startAngle + arcAngle * i / (double) steps);
			double a2 = Math.toRadians(startAngle + arcAngle * (i + 1) / (double) steps);
			// Sine is subtracted because y grows down, so positive angles turn counter-clockwise
			// on screen.
			line(sr, cx + rx * (float) Math.cos(a1), cy - ry * (float) Math.sin(a1), cx + rx * (float) Math.cos(a2), cy - ry * (float) Math.sin(a2));
		}
		endShapes(sr);
	}

	/** A line in the current colour. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		ShapeRenderer sr = beginShapes();
		line(sr, x1, y1, x2, y2);
		endShapes(sr);
	}

	private ShapeRenderer beginShapes() {
		// The sprite batch must end before ShapeRenderer draws; endShapes begins it again, so the
		// two calls must stay paired.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		ShapeRenderer sr = JalneTorGame.sr;
		sr.begin(ShapeRenderer.ShapeType.Line);
		// Lines are always opaque, in the current colour.
		sr.setColor(red(), green(), blue(), 1f);
		return sr;
	}

	/** Scaled to the view like JalneTorGame.drawRect, y flipped. */
	private void line(ShapeRenderer sr, float x1, float y1, float x2, float y2) {
		// Game units to view pixels, e.g. a game 800 wide in a view 1600 wide gives sx 2.
		float sx = JalneTorGame.viewWidth / JalneTorGame.gameWidth, sy = JalneTorGame.viewHeight / JalneTorGame.gameHeight;
		float h = JalneTorGame.gameHeight;
		// y is flipped: game y 0 is the top, libGDX y 0 the bottom.
		sr.line(x1 * sx, (h - y1) * sy, x2 * sx, (h - y2) * sy);
	}

	private void endShapes(ShapeRenderer sr) {
		sr.end();
		// Blending is turned off afterwards, whatever it was before.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}

	/** Limits drawing to the rectangle until restore; a clip already set is replaced. */
	public void setClip(float x, float y, float width, float height) {
		// The open group ends first, so groups never nest.
		if (clipping) {
			JalneTorGame.clipGroupEnd();
		}
		JalneTorGame.clipGroup(x, y, width, height);
		clipping = true;
	}

	/** Ends the clip setClip started, if any. */
	public void restore() {
		if (clipping) {
			JalneTorGame.clipGroupEnd();
			clipping = false;
		}
	}

	private static float red() {
		// E.g. 0xFF8000 gives red 1, green about 0.5 and blue 0.
		return (color >> 16 & 0xff) / 255f;
	}

	private static float green() {
		return (color >> 8 & 0xff) / 255f;
	}

	private static float blue() {
		return (color & 0xff) / 255f;
	}
}
