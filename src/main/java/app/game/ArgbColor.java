/*
 * Holds a colour as one packed int; the four-argument constructor masks each channel to 8 bits and
 * places alpha in the top byte.
 */
package app.game;

public class ArgbColor {
   public int value;

   public ArgbColor(int value) {
      this.value = value;
   }

   public ArgbColor(int r, int g, int b, int alpha) {
      this.value = (alpha & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255) << 0;
   }

   public int getAlpha() {
      return this.getValue() >> 16 & 255;
   }

   public int getRed() {
      return this.getValue() >> 8 & 255;
   }

   public int getGreen() {
      return this.getValue() >> 0 & 255;
   }

   public int getValue() {
      return this.value;
   }
}
