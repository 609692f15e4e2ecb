package app.game;
import com.jalnetor.game.JalneTorGame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import lx.game.core.EventLogger;
import lx.game.core.Texture2;
import lx.game.core.Logger;

public class GameWorld extends Layout {
    public static int elapsedFrames = 0;
    public static int mapCount = 0;
    public static int kills = 0;
    public static Unit playerActor;
    public static Unit lastSpawnedActor;
    public static Unit heroActor;
    public static String pendingScriptName;
    public static int maxStep = 0;
    public static String currentScriptName;
    public static int countdown = 0;
    public static int choiceCount = 0;
    public static ResourceIndex resourceIndex;
    public static int cameraShift;
    public static String lastActorName;
    public static String lastActorTitle;
    public static Unit effectActorA;
    public static Unit effectActorB;
    public static int blockedFlag;
    public static int actorOffsetX;
    public static int actorOffsetY;
    public static int effectCounter = 0;
    public static boolean debugEnabled = false;
    public static boolean bonusActive = false;
    public static boolean timerRunning;
    public static int pendingActions;
    public static Unit queuedActor;
    public static int activeSlots;
    public static int gameState = -100;
    public static Vector<Unit> actorList = new Vector<>();
    public static HashMap<String, RewardEntry> cacheMap = new HashMap<>();
    public static ArrayList<GameItem> actorGroups = new ArrayList<>();
    public static int limit = 100;
    public static String[] labelNames = new String[limit];
    public static final int labelCapacity = limit;
    public static final int slotCount = limit;
    public static String[] slotNames = new String[slotCount];
    public static ConfigTable[] animTable = new ConfigTable[slotCount];
    public static int baseSpeed = 100;
    public static String emptyText = "";
    public static int defaultFrameRate = 30;
    public static Counter debugTimer2 = new Counter();
    public static Counter debugTimer = new Counter();
    public static boolean multiTextVisible = false;
    public static int defaultBaseValue = 1;
    public static int defaultScale = 1;
    public static Palette camera = new Palette();
    public static ResourceCache cameraState = new ResourceCache();
    public static ResourceCache fontB = new ResourceCache();
    public static String scriptPath2 = "/0.ms";
    public static String defaultScriptPath2 = scriptPath2;
    public static ArrayList actionQueue;
    public Sprite currentRoute;
    public Texture2 activeScript;
    public Texture2[] branchTable;
    public Inventory pendingTask;

    public final void addActionPairs(Unit unit, String str) {
        // Each '&'-separated item must hold a '+' pair, as in "10+20&30+40", which adds points
        // (10,20) and (30,40). An item without '+' throws on pars[1].
        String[] strSplit = splitByChar(str, '&');
        if (unit.waypoints == null) {
            unit.waypoints = new ArrayList<>();
        }

        for (int i = 0; i < strSplit.length; ++i) {
            String[] pars = splitByChar(strSplit[i], '+');
            int arg1 = parseIntOrDefault(pars[0]);
            int arg2 = parseIntOrDefault(pars[1]);
            Point p = new Point(arg1, arg2);
            unit.waypoints.add(p);
        }
    }

    public static int stubLong(long arg1) {
        return 0;
    }

    public static void setVariableValue(String name, int value) {
        storeVariable(name, value, (Unit) null);
    }

    public static void storeVariable(String name, int value, Unit owner) {
        // Local names must already be in cacheMap: get returns null for an unknown key, so writing
        // an unseen local name throws rather than creating it.
        if (isLocalVariable(name)) {
            cacheMap.get(name).minValue = value;
        } else {
            String key = stripVariablePrefix(name);
            if (key != null) {
                storeGlobalVariable(key, value, owner);
            }
        }
    }

    public static boolean isLocalVariable(String name) {
        // Throws on an empty name because charAt(0) needs at least one character; every name not
        // starting with '&' counts as local.
        return name.charAt(0) != '&';
    }

    public static int getVariableValue(String name) {
        return cacheMap.containsKey(name) ? cacheMap.get(name).minValue : 0;
    }

    public static int getVariableFlags(String name) {
        return cacheMap.containsKey(name) ? cacheMap.get(name).weight : 0;
    }

