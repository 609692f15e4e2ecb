/*
 * Draws one cell of a data-driven UI layout on each frame. draw checks the cell's group and a hide
 * condition held in label, then dispatches on kind to one of the drawing methods, and each of
 * those reads its settings from the config string. Most methods parse their settings on the first
 * draw and keep them in fields such as fields, parts, ids, configLines, roleList, sprite,
 * textBlock and overlay, so editing config later does not rebuild those. Numbers come from
 * expressions evaluated by evalString, and many widgets read global game state directly. Bars go
 * through the static drawProgressBar, which keeps its shrink and fill animation in the Rect passed
 * as bounds, usually the cell's own size.
 */
package app.game;

import java.util.ArrayList;
import java.util.Iterator;

import lx.game.effect.ParticleOverlay;
import lx.game.core.Canvas2;
import lx.game.pk.WifiPk;
import lx.game.pk.WifiPk2;

/** One cell of a UI layout; {@link #kind} selects how the cell is drawn. */
public class LayoutCell {
  /**
   * Passed as the mode argument to drawPart inside drawProgressBar. It is static, so every cell
   * shares it. The rival branch of drawStatus sets it to 2 for one mana bar and puts it back to 0
   * straight after, so other bars keep mode 0.
   */
  public static int drawMode;
  /**
   * Built by the 'T' widget on its first draw from the cell's position and size at that moment.
   * Later draws reuse it, so if the cell moves afterwards the overlay keeps its original
   * rectangle.
   */
  public ParticleOverlay overlay;
  /**
   * drawSlot sets this to 1 when a skill's cooldown is between 1 and 5. It stays 1 until
   * flashTimer passes 20, and both are then reset to 0.
   */
  public int flashing;
  /**
   * Tick passed to the flash effect frame in drawSlot. It counts from 0 to 21 and then resets, so
   * one flash lasts 21 draws.
   */
  public int flashTimer;
  /**
   * Config split on commas, kept by drawAnimFrame and drawCount so they split only once.
   */
  public String[] parts;
  /**
   * The '+'-separated second part of the drawAnimFrame config. It is split once, and ids holds the
   * parsed numbers.
   */
  public String[] idStrings;
  /**
   * Frame ids that drawAnimFrame picks from by the evaluated index.
   */
  public int[] ids;
  /**
   * Backing flag for consumeFirstCall. Once it is set, that method returns false on every later
   * call for this cell.
   */
  public boolean initialized;
  /**
   * drawStatus config split on commas. It is split once, on the first drawStatus call.
   */
  public String[] fields;
  /**
   * Alignment for drawCount, taken from the third config part on the first call. It stays 0 when
   * the config has fewer parts.
   */
  public int align;
  /**
   * Last result of an expression: the whole config in drawStatus, or the first part in drawCount.
   */
  public int value;
  /**
   * Countdown that throttles drawStatus. Each time it reaches 0 the expressions are evaluated
   * again and it is reset to 10, so they are evaluated once every 11 draws.
   */
  public int delay;
  /**
   * Current bar value drawn by drawStatus. Each letter-coded branch overwrites it, and the boss
   * and target branches replace it with the remainder within the current layer.
   */
  int curValue;
  /**
   * Maximum for curValue. Layered bars replace it with the size of one layer.
   */
  int maxValue;
  /**
   * Horizontal scroll offset for drawScrollingText. It grows by one pixel per draw and wraps when
   * the text has left the cell.
   */
  public int scrollX;
  /**
   * Rich text built once by drawLabel when the config contains a brace. drawFrame also draws it,
   * clamped to the screen.
   */
  public RichText textBlock;
  public CellExtra dragBox;
  public CellExtra tag;
  /** Toggled by a tap on the cell; scripts read and set it. */
  public boolean checked;
  /**
   * Gate for drawFrame. While it is false, a kind 14 cell draws nothing.
   */
  public boolean active;
  /**
   * Chooses the drawing method in draw. Kinds 7, 10 and anything above 15 draw nothing, because
   * the switch there has no case for them.
   */
  public int kind;
  /**
   * draw returns at once unless this equals the group it is given. drawSprite forwards it to child
   * cells, but drawDefault calls draw with group 0 regardless.
   */
  public int groupId;
  /**
   * Index into the '+'-free frame list of an 'I' widget. It is recomputed from game state on every
   * draw, according to the label.
   */
  public int state;
  /**
   * drawSprite config split on commas. It is parsed only while sprite is still null.
   */
  public String[] configLines;
  /**
   * Sprite unit created once by loadSprite. After that loadSprite does nothing, so drawAnimFrame
   * keeps the sprite named on its first call.
   */
  public Unit sprite;
  /**
   * Panel built once from the config by drawRoleList. Each later draw only updates its position
   * and size.
   */
  public Panel roleList;
  /**
   * Copied into every item of the sprite's current frame on each drawSprite call.
   */
  public String text;
  /**
   * Horizontal offset added to the sprite's anchor in drawSprite. In the mirrored case it is
   * subtracted instead.
   */
  public int padX;
  /**
   * Vertical offset added to the sprite's bottom anchor in drawSprite.
   */
  public int padY;
  public int gapX;
  public int gapY;
  public int gap;
  /**
   * Read by other widget cells as a press state: a value of 1 or 3 makes the matching button draw
   * 6 pixels right and 4 pixels down.
   */
  public int spriteIndex;
  /**
   * When true, an 'S' widget draws its second frame over the first.
   */
  public boolean highlighted;
  /**
   * Counts how many times a 'B' button frame has been drawn. It is increased once per drawn frame.
   */
  public int drawCounter;
  /**
   * Has several roles. In draw it is a hide condition, in 'B' and 'I' widgets it is a key that
   * selects behaviour, "1" gives drawFrame a background, and it is the prefix of the "load" text.
   */
  public String label = "";
  /**
   * Settings text whose meaning depends on kind. Examples are a hex colour, an expression, a comma
   * list of sprite settings, or a widget code that starts with a letter.
   */
  public String config = "";
  public short[] slotPos = new short[4];
  public int lastIndex = -1;
  /**
   * Enables the pressed-button offset in the 'B', 'I' and 'S' widgets.
   */
  public boolean animate = true;
  public int defaultIndex = -1;
  public boolean visibleFlag = true;
  /**
   * Checked by draw. A false value hides the cell even when its label condition is false.
   */
  public boolean visible = true;
  /**
   * Recomputed on most draws of slot and button widgets from ButtonFlags or game state. When it is
   * false the widget returns or skips drawing.
   */
  public boolean enabled = true;
  /**
   * Font index for drawCount's bitmap font. A negative value switches to the canvas font sized by
   * the cell height. The default 2 applies when the config has no second part.
   */
  public int fontSize = 2;
  /**
   * Seven frames indexed by a unit's unitId in drawClassIcon. Any id of 7 or more draws nothing.
   */
  public final int[] classIconFrames = {84, 83, 85, 82, 81, 79, 80};
  /**
   * Action index of the sprite in drawSprite. It is set from the second config value and applied
   * again on every draw.
   */
  public int selectedAction = 0;
  /**
   * Third drawSprite config value. A value of 3 is turned into 0, and 2 makes loadSprite pass the
   * raw name and mode to loadAction.
   */
  public int flipMode = 0;
  /**
   * The cell's rectangle, relative to the parent's origin. It is also passed as bounds to
   * drawProgressBar, so bar animation state lives here.
   */
  public Rect size = new Rect();

  /**
   * Evaluates the whole config as one expression for this unit.
   */
  public final int evalConfig(Unit unit) {
    return evalString(config, unit);
  }

  /**
   * Puts the expression at index 1 of a two-element argument array and asks GameWorld for argument
   * 1, so it is resolved as a number or a variable. A null expression gives 0.
   */
  public static int evalString(String expr, Unit unit) {
    return expr != null ? GameWorld.getIntArgOrVariable(new String[] {"000", expr}, 1, unit) : 0;
  }

  /**
   * Entry point used for child cells of a sprite timeline. It always calls draw with group 0, no
   * clip and index -1, whatever group and clip were passed in, so only children whose groupId is 0
   * are drawn.
   */
  public final void drawDefault(Canvas2 g, float x, float y, Unit unit, int group, Rect clip) {
    draw(g, x, y, unit, 0, null, -1);
  }

