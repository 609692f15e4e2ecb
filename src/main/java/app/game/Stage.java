/*
 * Runs a stage. Static fields hold the progress of the current run, and each instance is one spawn
 * entry queued in entries. reset clears the queue and flags, and addEntryFromString fills the
 * queue. update, run per tick while GameTimer is enabled, either spawns on a timer or walks the
 * waves through updateStage and advanceWave. Endings go through openOverScreen, which stores
 * exitCode (1 timeout, 2 clear, 3 loss, 4 win) and loads the over script. completeStage then
 * spends stamina and counters and grants the reward.
 */
package app.game;

import com.jalnetor.game.JalneTorGame;

import java.util.ArrayList;

import lx.game.net.NetSession;

public class Stage
{
  public static ArrayList<Stage> entries = new ArrayList<>();
  public static int mode;
  public static int stageType;
  public static boolean finished;
  public static boolean timeoutShown;
  public static int phase;
  public static int timer;
  public static int waveNumber;
  public static int waveStarted;
  public static int stageIndex;
  public static int maxWave;
  public static int lives;
  public static int exitCode;
  public static boolean exitRequested;
  public static int exitTarget;
  public static int pendingSpawns;
  public static int pendingCount;
  // script variable "mapstate" (GameWorld reads and writes it)
  public static int mapState;
  /**
   * In an entry, a non-zero amount marks its wave as started, timeLeft counts down from totalTime,
   * powerLimit is the highest pendingSpawns at which it may spawn, and boss is 1 for a boss entry.
   */
  int wave;
  float spriteId;
  float spriteFrame;
  int boss;
  int stageId;
  int amount;
  int timeLeft;
  int totalTime;
  int powerLimit;
  public int speed = 120;

  public static void reset()
  {
    GameTimer.enabled = false;
    waveNumber = 0;
    entries.clear();
    pendingCount = 0;
    maxWave = 0;
    finished = false;
    timeoutShown = false;
    exitCode = 0;
    waveStarted = 0;
    stageIndex = 0;
    exitRequested = false;
    exitTarget = 0;
  }

  public static void loadStage(int mode)
  {
    // Positions are mirrored across the 2500-wide map, so a spawnX of 200 becomes 2300. Mode 1
    // places three team-0 units and spawns a wave at the mirrored alt point. Modes 0 and 2 add
    // three mirrored team-1 units and spawn from the first of them. Other modes place nothing.
    GameWorld.camera.mapWidth = 2500;
    Unit u60;
    switch (mode)
    {
      case 1:
        createSprite(79, 3, Config.spawnX, Config.spawnY, 1, 0);
        createSprite(80, 2, Config.altX, Config.altY, 1, 0);
        createSprite(80, 2, Config.altX, Config.altY2, 1, 0);
        Unit.spawnWave(2500 - Config.altX, Config.altY2);
        break;
      case 0:
      case 2:
        createSprite(79, 3, Config.spawnX, Config.spawnY, 1, 0);
        createSprite(80, 2, Config.altX, Config.altY, 1, 0);
        createSprite(80, 2, Config.altX, Config.altY2, 1, 0);
        u60 = createSprite(81, 5, 2500 - Config.spawnX, Config.spawnY, 0, 1);
        createSprite(82, 4, 2500 - Config.altX, Config.altY, 0, 1);
        createSprite(82, 4, 2500 - Config.altX, Config.altY2, 0, 1);
        Unit.spawnWave(u60);
    }
  }

  public static Unit createSprite(int id, int type, float x, float y, int attackId, int team)
  {
    // Start, draw and anchor positions begin at the same point. A non-zero type also goes through
    // setEliteLevel after the raw field is set.
    Unit actor = new Unit(id);
    actor.startX = (actor.drawX = actor.anchorX = x);
    actor.startY = (actor.drawY = actor.anchorY = y);
    actor.team = team;
    actor.eliteLevel = type;
    actor.attackSkillId = attackId;
    if (type != 0)
      actor.setEliteLevel(type);
    GameWorld.addActor(actor);
    return actor;
  }

