/*
 * Keeps the map's rectangular trigger zones in a static list and gives each type its behaviour.
 * register shows a door marker for types 0 and 1 and then lists the zone. processTypes tests the
 * player against zones of the chosen types and either loads scripts or toggles a marker unit.
 * isFree checks points against blocking zones, and drawAll and findNearest read the same list.
 * Zone coordinates are map-space, so each test against screen positions adds the camera offset.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class Hotspot
{
  public static ArrayList<Hotspot> hotspots = new ArrayList<>();
  public static String plus = "+";
  public int type;
  public int x;
  public int y;
  public int width;
  public int height;
  public String name;
  public boolean blocking;
  public Rect bounds;
  public Unit bodySprite;
  public boolean hovered;
  public int cooldown;
  public int frames = 20;

  public Hotspot()
  {
  }

  /**
   * A type 5 zone gets a Unit at its centre with hp max 0, which processTypes raises on contact. A
   * zone named coll counts as blocking in isFree.
   */
  public Hotspot(int i, int x, int y, int width, int height, String s)
  {
    this.type = i;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.name = s;
    this.bounds = new Rect(x, y, width, height);
    switch (type)
    {
      case 5:
        this.bodySprite = new Unit(null, name);
        this.bodySprite.unitId = 9995;
        this.bodySprite.unitType = 2;
        this.bodySprite.anchorX = (this.bodySprite.drawX = x + width / 2);
        this.bodySprite.anchorY = (this.bodySprite.drawY = y + height / 2);
        this.bodySprite.setHpMax(0);
        break;
    }
    if ("coll".equals(this.name))
    {
      blocking = true;
    }
  }

  public static void register(Hotspot spot)
  {
    switch (spot.type)
    {
      case 0:
        GameWorld.showDoor(spot.x + spot.width / 2, spot.y + spot.height / 2, spot.type);
        break;
      case 1:
        GameWorld.showDoor(spot.x + spot.width / 2, spot.y + spot.height / 2, spot.type);
    }

    hotspots.add(spot);
  }

  public static void clearAll()
  {
    hotspots.clear();
  }

  public static int count(int targetType)
  {
    int c = 0;
    for (int i = 0; i < Hotspot.hotspots.size(); i++)
    {
      if ((Hotspot.hotspots.get(i)).type == targetType)
        c++;
    }
    return c;
  }

  /**
   * Passing the same type in every slot makes processTypes match that type only.
   */
  public static void processTypeGroup(int targetType)
  {
    processTypePair(targetType, targetType);
  }

  public static void processTypePair(int targetType, int targetType2)
  {
    processTypes(targetType, targetType2, targetType);
  }

  public static void processTypes(int targetType, int targetType2, int targetType3)
  {
    for (int i = 0; i < Hotspot.hotspots.size(); i++)
    {
      Hotspot spot = Hotspot.hotspots.get(i);
      if ((spot.type != targetType) && (spot.type != targetType2) && (spot.type != targetType3)) continue;
      float playerX = GameWorld.playerActor.screenX();
      float playerY = GameWorld.playerActor.screenY();
      // The zone is widened by 10 on each side and moved to screen space: x 50, width 30 and camX
      // -20 give a box from 20 to 70. The player probe is a 20 by 20 box centred on its screen x
      // and starting at its y.
      float spotLeft = GameWorld.camera.camX + spot.x - 10;
      float spotTop = GameWorld.camera.camY + spot.y - 10;
      int spotW = spot.width + 20;
      int spotH = spot.height + 20;

      switch (spot.type)
      {
        case 1:
          // Types 0 and 1 load the zone's script only on contact, and only while the current
          // script is ready, gameState is 2 and the player's controls are unlocked.
          if ((GameWorld.rectsOverlap(spotLeft, spotTop, spotW, spotH, playerX - 10.0F, playerY, 20.0F, 20.0F)) && (GameWorld.currentScript != null) && (GameWorld.currentScript.isReady()) && (GameWorld.gameState == 2) && (GameWorld.playerActor.controlLock == 0))
          {
            GameWorld.loadScript("/" + spot.name + ".ms");
          }
          break;
        case 0:
          if ((GameWorld.rectsOverlap(spotLeft, spotTop, spotW, spotH, playerX - 10.0F, playerY, 20.0F, 20.0F)) && (GameWorld.currentScript != null) && (GameWorld.currentScript.isReady()) && (GameWorld.gameState == 2) && (GameWorld.playerActor.controlLock == 0))
          {
            GameWorld.loadScript("/" + spot.name + ".ms");
          }
          break;
        case 3:
          // Types 2 and 3 load their script file on every call, with no contact test.
          GameWorld.loadScriptFile(GameWorld.scriptPath + "/" + spot.name + ".ms");
          break;
        case 2:
          GameWorld.loadScriptFile(GameWorld.scriptPath + "/" + spot.name + ".ms");
          break;
        case 5:
          // hovered limits the hp raise to once per entry. Leaving clears hovered but keeps hp max
          // at 100, and the unit goes to the archive on every call.
          if (!spot.hovered)
          {
            if ((GameWorld.rectsOverlap(spotLeft, spotTop, spotW, spotH, playerX - 10.0F, playerY, 20.0F, 20.0F)))
            {
              spot.hovered = true;
              spot.bodySprite.setHpMax(100);
            }
          }
          else if (!(GameWorld.rectsOverlap(spotLeft, spotTop, spotW, spotH, playerX - 10.0F, playerY, 20.0F, 20.0F)))
          {
            spot.hovered = false;
          }
          GameWorld.archive.addSprite(spot.bodySprite);
      }

    }
  }

  public static boolean isFree(float x, float y)
  {
    // The point is tested as a 1 by 1 box. An empty list, or no blocking zone at that point, means
    // free.
    for (Hotspot hs : hotspots)
    {
      if ((hs.blocking))
      {
        if ((GameWorld.rectsOverlap(GameWorld.camera.camX + hs.x, GameWorld.camera.camY + hs.y, hs.width, hs.height, x, y, 1.0F, 1.0F)))
          return false;
      }
    }
    return true;
  }

  public static void drawAll(Canvas2 g, float offsetX, float offsetY)
  {
    for (int i = 0; i < Hotspot.hotspots.size(); i++)
    {
      Hotspot spot = (Hotspot)Hotspot.hotspots.get(i);
      // Types 0 and 1 draw an icon 180 above the zone centre only while cooldown is positive. Type
      // 0 is also hidden when cameraMode is above 0.
      switch (spot.type)
      {
        case 1:
          if (spot.cooldown <= 0)
            continue;
          spot.drawSprite(g, spot.width / 2 + (offsetX + spot.x), spot.y + offsetY + spot.height / 2 - 180.0F, 11, spot.cooldown, spot.frames - 1, -1, null);
          break;
        case 0:
          if ((GameWorld.cameraMode > 0) || (spot.cooldown <= 0))
            continue;
          spot.drawSprite(g, spot.width / 2 + (offsetX + spot.x), spot.y + offsetY + spot.height / 2 - 180.0F, 11, spot.cooldown, spot.frames - 1, -1, null);
      }

    }
  }

  public final void drawSprite(Canvas2 g, float x, float y, int spriteType, int index, int frame, int transform, Rect bounds)
  {
    if (GameWorld.iconSheet == null)
      return;

    GameWorld.iconSheet.drawFrame(g, x, y, 1, 0);

    // Default bounds use the same -38, -9 offset as the bar below and take their size from the
    // sheet's box for spriteType.
    if (bounds == null)
      bounds = new Rect(-38, -9, GameWorld.iconSheet.boxes[spriteType].width, GameWorld.iconSheet.boxes[spriteType].height);

    LayoutCell.drawBar(g, x + -38, y + -9, index, frame, GameWorld.iconSheet, spriteType, 0, bounds, transform);
  }

  public static Point2F findNearest(int targetType)
  {
    float nearestX = 0.0F;
    float nearestY = 0.0F;
    int bestDistance = 99999;

    for (int i = 0; i < hotspots.size(); ++i) {
      Hotspot spot = (Hotspot)hotspots.get(i);
      // Only horizontal distance from the zone's left edge to the player's drawX counts, and ties
      // keep the earlier zone. 99999 also marks "nothing found", which gives null.
      int distance = (int)GameWorld.absFloat((float)(spot.x - GameWorld.playerActor.drawX));
      if (distance < bestDistance && targetType == spot.type) {
        bestDistance = distance;
        nearestX = (float)(spot.x + spot.width / 2) + GameWorld.camera.camX;
        nearestY = (float)(spot.y + spot.height / 2) + GameWorld.camera.camY;
      }
    }

    return bestDistance == 99999?null:new Point2F(nearestX, nearestY);
  }
}
