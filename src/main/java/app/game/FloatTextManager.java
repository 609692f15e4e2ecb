/*
 * Keeps the live floating labels in a static list. drawTexts, run each frame, draws every label
 * relative to the camera, raises and ages it, and drops it when its life reaches 0.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class FloatTextManager
{
  public static ArrayList texts = new ArrayList();
  
  public static void drawTexts(Canvas2 g) {
    for (int i = 0; i < texts.size(); i++)
    {
      FloatText ft = (FloatText)texts.get(i);
      g.setColor(ft.color);
      g.drawString(ft.text, GameWorld.camera.camX + ft.x, GameWorld.camera.camY + ft.y + ft.offsetY);

      g.setColor(-1);

      // The rise slows by 1 per frame down to 1. From 10 the offset goes -10, -19, -27 and stops
      // at -60.
      ft.offsetY -= ft.fadeSpeed;

      if (ft.fadeSpeed > 1)
      {
        ft.fadeSpeed -= 1;
      }

      if (ft.offsetY <= -60)
      {
        ft.offsetY = -60;
      }

      ft.life -= 1;

      if (ft.life <= 0)
      {
        // Stepping i back keeps the label that moves into slot i from being skipped.
        texts.remove(i);
        i--;
      }
    }
  }

  public static void addText(String text, int color) {
    FloatText ft = new FloatText(text, 60, color);
    texts.add(ft);
  }

  public static void addText(String text) {
    addText(text, 16644636);
  }
  
  public static void addText(String text, int color, int life, int x, int y) {
    FloatText ft = new FloatText(text, life, color, x, y);
    texts.add(ft);
  }
}