    /**
     * Splits on the first character of separator only. The count is taken over the raw string, but
     * the split runs on the trimmed text with one separator appended, so each slot is filled up to
     * the next separator. Example: "1,2,3" with "," gives 3 slots: "1", "2", "3".
     */
    public static String[] splitString(String str, String separator) {
        int count = 0;

        int len;
        for (len = 0; len < str.length(); ++len) {
            if (str.charAt(len) == separator.charAt(0)) {
                ++count;
            }
        }

        String[] parts = new String[count + 1];
        // Trimming happens after the count, so leading or trailing separators still add slots; the
        // extra slots can come back null once the trimmed text runs out of pieces.
        String text = new String(str.substring(0, str.length()).trim().toCharArray());
        String marker = new StringBuilder(String.valueOf(text)).append(separator).toString();

        for (len = 0; len < parts.length; ++len) {
            parts[len] = getSubstringAt(marker, len + 1, separator);
        }

        return parts;
    }

    public static String getStringArg(String[] parts, int index) {
        // An argument of exactly two characters starting with 'S' is a reference to a line in
        // TextBuffer; the second character is a digit. Example: "S3" reads line 3, because '3' -
        // 48 = 3. Out-of-range indexes give null.
        return MathUtil.isOutOfRange(index, parts) ? null : (parts[index].length() == 2 && parts[index].charAt(0) == 'S' ? TextBuffer.getLine(parts[index].charAt(1) - 48) : parts[index]);
    }

    /**
     * Returns null only when the piece's start cannot be found; an empty piece between two
     * adjacent separators comes back as "".
     */
    public static String getSubstringAt(String text, int index, String separator) {
        int start = indexAfterDelimiter(text, index, separator);
        if (start == -1) {
            return null;
        }

        int end = indexBeforeDelimiter(text, index, separator);
        return new String(text.substring(start, end).toCharArray());
    }

    /**
     * Indexes are 1-based. For index 1 the piece starts at 0; for index n the result is just past
     * the (n-1)th delimiter, or -1 when there are fewer delimiters than that.
     */
    public static int indexAfterDelimiter(String text, int targetIndex, String delimiter) {
        int currentIndex = 1;
        int position = 0;

        if (targetIndex != 1) {
            do {
                int delimPos = text.indexOf(delimiter, position);
                ++currentIndex;

                if (delimPos == -1) {
                    return -1;
                }

                position = delimPos + delimiter.length();
            } while (currentIndex != targetIndex);
        }

        return position;
    }

    /**
     * Returns the position of the n-th delimiter (1-based), or text.length() when there are fewer,
     * so the last piece runs to the end of the text.
     */
    public static int indexBeforeDelimiter(String text, int targetIndex, String delimiter) {
        int position = 0;
        int currentIndex = 0;

        while (true) {
            int delimPos = text.indexOf(delimiter, position);
            ++currentIndex;

            if (delimPos == -1) {
                return text.length();
            }

            if (currentIndex == targetIndex) {
                return delimPos;
            }

            position = delimPos + delimiter.length();
        }
    }

