package app.game;
import com.zenvalio.xxgamemain.dl.SMSSum;
import com.jalnetor.game.JalneTorGame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GameWorld extends Layout {
    public static int elapsedFrames;
    public static Unit playerActor;
    public static Unit lastSpawnedActor;
    public static String textTitle;
    public static int choiceCount;
    public static ResourceIndex background;
    public static Panel currentScene;
    public static int sceneKind;
    public static int blockedFlag;
    public static int leftIndex;
    public static int actorOffsetX;
    public static boolean loadPending;
    public static boolean cutsceneActive;
    public static int checkpoint;
    public static float cameraX;
    public static float cameraY;
    public static float scrollSpeed;
    public static boolean scrolling;
    public static boolean fixedFlag;
    public static int effectCounter;
    public static float mapLimitLeft;
    public static float mapLimitTop;
    public static float scrollStep;
    public static boolean cameraMoving;
    public static int blockDepth;
    public static int blockTarget;
    public static boolean bonusActive;
    public static int scoreAward;
    public static int gameState = -100;
    public static int defaultState = -10;
    public static ConfigTable currentScript = new ConfigTable();
    public static Vector<Unit> actorList = new Vector<>();
    public static HashMap<String, RewardEntry> cacheMap = new HashMap<>();
    public static ArrayList<GameItem> actorGroups = new ArrayList<>();
    public static int limit = 100;
    public static String[] previousScripts = new String[app.game.GameWorld.limit];
    public static final int MAX_COMMANDS = app.game.GameWorld.limit;
    public static ConfigTable[] animTable = new ConfigTable[app.game.GameWorld.commandLimit];
    public static int baseSpeed = 100;
    public static String emptyText = "";
    public static String pendingText = "";
    public static String footerText = "";
    public static boolean autoAdvance = true;
    public static ValueHistory goldCounter = new ValueHistory();
    public static ValueHistory reserveCounter = new ValueHistory();
    public static Level camera = new Level();
    public static String spritePath = "/sprite";
    public static String scriptDir = "/script";
    public static int lastSelection = -1;
    public static char[] opSeparators;
    public static char[] calcSeparators;
    public int[] frameColors;
    public int maxHealth = 10;

    public static void openScene(String str, String str2, int i, String str3, int i2) {
        // The player is stored under the old scene id before the id changes, then applied under
        // the new id at the end.
        SceneState.storeUnit(playerActor, SceneState.activeSceneId);
        sceneKind = i;
        SceneState.activeSceneId = i;
        // Only mode 0 reloads the player's sprite and script; any other mode just switches the
        // scene id.
        if (i2 == 0) {
            resetSceneData();
            emptyText = str;
            pendingText = str2;
            footerText = str3;
            new StringBuilder(String.valueOf(spritePath)).append("/").append(playerActor.unitSprite).append(".act").toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(str).append(".act").toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(playerActor.dataLabels[0]).toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(str).append(".png").toString();
            playerActor.unitSprite = str;
            playerActor.loadScript(str);
            playerActor.loadSprite(str2);
            // A null or empty display name keeps the player's current name.
            if (str3 != null && str3.length() > 0) {
                playerActor.unitName = str3;
            }
        }
        SceneState.applyUnit(playerActor, SceneState.activeSceneId);
    }

    public static boolean isGameOver() {
        return gameState == 5;
    }

    public static final void flushActions() {
        GameActions.runAllTasks();
    }

    public final void onFrame() {
    }

    public static boolean checkConditions(String[] strArr, Unit unit) {
        int i = 0;
        int argCount = argCount(strArr);
        // the last argument selects the mode: 0 = any condition holds, 1 = all conditions hold
        int intArgOrVariable = argCount > 1 ? getIntArgOrVariable(strArr, argCount, unit) : 0;
        // A mode that does not resolve to a number (989899898 from the lookup) falls back to mode
        // 0.
        if (intArgOrVariable == 989899898) {
            intArgOrVariable = 0;
        }
        boolean z = false;
        // When there are two or more arguments the last one is the mode flag, so it is excluded
        // from the conditions tested here.
        for (int i2 = 0; i2 < argCount && (argCount <= 1 || i2 != argCount - 1); i2++) {
            z = evaluateCondition(getStringArg(strArr, i2 + 1), unit);
            // In mode 0 the first true condition ends the loop, and the result is true.
            if (intArgOrVariable == 0 && z) {
                break;
            }
            // In mode 1 the first false condition returns false at once; otherwise the last result
            // tested is returned.
            if (intArgOrVariable == 1) {
                if (!z) {
                    return z;
                }
                if (argCount == ++i) {
                    return z;
                }
            }
        }
        return z;
    }

    public static int resolveInt(String str) {
        int parseIntOrDefault = parseIntOrDefault(str);
        // Text that does not parse as a number is looked up in the equipment table instead.
        if (parseIntOrDefault == 989899898) {
            parseIntOrDefault = Equipment.table.loadTable(str);
        }
        // Null or empty input always yields -1, whatever the parse or the lookup produced.
        if (str == null || str.equals("")) {
            return -1;
        }
        return parseIntOrDefault;
    }

    public final void handleCommand(String str) {
        if (str != null && str.length() > 0) {
            if (str.equals("主界面")) {
                startGame();
            } else if (str.equals("LOGO")) {
                gameState = 0;
            } else if (str.equals("音乐")) {
                gameState = -1;
            } else if (str.equals("新游戏")) {
                setWaitState();
            } else if (str.equals("无声")) {
                autoAdvance = false;
            } else if (str.equals("回主菜单")) {
                clearScript(0);
            } else if (str.equals("返回游戏")) {
                Panel.clear();
            } else if (str.equals("保存游戏")) {
                // Saving is refused while textTitle is set.
                if (textTitle == null) {
                    saveSlot(0);
                    showTextBox("保存完毕!", 10);
                    gameState = 2;
                } else {
                    showTextBox("无法保存!", 10);
                }
            } else if (str.equals("读取游戏")) {
                restartState(0);
            } else if (str.equals("退出游戏")) {
                updateState();
            } else if (str.equals("退出联网")) {
                updateState();
            } else if (str.equals("联网")) {
                SMSSum.exUI();
            } else if (!str.equals("PK界面")) {
                if (str.equals("PK开始")) {
                    if (JalneTorGame.isAndroid()) {
                        Notice.show("PK开始", 50);
                    }
                } else if (str.equals("PK积分") && JalneTorGame.isAndroid()) {
                    String localScore = "" + actorOffsetX;
                    Notice.show("上传积分: " + scoreAward, 50);
                }
            }
        }
    }

    public static void loadResource(String str, int i, int i2) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (i2) {
            case 0:
                SpriteData sprite = getSprite(stringBuilder.append(spritePath).append("/").append(str).append(".act").toString(), i);
                for (int i3 = 0; i3 < sprite.strings.length; i3++) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    // Every image named by the sprite data is loaded with the same flag as the
                    // sprite.
                    getImage(stringBuilder2.append(spritePath).append("/").append(sprite.strings[i3]).toString(), i);
                }
                return;
            case 1:
                getScript(stringBuilder.append(scriptDir).append("/").append(str).append(".ms").toString());
                return;
            default:
                return;
        }
    }

    public final int[] parseIntArgs(String[] strArr, Unit unit) {
        int argCount = argCount(strArr);
        int[] iArr = new int[argCount];
        for (int i = 0; i < argCount; i++) {
            // Arguments are read from index 1 onward, skipping the command at index 0.
            iArr[i] = getIntArgOrVariable(strArr, i + 1, unit);
        }
        return iArr;
    }

    public static int argCount(String[] strArr) {
        // A null array gives -1. Otherwise element 0 is the command itself and is not counted.
        return strArr == null ? -1 : strArr.length - 1;
    }

    public final void showTextAt(int i) {
        // Negative indices load nothing.
        if (i >= 0) {
            loadScript("M" + i);
        }
    }

    public final void findLabelIndex(String str, Unit unit) {
        int i;
        if (unit != null) {
            for (i = 0; i < unit.scriptTable.size(); i++) {
                unit.scriptTable.getFields(i);
                int id = unit.scriptTable.getId(i);
                String cell = unit.scriptTable.getCell(i, 1);
                // Only id 85 lines (labels) match. If a label repeats, the last match wins.
                if (id == 85 && cell != null && cell.length() > 0 && cell.equals(str)) {
                    unit.labelIndex = i;
                }
            }
            return;
        }
        for (i = 0; i < currentScript.size(); i++) {
            String[] fields = currentScript.getFields(i);
            int id2 = currentScript.getId(i);
            String str2 = fields[1];
            if (id2 == 85 && str2 != null && str2.length() > 0 && str2.equals(str)) {
                leftIndex = i;
            }
        }
    }

    public static final void createPanel(String str, String str2, int i, int i2, int i3, int i4, String str3, int i5, boolean z, String str4, int i6) {
        // Only panel type 1 is built; every other type does nothing.
        switch (i3) {
            case 1:
                // With i4 == 1 the panel blocks script stepping through blockedFlag.
                if (i4 == 1) {
                    blockedFlag = 1;
                }
                currentScene = new Panel(str, str2, i, i2);
                if (str3 != null) {
                    // '-' separates the name from a position value
                    int indexOf = str3.indexOf(45);
                    if (indexOf != -1) {
                        String substring = str3.substring(indexOf + 1, str3.length());
                        str3 = str3.substring(0, indexOf);
                        int parseIntOrDefault = parseIntOrDefault(substring);
                        if (currentScene.view != null) {
                            currentScene.view.posX = parseIntOrDefault;
                            currentScene.view.dispatchTouch(parseIntOrDefault, -1, 0);
                        }
                    }
                }
                currentScene.name = str3;
                currentScene.key = str4;
                currentScene.value = i6;
                // Zero or a negative bonus leaves the panel's default bonus unchanged.
                if (i5 > 0) {
                    currentScene.bonus = i5;
                }
                currentScene.visible = z;
                currentScene.setLayout(-1, 0, 100);
                Panel.addPanel(currentScene);
                return;
            default:
                return;
        }
    }

    public static void registerReward(String str, int i) {
        RewardEntry rewardEntry = new RewardEntry();
        rewardEntry.title = str;
        rewardEntry.minValue = i;
        rewardEntry.maxValue = i;
        // A reward registered twice under the same title replaces the earlier entry. The minimum
        // and maximum both start at the given value.
        cacheMap.put(str, rewardEntry);
    }

    public static void setCutscene(boolean z, int i) {
        cutsceneActive = z;
        checkpoint = i;
    }

    public final void runScriptStep() {
        // Runs one script line per call, and only while no panel or shake has set blockedFlag and
        // leftIndex is still inside the raw lines.
        if (currentScript != null && currentScript.size() > 0 && blockedFlag == 0 && !MathUtil.isOutOfRange(leftIndex, currentScript.getRawLines())) {
            String[] fields = currentScript.getFields(leftIndex);
            int id = currentScript.getId(leftIndex);
            runCommand(id, fields, null);
            // advanceScript runs before the loadPending check, so a script loaded by this command
            // starts again from line 0.
            advanceScript(id);
            if (loadPending) {
                leftIndex = 0;
                loadPending = false;
            }
            runScript(id, fields);
            // Once the cursor passes the last line the script is cleared, and a pending bonus runs
            // hotspot type group 3 once.
            if (leftIndex >= currentScript.size()) {
                currentScript.clear();
                if (bonusActive) {
                    bonusActive = false;
                    Hotspot.processTypeGroup(3);
                }
            }
        }
    }

    public final void setUnitEnabled(int i, boolean z) {
        Unit findEntityById = findEntityById(i);
        if (findEntityById != null) {
            findEntityById.enabled = z;
        }
    }

    public static final void finishCurrentMove() {
        finishPendingMove(playerActor);
    }

    public static final void finishPendingMove(Unit unit) {
        // A null unit falls back to the player.
        if (unit == null) {
            unit = playerActor;
        }
        // This does nothing unless a move is pending. Completing one saves the move index as the
        // new saved position, plays animation 12 and spawns effect 1 at the unit.
        if (unit.pendingMove) {
            unit.savedIndex = unit.moveIndex;
            unit.pendingMove = false;
            unit.startAnimation(12, 300);
            unit.state = 0;
            unit.refreshDisplay();
            Panel.animState = 1;
            spawnEffect(1, unit.getPosX(), unit.getPosY(), 0, 1, 3, 0.0f);
        }
    }

    public static void clampCamera(Level level) {
        boolean z = false;
        if (scrolling) {
            // The target is stored negated, because the level camera offset moves the other way
            // from the point it centres on.
            float f = -cameraX;
            float f2 = -cameraY;
            float absFloat = absFloat(level.camX);
            float absFloat2 = absFloat(level.camY);
            // Right and bottom scroll limits are the map size minus the screen size. For example a
            // limit of 1280 on an 800-wide screen allows 480.
            float f3 = level.scrollLimit - screenWidth;
            float f4 = level.mapLeft * level.rows - screenHeight;
            // Each axis takes one scrollSpeed step toward the target only while the step stays
            // within the map limits.
            boolean z2 = level.camX + scrollSpeed < f && absFloat - scrollSpeed >= level.maxScroll;
            if (z2) {
                moveCamera(scrollSpeed, 0.0f);
            }
            boolean z3 = level.camX - scrollSpeed > f && scrollSpeed + absFloat <= f3;
            if (z3) {
                moveCamera(-scrollSpeed, 0.0f);
            }
            boolean z4 = level.camY + scrollSpeed < f2 && absFloat2 - scrollSpeed >= 0.0f;
            if (z4) {
                moveCamera(0.0f, scrollSpeed);
            }
            if (level.camY - scrollSpeed > f2 && scrollSpeed + absFloat2 <= f4) {
                z = true;
            }
            if (z) {
                moveCamera(0.0f, -scrollSpeed);
            }
            // Scrolling ends when no axis can step, either because the target is reached or
            // because every move is blocked by a limit.
            if (!z2 && !z3 && !z && !z4) {
                scrolling = false;
            }
        }
    }

    public static void panCameraTo(float f, float f2, float f3, int i) {
        startCameraPan(f, f2, f3, i, false);
    }

    public static void startCameraPan(float f, float f2, float f3, int i, boolean z) {
        cameraX = f;
        cameraY = f2;
        fixedFlag = z;
        // The target is shifted by half the screen so the given point ends up centred. For example
        // x 500 on an 800-wide screen gives 100.
        cameraX -= (float) (screenWidth / 2);
        cameraY -= (float) (screenHeight / 2);
        // A zero or negative speed falls back to 6 units per step.
        scrollSpeed = f3 <= 0.0f ? 6.0f : f3;
        scrolling = true;
        // The camera position is saved only on the first pan after a shake resets effectCounter,
        // so chained pans keep the original position.
        if (effectCounter == 0) {
            mapLimitLeft = camera.camX;
            mapLimitTop = camera.camY;
        }
        effectCounter++;
        // Mode 1 jumps at once by stepping until scrolling stops; other modes advance one step per
        // clampCamera call.
        if (i == 1) {
            while (scrolling) {
                clampCamera(camera);
            }
        }
    }

    public final void startShake(int i) {
        // A zero or negative strength falls back to 20.
        scrollStep = i <= 0 ? 20 : i;
        cameraMoving = true;
        // A shake blocks script stepping until blockedFlag is cleared again.
        blockedFlag = 1;
        effectCounter = 0;
    }

    public final void addGold(int i) {
        goldCounter.addValue(i);
    }

    /**
     * i2 == 0 matches by unitId and any other value matches by groupId; every match is removed,
     * not only the first.
     */
    public final void removeUnits(int i, int i2) {
        lastSelection = -1;
        Unit unit;
        int i3;
        if (i2 == 0) {
            for (i3 = 0; i3 < actorList.size(); i3++) {
                AnimatedSprite animatedSprite = actorList.get(i3);
                // Only entries with startFrame 0 are units, so other sprites are skipped before
                // the cast.
                if (animatedSprite.startFrame == 0) {
                    unit = (Unit) animatedSprite;
                    if (unit.unitId == i) {
                        // Removing a team 1 unit also lowers choiceCount, keeping the count in
                        // step with the list.
                        if (unit.team == 1) {
                            choiceCount--;
                        }
                        actorList.remove(i3);
                        // The index steps back after a removal so the element that shifted into
                        // this slot is still checked.
                        i3--;
                    }
                }
            }
            return;
        }
        for (i3 = 0; i3 < actorList.size(); i3++) {
            AnimatedSprite animatedSprite2 = actorList.get(i3);
            if (animatedSprite2.startFrame == 0) {
                unit = (Unit) animatedSprite2;
                if (unit.groupId == i) {
                    if (unit.team == 1) {
                        choiceCount--;
                    }
                    actorList.remove(i3);
                    i3--;
                }
            }
        }
    }

    public final void setUnitTarget(Unit unit, int i, int i2, int i3) {
        unit.targetX = i;
        unit.targetY = i2;
        unit.targetDir = i3;
        unit.targetStep = -1;
    }

    public final void setUnitMoveTarget(int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        Unit unit = null;
        // Picks the first unit whose id or group matches. If none matches, the last unit seen is
        // used.
        for (AnimatedSprite animatedSprite : actorList) {
            if (animatedSprite.startFrame != 0) {
                continue;
            }
            unit = (Unit) animatedSprite;
            if (i7 == 0 ? unit.unitId == i : unit.groupId == i) {
                break;
            }
        }
        if (unit != null) {
            unit.active = true;
            unit.moveProgress = 0.0f;
            unit.frameCounter = 0;
            unit.targetX = i2;
            unit.targetY = i3;
            unit.targetDir = i4;
            unit.targetStep = i5;
            // Facing is 1 when i6 is 0 and 0 otherwise, the reverse of the flag.
            if (i6 == 0) {
                unit.facing = 1;
            } else {
                unit.facing = 0;
            }
        }
    }

    public final void setUnitCost(int i, int i2, int i3) {
        // Id 0 always means the player, whatever i3 is.
        if (i == 0) {
            playerActor.facing = i2;
            return;
        }
        for (AnimatedSprite animatedSprite : actorList) {
            if (animatedSprite.startFrame == 0) {
                Unit unit = (Unit) animatedSprite;
                if (i3 == 0) {
                    if (unit.unitId == i) {
                        unit.facing = i2;
                    }
                } else if (unit.groupId == i) {
                    unit.facing = i2;
                }
            }
        }
    }

    public static boolean evaluateCondition(String str, Unit unit) {
        boolean z = false;
        // Each evaluation records the previous depth as the block target and deepens the block
        // level, and it counts a step on the unit.
        blockTarget = blockDepth;
        blockDepth++;
        if (unit != null) {
            unit.prevStepCounter = unit.stepCounter;
            unit.stepCounter = unit.stepCounter + 1;
        }
        char[] separators = opSeparators;
        int separatorPos = 0;
        int operator = 0;
        // The first separator in opSeparators found after position 0 decides the operator by its
        // index. Searching from 1 lets a leading sign be part of the left operand.
        for (char separator : separators) {
            separatorPos = str.indexOf(separator, 1);
            if (separatorPos != -1) {
                break;
            }
            operator++;
        }
        // If no separator is found, separatorPos is -1 here.
        String substring = str.substring(0, separatorPos);
        int leftValue;
        if (isLocalVariable(substring)) {
            leftValue = getVariableValue(substring);
        } else {
            String expression = stripVariablePrefix(substring);
            if (expression != null) {
                leftValue = evaluateExpression(expression, unit);
            } else {
                leftValue = 0;
            }
        }
        separatorPos++;
        String substring2 = str.substring(separatorPos, str.length());
        // The right side is tried as a number first, then as a local variable, then as a prefixed
        // expression. Unresolved text keeps the lookup value.
        int rightValue = parseIntOrDefault(substring2);
        if (rightValue == 989899898) {
            if (isLocalVariable(substring2)) {
                rightValue = getVariableValue(substring2);
            } else {
                String expression2 = stripVariablePrefix(substring2);
                if (expression2 != null) {
                    rightValue = evaluateExpression(expression2, unit);
                }
            }
        }
        switch (operator) {
            case 0:
                if (leftValue == rightValue) {
                    z = true;
                }
                return z;
            case 1:
                if (leftValue < rightValue) {
                    z = true;
                }
                return z;
            case 2:
                if (leftValue > rightValue) {
                    z = true;
                }
                return z;
            case 3:
                if (leftValue != rightValue) {
                    z = true;
                }
                return z;
            // An operator index past 3 makes the condition count as true.
            default:
                return true;
        }
    }

    public static int indexOfSeparator(String str) {
        int i = -1;
        int i2;
        for (i2 = 0; i2 < opSeparators.length; i2++) {
            // Returns the index of the first separator present, not its position. If none is
            // present it returns -1.
            i = str.indexOf(opSeparators[i2]);
            if (i >= 0) {
                return i2;
            }
        }
        i2 = i;
        return i2;
    }

    public static int evaluateExpression(String str, Unit unit) {
        int separatorPos = -1;
        int divisorFallback = 1;
        int operator;
        // Strings of two characters or fewer are never split, so a short value like "-5" goes
        // straight to evaluateSimple.
        if (str.length() > 2) {
            char[] separators = calcSeparators;
            int length = separators.length;
            int k = 0;
            operator = 0;
            separatorPos = -1;
            while (true) {
                if (k >= length) {
                    operator = -1;
                    break;
                }
                // Only the first separator kind found splits the text, so "a+b*c" becomes "a" plus
                // "b*c", and the right part is read as a number or variable, not evaluated
                // further.
                separatorPos = str.indexOf(separators[k], 1);
                if (separatorPos != -1) {
                    break;
                }
                k++;
                operator++;
            }
        } else {
            operator = -1;
        }
        int result;
        if (operator >= 0) {
            String[] parts = {str.substring(0, separatorPos), str.substring(separatorPos + 1, str.length())};
            result = evaluateSimple(parts[0], unit);
            int operand = parseIntOrDefault(parts[1]);
            if (operand == 989899898) {
                operand = evaluateVariable(parts[1], unit);
            }
            switch (operator) {
                case 0:
                    result += operand;
                    break;
                case 1:
                    result -= operand;
                    break;
                case 2:
                    result *= operand;
                    break;
                case 3:
                    // Division by zero divides by 1 instead, so the left value is returned
                    // unchanged.
                    result /= operand != 0 ? operand : divisorFallback;
                    break;
                case 4:
                    result %= operand;
                    break;
                case 5:
                    // Operator 5 gives the absolute difference. For example 3 and 8 give 5.
                    result = absInt(result - operand);
                    break;
                case 6:
                    result = applyLongOperation((long) result, operand);
                    break;
                default:
                    break;
            }
        } else {
            result = evaluateSimple(str, unit);
        }
        return result;
    }

    public static int evaluateVariable(String str, Unit unit) {
        if (isLocalVariable(str)) {
            return getVariableValue(str);
        }
        String stripVariablePrefix = stripVariablePrefix(str);
        if (stripVariablePrefix != null)
            return evaluateExpression(stripVariablePrefix, unit);
        else {
            // Unresolvable names are logged with the unit's script and evaluate to 0.
            logDebug("变量值错误:" + str + "  来自:" + (unit != null ? unit.unitScript : ""));
            return 0;
        }
    }

    public static int evaluateSimple(String str, Unit unit) {
        return valueByKey(str, unit, 0, 0);
    }

    /**
     * Same lookup as evaluateSimple, but with the flag argument set to 1 and an extra value passed
     * through.
     */
    public static int evaluateWithFlag(String str, int i, Unit unit) {
        return valueByKey(str, unit, i, 1);
    }

    public static int hashString(String str) {
        // The first character is counted twice. For example "ab" gives 97 + 97 + 98 = 292.
        int charAt = str.charAt(0);
        for (char c : str.toCharArray()) {
            charAt += c;
        }
        return charAt;
    }
}