  public static void addEntryFromString(int id, int frame, String[] parts)
  {
    // parts needs at least three items, and parts[0] is a one-character tag followed by the stage
    // id. For B12, 3, 2, 5 the entry gets stageId 12, amount 3, wave 2, timeLeft and totalTime
    // 300, and boss 1, since 66 is B.
    int v1 = GameWorld.parseIntOrDefault(parts[0].substring(1, parts[0].length()));
    int v2 = GameWorld.parseIntOrDefault(parts[1]);
    int v3 = GameWorld.parseIntOrDefault(parts[2]);
    int v4 = 0;
    if (parts.length > 3)
    {
      v4 = GameWorld.parseIntOrDefault(parts[3]) * 60;
    }
    int v5 = 0;
    if (parts.length > 4)
      v5 = GameWorld.parseIntOrDefault(parts[4]);
    Stage entry = new Stage();
    entry.stageId = v1;
    entry.spriteId = id;
    entry.spriteFrame = frame;
    entry.amount = v2;
    entry.wave = v3;
    entry.timeLeft = v4;
    entry.powerLimit = v5;
    entry.totalTime = v4;

    switch (parts[0].charAt(0))
    {
      case 66:
        entry.boss = 1;
        break;
    }
    addEntry(entry);
  }

  public static void addEntry(Stage entry)
  {
    entries.add(entry);
    if (entry.wave > maxWave)
    {
      maxWave = entry.wave;
    }
  }

  public static void update()
  {
    // Stages with modeIndex -1 run their wave queue through updateStage. All others spawn on a
    // timer.
    if (GameTimer.enabled)
    {
      if (Config.current.modeIndex != -1)
      {
        if (!finished)
        {
          timer += 1;
          // Mode 1 counts 1 per call and spawns every 301 calls at altX plus randomRangeInt(300,
          // 1050), while cameraMode is below 5. Modes 0 and 2 add 1 more after the check, so timer
          // runs 1, 3, 5 … 301 and a spawn comes every 151 calls, only while cameraMode is at most
          // 1.
          switch (Config.current.modeIndex)
          {
            case 1:
              if (timer > 300)
              {
                timer = 0;
                if (GameWorld.cameraMode < 5)
                  Unit.spawnWave((float) (int) (Config.altX + GameWorld.randomRangeInt(300, 1050)), Config.spawnY, true);
              }

              // In mode 1, running out of time ends the stage once, as a clear with code 2.
              if ((finished) || (!Config.actionTimer.finished) || (timeoutShown))
                break;
              timeoutShown = true;
              abortLevel();
              GameWorld.onStageEnd();
              break;
            case 0:
              if (timer > 300)
              {
                timer = 0;
                if (GameWorld.cameraMode <= 1)
                {
                  Unit.spawnWave(2500.0F - Config.spawnX, Config.spawnY);
                }
              }

              timer += 1;
              checkTimeout();
              break;
            case 2:
              if (timer > 300)
              {
                timer = 0;
                if (GameWorld.cameraMode <= 1)
                {
                  Unit.spawnWave(2500.0F - Config.spawnX, Config.spawnY);
                }
              }

              timer += 1;
              checkTimeout();
          }
        }
      }
      else
        updateStage();
    }
  }