    /**
     * Only the first character decides: 'Y', 'y', '开' or '是' gives true, and anything else,
     * including a missing or empty argument, gives false.
     */
    public final boolean getBoolArg(String[] parts, int index) {
        boolean result = false;
        String value = getStringArg(parts, index);
        if (value != null && value.length() > 0) {
            switch (value.charAt(0)) {
                case 'Y':
                case 'y':
                case '开':
                case '是':
                    result = true;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public static float getFloatArg(String[] parts, int index, Unit unit) {
        float result = 0.0F;
        if (!MathUtil.isOutOfRange(index, parts)) {
            String value = parts[index];
            if (value != null && value.length() > 0) {
                // Throws NumberFormatException on text that is not a float; only an out-of-range
                // index or empty text falls back to 0.
                result = new Float(value);
            }
        }
        return result;
    }

    public static int getIntArg(String[] parts, int index) {
        return getIntArgOrVariable(parts, index, (Unit) null);
    }

    public static int getIntArgOrVariable(String[] parts, int index, Unit unit) {
        int value = 0;
        if (!MathUtil.isOutOfRange(index, parts)) {
            String arg = parts[index];
            if (arg.length() != 0) {
                // parseIntOrDefault yields 989899898 for text that is not a number; an argument
                // that really is that literal is also read as a variable reference.
                value = parseIntOrDefault(arg);
                // not a literal number: resolve it as a variable
                if (value == 989899898) {
                    // A name without a leading '&' is looked up in cacheMap, and a missing key
                    // reads as 0. A name starting with '&' has the prefix stripped and goes to the
                    // global store.
                    if (isLocalVariable(arg)) {
                        value = getVariableValue(arg);
                    } else {
                        String varName = stripVariablePrefix(arg);
                        if (varName != null) {
                            value = getGlobalVariable(varName, unit);
                        } else {
                            String scriptName = unit != null ? unit.unitScript : "";
                            logDebug("变量值错误:" + parts + "  来自:" + scriptName);
                        }
                    }
                }
            }
        }
        return value;
    }

    public static void logDebug(String str) {
        if (debugEnabled) {
            Logger.print((Object) str);
        }

    }

    public static void logTrace(String str) {
        if (debugEnabled) {
            Logger.print((Object) str);
        }
    }

    public static String formatPrint(Unit unit, String[] parts) {
        // Prints at least one argument even when countArgs reports none. Arguments start at index
        // 1, so parts[0] is skipped.
        int count = countArgs(parts);
        if (count == 0) {
            count = 1;
        }

        String msg = "Print:\t";

        for (int i = 0; i < count; ++i) {
            msg = new StringBuilder(String.valueOf(msg)).append(getStringArg(parts, i + 1)).append("=").append(getIntArgOrVariable(parts, i + 1, unit)).append("   ").toString();
        }

        // Affix id
        if (unit != null) {
            msg = new StringBuilder(String.valueOf(msg)).append("\t\t\t\t\t[ID:").append(unit.unitId).append("]  [资源").append(unit.actPath).append("]  [脚本").append(unit.unitScript).append(".ms]").toString();
        } else {
            msg = new StringBuilder(String.valueOf(msg)).append("\t\t\t[脚本").append(currentScriptName).append("]").toString();
        }

        return msg;
    }

    public static String stripVariablePrefix(String name) {
        // Returns null rather than the name when there is no '&' prefix, so callers must test for
        // null before using the result.
        return name.charAt(0) == '&' ? name.substring(1, name.length()) : null;
    }

    public final void loadScript2(String scriptName) {
        pendingScriptName = scriptName;
        gameState = 3;
        MessageLog.reset();
        resetScene();
        activeScript = null;

        if (currentRoute != null) {
            currentRoute = null;
        }

        choiceCount = 0;
    }

    public static void resetScene() {
        // Cache release runs before the slot arrays are replaced and the actor list is cleared;
        // the scene is then empty when the garbage collector is asked to run.
        cameraState.releaseUnused(0);
        fontB.releaseUnused(1);
        activeSlots = 0;
        slotNames = null;
        animTable = null;
        slotNames = new String[slotCount];
        animTable = new ConfigTable[slotCount];

        actorList.clear();
        camera.reset();
        camera.scroll = 0;
        Hotspot.clearAll();
        runGarbageCollection();
    }

    /**
     * Index 0 stops all three background tracks. Any other index plays track 1 only in scene "10",
     * otherwise track 2, and stops the others so only one plays at a time.
     */
    public static void setBackgroundLayers(int index) {
        if (index == 0) {
            Sound.stop("背景3");
            Sound.stop("背景2");
            Sound.stop("背景1");
        } else if (camera.sceneId.equals("10")) {
            Sound.stop("背景3");
            Sound.stop("背景2");
            Sound.playAt("背景1", 1);
        } else {
            Sound.stop("背景3");
            Sound.stop("背景1");
            Sound.playAt("背景2", 1);
        }
    }

    public final void startStage() {
        countdown = defaultFrameRate;
        lx.game.setup.StageSetup.run();
        setBackgroundLayers(1);
        if (defaultScriptPath2 != null) {
            scriptPath2 = defaultScriptPath2;
        }

        maxStep = 20;
        cameraShift = 5;
        clearPendingActors();

        // Decrementing i after a removal keeps the element that shifts into slot i from being
        // skipped.
        for (int i = 0; i < actorList.size(); ++i) {
            Sprite v = actorList.get(i);
            if (v != null && v.status == 1) {
                actorList.remove(i);
                --i;
            }
        }

        bonusActive = false;
        if (Hotspot.count(3) > 0) {
            bonusActive = true;
        }

        if (hasLimit()) {
            if (Chapter.pendingLevel != -1) {
                Chapter.enterChapter();
            } else {
                Chapter.startPending();
            }

            if (Config.current.mode == 4) {
                UiMessages.show();
            }

            if (Config.current.mode == 3) {
                Hero hero = ChallengeManager.getChallenge();
                if (hero != null) {
                    lastActorName = hero.id;
                    lastActorTitle = hero.name;
                    int npcId = hero.npcId;
                    Unit npcUnit = new Unit(npcId);
                    npcUnit.applyHero(hero);
                    // Challenge mode expects playerActor to be set. The opponent spawns 800 units
                    // ahead with a random vertical spread, faces the other way, and its hp is
                    // multiplied by frameDelay before being copied into maxHp and hpCap.
                    npcUnit.posX2 = playerActor.posX2 + 800.0F;
                    npcUnit.posY2 = playerActor.posY2 + randomSymmetric(-60.0F, 60.0F);
                    npcUnit.flipX = 1;
                    playerActor.posY2 += randomSymmetric(-60.0F, 60.0F);
                    npcUnit.skillIndex = 5;
                    int hp = npcUnit.maxHp * CommandRunner.frameDelay;
                    npcUnit.hp = hp;
                    npcUnit.maxHp = hp;
                    npcUnit.hpCap = hp;
                    npcUnit.power += scaleValue((long) npcUnit.power, CommandRunner.maxCount);
                    // The player's hp and hpCap are multiplied by 10 on every challenge start, so
                    // calling this again compounds the increase.
                    playerActor.hpCap = playerActor.hp = playerActor.hp * 10;
                    npcUnit.side = 2;
                    addActor(npcUnit);
                    lastSpawnedActor = npcUnit;
                    ChallengeManager.clearChallenge();
                }
            }

            if (Config.current.nextStage != -1) {
                Stage.loadStage(Config.current.nextStage);
            }

            EventLogger.clear();
            // Limited runs log event 0 or 2 with even odds; unlimited runs always log 1.
            if (randomRangeInt(0, 100) < 50) {
                EventLogger.log(0);
            } else {
                EventLogger.log(2);
            }
        } else {
            EventLogger.clear();
            EventLogger.log(1);
        }

        if (!hasLimit()) {
            JalneTorGame.sendUserData();
            if (elapsedFrames > 600) {
                Toast2.show();
            }
        }

        if (Config.current != null) {
            // Config.current is null-checked here, but the earlier branches read it without a
            // check.
            if (Config.current.level < 500) {
                playerActor.boost(100);
            }
        }
    }

    public void updateStage() {
        gameState = 2;
        if (hasLimit()) {
            switch (Stage.phase) {
                case 0:
                    Config.applyOffset(actorOffsetX, actorOffsetY);
                    break;
                case 2:
                    if (Config.current.level < 500) {
                        Config.applyOffset(actorOffsetX, actorOffsetY);
                    } else {
                        Config.applyPreset(20);
                    }
                    break;
                default:
                    break;
            }
        }

        Chapter.resetSlots();
    }

    public static void clearPendingActors() {
        if (playerActor != null) {
            playerActor.resetState();
            playerActor.state = 0;
            playerActor.resetAll();
            if (playerActor.movement != null) {
                playerActor.movement.timer = 0;
                playerActor.movement.active = false;
            }
        }

        effectActorA = null;
        effectActorB = null;
        effectCounter = 0;
    }

    public static void showMessage(String message) {
        showTextBox(message, 30);
    }

    public static void showTextBox(String text, int duration) {
        DialogBox box = new DialogBox();
        box.targetStep = duration;
        box.title = text;
        box.speed = 2;
        box.progress = 0;

        // A duration of 0 falls back to 40 steps.
        if (duration == 0) {
            box.targetStep = 40;
        }

        // Lines are wrapped to the screen width minus three font widths, and maxWidth keeps the
        // widest line.
        box.lines = splitLines(box.title, screenWidth - fontSize * 3);
        for (int i = 0; i < box.lines.length; ++i) {
            int width = measureText(box.lines[i]);
            if (width > box.maxWidth) {
                box.maxWidth = width;
            }
        }

        blockedFlag = 1;
        DialogBox.messages.add(box);
    }

    public final void showBox(int bit) {
        if (getFlagBit(bit) == 0) {
            setVariableValue("box", 0);
        } else {
            setVariableValue("box", 1);
        }
    }

    public boolean isIdle() {
        // Requires actionQueue to be non-null, since it is never initialised in the declaration.
        return actionQueue.size() <= 0 && !timerRunning && !multiTextVisible && pendingTask == null;
    }

    public final void waitForInput(int delay) {
        // Delays of zero or less are raised to 1 so the wait lasts at least one tick.
        int timeout = delay <= 0 ? 1 : delay;
        timerRunning = true;
        pendingActions = timeout;
        blockedFlag = 1;
    }

    public static void spawnActorAt(int id, int x, int y, int actionId, int direction, int frame1, int frame2, Unit embedSrc) {
        int vt = Unit.unitData.getValue(id, 1);
        if (vt == 1) {
            ++choiceCount;
        }

        Unit actor = new Unit(id);
        actor.spawnX = (float) x;
        actor.posX2 = (float) x;
        actor.prevPosX = (float) x;
        actor.spawnY = (float) y;
        actor.posY2 = (float) y;
        actor.prevPosY = (float) y;
        actor.actionId = actionId;
        addActor(actor);
    }

    public static void spawnActor(int id, float x, float y, int facingX) {
        spawnActorFull(id, x, y, facingX, 0, 0, 0, 0);
    }

    public static void spawnFromRequest(Stage request) {
        int flags;

        if (playerActor != null) {
            // Compares the player's x against spriteId, which here holds the spawn x.
            if (playerActor.posX2 < request.spriteId) {
                flags = -1; // -1 when the spawn point lies beyond the player
            } else {
                flags = 0;
            }
        } else {
            flags = -1;
        }

        request.amount = flags;

        // The spawn y is capped at 450 before spawning and before the effect is placed.
        if (request.spriteFrame > 450.0F) {
            request.spriteFrame = 450.0F;
        }

        spawnActorFull(request.stageId, request.spriteId, request.spriteFrame, request.amount, request.wave, request.speed, 0, request.boss);
        spawnEffect(1, camera.originX + request.spriteId, camera.originY + request.spriteFrame, 0, 0, 3, 0.0F);
    }

    public static void spawnActorFull(int id, float x, float y, int facing, int wave, int speed, int skillId, int boss) {
        Unit newActor = new Unit(id);

        newActor.skillIndex = (byte) skillId;
        newActor.spawnX = x;
        newActor.posX2 = x;
        newActor.prevPosX = x;
        newActor.spawnY = y;
        newActor.posY2 = y;
        newActor.prevPosY = y;

        newActor.flipX = 1; // Sprite flipX
        // Bit 7 and above of facing pick the mirroring: a value below 128 (for example 5) gives
        // flipX 0, and 128 or more keeps flipX 1. The absolute value of facing is then used as the
        // action id.
        if (extractLayer(facing) == 0) {
            newActor.flipX = 0;
        }

        newActor.actionId = Math.abs(facing);
        newActor.wave = wave;
        if (speed != 0) {
            newActor.moveSpeed = speed;
        }

        newActor.bossLevel = boss;
        if (boss != 0) {
            newActor.applyBoss(boss);
        }

        addActor(newActor);
    }

    public static int extractLayer(int num) {
        return num >> 7;
    }

    public static void runGarbageCollection() {
        System.gc();
    }

    public static void createActor(String modelName, float speedX, float speedY, int lifetime, int actionId, int technique, Unit src, int type, int offsetX, int offsetY, int offsetZ, int mirrorMode, int rotationZ, boolean isTrack, int duration, int skillId, int target, int style, int hitSkillId, int finalType, int finalDamage, boolean hideHp, int powerPercent, int angle, int groupId, int effectParam1, int effectParam2, int scalePercent, String colorHex, int size, int effectParam3, float hpMultiplier, int spawnMode, int castTiming) {
        Unit actor = new Unit();
        if (src != null) {
            actor.ownerId = src.ownerId;
            actor.partnerUnit = src;

            if (modelName == null || modelName.length() == 0) {
                modelName = src.unitSprite;
            }

            src.syncSkillState();
            if (src.attackSkillId != -1) {
                hitSkillId = src.attackSkillId;
                actor.attackSkillId = src.attackSkillId;
                actor.syncSkillState();
            }

            float baseX = src.posX2;
            float baseY = src.posY2;
            int baseZ = src.verticalOffset;
            int srcFlip = src.flipX;
            // Type 1 uses the offsets as an absolute position instead of the source's. Type 2,
            // handled below, does this even without a source.
            if (type == 1) {
                baseX = (float) offsetX;
                baseY = (float) offsetY;
                baseZ = offsetZ;
            }

            actor.spawnX = baseX;
            actor.posX2 = baseX;
            actor.prevPosX = baseX;
            actor.spawnY = baseY;
            actor.posY2 = baseY;
            actor.prevPosY = baseY;
            actor.verticalOffset = baseZ;
            actor.flipX = srcFlip;
            actor.size = size;
            int absType = absInt(type);
            // Relative offsets apply to type 0, |type| 3 and types above 3. The x offset follows
            // the source's facing through directedOffset.
            if (type == 0 || absType == 3 || type > 3) {
                // type与坐标偏移
                if (offsetX != 0) {
                    float newX = baseX + actor.directedOffset((float) offsetX);
                    actor.spawnX = newX;
                    actor.posX2 = newX;
                    actor.prevPosX = newX;
                }

                if (offsetY != 0) {
                    float newY = baseY + offsetY;
                    actor.spawnY = newY;
                    actor.posY2 = newY;
                    actor.prevPosY = newY;
                }

                if (offsetZ != 0) {
                    actor.verticalOffset = baseZ + offsetZ;
                }
            }

            // 绑定到某个对象
            if (absType == 3) {
                actor.anchor = src;
                actor.anchorOffsetX = offsetX;
                actor.anchorOffsetY = offsetY;
                actor.anchorOffsetZ = offsetZ;
                // Type -3 anchors with scale -2; +3 anchors with scale 1.
                if (type == -3) {
                    actor.anchorScale = -2.0F;
                } else {
                    actor.anchorScale = 1.0F;
                }
            }

            // 镜像
            if (mirrorMode - 1 != -1) {
                if (actor.flipX == 1) {
                    actor.flipX = 0;
                } else {
                    actor.flipX = 1;
                }
            }
        }

        if (type == 2) {
            actor.spawnX = (float) offsetX;
            actor.posX2 = (float) offsetX;
            actor.prevPosX = (float) offsetX;
            actor.spawnY = (float) offsetY;
            actor.posY2 = (float) offsetY;
            actor.prevPosY = (float) offsetY;
            actor.verticalOffset = offsetZ;
            if (mirrorMode == 0) {
                actor.flipX = 1;
            } else {
                actor.flipX = 0;
            }
        }

        actor.mirrorMode = mirrorMode;
        if (mirrorMode == 2) {
            actor.flipX = 1;
        }

        if (mirrorMode == 3) {
            actor.flipX = 0;
        }

        // Horizontal speed is negated for flipped actors, after the mirror modes have settled
        // flipX.
        if (actor.flipX == 1) {
            speedX = -speedX;
        }

        if (rotationZ != 0) {
            if (rotationZ > 0) {
                actor.rotationStep = rotationZ;
            } else {
                actor.reverseRotationStep = absInt(rotationZ);
            }
        }

        // Speeds with a magnitude of 100 or more are in thousandths. Example: 1500 becomes 1.5,
        // while 50 stays 50.
        float newY = speedY >= 100.0F || speedY <= -100.0F ? speedY / 1000.0F : speedY;
        actor.speedX = speedX >= 100.0F || speedX <= -100.0F ? speedX / 1000.0F : speedX;
        actor.speedY = newY;
        if (finalDamage > Unit.defaultFinalDamage) {
            actor.finalDamage = finalDamage;
        }

        actor.actionId = actionId;
        actor.currentHit = new UnitData(technique, src);
        if (src == null) {
            actor.currentHit.level = defaultBaseValue;
        } else {
            actor.side = src.side;
            actor.currentHit.level = (int) src.getAttackPower();
            if (src.currentHit != null) {
                actor.currentHit.hp = src.currentHit.hp;
                actor.currentHit.atk = src.currentHit.atk;
                actor.currentHit.cooldown = src.currentHit.cooldown;
                actor.currentHit.effects = src.currentHit.effects;
            }
        }

        // 技能威力
        if (powerPercent > 0) {
            // A positive percent scales the hit level, a negative one zeroes it, and 0 leaves it
            // unchanged.
            actor.currentHit.level = scaleValue((long) actor.currentHit.level, powerPercent);
        }

        if (powerPercent < 0) {
            actor.currentHit.level = 0;
        }

        if (src != null && src.attachment != null) {
            actor.attachment = src.attachment.mirrored(mirrorMode);
            actor.attachment.x = actor.posX2;
            actor.attachment.y = actor.posY2;
            actor.hasAttachment = true;
        }

        actor.currentHit.count = 0;
        actor.currentHit.layer = hitSkillId;
        actor.hitSkillId = hitSkillId;
        actor.currentHit.source = finalType;
        if (skillId != -1) {
            actor.currentHit.setTiming(skillId, target, style);
        } else if (src != null && src.timingSkillId != -1) {
            actor.currentHit.setTiming(src.timingSkillId, src.timingStyle, 100);
        }

        actor.team = 10;
        actor.isHitting = isTrack;
        actor.showDamage = true;
        // A negative duration is treated as 1000000, which in practice never runs out.
        actor.duration = duration < 0 ? 1000000 : duration;
        actor.unitId = 9999;
        actor.unitName = "";
        actor.hpMultiplier = hpMultiplier;
        actor.groupId = groupId;
        actor.effectParam1 = effectParam1;
        actor.effectParam2 = effectParam2;
        actor.effectParam3 = effectParam3;
        // The earlier showDamage = true is overridden here, so created actors always end with
        // false.
        actor.showDamage = false;
        actor.angle = angle;
        actor.attachType = type;
        actor.sweepAngle = 300.0F;
        if (actor.flipX == 1) {
            actor.angle += 180.0F;
            actor.sweepAngle += 180.0F;
        }

        actor.scalePercent = scalePercent <= 0 ? 100 : scalePercent;
        if (colorHex != null && colorHex.length() > 0) {
            try {
                // A bad hex colour is logged and the actor keeps its default tint.
                actor.tintColor = Integer.parseInt(colorHex, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StringBuilder builder = new StringBuilder().append("/").append(modelName).append(".act");
        actor.unitIcon = "/" + modelName + ".png";
        actor.actPath = builder.toString();
        actor.loadGraphics(actor.unitIcon, actor.actPath, 1);
        actor.initFrames();
        actor.setAction(actionId, actor.flipX);

        // A lifetime of zero or less falls back to the length of the chosen action.
        actor.lifetime = lifetime <= 0 ? actor.getActionLength(actionId) : lifetime;
        // spawnMode 0 adds the actor now. A positive mode only stores it in queuedActor without
        // adding it. A negative mode adds it, linked to the queued actor and sharing its cast
        // timing.
        if (spawnMode == 0) {
            addActor(actor);
        } else {
            if (spawnMode > 0) {
                actor.castTiming = castTiming;
                queuedActor = actor;
            } else {
                if (queuedActor != null) {
                    actor.castTiming = queuedActor.castTiming;
                    actor.linkedUnit = queuedActor;
                }

                addActor(actor);
            }
        }

    }

    public static void createActorFromFiles(String name, float sourceScale, float resourceScale, int type, String filename, String scriptPath, int actionBit, int flags, int duration, int flag2, Unit actionListener, int count) {
        createActorFromFilesEx(name, sourceScale, resourceScale, type, filename, scriptPath, actionBit, flags, duration, flag2, actionListener, count, true, 0);
    }
}
