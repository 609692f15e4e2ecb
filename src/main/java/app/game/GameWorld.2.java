package app.game;

import com.zenvalio.xxgamemain.dl.GameDataSum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lx.game.bullet.BulletList;
import lx.game.core.Canvas2;
import lx.game.core.Logger;
import lx.game.core.SaveStorage;
import lx.game.core.Texture2;

public class GameWorld extends Layout {
    public static int elapsedFrames;
    public static int diamonds;
    public static int checkpoint;
    public static Unit playerActor;
    public static String rankTag;
    public static int countdown;
    public static boolean enabledFlag;
    public static int resultCode;
    public static AnimatedSprite healthBar;
    public static AnimatedSprite[] effectSprites;
    public static ResourcePack resources;
    public static byte[] savedBytes;
    public static byte[] dataBytes;
    public static int sortedIndex;
    public static int pauseFlag;
    public static float sortPivot;
    public static float[] sortKeys;
    public static int[] sortIndices;
    public static int leftIndex;
    public static int loadedCount;
    public static boolean loadingFlag;
    public static int loadCount;
    public static int levelCount;
    public static boolean introShown;
    public static int enemyCount;
    public static int cameraMode;
    public static boolean soundOn;
    public static int progressValue;
    public static int sortTemp;
    public static boolean effectsPaused;
    public static int pauseTimer;
    public static boolean flagA2;
    public static int cursorX;
    public static int cursorY;
    public static int gameState = -100;
    public static int previousState = -10;
    public static String dataName = "D_NAME";
    public static ScriptList currentScript = new ScriptList();
    public static Vector<Unit> actorList = new Vector<>();
    public static HashMap<String, FindUtils> findTable = new HashMap<>();
    public static ArrayList<SkillTree> addPerCache = new ArrayList<>();
    public static int initialCount = 100;
    public static boolean autoAdvance = true;
    public static SavedValue experience = new SavedValue();
    public static SavedValue money = new SavedValue();
    public static SavedValue rankingCup = new SavedValue();
    public static SavedValue bossKills = new SavedValue();
    public static SavedValue ticket = new SavedValue();
    public static SavedValue skillPoints = new SavedValue();
    public static SavedValue lazyCount = new SavedValue();
    public static SavedValue blackNum = new SavedValue();
    public static SavedValue num = new SavedValue();
    public static SavedValue chuizhiBoss = new SavedValue();
    public static SavedValue gongsun = new SavedValue();
    public static SavedValue lockBoss = new SavedValue();
    public static SavedValue fenghaoBoss = new SavedValue();
    public static SavedValue manyDays = new SavedValue();
    public static SavedValue toJob = new SavedValue();
    public static SavedValue death = new SavedValue();
    public static SavedValue hp = new SavedValue();
    public static SavedValue practice = new SavedValue();
    public static SavedValue cushiNum = new SavedValue(100);
    public static SavedValue twoCacheNum = new SavedValue(10);
    public static SavedValue maxForceNum = new SavedValue(2);
    public static SavedValue rankLevel = new SavedValue(1);
    public static SavedValue star = new SavedValue();
    public static SavedValue numberRewardCache = new SavedValue(3);
    public static SavedValue canyuBoss = new SavedValue();
    public static SavedValue mapCount = new SavedValue(1);
    public static SavedValue dailyCount = new SavedValue();
    public static SavedValue refreshCount = new SavedValue(10);
    public static SavedValue choose = new SavedValue(0);
    public static SavedValue passThrough = new SavedValue(0);
    public static SavedValue perform = new SavedValue(0);
    public static SavedValue clearCount = new SavedValue(0);
    public static SavedValue taskDropCache = new SavedValue();
    public static SavedValue restProtection = new SavedValue();
    public static int displayMode = 1;
    public static TouchUi touchUi = new TouchUi();
    public static Camera camera = new Camera();
    public static boolean cutsceneActive = false;
    public static ArrayList<EffectEntry> effects = new ArrayList<>();
    public static int maxCache = 300;
    public static int focusIndex = -1;
    public Texture2 activeScript;
    public Texture2[] branchTable;
    public int[] frameColors;
    public int levelIndex;
    public int textCursor;
    public int frameIndex;
    public int frameTick;
    public int frameTimeA;
    public int frameTimeB;

