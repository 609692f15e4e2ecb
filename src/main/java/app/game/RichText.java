/*
 * Lays out text containing colour tags into wrapped lines with one colour per character, then
 * draws it with optional vertical scrolling. setText takes colours from the raw text with
 * parseColors, removes tags with stripTags and breaks lines at '|' and at the width with
 * GameWorld.splitWrapped. It then hands the colours out to the wrapped characters in order. draw
 * uses those colours unless textColor overrides them, and setScroll turns scrolling on only when
 * isInView accepts the box height. A tag is '{' plus a character selecting a palette entry, closed
 * by '}'.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class RichText {
   private boolean scrolling;
   private int scrollOffset;
   public int height;
   public int width;
   public int lineHeight;
   public int fontSize;
   private int scrollTicks;
   private int scrollSpeed;
   private int defaultColor;
   public int totalHeight;
   public int textColor;
   public int lineCount;
   public String[] lines;
   public int maxWidth;
   public int[][] lineColors;
   public static char[] zeroChars;
   public static String placeholder;
   public static char[] tagChars;
   public static int[] colorPalette;

   static {
      placeholder = "";
      tagChars = new char[]{'{', '}', 9};
      colorPalette = new int[]{16739328, 851712, 16773120, 16773120, 16711680, 15395559, 9551817, 9469116, 16646383, 16691200, 7863838, 11693054, 6804973, 11439787, 13875617, 6672368, 16247808, 9803157, 15395559, 9551817, 9469116, 16691200, 16711890};
   }

   public RichText(String text) {
      this.fontSize = GameWorld.defaultFontSize;
      // Line height is a quarter above the font size, so 16 gives 20.
      this.lineHeight = this.fontSize + this.fontSize / 4;
      this.textColor = -1;
      this.scrolling = false;
      this.scrollSpeed = 2;
      this.defaultColor = 16777215;
      zeroChars = new String("0").toCharArray();
      this.setText(text, 9999, this.defaultColor);
   }

   public RichText(String text, int maxWidth) {
      this.fontSize = GameWorld.defaultFontSize;
      this.lineHeight = this.fontSize + this.fontSize / 4;
      this.textColor = -1;
      this.scrolling = false;
      this.scrollSpeed = 2;
      this.defaultColor = 16777215;
      zeroChars = new String("0").toCharArray();
      this.setText(text, maxWidth, this.defaultColor);
   }

   public final void setFontSize(int size) {
      this.fontSize = size;
      this.setLineHeight(this.fontSize + this.fontSize / 4);
   }

   public final void setLineHeight(int height) {
      this.lineHeight = height;
   }

   public final void setText(String text, int maxWidth, int defaultColor) {
      // Backslashes become '|', the line separator used for parsing and wrapping.
      if(text != null && text.indexOf("\\") != -1) {
         text = text.replace('\\', '|');
      }

      int[] colorMap = parseColors(text, defaultColor);
      this.lines = GameWorld.splitWrapped(stripTags(text), maxWidth, '|', this.fontSize);
      this.lineColors = new int[this.lines.length][];
      this.lineCount = this.lines.length;
      boolean trailing = true;
      int emptyTrailing = 0;
      int charIndex = 0;

      for(int line = 0; line < this.lines.length; ++line) {
         this.lineColors[line] = new int[this.lines[line].length()];

         // charIndex runs across all lines, so this relies on the wrapped lines holding the
         // stripped characters in order without the '|' separators that parseColors skips.
         for(int column = 0; column < this.lines[line].length(); ++charIndex) {
            this.lineColors[line][column] = colorMap[charIndex];
            ++column;
         }

         // maxWidth only grows, and it is measured at size 22 rather than fontSize.
         if(this.maxWidth < GameWorld.textWidthAt(this.lines[line], 22)) {
            this.maxWidth = GameWorld.textWidthAt(this.lines[line], 22);
         }

         // Count empty lines at the end so they do not add to the height
         if(this.lines[this.lines.length - 1 - line].length() == 0 && trailing) {
            ++emptyTrailing;
         } else {
            trailing = false;
         }

         this.totalHeight += this.lineHeight;
      }

      this.totalHeight -= this.lineHeight * emptyTrailing;
      // At least one line of height is kept for empty text.
      if(this.totalHeight <= 0) {
         this.totalHeight = this.lineHeight;
      }

      this.scrollOffset = 0;
      this.scrollTicks = 0;
   }

   public final void setTextColor(int color) {
      this.textColor = color;
   }

   public final void draw(Canvas2 canvas, float x, float y) {
      // When scrolling, canvas.fillRect gets a box two font sizes wider than width, and
      // canvas.restore is called after the lines are drawn.
      if(this.scrolling) {
         canvas.fillRect(x, y, (float)(this.width + this.fontSize * 2), (float)this.height);
      }

      for(int line = 0; line < this.lines.length; ++line) {
         if(line < this.lines.length) {
            int offsetX = 0;

            for(int column = 0; column < this.lines[line].length(); ++column) {
               char ch = this.lines[line].charAt(column);
               // A textColor other than -1 paints every character in that colour and ignores the
               // tags.
               if(this.textColor != -1) {
                  canvas.setColor(this.textColor);
               } else if(this.lineColors != null) {
                  canvas.setColor(this.lineColors[line][column]);
               }

               GameWorld.drawChar(canvas, ch, (float)offsetX + x, y + (float)(this.lineHeight * line) + (float)this.scrollOffset + 4.0F, this.fontSize);
               offsetX += GameWorld.charWidth(ch, this.fontSize);
            }
         }
      }

      if(this.scrolling) {
         ++this.scrollTicks;
         // Scrolling waits 10 draws, then moves up by scrollSpeed on each draw and returns to the
         // start once the whole text plus one font size has passed.
         if(this.scrollTicks > 10) {
            this.scrollOffset -= this.scrollSpeed;
            if(this.scrollOffset < -(this.totalHeight + this.fontSize)) {
               this.scrollOffset = 0;
               this.scrollTicks = 0;
            }
         }

         canvas.restore();
      }

   }

   public final boolean isInView(int y) {
      boolean fits = false;
      if(this.lines != null) {
         int last = this.lines.length - 1;

         int emptyLines;
         for(emptyLines = 0; last > 0 && this.lines[last].length() == 0; --last) {
            ++emptyLines;
         }

         if(y <= (this.lines.length - emptyLines) * this.lineHeight) {
            fits = true;
         }

         return fits;
      } else {
         return fits;
      }
   }

   public final void setScroll(boolean scrolling, int width, int height) {
      if(this.isInView(height)) {
         this.scrolling = scrolling;
         this.width = width;
         this.height = height;
      }

   }

   public static String sanitize(String text) {
      char[] chars = text.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         // The condition reduces to '{'; the next character becomes a tab when its code minus '0'
         // is within the 23 palette entries, so stripTags then drops it along with the braces.
         if((chars[i] == tagChars[0] || chars[i] == tagChars[1]) && chars[i] == tagChars[0]) {
            int colorIdx = chars[i + 1] - 48;
            if(colorIdx >= 0 && colorIdx < colorPalette.length) {
               chars[i + 1] = tagChars[2];
            }
         }
      }

      return new String(chars);
   }

   public static String[] splitLines(String text, int maxWidth) {
      return GameWorld.splitLines(stripTags(text), maxWidth);
   }

   public static String stripTags(String text) {
      String result = sanitize(text);

      for(int i = 0; i < tagChars.length; ++i) {
         result = GameWorld.removeChar(result, tagChars[i]);
      }

      return result;
   }

   public static int[] parseColorsDefault(String text) {
      return parseColors(text, 16777215);
   }

   public static int[] parseColors(String text, int defaultColor) {
      ArrayList markers = new ArrayList();
      int[] colors = new int[text.length()];

      for(int i = 0; i < colors.length; ++i) {
         colors[i] = defaultColor;
      }

      int separators = 0;

      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) == '|') {
            ++separators;
         }

         if(text.charAt(i) == tagChars[0] || text.charAt(i) == tagChars[1]) {
            int colorIdx;
            // A '}', or a '{' not followed by a palette character, is recorded with index -1;
            // positions are shifted back by the '|' characters seen so far.
            if(text.charAt(i) != tagChars[0] || (colorIdx = text.charAt(i + 1) - 48) < 0 || colorIdx >= colorPalette.length) {
               colorIdx = -1;
            }

            int[] marker = new int[]{i - separators, colorIdx};
            markers.add(marker);
         }
      }

      // Markers come in open/close pairs; only colour when every tag is closed
      if(markers.size() % 2 == 0) {
         int colored = 0;

         for(int j = 0; j < markers.size(); j += 2) {
            int[] openMarker = (int[]) markers.get(j);
            int[] closeMarker = (int[]) markers.get(j + 1);
            int tagWidth;
            if(openMarker[1] >= 0 && openMarker[1] < colorPalette.length) {
               ++colored;
               tagWidth = 1;
            } else {
               tagWidth = 0;
            }

            // start subtracts the two braces of each earlier pair and each removed palette
            // character; e.g. a{3bc}d gives markers [1,3] and [5,-1], start 1 and end 3, colouring
            // b and c of abcd.
            int start = openMarker[0] - j - colored + tagWidth;
            int end = closeMarker[0] + start - openMarker[0] - 1 - tagWidth;
            for(int pos = start; pos < end; ++pos) {
               if(openMarker[1] >= 0) {
                  if(openMarker[1] >= colorPalette.length) {
                     openMarker[1] = 0;
                  }

                  colors[pos] = colorPalette[openMarker[1]];
               } else {
                  colors[pos] = colorPalette[0];
               }
            }
         }

         return colors;
      }

      return colors;
   }
}
