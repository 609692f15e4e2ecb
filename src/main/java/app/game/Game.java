package app.game;
import com.jalnetor.game.JalneTorGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import lx.game.input.TouchTracker;
import lx.game.core.Logger;
import lx.game.core.SaveStorage;

public class Game extends Layout
  {
  public int[] frameColors;
  public int currentSlot;
  public int saveFormat = 2;
  public static ArrayList actionQueue;
  public static int mapCount;
  public static int gold;
  public static Unit playerActor;
  public static Unit lastSpawnedActor;
  public static boolean autoSaveEnabled;
  public static Game loadingWorld;
  public static int extraCount;
  public static int bonusCount;
  public static int gameState;
  public static ResourceIndex loadingTipImage;
  public static int defaultState;
  public static int lastTouchY;
  public static int fadeStep;
  public static int cursorPower;
  public static int cursorPowerMax;
  public static int cursorChargeTicks;
  public static int actionTimer;
  public static String dataName;
  public static Unit previousUnit;
  public static String defaultSetKey;
  public static ConfigTable currentScript;
  public static int lastKeyCode;
  public static Vector<Unit> actorList;
  public static int cameraShift;
  public static HashMap<String,RewardEntry> cacheMap;
  public static ArrayList<GameItem> actorGroups;
  public static int dialogOpenCount;
  public static boolean touchConsumed;
  public static int baseSpeed;
  public static int touchStartX;
  public static int touchStartY;
  public static int touchDeltaX;
  public static int touchDeltaY;
  public static String footerText;
  public static int slotCount;
  public static int viewOffsetX;
  public static int viewOffsetY;
  public static int touchViewX;
  public static int touchViewY;
  public static ValueHistory scoreCounter;
  public static ValueHistory goldCounter;
  public static ValueHistory gemCounter;
  public static ValueHistory comboCounter;
  public static ValueHistory ammoCounter;
  public static ValueHistory shieldCounter;
  public static ValueHistory spawnTimer;
  public static ValueHistory bgmList;
  public static ValueHistory keyCounter;
  public static ValueHistory hitCounter;
  public static ValueHistory flagCounterA;
  public static ValueHistory cooldownTimer;
  public static ValueHistory flagCounterC;
  public static ValueHistory flagCounterD;
  public static ValueHistory flagCounterE;
  public static ValueHistory flagCounterF;
  public static ValueHistory keyCache;
  public static ValueHistory delayTimer;
  public static ValueHistory timeCounter;
  public static ValueHistory pathCache;
  public static ValueHistory modeCounter;
  public static ValueHistory phaseCounter;
  public static ValueHistory bonusTally;
  public static ValueHistory spawnTally;
  public static ValueHistory dropTally;
  public static ValueHistory bossTally;
  public static ValueHistory competeSkillCounter;
  public static ValueHistory delayTally;
  public static ValueHistory aimTally;
  public static ValueHistory buyCompeteCounter;
  public static ValueHistory buyTaskCounter;
  public static ValueHistory buyIllusionCounter;
  public static ValueHistory rewardTally;
  public static ValueHistory goldSummonTokenCounter;
  public static int attackFactor;
  public static int defaultScale;
  public static GameController touchUi;
  public static Level camera;
  public static String defaultMidiPath;
  public static String defaultScriptPath;
  public static Rect boundsA;
  public static Rect boundsB;
  public static String currentMapPath;
  public static int lastTouchX;
  public static int hideFlag;
  public static int checksum;
  public static byte[] slotBytes;
  public static byte[] dataBytes;
  public static boolean mapDirty;
  public static int currentTurn;
  public static long elapsedMillis;
  public static boolean dataError;
  public static int dataRevision;
  public static boolean introShown;
  public static boolean debugEnabled;
  public static int pendingActions;
  public static int[] buyCounts;
  public static boolean[] flagSet;
  public static int[] flagTurns;
  public static int[] flagUnits;
  public static int[] flagCounters;
  public static long[] flagTimes;
  public static String deviceId;
  public static String emptyText2;
  public static int lastSlot;
  public static int scoreA;
  public static int scoreB;
  public static int maxX;
  public static int maxY;
  public static int maxZ;
  public static String expectedDevice;
  
  @Override
  public void onTouchDown(int x,int y,int pointer,int count)
    {
    GameWorld.touchViewX = x - GameWorld.viewOffsetX;
    GameWorld.touchViewY = y - GameWorld.viewOffsetY;
    GameWorld.lastTouchX = x;
    GameWorld.lastTouchY = y;
    GameWorld.fadeStep = 0;
    TouchTracker.touchDown(x, y, pointer, count);
    GameWorld.touchDeltaX = x - GameWorld.touchStartX;
    GameWorld.touchDeltaY = y - GameWorld.touchStartY;
    if(Panel2.handleClick(x,y) && Panel2.isPointOverPanel(x, y))
      {
      if(GameWorld.debugEnabled) {}
      // The cursor charge refills only when no dialog is open and canOpenMenu allows it, and it is
      // capped at 300 regardless of cursorPowerMax.
      if(GameWorld.dialogOpenCount < 1 && this.canOpenMenu())
        {
        GameWorld.cursorPower = GameWorld.cursorPowerMax;
        GameWorld.cursorChargeTicks = 0;
        if(GameWorld.cursorPower > 300)
          {
          GameWorld.cursorPower = 300;
          }
        }
      if(Panel.panels.size() > 0)
        {
        Panel.dispatchTouch(x, y, 2);
        }
      else
        {
        SpriteManager.handleTouch(x, y, 2);
        this.handleNpcTap(x, y, 2, count);
        GameWorld.touchUi.onTouchAt((short)x, (short)y, (byte)pointer, (byte)count);
        }
      GameWorld.touchConsumed = false;
      }
    }
  
  public final boolean canOpenMenu()
    {
    return GameWorld.actionQueue.isEmpty() && GameWorld.gameState == 2 && Panel.panels.isEmpty() && GameWorld.pendingActions == 0;
    }
  
  public final void handleNpcTap(int x,int y,int pointer,int count)
    {
    // NPC taps are accepted only when nothing else owns input: count 0, no queued actions, a ready
    // script, idle and empty panels, game state 2, and a touch not already consumed.
    if(this.isInputBlocked() || count > 0 || !GameWorld.actionQueue.isEmpty() || !GameWorld.currentScript.isReady() || !Panel2.isIdle() || GameWorld.gameState != 2 || !Panel.panels.isEmpty() || GameWorld.touchConsumed)
      {
      return;
      }
    Iterator iterator = GameWorld.actorList.iterator();
    while(iterator.hasNext())
      {
      AnimatedSprite sprite = (AnimatedSprite)iterator.next();
      if(sprite.startFrame == 0)
        {
        Unit unit = (Unit)sprite;
        // Only team-2 units whose actionStyle is not 1 respond to taps.
        if(unit.team != 2 || unit.actionStyle == 1)
          {
          continue;
          }
        Rect hitBox = unit.getCurrentHitBoxes();
        if(hitBox == null)
          {
          continue;
          }
        // The touch is tested as a 20x20 box centred on the touch point, against the hit box moved
        // into screen space by the unit's position, its vertical offset and the camera.
        if(!rectsOverlap(unit.posX2 + hitBox.x + GameWorld.camera.camX, unit.posY2 + hitBox.y + unit.verticalOffset + GameWorld.camera.camY, hitBox.width, hitBox.height, x - 10, y - 10, 20, 20))
          {
          continue;
          }
        Logger.log("npc:" + unit.unitScript);
        switch(pointer)
          {
          case 1:
            unit.requestAction(98, true);
            unit.mirrorX = 10;
            continue;
          case 2:
            unit.requestAction(100, true);
            Sound.play("按钮");
            Panel2.closeTagged(unit.unitScript);
            continue;
          default:
            continue;
          }
        }
      }
    }
  
  public static void initTouchUi()
    {
    GameWorld.touchUi = new GameController("touchui", GameWorld.lastSpawnedActor);
    GameWorld.camera.startShake(GameWorld.lastSpawnedActor, 50);
    GameWorld.touchUi.active = false;
    UiMessages.messageMode = 1;
    GameWorld.touchUi.steering.clear();
    }
  
  /**
   * Toggles player control between the units found with tags 0 and 2. The current stateMode
   * decides which one receives control. The swap only happens when both exist and both are on team
   * 0. The unit taking over gets controlMode 1, the other gets 5, and touchUi is rebuilt around
   * the new unit.
   */
  public static void swapActiveUnit()
    {
    if(GameController.unlockedLevel1 != GameController.unlockLevel)
      {
      if(GameWorld.playerActor.stateMode == 2)
        {
        GameWorld.actionTimer = 0;
        }
      else
        {
        GameWorld.actionTimer = 1;
        }
      if(GameWorld.actionTimer == 0)
        {
        Unit nextUnit = GameWorld.findEntityByTag(0);
        Unit otherUnit = GameWorld.findEntityByTag(2);
        if(nextUnit != null && otherUnit != null && otherUnit.team == 0 && nextUnit.team == 0)
          {
          GameWorld.previousUnit = otherUnit;
          GameWorld.touchUi.cancelTouch();
          GameWorld.touchUi = new GameController("touchui", nextUnit);
          nextUnit.clearWaypoints();
          nextUnit.controlMode = 1;
          otherUnit.controlMode = 5;
          GameWorld.camera.startShake(nextUnit, 50);
          GameWorld.playerActor = nextUnit;
          // actionTimer is flipped after a successful swap so it records which tag now has
          // control.
          GameWorld.actionTimer = 1;
          }
        }
      else if(GameWorld.actionTimer == 1)
        {
        Unit nextUnit = GameWorld.findEntityByTag(2);
        Unit otherUnit = GameWorld.findEntityByTag(0);
        if(nextUnit != null && otherUnit != null && otherUnit.team == 0 && nextUnit.team == 0)
          {
          GameWorld.previousUnit = otherUnit;
          GameWorld.touchUi.cancelTouch();
          GameWorld.touchUi = new GameController("touchui", nextUnit);
          nextUnit.clearWaypoints();
          otherUnit.controlMode = 5;
          nextUnit.controlMode = 1;
          GameWorld.camera.startShake(nextUnit, 50);
          GameWorld.playerActor = nextUnit;
          GameWorld.actionTimer = 0;
          }
        }
      }
    }
  
  public static int[] splitToInts(String text,char delimiter)
    {
    String[] parts = splitByChar(text, delimiter);
    int[] values = new int[parts.length];
    for(int i = 0; i < parts.length; ++i)
      {
      values[i] = parseIntOrDefault(parts[i]);
      }
    return values;
    }
  
  /**
   * Start, current and previous positions are set to the same point, so the new unit shows no
   * movement between frames on its first update. Type 1 additionally moves the unit to team 3 and
   * reloads its data.
   */
  public static void spawnUnit(int tag,float x,float y,Unit owner,int type,int speed,int flag)
    {
    Unit unit = new Unit(tag);
    if(type == 1)
      {
      unit.team = 3;
      unit.initFromData(unit.unitId);
      }
    unit.attackSkillId = type;
    unit.startX = x;
    unit.posX2 = x;
    unit.prevPosX = x;

    unit.startY = y;
    unit.posY2 = y;
    unit.prevPosY = y;

    unit.fadeStep = speed;
    unit.extraValue = flag;
    if(flag != 0)
      {
      unit.applyEffect(flag);
      }
    GameWorld.addActor(unit);
    }
  
  /**
   * Key 45 swaps units even before the key-33 early return and the blocking checks run.
   */
  public final void onKeyPressed(int key)
    {
    if(key == 45)
      {
      GameWorld.swapActiveUnit();
      }
    if(key == 33)
      {
      return;
      }
    if(!GameWorld.isKeyBlocked())
      {
      if(GameWorld.cameraShift > 0)
        {
        return;
        }
      else if(DialogBox.messages.size() > 0 || GameWorld.actionQueue.size() > 0)
        {
        if(DialogBox.messages.size() > 0)
          {
          DialogBox dialog = (DialogBox)DialogBox.messages.get(0);
          // The first press while a dialog is still advancing jumps it to its last step. The
          // dialog is dismissed only on a later press.
          if(dialog.step < dialog.targetStep)
            {
            dialog.step = dialog.targetStep - 1;
            return;
            }
          dialog.dismiss();
          return;
          }
        else if(GameWorld.actionQueue.size() > 0)
          {
          this.dispatchAction(key);
          return;
          }
        }
      else if(Popup.stack.size() > 0)
        {
        Popup.dispatchKey(key);
        return;
        }
      else if(Panel.panels.size() > 0 && GameWorld.gameState != 5)
        {
        Panel.keyAll(key);
        return;
        }
      else
        {
        GameWorld.touchUi.pressButton(key);
        GameWorld.touchUi.releaseButton(key);
        }
      }
    GameWorld.lastKeyCode = key;
    this.onStateChanged(GameWorld.lastKeyCode);
    }
  
  @Override
  public final void onKeyReleased(int key)
    {
    GameWorld.touchUi.onKeyRelease(key);
    }
  
  public final void sendMessageToUnits(int tag,String message,int type)
    {
    Iterator iterator = GameWorld.actorList.iterator();
    while(iterator.hasNext())
      {
      AnimatedSprite sprite = (AnimatedSprite)iterator.next();
      if(sprite.startFrame == 0)
        {
        Unit unit = (Unit)sprite;
        if(type == 0)
          {
          if(unit.unitId == tag)
            {
            addActionPairs(unit, message);
            }
          }
        else if(unit.ownerKey == tag)
          {
          addActionPairs(unit, message);
          }
        }
      }
    }
  
  public final void onStateChanged(int state)
    {
    switch(GameWorld.gameState)
      {
      // The intro script loads only the first time state 1 is reached.
      case 1:
        if(!GameWorld.introShown)
          {
          loadScript(GameWorld.defaultScriptPath);
          }
        GameWorld.introShown = true;
        break;
      case 5:
        this.resetState();
        break;
      default:
        break;
      }
    }
  
  public static void setSound(boolean enabled)
    {
    if(enabled)
      {
      // An empty map path falls back to the default MIDI path.
      if(GameWorld.currentMapPath.equals(""))
        {
        setCurrentMap(GameWorld.defaultMidiPath, 0);
        }
      else
        {
        setCurrentMap(GameWorld.currentMapPath, 0);
        }
      }
    }
  
  public final void clearDirty(Unit unit)
    {
    GameWorld.mapDirty = false;
    }
  
  public static float maxFloat(float first,float second)
    {
    return !(first > second) ? second : first;
    }
  
  public static float minFloat(float first,float second)
    {
    return !(first > second) ? first : second;
    }
  
  /**
   * Returns the middle of the overlap of the two rectangles, plus an angle from the first
   * rectangle's centre to the second's. For example, (0,0,10,10) and (5,5,10,10) overlap from 5 to
   * 10 on both axes, which gives a centre of (7.5, 7.5). If the rectangles do not overlap, right
   * can be smaller than left, and the point falls between their inner edges.
   */
  public static Point2F computeCenter(Rect first,Rect second)
    {
    float left = maxFloat((float)first.x, (float)second.x);
    float top = maxFloat((float)first.y, (float)second.y);
    float right = minFloat((float)(first.x + first.width), (float)(second.x + second.width));
    float bottom = minFloat((float)(first.y + first.height), (float)(second.y + second.height));
    Point2F center = new Point2F(left + (right - left) / 2.0f, top + (bottom - top) / 2.0f);
    center.angle = (short)MathUtil.angle(first.x + first.width / 2, first.y + first.height / 2, second.x + second.width / 2, second.y + second.height / 2);
    // Jitters the angle by up to 30 degrees either way. Java's % keeps the sign of the left
    // operand, so an angle of 10 jittered by -30 stays at -20 rather than wrapping to 340.
    center.angle += (float)GameWorld.randomRangeInt(-30, 30);
    center.angle %= 360.0f;
    return center;
    }
  
  /**
   * Reuses the shared boundsA and boundsB, so this is not reentrant. Concurrent callers would
   * overwrite each other's rectangles.
   */
  public static Point2F computeRectCenter(float x1,float y1,float w1,float h1,float x2,float y2,float w2,float h2)
    {
    GameWorld.boundsA.set(x1, y1, w1, h1);
    GameWorld.boundsB.set(x2, y2, w2, h2);
    return computeCenter(GameWorld.boundsA, GameWorld.boundsB);
    }
  
  public static void setCurrentMap(String name,int variant)
    {
    GameWorld.currentMapPath = name;
    }
  
  public static void loadMapIfChanged(String name)
    {
    // A null current path counts as changed, but the path is only updated while autoSaveEnabled is
    // true.
    if(GameWorld.currentMapPath == null || !GameWorld.currentMapPath.equals(name))
      {
      if(GameWorld.autoSaveEnabled)
        {
        setCurrentMap(name, 0);
        }
      }
    }
  
  /**
   * The buffer is sized from available(), which may be less than the full stream. A single read
   * may also fill less than the buffer. On IOException the unfilled array is still returned.
   */
  public static byte[] readAllBytes(InputStream stream)
    {
    byte[] bytes = null;
    InputStream input = stream;
    if(stream != null)
      {
      try
        {
        bytes = new byte[input.available()];
        input.read(bytes);
        input.close();
        }
      catch(IOException e)
        {
        e.printStackTrace();
        }
      }
    return bytes;
    }
  
  public static String readSaveHeader(String key)
    {
    String header = null;
    InputStream stream = GameWorld.openStream(key);
    if(stream != null)
      {
      DataInputStream input = new DataInputStream(stream);
      try
        {
        // Skips the leading int so that the UTF string after it is returned.
        input.readInt();
        String text = input.readUTF();
        input.close();
        header = text;
        }
      catch(Exception e)
        {
        Logger.log("msERR=" + key);
        e.printStackTrace();
        }
      }
    return header;
    }
  
  public static ConfigTable readSaveStrings(String key)
    {
    ConfigTable table;
    String header = readSaveHeader(key);
    if(header == null)
      {
      table = null;
      }
    else
      {
      // Drops the header's final character, then splits on '|'. The limit of -1 keeps trailing
      // empty fields, so "a|b|x" becomes "a|b|" and yields "a", "b", "". An empty header would
      // make substring throw.
      String[] parts = header.substring(0, header.length() - 1).split("[|]", -1);
      table = new ConfigTable(parts);
      }
    return table;
    }
  
  /**
   * Setting a flag records the current turn, the player's state ticks and the gold total. Clearing
   * it zeroes all five fields. Either way, the game data is saved straight away.
   */
  public final void setFlag(int slot,boolean clear)
    {
    if(!clear)
      {
      GameWorld.flagSet[slot] = true;
      GameWorld.flagTurns[slot] = GameWorld.currentTurn;
      GameWorld.flagUnits[slot] = GameWorld.playerActor.stateTicks;
      GameWorld.flagCounters[slot] = GameWorld.goldCounter.sum();
      GameWorld.flagTimes[slot] = 0L;
      }
    else
      {
      GameWorld.flagSet[slot] = false;
      GameWorld.flagTurns[slot] = 0;
      GameWorld.flagUnits[slot] = 0;
      GameWorld.flagCounters[slot] = 0;
      GameWorld.flagTimes[slot] = 0L;
      }
    saveGameData();
    }
  
  /**
   * Whole units truncated from elapsedMillis. 5,400,000 ms gives 1 for case 0 (hours), 90 for case
   * 1 (minutes) and 5400 for case 2 (seconds). Any other selector gives 0.
   */
  public static int getPlayTime(int unit)
    {
    int time;
    switch(unit)
      {
      case 0:
        time = (int)(GameWorld.elapsedMillis / 1000L / 60L / 60L);
        break;
      case 1:
        time = (int)(GameWorld.elapsedMillis / 1000L / 60L);
        break;
      case 2:
        time = (int)(GameWorld.elapsedMillis / 1000L);
        break;
      default:
        time = 0;
        break;
      }
    return time;
    }
  
  public static void loadGameData()
    {
    if(GameWorld.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    try
      {
      SaveStorage storage = SaveStorage.open(GameWorld.defaultSetKey, true);
      if(storage.size() == 0)
        {
        storage.close();
        }
      else
        {
        byte[] bytes = storage.read(1);
        storage.close();
        parseGameData(bytes);
        }
      }
    catch(Exception e)
      {
      Logger.log(e.toString());
      }
    }
  
  /**
   * The read order here mirrors saveGameData field for field. Adding, removing or reordering a
   * field in one method without the other shifts every later value. An IOException part way
   * through leaves the fields read so far already overwritten.
   */
  public static void parseGameData(byte[] data)
    {
    try
      {
      ByteArrayInputStream buffer = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(buffer);
      GameWorld.dataRevision = input.readInt();
      int slots = input.readInt();
      GameWorld.slotCount = slots;
      // The array lengths, not the stored data, decide how many entries are read. Changing the
      // size of buyCounts or of the flag arrays changes the format.
      for(int i = 0; i < GameWorld.buyCounts.length; ++i)
        {
        GameWorld.buyCounts[i] = input.readInt();
        }
      for(int i = 0; i < GameWorld.flagSet.length; ++i)
        {
        GameWorld.flagSet[i] = input.readBoolean();
        GameWorld.flagTurns[i] = input.readInt();
        GameWorld.flagUnits[i] = input.readInt();
        GameWorld.flagCounters[i] = input.readInt();
        GameWorld.flagTimes[i] = input.readLong();
        }
      GameWorld.elapsedMillis = input.readLong();
      String device = input.readUTF();
      // on Android the save must belong to the expected device
      if(JalneTorGame.isAndroid() && !GameWorld.expectedDevice.equals(device))
        {
        if(device.length() > 0)
          {
          GameWorld.dataError = true;
          }
        }
      GameWorld.deviceId = input.readUTF();
      GameWorld.emptyText2 = input.readUTF();
      GameWorld.hideFlag = input.readInt();
      GameWorld.lastSlot = input.readInt();
      GameWorld.scoreA = input.readInt();
      GameWorld.scoreB = input.readInt();
      GameWorld.maxX = input.readInt();
      GameWorld.maxY = input.readInt();
      GameWorld.maxZ = input.readInt();
      GameWorld.checksum = input.readInt();
      input.close();
      buffer.close();
      }
    catch(IOException e)
      {
      e.printStackTrace();
      }
    }
  
  public static void saveGameData()
    {
    if(GameWorld.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    try
      {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);
      output.writeInt(GameWorld.dataRevision);
      output.writeInt(GameWorld.slotCount);
      for(int i = 0; i < GameWorld.buyCounts.length; ++i)
        {
        output.writeInt(GameWorld.buyCounts[i]);
        }
      for(int i = 0; i < GameWorld.flagSet.length; ++i)
        {
        output.writeBoolean(GameWorld.flagSet[i]);
        output.writeInt(GameWorld.flagTurns[i]);
        output.writeInt(GameWorld.flagUnits[i]);
        output.writeInt(GameWorld.flagCounters[i]);
        output.writeLong(GameWorld.flagTimes[i]);
        }
      output.writeLong(GameWorld.elapsedMillis);
      String key = GameWorld.defaultSetKey;
      // Written in the position parseGameData reads back as the device to compare against
      // expectedDevice.
      output.writeUTF(GameWorld.expectedDevice);
      output.writeUTF(GameWorld.deviceId);
      output.writeUTF(GameWorld.emptyText2);
      output.writeInt(GameWorld.hideFlag);
      output.writeInt(GameWorld.lastSlot);
      output.writeInt(GameWorld.scoreA);
      output.writeInt(GameWorld.scoreB);
      output.writeInt(GameWorld.maxX);
      output.writeInt(GameWorld.maxY);
      output.writeInt(GameWorld.maxZ);
      output.writeInt(GameWorld.checksum);
      byte[] bytes = GameWorld.dataBytes = buffer.toByteArray();
      SaveStorage storage = SaveStorage.open(key, true);
      // Same record rule as the slot save: overwrite record 1 if it exists, otherwise append the
      // first record.
      if(storage.size() > 0)
        {
        storage.write(1, bytes, 0, bytes.length);
        }
      else
        {
        storage.write(bytes, 0, bytes.length);
        }
      storage.close();
      output.close();
      buffer.close();
      }
    catch(Exception e)
      {
      Logger.log(e.toString());
      }
    }
  
  public final void saveCurrentSlot()
    {
    this.saveSlot(this.currentSlot);
    }
  
  public void saveSlot(int slot)
    {
    if(GameWorld.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    if(GameWorld.playerActor == null)
      {
      return;
      }
    // Marks the slot as used before the slot body is written. setFlag also rewrites the shared
    // game data, so the flag record is saved even if the slot write below fails.
    this.setFlag(slot, false);
    try
      {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);
      // The slot layout is positional, with no field names or lengths beyond the counts written
      // here. Any reader must consume the fields in exactly this order and width: format, the
      // cache entries, the int counters, the byte counters, the groups, the chapters, and then
      // each subsystem's own block.
      output.writeInt(this.saveFormat);
      // Only the values are written, not the keys, and HashMap iteration order is unspecified.
      // Reading these back depends on visiting the same keys in the same order.
      Iterator keys = GameWorld.cacheMap.keySet().iterator();
      while(keys.hasNext())
        {
        RewardEntry entry = GameWorld.cacheMap.get(keys.next());
        output.writeInt(entry.minValue);
        output.writeInt(entry.weight);
        }
      output.writeInt(GameWorld.scoreCounter.sum());
      output.writeInt(GameWorld.goldCounter.sum());
      output.writeInt(GameWorld.gemCounter.sum());
      output.writeInt(GameWorld.comboCounter.sum());
      output.writeInt(GameWorld.ammoCounter.sum());
      output.writeInt(GameWorld.shieldCounter.sum());
      output.writeInt(GameWorld.spawnTimer.sum());
      output.writeInt(GameWorld.keyCache.sum());
      output.writeInt(GameWorld.hitCounter.sum());
      output.writeInt(GameWorld.delayTimer.sum());
      output.writeInt(GameWorld.timeCounter.sum());
      output.writeInt(GameWorld.bonusTally.sum());
      output.writeInt(GameWorld.spawnTally.sum());
      output.writeInt(GameWorld.rewardTally.sum());
      output.writeInt(GameWorld.goldSummonTokenCounter.sum());
      output.writeInt(GameSave.counters.sum());
      output.writeInt(GameWorld.pathCache.sum());
      output.writeInt(GameWorld.modeCounter.sum());
      output.writeInt(GameWorld.phaseCounter.sum());
      output.writeInt(GameWorld.competeSkillCounter.sum());
      output.writeInt(GameWorld.delayTally.sum());
      output.writeInt(GameWorld.bonusCount);
      output.writeInt(PayManager.diamonds);
      output.writeInt(GameWorld.mapCount);
      output.writeInt(GameWorld.bossTally.sum());
      output.writeInt(GameTimer.offlineSeconds);
      output.writeInt(GameWorld.autoSaveEnabled ? 1 : 0);
      // writeByte keeps only the low 8 bits, so any of these sums outside 0..255 (or -128..127
      // when read back as a signed byte) does not round-trip.
      output.writeByte(GameWorld.flagCounterA.sum());
      output.writeByte(GameWorld.cooldownTimer.sum());
      output.writeByte(GameWorld.flagCounterC.sum());
      output.writeByte(GameWorld.dropTally.sum());
      output.writeByte(GameWorld.flagCounterD.sum());
      output.writeByte(GameWorld.flagCounterE.sum());
      output.writeByte(GameWorld.flagCounterF.sum());
      output.writeByte(GameWorld.aimTally.sum());
      output.writeByte(GameWorld.buyCompeteCounter.sum());
      output.writeByte(GameWorld.buyTaskCounter.sum());
      output.writeByte(GameWorld.buyIllusionCounter.sum());
      output.writeByte(GameController.toggleState);
      output.writeInt(GameWorld.bgmList.sum());
      output.writeInt(GameWorld.keyCounter.sum());
      output.writeInt(GameWorld.gold);
      // This int is always zero. It still occupies four bytes in the layout and must stay for
      // readers to line up.
      output.writeInt(0);
      // The group count goes first so a reader knows how many id/count pairs follow. An empty list
      // writes just the zero count.
      output.writeInt(GameWorld.actorGroups.size());
      for(int i = 0; i < GameWorld.actorGroups.size(); ++i)
        {
        GameItem item = GameWorld.actorGroups.get(i);
        output.writeInt(item.id);
        output.writeInt(item.countBag.sum());
        }
      // Refreshes the player's chapter state before currentIndex and the chapters are written, so
      // the saved chapter data reflects the current unit.
      Chapter.refreshUnit(GameWorld.playerActor, Chapter.currentIndex);
      output.writeInt(Chapter.currentIndex);
      for(int i = 0; i < Chapter.chapters.size(); ++i)
        {
        Chapter.writeChapter(Chapter.chapters.get(i), output, 0);
        }
      Mission.saveProgress(output);
      GameTimer.save(output);
      Level2.save(output);
      EventLog.save(output);
      GameSave.writeAll(output);
      Task.save(output);
      byte[] bytes = buffer.toByteArray();
      GameWorld.slotBytes = bytes;
      SaveStorage storage = SaveStorage.open(String.valueOf(GameWorld.dataName) + slot, true);
      // slot data is stored with every byte inverted
      for(int i = 0; i < bytes.length; ++i)
        {
        bytes[i] = (byte)~bytes[i];
        }
      // A store that already holds records gets record 1 overwritten. An empty store gets its
      // first record appended instead, so the bytes always end up in record 1.
      if(storage.size() > 0)
        {
        storage.write(1, bytes, 0, bytes.length);
        }
      else
        {
        storage.write(bytes, 0, bytes.length);
        }
      storage.close();
      output.close();
      buffer.close();
      }
    catch(Exception e)
      {
      e.printStackTrace();
      }
    }
  
  public static byte[] unzipAndLoad(InputStream stream)
    {
    ArrayList<byte[]> entries = new ArrayList<byte[]>();
    try
      {
      if(stream == null)
        {
        Logger.log("无数据  txt=====" + stream);
        return null;
        }
      ZipInputStream zip = new ZipInputStream(stream);
      // Each entry is read in 1024-byte chunks until read returns 0 or less, which ZipInputStream
      // does at the end of the current entry.
      while(zip.getNextEntry() != null)
        {
        byte[] chunk = new byte[1024];
        ByteArrayOutputStream entryData = new ByteArrayOutputStream();
        while(true)
          {
          int read = zip.read(chunk);
          if(read <= 0)
            {
            break;
            }
          entryData.write(chunk, 0, read);
          }
        entries.add(entryData.toByteArray());
        entryData.close();
        }
      stream.close();
      zip.close();
      }
    catch(IOException e)
      {
      e.printStackTrace();
      }
    // the archive holds the level data first and the game data second
    if(entries.size() > 1)
      {
      GameWorld.parseGameData(entries.get(1));
      GameWorld.loadingWorld.parseLevelData(entries.get(0));
      Panel2.showNamed("下载存档成功! 数据已更新!");
      }
    else
      {
      Panel2.showNamed("下载存档不成功!");
      }
    return null;
    }
  
  static
    {
    GameWorld.gameState = -100;
    GameWorld.defaultState = -10;
    GameWorld.dataName = "D_NAME";
    GameWorld.defaultSetKey = "D_Set";
    GameWorld.currentScript = new ConfigTable();
    GameWorld.actorList = new Vector<Unit>();
    GameWorld.cacheMap = new HashMap<String, RewardEntry>();
    GameWorld.actorGroups = new ArrayList<GameItem>();
    GameWorld.baseSpeed = 100;
    GameWorld.footerText = "";
    GameWorld.slotCount = 100;
    GameWorld.scoreCounter = new ValueHistory();
    GameWorld.goldCounter = new ValueHistory();
    GameWorld.gemCounter = new ValueHistory();
    GameWorld.comboCounter = new ValueHistory();
    GameWorld.ammoCounter = new ValueHistory();
    GameWorld.shieldCounter = new ValueHistory();
    GameWorld.spawnTimer = new ValueHistory();
    GameWorld.bgmList = new ValueHistory();
    GameWorld.keyCounter = new ValueHistory();
    GameWorld.hitCounter = new ValueHistory();
    GameWorld.flagCounterA = new ValueHistory();
    GameWorld.cooldownTimer = new ValueHistory();
    GameWorld.flagCounterC = new ValueHistory();
    GameWorld.flagCounterD = new ValueHistory();
    GameWorld.flagCounterE = new ValueHistory();
    GameWorld.flagCounterF = new ValueHistory();
    GameWorld.keyCache = new ValueHistory();
    GameWorld.delayTimer = new ValueHistory();
    GameWorld.timeCounter = new ValueHistory(100);
    GameWorld.pathCache = new ValueHistory(10);
    GameWorld.modeCounter = new ValueHistory(2);
    GameWorld.phaseCounter = new ValueHistory(1);
    GameWorld.bonusTally = new ValueHistory();
    GameWorld.spawnTally = new ValueHistory(3);
    GameWorld.dropTally = new ValueHistory();
    GameWorld.bossTally = new ValueHistory(1);
    GameWorld.competeSkillCounter = new ValueHistory();
    GameWorld.delayTally = new ValueHistory(10);
    GameWorld.aimTally = new ValueHistory(0);
    GameWorld.buyCompeteCounter = new ValueHistory(0);
    GameWorld.buyTaskCounter = new ValueHistory(0);
    GameWorld.buyIllusionCounter = new ValueHistory(0);
    GameWorld.rewardTally = new ValueHistory();
    GameWorld.goldSummonTokenCounter = new ValueHistory();
    GameWorld.attackFactor = 30;
    GameWorld.defaultScale = 1;
    GameWorld.touchUi = new GameController();
    GameWorld.camera = new Level();
    GameWorld.defaultMidiPath = "/b1.mid";
    GameWorld.defaultScriptPath = "/main.ms";
    GameWorld.boundsA = new Rect();
    GameWorld.boundsB = new Rect();
    GameWorld.currentMapPath = "";
    GameWorld.buyCounts = new int[10];
    // The flag arrays share one length, and that length fixes how many flag records the game data
    // holds.
    GameWorld.flagSet = new boolean[GameWorld.shadowOffset];
    GameWorld.flagTurns = new int[GameWorld.shadowOffset];
    GameWorld.flagUnits = new int[GameWorld.shadowOffset];
    GameWorld.flagCounters = new int[GameWorld.shadowOffset];
    GameWorld.flagTimes = new long[GameWorld.shadowOffset];
    GameWorld.deviceId = "";
    GameWorld.emptyText2 = "";
    GameWorld.lastSlot = -1;
    GameWorld.scoreA = 999;
    GameWorld.scoreB = 999;
    GameWorld.maxX = 999;
    GameWorld.maxY = 999;
    GameWorld.maxZ = 999;
    GameWorld.expectedDevice = "";
    }
  }
