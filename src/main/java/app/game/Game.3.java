package app.game;

import com.jalnetor.game.JalneTorGame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import lx.game.core.EventLogger;
import lx.game.core.Texture2;

// This excerpt holds the part of the Game class that runs scripted commands, with its
// static and per-instance state. Members used here but declared in other parts of the class include:
//   public static void release()
//   public final void loadStartScript()
//   public static SpriteData getSprite(String name, int index)
//   public static Texture2 loadImage(String name)
//   public static Texture2 loadImageFromPath(String path)
//   public void onPointerDragged(int x, int y, int dx, int dy)
//   public void onTouchDown(int x, int y, int dx, int dy)
//   public final void onKeyReleased(int key)
//   public final void onStateChanged(int state)
//   public final void clearDirty(Unit unit)
//   public static float maxFloat(float a, float b)
//   public static void setCurrentMap(String name, int index)
//   public static byte[] unzipAndLoad(InputStream stream)
//   public static void resetCounters()
//   public void attachCanvas(Canvas2 canvas)
//   public void onHit(Unit unit)
//   public static void moveCamera(float x, float y)
//   public static void selectLevel(int level)
//   public static final void clearStage()
//   public static int lookupId(String name)
//   public static int lookupIndex(String name)
public class Game extends Layout {
    public static int state;
    public static int lastState;
    public static Unit playerActor;
    public static Unit followTarget;
    public static Unit lockTarget;
    public static int[] keyCodes;
    public static String pendingName;
    public static String textTitle;
    public static String statusText;
    public static int menuIndex;
    public static int menuOffset;
    public static int menuCount;
    public static int menuCursor;
    public static ResourceIndex iconRes;
    public static ResourceIndex effectRes;
    public static SpriteSheet overlaySheet;
    public static SpriteSheet faceSheet;
    public static int dialogX;
    public static int dialogY;
    public static int dialogStyle;
    public static ResourceIndex mainRes;
    public static ResourceIndex altRes;
    public static ResourceIndex uiRes;
    public static ResourceIndex fontRes;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int frameCount;
    public static Panel activePanel;
    public static int tickCount;
    public static Unit selectedUnit;
    public static int selectIndex;
    public static int pageIndex;
    public static int mapId;
    public static int weatherType;
    public static int loadProgress;
    public static long startTime;
    public static boolean paused;
    public static int timeScale;
    public static int comboCount;
    public static int[] unlockFlags;
    public static Unit lastAttacker;
    public static Unit lastVictim;
    public static float zoom;
    public static float targetZoom;
    public static int shakeTime;
    public static int leftIndex;
    public static int callReturnPointer;
    public static int callDepth;
    public static boolean pendingReload;
    public static int fadeAlpha;
    public static int fadeSpeed;
    public static boolean resetFlag;
    public static int nestDepth;
    public static int nestLimit;
    public static int nextLevelId;
    public static boolean autoAdvance;
    public static boolean screenOffsetFixed;
    public static int screenOffsetX;
    public static int screenOffsetY;
    public static boolean debugEnabled;
    public static int hiddenPos = -100;
    public static int offscreenPos = -10;
    public static String nameKey = "D_NAME";
    public static String settingsKey = "D_Set";
    public static ScriptList currentScript = new ScriptList();
    public static Vector<Unit> units = new Vector<>();
    public static HashMap<String, Variable> variables = new HashMap<>();
    public static int maxSlots = 100;
    public static String[] imageNames = new String[GameWorld.maxSlots];
    public static Texture2[] images = new Texture2[GameWorld.maxSlots];
    public static final int spriteCapacity = GameWorld.maxSlots;
    public static SpriteData[] sprites = new SpriteData[GameWorld.spriteCapacity];
    public static ScriptList[] scriptLists = new ScriptList[GameWorld.scriptListCount];
    public static int volume = 100;
    public static String inputText = "";
    public static String promptText = "";
    public static String resultText = "";
    public static int frameDelay = 30;
    public static Counter stepCounter = new Counter();
    public static Counter frameCounter = new Counter();
    public static Counter tickCounter = new Counter();
    public static Counter waitCounter = new Counter();
    public static Counter idleCounter = new Counter();
    public static Counter blinkCounter = new Counter();
    public static Counter fadeCounter = new Counter(10);
    public static Counter pageCounter = new Counter(1);
    public static Counter delayCounter = new Counter();
    public static Counter scrollCounter = new Counter(10);
    public static int idleLimit = 120;
    public static Counter comboCounter = new Counter(0);
    public static Counter hitCounter = new Counter(0);
    public static Counter killCounter = new Counter(0);
    public static Counter scoreCounter = new Counter(0);
    public static int textDelay = 30;
    public static String mainResPath = "";
    public static String altResPath = "";
    public static String uiResPath = "";
    public static String fontResPath = "";
    public static String iconResPath = "";
    public static String effectResPath = "";
    public static Level camera = new Level();
    public static KeyState keyState = new KeyState();
    public static int pendingMapId = -1;
    public static ArrayList pendingTasks = new ArrayList<>();
    public static ArrayList<String> messageQueue = new ArrayList<>();
    public static int soundVolume = 100;
    public static boolean fastForward = false;
    public static String mainScriptPath = "/b.ms";
    public static int autoSaveDelay = 300;
    public static int retryCount = 3;
    public static String mapName = "";
    public static int maxGold = 999;
    public static int maxItems = 999;
    public static int maxLevel = 999;
    public static ArrayList<Particle> particles = new ArrayList<>();
    public static ArrayList<Unit> removedUnits = new ArrayList<>();
    public static int maxEffects = 50;
    public static ArrayList<Particle> pendingParticles = new ArrayList<>();
    public static boolean effectsEnabled = false;
    public static int frameSkip = 0;
    public static int skipCounter = 0;
    public Texture2[] branchTable;
    public int[] frameColors;
    public int frameTimeStart;
    public int frameTimeEnd;
    public String currentLine;
    public String lastText = "";
    public int defaultFontSize = 10;
    public int cursorRow = 0;
    public int cursorColumn = 0;

