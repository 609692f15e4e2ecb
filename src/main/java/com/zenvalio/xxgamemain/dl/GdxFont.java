package com.zenvalio.xxgamemain.dl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.jalnetor.game.JalneTorGame;

import var3d.net.freefont.FreeBitmapFont;
import var3d.net.freefont.FreeListener;

/**
 * 游戏字体
 *
 */
public class GdxFont {

	public static FreeBitmapFont font;
	public static float fontSize = 20f;//渲染字体大小
	public static int fontImgSize=20;//字体图片大小
	public static final int LOCAL_L=0,LOCAL_C=1,LOCAL_R=2;//坐标基点
	String buf = new String();; 

	/**
	 * GdxFont
	 * @param fl
	 */
	public GdxFont(FreeListener fl) {
		font=new FreeBitmapFont(fl);
		font.setSize(fontImgSize);
		font.setBold(true);
	}
	/**
	 * 获取字体
	 * @return
	 */
	public FreeBitmapFont getFont() {
		return font;
	}
	/**
	 * 设置字体颜色
	 * @param n
	 */
	public void setColor(Color n) {
		font.setColor(n);
	}

	public static Color ARGBtoRGBA(int color) {

		// Alpha is extracted, but the returned colour is always fully opaque.
		int a = (color >> 24) & 0xff;
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		return new Color(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);

	}

	public void drawString(Batch g,String str, float x, float y) {
		drawString(g,str, x, y,fontImgSize);
	}

	/**
	 * Adds each character not yet seen to the font once; buf records what has been appended, so
	 * repeated strings cost nothing. A null string is ignored.
	 */
	public void initString(String s) {
		if (s == null) {
			return;
		}
		char[] chars = s.toCharArray();
		for (char c:chars) {
			if (buf.indexOf(c) == -1) {
				String str = c + "";
				font.appendText(str); 
				buf = buf + str;
			}
		}

	}
	public void setStroke(Color c,int s) {
		font.setStrokeColor(c);
		font.setStrokeWidth(s);
	} 
	/**
	 * 渲染字体
	 * @param g 画笔
	 * @param str 字符串
	 * @param x x坐标
	 * @param y y坐标
	 * @param fontsize 字体大小
	 */
	public void drawString(Batch g,String str, float x, float y, float fontsize) {

		if(str==null)return;

		// Zero or negative sizes fall back to fontSize.
		if(fontsize<=0)fontsize=fontSize;
		// Game code uses a top-left origin, while the batch draws from the bottom, so y is flipped
		// against JalneTorGame.gameHeight.
		y=((float)JalneTorGame.gameHeight)-y;
		initString(str);
		// Glyphs are rasterised once at fontImgSize and scaled at draw time; fontsize 30 with
		// fontImgSize 20 gives scale 1.5.
		float scale = (float)fontsize / (float)fontImgSize;
		// Shifts y by the size difference; for scale 1.5 this is 20 - 30 = -10.
		float offect = fontImgSize - (fontImgSize * scale); 
		BitmapFont.BitmapFontData data = font.data;
		// Scale is set on the shared static font data, so it carries over to any later draw that
		// does not set it again.
		font.data.scaleX=(scale); 
		font.data.scaleY=(scale); 
		font.setBold(true);

		if(str!=null&&!" ".equals(str)&&str.length()!=0)
			try {
				font.draw(g,str, x , y +offect);
			} catch (Exception e) { 
			} 

	}
	/**
	 * 原始字体大小
	 * @param size 需求的字体大小
	 * @return 字体反大小比例
	 */
	public static float getSize(float size) {
		// Ratio of the requested size to the rasterised glyph size, e.g. 10 gives 0.5.
		float scale = size / (float)fontImgSize;
		return scale;
	}
}