    public static void clearScreen(Canvas2 g) {
        g.clipRect(0.0f, 0.0f, screenWidth, screenHeight);
    }

    public static String formatPercent(float value) {
        return String.format("", Float.valueOf(value));
    }

    public static int getCachedValue(int index) {
        if (index >= maxCache) {
            return 0;
        }
        return Experience.expForLevel(index);
    }

    public static String formatValue(float value) {
        return String.format("", Float.valueOf(value));
    }

    public static byte[] buildPackage() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ZipOutputStream zos = new ZipOutputStream(bos);
            ZipEntry entry = new ZipEntry("set.bin");
            zos.putNextEntry(entry);
            zos.write(savedBytes);
            zos.closeEntry();
            ZipEntry dataEntry = new ZipEntry("data.bin");
            zos.putNextEntry(dataEntry);
            zos.write(dataBytes);
            zos.closeEntry();
            zos.finish();
            zos.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    public static void drawBox(Canvas2 g, float x, float y, float w, float h, int color) {
        DialogFrame.draw(g, x, y, w, h, color);
    }

    public final boolean loadCurrentLevel() {
        return loadLevel(levelIndex);
    }

    public final boolean loadLevel(int index) {
        loadingFlag = true;
        try {
            SaveStorage rs = SaveStorage.open(String.valueOf(dataName) + index, true);
            if (rs.size() == 0) {
                rs.close();
                return false;
            }
            byte[] data = rs.readRecord(1);
            rs.close();
            parseLevelData(data);
        } catch (Exception e) {
            Logger.log(e.toString());
            return false;
        }
        GameDataSum.SetOldLevel();
        return true;
    }

