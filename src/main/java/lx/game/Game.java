package lx.game;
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
import lx.game.platform.Logger;
import lx.game.platform.SaveStorage;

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
    Game.touchViewX = x - Game.viewOffsetX;
    Game.touchViewY = y - Game.viewOffsetY;
    Game.lastTouchX = x;
    Game.lastTouchY = y;
    Game.fadeStep = 0;
    TouchTracker.touchDown(x, y, pointer, count);
    Game.touchDeltaX = x - Game.touchStartX;
    Game.touchDeltaY = y - Game.touchStartY;
    if(Panel2.handleClick(x,y) && Panel2.isPointOverPanel(x, y))
      {
      if(Game.debugEnabled) {}
      // The cursor charge refills only when no dialog is open and canOpenMenu allows it, and it is
      // capped at 300 regardless of cursorPowerMax.
      if(Game.dialogOpenCount < 1 && this.canOpenMenu())
        {
        Game.cursorPower = Game.cursorPowerMax;
        Game.cursorChargeTicks = 0;
        if(Game.cursorPower > 300)
          {
          Game.cursorPower = 300;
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
        Game.touchUi.onTouchAt((short)x, (short)y, (byte)pointer, (byte)count);
        }
      Game.touchConsumed = false;
      }
    }
  
  public final boolean canOpenMenu()
    {
    return Game.actionQueue.isEmpty() && Game.gameState == 2 && Panel.panels.isEmpty() && Game.pendingActions == 0;
    }
  
  public final void handleNpcTap(int x,int y,int pointer,int count)
    {
    // NPC taps are accepted only when nothing else owns input: count 0, no queued actions, a ready
    // script, idle and empty panels, game state 2, and a touch not already consumed.
    if(this.isInputBlocked() || count > 0 || !Game.actionQueue.isEmpty() || !Game.currentScript.isReady() || !Panel2.isIdle() || Game.gameState != 2 || !Panel.panels.isEmpty() || Game.touchConsumed)
      {
      return;
      }
    Iterator iterator = Game.actorList.iterator();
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
        if(!rectsOverlap(unit.posX2 + hitBox.x + Game.camera.camX, unit.posY2 + hitBox.y + unit.verticalOffset + Game.camera.camY, hitBox.width, hitBox.height, x - 10, y - 10, 20, 20))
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
    Game.touchUi = new GameController("touchui", Game.lastSpawnedActor);
    Game.camera.startShake(Game.lastSpawnedActor, 50);
    Game.touchUi.active = false;
    UiMessages.messageMode = 1;
    Game.touchUi.steering.clear();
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
      if(Game.playerActor.stateMode == 2)
        {
        Game.actionTimer = 0;
        }
      else
        {
        Game.actionTimer = 1;
        }
      if(Game.actionTimer == 0)
        {
        Unit nextUnit = Game.findEntityByTag(0);
        Unit otherUnit = Game.findEntityByTag(2);
        if(nextUnit != null && otherUnit != null && otherUnit.team == 0 && nextUnit.team == 0)
          {
          Game.previousUnit = otherUnit;
          Game.touchUi.cancelTouch();
          Game.touchUi = new GameController("touchui", nextUnit);
          nextUnit.clearWaypoints();
          nextUnit.controlMode = 1;
          otherUnit.controlMode = 5;
          Game.camera.startShake(nextUnit, 50);
          Game.playerActor = nextUnit;
          // actionTimer is flipped after a successful swap so it records which tag now has
          // control.
          Game.actionTimer = 1;
          }
        }
      else if(Game.actionTimer == 1)
        {
        Unit nextUnit = Game.findEntityByTag(2);
        Unit otherUnit = Game.findEntityByTag(0);
        if(nextUnit != null && otherUnit != null && otherUnit.team == 0 && nextUnit.team == 0)
          {
          Game.previousUnit = otherUnit;
          Game.touchUi.cancelTouch();
          Game.touchUi = new GameController("touchui", nextUnit);
          nextUnit.clearWaypoints();
          otherUnit.controlMode = 5;
          nextUnit.controlMode = 1;
          Game.camera.startShake(nextUnit, 50);
          Game.playerActor = nextUnit;
          Game.actionTimer = 0;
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
    Game.addActor(unit);
    }
  
  /**
   * Key 45 swaps units even before the key-33 early return and the blocking checks run.
   */
  public final void onKeyPressed(int key)
    {
    if(key == 45)
      {
      Game.swapActiveUnit();
      }
    if(key == 33)
      {
      return;
      }
    if(!Game.isKeyBlocked())
      {
      if(Game.cameraShift > 0)
        {
        return;
        }
      else if(DialogBox.messages.size() > 0 || Game.actionQueue.size() > 0)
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
        else if(Game.actionQueue.size() > 0)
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
      else if(Panel.panels.size() > 0 && Game.gameState != 5)
        {
        Panel.keyAll(key);
        return;
        }
      else
        {
        Game.touchUi.pressButton(key);
        Game.touchUi.releaseButton(key);
        }
      }
    Game.lastKeyCode = key;
    this.onStateChanged(Game.lastKeyCode);
    }
  
  @Override
  public final void onKeyReleased(int key)
    {
    Game.touchUi.onKeyRelease(key);
    }
  
  public final void sendMessageToUnits(int tag,String message,int type)
    {
    Iterator iterator = Game.actorList.iterator();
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
    switch(Game.gameState)
      {
      // The intro script loads only the first time state 1 is reached.
      case 1:
        if(!Game.introShown)
          {
          loadScript(Game.defaultScriptPath);
          }
        Game.introShown = true;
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
      if(Game.currentMapPath.equals(""))
        {
        setCurrentMap(Game.defaultMidiPath, 0);
        }
      else
        {
        setCurrentMap(Game.currentMapPath, 0);
        }
      }
    }
  
  public final void clearDirty(Unit unit)
    {
    Game.mapDirty = false;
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
    center.angle += (float)Game.randomRangeInt(-30, 30);
    center.angle %= 360.0f;
    return center;
    }
  
  /**
   * Reuses the shared boundsA and boundsB, so this is not reentrant. Concurrent callers would
   * overwrite each other's rectangles.
   */
  public static Point2F computeRectCenter(float x1,float y1,float w1,float h1,float x2,float y2,float w2,float h2)
    {
    Game.boundsA.set(x1, y1, w1, h1);
    Game.boundsB.set(x2, y2, w2, h2);
    return computeCenter(Game.boundsA, Game.boundsB);
    }
  
  public static void setCurrentMap(String name,int variant)
    {
    Game.currentMapPath = name;
    }
  
  public static void loadMapIfChanged(String name)
    {
    // A null current path counts as changed, but the path is only updated while autoSaveEnabled is
    // true.
    if(Game.currentMapPath == null || !Game.currentMapPath.equals(name))
      {
      if(Game.autoSaveEnabled)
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
    InputStream stream = Game.openStream(key);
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
      Game.flagSet[slot] = true;
      Game.flagTurns[slot] = Game.currentTurn;
      Game.flagUnits[slot] = Game.playerActor.stateTicks;
      Game.flagCounters[slot] = Game.goldCounter.sum();
      Game.flagTimes[slot] = 0L;
      }
    else
      {
      Game.flagSet[slot] = false;
      Game.flagTurns[slot] = 0;
      Game.flagUnits[slot] = 0;
      Game.flagCounters[slot] = 0;
      Game.flagTimes[slot] = 0L;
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
        time = (int)(Game.elapsedMillis / 1000L / 60L / 60L);
        break;
      case 1:
        time = (int)(Game.elapsedMillis / 1000L / 60L);
        break;
      case 2:
        time = (int)(Game.elapsedMillis / 1000L);
        break;
      default:
        time = 0;
        break;
      }
    return time;
    }
  
  public static void loadGameData()
    {
    if(Game.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    try
      {
      SaveStorage storage = SaveStorage.open(Game.defaultSetKey, true);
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
      Game.dataRevision = input.readInt();
      int slots = input.readInt();
      Game.slotCount = slots;
      // The array lengths, not the stored data, decide how many entries are read. Changing the
      // size of buyCounts or of the flag arrays changes the format.
      for(int i = 0; i < Game.buyCounts.length; ++i)
        {
        Game.buyCounts[i] = input.readInt();
        }
      for(int i = 0; i < Game.flagSet.length; ++i)
        {
        Game.flagSet[i] = input.readBoolean();
        Game.flagTurns[i] = input.readInt();
        Game.flagUnits[i] = input.readInt();
        Game.flagCounters[i] = input.readInt();
        Game.flagTimes[i] = input.readLong();
        }
      Game.elapsedMillis = input.readLong();
      String device = input.readUTF();
      // on Android the save must belong to the expected device
      if(JalneTorGame.isAndroid() && !Game.expectedDevice.equals(device))
        {
        if(device.length() > 0)
          {
          Game.dataError = true;
          }
        }
      Game.deviceId = input.readUTF();
      Game.emptyText2 = input.readUTF();
      Game.hideFlag = input.readInt();
      Game.lastSlot = input.readInt();
      Game.scoreA = input.readInt();
      Game.scoreB = input.readInt();
      Game.maxX = input.readInt();
      Game.maxY = input.readInt();
      Game.maxZ = input.readInt();
      Game.checksum = input.readInt();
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
    if(Game.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    try
      {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);
      output.writeInt(Game.dataRevision);
      output.writeInt(Game.slotCount);
      for(int i = 0; i < Game.buyCounts.length; ++i)
        {
        output.writeInt(Game.buyCounts[i]);
        }
      for(int i = 0; i < Game.flagSet.length; ++i)
        {
        output.writeBoolean(Game.flagSet[i]);
        output.writeInt(Game.flagTurns[i]);
        output.writeInt(Game.flagUnits[i]);
        output.writeInt(Game.flagCounters[i]);
        output.writeLong(Game.flagTimes[i]);
        }
      output.writeLong(Game.elapsedMillis);
      String key = Game.defaultSetKey;
      // Written in the position parseGameData reads back as the device to compare against
      // expectedDevice.
      output.writeUTF(Game.expectedDevice);
      output.writeUTF(Game.deviceId);
      output.writeUTF(Game.emptyText2);
      output.writeInt(Game.hideFlag);
      output.writeInt(Game.lastSlot);
      output.writeInt(Game.scoreA);
      output.writeInt(Game.scoreB);
      output.writeInt(Game.maxX);
      output.writeInt(Game.maxY);
      output.writeInt(Game.maxZ);
      output.writeInt(Game.checksum);
      byte[] bytes = Game.dataBytes = buffer.toByteArray();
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
    if(Game.dataError)
      {
      Panel2.showNamed("Data Err!");
      return;
      }
    if(Game.playerActor == null)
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
      Iterator keys = Game.cacheMap.keySet().iterator();
      while(keys.hasNext())
        {
        RewardEntry entry = Game.cacheMap.get(keys.next());
        output.writeInt(entry.minValue);
        output.writeInt(entry.weight);
        }
      output.writeInt(Game.scoreCounter.sum());
      output.writeInt(Game.goldCounter.sum());
      output.writeInt(Game.gemCounter.sum());
      output.writeInt(Game.comboCounter.sum());
      output.writeInt(Game.ammoCounter.sum());
      output.writeInt(Game.shieldCounter.sum());
      output.writeInt(Game.spawnTimer.sum());
      output.writeInt(Game.keyCache.sum());
      output.writeInt(Game.hitCounter.sum());
      output.writeInt(Game.delayTimer.sum());
      output.writeInt(Game.timeCounter.sum());
      output.writeInt(Game.bonusTally.sum());
      output.writeInt(Game.spawnTally.sum());
      output.writeInt(Game.rewardTally.sum());
      output.writeInt(Game.goldSummonTokenCounter.sum());
      output.writeInt(GameSave.counters.sum());
      output.writeInt(Game.pathCache.sum());
      output.writeInt(Game.modeCounter.sum());
      output.writeInt(Game.phaseCounter.sum());
      output.writeInt(Game.competeSkillCounter.sum());
      output.writeInt(Game.delayTally.sum());
      output.writeInt(Game.bonusCount);
      output.writeInt(PayManager.diamonds);
      output.writeInt(Game.mapCount);
      output.writeInt(Game.bossTally.sum());
      output.writeInt(GameTimer.offlineSeconds);
      output.writeInt(Game.autoSaveEnabled ? 1 : 0);
      // writeByte keeps only the low 8 bits, so any of these sums outside 0..255 (or -128..127
      // when read back as a signed byte) does not round-trip.
      output.writeByte(Game.flagCounterA.sum());
      output.writeByte(Game.cooldownTimer.sum());
      output.writeByte(Game.flagCounterC.sum());
      output.writeByte(Game.dropTally.sum());
      output.writeByte(Game.flagCounterD.sum());
      output.writeByte(Game.flagCounterE.sum());
      output.writeByte(Game.flagCounterF.sum());
      output.writeByte(Game.aimTally.sum());
      output.writeByte(Game.buyCompeteCounter.sum());
      output.writeByte(Game.buyTaskCounter.sum());
      output.writeByte(Game.buyIllusionCounter.sum());
      output.writeByte(GameController.toggleState);
      output.writeInt(Game.bgmList.sum());
      output.writeInt(Game.keyCounter.sum());
      output.writeInt(Game.gold);
      // This int is always zero. It still occupies four bytes in the layout and must stay for
      // readers to line up.
      output.writeInt(0);
      // The group count goes first so a reader knows how many id/count pairs follow. An empty list
      // writes just the zero count.
      output.writeInt(Game.actorGroups.size());
      for(int i = 0; i < Game.actorGroups.size(); ++i)
        {
        GameItem item = Game.actorGroups.get(i);
        output.writeInt(item.id);
        output.writeInt(item.countBag.sum());
        }
      // Refreshes the player's chapter state before currentIndex and the chapters are written, so
      // the saved chapter data reflects the current unit.
      Chapter.refreshUnit(Game.playerActor, Chapter.currentIndex);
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
      Game.slotBytes = bytes;
      SaveStorage storage = SaveStorage.open(String.valueOf(Game.dataName) + slot, true);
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
      Game.parseGameData(entries.get(1));
      Game.loadingWorld.parseLevelData(entries.get(0));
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
    Game.gameState = -100;
    Game.defaultState = -10;
    Game.dataName = "D_NAME";
    Game.defaultSetKey = "D_Set";
    Game.currentScript = new ConfigTable();
    Game.actorList = new Vector<Unit>();
    Game.cacheMap = new HashMap<String, RewardEntry>();
    Game.actorGroups = new ArrayList<GameItem>();
    Game.baseSpeed = 100;
    Game.footerText = "";
    Game.slotCount = 100;
    Game.scoreCounter = new ValueHistory();
    Game.goldCounter = new ValueHistory();
    Game.gemCounter = new ValueHistory();
    Game.comboCounter = new ValueHistory();
    Game.ammoCounter = new ValueHistory();
    Game.shieldCounter = new ValueHistory();
    Game.spawnTimer = new ValueHistory();
    Game.bgmList = new ValueHistory();
    Game.keyCounter = new ValueHistory();
    Game.hitCounter = new ValueHistory();
    Game.flagCounterA = new ValueHistory();
    Game.cooldownTimer = new ValueHistory();
    Game.flagCounterC = new ValueHistory();
    Game.flagCounterD = new ValueHistory();
    Game.flagCounterE = new ValueHistory();
    Game.flagCounterF = new ValueHistory();
    Game.keyCache = new ValueHistory();
    Game.delayTimer = new ValueHistory();
    Game.timeCounter = new ValueHistory(100);
    Game.pathCache = new ValueHistory(10);
    Game.modeCounter = new ValueHistory(2);
    Game.phaseCounter = new ValueHistory(1);
    Game.bonusTally = new ValueHistory();
    Game.spawnTally = new ValueHistory(3);
    Game.dropTally = new ValueHistory();
    Game.bossTally = new ValueHistory(1);
    Game.competeSkillCounter = new ValueHistory();
    Game.delayTally = new ValueHistory(10);
    Game.aimTally = new ValueHistory(0);
    Game.buyCompeteCounter = new ValueHistory(0);
    Game.buyTaskCounter = new ValueHistory(0);
    Game.buyIllusionCounter = new ValueHistory(0);
    Game.rewardTally = new ValueHistory();
    Game.goldSummonTokenCounter = new ValueHistory();
    Game.attackFactor = 30;
    Game.defaultScale = 1;
    Game.touchUi = new GameController();
    Game.camera = new Level();
    Game.defaultMidiPath = "/b1.mid";
    Game.defaultScriptPath = "/main.ms";
    Game.boundsA = new Rect();
    Game.boundsB = new Rect();
    Game.currentMapPath = "";
    Game.buyCounts = new int[10];
    // The flag arrays share one length, and that length fixes how many flag records the game data
    // holds.
    Game.flagSet = new boolean[Game.shadowOffset];
    Game.flagTurns = new int[Game.shadowOffset];
    Game.flagUnits = new int[Game.shadowOffset];
    Game.flagCounters = new int[Game.shadowOffset];
    Game.flagTimes = new long[Game.shadowOffset];
    Game.deviceId = "";
    Game.emptyText2 = "";
    Game.lastSlot = -1;
    Game.scoreA = 999;
    Game.scoreB = 999;
    Game.maxX = 999;
    Game.maxY = 999;
    Game.maxZ = 999;
    Game.expectedDevice = "";
    }
  }