  public static void updateStage()
  {
    // Phase 1 checks end conditions, phase 2 runs waves only for stage ids below 500, and phase 0
    // always runs waves.
    switch (phase)
    {
      case 1:
        checkTriggers();
        break;
      case 2:
        if (Config.current.id < 500)
          advanceWave();
        break;
      case 0:
        advanceWave();
        break;
    }

    Level c = GameWorld.camera;
    Unit player;
    if (c.active)
    {
      // While the camera is active it is held to the current section plus 100 on each side:
      // tileSize 480 and stageIndex 1 give 380 to 1060. Kind-0 units at drawX of left + 90 or
      // more, except those in state 5, are removed. Once the absolute value of camX exceeds left,
      // camX is set to -left, the camera goes inactive and, in gameState 2, the player's queued
      // actions are cleared.
      int left = stageIndex * GameWorld.tileSize - 100;
      int right = (stageIndex + 1) * GameWorld.tileSize + 100;
      GameWorld.camera.setCameraX(left);
      GameWorld.camera.setScrollLimit(right);
      GameWorld.camera.panCamera(GameWorld.playerActor.drawX + 350.0F, GameWorld.playerActor.drawY, GameWorld.playerActor.direction);

      for (AnimatedSprite actor : GameWorld.actorList)
      {
        if (actor == null || actor.spriteKind != 0)
          continue;
        Unit u13 = (Unit)actor;
        if (u13.state != 5 && u13.drawX >= left + 90)
          u13.markRemoved();
      }

      if (GameWorld.absFloat(c.camX) <= left)
        return;
      c.camX = -left;
      c.active = false;

      player = GameWorld.playerActor;
      if ((player.pendingActions != null) && (GameWorld.gameState == 2))
      {
        player.pendingActions.clear();
      }
    }
  }

  public static void advanceWave()
  {
    // activeCount counts every current-wave entry seen in this call, spawned or not, so the wave
    // can advance no sooner than the next call.
    int activeCount = 0;
    int i = 0;
    while (i < entries.size())
    {
      Stage entry = (Stage)entries.get(i);
      if (waveNumber == entry.wave)
      {
        activeCount++;
        if ((waveStarted == 0) && (entry.amount != 0))
        {
          waveStarted = 1;
        }
        // A timed entry counts down first and then waits until pendingSpawns is at most
        // powerLimit. An untimed entry with powerLimit 0 spawns at once, and any other waits on
        // the same limit.
        if (entry.totalTime > 0)
        {
          if (entry.timeLeft > 0)
          {
            entry.timeLeft -= 1;
          }
          if ((entry.timeLeft <= 0) && (pendingSpawns <= entry.powerLimit))
          {
            GameWorld.spawnFromRequest(entry);
            // remove(i--) plus the i++ below keeps i on the entry that moved into this slot.
            entries.remove(i--);
          }
        }
        else if (entry.powerLimit == 0)
        {
          GameWorld.spawnFromRequest(entry);
          entries.remove(i--);
        }
        else if (pendingSpawns <= entry.powerLimit)
        {
          GameWorld.spawnFromRequest(entry);
          entries.remove(i--);
        }
      }

      i++;
    }

    if (entries.size() > 0)
    {
      // A wave with no entries still uses up one call: waveNumber rises by one and the queue is
      // checked again next time.
      if ((pendingSpawns == 0) && (activeCount == 0))
      {
        waveNumber += 1;

        // Only a wave that had a non-zero amount moves the section on and wakes enemies in it. A
        // boss entry in the new wave also triggers effect 3.
        if (waveStarted == 1)
        {
          waveStarted = 0;
          stageIndex += 1;
          int left = stageIndex * GameWorld.tileSize - 100;
          int right = (stageIndex + 1) * GameWorld.tileSize + 100;
          GameWorld.camera.wakeEnemies(left, right);

          boolean hasBoss = false;
          for (int idx = 0; idx < entries.size(); idx++)
          {
            Stage currentEntry = (Stage)entries.get(idx);
            if ((currentEntry.wave == waveNumber) && (currentEntry.boss == 1))
            {
              hasBoss = true;
              break;
            }

          }

          if (hasBoss)
          {
            GameWorld.spawnEffect(3, 0.0F, 0.0F, 0, 0, 4, 0.0F);
          }
        }
      }
    }
    else if ((pendingSpawns == 0) && (activeCount == 0) && (!finished))
    {
      finished = true;
      abortLevel();
    }

    checkTimeout();
  }