  /**
   * Kind 15 cells come here, and nothing is drawn for them.
   */
  public final void drawPlaceholder(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {}

  /**
   * Draws the rich text block at the cell's position, moved to stay at least 8 pixels inside the
   * screen. For example, with a screen 800 wide, width 200 and a computed x of 650, the sum 850
   * exceeds 792, so x becomes 800 - 200 - 8 = 592.
   */
  public final void drawFrame(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    if (active) {
      float drawX = x + cellX;
      float drawY = y + cellY;
      // Negative positions are first moved to 8. The right and bottom checks run afterwards, so a
      // block wider than the screen ends up governed by the right-edge rule.
      if (drawX < 0.0F) {
        drawX = 8;
      }
      if (drawY < 0.0F) {
        drawY = 8;
      }
      if (width + drawX > GameWorld.screenWidth - 8) {
        drawX = GameWorld.screenWidth - width - 8;
      }
      if (height + drawY > GameWorld.screenHeight - 8) {
        drawY = GameWorld.screenHeight - height - 8;
      }
      // Label "1" asks for a background 8 pixels larger on every side than the text block.
      if (label != null && label.equals("1")) {
        GameWorld.drawBackgroundDefault(g, drawX - 8, drawY - 8, 16 + width, 16 + height);
      }
      if (textBlock != null) {
        textBlock.draw(g, drawX, drawY);
      }
    }
  }

  /**
   * Works in two modes. A config with at least three comma parts is a generic bar: frame, current
   * expression, max expression, and optional direction, effect and grow mode. Otherwise the first
   * character of the second part picks a fixed bar for the boss, rival, experience, target, player
   * or stamina.
   */
  public final void drawStatus(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    // The config is split only on the first call, so a later change to config is not picked up
    // here.
    if (consumeFirstCall()) {
      fields = GameWorld.splitByChar(config, ',');
    }
    if (fields != null && fields.length >= 3) {
      int frame = GameWorld.parseInt(fields[0]);
      // Expressions are evaluated again only when delay has counted down to 0. In between, the
      // cached curValue and maxValue are drawn, which costs fewer evaluations per frame.
      if (delay > 0) {
        delay--;
      } else {
        delay = 10;
        value = evalConfig(unit);
        curValue = evalString(fields[1], unit);
        maxValue = evalString(fields[2], unit);
        // Negative results are clamped to an empty bar.
        if (curValue < 0) {
          curValue = 0;
        }
      }
      int direction = 0;
      int effect = -1;
      int growMode = 0;
      // Optional parts: the fourth is the fill direction, the fifth the effect frame, and the
      // sixth the grow mode passed to drawProgressBar.
      if (fields.length > 3) {
        direction = evalString(fields[3], unit);
      }
      if (fields.length > 4) {
        effect = evalString(fields[4], unit);
      }
      if (fields.length > 5) {
        growMode = evalString(fields[5], unit);
      }
      // Resets the grow-mode fill whenever the value reaches 0, so a refilled bar grows again from
      // empty instead of starting at its old width.
      if (curValue == 0) {
        size.fill = 0;
      }
      drawProgressBar(
          g, x + cellX, y + cellY, curValue, maxValue, unit, frame, direction, size, effect, growMode);
    } else {
      // This branch uses fields[0] as the bar frame for the 'D', 'E', 'R' and 'T' codes. The
      // layered codes 'B' and 'N' pick their own frames.
      int frame = GameWorld.parseInt(fields[0]);
      switch (fields[1].charAt(0)) {
        case 'B':
          {
            // The boss bar is split into layers. With maxHp 1000 and 4 layers, one layer is 250.
            // For hp 620 the remainder is 120 and the layer is 3, so a 120/250 bar is drawn on
            // layerFrames[2] over a full layerFrames[1], with the text "X3".
            Unit boss = GameWorld.hpBarBoss;
            if (boss != null) {
              curValue = boss.hp;
              maxValue = boss.maxHp;
              int[] layerFrames = {57, 53, 52, 51, 50, 58, 54};
              int layers = GameWorld.bossBarLayers;
              // A layer count of 0 or less is treated as a single layer.
              int divisor = GameWorld.bossBarLayers <= 0 ? 1 : layers;
              int perLayer = maxValue / divisor;
              int remainder = curValue % perLayer;
              int layer = curValue / perLayer + 1;
              // A full health bar would compute layer 5 with a remainder of 0 in the example
              // above, so it is stepped back to layer 4 and drawn completely full. At an exact
              // multiple such as 500, the layer-3 bar is drawn empty over layer 2.
              if (curValue == maxValue) {
                curValue = perLayer;
                maxValue = perLayer;
                layer--;
              } else {
                curValue = remainder;
                maxValue = perLayer;
              }
              // Frames wrap modulo the seven-entry table, so layer 8 reuses the frame of layer 1.
              int layerFrame = layerFrames[(layer - 1) % layerFrames.length];
              if (layer > 1) {
                // The layer below is drawn whole under the current bar, so hp lost from the top
                // layer shows the next colour rather than an empty slot.
                unit.drawFrameEx(
                    g,
                    x + cellX,
                    y + cellY,
                    layerFrames[(layer - 2) % layerFrames.length],
                    0,
                    null,
                    0,
                    0.0F,
                    60,
                    0);
              }
              drawProgressBar(g, x + cellX, y + cellY, curValue, maxValue, unit, layerFrame, 1, size, -2, 0);
              if (layer > 1) {
                g.drawString("X" + layer, x + cellX + 208.0F, y + cellY - 7.0F);
              }
              GameItem.drawItem(g, boss.iconItem, 250.0F + (x + cellX), y + cellY - 18.0F, 100, 0, -18);
            }
            break;
          }
        case 'D':
          {
            // Rival header: an hp bar with numbers, a mana bar with numbers, and, for units using
            // rage, a rage bar and a row of four charge slots.
            Unit rival = GameWorld.rival;
            if (rival != null) {
              curValue = rival.hp;
              maxValue = rival.maxHp;
              drawProgressBar(g, x + cellX, y + cellY, curValue, maxValue, unit, frame, 1, size, -2, 0);
              g.drawString(
                  new StringBuilder(String.valueOf(curValue)).append("/").append(maxValue).toString(),
                  x + cellX + 20.0F,
                  y + cellY - 5.0F,
                  10);
              // Switches the shared draw mode only for the mana bar. It must be reset before any
              // other bar is drawn.
              drawMode = 2;
              drawProgressBar(
                  g, 125.0F + (x + cellX), 16.0F + (y + cellY), rival.mana, rival.maxMana, unit, 108, 1, null, -2, 0);
              drawMode = 0;
              g.drawString(
                  new StringBuilder(String.valueOf(rival.mana)).append("/").append(rival.maxMana).toString(),
                  x + cellX + 150.0F,
                  y + cellY + 11.0F,
                  10);
              // The rage bar shows rage modulo Unit.rageUnit against a fixed maximum of 100. Below
              // it, energy / 100 slots out of four use frame 28 and the rest use frame 30. For
              // example, energy 250 fills two slots. After that, rage / rageUnit frame-29 icons
              // are drawn over the first slots.
              if (rival.usesRage()) {
                drawProgressBar(
                    g,
                    154.0F + (x + cellX),
                    31.0F + (y + cellY),
                    rival.rage % Unit.rageUnit,
                    100L,
                    unit,
                    113,
                    1,
                    null,
                    -2,
                    0);
                int charges = rival.energy / 100;
                for (int i = 0; i < 4; i++) {
                  if (charges > i) {
                    GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 152.0F), 65.0F + (y + cellY), 28, 0);
                  } else {
                    GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 152.0F), 65.0F + (y + cellY), 30, 0);
                  }
                }
                int fullCount = rival.rage / Unit.rageUnit;
                for (int i = 0; i < fullCount; i++) {
                  GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 152.0F), 65.0F + (y + cellY), 29, 0);
                }
              }
            }
            break;
          }
        case 'E':
          // Experience bar that fills left to right, with current/total text above it.
          curValue = GameWorld.experience.get();
          maxValue = GameWorld.totalExp.get();
          drawProgressBar(g, x + cellX, y + cellY, curValue, maxValue, unit, frame, 0, size, -2, 0);
          g.drawString(
              new StringBuilder(String.valueOf(curValue)).append("/").append(maxValue).toString(),
              x + cellX + 14.0F,
              y + cellY - 5.0F,
              10);
          break;
        case 'N':
          {
            // Same layering as the boss bar, but it uses the target's layer count, its own frame
            // table, a smaller behind-layer value, and different offsets for the layer text and
            // icon.
            Unit target = GameWorld.hpBarNpc;
            if (target != null) {
              curValue = target.hp;
              maxValue = target.maxHp;
              int[] layerFrames = {49, 91, 90, 89, 88, 93, 92};
              int layers = GameWorld.targetBarLayers;
              int divisor = GameWorld.targetBarLayers <= 0 ? 1 : layers;
              int perLayer = maxValue / divisor;
              int remainder = curValue % perLayer;
              int layer = curValue / perLayer + 1;
              if (curValue == maxValue) {
                curValue = perLayer;
                maxValue = perLayer;
                layer--;
              } else {
                curValue = remainder;
                maxValue = perLayer;
              }
              int layerFrame = layerFrames[(layer - 1) % layerFrames.length];
              if (layer > 1) {
                unit.drawFrameEx(
                    g,
                    x + cellX,
                    y + cellY,
                    layerFrames[(layer - 2) % layerFrames.length],
                    0,
                    null,
                    0,
                    0.0F,
                    40,
                    0);
              }
              drawProgressBar(g, x + cellX, y + cellY, curValue, maxValue, unit, layerFrame, 1, size, -2, 0);
              if (layer > 1) {
                g.drawString("X" + layer, x + cellX + 100.0F, y + cellY - 9.0F, 10);
              }
              GameItem.drawItem(g, target.iconItem, 122.0F + (x + cellX), y + cellY - 18.0F, 100, 0, -22);
            }
            break;
          }
        case 'R':
          {
            // Player bars. While reviveTimer runs, the hp bar shows 1080 - reviveTimer out of
            // 1080, so it fills as the timer falls. For example, a timer of 270 shows 810/1080.
            // GameWorld.reviveFlag records whether the revive display is active.
            Unit player = GameWorld.playerActor;
            if (player != null) {
              curValue = player.hp;
              maxValue = player.maxHp;
              if (player.reviveTimer > 0) {
                curValue = 1080 - player.reviveTimer;
                maxValue = 1080;
                GameWorld.reviveFlag = 1;
              } else {
                GameWorld.reviveFlag = 0;
              }
              drawProgressBar(g, x + cellX, y + cellY, curValue, maxValue, unit, frame, 0, size, -2, 0);
              // While reviving, fixed text replaces the hp numbers.
              if (player.reviveTimer > 0) {
                g.drawString("\u590d\u6d3b\u4e2d...", x + cellX + 20.0F, y + cellY - 5.0F, 10);
              } else {
                g.drawString(
                    new StringBuilder(String.valueOf(curValue)).append("/").append(maxValue).toString(),
                    x + cellX + 20.0F,
                    y + cellY - 5.0F,
                    10);
              }
              drawProgressBar(
                  g, 2.0F + (x + cellX), 17.0F + (y + cellY), player.mana, player.maxMana, unit, 108, 0, null, -2, 0);
              g.drawString(
                  new StringBuilder(String.valueOf(player.mana)).append("/").append(player.maxMana).toString(),
                  x + cellX + 20.0F,
                  y + cellY + 12.0F,
                  10);
              // Same rage bar and charge slots as the rival, anchored on the left side of the
              // cell.
              if (player.usesRage()) {
                drawProgressBar(
                    g,
                    x + cellX,
                    33.0F + (y + cellY),
                    player.rage % Unit.rageUnit,
                    100L,
                    unit,
                    113,
                    0,
                    null,
                    -2,
                    0);
                int charges = player.energy / 100;
                for (int i = 0; i < 4; i++) {
                  if (charges > i) {
                    GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 16.0F), 65.0F + (y + cellY), 28, 0);
                  } else {
                    GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 16.0F), 65.0F + (y + cellY), 30, 0);
                  }
                }
                int fullCount = player.rage / Unit.rageUnit;
                for (int i = 0; i < fullCount; i++) {
                  GameWorld.iconSprite.drawFrame(g, i * 27 + (x + cellX + 16.0F), 65.0F + (y + cellY), 29, 0);
                }
              }
              // The boost timer is shown in whole units rounded up: buffTimer / 60 + 1, so 59
              // shows 1 and 60 shows 2, followed by the boost percentage.
              if (player.buffTimer > 0) {
                float boostX = x + cellX + 120.0F;
                float boostY = y + cellY + 35.0F;
                GameItem.spriteSheet.drawFull(
                    g, boostX - 2.0F, boostY + 2.0F, 146, 0, null, 0, 0.0F, 100, 0, 0, 0, 30.0F, 0.0F);
                g.setColor(GameItem.COLOR_GREEN);
                g.drawString(
                    new StringBuilder(String.valueOf(player.buffTimer / 60 + 1))
                        .append("\u79d2+")
                        .append(player.boostPercent)
                        .append("%")
                        .toString(),
                    boostX + 40.0F,
                    boostY,
                    14,
                    1);
              }
            }
            break;
          }
        case 'T':
          {
            // Stamina can exceed its total, so the bar is clamped to the total while the text
            // shows the raw value.
            curValue = GameWorld.stamina.get();
            maxValue = GameWorld.totalStamina.get();
            int shown = curValue;
            drawProgressBar(
                g, x + cellX, y + cellY, shown > maxValue ? maxValue : shown, maxValue, unit, frame, 0, size, -2, 0);
            g.drawString(
                new StringBuilder(String.valueOf(curValue)).append("/").append(maxValue).toString(),
                x + cellX + 12.0F,
                y + cellY - 3.0F,
                14);
            // The recovery hint and countdown appear only while stamina is below the total.
            if (curValue < maxValue) {
              g.drawString(
                  "\u6bcf" + CommandRunner.timeLimit + "\u79d2\u6062\u590d1\u4f53\u529b",
                  x + cellX + 60.0F,
                  y + cellY - 23.0F,
                  10);
              g.drawString("" + GameTimer.getSecondsToNextRecover(), x + cellX + 130.0F, y + cellY - 3.0F, 14);
            }
            break;
          }
        default:
          break;
      }
    }
  }

  public final void drawCenteredLabel(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    // Centres the config text in the cell, using integer halves of the measured width and of the
    // cell size.
    int textWidth = GameWorld.measureText(config);
    GameWorld.drawString(g, config, size.width / 2 + absX - textWidth / 2, size.height / 2 + absY, 0);
  }

  public final void drawScrollingText(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    // Text starts centred and moves one pixel left per draw, clipped to the cell. The clip is set
    // here, and draw calls g.restore after this method returns.
    int textWidth = GameWorld.measureText(config);
    g.setClip(x + cellX, y + cellY, width, height);
    GameWorld.drawString(g, config, (size.width - textWidth) / 2 + absX - scrollX, size.height / 2 + absY, 0);
    scrollX++;
    // once the text has left the cell, restart it from the other side
    if (scrollX > (size.width - textWidth) / 2 + textWidth) {
      int start = -size.width;
      scrollX = (size.width - textWidth) / 2 + start;
    }
  }

  /**
   * Kind 9 cells come here, and nothing is drawn for them.
   */
  public final void drawEmpty(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {}

  public final void drawSlot(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    // The config is a skill slot index, and a negative value selects the large button of that
    // slot. For example, "-2" is slot 2 drawn large.
    int index = GameWorld.parseInt(config);
    int large;
    // a negative index selects the large skill button
    if (index < 0) {
      index = GameWorld.absInt(index);
      large = 1;
    } else {
      large = 0;
    }
    Unit hero = GameWorld.heroActor;
    if (hero != null && hero.skills != null) {
      // An index beyond the hero's skill list falls back to slot 0.
      if (index >= hero.skills.size()) {
        index = 0;
      }
      Skill skill = hero.skills.get(index);
      // Large slots 5 to 7 show lock icon 148 while the next level is below 16, 35 or 60 and the
      // VIP level is below 1, 2 or 3 in turn. For example, slot 6 stays marked until level 35 or
      // VIP 2.
      if (index > 4 && large != 0) {
        int nextLevel = GameWorld.level.get() + 1;
        int vip = GameWorld.vipLevel.get();
        int[] vipNeeded = {1, 2, 3};
        index -= 5;
        if (nextLevel < (new int[] {16, 35, 60})[index] && vip < vipNeeded[index]) {
          GameItem.drawIcon(g, 148, x + cellX + 5.0F, y + cellY + 6.0F, 0);
        }
      }
      if (skill != null) {
        // Category 1 skills use the ultimate flag. When it is off the whole slot is skipped,
        // including the badge and the flash.
        if (skill.category == 1) {
          enabled = ButtonFlags.ultimateEnabled;
          if (!enabled) {
            return;
          }
          if (large != 0) {
            GameItem.drawFrameAt(g, 136, x + cellX, y + cellY, 100, 0, 0);
            GameItem.drawIconPlain(g, skill.icon, x + cellX, y + cellY);
            skill.drawInfo(g, x + cellX + 6.0F, y + cellY + 50.0F);
          } else {
            GameItem.drawFrameAt(g, 136, x + cellX, y + cellY, 100, 0, -15);
            GameItem.drawSpriteScaled(g, skill.icon, x + cellX, y + cellY, 100, 0, -15);
            // An extra marker frame appears when the hero has more than 100 rage and the skill is
            // off cooldown.
            if (hero.rage > 100 && skill.cooldown == 0) {
              GameWorld.iconSprite.drawFrame(g, 10.0F + (x + cellX), 40.0F + (y + cellY), 29, 0);
            }
            // Cooldown sweep: an angle derived by GameWorld.proportion from the remaining and
            // total cooldown, on a scale of 360, drives a filled arc. It is clipped to the icon
            // and followed by two effect frames, the second rotated by 360 minus that angle.
            if (skill.cooldown > 0) {
              int iconSize = GameItem.getSpriteX(skill.icon) - 15;
              int textX = iconSize / 2 - 6;
              int angle = GameWorld.proportion(skill.cooldown, skill.cooldownTotal, 360);
              g.setClip(x + cellX, y + cellY, iconSize + 2, iconSize);
              g.fillArc(
                  x + cellX + 40.0F - 15, y + cellY + 40.0F - 15, 40.0F, 90.0F, (float) angle, 1.0F, 1.0F, 0.0F, 0.5F);
              Skill.effectSprite.drawFrame(
                  g, x + cellX + 40.0F - 15, y + cellY + 40.0F - 15, 2, 0, GameWorld.tick);
              // effectSprite is static and shared, so its rotation is saved and put back after the
              // rotated frame.
              float rotation = Skill.effectSprite.rotation;
              Skill.effectSprite.rotation = 360 - angle;
              Skill.effectSprite.drawFrame(
                  g, x + cellX + 40.0F - 15, y + cellY + 40.0F - 15, 2, 0, GameWorld.tick);
              Skill.effectSprite.rotation = rotation;
              g.restore();
              // The number is cooldown / 80 + 1, so it never shows 0 while cooldown is positive.
              // For example, 170 shows 3, 80 shows 2 and 1 shows 1.
              int seconds = skill.cooldown / 80 + 1;
              BitmapFont2.drawText(
                  g,
                  new StringBuilder(String.valueOf(seconds)).toString(),
                  3.0F + (x + cellX + textX),
                  y + cellY + 16 - 2.0F,
                  4,
                  1,
                  100);
            }
            skill.drawInfo(g, x + cellX, y + cellY + 55.0F);
          }
        } else {
          // Ordinary skills use the skill flag and the same early return when it is off.
          enabled = ButtonFlags.skillEnabled;
          if (!enabled) {
            return;
          }
          Skill.drawIcon(g, skill.icon, x + cellX, y + cellY, -20);
          // Darkens the icon while the skill is cooling down or the hero lacks the mana to cast
          // it.
          if (skill.cooldown > 0 || hero.mana < skill.cost) {
            Skill.effectSprite.drawFull(
                g, x + cellX, y + cellY, skill.icon, 0, null, 0, 0.0F, 80, -16777216, 0, 0, -20, -20);
          }
          if (skill.cooldown > 0) {
            int angle = GameWorld.proportion(skill.cooldown, skill.cooldownTotal, 360);
            // Radius 28 comes from half of a 52-pixel icon plus 2. The arc and the sweep frames
            // are centred on it.
            float radius = 52 / 2.0F + 2.0F;
            g.fillArc(
                x + cellX + radius - 1.0F,
                y + cellY + radius - 1.0F,
                radius,
                90.0F,
                (float) angle,
                1.0F,
                1.0F,
                0.0F,
                0.5F);
            Skill.effectSprite.drawFrame(g, x + cellX + radius, y + cellY + radius, 2, 0, GameWorld.tick);
            float rotation = Skill.effectSprite.rotation;
            Skill.effectSprite.rotation = 360 - angle;
            Skill.effectSprite.drawFrame(g, x + cellX + radius, radius + (y + cellY), 2, 0, GameWorld.tick);
            Skill.effectSprite.rotation = rotation;
            int seconds = skill.cooldown / 80 + 1;
            BitmapFont2.drawText(
                g,
                new StringBuilder(String.valueOf(seconds)).toString(),
                3.0F + (x + cellX + 21),
                y + cellY + 15 - 2.0F,
                4,
                1,
                100);
          }
          Skill.drawIcon(g, 21, x + cellX - 5.0F, y + cellY - 5.0F, 0);
        }
        if (skill.badge > 0) {
          Badge.draw(g, x + cellX - 10.0F, y + cellY - 10.0F, skill.badge);
        }
        // The last five cooldown ticks start a flash that runs 21 draws on its own, even after
        // cooldown has reached 0.
        if (skill.cooldown >= 1 && skill.cooldown <= 5) {
          flashing = 1;
        }
        if (flashing == 1) {
          Skill.effectSprite.drawFrame(g, x + cellX, y + cellY, 1, 0, flashTimer);
          flashTimer++;
          if (flashTimer > 20) {
            flashTimer = 0;
            flashing = 0;
          }
        }
      }
    }
  }

  public final void drawRoleList(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      float width,
      float height) {
    // Built once, from comma parts: columns, rows, cell width, cell height, list name and max
    // selection. Parts 7 to 10 give '+'-separated frames, a background action name and item
    // offsets. Parts 11 and 12 give an extra value and text, 13 a cursor frame, 14 a row gap, 15 a
    // column gap and 16 a cell style. With fewer than 6 parts no panel is made and nothing is
    // drawn.
    if (roleList == null) {
      String[] values = GameWorld.splitByChar(config, ',');
      if (values != null && values.length >= 6) {
        int columns = GameWorld.parseInt(values[0]);
        int rows = GameWorld.parseInt(values[1]);
        int cellWidth = GameWorld.parseInt(values[2]);
        int cellHeight = GameWorld.parseInt(values[3]);
        String listName = values[4];
        int maxSelect = GameWorld.parseInt(values[5]);
        int[] frames = {-1};
        String backgroundName;
        int itemOffsetY;
        int itemOffsetX;
        if (values.length >= 10) {
          String[] frameStrings = GameWorld.splitByChar(values[6], '+');
          frames = new int[frameStrings.length];
          for (int i = 0; i < frameStrings.length; i++) {
            frames[i] = GameWorld.parseInt(frameStrings[i]);
          }
          backgroundName = values[7];
          itemOffsetX = GameWorld.parseInt(values[8]);
          itemOffsetY = GameWorld.parseInt(values[9]);
        } else {
          backgroundName = "";
          itemOffsetY = 0;
          itemOffsetX = 0;
        }
        new ArrayList<>();
        ListSource source = resolveList(listName);
        // The two role lists always use fixed frame sets, replacing any frames given in the
        // config.
        if (listName.equals("rolelist")) {
          frames = new int[] {206, 207, 198, 205, 264, 265, 266};
        } else if (listName.equals("rolelist2")) {
          frames = new int[] {226, 227, 98, 225, 267, 268, 269};
        }
        ArrayList items = source.items;
        int listType = source.type;
        int count = source.count;
        // A known item count reshapes the grid. With 1 column, rows become the count. Then, if
        // rows are 1, columns become the count. For example, columns 3, rows 1 and 7 items give a
        // 7-by-1 row. A count of 0 keeps the configured grid.
        if (count > 0) {
          if (columns == 1) {
            rows = count;
          }
          columns = rows == 1 ? count : columns;
        }
        roleList = new Panel(columns, rows, cellWidth, cellHeight, frames);
        roleList.padX = itemOffsetX;
        roleList.padY = itemOffsetY;
        roleList.view = new Unit();
        if (backgroundName != null && backgroundName.length() > 0) {
          // The background is loaded from "/name.act" into the panel's view unit, which also
          // serves as the cursor sprite when a cursor frame is configured.
          roleList.view.loadAction("/" + backgroundName + ".act", 1);
        }
        roleList.listType = listType;
        roleList.listName = listName;
        if (count != 0) {
          roleList.visibleRows = count;
        }
        if (values.length >= 12) {
          roleList.extraValue = GameWorld.parseInt(values[10]);
          roleList.extraText = values[11];
        }
        if (values.length >= 13) {
          roleList.cursorSprite = roleList.view;
          roleList.cursorFrame = GameWorld.parseInt(values[12]);
        }
        if (values.length >= 14) {
          roleList.rowGap = GameWorld.parseInt(values[13]);
        }
        if (values.length >= 15) {
          roleList.columnGap = GameWorld.parseInt(values[14]);
        }
        if (values.length >= 16) {
          roleList.cellStyle = GameWorld.parseInt(values[15]);
        }
        roleList.maxSelect = maxSelect;
      }
    }
    if (roleList != null) {
      // The panel shares the cell's size rectangle and takes its position and size again on every
      // draw, truncated to whole pixels.
      roleList.frame = size;
      roleList.posX = (int) (x + cellX);
      roleList.posY = (int) (y + cellY);
      roleList.width = (int) width;
      roleList.height = (int) height;
      roleList.draw(g);
    }
  }

  public final void drawSprite(
      Canvas2 g,
      Unit unit,
      float x,
      float y,
      float absX,
      float absY,
      float cellX,
      float cellY,
      Rect clip) {
    // Parsed only until a sprite exists. The parts are: sprite name, action, flip mode, z order,
    // script name, path and path speed. At least two are needed.
    if (this.sprite == null) {
      configLines = GameWorld.splitByChar(this.config, ',');
      if (configLines != null && configLines.length >= 2) {
        String spriteName = configLines[0];
        selectedAction = GameWorld.parseInt(configLines[1]);
        if (configLines.length >= 3) {
          flipMode = GameWorld.parseInt(configLines[2]);
          if (flipMode == 3) {
            flipMode = 0;
          }
        }
        loadSprite(spriteName, flipMode);
        // An empty z-order part leaves the sprite's default z order.
        if (configLines.length >= 4 && configLines[3].length() > 0) {
          this.sprite.zOrder = GameWorld.parseInt(configLines[3]);
        }
        if (configLines.length >= 5) {
          String scriptName = configLines[4];
          if (scriptName.length() > 0) {
            String dir = new StringBuilder(String.valueOf(GameWorld.scriptPath)).append("/").toString();
            this.sprite.script = GameWorld.readSaveStrings(dir + scriptName + ".ms");
            this.sprite.setAction(0);
            this.sprite.scriptLine = 0;
          }
        }
        if (configLines.length >= 6) {
          String path = configLines[5];
          if (path != null && path.length() > 0) {
            // A path part attaches a PathMover. Its offsets move the sprite every frame.
            this.sprite.attachment = new PathMover(path, 10.0F, flipMode);
          }
        }
        if (configLines.length >= 7) {
          int speed = GameWorld.parseInt(configLines[6]);
          // Only a positive speed replaces the mover's default, and only when a path was attached.
          if (speed > 0 && this.sprite.attachment != null) {
            this.sprite.attachment.speed = speed;
          }
        }
      }
    }
    if (this.sprite != null) {
      float moveX = 0.0F;
      float moveY = 0.0F;
      // The mover advances once per draw, so its speed is in steps per frame.
      if (this.sprite.attachment != null) {
        this.sprite.attachment.advance();
        moveX = this.sprite.attachment.getX();
        moveY = this.sprite.attachment.getY();
      }
      // Anchors the sprite at the bottom centre of the cell, plus padding and path offset.
      float drawX = x + cellX + size.width / 2 + padX + moveX;
      float drawY = y + cellY + size.height + padY + moveY;
      // When action data is loaded, the action, facing and position are applied again each draw,
      // and the cell's text is copied into every item of the action's first frame.
      if (this.sprite.frames2 != null) {
        this.sprite.unitId = selectedAction;
        this.sprite.setAction(selectedAction);
        this.sprite.facing = flipMode;
        this.sprite.anchorX = this.sprite.posX = drawX;
        this.sprite.anchorY = this.sprite.posY = drawY;
        int animation = this.sprite.getFrameAt(this.sprite.actionId, 0);
        this.sprite.frameId = animation;
        if (this.sprite.frames[animation].items != null) {
          for (int i = 0; i < this.sprite.frames[animation].items.size(); i++) {
            this.sprite.frames[animation].items.get(i).text = text;
          }
        }
      }
      int flip = 0;
      // A parent unit facing 1 mirrors the sprite. It flips with mode 2 and places x at x - cellX
      // - width/2 - padX, without the path offsets. The parent's alpha, scale and rotation are
      // always copied.
      if (unit != null) {
        if (unit.facing == 1) {
          flip = 2;
          drawX = -cellX + x - size.width / 2 - padX;
        }
        this.sprite.alpha = unit.alpha;
        this.sprite.scaleX = unit.scaleX;
        this.sprite.scaleY = unit.scaleY;
        this.sprite.rotation = unit.rotation;
      } else {
        flip = 0;
      }
      if (this.sprite.frames != null) {
        // The drawn frame returns a timeline whose items are child cells, and each one is drawn
        // through drawDefault.
        Timeline timeline = this.sprite.drawFrame(g, drawX, drawY, selectedAction, flip, GameWorld.tick);
        ParticleDrawer particles = this.sprite.effectPlayer;
        if (timeline == null || timeline.items == null) {
          return;
        }
        int i = 0;
        // An exception in a child cell stops the remaining children for this frame.
        try {
          for (; i < timeline.items.size(); i++) {
            timeline.items.get(i).drawDefault(g, x, y, unit, this.groupId, clip);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public final void drawAnimFrame(
      Canvas2 g, Unit unit, float x, float y, float absX, float absY, float cellX, float cellY) {
    // Config parts: mode, '+'-separated frame ids, an index expression and a sprite name. All four
    // are needed to draw anything.
    if (parts == null) {
      parts = GameWorld.splitByChar(config, ',');
    }
    if (parts != null && parts.length >= 4) {
      int mode = GameWorld.parseInt(parts[0]);
      if (idStrings == null) {
        idStrings = GameWorld.splitByChar(parts[1], '+');
        ids = new int[idStrings.length];
        for (int i = 0; i < idStrings.length; i++) {
          ids[i] = GameWorld.parseInt(idStrings[i]);
        }
      }
      String expr = parts[2];
      String spriteName = parts[3];
      // The expression picks a frame from ids when MathUtil.isOutOfRange accepts it for that
      // array. Otherwise the raw number is used as the frame. For example, with ids 3+7+9 and a
      // result of 1 that is in range, frame 7 is drawn.
      int frame = evalString(expr, unit);
      if (!MathUtil.isOutOfRange(frame, ids)) {
        frame = ids[frame];
      }
      // loadSprite only loads while sprite is null, so the sprite named on the first call stays in
      // use.
      loadSprite(spriteName, 0);
      if (sprite != null && sprite.frames2 != null) {
        // Mode 0 draws a fixed frame. Mode 1 draws the frame with the sprite's own frame tick.
        // Mode 2 sets the action and advances its animation by one step per draw.
        switch (mode) {
          case 0:
            sprite.drawSimple(g, x + cellX, y + cellY, frame, 0);
            break;
          case 1:
            {
              sprite.drawFrame(g, x + cellX, y + cellY, frame, sprite.frameTick, 0);
              break;
            }
          case 2:
            {
              sprite.setAction(frame);
              sprite.draw(g, x + cellX, y + cellY);
              sprite.updateFrame();
              break;
            }
          default:
            break;
        }
      }
    }
  }

  public final void drawLabel(Canvas2 g, Unit unit, float x, float y, float absX, float absY) {
    // The cell height serves as the font size. The two keywords draw live loading text, and any
    // other config is drawn as a label.
    String content = this.config;
    int fontHeight = size.height;
    if (content != null) {
      float textX = (size.width - GameWorld.textWidthAt(content, fontHeight)) / 2 + absX;
      float textY = size.height - GameWorld.textOffset + absY;
      switch (this.config) {
        case "load":
          if (GameWorld.loadProgress != null) {
            // The loading line is the label followed by the progress text. It is centred by adding
            // a second centring offset to textX, which already holds the centring of the config
            // word.
            String line = new StringBuilder(String.valueOf(label)).append(GameWorld.loadProgress).toString();
            GameWorld.drawString(
                g, line, textX + (size.width - GameWorld.textWidthAt(line, fontHeight)) / 2, textY, fontHeight);
          }
          return;
        case "loadtxt":
          if (MessageLog.label != null) {
            String line = MessageLog.label;
            GameWorld.drawString(
                g, line, textX + (size.width - GameWorld.textWidthAt(line, fontHeight)) / 2, textY, fontHeight);
          }
          return;
        default:
          break;
      }
      // text with braces is rich text and is laid out once
      if (content.indexOf("{") != -1) {
        if (textBlock == null) {
          textBlock = new RichText(content);
          textBlock.setFontSize(fontHeight);
        }
      } else {
        // Plain text is centred horizontally and drawn at the top of the cell.
        GameWorld.drawString(
            g, content, (size.width - GameWorld.textWidthAt(content, fontHeight)) / 2 + absX, absY, fontHeight);
      }
      if (textBlock != null) {
        textBlock.draw(
            g, (size.width - textBlock.width) / 2 + absX, size.height / 2 - textBlock.height / 2 + absY);
      }
    }
  }

  public final void drawCount(Canvas2 g, Unit unit, float x, float y, float absX, float absY) {
    // On the first call the comma parts give the expression, then the font size, then the
    // alignment. Missing parts keep fontSize 2 and align 0.
    if (consumeFirstCall()) {
      if (parts == null) {
        parts = GameWorld.splitByChar(config, ',');
      }
      if (parts != null) {
        if (parts.length > 1) {
          fontSize = GameWorld.parseInt(parts[1]);
        }
        if (parts.length > 2) {
          align = GameWorld.parseInt(parts[2]);
        }
      }
    }
    // The expression is evaluated again on every draw, unlike the formatting read on the first
    // call.
    value = evalString(parts[0], unit);
    if (fontSize < 0) {
      g.drawString("" + value, absX, absY, size.height, align);
    } else {
      BitmapFont2.drawText(g, "" + value, absX, absY, fontSize, align, 100);
    }
  }

  public final void drawMiniMap(Canvas2 g, float x, float y) {
    // The map is skipped for stage type 1 and for chapter 99.
    if (Config.current.type != 1 && Config.current.chapterId != 99) {
      float left = x - 58.0F;
      float top = y + 40.0F;
      AnimatedSprite sheet = GameWorld.spriteSheets[7];
      sheet.drawSimple(g, left - 5.0F, top - 8.0F, 56, 0);
      // Walks the actor list from the end. Only sprite kind 0 entries are treated as units and can
      // get a map icon.
      for (int i = GameWorld.actorList.size() - 1; i >= 0; i--) {
        AnimatedSprite actor = GameWorld.actorList.get(i);
        if (actor.spriteKind == 0) {
          Unit target = (Unit) actor;
          int icon = -1;
          // Camp picks the icon first. Camp 0 uses 62, or 57 while reviving or for elite units.
          // Camp 1 uses 59. Camp 3 uses 69, or 64 for unit type 0. Any unit type from 1 to 5 then
          // overrides the camp icon.
          switch (target.camp) {
            case 0:
              icon = 62;
              if (target.reviveTimer <= 0 && target.eliteLevel == 0) {
                break;
              }
              icon = 57;
              break;
            case 1:
              icon = 59;
              break;
            case 3:
              icon = 69;
              if (target.unitType == 0) {
                icon = 64;
              }
              break;
            default:
              break;
          }
          switch (target.unitType) {
            case 1:
              icon = 68;
              break;
            case 2:
              icon = 69;
              break;
            case 3:
              icon = 66;
              break;
            case 4:
              icon = 70;
              break;
            case 5:
              icon = 67;
              break;
            default:
              break;
          }
          if (icon != -1) {
            // Scales the map position to a 146-pixel-wide strip and the screen height to 30
            // pixels. For example, x 500 on a 2000-wide map lands 36.5 pixels in. Icons are
            // centred horizontally and raised 10 pixels above centre.
            float px = target.posX / GameWorld.camera.mapWidth * 146.0F;
            float py = target.posY / GameWorld.screenHeight * 30.0F;
            sheet.drawSimple(
                g,
                px + left - sheet.boxes[icon].width / 2,
                py + top - (sheet.boxes[icon].height / 2 + 10),
                icon,
                0);
          }
        }
      }
    }
  }

  /** Draws a widget selected by the first letter of the config. */
  public final void drawWidget(
      Canvas2 g, Unit unit, float x, float y, float cellX, float cellY, int width, int height, int index) {
    // The first config letter picks the widget, and the text after it usually holds a key, a
    // number or comma frames. Some widgets also use label as a second key. An empty config draws
    // nothing.
    if (this.config.length() >= 1) {
      widget:
      switch (this.config.charAt(0)) {
        case 'A':
          {
            // Keys after 'A' draw parts of the currently selected item. Nothing is drawn when no
            // item is selected.
            String key = this.config.substring(1, this.config.length());
            GameItem item = GameWorld.selectedItem;
            if (item != null) {
              switch (key) {
                case "":
                  break;
                case "icon":
                  GameItem.drawItem(g, item, x + cellX, y + cellY);
                  break;
                case "name":
                  {
                    // The name width is estimated as characters times cell height, a fit for
                    // fixed-width glyphs.
                    int nameWidth = item.name.length() * this.size.height;
                    g.drawString(
                        item.name, (this.size.width - nameWidth) / 2 + (x + cellX), y + cellY, this.size.height);
                    break;
                  }
                case "ybsk":
                  {
                    GameItem.drawSpriteScaled(g, 110, x + cellX, y + cellY, 100, 0, -18);
                    int needed = item.getExpNeeded();
                    // Owned keys include the bonus from sumBonus(0). The count turns green once it
                    // reaches the item's requirement.
                    int owned = GameWorld.keyCounter.get() + GameItem.sumBonus(0);
                    if (owned >= needed) {
                      g.setColor(GameItem.COLOR_GREEN);
                    } else {
                      g.setColor(GameItem.COLOR_RED);
                    }
                    g.drawString(
                        new StringBuilder(String.valueOf(owned)).append("/").append(needed).toString(),
                        45 + (x + cellX),
                        28 + (y + cellY),
                        12,
                        2,
                        1);
                    break;
                  }
                case "money":
                  GameItem.drawCoin(g, x + cellX - 25.0F, y + cellY - 5.0F, -35, 0);
                  // When the panel's alternate money flag is set, that amount replaces the item's
                  // bag cost.
                  if (Panel.showAltMoney) {
                    BitmapFont2.drawText(g, "" + Panel.altMoney, x + cellX, y + cellY, 0);
                    break;
                  }
                  BitmapFont2.drawText(g, "" + item.costBag.get(), x + cellX, y + cellY, 0);
                  break;
                case "sqtim":
                  {
                    int requirement = item.unlockLevel;
                    // above 10 the requirement is a play time in minutes, else a VIP level
                    if (requirement > 10) {
                      int seconds = requirement * 60;
                      int now = GameTimer.getNowUnit('s');
                      if (now >= seconds) {
                        g.setColor(GameItem.COLOR_GREEN);
                      } else {
                        g.setColor(GameItem.COLOR_RED);
                      }
                      int diff = now - seconds;
                      String remaining = GameTimer.formatTime(GameWorld.absInt(diff));
                      if (item.stateFlag == 1) {
                        if (diff > 0) {
                          g.drawString(
                              "\u53ef\u4ee5\u6fc0\u6d3b\u4e86!", 2 + (x + cellX), 2 + (y + cellY), 12, 1, 1);
                          break;
                        }
                        g.drawString(
                            new StringBuilder(String.valueOf(remaining)).append("\u53ef\u6fc0\u6d3b").toString(),
                            2 + (x + cellX),
                            2 + (y + cellY),
                            12,
                            1,
                            1);
                      }
                      break;
                    }
                    // Requirements of 10 or less are compared with the VIP level, and likewise
                    // only for stateFlag 1.
                    int vip = GameWorld.vipLevel.get();
                    if (item.stateFlag == 1) {
                      if (vip >= requirement) {
                        g.setColor(GameItem.COLOR_GREEN);
                        g.drawString(
                            "\u53ef\u4ee5\u6fc0\u6d3b\u4e86!", 2 + (x + cellX), 2 + (y + cellY), 12, 1, 1);
                        break;
                      }
                      g.setColor(GameItem.COLOR_RED);
                      g.drawString(
                          new StringBuilder(String.valueOf(GameWorld.vipLabel))
                              .append(requirement)
                              .append("\u53ef\u6fc0\u6d3b")
                              .toString(),
                          2 + (x + cellX),
                          2 + (y + cellY),
                          12,
                          1,
                          1);
                    }
                    break;
                  }
                case "squse":
                  {
                    // Draws the material item the selected item needs and how many are owned of
                    // the cost.
                    int itemId = item.getIconBase();
                    GameItem.drawItem(g, new GameItem(itemId), x + cellX, y + cellY, 100, 0, -18);
                    int needed = item.getCost();
                    int owned = GameItem.countOf(itemId);
                    if (owned >= needed) {
                      g.setColor(GameItem.COLOR_GREEN);
                    } else {
                      g.setColor(GameItem.COLOR_RED);
                    }
                    g.drawString(
                        new StringBuilder(String.valueOf(owned)).append("/").append(needed).toString(),
                        45 + (x + cellX),
                        28 + (y + cellY),
                        12,
                        2,
                        1);
                    break;
                  }
                case "ybuse":
                  // The item's state picks the requirement: state 0 needs one item of its tag,
                  // state 1 needs getSkillCost of the counter plus sumBonus(1), and state 2 needs
                  // tier + 1 items of its tag.
                  switch (item.getState()) {
                    case 0:
                      {
                        GameItem.drawItem(g, item, x + cellX, y + cellY, 100, 0, -18);
                        int owned = GameItem.countOf(item.getTag());
                        if (owned > 0) {
                          g.setColor(GameItem.COLOR_GREEN);
                        } else {
                          g.setColor(GameItem.COLOR_RED);
                        }
                        g.drawString(
                            new StringBuilder(String.valueOf(owned)).append("/").append(1).toString(),
                            45 + (x + cellX),
                            28 + (y + cellY),
                            12,
                            2,
                            1);
                        break;
                      }
                    case 1:
                      {
                        GameItem.drawSpriteScaled(g, 109, x + cellX, y + cellY, 100, 0, -18);
                        int cost = item.getSkillCost();
                        int owned = GameWorld.bgmList.get() + GameItem.sumBonus(1);
                        if (owned >= cost) {
                          g.setColor(GameItem.COLOR_GREEN);
                        } else {
                          g.setColor(GameItem.COLOR_RED);
                        }
                        g.drawString(
                            new StringBuilder(String.valueOf(owned)).append("/").append(cost).toString(),
                            45 + (x + cellX),
                            28 + (y + cellY),
                            12,
                            2,
                            1);
                        break;
                      }
                    case 2:
                      {
                        int needed = item.getTier() + 1;
                        int owned = GameItem.countOf(item.getTag());
                        GameItem.drawItem(g, item, x + cellX, y + cellY, 100, 0, -18);
                        if (owned >= needed) {
                          g.setColor(GameItem.COLOR_GREEN);
                        } else {
                          g.setColor(GameItem.COLOR_RED);
                        }
                        g.drawString(
                            new StringBuilder(String.valueOf(owned)).append("/").append(needed).toString(),
                            45 + (x + cellX),
                            28 + (y + cellY),
                            12,
                            2,
                            1);
                        break;
                      }
                    default:
                      break;
                  }
                  break;
                default:
                  break;
              }
            }
            break;
          }
        case 'B':
          {
            // Buttons whose config contains '-' skip the frame and draw only their label
            // decoration.
            int dashIndex = this.config.indexOf("-");
            String key = label;
            // The label decides whether the button is enabled. "QH" with fewer than two cleared
            // chapters, or on stage type 3, leaves the widget at once, so nothing at all is drawn.
            // "FH" is enabled only while the player is reviving.
            switch (key) {
              case "FH":
                if (GameWorld.playerActor.reviveTimer > 0) {
                  enabled = true;
                  break;
                }
                enabled = false;
                break;
              case "QH":
                {
                  int roleCount = Chapter.countCleared();
                  enabled = true;
                  if (roleCount >= 2 && Config.current.type != 3) {
                    break;
                  }
                  enabled = false;
                  break widget;
                }
              case "DEF":
                enabled = ButtonFlags.defenseEnabled;
                break;
              case "JUP":
                enabled = ButtonFlags.jumpEnabled;
                break;
              case "SAN":
                enabled = ButtonFlags.defenseEnabled;
                break;
              case "YBA":
                enabled = ButtonFlags.treasureEnabled;
                if (enabled && Config.current.type == 1) {
                  enabled = false;
                }
                break;
              default:
                break;
            }
            if (enabled) {
              if (dashIndex == -1) {
                int frame = GameWorld.parseInt(this.config.substring(1, this.config.length()));
                // This plain break leaves the whole widget switch, so with no unit or pose even
                // the label decoration is skipped.
                if (unit == null) {
                  break;
                }
                Timeline timeline = unit.currentPose;
                if (timeline == null || timeline.items == null) {
                  break;
                }
                // The pose's item at position index is this button's entry in the layout. Its
                // spriteIndex is the press state, or -1 when the index is past the end.
                Iterator<LayoutCell> iterator = timeline.items.iterator();
                int position = 0;
                int siblingState;
                while (true) {
                  if (!iterator.hasNext()) {
                    siblingState = -1;
                    break;
                  }
                  LayoutCell cell = iterator.next();
                  if (position == index) {
                    siblingState = cell.spriteIndex;
                    break;
                  }
                  position++;
                }
                // The unit's offset is shared by every button drawn through it, so the press shift
                // is undone straight after this frame.
                float savedOffsetX = unit.offsetX;
                float savedOffsetY = unit.offsetY;
                // pressed buttons are drawn shifted
                if (this.animate && (siblingState == 1 || siblingState == 3)) {
                  unit.offsetX += 6.0F;
                  unit.offsetY += 4.0F;
                }
                unit.drawFrame(g, x + (width / 2 + cellX), y + (height / 2 + cellY), frame, 0);
                drawCounter++;
                unit.offsetX = savedOffsetX;
                unit.offsetY = savedOffsetY;
              }
              switch (label) {
                case "V":
                  // For "V" buttons, index 10 adds a lock frame when marked. Indices 0 to 7 show a
                  // mark icon when marked, and indices 10 to 13 and 15 to 20 show a badge count.
                  if (Badge.isMarked(index)) {
                    switch (index) {
                      case 10:
                        {
                          Config.lockIcon.drawFrame(g, 30.0F + (x + cellX), 30.0F + (y + cellY), 54, 0);
                          break;
                        }
                      default:
                        break;
                    }
                  }
                  switch (index) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                      if (Badge.isMarked(index)) {
                        GameItem.drawIcon(g, 249, x + cellX + 50.0F, y + cellY, 0);
                      }
                      break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                      Badge.draw(g, 40 + (x + cellX), y + cellY, Badge.count(index));
                      break;
                    default:
                      break;
                  }
                  break;
                case "FH":
                  {
                    g.drawString("\u590d\u6d3b", x + cellX + 10.0F, y + cellY + 3.0F, 14);
                    String cost = "" + Unit.reviveCost();
                    int costWidth = cost.length() * BitmapFont2.glyphWidth(0);
                    BitmapFont2.drawText(g, cost, x + cellX + 40.0F + 25.0F, y + cellY + 10.0F, 0);
                    GameItem.drawCoin(g, x + cellX + 40.0F, y + cellY + 3.0F, -35, 1);
                    break;
                  }
                case "QH":
                  {
                    Unit backup = GameWorld.backupHero;
                    if (backup != null) {
                      // The portrait icon id is the backup hero's unitId plus 149. It is
                      // positioned so the icon's origin offset is cancelled.
                      int portrait = backup.unitId + 149;
                      GameItem.drawIcon(
                          g,
                          portrait,
                          x + cellX + 61.0F - GameItem.getSpriteX(portrait),
                          y + cellY + 50.0F - GameItem.getSpriteY(portrait),
                          0);
                      int hp = backup.hp;
                      int maxHp = backup.maxHp;
                      // Uses the same revive countdown as the player bar: 1080 minus the timer,
                      // out of 1080.
                      if (backup.reviveTimer > 0) {
                        hp = 1080 - backup.reviveTimer;
                        maxHp = 1080;
                      }
                      backup.drawBar(
                          g, 20.0F + (x + cellX), 50.0F + (y + cellY), 95, hp, maxHp, -2, backup.hpBarRect, 94);
                    }
                    break;
                  }
                case "DEF":
                  // The defend cooldown shows as a white sweep. A grey full disc covers the button
                  // while the player cannot defend.
                  if (GameWorld.playerActor.defendCooldown > 0) {
                    int angle =
                        GameWorld.proportion(
                            GameWorld.playerActor.defendCooldown, GameWorld.playerActor.defendTime, 360);
                    float radius = this.size.width / 2.0F - 6.0F;
                    g.setColor(-1);
                    g.fillArc(
                        x + cellX + radius + 6.0F,
                        y + cellY + radius + 7.0F,
                        radius,
                        90.0F,
                        (float) angle,
                        1.0F,
                        1.0F,
                        0.0F,
                        0.5F);
                  }
                  if (!GameWorld.playerActor.canDefend()) {
                    float radius = this.size.width / 2.0F - 6.0F;
                    g.fillArc(
                        6.0F + (x + cellX + radius),
                        7.0F + (y + cellY + radius),
                        radius,
                        90.0F,
                        360.0F,
                        0.5F,
                        0.5F,
                        0.5F,
                        0.7F);
                  }
                  break;
                default:
                  break;
              }
            }
            break;
          }
        case 'G':
          // The number after 'G' selects target or boss names and hp, the combo counter, the
          // selected artifact icon, or an accessory countdown.
          switch (GameWorld.parseInt(this.config.substring(1, this.config.length()))) {
            case 1:
              if (GameWorld.hpBarNpc != null) {
                g.drawString(GameWorld.hpBarNpc.unitName, x + cellX, y + cellY, this.size.height);
              }
              break;
            case 2:
              if (GameWorld.hpBarNpc != null) {
                g.drawString(
                    new StringBuilder(String.valueOf(GameWorld.hpBarNpc.hp))
                        .append("/")
                        .append(GameWorld.hpBarNpc.maxHp)
                        .toString(),
                    x + cellX,
                    y + cellY,
                    this.size.height);
              }
              break;
            case 3:
              {
                // comboTick grows by one each draw and stops at 20, so the combo frame animates
                // once and then holds.
                unit.drawFrame(g, x + cellX, y + cellY, 1, 0, GameWorld.playerActor.comboTick);
                GameWorld.playerActor.comboTick++;
                if (GameWorld.playerActor.comboTick > 20) {
                  GameWorld.playerActor.comboTick = 20;
                }
                BitmapFont2.drawText(
                    g,
                    new StringBuilder(String.valueOf(GameWorld.playerActor.comboCount)).toString(),
                    x + cellX,
                    y + cellY,
                    5,
                    2,
                    100);
                break;
              }
            case 7:
              if (GameWorld.hpBarBoss != null) {
                g.drawString(GameWorld.hpBarBoss.unitName, x + cellX, y + cellY, this.size.height);
              }
              break;
            case 9:
              if (GameWorld.selectedItem != null) {
                // Artifact frames are the icon id minus 144.
                int frame = GameWorld.selectedItem.iconId - 144;
                GameItem.godSprite.drawFrame(g, x + cellX, y + cellY, frame, 0);
              }
              break;
            case 10:
              if (GameWorld.playerActor != null && GameWorld.playerActor.accessories != null) {
                // Only the first accessory with stateFlag 1 and an unlock value above 10 is drawn.
                // The loop breaks after it. godSprite's offset is set to -20 for that draw and
                // then to 0.
                for (int i = 0; i < GameWorld.playerActor.accessories.size(); i++) {
                  GameItem god = GameWorld.playerActor.accessories.get(i);
                  int requirement = god.unlockLevel;
                  if (god.stateFlag == 1 && requirement > 10) {
                    int seconds = requirement * 60;
                    int now = GameTimer.getNowUnit('s');
                    if (now >= seconds) {
                      g.setColor(GameItem.COLOR_GREEN);
                    } else {
                      g.setColor(GameItem.COLOR_RED);
                    }
                    int diff = now - seconds;
                    String remaining = GameTimer.formatTime(GameWorld.absInt(diff));
                    if (god.stateFlag == 1) {
                      if (diff > 0) {
                        g.drawString(
                            "\u53ef\u4ee5\u6fc0\u6d3b\u4e86!", 2 + (x + cellX), 2 + (y + cellY), 12, 1, 1);
                      } else {
                        g.drawString(remaining, 2 + (x + cellX), 2 + (y + cellY), 12, 1, 1);
                        g.drawString(
                            "\u53ef\u6fc0\u6d3b", 2 + (x + cellX), 16.0F + (y + cellY + 2), 12, 1, 1);
                      }
                    }
                    int frame = god.iconId - 144;
                    GameItem.godSprite.offsetX = -20.0F;
                    GameItem.godSprite.offsetY = -20.0F;
                    GameItem.godSprite.drawFrame(g, x + cellX, y + cellY, frame, 0);
                    GameItem.godSprite.offsetX = 0.0F;
                    GameItem.godSprite.offsetY = 0.0F;
                    break;
                  }
                }
              }
              break;
            default:
              break;
          }
          break;
        case 'I':
          // Toggle icons: the comma list after 'I' gives one frame per state. A '-' anywhere in
          // the config skips the widget.
          if (this.config.indexOf("-") == -1) {
            String[] frames = this.config.substring(1, this.config.length()).split(",");
            float centerX = width / 2 + cellX;
            float centerY = height / 2 + cellY;
            String key = label;
            switch (key) {
              // M1, M2 and M3 give state 0 when their first flag is not 1, state 1 when only the
              // first is 1, and state 2 when both are 1.
              case "M1":
                if (GameWorld.flagCounterA.get() == 1) {
                  if (GameWorld.flagCounterD.get() == 1) {
                    this.state = 2;
                    break;
                  }
                  this.state = 1;
                  break;
                }
                this.state = 0;
                break;
              case "M2":
                if (GameWorld.cooldownTimer.get() == 1) {
                  if (GameWorld.flagCounterE.get() == 1) {
                    this.state = 2;
                    break;
                  }
                  this.state = 1;
                  break;
                }
                this.state = 0;
                break;
              case "M3":
                if (GameWorld.flagCounterC.get() == 1) {
                  if (GameWorld.flagCounterF.get() == 1) {
                    this.state = 2;
                    break;
                  }
                  this.state = 1;
                  break;
                }
                this.state = 0;
                break;
              case "SX":
                this.state = Config.speedSetting.get();
                break;
              case "YB":
                if (GameWorld.selectedItem != null) {
                  this.state = GameWorld.selectedItem.getState();
                }
                break;
              case "ZD":
                // enabled is read from the flag before a level above 10 sets that flag, so the
                // button appears one draw after the flag is switched on.
                this.state = Panel.roleAi;
                enabled = ButtonFlags.autoEnabled;
                if (GameWorld.level.get() > 10) {
                  ButtonFlags.autoEnabled = true;
                }
                break;
              case "ZH":
                // State 1 when no rewards are pending, else 0.
                if (GameWorld.pendingRewards.get() == 0) {
                  this.state = 1;
                  break;
                }
                this.state = 0;
                break;
              default:
                break;
            }
            if (enabled) {
              int frame = -1;
              // A state past the frame list leaves frame -1, so no frame is drawn, but the offset
              // handling and the "ZH" badge still run.
              if (this.state < frames.length) {
                frame = GameWorld.parseInt(frames[this.state]);
              }
              Timeline timeline = unit.currentPose;
              if (timeline != null && timeline.items != null) {
                // Unlike 'B', the press state comes from the first pose item whose label equals
                // this one.
                Iterator<LayoutCell> iterator = timeline.items.iterator();
                int siblingState;
                while (true) {
                  if (!iterator.hasNext()) {
                    siblingState = -1;
                    break;
                  }
                  LayoutCell cell = iterator.next();
                  if (cell.label.equals(label)) {
                    siblingState = cell.spriteIndex;
                    break;
                  }
                }
                float savedOffsetX = unit.offsetX;
                float savedOffsetY = unit.offsetY;
                if (this.animate && (siblingState == 1 || siblingState == 3)) {
                  unit.offsetX += 6.0F;
                  unit.offsetY += 4.0F;
                }
                float frameX = cellX + width / 2;
                float frameY = cellY + height / 2;
                if (frame != -1) {
                  unit.drawFrame(g, x + frameX, y + frameY, frame, 0);
                }
                unit.offsetX = savedOffsetX;
                unit.offsetY = savedOffsetY;
                switch (label) {
                  case "ZH":
                    {
                      int pending = GameWorld.pendingRewards.get();
                      // The badge shows pending rewards, or the alternate count when there are
                      // none.
                      if (pending > 0) {
                        Badge.draw(g, x + frameX + 55.0F, y + frameY - 30.0F, pending);
                        break;
                      }
                      Badge.draw(g, x + frameX + 55.0F, y + frameY - 30.0F, GameWorld.pendingRewardsAlt.get());
                      break;
                    }
                  default:
                    break;
                }
              }
            }
          }
          break;
        case 'L':
          // '0' draws the stage name and the minimap. '1' draws the wave progress bar using the
          // unit as the sprite sheet, plus one icon per remaining life, 15 pixels apart.
          switch (this.config.charAt(1)) {
            case '0':
              g.drawString(Config.current.nameText, x + cellX, y + cellY, this.size.height, 1);
              drawMiniMap(g, x + cellX, y + cellY);
              break;
            case '1':
              {
                int total = Stage.maxWave;
                int current = Stage.waveNumber;
                drawBar(g, x + cellX + 0, 0 + (y + cellY), current, total, unit, 66, 0, null, 23);
                for (int i = 0; i < Stage.lives; i++) {
                  GameItem.drawIcon(g, 117, x + cellX + i * 15 + 55.0F, y + cellY - 20.0F, -45);
                }
                break;
              }
            default:
              break;
          }
          break;
        case 'M':
          {
            int chapter = GameWorld.selectedStage;
            int selected = GameWorld.selectedSubStage;
            // Stage map node: shown only when a stage exists for the selected chapter and this
            // index, and its keyNeeded is at most keyCache + 1.
            if (chapter >= 0 && index >= 0) {
              Config stage = Config.findByKey(chapter, index);
              if (stage != null && stage.keyNeeded <= GameWorld.keyCache.get() + 1 && stage != null) {
                float centerX = x + cellX + this.size.width / 2;
                float centerY = y + cellY + this.size.height / 2;
                // Icon 11 for stage type 8, 10 for stages with a boss or event, else 9. A selected
                // node gets frame 36 behind and frame 44 on top.
                int baseIcon = stage.bossId >= 0 || stage.eventId >= 0 ? 10 : 9;
                int icon = stage.type == 8 ? 11 : baseIcon;
                if (index == selected && stage.chapterId == chapter) {
                  Config.lockIcon.drawFrame(g, centerX, centerY, 36, 0);
                }
                Config.lockIcon.drawFrame(g, centerX, centerY, icon, 0);
                BitmapFont2.drawText(g, stage.nameText, centerX - 3.0F, centerY - 3.0F, 7, 1, 100);
                byte stars = stage.savedValue;
                // Stars are centred under the node. Three stars span 30 pixels, so they start at
                // centerX - 4 - 15 and step by 10.
                float starsWidth = stars * 10;
                for (int i = 0; i < stars; i++) {
                  GameItem.drawIcon(g, 135, i * 10 + centerX - 4.0F - starsWidth / 2.0F, 9.0F + centerY, 0);
                }
                if (chapter == Config.getSlotRow() && index == Config.getSlotCol()) {
                  Config.lockIcon.drawFrame(g, centerX, centerY, 12, 0);
                }
                if (Task.hasTaskFor(stage)) {
                  Config.lockIcon.drawFrame(g, centerX, centerY - 25.0F, 34, 0);
                }
                if (index == selected && stage.chapterId == chapter) {
                  Config.lockIcon.drawFrame(g, centerX, centerY, 44, 0);
                }
              }
            }
            break;
          }
        case 'N':
          g.drawString(
              "" + GameItem.countOf(GameWorld.parseInt(this.config.substring(1, this.config.length()))),
              x + cellX,
              y + cellY,
              this.size.height);
          break;
        case 'R':
          {
            // The number after 'R' selects one of many info panels, most drawing text from global
            // state.
            int type = GameWorld.parseInt(this.config.substring(1, this.config.length()));
            switch (type) {
              case 0:
                if (GameWorld.selectedItem != null) {
                  GameItem item = GameWorld.selectedItem;
                  Unit player = GameWorld.playerActor;
                  float textX = x + cellX + 10.0F;
                  float textY = y + cellY + 10.0F;
                  g.setColor(GameItem.colorWhite);
                  g.drawString(
                      "\u795e\u5668\u66b4\u51fb:" + player.setCritPower, textX - 10.0F, textY - 310.0F, 14);
                  g.drawString(
                      "\u795e\u5668\u66b4\u51fb\u7387:" + player.setCritRate,
                      textX - 10.0F,
                      textY - 310.0F + 20.0F,
                      14);
                  g.drawString(
                      "\u795e\u5668\u65e0\u89c6\u9632\u5fa1\u7684\u653b\u51fb:" + player.setDamage,
                      textX - 10.0F,
                      textY - 310.0F + 40.0F,
                      14);
                  g.setColor(GameItem.COLOR_GREEN);
                  if (item.stateFlag == 0) {
                    g.drawString(
                        "\u795e\u5668\u4e3a\u4e3b\u4eba\u589e\u52a0\u5c5e\u6027:", textX, textY - 22.0F, 14);
                  } else {
                    g.drawString(
                        "\u6fc0\u6d3b\u540e\u795e\u5668\u53ef\u4e3a\u4e3b\u4eba\u589e\u52a0\u6c38\u4e45\u5c5e\u6027:",
                        textX - 10.0F,
                        textY - 22.0F,
                        14);
                  }
                  g.setColor(GameItem.colorWhite);
                  int attack = item.getStatX();
                  int hp = item.getStatS();
                  int defense = item.getStatT();
                  int crit = item.getStatV();
                  int block = item.getStatU();
                  int reduction = item.getStatW();
                  // Positive stats stack in two columns at 20-pixel rows, and zero stats leave no
                  // gap. For example, with attack 0, hp 50 and defense 10, hp takes row 0 and
                  // defense row 1.
                  int row = 0;
                  if (attack > 0) {
                    g.drawString("\u653b\u51fb:" + attack, textX, textY, 14);
                    row = 1;
                  }
                  if (hp > 0) {
                    g.drawString("\u751f\u547d:" + hp, textX, row * 20 + textY, 14);
                    row++;
                  }
                  if (defense > 0) {
                    g.drawString("\u9632\u5fa1:" + item.getStatT(), textX, row * 20 + textY, 14);
                  }
                  int column = 0;
                  if (crit > 0) {
                    g.drawString("\u66b4\u51fb:" + item.getStatV(), 120 + textX, textY, 14);
                    column = 1;
                  }
                  if (block > 0) {
                    g.drawString("\u683c\u6863:" + item.getStatU(), 120 + textX, column * 20 + textY, 14);
                    column++;
                  }
                  if (reduction > 0) {
                    g.drawString("\u51cf\u514d:" + item.getStatW(), textX + 120, column * 20 + textY, 14);
                  }
                }
                break;
              case 1:
                {
                  GameItem mercenary = GameWorld.selectedMercenary;
                  if (mercenary != null) {
                    // The colour index is the mercenary's subType minus 13.
                    g.setColor(GameItem.getColor(mercenary.subType - 13));
                    g.drawString(
                        "\u53ef\u6fc0\u6d3b\u4f63\u5175", 30.0F + (x + cellX), y + cellY - 65.0F, 16, 1);
                    GameItem.drawItem(g, mercenary, x + cellX, y + cellY);
                  }
                  break;
                }
              case 2:
                g.drawString(
                    "\u4eca\u65e5\u6e38\u620f\u65f6\u95f4(\u542b\u79bb\u7ebf): "
                        + GameTimer.formatTime(GameTimer.elapsedSinceRest),
                    50.0F + (x + cellX),
                    y + cellY,
                    16,
                    1);
                break;
              case 3:
                g.drawString(
                    "\u5f53\u524d\u7b49\u7ea7: " + GameWorld.level.get() + "\u7ea7", x + cellX, y + cellY, 16);
                break;
              case 4:
                g.drawString(
                    "\u7d2f\u8ba1\u9886\u53d6\u5929\u6570: "
                        + Mission.countDoneGrowth()
                        + "\u5929,\u5171"
                        + GameTimer.getMaxDay()
                        + "\u5929",
                    x + cellX,
                    y + cellY,
                    16);
                break;
              case 5:
                {
                  int stars = Config.sumCounts(GameWorld.selectedStage);
                  int maxStars = Config.tallySlots(GameWorld.selectedStage);
                  g.drawString(
                      new StringBuilder(String.valueOf(stars)).append("/").append(maxStars).toString(),
                      40.0F + (x + cellX),
                      y + cellY - 6.0F,
                      16,
                      1);
                  Badge.draw(g, x + cellX + 70.0F, y + cellY - 6.0F, ChapterReward.badgeCount());
                  break;
                }
              case 6:
                {
                  ChapterReward reward = ChapterReward.current();
                  if (reward != null) {
                    reward.drawBackground(g, 12.0F + (x + cellX), 10.0F + (y + cellY), 119, 0);
                    reward.drawContent(g, x + cellX + 12.0F, y + cellY + 10.0F, 119);
                  }
                  break;
                }
              // Types 7, 8 and 9 show saved against capacity for config groups 10, 11 and 12.
              case 7:
              case 8:
              case 9:
                {
                  int stars = 0;
                  int maxStars = 0;
                  switch (type) {
                    case 7:
                      stars = Config.sumSaved(10);
                      maxStars = Config.slotCapacity(10);
                      break;
                    case 8:
                      stars = Config.sumSaved(11);
                      maxStars = Config.slotCapacity(11);
                      break;
                    case 9:
                      stars = Config.sumSaved(12);
                      maxStars = Config.slotCapacity(12);
                      break;
                    default:
                      break;
                  }
                  g.drawString(
                      new StringBuilder(String.valueOf(stars)).append("/").append(maxStars).toString(),
                      40.0F + (x + cellX),
                      y + cellY - 6.0F,
                      16,
                      1);
                  Badge.draw(g, x + cellX + 70.0F, y + cellY - 6.0F, ChapterReward.badgeCount());
                  break;
                }
              case 10:
                {
                  Config stage = Config.findByKey(GameWorld.selectedStage, GameWorld.selectedSubStage);
                  g.drawString(stage.nameText, x + cellX, y + cellY, 16);
                  // Sweep timing: progress is the elapsed part of the current run. For example,
                  // 60-second runs, 3 loops and 20 elapsed give 60*2 + 40 = 160 left. While no
                  // timer runs, the total 3*60 = 180 is shown.
                  int progress = GameWorld.mergeResult.duration - GameWorld.mergeResult.getRemainingTime();
                  int perRun = stage.sweepSeconds();
                  int totalTime = GameWorld.loopCount * perRun;
                  int timeLeft = 0;
                  if (GameWorld.loopCount > 0) {
                    timeLeft = stage.sweepSeconds() * (GameWorld.loopCount - 1) + (stage.sweepSeconds() - progress);
                  }
                  if (GameWorld.mergeResult.duration != 0) {
                    g.drawString(GameTimer.formatTime(timeLeft), x + cellX, y + cellY + 43.0F, 12);
                  } else {
                    g.drawString(GameTimer.formatTime(totalTime), x + cellX, y + cellY + 43.0F, 12);
                  }
                  // Uncleared stages show a fixed message and no reward line.
                  if (stage.savedValue == 0) {
                    g.drawString(
                        "\u672a\u901a\u5173\u65e0\u6cd5\u626b\u8361", x + cellX + 10.0F, y + cellY + 83.0F, 16);
                    break;
                  }
                  stage.drawRewardAt(g, 10.0F + (x + cellX), 83.0F + (y + cellY), 48, -30);
                  // Chapters below 100 show a VIP 1 hint. Chapters 100 and 102 need VIP 3 and
                  // chapter 101 needs VIP 2 before the hint disappears.
                  if (stage.chapterId < 100) {
                    if (GameWorld.vipLevel.get() < 1) {
                      g.drawString(
                          new StringBuilder(String.valueOf(GameWorld.vipLabel))
                              .append("1\u6216\u7b49\u7ea740")
                              .toString(),
                          210 + (x + cellX),
                          80 + (y + cellY),
                          14,
                          1);
                      g.drawString("\u53ef\u79d2\u626b", 210 + (x + cellX), 16.0F + (y + cellY + 80), 14, 1);
                    }
                    break;
                  }
                  switch (stage.chapterId) {
                    case 100:
                    case 102:
                      if (GameWorld.vipLevel.get() < 3) {
                        g.drawString(
                            new StringBuilder(String.valueOf(GameWorld.vipLabel))
                                .append("3\u53ef\u79d2\u626b")
                                .toString(),
                            210 + (x + cellX),
                            80 + (y + cellY),
                            14,
                            1);
                      }
                      break;
                    case 101:
                      if (GameWorld.vipLevel.get() < 2) {
                        g.drawString(
                            new StringBuilder(String.valueOf(GameWorld.vipLabel))
                                .append("2\u53ef\u79d2\u626b")
                                .toString(),
                            210 + (x + cellX),
                            80 + (y + cellY),
                            14,
                            1);
                      }
                      break;
                    default:
                      break;
                  }
                  break;
                }
              case 11:
                g.drawString(
                    "\u6211\u4eca\u5929\u7684\u6d3b\u8dc3\u503c: " + Mission.sumUnlockedBonus() + "/" + Mission.sumAllBonus(),
                    x + cellX,
                    y + cellY,
                    16);
                break;
              case 12:
                {
                  int offset = 0;
                  // Upgrade tasks are drawn on one line, each placed after the measured width of
                  // the previous one. Approached tasks are green.
                  for (int i = 0; i < Mission.upgradeTasks.size(); i++) {
                    Mission task = Mission.upgradeTasks.get(i);
                    int color = GameItem.colorWhite;
                    if (task.state == Mission.TASK_STATE_APPROACHED) {
                      color = GameItem.COLOR_GREEN;
                    }
                    String line =
                        new StringBuilder(String.valueOf(task.title))
                            .append("+")
                            .append(task.targetD)
                            .append("  ")
                            .toString();
                    g.setColor(color);
                    g.drawString(line, x + cellX + offset, y + cellY, this.size.height);
                    offset += GameWorld.textWidthAt(line, this.size.height);
                  }
                  break;
                }
              case 13:
                ChallengeManager.drawHud(g, x + cellX, y + cellY);
                break;
              case 14:
                g.drawString(
                    "\u6311\u6218\u5ba3\u8a00:" + MessageLog.getMessage(GameWorld.checksum),
                    x + cellX,
                    y + cellY,
                    this.size.height);
                break;
              case 15:
                g.drawString(Config.describeStage(), x + cellX, y + cellY - 4.0F, this.size.height, 1);
                break;
              case 16:
                Badge.draw(g, x + cellX + 70.0F, y + cellY + 5.0F, Mission.unclaimedCount);
                break;
              case 17:
                g.drawString(
                    "\u7d2f\u8ba1\u5c42\u6570" + Config.scoreTotal.get(), x + cellX, y + cellY, this.size.height);
                break;
              case 18:
                {
                  // The player's card is built from the active chapter, with rank index one below
                  // the saved rank. The opponent's card sits 292 pixels to the right.
                  Hero mine = new Hero();
                  mine.loadFromPlayer(Chapter.getActive());
                  mine.rankIndex = GameSave.rankOf(GameWorld.rankKey) - 1;
                  mine.name = GameWorld.emptyText2;
                  mine.rsk4Lv = GameWorld.checksum;
                  Hero.drawHeroInfo(g, mine, x + cellX, y + cellY);
                  Hero opponent = ChallengeManager.getChallenge();
                  if (opponent != null) {
                    Hero.drawHeroInfo(g, opponent, x + cellX + 292.0F, y + cellY);
                  }
                  break;
                }
              case 19:
                g.drawString(
                    "\u6b63\u5728\u8fdb\u884c\u4ee5\u4e0b\u6d3b\u52a8:", x + cellX, y + cellY - 20.0F, 20, 1);
                for (int i = 0; i < Mission.mapTasks.size(); i++) {
                  Mission event = Mission.mapTasks.get(i);
                  g.drawString(
                      new StringBuilder(String.valueOf(event.title))
                          .append("\u6d3b\u52a8!  ")
                          .append(event.description)
                          .append("  ")
                          .append(event.extraText)
                          .toString(),
                      x + cellX,
                      20 * (i + 1) + (y + cellY),
                      16,
                      1);
                }
                g.drawString(
                    "\u8bf7\u5728\u516c\u544a\u4e2d\u67e5\u770b\u8be6\u60c5!", x + cellX, 160.0F + (y + cellY), 14, 1);
                break;
              case 20:
                {
                  Hero mine = new Hero();
                  mine.loadFromPlayer(Chapter.getActive());
                  mine.rankIndex = GameSave.rankOf(GameWorld.rankKey) - 1;
                  mine.name = GameWorld.emptyText2;
                  mine.rsk4Lv = GameWorld.checksum;
                  Hero.drawHeroInfo(g, mine, x + cellX, y + cellY);
                  Hero opponent = GameSave.selectedSlot;
                  if (opponent != null) {
                    Hero.drawHeroInfo(g, opponent, x + cellX + 292.0F, y + cellY);
                  }
                  break;
                }
              case 21:
                {
                  // Same timing as type 10, with the per-card duration taken from the timer for
                  // rewardSub, and loopCount times repeatCount cards needed.
                  int progress = GameWorld.mergeResult.duration - GameWorld.mergeResult.getRemainingTime();
                  int perCard = GameTimer.getTimerDuration(GameItem.rewardSub);
                  int totalTime = perCard * GameWorld.loopCount;
                  int timeLeft = 0;
                  if (GameWorld.loopCount > 0) {
                    timeLeft = (GameWorld.loopCount - 1) * perCard + (perCard - progress);
                  }
                  if (GameWorld.mergeResult.duration != 0) {
                    g.drawString(GameTimer.formatTime(timeLeft), x + cellX, y + cellY + 42.0F, 12);
                  } else {
                    g.drawString(GameTimer.formatTime(totalTime), x + cellX, y + cellY + 42.0F, 12);
                  }
                  int owned = GameItem.countByType(GameItem.rewardType);
                  int needed = GameWorld.loopCount * CommandRunner.repeatCount;
                  String cardName;
                  // rewardType names the card being consumed, and rewardSub picks the colour, the
                  // preview pool and the name of the result. Sub 50 also prints the spawn
                  // percentage.
                  switch (GameItem.rewardType) {
                    case 13:
                      cardName = "\u7eff\u8272\u4f63\u5175\u5361";
                      break;
                    case 14:
                      cardName = "\u84dd\u8272\u4f63\u5175\u5361";
                      break;
                    case 15:
                      cardName = "\u7d2b\u8272\u4f63\u5175\u5361";
                      break;
                    case 16:
                      cardName = "\u91d1\u8272\u4f63\u5175\u5361";
                      break;
                    case 50:
                      cardName = "\u7ea2\u8272\u4f63\u5175\u5361";
                      break;
                    default:
                      cardName = "";
                      break;
                  }
                  int color = GameItem.COLOR_GREEN;
                  ArrayList pool;
                  String mercName;
                  switch (GameItem.rewardSub) {
                    case 13:
                      color = GameItem.COLOR_GREEN;
                      pool = GameItem.typeListA13;
                      mercName = "\u7eff\u8272\u4f63\u5175";
                      break;
                    case 14:
                      color = GameItem.colorBlue;
                      pool = GameItem.typeListA13;
                      mercName = "\u84dd\u8272\u4f63\u5175";
                      break;
                    case 15:
                      color = GameItem.colorPurple;
                      pool = GameItem.typeListA15;
                      mercName = "\u7d2b\u8272\u4f63\u5175";
                      break;
                    case 16:
                      color = GameItem.colorYellow;
                      pool = GameItem.typeListA16;
                      mercName = "\u91d1\u8272\u4f63\u5175";
                      break;
                    case 50:
                      color = GameItem.COLOR_RED;
                      g.drawString(
                          new StringBuilder(String.valueOf(CommandRunner.spawnCount))
                              .append("%\u673a\u7387\u5408\u6210\u6210\u529f!")
                              .toString(),
                          10.0F + (x + cellX + 210),
                          70 + (y + cellY),
                          14,
                          1);
                      pool = GameItem.typeListA50;
                      mercName = "\u7ea2\u8272\u4f63\u5175";
                      break;
                    default:
                      pool = null;
                      mercName = "";
                      break;
                  }
                  // Instant-merge hints: sub 14 below VIP 1, sub 15 below VIP 2, and sub 16 or
                  // higher below VIP 3.
                  if (GameItem.rewardSub == 14 && GameWorld.vipLevel.get() < 1) {
                    g.drawString(
                        new StringBuilder(String.valueOf(GameWorld.vipLabel))
                            .append("1\u53ef\u79d2\u5408\u6210!")
                            .toString(),
                        10.0F + (x + cellX + 210),
                        20.0F + (y + cellY + 70),
                        14,
                        1);
                  }
                  if (GameItem.rewardSub == 15 && GameWorld.vipLevel.get() < 2) {
                    g.drawString(
                        new StringBuilder(String.valueOf(GameWorld.vipLabel))
                            .append("2\u53ef\u79d2\u5408\u6210!")
                            .toString(),
                        10.0F + (x + cellX + 210),
                        20.0F + (y + cellY + 70),
                        14,
                        1);
                  }
                  if (GameItem.rewardSub >= 16 && GameWorld.vipLevel.get() < 3) {
                    g.drawString(
                        new StringBuilder(String.valueOf(GameWorld.vipLabel))
                            .append("3\u53ef\u79d2\u5408\u6210!")
                            .toString(),
                        10.0F + (x + cellX + 210),
                        20.0F + (y + cellY + 70),
                        14,
                        1);
                  }
                  if (GameWorld.loopCount > 0) {
                    // Preview items share 380 pixels evenly. Four entries are placed 95 pixels
                    // apart.
                    int spacing = 380 / pool.size();
                    for (int i = 0; i < pool.size(); i++) {
                      int[] entry = (int[]) pool.get(i);
                      GameItem.drawItem(
                          g,
                          new GameItem(entry[0]),
                          x + cellX + i * spacing - 88.0F,
                          y + cellY + 70 - 72.0F,
                          100,
                          0,
                          -40);
                    }
                    g.drawString(
                        new StringBuilder(String.valueOf(cardName)).append(needed).append("\u5f20").toString(),
                        x + cellX - 10.0F,
                        y + cellY + 70 - 3.0F,
                        16);
                    // The owned count turns red when short of the needed cards, and the result
                    // colour is set for the title line.
                    if (owned < needed) {
                      g.setColor(GameItem.COLOR_RED);
                    }
                    g.drawString("\u73b0\u6709" + owned + "\u5f20", x + cellX - 10.0F, y + cellY + 70 + 20.0F, 16);
                    g.setColor(color);
                    g.drawString(
                        "\u5408\u6210" + mercName + GameWorld.loopCount + "\u4e2a",
                        80.0F + (x + cellX),
                        y + cellY + 70 - 128.0F,
                        18,
                        1);
                    break;
                  }
                  g.setColor(color);
                  g.drawString("\u5408\u6210\u5668", 80.0F + (x + cellX), y + cellY + 70 - 128.0F, 18, 1);
                  break;
                }
              default:
                break;
            }
            break;
          }
        case 'S':
          {
            // Two comma frames follow 'S': the base frame and an overlay drawn only while
            // highlighted. The press state is found by label, as in 'I'.
            String[] frames = this.config.substring(1, this.config.length()).split(",");
            int frame = GameWorld.parseInt(frames[0]);
            int secondFrame = GameWorld.parseInt(frames[1]);
            if (unit != null) {
              Timeline timeline = unit.currentPose;
              if (timeline != null && timeline.items != null) {
                Iterator<LayoutCell> iterator = timeline.items.iterator();
                int siblingState;
                while (true) {
                  if (!iterator.hasNext()) {
                    siblingState = -1;
                    break;
                  }
                  LayoutCell cell = iterator.next();
                  if (cell.label.equals(label)) {
                    siblingState = cell.spriteIndex;
                    break;
                  }
                }
                float savedOffsetX = unit.offsetX;
                float savedOffsetY = unit.offsetY;
                if (this.animate && (siblingState == 1 || siblingState == 3)) {
                  unit.offsetX += 6.0F;
                  unit.offsetY += 4.0F;
                }
                float frameX = cellX + width / 2;
                float frameY = cellY + height / 2;
                unit.drawFrame(g, x + frameX, y + frameY, frame, 0);
                if (highlighted) {
                  unit.drawFrame(g, x + frameX, y + frameY, secondFrame, 0);
                }
                unit.offsetX = savedOffsetX;
                unit.offsetY = savedOffsetY;
              }
            }
            break;
          }
        case 'T':
          if (overlay == null) {
            overlay = new ParticleOverlay(x + cellX, y + cellY, width, height);
          }
          if (overlay != null) {
            overlay.draw(g);
          }
          break;
        case 'U':
          // The number after 'U' selects player info. Most cases leave the widget with a labelled
          // break. Cases 5 and 6 use plain breaks and fall through to the rival names below.
          switch (GameWorld.parseInt(this.config.substring(1, this.config.length()))) {
            case 0:
            case 7:
              GameItem.drawItem(g, GameWorld.avatarItem, x + cellX, y + cellY - 1.0F, 100, 0, -13);
              GameItem.drawAvatarFrame(g, x + cellX - 15.0F, y + cellY + 25.0F);
              break widget;
            case 1:
              g.drawString(GameWorld.emptyText2, x + cellX, y + cellY, this.size.height);
              break widget;
            case 2:
              g.drawString("\u7f16\u53f7:" + GameWorld.playerNumber, x + cellX, y + cellY, this.size.height);
              g.drawString(
                  "\u670d\u52a1:" + (GameWorld.serverIndex + 1) + "v" + GameWorld.version,
                  x + cellX,
                  y + cellY - 18.0F,
                  this.size.height);
              if (GameWorld.saveTime != 0) {
                g.drawString(
                    "\u5b58\u6863:" + GameTimer.formatTime(GameTimer.convertTime(GameWorld.saveTime, 's')),
                    x + cellX,
                    y + cellY - 44.0F,
                    this.size.height);
              }
              if (GameWorld.serverTime != 0) {
                g.drawString(
                    "\u65f6\u95f4:" + GameTimer.formatTime(GameTimer.convertTime(GameWorld.serverTime, 's')),
                    x + cellX,
                    y + cellY + 18.0F,
                    this.size.height);
              }
              break widget;
            case 3:
              drawClassIcon(g, x + cellX, y + cellY, GameWorld.playerActor, unit);
              break widget;
            case 4:
              g.drawString("" + (GameWorld.level.get() + 1), x + cellX, y + cellY, this.size.height);
              break widget;
            case 5:
              if (GameWorld.serverIndex != -1) {
                // One fixed serverIndex value draws a fixed message instead of the index.
                if (GameWorld.serverIndex == 989899898) {
                  g.drawString(
                      "\u670d\u52a1\u5668:\u65e0\u6cd5\u8fde\u63a5!", x + cellX, y + cellY, this.size.height);
                  break;
                }
                g.drawString("\u670d\u52a1\u5668: G" + GameWorld.serverIndex, x + cellX, y + cellY, this.size.height);
              }
              break;
            case 6:
              break;
            case 8:
              BitmapFont2.drawText(g, "" + Chapter.totalClearedScore(), x + cellX, y + cellY, 9, 1, 100);
              break widget;
            case 9:
              g.drawString(
                  "\u5269\u4f59\u6b21\u6570\uff1a" + Task.mainPool.get() + "/" + Task.bonusPool.get(),
                  x + cellX,
                  y + cellY - 6.0F,
                  this.size.height);
              break widget;
            case 10:
              {
                Unit player = GameWorld.playerActor;
                if (player != null && player.statusEffects != null) {
                  for (int i = 0; i < player.statusEffects.size(); i++) {
                    Equipment buff = player.statusEffects.get(i);
                    // Buffs stack upward 24 pixels apart. Seconds are remaining / 60 + 1, and kind
                    // 1 buffs are red.
                    int seconds = buff.remaining / 60 + 1;
                    float buffX = x + cellX;
                    float buffY = y + cellY - i * 24;
                    if (buff.kind == 1) {
                      g.setColor(GameItem.COLOR_RED);
                    } else {
                      g.setColor(GameItem.COLOR_GREEN);
                    }
                    GameItem.drawIcon(g, 146, buffX - 10.0F, buffY, 0);
                    g.drawString(
                        new StringBuilder(String.valueOf(buff.element)).append(seconds).append("\u79d2").toString(),
                        buffX,
                        buffY,
                        10);
                  }
                }
                break widget;
              }
            case 11:
              {
                Hero mine = new Hero();
                mine.loadFromPlayer(Chapter.getActive());
                mine.rankIndex = GameSave.rankOf(GameWorld.rankKey) - 1;
                mine.name = GameWorld.emptyText2;
                mine.rsk4Lv = GameWorld.checksum;
                Hero.drawDetailCard(g, mine, x + cellX, y + cellY);
                g.drawString("\u6211", x + cellX + 10.0F, y + cellY + 20.0F, 16);
                break widget;
              }
            case 12:
              {
                Hero mine = new Hero();
                mine.loadFromPlayer(Chapter.getActive());
                mine.rankIndex = GameSave.rankOf(GameWorld.rankKey) - 1;
                mine.name = GameWorld.emptyText2;
                mine.rsk4Lv = GameWorld.checksum;
                mine.phantomLayer = Config.scoreTotal.get();
                mine.onlineTime = GameTimer.getNowUnit('s');
                Hero.drawHeroCard(g, mine, x + cellX, y + cellY);
                g.drawString("\u6211", x + cellX + 3.0F, y + cellY - 3.0F, 16);
                break widget;
              }
            case 13:
              g.drawString(
                  "\u72b6\u6001:" + ConnectionStatus.hostState + ConnectionStatus.hostDetail,
                  3.0F + (x + cellX),
                  y + cellY - 3.0F,
                  this.size.height,
                  1);
              break widget;
            case 14:
              g.drawString(
                  "\u72b6\u6001:" + ConnectionStatus.clientState + ConnectionStatus.clientDetail,
                  3.0F + (x + cellX),
                  y + cellY - 3.0F,
                  this.size.height,
                  1);
              break widget;
            case 15:
              // pick another tip every 300 ticks
              if (GameWorld.tick % 300 == 0) {
                MessageLog.index = GameWorld.randomRangeInt(0, MessageLog.pending.size());
              }
              g.drawString(
                  "\u53cb\u597d\u63d0\u793a: " + MessageLog.getPending(MessageLog.index), x + cellX, y + cellY, this.size.height, 1);
              break widget;
            case 16:
              // The guide marker appears only while the guide step equals its target.
              if (unit != null && GameWorld.guideStep == GameWorld.guideTarget) {
                unit.drawFrameShifted(g, x + cellX + 10.0F, y + cellY + 10.0F, 693, -10.0F, -10.0F);
              }
              break widget;
            case 17:
              if (unit != null) {
                unit.drawFrameShifted(g, x + cellX, y + cellY, 17, 0.0F, 0.0F);
                g.drawString("\u590d\u6d3b", x + cellX + 10.0F, y + cellY + 3.0F, 14);
                String cost = new StringBuilder().append(10).toString();
                int costWidth = cost.length() * BitmapFont2.glyphWidth(0);
                BitmapFont2.drawText(g, cost, 45.0F + (x + cellX + 40.0F), 10.0F + (y + cellY), 0, 2, 100);
                GameItem.drawCoin(g, x + cellX + 40.0F, y + cellY + 3.0F, -35, 1);
              }
              break widget;
            default:
              break widget;
          }
          // Reached only from cases 5 and 6. While a rival exists, it draws both names and class
          // icons spread across the screen.
          if (GameWorld.rival != null) {
            g.drawString(GameWorld.emptyText2, x + cellX - 360.0F, y + cellY, this.size.height, 1);
            g.drawString(GameWorld.rivalName, x + cellX - 160.0F, y + cellY, this.size.height, 1);
            drawClassIcon(g, x + cellX - 560.0F, y + cellY + 40.0F, GameWorld.playerActor, unit);
            drawClassIcon(g, x + cellX + 85.0F, y + cellY + 40.0F, GameWorld.rival, unit);
          }
          break;
        case 'V':
          {
            // '0' shows badge count 15 and '2' shows count 18. Any other character draws a badge
            // with 0.
            char variant = this.config.charAt(1);
            int count = 0;
            switch (variant) {
              case '0':
                count = Badge.count(15);
                break;
              case '2':
                count = Badge.count(18);
                break;
              default:
                break;
            }
            Badge.draw(g, x + cellX, y + cellY, count);
            break;
          }
        case 'W':
          switch (this.config.charAt(1)) {
            // '1' draws one life icon every 50 pixels. '2' draws the stage bonus reward, wrapped
            // to a width read from the fourth character on, so "W2,120" gives 120 and a shorter
            // config keeps 80. '3' draws the stage hint.
            case '1':
              {
                int lives = Stage.lives;
                for (int i = 0; i < lives; i++) {
                  GameItem.drawIcon(g, 117, x + cellX + i * 50, y + cellY, -10);
                }
                break;
              }
            case '2':
              {
                int maxWidth = 80;
                if (this.config.length() > 3) {
                  maxWidth = GameWorld.parseInt(this.config.substring(3, this.config.length()));
                }
                if (Config.current != null) {
                  Config current = Config.current;
                  String rewardName = Config.getLabelText();
                  int amount = Config.current.getBonus();
                  if (rewardName != null && amount > 0) {
                    new RewardBundle(rewardName, amount).drawSpaced(g, x + cellX, y + cellY, maxWidth);
                  }
                }
                break;
              }
            case '3':
              {
                String tip = Config.getHintText();
                if (tip != null) {
                  g.drawString(tip, x + cellX, y + cellY, this.size.height);
                }
                break;
              }
            default:
              break;
          }
          break;
        case 'Z':
          // The second character picks a counter to print: experience, the M, R, S and Z
          // resources, or stamina.
          switch (this.config.charAt(1)) {
            case 'E':
              g.drawString(
                  new StringBuilder(String.valueOf(GameWorld.experience.get()))
                      .append("/")
                      .append(GameWorld.totalExp.get())
                      .toString(),
                  x + cellX,
                  y + cellY,
                  this.size.height);
              break;
            case 'M':
              g.drawString("" + GameWorld.resourceM.get(), x + cellX, y + cellY, this.size.height);
              break;
            case 'R':
              g.drawString("" + GameWorld.resourceR.get(), x + cellX, y + cellY, this.size.height);
              break;
            case 'S':
              g.drawString("" + GameWorld.resourceS.get(), x + cellX, y + cellY, this.size.height);
              break;
            case 'T':
              g.drawString("" + GameWorld.stamina.get(), x + cellX, y + cellY, this.size.height);
              break;
            case 'Z':
              g.drawString("" + GameWorld.resourceZ.get(), x + cellX, y + cellY, this.size.height);
              break;
            default:
              break;
          }
          break;
        default:
          break;
      }
    }
  }

  public final void draw(Canvas2 g, float x, float y, Unit unit, int group, Rect clip, int index) {
    // Cells of other groups are skipped entirely, including the canvas restore at the end.
    if (groupId == group) {
      boolean show = visible;
      // a label holding a condition hides the cell while the condition holds
      if (GameWorld.conditionIndex(label) != -1 && GameWorld.evalCondition(new String[] {"000", label}, unit)
          ? false
          : show) {
        float cellX = size.x;
        float cellY = size.y;
        int width = size.width;
        int height = size.height;
        float absX = x + cellX;
        float absY = y + cellY;
        // Every cell starts in white and clipped to the optional clip rectangle. g.restore runs
        // after drawing, even when the cell was hidden.
        g.setColor(16777215);
        if (clip != null) {
          g.setClip(clip.x, clip.y, clip.width, clip.height);
        }
        // Kinds 7, 10 and values above 15 fall to the default, so such cells set colour and clip
        // but draw nothing.
        switch (this.kind) {
          case 0:
            drawWidget(g, unit, x, y, cellX, cellY, width, height, index);
            break;
          case 1:
            applyColor(g);
            g.fillRect(x + cellX, y + cellY, width, height);
            break;
          case 2:
            drawCount(g, unit, x, y, absX, absY);
            break;
          case 3:
            drawLabel(g, unit, x, y, absX, absY);
            break;
          case 4:
            drawAnimFrame(g, unit, x, y, absX, absY, cellX, cellY);
            break;
          case 5:
            drawSprite(g, unit, x, y, absX, absY, cellX, cellY, clip);
            break;
          case 6:
            drawRoleList(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 8:
            drawSlot(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 9:
            drawEmpty(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 11:
            drawScrollingText(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 12:
            drawCenteredLabel(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 13:
            drawStatus(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 14:
            drawFrame(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          case 15:
            drawPlaceholder(g, unit, x, y, absX, absY, cellX, cellY, width, height);
            break;
          default:
            break;
        }
      }
      g.restore();
    }
  }

  /** Returns the list, list type and item count shown by a list cell of the given name. */
  public static ListSource resolveList(String name) {
    // Maps a list name to its backing list, a panel list type and an item count. A count of 0
    // means the panel keeps the grid from its config.
    int count = 0;
    ArrayList list = new ArrayList<>();
    int type;
    switch (name) {
      case "rolebb":
        type = 5;
        // Role bag items are filtered by the panel's card kind from the player's equipment.
        list = GameItem.filterItems(Panel.cardKind, GameWorld.playerActor.equipment, 1);
        break;
      case "rolesk":
        list = GameWorld.playerActor.skills;
        type = 3;
        break;
      case "uicon2":
        list = Tips.iconList;
        type = 34;
        count = Tips.iconList.size();
        break;
      case "wifipk":
        list = WifiPk.entries;
        type = 12;
        break;
      case "rolebbsk":
        list = GameItem.filterItems(-1, GameWorld.playerActor.activeEquipment, 1);
        type = 20;
        break;
      case "rolelist":
        list = Chapter.chapters;
        type = 9;
        break;
      case "missionday":
        list = Task.tasks;
        type = 10;
        count = Task.tasks.size();
        break;
      case "ach":
        list = Achievement.records;
        count = list.size();
        type = 1;
        break;
      case "arm":
        list = GameItem.filterItems(Panel.itemFilter, GameWorld.actorGroups);
        type = 0;
        break;
      case "buy":
        list = GameWorld.messageList;
        type = 6;
        break;
      case "god":
        list = GameWorld.playerActor.accessories;
        count = list.size();
        type = 8;
        break;
      case "map":
        type = 27;
        break;
      case "ser":
        list = Mission.mapTasks;
        // An empty server-event list still reports 3 entries, so the panel keeps three rows.
        if (list.size() <= 0) {
          count = 3;
          type = 35;
          break;
        }
        count = list.size();
        type = 35;
        break;
      case "w7d":
        list = Mission.dailyTasks;
        type = 21;
        count = list.size();
        break;
      case "wlv":
        list = Mission.levelTasks;
        type = 23;
        count = list.size();
        break;
      case "wol":
        list = Mission.battleTasks;
        type = 24;
        count = Mission.battleTasks.size();
        break;
      case "wxd":
        list = Mission.growthTasks;
        type = 22;
        break;
      case "mapw":
        type = 28;
        break;
      case "wact":
        list = Mission.stageTasks;
        type = 25;
        count = Mission.stageTasks.size();
        break;
      case "ybsk":
        {
          Unit player = GameWorld.playerActor;
          // Besides returning the ready items, this replaces the player's active equipment with
          // them.
          list = GameWorld.playerActor.collectReadyItems();
          player.activeEquipment = list;
          type = 20;
          break;
        }
      case "arena":
        list = ChallengeManager.challenges;
        type = 14;
        break;
      case "boss1":
        list = Config.typeTenList;
        type = 29;
        count = list.size();
        break;
      case "boss2":
        list = Config.typeElevenList;
        type = 30;
        count = list.size();
        break;
      case "boss3":
        list = Config.typeTwelveList;
        type = 31;
        count = list.size();
        break;
      case "mgame":
        list = Config.typeTwoList;
        type = 11;
        break;
      case "uicon":
        list = Config.typeTwelveList;
        type = 32;
        break;
      case "wacts":
        list = Mission.upgradeTasks;
        type = 33;
        count = Mission.upgradeTasks.size();
        break;
      case "rolelist2":
        list = Chapter.chapters;
        type = 26;
        break;
      case "ranking":
        list = GameSave.primarySlots;
        type = 15;
        // Rankings report a count only above 8 entries. Shorter lists keep the configured grid.
        if (list.size() > 8) {
          count = list.size();
        }
        break;
      case "wifipk2":
        list = WifiPk2.entries;
        type = 13;
        break;
      case "rolearm":
        list = GameWorld.playerActor.equippedItems;
        type = 7;
        break;
      default:
        // Unknown names give an empty list and type 0.
        type = 0;
        break;
    }
    return new ListSource(list, type, count);
  }

  public static void drawBar(
      Canvas2 g,
      float x,
      float y,
      int value,
      int max,
      AnimatedSprite sheet,
      int frame,
      int direction,
      Rect bounds,
      int effect) {
    // Non-growing form of drawProgressBar.
    drawProgressBar(g, x, y, value, max, sheet, frame, direction, bounds, effect, 0);
  }

  /**
   * Draws a bar filled to value/max. Direction 0 and 1 fill horizontally, 2 vertically; effect -2
   * lets the lost part shrink away, -4 prints the numbers, a positive effect is an animation drawn
   * at the end of the bar. Grow mode 1 fills the bar gradually.
   */
  public static void drawProgressBar(
      Canvas2 g,
      float x,
      float y,
      long value,
      long max,
      AnimatedSprite sheet,
      int frame,
      int direction,
      Rect bounds,
      int effect,
      int growMode) {
    // Without bounds, a fresh copy of the frame's box is used. Its shrink and fill state is lost
    // after the call, so such bars do not animate the lost part across frames.
    if (bounds == null) {
      bounds = sheet.boxes[frame].copy();
    }
    // A zero maximum draws nothing, which also prevents the division below.
    if (sheet != null && sheet.frames2 != null && max != 0L) {
      new Rect();
      Rect filled;
      if (direction <= 1) {
        // Fill length scales the bar size by value/max in long arithmetic and is capped at the
        // full size. For example, width 200, value 75 and max 300 give 50. A value above max stays
        // at 200.
        long length = bounds.width * value / max;
        long clamped = length > bounds.width ? bounds.width : length;
        filled = new Rect(x, y, clamped, bounds.height);
      } else {
        long length = bounds.height * value / max;
        long clamped = length > bounds.height ? bounds.height : length;
        filled = new Rect(x, y, bounds.width, clamped);
      }
      Rect part = filled.copy();
      switch (effect) {
        case -2:
          {
            // The lost part trails behind: shrink grows by shrinkSpeed each call, the speed rises
            // by one after every fifth call, and shrink is capped at the unfilled width. At the
            // cap the speed and counter reset, so it holds there until the value changes.
            int limit = bounds.width - part.width;
            bounds.shrink += bounds.shrinkSpeed;
            if (bounds.shrinkTicks > 0 && bounds.shrinkTicks % 5 == 0) {
              bounds.shrinkSpeed++;
            }
            bounds.shrinkTicks++;
            if (bounds.shrink > limit) {
              bounds.shrink = limit;
              bounds.shrinkSpeed = 0;
              bounds.shrinkTicks = 0;
            }
            // The backing frame is drawn at full width minus shrink, so it shrinks from the full
            // bar toward the current fill.
            sheet.drawFrameEx(
                g, x, y, frame, 0, new Rect(x, y, bounds.width - bounds.shrink, bounds.height), direction, 0.0F, 30, 0);
            break;
          }
        default:
          break;
      }
      if (growMode == 1) {
        // Grow mode moves fill a third of the way to the target each call, but at least a
        // twentieth of the target. For a target of 120 it goes 0, 40, 66, 84, 96, 104, 110, 116,
        // 122, and the last step passes the target.
        if (bounds.fill < filled.width) {
          int minStep = filled.width / 20;
          int step = (filled.width - bounds.fill) / 3;
          bounds.fill = (short) ((step >= minStep ? step : minStep) + bounds.fill);
        }
        part.width = bounds.fill;
      }
      // The filled part is drawn with the shared drawMode.
      sheet.drawPart(g, x, y, frame, drawMode, part, direction);
      float markerY;
      float markerX;
      // The effect marker goes at the fill's leading edge for direction 0, at the origin for
      // direction 1, and at the top of the fill for direction 2.
      switch (direction) {
        case 0:
          markerX = x + part.width;
          markerY = y + bounds.height / 2;
          break;
        case 1:
          markerY = y;
          markerX = x;
          break;
        case 2:
          markerX = x + bounds.width / 2;
          markerY = bounds.height + y - part.height;
          break;
        default:
          markerY = y;
          markerX = x;
          break;
      }
      // full is set once the value is at max and the growing fill has passed the target. Nothing
      // in this method clears it.
      if (value >= max && bounds.fill > filled.width) {
        bounds.full = 1;
      }
      // A positive effect frame animates while the value is strictly between 0 and max, or while a
      // growing bar has not yet been marked full.
      if ((value != max && value != 0L && value < max || growMode == 1 && bounds.full == 0) && effect > 0) {
        sheet.drawFrame(g, markerX, markerY, effect, 0, GameWorld.tick);
      }
      switch (effect) {
        case -4:
          {
            // The numbers use three quarters of the bar height, so a 20-pixel bar gets size 15.
            int textSize = bounds.height - bounds.height / 4;
            g.drawString(
                new StringBuilder(String.valueOf(value)).append("/").append(max).toString(),
                bounds.width / 20 + x,
                y - textSize / 2,
                textSize);
            break;
          }
        default:
          break;
      }
    }
  }

  /** Sets the color given as hex text in the config, white otherwise. */
  public final void applyColor(Canvas2 g) {
    // "FF0000" gives red. A value too large for an int, such as eight hex digits above 7FFFFFFF,
    // or any non-hex text, fails to parse and leaves -1, which gives white. So does the text "-1".
    if (this.config.length() > 0) {
      int color = -1;
      try {
        color = Integer.parseInt(this.config, 16);
      } catch (RuntimeException e) {
        // not a hex color
      }
      if (color != -1) {
        g.setColor(color);
      } else {
        g.setColor(16777215);
      }
    } else {
      g.setColor(16777215);
    }
  }

  public final boolean isNotFrame() {
    // True for every kind except 14, the frame cell drawn by drawFrame.
    return kind != 14;
  }

  /** Returns true on the first call only. */
  public final boolean consumeFirstCall() {
    // Returns true on the first call only, for whichever method calls it first. drawStatus and
    // drawCount both use it.
    boolean first = true;
    if (!initialized) {
      initialized = true;
    } else {
      first = false;
    }
    return first;
  }

  public final boolean isHiddenLabel() {
    // Labels "-1" and "x" count as hidden. A null label does not.
    return label != null && (label.equals("-1") || label.equals("x"));
  }

  public final void loadSprite(String name, int mode) {
    // Loads at most once per cell. Flip mode 2 passes the name and mode straight to loadAction.
    // Other modes load "/name.act" with argument 1.
    if (sprite == null) {
      String actPath = "/" + name + ".act";
      String imagePath = "/" + name + ".png";
      sprite = new Unit();
      if (flipMode == 2) {
        sprite.loadAction(name, mode);
      } else {
        sprite.loadAction(actPath, 1);
      }
    }
  }

  public final void drawClassIcon(Canvas2 g, float x, float y, Unit target, Unit sheet) {
    // Picks the frame for the target's unitId and places the frame's box so that its bottom-right
    // corner is at the given point, using the second unit as the sprite sheet.
    if (target != null && target.unitId < classIconFrames.length) {
      int frame = classIconFrames[target.unitId];
      sheet.drawSimple(g, x - sheet.boxes[frame].width, y - sheet.boxes[frame].height, frame, 0);
    }
  }
}
