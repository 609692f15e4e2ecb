/*
 * Draws numeric text either with the canvas's own drawString or with registered digit-strip
 * textures. Fonts live in the static glyphs list and are addressed by position, so the order of
 * addGlyph calls fixes each font's index. Every drawText overload ends in the eight-argument one,
 * which handles alignment and the compact ten-thousands form before drawDigits cuts one strip cell
 * per character.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;
import lx.game.core.Texture2;

/**
 * 位图字体工具
 * 管理位图字体资源，用于渲染屏幕文字
 */
public class BitmapFont2 {

    /**
     * Shared registry; any index given to drawText or glyphWidth must already exist, since
     * ArrayList.get throws otherwise.
     */
    public static ArrayList<BitmapFont2> glyphs = new ArrayList<>();

    public Texture2 texture;
    /**
     * Width in texture pixels of one glyph cell, also the source x step in drawDigits.
     */
    public int offset;
    /**
     * Extra gap added after each drawn cell.
     */
    public int advance;

    public BitmapFont2(Texture2 tex, int offset, int advance) {
        this.texture = tex;
        this.offset = offset;
        this.advance = advance;
    }

    public static void addGlyph(BitmapFont2 glyph) {
        glyphs.add(glyph);
    }

    public static void drawText(Canvas2 canvas, String text, float x, float y, int glyphIndex) {
        drawText(canvas, text, x, y, glyphIndex, 0, 100, false);
    }

    public static void drawText(Canvas2 canvas, String text, float x, float y, int glyphIndex, int colorMul) {
        drawText(canvas, text, x, y, glyphIndex, 0, colorMul, false);
    }

    public static void drawText(Canvas2 canvas, String text, float x, float y, int glyphIndex, int align, int colorMul) {
        drawText(canvas, text, x, y, glyphIndex, align, colorMul, false);
    }

    /**
     * A negative glyphIndex uses plain drawString, ignoring align and colorMul. With compact set,
     * values of at least 10000 lose their last four digits: "123456" becomes "12" plus a suffix,
     * 'w' on the glyph path.
     */
    public static void drawText(Canvas2 canvas, String text, float x, float y, int glyphIndex, int align, int colorMul, boolean compact) {
        if (glyphIndex < 0) {
            if (compact) {
                int val = GameWorld.parseIntOrDefault(text);
                if (val / 10000 > 0) {
                    canvas.drawString((val / 10000) + "\u4E07", x, y);
                } else {
                    canvas.drawString(text, x, y);
                }
            } else {
                canvas.drawString(text, x, y);
            }
        } else {
            // Assumes one cell per character; align 1 centres, 2 right-aligns, anything else keeps
            // x as the left edge. Cell width 12 and "345" give 36, so align 1 shifts x left by 18.
            float totalWidth = glyphWidth(glyphIndex) * text.length();
            switch (align) {
                case 1:
                    x -= totalWidth / 2;
                    break;
                case 2:
                    x -= totalWidth;
                    break;
            }

            BitmapFont2 font = glyphs.get(glyphIndex);
            if (compact) {
                int val = GameWorld.parseIntOrDefault(text);
                if (val / 10000 > 0) {
                    String trimmed = text.substring(0, text.length() - 4);
                    drawDigits(canvas, font.texture, trimmed + "w", x, y, font.offset, font.advance, colorMul, false);
                } else {
                    drawDigits(canvas, font.texture, text, x, y, font.offset, font.advance, colorMul, false);
                }
            } else {
                drawDigits(canvas, font.texture, text, x, y, font.offset, font.advance, colorMul, false);
            }
        }
    }

    /**
     * Digits map to cells 0 to 9 through ch - 48; the symbols below take cells 10 to 15.
     */
    public static void drawDigits(Canvas2 canvas, Texture2 tex, String digits, float x, float y, int offset, int advance, int colorMul, boolean flag) {
        for (int i = 0; i < digits.length(); i++) {
            char ch = digits.charAt(i);
            // With offset 10 and advance 2, "12" reads source x 10 and 20 and draws at x and x +
            // 12.
            float drawX = x + (offset + advance) * i;
            int glyphIdx = 0;
            switch (ch) {
                case '*':
                    glyphIdx = 12;
                    break;
                case '+':
                    glyphIdx = 10;
                    break;
                case '-':
                    glyphIdx = 11;
                    break;
                case '/':
                    glyphIdx = 13;
                    break;
                case 'w':
                    glyphIdx = 14;
                    break;
                case 'y':
                    glyphIdx = 15;
                    break;
                default:
                    glyphIdx = ch - 48;
                    break;
            }
            canvas.drawRegion(tex, glyphIdx * offset, 0.0f, offset, tex.getHeight(), drawX, y, 0.0f, 0.0f, 0, 0.0f, colorMul, 0, 0.0f, 0.0f);
        }
    }

    public static int glyphWidth(int index) {
        BitmapFont2 font = glyphs.get(index);
        return font.offset + font.advance;
    }
}