  public static void checkTimeout()
  {
    // timeoutShown makes a timeout fail the stage only once.
    if ((!finished) && (Config.actionTimer.finished) && (!timeoutShown))
    {
      timeoutShown = true;
      failStage(); 
      Panel2.showScene("通关失败!本关限制时间已到!!", 300);
    }
  }

  public static void checkTriggers()
  {
    // Type 3 is won at lives of 1 or less; if time runs out first, checkResult decides by hp. Type
    // 4 calls finishStage on every call.
    switch (Config.current.type)
    {
      case 3:
        if ((lives <= 1) && (!finished))
        {
          finished = true;
          Config.actionTimer.forceWin = true;
          winStage();
        }
        if ((!finished) && (Config.actionTimer.finished) && (!timeoutShown)) {
          timeoutShown = true;
          checkResult();
        }
        break;
      case 4:
        finishStage(true);
    }
  }

  public static void finishStage(boolean forceWin)
  {
    // checkTriggers passes true, so a dead player gets 3 and a living one 4, in both exitCode and
    // exitTarget. With no player, finished is still set but exitTarget stays 0.
    if ((forceWin) && (lives <= 1) && (!finished))
    {
      finished = true;
      Config.actionTimer.forceWin = true;
      if (GameWorld.playerActor != null)
      {
        if (forceWin)
        {
          if (GameWorld.playerActor.dead)
            exitCode = exitTarget = 3;
          else
            exitCode = exitTarget = 4;
        }
        else if (GameWorld.playerActor.dead)
          exitCode = exitTarget = 4;
        else
          exitCode = exitTarget = 3;
      }
    }
    // exitRequested makes the over screen, the match end and task 5 happen once per stage. Only
    // reset clears it.
    if ((exitTarget != 0) && (!exitRequested))
    {
      exitRequested = true;
      finished = true;
      switch (exitTarget)
      {
        case 3:
          openOverScreen(3);
          break;
        case 4:
          openOverScreen(4);
      }

      NetSession.endMatch();
      Task.completeTask(5);
    }
  }

  /**
   * Spends the revive the player had ready: the player comes back when the 1080-tick countdown
   * that Unit runs and the HUD shows has run out.
   */
  public static void consumeRevive()
  {
    GameWorld.playerActor.reviveTimer = 1080;
  }

  public static void failStage() {
    Config.disableTimer();
    openOverScreen(1);
  }

  public static void winStage()
  {
    // Needs both the player and the last spawned actor. A dead player ends with 3 and resultMode
    // 1. Otherwise the result is 4 and resultMode 0, with a network notice for stageType 3.
    if ((GameWorld.playerActor != null) && (GameWorld.lastSpawnedActor != null))
    {
      if (GameWorld.playerActor.dead)
      {
        ChallengeManager.showResult(2);
        exitCode = 3;
        GameWorld.resultMode = 1;
        int score = GameWorld.scoreB + 1;
        
      }
      else
      {
        exitCode = 4;
        GameWorld.resultMode = 0;
        notifyNet();
      }

      Task.completeTask(5);
      openOverScreen(exitCode);
    }
  }

  public static void notifyNet()
  {
    if (stageType == 3)
      JalneTorGame.ctrlNet(12);
  }

  public static void checkResult()
  {
    if ((GameWorld.playerActor != null) && (GameWorld.lastSpawnedActor != null))
    {
      // When time runs out, the side with the higher hp wins; a tie counts as a loss (3).
      if (GameWorld.playerActor.hp > GameWorld.lastSpawnedActor.hp)
      {
        exitCode = 4;
        notifyNet();
      }
      else
      {
        exitCode = 3;
      }

      Task.completeTask(5);
      openOverScreen(exitCode);
    }
  }

