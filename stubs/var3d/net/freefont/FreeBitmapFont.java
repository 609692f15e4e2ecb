/*
 * Stand-in for the var3d freefont library (var3d.net.freefont), which no registry serves: a
 * BitmapFont that starts empty and gets each glyph on demand (appendText) from a FreeListener,
 * packing the rasterised glyphs into 1024x1024 texture pages.
 */
package var3d.net.freefont;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FreeBitmapFont extends BitmapFont {

	private static final int PAGE_SIZE = 1024;

	/** The font's data; BitmapFont keeps its own field package-private. */
	public BitmapFontData data;

	private final FreeListener listener;
	private final FreePaint paint = new FreePaint();
	private TextureRegion page;
	private int penX, penY, rowHeight;
	/** Rebuilt when a page is added: a cache sizes its per-page arrays when it is made. */
	private BitmapFontCache cache;

	public FreeBitmapFont(FreeListener listener) {
		this(listener, new BitmapFontData(), newPage());
	}

	private FreeBitmapFont(FreeListener listener, BitmapFontData data, TextureRegion page) {
		super(data, page, false);
		this.data = data;
		this.listener = listener;
		this.page = page;
		// Glyphs hang down from the y they are drawn at: y is the top of the text.
		data.ascent = 0;
		data.capHeight = 1;
		cache = newFontCache();
	}

	private static TextureRegion newPage() {
		Texture texture = new Texture(PAGE_SIZE, PAGE_SIZE, Pixmap.Format.RGBA8888);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return new TextureRegion(texture);
	}

	public void setSize(int size) {
		paint.setTextSize(size);
	}

	public void setBold(boolean bold) {
		paint.setFakeBoldText(bold);
	}

	public void setStrokeColor(Color color) {
		paint.setStrokeColor(color);
	}

	public void setStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}

	/** Rasterises each character of text the font does not hold yet, with the current paint. */
	public void appendText(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (data.getGlyph(c) == null) {
				addGlyph(c);
			}
		}
	}

	private void addGlyph(char c) {
		Pixmap pixmap = listener.getFontPixmap(String.valueOf(c), paint);
		int w = Math.min(pixmap.getWidth(), PAGE_SIZE), h = Math.min(pixmap.getHeight(), PAGE_SIZE);
		if (penX + w > PAGE_SIZE) {
			penX = 0;
			penY += rowHeight;
			rowHeight = 0;
		}
		if (penY + h > PAGE_SIZE) {
			page = newPage();
			getRegions().add(page);
			cache = newFontCache();
			penX = penY = rowHeight = 0;
		}
		page.getTexture().draw(pixmap, penX, penY);
		pixmap.dispose();
		Glyph glyph = new Glyph();
		glyph.id = c;
		glyph.srcX = penX;
		glyph.srcY = penY;
		glyph.width = w;
		glyph.height = h;
		glyph.xadvance = w;
		glyph.yoffset = -h;
		glyph.page = getRegions().size - 1;
		data.setGlyphRegion(glyph, page);
		data.setGlyph(c, glyph);
		if (h > data.lineHeight) {
			data.lineHeight = h;
			data.down = -h;
		}
		penX += w;
		rowHeight = Math.max(rowHeight, h);
	}

	@Override
	public GlyphLayout draw(Batch batch, CharSequence str, float x, float y) {
		cache.clear();
		cache.setColor(getColor());
		GlyphLayout layout = cache.addText(str, x, y);
		cache.draw(batch);
		return layout;
	}
}
