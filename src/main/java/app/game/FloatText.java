/*
 * Holds one floating label: its text, colour and position, plus the rise offset, life and fade
 * speed that FloatTextManager changes each frame.
 */
package app.game;

public class FloatText
{
  public float x;
  public float y;
  public String text;
  public int offsetY;
  public int life = 40;
  public int color;
  public int fadeSpeed = 10;
  public static int charWidth = 16;

  public FloatText() {
  }

  public FloatText(String text, int lifetime, int color) {
    float x = 0.0F;float y = 0.0F;
    if (GameWorld.playerActor != null)
    {
      // Centres the text 120 above the player at charWidth per character. With 5 characters the
      // width is 80, so x is drawX - 40. With no player the label stays at 0,0.
      int textWidth = text.length() * charWidth;
      x = GameWorld.playerActor.drawX - textWidth / 2;
      y = GameWorld.playerActor.drawY - 120.0F;
    }

    setup(text, lifetime, color, x, y);
  }

  public FloatText(String text, int lifetime, int color, int posX, int posY)
  {
    setup(text, lifetime, color, posX, posY);
  }

  public final void setup(String text, int lifetime, int color, float posX, float posY) {
    this.text = text;
    this.color = color;
    this.x = posX;
    this.y = posY;
  }
}