  public static void updateRecord()
  {
    // Config.disableTimer() may already have run, so the values are read before the
    // early return on a null level.
    int s = Config.rank;
    Config.valueA = Config.actionTimer.getRemainingTime();
    Config.valueB = Config.actionTimer.finished;

    int m = Config.getSlotRow();
    int n = Config.getSlotCol();

    if (Config.current == null)
      return;

    // The unlock count rises only when the saved slot row and column match the current chapter and
    // startY.
    if ((m == Config.current.chapterId) && (n == Config.current.startY))
      Config.addUnlockCount();

    Config w = Config.findById(Config.current.id);
    if (w != null)
    {
      // Only a higher rank overwrites the stored one, and the current config then mirrors the
      // stored value.
      if (Config.rank > w.savedValue)
      {
        w.savedValue = ((byte)Config.rank);
      }
      Config.current.savedValue = w.savedValue;
    }
  }

  public static void abortLevel()
  {
    Config.disableTimer();
    updateRecord();

    openOverScreen(2);
  }

  public static void openOverScreen(int code)
  {
    exitCode = code;
    GameWorld.loadScript("/over.ms");
  }

  public static void completeStage(int exitType, Config pending, boolean forceWin)
  {
    // A type 5 stage cleared with exitType 2 only takes its rank reward, copies any pending reward
    // label and marks the mission claimed. Nothing in the else branch runs for it.
    if ((pending.type == 5) && (exitType == 2))
    {
      int i = pending.rewardFor(Config.rank);
      if (i > 0)
      {
        if ((Config.pendingRewardText != null) && (Config.pendingRewardText.length() > 0))
        {
          pending.labelText = Config.pendingRewardText;
        }
        if (Config.current != null)
        {
          Config.current.labelText = Config.pendingRewardText;
        }
        pending.grant(i, forceWin);
      }
      else
      {
        Panel2.showNamed("未通关无奖励!");
      }
      Mission.markClaimed(Config.missionKey);
    }
    else
    {
      lx.game.core.Logger.log("通关=" + pending.id);
      Panel.page = 0;
      mode = exitType;

      if (pending.chapterId != -1)
      {
        // deathTimer sets the rank: 0 gives 0, 1 to 9 give 1, 10 to 49 give 2, and 50 or more give
        // 3. A negative value keeps the old rank, and 12, for example, gives 2.
        int k = GameWorld.deathTimer.get();
        if (k == 0)
          Config.rank = 0;
        else if ((k > 0) && (k < 10))
          Config.rank = 1;
        else if ((k >= 10) && (k < 50))
          Config.rank = 2;
        else if (k >= 50)
          Config.rank = 3;

        updateRecord();

        GameWorld.lastPlayed.reset(GameWorld.currentTime);
        int pow = pending.comboNeeded;
        lx.game.core.Logger.log("pow=" + pow);
        // With too little stamina the call stops here, after the record is saved but before any
        // counter or reward changes.
        if (GameWorld.stamina.get() < pow)
        {
          Panel2.showNamed("体力不足!");
          return;
        }
        GameWorld.stamina.addValue(-pow);
      }

      // Stage type picks the mission to upgrade: 10 upgrades 0, 2 upgrades 1, 3 upgrades 2 and 0
      // upgrades 3. Other types upgrade none.
      switch (pending.type)
      {
        case 10:
          Mission.upgrade(0);
          break;
        case 2:
          Mission.upgrade(1);
          break;
        case 3:
          Mission.upgrade(2);
          break;
        case 0:
          Mission.upgrade(3);
      }

      switch (exitType)
      {
        case 2:
          int pow = pending.comboNeeded;
          if (GameWorld.stamina.get() < pow)
          {
            Panel2.showNamed("体力不足!");
            return;
          }
          GameWorld.stamina.addValue(-pow);
          // Each linked config found for this id needs a positive counter and loses one; without
          // one the call stops.
          Config pa = Config.findTypeTwo(pending.id);
          if (pa != null) {
            if (pa.counter.get() <= 0)
            {
              Panel2.showNamed("次数不足!");
              return;
            }
            pa.counter.addValue(-1);
          }

          Config pb = Config.findTypeTen(pending.id);
          if (pb != null) {
            if (pb.counter.get() <= 0)
            {
              Panel2.showNamed("次数不足!");
              return;
            }
            pb.counter.addValue(-1);
          }

          Config pc = Config.findTypeTwelve(pending.id);
          if (pc != null) {
            if (pc.counter.get() <= 0)
            {
              Panel2.showNamed("次数不足!");
              return;
            }
            pc.counter.addValue(-1);

            Config.advanceProgress();
          }

          break;
        case 4:
          // Exit types 3 and 4 need a compete counter above 0 and return without a message when
          // there is none.
          if (GameWorld.competeSkillCounter.get() > 0)
          {
            GameWorld.competeSkillCounter.addValue(-1);
          }
          else
          {
            return;
          }break;
        case 5:
          Config pd = Config.findTypeTen(pending.id);
          if (pd != null) {
            if (pd.counter.get() <= 0)
            {
              Panel2.showNamed("次数不足!");
              return;
            }
            pd.counter.addValue(-1);
          }
          break;
        case 3:
          if (GameWorld.competeSkillCounter.get() > 0)
          {
            GameWorld.competeSkillCounter.addValue(-1);
          }
          else
          {
            return;
          }break;
      }

      switch (exitType)
      {
        case 2:
        case 3:
        case 4:
        case 5:
          if (pending != null)
          {
            int rewardValue = computeReward(exitType, pending);
            if (rewardValue > 0)
            {
              pending.grant(rewardValue, forceWin);
            }
            else
            {
              Panel2.showNamed("未通关无奖励!");
            }
            // A stage with a chapter always marks task 1. Without one, exit 2, 4 or 5 marks 1, 5
            // or 0, and exit 3 marks nothing.
            if (pending.chapterId != -1)
            {
              Task.markCompleted(1, pending.chapterId, pending.startY);
            }
            else
            {
              switch (exitType)
              {
                case 2:
                  Task.markCompleted(1, pending.chapterId, pending.startY);
                  break;
                case 3:
                  break;
                case 4:
                  Task.markCompleted(5, pending.chapterId, pending.startY);
                  break;
                case 5:
                  Task.markCompleted(0, pending.chapterId, pending.startY);
              }

            }

          }
          else
          {
            lx.game.core.Logger.log("无关卡数据!");
          }break;
      }
    }
  }