    public final void parseLevelData(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            // the stored record is bit-inverted
            for (int i = 0; i < data.length; ++i) {
                data[i] ^= 255;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            levelCount = dis.readInt();
            for (Iterator<String> it = findTable.keySet().iterator(); it.hasNext(); ) {
                FindUtils fu = findTable.get(it.next());
                fu.minValue = dis.readInt();
                fu.weight = dis.readInt();
            }
            experience.setValue(dis.readInt());
            money.setValue(dis.readInt());
            rankingCup.setValue(dis.readInt());
            bossKills.setValue(dis.readInt());
            ticket.setValue(dis.readInt());
            skillPoints.setValue(dis.readInt());
            lazyCount.setValue(dis.readInt());
            hp.setValue(dis.readInt());
            chuizhiBoss.setValue(dis.readInt());
            practice.setValue(dis.readInt());
            cushiNum.setValue(dis.readInt());
            star.setValue(dis.readInt());
            numberRewardCache.setValue(dis.readInt());
            taskDropCache.setValue(dis.readInt());
            restProtection.setValue(dis.readInt());
            GameSave.stageClearTimes.setValue(dis.readInt());
            twoCacheNum.setValue(dis.readInt());
            maxForceNum.setValue(dis.readInt());
            rankLevel.setValue(dis.readInt());
            dailyCount.setValue(dis.readInt());
            refreshCount.setValue(dis.readInt());
            loadCount = dis.readInt();
            loadCount++;
            BonusData.bonusNum = dis.readInt();
            diamonds = dis.readInt();
            mapCount.setValue(dis.readInt());
            GameTimer.offlineSeconds = dis.readInt();
            enabledFlag = dis.readInt() != 0;
            gongsun.setValue(dis.readByte());
            lockBoss.setValue(dis.readByte());
            fenghaoBoss.setValue(dis.readByte());
            canyuBoss.setValue(dis.readByte());
            manyDays.setValue(dis.readByte());
            toJob.setValue(dis.readByte());
            death.setValue(dis.readByte());
            choose.setValue(dis.readByte());
            passThrough.setValue(dis.readByte());
            perform.setValue(dis.readByte());
            clearCount.setValue(dis.readByte());
            TouchUi.unlockLevel = dis.readByte();
            blackNum.setValue(dis.readInt());
            num.setValue(dis.readInt());
            checkpoint = dis.readInt();
            dis.readInt();
            addPerCache.clear();
            int size = dis.readInt();
            for (int j = 0; j < size; ++j) {
                int type = dis.readInt();
                SkillTree addCache = new SkillTree(type, 1);
                addCache.linkId.setValue(dis.readInt());
                addPerCache.add(addCache);
            }
            Adventure.cur = dis.readInt();
            for (int k = 0; k < Adventure.json.size(); ++k) {
                Adventure.loadData(Adventure.json.get(k), dis, 0).calculate();
            }
            Adventure.addData(playerActor, Adventure.cur);
            playerActor.getPlayerAttribute();
            TaskMessageUtil.load(dis);
            GameTimer.load(dis);
            Level2.load(dis);
            EventLog.load(dis);
            GameSave.readAll(dis);
            Task.load(dis);

            dis.close();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void splitFields(String text, String[] field1, String[] field2, String[] field3, String[] field4, char ch) {
        int columns = 4;
        if (field2 == null && field3 == null && field4 == null) {
            columns = 1;
        } else if (field3 == null && field4 == null) {
            columns = 2;
        } else if (field4 == null) {
            columns = 3;
        }
        int row = 0;
        int beginIndex = 0;
        int offset = 0;
        String start = "";
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == ch && i < text.length() && beginIndex < text.length()) {
                try {
                    start = text.substring(beginIndex, i);
                } catch (Exception e) {
                    Logger.log("");
                    start = "";
                }
                switch (offset) {
                    case 0: {
                        field1[row] = start;
                        break;
                    }
                    case 1: {
                        field2[row] = start;
                        break;
                    }
                    case 2: {
                        field3[row] = start;
                        break;
                    }
                    case 3: {
                        field4[row] = start;
                        break;
                    }
                    default:
                        break;
                }
                ++offset;
                if (offset >= columns) {
                    ++row;
                    offset = 0;
                }
                beginIndex = i + 1;
            }
        }
    }

    public boolean hasLimit() {
        return rankTag != null && !rankTag.equals("max");
    }

    public final void renderFrame(Canvas2 g) {
        switch (gameState) {
            case 0: {
                renderIntro(g);
                break;
            }
            case 1: {
                renderTitle(g);
                break;
            }
            case 2: {
                renderGame(g);
                if (gameState != 5) {
                    Panel.drawDialogs(g);
                }
                PopUpDialog.drawMsgDialogs(g);
                FloatTextManager.drawTexts(g);
                break;
            }
            case 3: {
                renderSpecial(g);
                break;
            }
            case 4: {
                if (frameTimeB == 1) {
                    gameState = 3;
                    resetGame(frameTimeA);
                }
                ++frameTimeB;
                break;
            }
            case 5: {
                drawText(g, "", (screenWidth - measureText("")) / 2, screenHeight / 2, 0);
                break;
            }
            default:
                break;
        }
        if (!isSceneBlocked()) {
            touchUi.render(g);
            SpriteManager.drawOverlays(g);
            updateFirstLine(g);
            TopOverlay.draw(g);
            if (DialogBox.messages.size() > 0) {
                ((DialogBox) DialogBox.messages.get(0)).draw(g);
            }
        }
        renderSprites(g, 2);
        if (progressValue > 0) {
            drawProgress(g, progressValue, 100, "");
        }
        FloatEffect.drawAll(g);
    }