    // Runs one script command; when script is null the command works on the global script.
    // The value 989899898 marks an argument that is not a number.
    public final void runCommand(int commandCode, String[] args, Unit script) {
        switch (commandCode) {
            case 0:
            case 60: {
                // Without a unit this command sets the global text box from three numeric
                // arguments instead of a facing.
                if (script == null) {
                    setTextBox(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                    return;
                }
                int direction = getIntArgOrVariable(args, 1, script);
                String directionName = getStringArg(args, 1);
                if (directionName == null) {
                    directionName = "";
                }
                // Direction 0, or the matching name, faces the unit toward the point posX2:
                // reverseFlag 1 with facing 3 when curPos lies before it, otherwise reverseFlag 0
                // with facing 2.
                if (direction == 0 || directionName.equals("\u81ea\u52a8")) {
                    if (script.curPos < script.posX2) {
                        script.reverseFlag = 1;
                        script.facing = 3;
                        return;
                    } else {
                        script.reverseFlag = 0;
                        script.facing = 2;
                        return;
                    }
                }
                if (direction == 1 || directionName.equals("\u5de6")) {
                    script.reverseFlag = 1;
                    script.facing = 3;
                    return;
                } else if (direction == 2 || directionName.equals("\u53f3")) {
                    script.reverseFlag = 0;
                    script.facing = 2;
                    return;
                } else if (direction == 3 || directionName.equals("\u53cd")) {
                    if (script.reverseFlag == 0) {
                        script.reverseFlag = 1;
                        script.facing = 3;
                        return;
                    } else {
                        script.reverseFlag = 0;
                        script.facing = 2;
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                // With only one argument the text is added as a plain line; with more, the first
                // argument picks the style.
                if (countArgs(args) <= 1) {
                    addTextLine(getStringArg(args, 1));
                    return;
                }
                String styleName = getStringArg(args, 1);
                int styleId = parseIntOrDefault(styleName);
                // A non-numeric style argument is kept as the current line text and the style
                // falls back to 0.
                if (styleId == 989899898) {
                    currentLine = styleName;
                    styleId = 0;
                }
                addStyledLine(styleId, getStringArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script));
                return;
            }
            case 2:
                startGame(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 3:
                spawnCustom(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), script);
                return;
            case 4: {
                // Conditional block: when the test fails, skip ahead to the matching end command (5)
                if (script != null) {
                    int argCount = countArgs(args);
                    int mode = 0;
                    if (argCount > 1) {
                        // The mode is read from the last argument; a non-numeric last argument
                        // falls back to mode 0.
                        mode = getIntArgOrVariable(args, argCount, script);
                        if (mode == 989899898) {
                            mode = 0;
                        }
                    }
                    int passed = 0;
                    boolean matched = false;
                    // The last argument is the mode, not a test, so the loop skips it when there
                    // are two or more arguments. With a single argument that argument is the only
                    // test and the mode stays 0.
                    for (int index = 0; index < argCount && (argCount <= 1 || index != argCount - 1); index++) {
                        matched = getStringFlag(getStringArg(args, index + 1), script);
                        // Mode 0 passes as soon as any test is true. Any other mode passes only if
                        // no test is false; matched then holds the last test's result.
                        if (mode == 0) {
                            if (matched) {
                                break;
                            }
                        } else {
                            if (!matched) {
                                break;
                            }
                            if (argCount == ++passed) {
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        // Step past the failing test command first, so the scan below does not
                        // count this block's own opening as a nested block.
                        if (script.scriptPos < script.scriptTable.size() - 1) {
                            script.stepScript();
                        }
                        // The scan advances the unit's scriptPos itself; it reads the command at
                        // scriptPos rather than at position, so both move in step. Every nested
                        // test (4) deepens the count and every end (5) reduces it, so an end
                        // belonging to an inner block is skipped over.
                        for (int position = script.scriptPos; position < script.scriptTable.size(); position++) {
                            int command = script.scriptTable.getCommand(script.scriptPos);
                            if (command == 4) {
                                script.nestDepth = script.nestDepth + 1;
                            }
                            if (command == 5) {
                                if (script.nestDepth > 0) {
                                    script.nestDepth = script.nestDepth - 1;
                                }
                                // Stop on the end command whose depth has returned to nestLimit;
                                // scriptPos is left pointing at that end command, and the loop
                                // also stops at the table's end if no match exists.
                                if (script.nestDepth == script.nestLimit) {
                                    break;
                                }
                                script.stepScript();
                            } else {
                                script.stepScript();
                            }
                        }
                    }
                    return;
                }
                int argCount = countArgs(args);
                int mode = 0;
                if (argCount > 1) {
                    mode = getIntArgOrVariable(args, argCount, script);
                    if (mode == 989899898) {
                        mode = 0;
                    }
                }
                int passed = 0;
                boolean matched = false;
                // Global-script copy of the test loop above, with identical rules for mode and the
                // trailing mode argument.
                for (int index = 0; index < argCount && (argCount <= 1 || index != argCount - 1); index++) {
                    matched = getStringFlag(getStringArg(args, index + 1), script);
                    if (mode == 0) {
                        if (matched) {
                            break;
                        }
                    } else {
                        if (!matched) {
                            break;
                        }
                        if (argCount == ++passed) {
                            break;
                        }
                    }
                }
                if (!matched) {
                    // Same skip as the unit branch, but on the global script: leftIndex moves past
                    // this test before the scan for the matching end command starts.
                    if (leftIndex < currentScript.size() - 1) {
                        leftIndex++;
                    }
                    // position and leftIndex move together here, so getCommand(position) reads the
                    // command leftIndex points at. The scan halts on the end command at depth
                    // nestLimit, or at the end of the list if none is found.
                    for (int position = leftIndex; position < currentScript.size(); position++) {
                        int command = currentScript.getCommand(position);
                        if (command == 4) {
                            nestDepth++;
                        }
                        if (command == 5) {
                            if (nestDepth > 0) {
                                nestDepth--;
                            }
                            if (nestDepth == nestLimit) {
                                break;
                            }
                            leftIndex++;
                        } else {
                            leftIndex++;
                        }
                    }
                }
                return;
            }
            case 6:
                storeVariable(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), script);
                return;
            case 7:
                applyFileDelay(getStringArg(args, 1), getIntArgOrVariable(args, 2, script));
                return;
            case 8:
                waitForInput(getIntArgOrVariable(args, 1, script));
                return;
            case 9:
                switchScript(getStringArg(args, 1));
                return;
            case 10:
                startStage();
                return;
            case 11:
                // Restart the global script from its first command and drop the current list
                // before loading the named script.
                leftIndex = 0;
                currentScript.clear();
                resetFlag = true;
                loadScript(getStringArg(args, 1));
                return;
            case 12:
                // With no unit this creates a window; with a unit it applies a buff to that unit.
                if (script == null) {
                    createWindow(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script));
                    return;
                } else {
                    applyBuff(script, getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                    return;
                }
            case 13:
                setCamera((float) getIntArgOrVariable(args, 1, script), (float) getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 14:
                loadMessages(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getStringArg(args, 3), getStringArg(args, 4), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script));
                return;
            case 15:
                setEntityFlag(script, getIntArgOrVariable(args, 1, script), getBooleanArg(args, 2));
                return;
            case 16:
                showTextBox(getStringArg(args, 1), getIntArgOrVariable(args, 2, script));
                return;
            case 17:
                GameItem.setItemInfo(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getStringArg(args, 3), getStringArg(args, 4));
                return;
            case 18: {
                Unit target = findEntityById(getIntArgOrVariable(args, 1, script));
                if (target != null) {
                    target.clearFlag = getBooleanArg(args, 2);
                    // When the clear flag is false, the target's queued messages are dropped.
                    if (!target.clearFlag) {
                        target.messageList.clear();
                    }
                }
                return;
            }
            case 19:
                lx.game.ui.TextBox.show(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 20: {
                Unit first = findEntityById(0);
                if (first != null) {
                    first.clearFlag = getBooleanArg(args, 1);
                    // Works on the unit with id 0, following the same rule as command 18.
                    if (!first.clearFlag) {
                        first.messageList.clear();
                    }
                }
                return;
            }
            case 22:
                if (script != null) {
                    // With extra arguments this sets the text box size even when a unit is given;
                    // otherwise the unit's offset is reset, the unit processed and then stopped.
                    if (args.length > 1) {
                        setTextBoxSize(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                        return;
                    }
                    script.offsetIndex = 0;
                    processActor(script);
                    script.stopFlag = true;
                    return;
                }
                setTextBoxSize(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 23:
                // With a unit, rewind its script to the start and set its state to 0; without one,
                // rewind and empty the global script.
                if (script != null) {
                    script.scriptPos = 0;
                    script.scriptState = 0;
                    return;
                } else {
                    leftIndex = 0;
                    currentScript.clear();
                    return;
                }
            case 24:
                pendingReload = true;
                nextLevelId = getIntArgOrVariable(args, 1, script);
                return;
            case 25:
                clearScript(getIntArgOrVariable(args, 1, script));
                return;
            case 26:
                setWaitTime(getIntArgOrVariable(args, 1, script));
                return;
            case 27:
                setBackground((float) getIntArgOrVariable(args, 1, script), (float) getIntArgOrVariable(args, 2, script), (float) getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script));
                return;
            case 28:
                setActorState(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
                return;
            case 29:
                setActorDelay(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 30:
                setPlayerSpeed(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 31:
                saveSlot(getIntArgOrVariable(args, 1, script));
                return;
            case 32:
                setSwitch(getBooleanArg(args, 1), getIntArgOrVariable(args, 2, script));
                return;
            case 33:
                if (script != null && script.currentHit != null) {
                    script.currentHit.applyHit(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
                }
                return;
            case 35:
                addSpriteEffect(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 36:
                clearStage();
                return;
            case 37:
                FloatTextManager.addText(getStringArg(args, 1), getIntArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
                return;
            case 38:
                Task.handleAction(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 39:
                Mission.openTask(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 40:
                // Argument 1 is passed as both the first and the last parameter.
                sendMessageToUnits(getIntArgOrVariable(args, 1, script), getStringArg(args, 2), getIntArgOrVariable(args, 1, script));
                return;
            case 42:
                fastForward = getBooleanArg(args, 1);
                // The event fires before the skip counter is reset; a skip counter of -1 is left
                // as it is.
                onEvent(playerActor);
                if (fastForward && skipCounter != -1) {
                    skipCounter = 0;
                }
                return;
            case 43:
                Chapter.handleAction(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getBooleanArg(args, 3), getBooleanArg(args, 4));
                return;
            case 44:
                MissionInfo.startTask(getIntArgOrVariable(args, 1, script));
                return;
            case 45:
                MissionInfo.finishTask(getIntArgOrVariable(args, 1, script));
                return;
            case 46:
                MissionInfo.setTaskValue(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 50: {
                int soundMode = getIntArgOrVariable(args, 3, script);
                String soundName = getStringArg(args, 1);
                // Both of these names flush the event log before the sound is handled.
                if ("\u80dc".equals(soundName) || "\u8d25".equals(soundName)) {
                    EventLogger.flush();
                }
                // This name does not play a sound; it switches the background layers, off for mode
                // 4 and on for any other mode.
                if ("\u80cc\u666f".equals(soundName)) {
                    if (soundMode == 4) {
                        setBackgroundLayers(0);
                        return;
                    } else {
                        setBackgroundLayers(1);
                        return;
                    }
                }
                switch (soundMode) {
                    case 0: {
                        int chanceArg = getIntArg(args, 2);
                        // A chance of 0 means always play. With chance 30, a roll of 0 to 29 from
                        // randomRangeInt(0, 100) plays the sound, assuming the upper bound is
                        // exclusive.
                        int chance = chanceArg == 0 ? 100 : chanceArg;
                        if (randomRangeInt(0, 100) < chance) {
                            Sound.play(getStringArg(args, 1));
                        }
                        return;
                    }
                    case 1:
                        Sound.register(getStringArg(args, 1), getStringArg(args, 2), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script));
                        return;
                    case 2:
                        Sound.stopAll();
                        return;
                    case 4:
                        Sound.stop(getStringArg(args, 1));
                        return;
                    case 5:
                        Sound.setVolume(getStringArg(args, 1), getIntArg(args, 2));
                        return;
                    default:
                        return;
                }
            }
            case 52:
                setTimerFlag(getIntArgOrVariable(args, 1, script), getBooleanArg(args, 2));
                return;
            case 53:
                // The random result is stored in the script variable "rnd".
                setVariable("rnd", randomRangeInt(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script)));
                return;
            case 54:
                loadMapIfChanged(getStringArg(args, 1));
                return;
            case 55:
                setTextSpeed(getIntArgOrVariable(args, 1, script));
                return;
            case 57:
                createActor(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getStringArg(args, 5), getStringArg(args, 6), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getIntArgOrVariable(args, 10, script), script, getIntArgOrVariable(args, 11, script), true, getIntArgOrVariable(args, 12, script));
                return;
            case 58:
                setFlagBit(getBooleanArg(args, 1), getIntArgOrVariable(args, 2, script));
                return;
            case 59:
                showBox(getIntArgOrVariable(args, 1, script));
                return;
            case 63:
                textTitle = getStringArg(args, 1);
                return;
            case 67:
                clearDirty(playerActor);
                return;
            case 68:
                Level2.setLevelBounds(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script));
                return;
            case 76:
                // With no unit this waits for input; a unit instead waits the given number of
                // frames.
                if (script == null) {
                    waitForInput(getIntArgOrVariable(args, 1, script));
                    return;
                } else {
                    script.waitFrames = getIntArgOrVariable(args, 1, script);
                    return;
                }
            case 77:
                // Marks a loop start: the unit remembers the current position and how many repeats
                // remain. The global script keeps the same pair in callReturnPointer and
                // callDepth.
                if (script != null) {
                    script.jumpReturn = script.scriptPos;
                    script.loopLeft = getIntArgOrVariable(args, 1, script);
                    return;
                } else {
                    callReturnPointer = leftIndex;
                    callDepth = getIntArgOrVariable(args, 1, script);
                    return;
                }
            case 78:
                if (script != null) {
                    // Each pass through the loop end jumps back while repeats remain, counting
                    // down to 0. A count of -1 is never decremented, so the loop repeats without
                    // end.
                    if (script.loopLeft > 0) {
                        script.loopLeft = script.loopLeft - 1;
                        script.scriptPos = script.jumpReturn;
                    }
                    if (script.loopLeft == -1) {
                        script.scriptPos = script.jumpReturn;
                    }
                    return;
                }
                // Global form of the loop end: callDepth counts down and leftIndex returns to the
                // remembered position; -1 repeats forever.
                if (callDepth > 0) {
                    callDepth--;
                    leftIndex = callReturnPointer;
                }
                if (callDepth == -1) {
                    leftIndex = callReturnPointer;
                }
                return;
            case 79:
                script.verticalOffset = getIntArgOrVariable(args, 1, script);
                return;
            case 80:
                showChoice(getStringArg(args, 1), getStringArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getStringArg(args, 7), getIntArgOrVariable(args, 8, script), !getBooleanArg(args, 9), getStringArg(args, 10), getIntArgOrVariable(args, 11, script));
                return;
            case 81:
                pendingName = getStringArg(args, 1);
                return;
            case 83:
                // Printing happens only while debug output is enabled by command 120.
                if (debugEnabled) {
                    logTrace(formatPrint(script, args));
                }
                return;
            case 84:
                addMessageLine("" + getIntArgOrVariable(args, 1, script), script);
                return;
            case 86:
                autoAdvance = getBooleanArg(args, 1);
                return;
            case 87:
                camera.name = getStringArg(args, 1);
                return;
            case 89:
                setDebugLevel(getIntArgOrVariable(args, 1, script));
                return;
            case 90: {
                String popupId = getStringArg(args, 1);
                String popupText = getStringArg(args, 2);
                String command = getStringArg(args, 3);
                String confirmText = getStringArg(args, 4);
                String cancelText = getStringArg(args, 5);
                int sizeMode = getIntArgOrVariable(args, 6, script);
                int popupMode = getIntArgOrVariable(args, 7, script);
                // Popup id "-1" closes only the topmost popup and "-2" closes them all; neither
                // creates a new popup.
                if (popupId.equals("-1")) {
                    if (Popup.stack.size() > 0) {
                        Popup.stack.remove(Popup.stack.size() - 1);
                    }
                    return;
                }
                if (popupId.equals("-2")) {
                    Popup.stack.clear();
                    return;
                }
                // A '+' in the script text becomes '|' in the popup text.
                String text = popupText.replace('+', '|');
                int width = screenWidth;
                int height = screenHeight;
                // Size mode 1 is 176 by 200 and mode 2 is 128 by 110; any other mode fills the
                // screen.
                switch (sizeMode) {
                    case 1:
                        width = 176;
                        height = 200;
                        break;
                    case 2:
                        width = 128;
                        height = 110;
                        break;
                    default:
                        break;
                }
                // Clamp to the screen: on a 120-pixel-wide screen, mode 1's width 176 becomes 120.
                int clampedWidth = width > screenWidth ? screenWidth : width;
                int clampedHeight = height > screenHeight ? screenHeight : height;
                Popup popup = new Popup(popupId, text, 0, 0, clampedWidth, clampedHeight, 1);
                // Empty or null command and button texts keep the popup's own defaults.
                if (command != null && command.length() > 0) {
                    popup.command = command;
                }
                if (confirmText != null && confirmText.length() > 0) {
                    popup.confirmText = confirmText;
                }
                if (cancelText != null && cancelText.length() > 0) {
                    popup.cancelText = cancelText;
                }
                popup.mode = popupMode;
                Popup.push(popup);
                return;
            }
            case 94:
                if (script != null) {
                    int pathId = getIntArgOrVariable(args, 1, script);
                    // Path id -1 removes the unit's path mover instead of creating one.
                    if (pathId == -1) {
                        script.pathMover = null;
                        return;
                    }
                    // The new mover starts from the unit's current facing and position.
                    script.pathMover = new PathMover(getStringArg(args, 2), pathId, script.reverseFlag, script.posX2, script.posY2);
                }
                return;
            case 95:
                if (script != null) {
                    String slotName = getStringArg(args, 1);
                    int slotId = parseIntOrDefault(slotName);
                    int slotValue = getIntArgOrVariable(args, 2, script);
                    // A non-numeric slot name is looked up in the equipment table by name.
                    int resolvedId = slotId == 989899898 ? Equipment.table.findIndex(slotName) : slotId;
                    // An empty or null slot name passes -1 as the slot id.
                    script.setSlot(slotName == null || slotName.equals("") ? -1 : resolvedId, slotValue);
                }
                return;
            case 96:
                if (script != null) {
                    // Speed is given in tenths: 25 becomes 2.5. Zero or negative falls back to the
                    // unit's default speed.
                    float speed = getIntArgOrVariable(args, 1, script) / 10.0F;
                    script.moveSpeed = speed <= 0.0F ? script.defaultMoveSpeed : speed;
                }
                return;
            case 98:
                if (script != null) {
                    int value = getIntArgOrVariable(args, 1, script);
                    // peakValue only ever grows; smaller values are ignored.
                    if (value > script.peakValue) {
                        script.peakValue = value;
                    }
                }
                return;
            case 99:
                if (script != null && script != null) {
                    script.tempValue = getIntArgOrVariable(args, 1, script);
                }
                return;
            case 100:
                if (script != null) {
                    script.setVariant(getStringArg(args, 1), getIntArgOrVariable(args, 2, script));
                }
                return;
            case 101:
                if (script != null) {
                    script.targetIdx = randomRangeInt(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                }
                return;
            case 102:
                if (script != null) {
                    script.applyParams(getIntArgs(args, script));
                }
                return;
            case 104:
                if (script != null) {
                    script.teamSide = getBooleanArg(args, 1);
                    script.stepCount = 0;
                    script.rotation = 0.0F;
                    script.cellX = 0;
                    script.tileOffset = 0;
                    script.alive = false;
                    script.clearTarget();
                    script.isDown = false;
                    script.isHiding = false;
                    script.isStunned = false;
                    script.attackerUnit = null;
                }
                return;
            case 105:
                if (script != null) {
                    // Reset movement, blending, layer and path state before the new motion starts,
                    // so nothing from the previous motion carries over.
                    script.initialized = false;
                    script.dirX = 0;
                    script.dirY = 0;
                    script.ticks = 0;
                    script.dragX = 0.0F;
                    script.dragY = 0;
                    script.blendState = 0;
                    script.blendTicks = 0;
                    script.frameTick = 0;
                    script.activeLayer = Unit.defaultLayer;
                    script.layerId = -1;
                    int motionId = getIntArgOrVariable(args, 1, script);
                    script.lift = 0.0F;
                    script.pathIndex = 0;
                    script.pathCounter = 0;
                    script.attackerUnit = null;
                    // A negative motion id sets initialized and starts the motion with its
                    // absolute value, so -7 starts motion 7 already initialized.
                    if (motionId < 0) {
                        script.initialized = true;
                    }
                    script.startMotion(absInt(motionId), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getBooleanArg(args, 4), getBooleanArg(args, 5), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getStringArg(args, 10), getBooleanArg(args, 11));
                }
                return;
            case 106:
                if (script != null) {
                    script.dirX = getIntArgOrVariable(args, 1, script);
                    // flipX takes the inverse of argument 2, while flipY takes argument 4 as
                    // given.
                    script.flipX = !getBooleanArg(args, 2);
                    script.dirY = getIntArgOrVariable(args, 3, script);
                    script.flipY = getBooleanArg(args, 4);
                }
                return;
            case 107:
                if (script != null) {
                    script.setMotion(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getBooleanArg(args, 5));
                }
                return;
            case 108:
                if (script != null) {
                    script.clearFlag = getBooleanArg(args, 1);
                    script.bonusValue += getIntArgOrVariable(args, 2, script);
                    // The bonus accumulates across calls rather than being replaced.
                    if (script.messageList != null) {
                        script.messageList.clear();
                    }
                }
                return;
            case 109:
                if (script != null) {
                    script.aiEnabled = getBooleanArg(args, 1);
                }
                return;
            case 111: {
                int offset = getIntArgOrVariable(args, 1, script);
                int effectId = getIntArgOrVariable(args, 2, script);
                boolean effectFlag = getBooleanArg(args, 3);
                // The offset is mirrored when the player faces reverse: offset 10 places the
                // effect 10 pixels before the player instead of after.
                spawnEffect((playerActor.reverseFlag == 1 ? -offset : offset) + playerActor.posX2, playerActor.posY2, effectId, 0, effectFlag);
                return;
            }
            case 112:
                script.zOrder = getIntArgOrVariable(args, 1, script);
                return;
            case 113:
                // Moving scriptPos back one makes this command run again next step, so the script
                // waits here until lift reaches targetLift.
                if (script.lift != script.targetLift) {
                    script.scriptPos = script.scriptPos - 1;
                }
                return;
            case 114:
                script.cellX = getIntArgOrVariable(args, 1, script);
                script.frameTick = getIntArgOrVariable(args, 2, script);
                // A negative cell picks the last frame, frameCount - 1.
                if (script.cellX < 0) {
                    script.cellX = script.frameCount - 1;
                }
                return;
            case 115: {
                // While skipSwitch is set the unit repeats this command, holding the script in
                // place.
                if (script.skipSwitch) {
                    script.scriptPos = script.scriptPos - 1;
                    return;
                }
                // Otherwise advance one command and run it at once in the same step. Running past
                // the end of the table stops the script by setting scriptState to 0.
                script.stepScript();
                if (script.scriptPos >= script.scriptTable.size()) {
                    script.scriptState = 0;
                    return;
                }
                String[] nextArgs = script.scriptTable.getArgs(script.scriptPos);
                runUnitCommand(script, script.scriptTable.getCommand(script.scriptPos), nextArgs);
                return;
            }
            case 116: {
                int linkId = getIntArgOrVariable(args, 1, script);
                int linkX = getIntArgOrVariable(args, 2, script);
                int linkY = getIntArgOrVariable(args, 3, script);
                int linkWidth = getIntArgOrVariable(args, 4, script);
                int linkHeight = getIntArgOrVariable(args, 5, script);
                boolean linkFlag = getBooleanArg(args, 6);
                int linkLayer = getIntArgOrVariable(args, 7, script);
                // Visibility is the inverse of argument 8.
                boolean linkVisible = !getBooleanArg(args, 8);
                if (script.linkedUnit != null) {
                    // A negative link id detaches the linked unit and clears the unit's target. A
                    // non-fixed linked unit is first moved to this unit's position.
                    if (linkId < 0) {
                        if (!script.linkedUnit.isFixed()) {
                            float savedX = script.linkedUnit.posX2;
                            float savedY = script.linkedUnit.posY2;
                            script.linkedUnit.posX2 = script.posX2;
                            script.linkedUnit.posY2 = script.posY2;
                        }
                        script.linkedUnit.setLinked(false);
                        script.clearTarget();
                        return;
                    }
                    // Linking also sets teamSide to true.
                    script.linkTo(linkId, linkX, linkY, linkWidth, linkHeight, linkFlag, linkLayer, linkVisible);
                    script.teamSide = true;
                }
                return;
            }
            case 117: {
                int equipId = -1;
                // The equipment argument at position 15 is read only when more than 14 arguments
                // are given; otherwise equipId stays -1.
                if (countArgs(args) > 14) {
                    String equipName = getStringArg(args, 15);
                    if (equipName.length() > 0) {
                        equipId = parseIntOrDefault(equipName);
                        // A non-numeric equipment name is looked up in the equipment table by
                        // name.
                        if (equipId == 989899898) {
                            equipId = Equipment.table.findIndex(equipName);
                        }
                    }
                }
                createActorFromFiles(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), script,
                        getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getIntArgOrVariable(args, 10, script), getIntArgOrVariable(args, 11, script), getIntArgOrVariable(args, 12, script),
                        getBooleanArg(args, 13), getIntArgOrVariable(args, 14, script), equipId, getIntArgOrVariable(args, 16, script), getIntArgOrVariable(args, 17, script), getIntArgOrVariable(args, 18, script),
                        getIntArgOrVariable(args, 19, script), getIntArgOrVariable(args, 20, script), getBooleanArg(args, 21), getIntArgOrVariable(args, 22, script), getIntArgOrVariable(args, 23, script), getIntArgOrVariable(args, 24, script),
                        getIntArgOrVariable(args, 25, script), getIntArgOrVariable(args, 26, script), getIntArgOrVariable(args, 27, script), getStringArg(args, 28), getIntArgOrVariable(args, 29, script), getIntArgOrVariable(args, 30, script),
                        getFloatArg(args, 31, script), getIntArgOrVariable(args, 32, script), getIntArgOrVariable(args, 33, script));
                return;
            }
            case 118:
                if (script != null) {
                    script.setAction(getIntArgOrVariable(args, 1, script), true);
                }
                return;
            case 119:
                script.moveCount = getIntArgOrVariable(args, 1, script);
                return;
            case 120:
                debugEnabled = getBooleanArg(args, 1);
                return;
            case 121:
                script.alertFlag = getBooleanArg(args, 1);
                return;
            case 122:
                script.shakeAmount = getIntArgOrVariable(args, 1, script);
                return;
            case 123:
                script.blinkOn = getIntArgOrVariable(args, 1, script);
                script.blinkOff = getIntArgOrVariable(args, 2, script);
                // Both values 0 select the defaults of 5 on and 40 off.
                if (script.blinkOn == 0 && script.blinkOff == 0) {
                    script.blinkOn = 5;
                    script.blinkOff = 40;
                }
                return;
            case 124:
                if (script != null) {
                    script.skillRange = getIntArgOrVariable(args, 1, script);
                    // Minimum and maximum range are set to the same value.
                    script.rangeMax = script.rangeMin = getIntArgOrVariable(args, 2, script);
                    // The hit box is read only when more than two arguments are given, from
                    // arguments 3 to 6, each cut to a short.
                    if (countArgs(args) > 2) {
                        script.boxLeft = (short) getIntArgOrVariable(args, 3, script);
                        script.boxTop = (short) getIntArgOrVariable(args, 4, script);
                        script.boxRight = (short) getIntArgOrVariable(args, 5, script);
                        script.boxBottom = (short) getIntArgOrVariable(args, 6, script);
                    }
                    // A skill range of 0 becomes 20 for both skillRange and rangeMax; rangeMin
                    // keeps the value given.
                    if (script.skillRange == 0) {
                        script.skillRange = 20;
                        script.rangeMax = 20;
                    }
                }
                return;
            case 125:
                if (script != null && script.currentHit != null) {
                    String effectName = getStringArg(args, 1);
                    int effectId = parseIntOrDefault(effectName);
                    // A non-numeric effect argument is looked up in the equipment table by name;
                    // an empty or null name sets no effect.
                    if (effectId == 989899898) {
                        effectId = Equipment.table.findIndex(effectName);
                    }
                    if (effectName != null && !effectName.equals("")) {
                        script.currentHit.setHitEffect(effectId, getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                    }
                }
                return;
            case 126:
                if (script != null && script.linkedUnit != null) {
                    int projectileId = getIntArgOrVariable(args, 1, script);
                    boolean launchFlag = getBooleanArg(args, 2);
                    int offsetX = getIntArgOrVariable(args, 3, script);
                    int offsetY = getIntArgOrVariable(args, 4, script);
                    boolean trackFlag = getBooleanArg(args, 5);
                    Projectile projectile = new Projectile(projectileId, script);
                    // The projectile carries the unit's tempValue, which is set by command 99, as
                    // its power.
                    projectile.power = script.tempValue;
                    Rect frame = script.linkedUnit.getFrameRect(script.linkedUnit.frameIndex);
                    // With no frame rectangle an empty Rect is used, so the vertical offset falls
                    // back to the unit's own position.
                    Rect bounds = frame == null ? new Rect() : frame;
                    // The launch origin is in camera space: the linked unit's position plus the
                    // camera origin, lifted by half the frame height, then shifted by the unit's
                    // vertical offset and the given offsets.
                    Position origin = new Position(offsetX + (camera.originX + script.linkedUnit.posX2), camera.originY + script.linkedUnit.posY2 - bounds.height / 2 + script.linkedUnit.verticalOffset + offsetY);
                    script.linkedUnit.fireProjectile(projectile, origin, script, launchFlag, trackFlag);
                }
                return;
            case 127:
                storeValue(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 128:
                if (script != null) {
                    script.activeLayer = getIntArgOrVariable(args, 1, script);
                    // The layer is never set below Unit.defaultLayer.
                    if (script.activeLayer < Unit.defaultLayer) {
                        script.activeLayer = Unit.defaultLayer;
                    }
                }
                return;
            case 129:
                if (script != null) {
                    script.lookState = getBooleanArg(args, 1);
                }
                return;
            case 130:
                if (script != null) {
                    script.lookName = getBooleanArg(args, 1);
                }
                return;
            case 131:
                if (script != null) {
                    script.lookTimer = getBooleanArg(args, 1);
                }
                return;
            case 132:
                if (script != null) {
                    script.lookTarget = getBooleanArg(args, 1);
                }
                return;
            case 133:
                if (script != null) {
                    script.configureAttack(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script));
                }
                return;
            case 134:
                loadResource(getStringArg(args, 1));
                return;
            case 135: {
                int count = countArgs(args);
                // The table is always replaced, so a command with no arguments leaves it empty.
                // Each name N loads "/N.png".
                branchTable = new Texture2[count];
                if (count > 0) {
                    for (int index = 0; index < count; index++) {
                        String imageName = getStringArg(args, index + 1);
                        branchTable[index] = loadImageFromPath("/" + imageName + ".png");
                    }
                }
                return;
            }
            case 136:
                if (script != null) {
                    script.team = getIntArgOrVariable(args, 1, script);
                }
                return;
            case 137:
                if (script != null) {
                    script.attackSkillId = getIntArgOrVariable(args, 1, script);
                }
                return;
            case 138:
                // The chat panel is created once and reused on later calls.
                if (lx.game.chat.ChatPanel.instance == null) {
                    lx.game.chat.ChatPanel.instance = new lx.game.chat.ChatPanel(0.0F, 0.0F, 100, 100);
                }
                lx.game.chat.ChatPanel.instance.showInputDialog();
                return;
            case 140:
                Panel.show(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getStringArg(args, 3));
                return;
            case 141:
                if (script != null && script.animator != null) {
                    script.animator.setFrame(getIntArgOrVariable(args, 1, script));
                }
                return;
            case 142:
                if (script != null) {
                    int skillId = findSkillId(getStringArg(args, 1));
                    // These two arguments are read but their values are not used; the cast always
                    // uses the fixed values 3, 1, 1 and 200.
                    getIntArgOrVariable(args, 2, script);
                    getIntArgOrVariable(args, 3, script);
                    Unit.castSkill(script, skillId, 3, 1, 1, 200);
                }
                return;
            case 143:
                if (script != null) {
                    script.chaseRange = getIntArgOrVariable(args, 1, script);
                    script.attackRange = getIntArgOrVariable(args, 2, script);
                    script.canChase = getBooleanArg(args, 3);
                    // Zero ranges fall back to 1000 for chasing and 400 for attacking.
                    if (script.chaseRange == 0) {
                        script.chaseRange = 1000;
                    }
                    if (script.attackRange == 0) {
                        script.attackRange = 400;
                    }
                }
                return;
            case 144: {
                String overlayPath = getStringArg(args, 1);
                int overlayMode = getIntArg(args, 2);
                // Paths of one character or less are ignored. "-1" hides the overlay, "-2" shows
                // it again, and only a path containing '.' loads a new sheet.
                if (script != null && script.animator != null && overlayPath != null && overlayPath.length() > 1) {
                    if (overlayPath.equals("-1")) {
                        script.animator.overlayVisible = false;
                        return;
                    }
                    if (overlayPath.equals("-2")) {
                        script.animator.overlayVisible = true;
                        return;
                    }
                    if (overlayPath.indexOf(".") != -1) {
                        script.animator.overlay = new SpriteSheet(overlayPath);
                        script.animator.overlayMode = overlayMode;
                    }
                }
                return;
            }
            case 145:
                if (script != null && script.animator != null) {
                    script.animator.play(getIntArgOrVariable(args, 1, script));
                    int loopStart = getIntArgOrVariable(args, 2, script);
                    int loopEnd = getIntArgOrVariable(args, 3, script);
                    // A loop is set only when the loop start is above 0.
                    if (loopStart > 0) {
                        script.animator.setLoop(loopStart, loopEnd);
                    }
                }
                return;
            case 146:
                if (script != null && script.animator != null) {
                    script.animator.setSpeed(getIntArgOrVariable(args, 1, script));
                }
                return;
            case 147:
                if (script != null && script.animator != null) {
                    script.animator.setLayer(getIntArgOrVariable(args, 1, script));
                }
                return;
            case 148:
                GameItem.setItemName(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getStringArg(args, 3));
                return;
            case 149: {
                String skillName = getStringArg(args, 1);
                int first = getIntArgOrVariable(args, 2, script);
                int second = getIntArgOrVariable(args, 3, script);
                int third = getIntArgOrVariable(args, 4, script);
                Skill.handleAction(skillName, first, second, playerActor, third);
                return;
            }
            case 150:
                getStringArg(args, 1);
                return;
            case 151:
                restartState(getIntArgOrVariable(args, 1, script));
                return;
            case 152:
                showMenu(getIntArgOrVariable(args, 1, script), true);
                return;
            case 153: {
                float targetX = getIntArgOrVariable(args, 2, script);
                float targetY = getIntArgOrVariable(args, 3, script);
                // A target of (0, 0) with a unit means the unit's own position.
                if (targetX == 0.0F && targetY == 0.0F && script != null) {
                    targetX = script.posX2;
                    targetY = script.posY2;
                }
                moveActorTo(getIntArgOrVariable(args, 1, script), targetX, targetY);
                return;
            }
            case 154:
                if (script != null) {
                    script.lastName = getIntArgOrVariable(args, 1, script);
                }
                return;
            case 155:
                if (script != null) {
                    script.stunFlag = getBooleanArg(args, 1);
                }
                return;
            case 156:
                if (script != null) {
                    script.showDamage = getBooleanArg(args, 1);
                    script.damageNumberX = getIntArg(args, 2);
                    script.damageNumberY = getIntArg(args, 3);
                }
                return;
            case 157:
                if (script != null) {
                    // The layer and path index get the same value, and the route is applied again
                    // from that index.
                    script.pathIndex = script.layerId = getIntArgOrVariable(args, 1, script);
                    script.setRoute(script.route);
                }
                return;
            case 158:
                if (script != null && script.animator != null) {
                    Panel.attach(script.animator, getIntArgOrVariable(args, 1, script), getStringArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), !getBooleanArg(args, 5), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getStringArg(args, 8));
                }
                return;
            case 159: {
                // Skill ids come in groups of ten: group 3 covers ids 30 to 39.
                int baseId = getIntArgOrVariable(args, 1, script) * 10;
                ItemSlots.clearSlots();
                int slot = 0;
                for (int index = 0; index < 10; index++) {
                    Skill skill = new Skill(baseId + index);
                    // Only skills the player's level has reached, and whose triggerCount is
                    // neither -1 nor 999, are kept. They are packed into consecutive slots from 0.
                    if (playerActor.unitLevel >= skill.rangeType && skill.triggerCount != -1 && skill.triggerCount != 999) {
                        // The tier uses the packed slot, not the source index: if only 32 and 35
                        // qualify, they get 30 and 31.
                        skill.setTier(baseId + slot);
                        ItemSlots.putSlot(slot, skill);
                        slot++;
                    }
                }
                return;
            }
            case 160: {
                int layer = getIntArgOrVariable(args, 1, script);
                float speed = getFloatArg(args, 2, script);
                float limit = getFloatArg(args, 3, script);
                float depthScale = getFloatArg(args, 4, script);
                float amplitude = getFloatArg(args, 5, script);
                // Layers outside the offset arrays are ignored. The scroll position restarts at 0
                // and wraps at one less than the layer frame's width.
                if (Level.offsetSpeeds != null && layer < Level.offsetSpeeds.length) {
                    Level.offsetSpeeds[layer] = speed;
                    Level.offsetLimits[layer] = limit;
                    Rect bounds = Level.entries.get(layer).lerpFloat(0.0F, 0.0F, Level.entries.get(layer).frameIndex);
                    Level.scrollX[layer] = 0.0F;
                    Level.wrapX[layer] = bounds.width - 1;
                    Level.depthScales[layer] = depthScale;
                    Level.amplitudes[layer] = amplitude;
                }
                return;
            }
            case 161:
                Skill.init();
                return;
            case 163:
                if (script != null) {
                    script.setEnergy(getIntArgOrVariable(args, 1, script));
                }
                return;
            case 165:
                screenOffsetX = getIntArgOrVariable(args, 1, script);
                screenOffsetY = getIntArgOrVariable(args, 2, script);
                // Argument 3 is inverted: false fixes the screen offset.
                screenOffsetFixed = !getBooleanArg(args, 3);
                return;
            case 167: {
                int mode = getIntArgOrVariable(args, 2, script);
                // Mode -3 claims a reward from argument 1, with '-' turned into ','. Mode -2
                // clears the panel stack.
                if (mode == -3) {
                    String rewardText = getStringArg(args, 1).replace('-', ',');
                    new RewardBundle(rewardText).claimWith(true);
                    return;
                }
                if (mode == -2) {
                    Panel2.stack.clear();
                    return;
                }
                // With more than three arguments a full panel is built with text, icon, style and
                // rectangle; otherwise only a title and position are given.
                if (countArgs(args) > 3) {
                    String title = getStringArg(args, 1);
                    String body = getStringArg(args, 2);
                    String icon = getStringArg(args, 3);
                    int style = getIntArgOrVariable(args, 4, script);
                    int left = getIntArgOrVariable(args, 5, script);
                    int top = getIntArgOrVariable(args, 6, script);
                    int width = getIntArgOrVariable(args, 7, script);
                    int height = getIntArgOrVariable(args, 8, script);
                    Panel2.push(new Panel2(title, body, icon, style, new Rect(left, top, width, height)));
                    return;
                }
                String title = getStringArg(args, 1);
                int x = getIntArgOrVariable(args, 2, script);
                int y = getIntArgOrVariable(args, 3, script);
                Panel2.push(new Panel2(title, x, y));
                return;
            }
            case 168:
                // Level entry needs more than six numeric arguments and uses arguments 7 and 8.
                if (getIntArgs(args, script).length > 6) {
                    Level2.enterWith(getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script));
                }
                return;
            case 169:
                uiResPath = getStringArg(args, 1);
                fontResPath = getStringArg(args, 2);
                effectResPath = getStringArg(args, 3);
                iconResPath = getStringArg(args, 4);
                mainResPath = getStringArg(args, 5);
                altResPath = getStringArg(args, 6);
                // Only non-empty paths replace a resource index; empty ones keep the old index,
                // though the stored path is overwritten. applyResources runs in every case.
                if (mainResPath != null && mainResPath.length() > 0) {
                    mainRes = new ResourceIndex(mainResPath);
                }
                if (altResPath != null && altResPath.length() > 0) {
                    altRes = new ResourceIndex(altResPath);
                }
                if (uiResPath != null && uiResPath.length() > 0) {
                    uiRes = new ResourceIndex(uiResPath);
                }
                if (fontResPath != null && fontResPath.length() > 0) {
                    fontRes = new ResourceIndex(fontResPath);
                }
                if (iconResPath != null && iconResPath.length() > 0) {
                    iconRes = new ResourceIndex(iconResPath);
                }
                if (effectResPath != null && effectResPath.length() > 0) {
                    effectRes = new ResourceIndex(effectResPath);
                }
                applyResources();
                return;
            case 170:
                PayManager.setPayCode(getStringArg(args, 1));
                return;
            case 172:
                // While an SMS payment is pending, stepping the position back one repeats this
                // command, so the script waits until smsPending clears.
                if (PayManager.smsPending) {
                    if (script == null) {
                        // The global script steps back through leftIndex rather than a unit's
                        // scriptPos.
                        leftIndex--;
                        return;
                    }
                    script.scriptPos = script.scriptPos - 1;
                }
                return;
            case 173: {
                int count = countArgs(args);
                this.frameColors = new int[count];
                if (count > 0) {
                    for (int index = 0; index < count; index++) {
                        String colorText = getStringArg(args, index + 1);
                        // Each argument is read as a hexadecimal number, so "FF0000" gives
                        // 16711680.
                        this.frameColors[index] = Integer.parseInt(colorText, 16);
                    }
                }
                return;
            }
            case 174:
                setPayText(getStringArg(args, 1), getStringArg(args, 2), getIntArgOrVariable(args, 3, script), getStringArg(args, 4), getIntArgOrVariable(args, 5, script));
                return;
            case 175:
                Assets.setAsset(getIntArgOrVariable(args, 1, script), getStringArg(args, 2));
                return;
            case 176:
                SpriteManager.addSprite(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getStringArg(args, 7), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getIntArgOrVariable(args, 10, script), getStringArg(args, 11), getStringArg(args, 12));
                return;
            case 177:
                SpriteManager.setActiveByKey(getStringArg(args, 1), getBooleanArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
                return;
            case 178:
                MessageLog.enqueue(getStringArg(args, 1), getIntArg(args, 2));
                return;
            case 179:
                Hotspot.register(new Hotspot(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getStringArg(args, 6)));
                return;
            case 182: {
                int line = getIntArgOrVariable(args, 1, script);
                int kind = getIntArgOrVariable(args, 3, script);
                // Line -1 clears the header before appending. Kind 0 appends a number, 1 appends
                // text, and 2 appends the version suffix only for the two recognised name hashes.
                if (line == -1) {
                    TextBuffer.clearHeader();
                }
                switch (kind) {
                    case 0:
                        TextBuffer.appendNumber(line, getIntArgOrVariable(args, 2, script));
                        break;
                    case 1:
                        TextBuffer.appendText(line, getStringArg(args, 2));
                        break;
                    case 2:
                        switch (nameHash(getStringArg(args, 2))) {
                            case 61812:
                                TextBuffer.appendText(line, VersionSuffix.suffix);
                                break;
                            case 75263:
                                TextBuffer.appendText(line, VersionSuffix.suffix);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 183: {
                int key = getIntArgOrVariable(args, 1, script);
                // Mode 0 presses the key, 1 releases it, and 2 shows the item slots for the
                // player.
                switch (getIntArgOrVariable(args, 2, script)) {
                    case 0:
                        onKeyPressed(key);
                        break;
                    case 1:
                        onKeyReleased(key);
                        break;
                    case 2:
                        ItemSlots.showFor(key, playerActor);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 184:
                GameItem.setItemCount(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
                return;
            case 185:
                Chapter.load(getStringArg(args, 1));
                return;
            case 186:
                applySettings(getStringArg(args, 1), getStringArg(args, 2), getStringArg(args, 3), getStringArg(args, 4), getStringArg(args, 5), getStringArg(args, 6), getBooleanArg(args, 7), getStringArg(args, 8), getStringArg(args, 9), getStringArg(args, 10),
                        getStringArg(args, 11), getStringArg(args, 12), getStringArg(args, 13), getStringArg(args, 14), getStringArg(args, 15), getStringArg(args, 16), getStringArg(args, 17), getStringArg(args, 18),
                        getStringArg(args, 19), getStringArg(args, 20), getStringArg(args, 21), getIntArg(args, 22), getIntArg(args, 23), getIntArg(args, 24), getIntArg(args, 25), getIntArg(args, 26),
                        getIntArg(args, 27), getIntArg(args, 28), getIntArg(args, 29));
                return;
            case 187:
                if (script != null) {
                    script.destroy();
                }
                return;
            case 188:
                JalneTorGame.ctrlNet(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getStringArg(args, 3), getIntArgOrVariable(args, 4, script), getBooleanArg(args, 5), getBooleanArg(args, 6));
                return;
            case 189:
                if (script != null && script.animator != null) {
                    int red = getIntArgOrVariable(args, 1, script);
                    int green = getIntArgOrVariable(args, 2, script);
                    int blue = getIntArgOrVariable(args, 3, script);
                    script.animator.setColor(red, green, blue);
                }
                return;
            case 190:
                Panel.open(getStringArg(args, 1), getBooleanArg(args, 2), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
                return;
            case 191:
                Panel.toggle(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getBooleanArg(args, 3));
                return;
            default:
                return;
        }
    }
}
