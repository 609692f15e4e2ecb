package app.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;
import lx.game.core.Logger;
import lx.game.core.Texture2;

// This file holds part 5 of 10 of the GameWorld class. It covers level entry, actor and camera
// movement checks, scene and actor state changes, snow and flash effects, message loading, and
// script and resource loading. Members used here but declared in other parts:
//   public static final int slotCount3
//   public static void release()
//   initGame()
//   public final void resetPlayState()
//   public static void resetWorldState()
//   public final void loadMap(String path)
//   public static int randomRangeInt(int min, int max)
//   public final boolean loadCurrentLevel()
//   public static void resetScene()
//   public static int getCachedValue(int key)
//   public static int parseIntOrDefault(String text)
//   public static ConfigTable readSaveStrings(String path)
public class GameWorld extends Layout {
    public static int elapsedFrames;

    public static int mapCount;

    public static Unit playerActor;

    public static int[] flagBits;

    public static int savedIndex;

    public static AnimatedSprite effectSprite;

    public static ResourceIndex background;

    public static Panel cameraFocus;

    public static int actionTimer;

    public static int cameraShift;

    public static int frameDelay;

    public static int currentTurn;

    public static int bonusCounter;

    public static int blockedFlag;

    public static int leftIndex;
    public static int loadedCount;

    public AnimatedSprite pendingScript;

    public Texture2 activeScript;

    public Texture2[] branchTable;

    public int[] slotValues;

    public int levelIndex;

    public boolean mapLoaded;

    public int frameTimeA;

    public int frameTimeB;

    public static Texture2 nextState;

    public static boolean introShown;

    public static int bonusCounter2;

    public static int textMode;

    public static boolean loadPending;

    public static Unit loadingPlayer;

    public static int doorOffset;

    public static boolean cameraLocked;

    public static AnimatedSprite snowEffect;
    public static int levelIndex2;

    public static int gameState = -100;

    public static int previousState = -10;

    public static String defaultNameKey = "D_NAME";

    public static Vector<Unit> actorList = new Vector<>();

    public static HashMap<String, RewardEntry> cacheMap = new HashMap<>();

    public static ArrayList<GameItem> actorGroups = new ArrayList<>();

    public static int stringCapacity = 100;

    public static String[] stringSlots = new String[GameWorld.stringCapacity];

    public static final int maxStrings = GameWorld.stringCapacity;

    public static ConfigTable[] configSlots = new ConfigTable[GameWorld.slotCount3];

    public final void enterLevel(int world, int stage) {
        int e1 = Level2.toLevelId(world, stage);
        Level2 w1 = new Level2(e1);
        Level2.enterLevel(e1);
        // A level with a mini-game id does not load a map; it saves the current path sum, restores
        // the level's saved progress and runs the mini-game script instead.
        if (w1.miniGameId != -1) {
            // The sum is read before reset overwrites pathCache, so the previous progress is kept
            // in savedIndex.
            savedIndex = pathCache.sum();
            pathCache.reset(w1.savedProgress);
            leftIndex = 0;
            currentScript.clear();
            loadPending = true;
            levelIndex2 = w1.miniGameId;
            loadScript("/miniGameGo.ms");
        } else {
            // World and stage are zero-based here while map file names are one-based, so world 0,
            // stage 2 loads "/level1/3.map".
            loadMap("/level" + (world + 1) + "/" + (stage + 1) + ".map");
            Level2.drawHints();
        }
    }

    public final void startGame(String path, int x, int y) {
        Unit.upgradeLevel = 0;
        actionTimer = 0;

        EventLogger.clear();
        loadingPlayer = null;
        loadingPlayer = new Unit();
        loadingPlayer.loadAction("/load.act", 0);
        camera.reset();
        resetWorldState();
        SpriteManager.hideAll();
        // A null or empty path means no map file was given, so the level is entered by world and
        // stage indices instead of loading a file.
        switch ((path == null) ? 1 : ((path.length() == 0) ? 1 : 0)) {
            case 0:
                loadMap(path);
                break;
            case 1:
                enterLevel(x, y);
                break;
        }
        camera.name = null;
        camera.loaded = false;
        // randomRangeInt(0, 3) picks one of the cases below; snow falls (mode 0), rises (mode 1)
        // or is switched off, and any value outside 0 to 2 leaves the snow state as it was.
        switch (randomRangeInt(0, 3)) {
            case 0:
                setSnow(true, 0);
                break;
            case 1:
                setSnow(true, 1);
                break;
            case 2:
                setSnow(false, 0);
                break;
            default:
                break;

        }
    }