    public static void updateEffects() {
        for (int i = 0; i < BulletList.bullets.size(); ++i) {
            Bullet buff = BulletList.bullets.get(i);
            if (BulletList.currentIndex == buff.id) {
                touchUi.updateBullet(buff);
            }
        }
        touchUi.update();
        for (int i = 0; i < BulletList.bullets.size(); ++i) {
            if (BulletList.bullets.get(i).removed) {
                BulletList.bullets.remove(i);
                --i;
            }
        }
    }

    public void renderIntro(Canvas2 g) {
        g.setColor(16777215);
        g.fillRect(0.0f, 0.0f, screenWidth, screenHeight);
        if (branchTable != null) {
            if (branchTable[frameIndex] != null) {
                if (frameIndex < frameColors.length) {
                    g.setColor(frameColors[frameIndex]);
                    g.fillRect(0.0f, 0.0f, screenWidth, screenHeight);
                }
                g.drawTexture(branchTable[frameIndex], (screenWidth - branchTable[frameIndex].getWidth()) / 2, (screenHeight - branchTable[frameIndex].getHeight()) / 2, 0);
            }
            ++frameTick;
            if (frameTick % 20 == 0) {
                ++frameIndex;
            }
            if (frameTick >= branchTable.length * 20) {
                if (autoAdvance) {
                    gameState = -1;
                } else {
                    startGame();
                }
                for (int i = 0; i < branchTable.length; ++i) {
                    branchTable[i] = null;
                }
            }
        }
    }

    public void renderTitle(Canvas2 g) {
        if (activeScript != null) {
            drawFrame(g, activeScript, (screenWidth - activeScript.getWidth()) / 2, (screenHeight - activeScript.getHeight()) / 2, 0);
        }
        if (!introShown) {
            if (textCursor < "".length() * 2 - 2) {
                for (int i = 0; i < "".length(); ++i) {
                    if (textCursor == i) {
                        drawColoredText(g, new StringBuilder(String.valueOf("".charAt(i))).toString(), fontSize * i + (screenWidth - measureText("")) / 2, screenHeight - smallFont * 2 - smallFont / 2, 16711935, 0);
                    } else {
                        drawColoredText(g, new StringBuilder(String.valueOf("".charAt(i))).toString(), fontSize * i + (screenWidth - measureText("")) / 2, screenHeight - smallFont * 2, 16711935, 0);
                    }
                }
            }
            if (elapsedFrames % 2 == 0) {
                ++textCursor;
            }
            if (textCursor > "".length() * 2) {
                textCursor = 0;
            }
        }
    }

    public void renderSpecial(Canvas2 g) {
        int current = leftIndex;
        int total = loadedCount;
        if (findTable != null && currentScript.size() > 0) {
            total = currentScript.size() - 1;
            if (focusIndex != -1) {
                total = focusIndex;
            }
        }
        if (countdown > 0) {
            --countdown;
            if (countdown <= 0) {
                updateStage();
            }
        }
        drawProgress(g, current, total, "");
    }

    public void renderGame(Canvas2 g) {
        if (gameState == 2) {
            updateCamera();
        }
        if (isReady()) {
            camera.drawSprites(g, 0, Camera.layerOrder);
            camera.drawSprites(g, 1, Camera.layerOrder);
            camera.updateSwing();
        }
        Hotspot.processTypes(0, 1, 5);
        renderEffects(g, effects, camera.getCameraX(), camera.getCameraY());
        drawFlash(g);
        enemyCount = 0;
        renderSprites(g, 0);
        if (isReady()) {
            camera.drawSprites(g, 2, Camera.layerOrder);
        }
        Hotspot.drawAll(g, camera.camX, camera.camY);
        updateEffectSprites(g, effects, camera.getCameraX(), camera.getCameraY());
        drawSnow(g);
        renderOverlay(g);
        lx.game.fx.Drawer.draw(g);
    }

    public static void setSound(boolean enabled) {
        soundOn = enabled;
    }

