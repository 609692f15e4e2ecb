/*
 * Draws a centred message box for the head of a static message queue, growing its height over
 * targetStep frames and then, unless targetStep is -1, shrinking it until dismiss drops the
 * message. draw runs once per frame and uses lines and speed as set for the current message. When
 * the queue empties, dismiss clears blockedFlag and sets cameraShift.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class DialogBox
{
  public static ArrayList messages = new ArrayList();
  public int x;
  public int y;
  public int boxWidth;
  public int boxHeight;
  public int speed;
  public int step;
  public int progress;
  public int targetStep;
  public int margin;
  public int maxWidth;
  public String title;
  public String[] lines;

  /**
   * Does nothing while the queue is empty. speed is a divisor, so it must be non-zero on the first
   * call; dismiss leaves it at 2.
   */
  public final void draw(Canvas2 g) {
    if (messages.size() > 0)
    {
      int scrollCount = targetStep;
      int targetLines = targetStep;
      // A targetStep of -1 keeps the box open. It grows for 40 frames and, because scrollCount is
      // also -1, never closes by itself.
      if (targetLines == -1)
      {
        targetLines = 40;
      }
      boxWidth = (maxWidth + GameWorld.padding * 3);
      boxHeight = ((lines.length + 1) * GameWorld.lineHeight);
      if (boxWidth > GameWorld.tileSize)
      {
        boxWidth = GameWorld.tileSize;
      }
      if (boxHeight > GameWorld.viewHeight)
      {
        boxHeight = GameWorld.viewHeight;
      }
      x = ((GameWorld.tileSize - boxWidth) / 2);
      y = (GameWorld.viewHeight / 2);

      // the box opens until targetStep, then closes and is dismissed
      if (step < targetLines)
      {
        // With boxHeight 100 and speed 2, progress grows by 50, 25, 12, 6, then 3 per frame as
        // speed doubles up to 32. It is clamped at 100.
        progress += boxHeight / speed;
      }
      else if (scrollCount != -1)
      {
        if (step == targetLines)
        {
          speed = 2;
        }
        progress -= boxHeight / speed;
        if ((step > targetLines) && (progress <= 10))
        {
          dismiss();
          return;
        }
      }
      speed *= 2;
      if (speed >= 32) {
        speed = 32;
      }
      if (progress >= boxHeight)
      {
        progress = boxHeight;
      }
      if (progress <= 1)
      {
        progress = 1;
      }
      int left = x;
      int top = y - progress / 2;
      int width = boxWidth;
      int height = progress / 2 * 2;
      if (height < 40) {
        height = 40;
      }
      GameWorld.drawBackgroundDefault(g, left, top, width, height);

      int xw = GameWorld.measureText(lines[0]);
      int xh = lines.length * GameWorld.lineHeight;

      // Every line starts at the x that centres the first line.
      int xx = left + (width - xw) / 2;
      int xy = top + (height - xh) / 2 - GameWorld.margin / 4;

      g.setColor(16777215);
      g.setClip(left, top + 7, width, height - 7 * 2);

      for (int i = 0; i < lines.length; i++)
      {
        GameWorld.drawString(g, lines[i], xx, xy + 5 + GameWorld.lineHeight * i, 0);
      }

      step += 1;

      g.setClip(0.0F, 0.0F, GameWorld.tileSize, GameWorld.viewHeight);
    }
  }

  public final void dismiss() {
    step = 0;
    progress = 0;
    speed = 2;

    lines = null;
    title = null;
    messages.remove(0);

    if (messages.isEmpty())
    {
      GameWorld.blockedFlag = 0;
      GameWorld.cameraShift = 3;
    }
  }
}