    public static void showDoor(int x, int y, int flag) {
        if (doorName.length() > 0) {
            // Doors within 40 pixels of the right map edge are shifted 30 pixels left so they stay
            // inside the playable area.
            if (x > camera.mapWidth - 40) {
                x -= 30;
            }
            createActorFromFiles(doorName, x, y, doorOffset, doorName, "door", 0, 9991, 0, 0, null, flag);
        }
    }

    /**
     * Direction 0 moves down (y grows), 1 up, 2 right, 3 left; any other value is always allowed.
     * A move is refused when it would leave the map margins or when the probe point one pixel
     * beyond the step is blocked.
     */
    public static boolean canMove(float x, float y, float step, int direction) {
        switch (direction) {
            case 0:
                // Downward moves must stop 10 pixels short of the camera's spawnCount limit.
                if ((y + step > camera.spawnCount - 10)) {
                    break;
                }
                if (!isFreeAt(x, y + step + 1.0F)) {
                    break;
                }
                return true;
            case 1:
                if ((y - step < 0.0F)) {
                    break;
                }
                if (!isFreeAt(x, y - step - 1.0F)) {
                    break;
                }
                return true;
            case 2:
                // Rightward moves respect both the scroll limit and a 40 pixel margin from the map
                // width, with 4 extra pixels of slack for the actor.
                if ((x + step > camera.scrollLimit - 40.0F)) {
                    break;
                }
                if ((x + step + 4.0F > camera.mapWidth - 40.0F)) {
                    break;
                }
                if (!isFreeAt(x + step + 1.0F, y)) {
                    break;
                }
                return true;
            case 3:
                // Leftward moves keep 40 pixels past maxScroll and at least 44 pixels from the
                // map's left edge.
                if ((x - step < camera.maxScroll + 40.0F)) {
                    break;
                }
                if ((x - step < 40.0F + 4.0F)) {
                    break;
                }
                if (!isFreeAt(x - step - 1.0F, y)) {
                    break;
                }
                return true;
            default:
                return true;
        }
        return false;
    }

    /**
     * A point is blocked by any live enemy hit box (team other than 0 or 1 with a target) and
     * otherwise by the map hotspots; coordinates are converted to world space by adding the camera
     * offset.
     */
    public static boolean isFreeAt(float x, float y) {
        for (AnimatedSprite sprite : actorList) {
            // Sprites with a nonzero startFrame are skipped and are never cast to Unit; only
            // entries with startFrame 0 are treated as units.
            if (sprite == null || sprite.startFrame != 0) {
                continue;
            }
            Unit unit = (Unit) sprite;
            if (unit.team != 0 && unit.team != 1 && unit.targetId != -1) {
                Rect rect = unit.getHitBox(unit.targetId);
                // The probe is a 1 by 1 rectangle at the tested point, checked against the unit's
                // hit box placed at its position.
                if (rect != null && rectsOverlap(camera.camX + x, camera.camY
                        + y, 1, 1, camera.camX + unit.posX2 + (float) rect.x, camera.camY
                        + unit.posY2 + (float) rect.y, rect.width, rect.height)) {
                    return false;
                }
            }
        }
        return Hotspot.isFree(camera.camX + x, camera.camY + y);
    }

    public static boolean canMoveActor(Unit actor, int direction) {
        // The actor's own height is used as the step distance, so the probe lands just beyond its
        // body.
        return actor.ignoreBounds ? true : canMove(actor.posX2, actor.posY2, actor.getHeight(), direction);
    }

    public static boolean canMoveActorBy(Unit actor, int direction, float distance) {
        return actor.ignoreBounds ? true : canMove(actor.posX2, actor.posY2, distance, direction);
    }

    public static void drawFrame(Canvas2 canvas, Texture2 texture, int x, int y, int flip) {
        drawFrameAt(canvas, texture, 0, 0, texture.getWidth(), texture.getHeight(), x, y, flip, false);
    }