  /**
   * Type 5 and mode stages pay by rank. Other stages pay by exit: 2 gives 100 for ids 501 and 502
   * and the stage bonus otherwise, 3 gives 50, 4 gives 100, and 5 depends on rewardMode (0 pays
   * the deathTimer value, 1 pays 50, 2 pays 200, others 0). Any other exit pays 0.
   */
  public static int computeReward(int exitType, Config pending)
  {
    int result = 100;
    if (pending.type == 5)
    {
      result = pending.rewardFor(Config.rank);
    }
    else if (pending.modeIndex != -1)
    {
      result = pending.rewardFor(Config.rank);
    }
    else
    {
      switch (exitType)
      {
        case 2:
          if ((pending.id == 502) || (pending.id == 501))
          {
            result = 100;
          }
          else {
            result = pending.getBonus(); } break;
        case 3:
          result = 50;
          break;
        case 4:
          result = 100;
          break;
        case 5:
          int rank = GameWorld.rewardMode.get();
          switch (rank)
          {
            case 0:
              result = GameWorld.deathTimer.get();
              break;
            case 1:
              result = 50;
              break;
            case 2:
              result = 200;
              break;
            default:
              result = 0;
          }

          break;
        default:
          result = 0;
      }
    }
    return result;
  }

  /**
   * If any boss entry exists, the whole queue is kept, non-boss entries included; otherwise it is
   * emptied.
   */
  public static void clearIfNoBoss() {
    boolean hasBoss = false;
    for (int i = 0; i < entries.size(); i++)
    {
      Stage entry = (Stage)entries.get(i);
      if (entry.boss == 1)
      {
        hasBoss = true;
        break;
      }
    }
    if (!hasBoss)
      entries.clear();
  }
}
