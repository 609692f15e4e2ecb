package app.game;

/**
 * One part of a sprite pose: which box of the sheet it draws (boxIndex) and where and how, in the
 * terms of Canvas2.drawRegion: extraWidth and extraHeight are added to the box size, flip is the
 * transform code, rotation is in degrees, alpha is an opacity 0 to 100, color a blend colour
 * (0 for none), skewX and skewY shift the rotation centre.
 *
 * The constructor takes the values in the order SpriteData.readFrame reads them from the file.
 */
public class FramePart {
	public short boxIndex;
	public float x;
	public float y;
	public short flip;
	public float extraWidth;
	public float extraHeight;
	public float rotation;
	public float skewX;
	public float skewY;
	public int alpha;
	public int color;

	public FramePart() {
	}

	/**
	 * The parameters follow the file's order, not the field order: boxIndex and skewY come near
	 * the end. Swapped arguments read wrong values without any error. The byte alpha holds the
	 * range 0 to 100.
	 */
	public FramePart(short x, short y, short flip, short extraWidth, short extraHeight, short rotation, short skewX, byte alpha,
			int color, short boxIndex, short skewY) {
		this.x = x;
		this.y = y;
		this.flip = flip;
		this.extraWidth = extraWidth;
		this.extraHeight = extraHeight;
		this.rotation = rotation;
		this.skewX = skewX;
		this.alpha = alpha;
		this.color = color;
		this.boxIndex = boxIndex;
		this.skewY = skewY;
	}
}