    public static void drawFrameAt(Canvas2 canvas, Texture2 texture, int srcX, int srcY, int srcW, int srcH, int x, int y, int flip, boolean mirror) {
        canvas.drawTexture(texture, srcX, srcY, srcW, srcH, x, y, 0.0F, 0.0F, flip, 0.0F, 100, 0, 0.0F, 0.0F);
    }

    public static void goToLevel(int levelId) {
        // Level jumps are ignored while blockedFlag is set or while gameState is 3; the target id
        // is passed to the script through the "toid" variable.
        if (blockedFlag == 0 && gameState != 3) {
            setVariableValue("toid", levelId);
            loadScript(GameWorld.systemScriptPath);
        }
    }

    public static void goToMiniGame(int levelId) {
        if (blockedFlag == 0 && gameState != 3) {
            setVariableValue("toid", levelId);
            loadScript("/gmToMsgGOTO.ms");
        }
    }

    public static void drawBackground(Canvas2 canvas, float x, float y, float w, float h, int color) {
        drawBox(canvas, x, y, w, h, color);
    }

    public static void drawBackgroundDefault(Canvas2 canvas, float x, float y, float w, float h) {
        drawBackground(canvas, x, y, w, h, 0);
    }

    public final void resetGame(int slot) {
        SpriteManager.clearOverlays();
        branchTable = null;
        Chapter.initDefaults();
        GameActions.runAllTasks();
        defaultBaseValue = 0;
        attackFactor = 0;
        attackBonus = 0;
        GameItem.buyIllusionCounter = 0;
        GameItem.rewardTally = 0;
        GameItem.goldSummonTokenCounter = 0;
        frameDelay = 0;
        currentTurn = 0;
        goldCounter.reset(0);
        bonusCounter = 0;
        pendingLevel = -1;
        delayTimer.reset(getCachedValue(keyCache.sum()));
        GameItem.buyTaskCounter = 0;
        GameItem.lastNoticeId = 0;
        // Every slot entry is cleared rather than the array being replaced, so code holding the
        // array keeps the same instance.
        for (int index = 0; SlotTable.entries.length > index; ++index) {
            SlotTable.entries[index] = null;
        }
        actorGroups.clear();
        MissionInfo.taskIds.clear();
        Achievement.resetAll();
        flagBits = new int[5];
        // Each flag word starts with all bits but the sign bit set, which is what
        // Integer.MAX_VALUE gives.
        for (int index = 0; index < flagBits.length; ++index) {
            flagBits[index] = Integer.MAX_VALUE;
        }
        cameraState.releaseUnused(0);
        fontB.releaseUnused(1);
        cameraFocus = null;
        Panel.remove(-1);
        mapLoaded = false;
        // The player unit is created once and kept across resets, so later resets reuse the same
        // object.
        if (playerActor == null) {
            playerActor = new Unit(0);
            playerActor.isPlayer = true;
            playerActor.moveType = 1;
        }
        touchUi.loadMap("touchui");
        touchUi.setPlayer(playerActor);
        // Each reward entry is refilled to its maximum and its weight cleared; the map keys
        // themselves are not changed.
        Iterator iterator = cacheMap.keySet().iterator();
        while (iterator.hasNext()) {
            RewardEntry entry = cacheMap.get(iterator.next());
            entry.minValue = entry.maxValue;
            entry.weight = 0;
        }
        // A negative slot starts a fresh game with the b script; otherwise the saved level is
        // loaded and its success picks the script that runs next.
        if (slot >= 0) {
            mapLoaded = loadCurrentLevel();
            if (mapLoaded) {
                pendingScript = null;
                this.activeScript = null;
                loadScript(scriptPath2);
            } else {
                loadScript(bScriptPath);
            }
        } else {
            pendingScript = null;
            loadScript(bScriptPath);
        }
        // Play state is reset last, after the script for the new session has been queued.
        resetPlayState();
    }

    public static void addActor(Unit actor) {
        actorList.add(actor);
    }

    public final void setWaitState() {
        frameTimeB = 0;
        gameState = 4;
        frameTimeA = -1;
        cameraShift = 5;
    }