    public void onHit(Unit unit) {
    }

    public final void renderSprites(Canvas2 g, int flag) {
        sortKeys = new float[actorList.size()];
        sortIndices = new int[actorList.size()];
        pauseFlag = 0;
        int count = 0;
        for (AnimatedSprite a : actorList) {
            if (a.startFrame == 0) {
                Unit role = (Unit) a;
                if (canDraw(role)) {
                    if (flag == 0) {
                        if (role.endFrame == 2) {
                            ++count;
                            continue;
                        }
                        switch (role.endFrame) {
                            case -1: {
                                sortKeys[pauseFlag] = role.posY2 - screenHeight;
                                break;
                            }
                            case 0: {
                                sortKeys[pauseFlag] = role.posY2;
                                break;
                            }
                            case 1: {
                                sortKeys[pauseFlag] = role.posY2 + screenHeight;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (flag == 2) {
                        if (role.endFrame != 2) {
                            ++count;
                            continue;
                        }
                        switch (role.endFrame) {
                            case 2: {
                                sortKeys[pauseFlag] = role.posY2 + screenHeight * 2;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    sortIndices[pauseFlag] = count;
                    ++pauseFlag;
                }
                if (canUpdate(role) && role.team == 1) {
                    enemyCount++;
                }
            } else if (flag == 0) {
                SpecialEffect f2 = (SpecialEffect) a;
                switch (f2.endFrame) {
                    case -1: {
                        sortKeys[pauseFlag] = f2.y - screenHeight;
                        break;
                    }
                    case 0: {
                        sortKeys[pauseFlag] = f2.y;
                        break;
                    }
                    case 1: {
                        sortKeys[pauseFlag] = f2.y + screenHeight;
                        break;
                    }
                    default:
                        break;
                }
                sortIndices[pauseFlag] = count;
                ++pauseFlag;
            }
            ++count;
        }
        // selection sort by depth key, largest first; drawn back to front below
        for (int i = 0; i < pauseFlag - 1; ++i) {
            sortPivot = sortKeys[i];
            sortedIndex = sortIndices[i];
            sortTemp = i;
            for (int j = i + 1; j < pauseFlag; ++j) {
                if (sortKeys[j] > sortPivot) {
                    sortPivot = sortKeys[j];
                    sortedIndex = sortIndices[j];
                    sortTemp = j;
                }
            }
            sortKeys[sortTemp] = sortKeys[i];
            sortKeys[i] = sortPivot;
            sortIndices[sortTemp] = sortIndices[i];
            sortIndices[i] = sortedIndex;
        }
        for (int i = pauseFlag - 1; i >= 0; --i) {
            if (sortIndices[i] < actorList.size()) {
                AnimatedSprite r = actorList.get(sortIndices[i]);
                if (r.startFrame == 0) {
                    ((Unit) r).draw(g);
                } else {
                    ((SpecialEffect) r).draw(g);
                }
            }
        }
    }

    public final boolean isReady() {
        return true;
    }

    public static void spawnEffect(int type, float x, float y, int value, int action, int style, float direction) {
        float effectX;
        float effectY;
        if (type != 3) {
            effectX = x - camera.camX;
            effectY = y - camera.camY;
        } else {
            effectX = screenWidth / 2;
            effectY = screenHeight / 2;
        }
        addEffect(new EffectEntry(type, effectX, effectY, value, action, 0, style, direction, 2.0F));
    }

    public static void addEffect(EffectEntry effect) {
        effects.add(effect);
    }

    public static void renderEffects(Canvas2 g, ArrayList<EffectEntry> list, float offsetX, float offsetY) {
        for (int i = 0; i < list.size(); i++) {
            EffectEntry effect = list.get(i);
            switch (effect.type) {
                case 4:
                    effectSprites[effect.style].direction = effect.direction;
                    if (effect.type == 1) {
                        effectSprites[effect.style].drawFrame(g, offsetX + effect.x, offsetY + effect.y, effect.action, effect.flip, effect.value);
                    } else {
                        effectSprites[effect.style].drawFrame(g, effect.x, effect.y, effect.action, effect.flip, effect.value);
                    }
                    if (!effectsPaused && pauseTimer <= 0) {
                        effect.value++;
                        if (effect.value * AnimatedSprite.frameDuration >= effectSprites[effect.style].getDuration(effect.action)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void updateEffectSprites(Canvas2 g, ArrayList<EffectEntry> list, float offsetX, float offsetY) {
        for (int i = 0; i < list.size(); i++) {
            EffectEntry effect = list.get(i);
            switch (effect.type) {
                case 0:
                case 2: {
                    int color = effect.style;
                    StringBuilder builder = new StringBuilder();
                    if (effect.type == 0) {
                        builder.append("-");
                    } else {
                        builder.append("+");
                    }
                    String text = builder.append(effect.value).toString();
                    float textWidth = text.length() * 9;
                    float textX = effect.x + offsetX - textWidth / 2.0F;
                    float textY = effect.y + offsetY - effect.rise;
                    if (textX > 0.0F && textX < screenWidth - textWidth) {
                        NumberFont.draw(g, text, textX, textY, color, effect.alpha);
                    }
                    // float upwards, then fade out
                    effect.rise += 2.0F;
                    if (effect.rise > 60.0F && effect.alpha > 3) {
                        effect.alpha -= 3;
                    }
                    if (effect.rise > 150.0F) {
                        list.remove(i);
                        i--;
                    }
                    break;
                }
                case 1:
                case 3:
                    effectSprites[effect.style].direction = effect.direction;
                    if (effect.type == 1) {
                        effectSprites[effect.style].drawFrame(g, offsetX + effect.x, offsetY + effect.y, effect.action, effect.flip, effect.value);
                    } else {
                        effectSprites[effect.style].drawFrame(g, effect.x, effect.y, effect.action, effect.flip, effect.value);
                    }
                    if (!effectsPaused && pauseTimer <= 0) {
                        effect.value++;
                        if (effect.value * AnimatedSprite.frameDuration >= effectSprites[effect.style].getDuration(effect.action)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean canDraw(Unit unit) {
        return true;
    }

    public static boolean canUpdate(Unit unit) {
        boolean result = true;
        return result;
    }

    public static int remainingDistance(int base, int reduction) {
        int result = 0;
        if (Level2.mode.type == 3) {
            base += CommandRunner.retryDelay;
            if (CommandRunner.batchSize != 0) {
                reduction /= CommandRunner.batchSize;
            }
        }
        if ((result = base - reduction) <= 0) {
            result = 1;
        }
        return result + 0;
    }

    public final void renderOverlay(Canvas2 g) {
        renderHud(g);
    }

    public final void renderHud(Canvas2 g) {
        if (!cutsceneActive && (Panel.panels.size() <= 0 || Panel.state != 0)) {
            SpriteManager.drawMain(g);
            if (flagA2) {
                renderPlayerMarker(g, cursorX + camera.camX, cursorY + camera.camY);
            } else if (cameraMode == 0) {
                HotspotPoint hotspot = Hotspot.findNearest(0);
                if (hotspot != null) {
                    renderPlayerMarker(g, hotspot.x, hotspot.y);
                }
            }
        }
    }

    public final void renderPlayerMarker(Canvas2 g, float x, float y) {
        float px = x;
        if (px < playerActor.posX2 + camera.camX) {
            healthBar.selectAction(1);
            px = x + 35.0f;
        } else {
            healthBar.selectAction(0);
            px = x - 35.0f;
        }
        if (px < 30.0f) {
            px = 30.0f;
        }
        if (px + 30.0f > screenWidth) {
            px = screenWidth - 30;
        }
        healthBar.drawCurrent(g, px, y);
        healthBar.tick();
    }
}