    public final void restartState(int levelIndex) {
        resetScene();
        this.frameTimeB = 0;
        gameState = 4;
        this.frameTimeA = 1;
        cameraShift = 5;
        this.levelIndex = levelIndex;
    }

    public final void updateState() {
        updateScripts();
    }

    public final void clearScript(int mode) {
        introShown = false;
        nextState = null;
        release();
        initGame();
    }

    public final void updateScripts() {
        GameContext.instance.exitGame();
    }

    public static int baseSpeed = 100;

    public static int pendingLevel = -1;

    public static ValueHistory goldCounter = new ValueHistory();

    public static ValueHistory cooldownTimer = new ValueHistory();

    public static ValueHistory keyCache = new ValueHistory();

    public static ValueHistory delayTimer = new ValueHistory();
    public static ValueHistory pathCache = new ValueHistory(10);

    public static int defaultBaseValue = 1;

    public static int attackFactor = 30;

    public static int attackBonus = 100;
    public static GameController touchUi = new GameController();


    public static Level camera = new Level();

    public static ResourceCache cameraState = new ResourceCache();

    public static ResourceCache fontB = new ResourceCache();

    public static String scriptPath = "/script";

    public static String systemScriptPath = "/system.ms";

    public static String scriptPath2 = "/0.ms";

    public static String bScriptPath = "/b.ms";

    public static String doorName = "";

    public static int fillColor = -1;

    public static int flashTimer = 0;
    public static ArrayList messageList = new ArrayList<>();

    public boolean snowActive;
    public int snowMode;
    public ArrayList snowList = new ArrayList<>();

    public final void setSnow(boolean active, int mode) {
        this.snowActive = active;
        // The particle list is cleared only when the mode changes, because falling and rising
        // flakes move in opposite directions.
        if (this.snowMode != mode) {
            snowList.clear();
        }
        this.snowMode = mode;
    }

    public final void drawSnow(Canvas2 canvas) {
        if (snowEffect == null) {
            return;
        }
        if (!this.snowActive) {
            return;
        }
        switch (this.snowMode) {
            case 0:
                // elapsedFrames % 1 is always 0, so mode 0 adds one flake every frame; mode 1 adds
                // one every fourth frame.
                if (elapsedFrames % 1 == 0) {
                    // Each flake is {x, y, speed}; x starts between -20 and screenWidth - 20 and
                    // speed between 2 and 10.
                    int[] pat = new int[]{randomRangeInt(-20, screenWidth - 20), -30, randomRangeInt(2, 10)};
                    snowList.add(pat);
                }
                for (int i = 0; i < snowList.size(); i++) {
                    int[] pat = (int[]) snowList.get(i);
                    // Faster flakes (speed 5 or more) use frame 5 and slower ones frame 6.
                    if (pat[2] >= 5) {
                        snowEffect.drawSimple(canvas, pat[0], pat[1], 5, 0);
                    } else {
                        snowEffect.drawSimple(canvas, pat[0], pat[1], 6, 0);
                    }
                    pat[1] += pat[2];
                    // Horizontal drift is a quarter of the speed with integer division, so speeds
                    // 2 and 3 do not drift at all.
                    pat[0] += pat[2] / 4;
                    if (pat[1] > screenHeight || pat[0] > screenWidth) {
                        // The index is stepped back after removal so the element shifted into slot
                        // i is not skipped.
                        snowList.remove(i);
                        --i;
                    }
                }
                break;

            case 1:
                if (elapsedFrames % 4 == 0) {
                    int[] pat = new int[]{randomRangeInt(-20, screenWidth - 20), screenHeight + 30, randomRangeInt(2, 10)};
                    snowList.add(pat);
                }

                for (int i = 0; i < snowList.size(); i++) {
                    int[] pat = (int[]) snowList.get(i);

                    // Rising flakes take their frame from y modulo 6, so the image cycles as they
                    // climb.
                    snowEffect.drawSimple(canvas, pat[0], pat[1], pat[1] % 6, 0);


                    pat[1] -= pat[2];
                    pat[0] -= pat[2] / 4;
                    if (pat[1] < 0 || pat[0] < 0) {
                        snowList.remove(i);
                        --i;
                    }
                }
                break;
        }
    }

    /**
     * The divisor is 1000, so the second argument is in tenths of a percent: percentOf(200, 150)
     * gives 30.
     */
    public static float percentOf(float x, float y) {
        return (float) (x * y / 1000.0D);
    }

    public static float percentOfHundred(float x, float y) {
        return (float) (x * y / 100.0D);
    }

    public static int scaleValue(long amount, int percent) {
        // The product is computed in long before dividing, so large amounts do not overflow:
        // scaleValue(5000000000L, 50) gives 2500000000 before the int cast.
        return (int) (percent * amount / 100L);
    }

    public static void setPlayerSpeed(int count, int step) {
        // A new swing is started only when none is running; swingCount is then forced to 1
        // whatever count was passed.
        if (camera.swingCount <= 0) {
            camera.swingCount = count;
            camera.swingStep = step;
            camera.swingTimer = Level.swingFrames;
            camera.swingCount = 1;
        }
    }

    /**
     * Mode -1 disables the fill, 0 fills black, 1 white (0xFFFFFF) and 2 red (0xFF0000); other
     * modes keep the previous color.
     */
    public static final void setFlash(int mode, int duration, int kind) {
        flashTimer = duration;
        bonusCounter2 = kind;
        switch (mode) {
            case -1:
                fillColor = -1;
                break;
            case 0:
                fillColor = 0;
                break;
            case 1:
                fillColor = 16777215;
                break;
            case 2:
                fillColor = 16711680;
                break;
            default:
                break;
        }
    }

    public final void drawFlash(Canvas2 canvas) {
        // A timer of -1 means the flash runs with no end: the decrement takes it to -2 and it is
        // clamped back to -1 each frame.
        if ((flashTimer > 0) || (flashTimer == -1)) {
            flashTimer--;
            if (flashTimer < 0) {
                flashTimer = -1;
            }
            switch (bonusCounter2) {
                case 0:
                    canvas.drawOverlay((float) 0, (float) 0, (float) screenWidth, (float) screenHeight, 1, 0.1F, 0.1F, 0.1F, 0.5F);
                    break;
                case 1:
                    MathUtil.drawSpinner(canvas, 0, 0, screenWidth, screenHeight, 12776445, 145918 << elapsedFrames);
                    break;
                case 2:
                    MathUtil.drawGradientBar(canvas, 0, 0, screenWidth, screenHeight, (elapsedFrames % 10) * 10, 145918);
                    break;
                case 3:
                    MathUtil.drawRing(canvas, 0, 0, screenWidth, screenHeight, 12776445, 145918 << elapsedFrames);
                    break;
                case 4:
                    // Kind 4 needs effectSprite to be set before the flash is drawn.
                    effectSprite.drawCurrent(canvas, screenWidth / 2, screenHeight / 2);
                    effectSprite.selectAction(0);
                    effectSprite.tick();
                    break;
            }
        }
    }

    public static int focusIndex = -1;

    public final void loadMessages(String text, int kindCode, String labelA, String labelB, int valueA, int valueB, int count, int mode) {
        textMode = mode;
        if (text != null) {
            if (count > 0) {
                Panel.refreshed = true;
            }
            // The text is a '+' separated list of numeric ids, each turned into a list entry;
            // modes other than 0 and 3 leave the message list empty.
            String[] parts = splitByChar(text, '+');
            String[] partsCopy = new String[parts.length];

            messageList.clear();
            switch (mode) {
                case 0:
                    GameItem.uiState = null;

                    for (int i = 0; i < parts.length; ++i) {
                        int i3 = parseIntOrDefault(parts[i]);
                        GameItem item = new GameItem(i3, 1);
                        item.kindCode = kindCode;
                        item.labelA = labelA;
                        item.labelB = labelB;
                        item.valueA = valueA;
                        item.valueB = valueB;
                        item.update();
                        messageList.add(item);
                    }
                    break;

                case 3:
                    GameItem.uiState = null;

                    for (int i = 0; i < parts.length; ++i) {
                        int i3 = parseIntOrDefault(parts[i]);
                        Skill skill = new Skill(i3);
                        messageList.add(skill);
                    }
                    break;
            }


            // The selection is cleared because the rows of the list have been rebuilt.
            Panel.selectedRow = -1;
        }
    }

    public static byte[] readAllBytes2(InputStream input) {
        byte[] array = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = input.read(buffer);
                // Read errors are printed and whatever bytes were read up to that point are still
                // returned.
                if (-1 == bytesRead) break;
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        array = output.toByteArray();
        return array;
    }


    public static InputStream openStream(String path) {
        return Logger.open(resolvePath(path));
    }

    public static DataInputStream openDataStream(String path) {
        path = resolvePath(path);
        DataInputStream stream = null;
        try {
            InputStream input = Logger.open(path);
            stream = new DataInputStream(input);
        } catch (Exception ex) {
            // On failure the path is printed and null is returned, so callers must check the
            // stream.
            System.out.println("!!:  " + path);
        }
        return stream;
    }

    public static String resolvePath(String path) {
        // When Logger.mode is 1, resources are opened without a leading slash, so "/b.ms" becomes
        // "b.ms".
        return ((Logger.mode == 1) && (path.charAt(0) == '/')) ? path.substring(1, path.length()) : path;
    }

    public final void setActorState(int unitId, int action, int facing, int timer, int byType) {
        for (AnimatedSprite sprite : actorList) {
            if (sprite.startFrame != 0) {
                continue;
            }
            Unit unit = (Unit) sprite;
            // byType 0 matches units by unitId; any other value matches every unit of that
            // unitType.
            if (byType == 0) {
                if (unit.unitId == unitId) {
                    // Action -1 stops the scripted action and clears the step timer; a timer of 0
                    // keeps the existing step timer.
                    if (action == -1) {
                        unit.hasAction = false;
                        unit.stepTimer = 0;
                        unit.velocityX = 0.0F;
                    } else {
                        unit.velocityY = 0.0F;
                        unit.frameCounter = 0;
                        unit.hasAction = true;
                        unit.setState(action);
                        // Facing 0 sets direction 1 and any other facing sets direction 0.
                        if (facing == 0) {
                            unit.direction = 1;
                        } else {
                            unit.direction = 0;
                        }
                        if (timer != 0) {
                            unit.stepTimer = timer;
                        }
                    }
                }
                continue;
            }
            if (unit.unitType == unitId) {
                if (action == -1) {
                    unit.hasAction = false;
                    unit.stepTimer = 0;
                } else {
                    unit.velocityY = 0.0F;
                    unit.frameCounter = 0;
                    unit.hasAction = true;
                    unit.setState(action);
                    if (facing == 0) {
                        unit.direction = 1;
                    } else {
                        unit.direction = 0;
                    }
                    if (timer != 0) {
                        unit.stepTimer = timer;
                    }
                }
            }
        }
    }

    public final void setActorDelay(int unitId, int offset, int byType) {
        for (AnimatedSprite sprite : actorList) {
            if (sprite.startFrame != 0) {
                continue;
            }
            Unit unit = (Unit) sprite;
            if (byType == 0) {
                if (unit.unitId == unitId) {
                    unit.verticalOffset = offset;
                }
                continue;
            }
            if (unit.unitType == unitId) {
                unit.verticalOffset = offset;
            }
        }
    }

    public final void moveCamera2(float x, float y) {
        setCamera(x, y, 1);
    }

    public final void setCamera(float x, float y, int mode) {
        // While the camera is locked the call is ignored completely; otherwise camera and player
        // positions are zeroed so the new camera position is the only offset.
        if (!cameraLocked) {
            camera.camX = camera.camY = 0.0F;
            playerActor.posX2 = playerActor.posY2 = playerActor.prevPosX = playerActor.prevPosY = 0.0F;
            Level.cameraX = x;
            Level.cameraY = y;
        }
    }


    public static String currentPath;


    public static void loadScript(String path) {
        // The old script is dropped and the load flag is set even when path is null, which leaves
        // no script queued.
        leftIndex = 0;
        currentScript.clear();
        loadPending = true;
        currentPath = path;
        if (path != null) {
            focusIndex = -1;
            loadScriptFile(scriptPath + path);
        }
    }

    public static ConfigTable currentScript = new ConfigTable();

    public static void loadScriptFile(String path) {
        currentScript = readSaveStrings(path);

        leftIndex = 0;
        // If the file could not be read currentScript becomes null and loadedCount keeps its
        // previous value.
        if (currentScript != null) {
            loadedCount = currentScript.size();
        }
    }
}
