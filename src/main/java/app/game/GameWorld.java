package app.game;
import com.zenvalio.main.GameMainAndroid;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import lx.game.core.Texture2;
import com.zenvalio.xxgamemain.dl.GameDataSum;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import lx.game.bullet.BulletList;
import lx.game.core.Canvas2;
import lx.game.core.Logger;
import lx.game.core.SaveStorage;
import java.io.InputStream;
import lx.game.core.EventLogger;
import com.zenvalio.xxgamemain.dl.SMSSum;
import com.jalnetor.game.JalneTorGame;
import java.io.DataOutputStream;
import java.util.zip.ZipInputStream;
import lx.game.input.TouchTracker;
import lx.game.chat.ChatPanel;
import com.badlogic.gdx.Gdx;
import com.zenvalio.xxgamemain.dl.GameAPKSign;
import lx.game.net.ServerRequest;
import lx.game.util.DebugLog;
import lx.game.util.Opponents;

public class GameWorld extends Layout
{
    public static int globalInt01;
    public static int globalInt02;
    public static int globalInt03;
    public static Unit playerActor;
    public static Unit lastSpawnedActor;
    public static Unit heroActor;
    public static int[] globalIntArray01;
    public static String globalText01;
    public static int globalInt04;
    public static String globalText02;
    public static String globalText03;
    public static String globalText04;
    public static int globalInt05;
    public static boolean globalFlag01;
    public static int globalInt06;
    public static EffectEntry effectRef01;
    public static EffectEntry effectRef02;
    public static int globalInt07;
    public static int globalInt08;
    public static int globalInt09;
    public static int globalInt10;
    public static int globalInt11;
    public static int globalInt12;
    public static int globalInt13;
    public static ResourceIndex resourceIndex01;
    public static ResourceIndex resourceIndex02;
    public static AnimatedSprite spriteRef01;
    public static AnimatedSprite spriteRef02;
    public static GameWorld instance;
    public static int globalInt14;
    public static int globalInt15;
    public static int globalInt16;
    public static float globalFloat01;
    public static int globalInt17;
    public static int globalInt18;
    public static AnimatedSprite spriteRef03;
    public static AnimatedSprite spriteRef04;
    public static AnimatedSprite[] spriteRefs;
    public static AnimatedSprite spriteRef05;
    public static ResourceIndex resourceIndex03;
    public static ResourceIndex resourceIndex04;
    public static ResourceIndex resourceIndex05;
    public static ResourceIndex resourceIndex06;
    public static int touchY;
    public static int touchPhase;
    public static int globalInt19;
    public static int lastDragX;
    public static int dragDistance;
    public static int flingSpeed;
    public static int averageDragSpeed;
    public static int dragDirection;
    public static int flingSteps;
    public static Panel panelRef;
    public static int globalInt20;
    public static Unit unitRef01;
    public static int globalInt21;
    public static int globalInt22;
    public static int previousDragX;
    public static int sameDragCount;
    public static boolean dragged;
    public static int scrollAnchorX;
    public static int scrollAnchorY;
    public static int scrollMode;
    public static int globalInt23;
    public static int pressX;
    public static int pressY;
    public static int globalInt24;
    public static int globalInt25;
    public static int dragX;
    public static int dragY;
    public static int touchDownX;
    public static int touchDownY;
    public static int dragDeltaX;
    public static int dragDeltaY;
    public static int touchX;
    public static int globalInt26;
    public static int globalInt27;
    public static int globalInt28;
    public static String globalText05;
    public static String globalText06;
    public static int globalInt29;
    public static byte[] globalBytes01;
    public static byte[] globalBytes02;
    public static boolean globalFlag02;
    public static int globalInt30;
    public static int globalInt31;
    public static String globalText07;
    public static int globalInt32;
    public static int globalInt33;
    public static int globalInt34;
    public static long timeStamp;
    public static boolean globalFlag03;
    public static int globalInt35;
    public static int globalInt36;
    public static int globalInt37;
    public static float globalFloat02;
    public static float[] globalFloatArray;
    public static int[] globalIntArray02;
    public static Unit unitRef02;
    public static Unit unitRef03;
    public static float globalFloat03;
    public static float globalFloat04;
    public static float globalFloat05;
    public static int globalInt38;
    public static int screenState;
    public static int globalInt39;
    public static int globalInt40;
    public static int globalInt41;
    public static int globalInt42;
    public static boolean globalFlag04;
    public static boolean globalFlag05;
    public static int globalInt43;
    public static int globalInt44;
    public static Texture2 textureRef;
    public static boolean globalFlag06;
    public static int globalInt45;
    public static int globalInt46;
    public static int globalInt47;
    public static int globalInt48;
    public static int globalInt49;
    public static int globalInt50;
    public static int globalInt51;
    public static boolean globalFlag07;
    public static int globalInt52;
    public static int globalInt53;
    public static int globalInt54;
    public static int globalInt55;
    public static boolean globalFlag08;
    public static int globalInt56;
    public static boolean globalFlag09;
    public static int globalInt57;
    public static float globalFloat06;
    public static float globalFloat07;
    public static float globalFloat08;
    public static boolean globalFlag10;
    public static boolean globalFlag11;
    public static int globalInt58;
    public static float globalFloat09;
    public static float globalFloat10;
    public static float globalFloat11;
    public static boolean globalFlag12;
    public static int globalInt59;
    public static int globalInt60;
    public static int globalInt61;
    public static Unit unitRef04;
    public static String globalText08;
    public static boolean globalFlag13;
    public static int globalInt62;
    public static int globalInt63;
    public static boolean globalFlag14;
    public static boolean globalFlag15;
    public static int globalInt64;
    public static int globalInt65;
    public static AnimatedSprite spriteRef06;
    private static int internalInt;
    public static int globalInt67;
    public static int globalInt68;
    public static int globalInt69;
    public static int globalInt70;
    public static int globalInt71;
    public static int globalInt72;
    public static int globalInt73;
    public static int globalInt74;
    public static int globalInt75;
    public static int globalInt76;
    public static boolean globalFlag16;
    public static boolean globalFlag17;
    public static boolean globalFlag18;
    public static int globalInt77;
    public static Unit unitRef05;
    public static int globalInt78;
    public static int globalInt79;
    public static int globalInt80;
    public static int globalInt81;
    public static int globalInt82;
    public static int scriptCacheCount;
    /**
     * -100 marks a world that has not started; start() sets it to 1.
     */
    public static int gameStatus = -100;
    public static int globalInt83 = -10;
    public static String dataName = "D_NAME";
    public static String defaultSetKey = "D_Set";
    public static String roleKey = "D_ROLE";
    public static String[] globalTexts = {""};
    public static ConfigTable globalScript = new ConfigTable();
    public static Vector<Unit> units = new Vector<>();
    public static HashMap<String, RewardEntry> namedEntries = new HashMap<>();
    /**
     * The image, sprite and script caches all take their length from cacheSize as it stands at
     * class initialisation; changing it later does not resize them.
     */
    public static int cacheSize = 100;
    public static String[] imageCacheNames = new String[cacheSize];
    public static Texture2[] imageCache = new Texture2[cacheSize];
    public static final int spriteCacheSize = cacheSize;
    public static String[] spriteCacheNames = new String[spriteCacheSize];
    public static SpriteData[] spriteCache = new SpriteData[spriteCacheSize];
    public static final int scriptCacheSize = cacheSize;
    public static String[] scriptCacheNames = new String[scriptCacheSize];
    public static ConfigTable[] scriptCache = new ConfigTable[scriptCacheSize];
    public static int globalInt84 = 100;
    public static String globalText09 = "";
    public static String globalText10 = "";
    public static String globalText11 = "";
    public static int globalInt85 = -1;
    public static int globalInt86 = 30;
    public static boolean globalFlag19 = true;
    public static int globalInt87 = 100;
    public static ValueHistory valueSlot01 = new ValueHistory();
    public static ValueHistory valueSlot02 = new ValueHistory();
    public static ValueHistory valueSlot03 = new ValueHistory();
    public static ValueHistory valueSlot04 = new ValueHistory();
    public static ValueHistory valueSlot05 = new ValueHistory();
    public static ValueHistory valueSlot06 = new ValueHistory();
    public static ValueHistory valueSlot07 = new ValueHistory();
    public static ValueHistory valueSlot08 = new ValueHistory();
    public static ValueHistory valueSlot09 = new ValueHistory();
    public static ValueHistory valueSlot10 = new ValueHistory();
    public static ValueHistory valueSlot11 = new ValueHistory();
    public static ValueHistory valueSlot12 = new ValueHistory();
    public static ValueHistory valueSlot13 = new ValueHistory();
    public static ValueHistory valueSlot14 = new ValueHistory();
    public static ValueHistory valueSlot15 = new ValueHistory();
    public static ValueHistory valueSlot16 = new ValueHistory();
    public static ValueHistory valueSlot17 = new ValueHistory();
    public static String supremeLabel = "\u81f3\u5c0a";
    public static ValueHistory valueSlot18 = new ValueHistory();
    public static ValueHistory valueSlot19 = new ValueHistory();
    public static ValueHistory valueSlot20 = new ValueHistory(100);
    public static ValueHistory valueSlot21 = new ValueHistory();
    public static ValueHistory valueSlot22 = new ValueHistory();
    public static ValueHistory valueSlot23 = new ValueHistory();
    public static ValueHistory valueSlot24 = new ValueHistory();
    public static ValueHistory valueSlot25 = new ValueHistory();
    public static ValueHistory valueSlot26 = new ValueHistory(10);
    public static ValueHistory valueSlot27 = new ValueHistory(2);
    public static ValueHistory valueSlot28 = new ValueHistory(1);
    public static ValueHistory valueSlot29 = new ValueHistory(1);
    public static ValueHistory valueSlot30 = new ValueHistory();
    public static ValueHistory valueSlot31 = new ValueHistory(3);
    public static ValueHistory valueSlot32 = new ValueHistory();
    public static ValueHistory valueSlot33 = new ValueHistory(10);
    public static ValueHistory valueSlot34 = new ValueHistory(1);
    public static ValueHistory valueSlot35 = new ValueHistory();
    public static ValueHistory valueSlot36 = new ValueHistory(10);
    public static int globalInt88 = 120;
    public static ValueHistory valueSlot37 = new ValueHistory(0);
    public static ValueHistory valueSlot38 = new ValueHistory(0);
    public static ValueHistory valueSlot39 = new ValueHistory(0);
    public static ValueHistory valueSlot40 = new ValueHistory(0);
    public static ValueHistory valueSlot41 = new ValueHistory();
    public static ValueHistory valueSlot42 = new ValueHistory();
    public static StateHolder stateHolder = new StateHolder();
    public static int globalInt89 = 1;
    public static int globalInt90 = 1;
    public static int globalInt91 = 30;
    public static int globalInt92 = 100;
    public static int globalInt93 = 1;
    public static int globalInt94 = 30;
    public static int globalInt95 = 100;
    public static String globalText12 = "";
    public static String globalText13 = "";
    public static String globalText14 = "";
    public static String globalText15 = "";
    public static String globalText16 = "";
    public static String globalText17 = "";
    public static ArrayList globalList01 = new ArrayList<>();
    public static int smallArraySize = 3;
    public static int globalInt96 = 200;
    public static int[] smallArrayA = new int[smallArraySize];
    public static int[] smallArrayB = new int[smallArraySize];
    public static ScrollView scrollView = new ScrollView();
    public static int configCount = 6;
    public static String defaultMidiPath = "/b1.mid";
    public static ResourceCache imageLoader = new ResourceCache();
    public static ResourceCache spriteLoader = new ResourceCache();
    public static String imagePath = "/image";
    public static String spritePath = "/sprite";
    public static String mapPath = "/map";
    public static String scriptPath = "/script";
    public static String musicPath = "/music";
    public static String dataPath = "/data";
    public static int globalInt97 = -1;
    public static ArrayList globalList02 = new ArrayList<>();
    public static ArrayList<String> globalTextList = new ArrayList<>();
    public static int globalInt98 = 100;
    public static ArrayList globalList03 = new ArrayList<>();
    public static boolean globalFlag20 = false;
    public static String defaultScriptPath = "/main.ms";
    public static String mainMenuPath = "/mainMenu.act";
    public static String mainImagePath = "/main.png";
    public static String ttt1ScriptPath = "/ttt1.ms";
    public static String ttt2ScriptPath = "/ttt2.ms";
    public static String gameScriptPath = "/game.ms";
    public static String systemScriptPath = "/system.ms";
    public static String createMainScriptPath = "/createMain.ms";
    public static String scriptPath2 = "/0.ms";
    public static String bScriptPath = "/b.ms";
    public static String activeScriptPath = scriptPath2;
    public static int globalInt99 = 5;
    public static int globalInt100 = 300;
    public static TickCounter tickCounter01 = new TickCounter();
    public static TickCounter tickCounter02 = new TickCounter();
    public static String globalText18 = "";
    public static int[] globalIntArray03 = new int[10];
    public static int slotCount = 3;
    public static boolean[] slotFlags = new boolean[slotCount];
    public static int[] slotValuesA = new int[slotCount];
    public static int[] slotValuesB = new int[slotCount];
    public static int[] slotValuesC = new int[slotCount];
    public static long[] slotLongs = new long[slotCount];
    public static String globalText19 = "";
    public static String globalText20 = "";
    public static String globalText21 = "";
    public static int globalInt101 = -1;
    public static int globalInt102 = -1;
    public static String globalText22 = "";
    public static int globalInt103 = 4;
    public static String presetText = "ugsfhrwd";
    public static int globalInt104 = 999;
    public static int globalInt105 = 999;
    public static int globalInt106 = 999;
    public static int globalInt107 = 999;
    public static int globalInt108 = 999;
    public static String globalText23 = "";
    public static lx.game.net.NetPacket[] packetCache = new lx.game.net.NetPacket[1];
    public static ArrayList<GameEvent> eventListA = new ArrayList<>();
    public static ArrayList<Unit> unitList = new ArrayList<>();
    public static int globalInt109 = 50;
    public static ArrayList<GameEvent> eventListB = new ArrayList<>();
    public static boolean globalFlag21 = false;
    public static int configLimit = 300;
    public static int configInt1 = 10;
    public static int configInt2 = 5;
    public static int configInt3 = 1;
    public static int configInt4 = 20;
    public static int configInt5 = 1;
    public static int configInt6 = 5;
    public static String globalText24 = "";
    public static int globalInt110 = 0;
    public static int globalInt111 = -1;
    public static int globalInt112 = 0;
    public static ArrayList globalList04 = new ArrayList<>();
    public static int globalInt113 = -1;
    public static final byte[] mapData;
    public static Date startDate;
    public static int globalInt114;
    public static int globalInt115;
    public static int globalInt116;
    public static ArrayList pendingList;
    public static int globalInt117;
    public static int globalInt118;
    public AnimatedSprite ownSprite01;
    public AnimatedSprite ownSprite02;
    public Texture2 ownTexture;
    public Texture2[] ownTextures;
    public int[] ownInts;
    public boolean scrollGrabbed;
    public int memberInt01;
    public int memberInt02;
    public int memberInt03;
    public boolean memberFlag01;
    public int memberInt04;
    public int memberInt05;
    public int memberInt06;
    public Panel ownPanel;
    public int memberInt07;
    public int memberInt08;
    public boolean memberFlag02;
    public int memberInt09;
    private float scrollStartOffset;
    private int dragSamples;
    public String memberText01;
    public int memberInt10 = 10;
    public boolean memberFlag03 = false;
    public String memberText02 = "";
    public int memberInt11 = 10;
    public int memberInt12 = 2;
    public int memberInt13 = 1;
    public int memberInt14 = 10;
    public boolean memberFlag04 = true;
    public long memberLong = 50L;
    public int memberInt15 = 0;
    public int memberInt16 = 0;
    public int memberInt17 = 0;
    public int memberInt18 = 0;
    public ArrayList memberList = new ArrayList<>();
    public boolean loading;

    static
    {
        mapData = new byte[] {
            1, 0, 0, 0, 1, 1, 1, 1, 0, 0,
            1, 0, 0, 1, 0, 0, 0, 1, 1, 0,
            0, 0, 1, 0, 0, 0, 1, 0, 0, 0,
            0, 1, 0, 0, 0, 1, 1, 0, 1, 1,
            0, 0, 1, 1, 0, 0, 0, 0, 1, 1,
            1, 1, 1, 1, 1, 0, 1, 1, 1, 1,
            0, 1, 1, 1, 1, 1, 1, 0, 1, 1,
            1, 1, 1, 1, 1, 1, 0, 1, 1, 0,
            1, 1, 1, 1, 1, 1, 0, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 0, 1, 0, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 0, 0, 0, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1
        };
        // Operator characters used in comparisons and in arithmetic or unary expressions
        // respectively.
        opSeparators = new char[] { '=', '<', '>', '!' };
        calcSeparators = new char[] { '+', '-', '*', '/', '%', '!', '~' };
        startDate = new Date(0L);
        globalInt114 = 1;
        globalInt115 = 1;
        globalInt116 = 1001;
        pendingList = new ArrayList<>();
        actionQueue = new ArrayList<>();
        globalInt117 = 9999;
        globalInt118 = 120;
    }

    public GameWorld()
    {
        // instance is set first so that the setup calls below can reach this world through the
        // static field.
        instance = this;
        timeStamp = 0L;
        Hero.initSession();
        loading = true;
        // The two settings files load in this order, so values in gameset.ms are applied after
        // those in smsset.ms.
        runScript("/smsset.ms");
        runScript("/gameset.ms");
        ResourceSetup.init();
        loadGameData();
    }

    public static void applySettings(String effectSetting, String ttt1Path, String ttt2Path, String limitText,
            String keyPrefix, String runtimeValue, boolean unitOption, String mainImage, String mainMenu,
            String mainScript, String midi, String imageDir, String spriteDir, String mapDir, String scriptDir,
            String musicDir, String dataDir, String gameScript, String systemScript, String bScript,
            String startScript, int reserved, int value1, int value2, int value3, int value4, int value5,
            int value6, int count)
    {
        // parseInt is applied to the text settings; runtimeValue is parsed twice and only
        // overrides the current value when it is positive.
        EffectEntry.setting = parseInt(effectSetting);
        ttt1ScriptPath = ttt1Path;
        ttt2ScriptPath = ttt2Path;
        configLimit = parseInt(limitText);
        // Storage keys are namespaced by the prefix; prefix "abc" gives "abc_D_NAME". A null
        // prefix becomes "null" through String.valueOf.
        dataName = new StringBuilder(String.valueOf(keyPrefix)).append("_D_NAME").toString();
        defaultSetKey = new StringBuilder(String.valueOf(keyPrefix)).append("_D_Set").toString();
        roleKey = new StringBuilder(String.valueOf(keyPrefix)).append("_D_ROLE").toString();
        if (parseInt(runtimeValue) > 0)
        {
            RuntimeConfig.value = parseInt(runtimeValue);
        }
        Unit.optionEnabled = unitOption;
        mainImagePath = mainImage;
        mainMenuPath = mainMenu;
        defaultScriptPath = mainScript;
        defaultMidiPath = midi;
        imagePath = imageDir;
        spritePath = spriteDir;
        mapPath = mapDir;
        scriptPath = scriptDir;
        musicPath = musicDir;
        dataPath = dataDir;
        gameScriptPath = gameScript;
        systemScriptPath = systemScript;
        bScriptPath = bScript;
        scriptPath2 = startScript;
        configInt1 = value1;
        configInt2 = value2;
        configInt3 = value3;
        configInt4 = value4;
        configInt5 = value5;
        configInt6 = value6;
        // A count of zero or less keeps the existing configCount (6 by default).
        if (count > 0)
        {
            configCount = count;
        }
        // Paths are assigned before initResources so that it sees the configured directories.
        initResources();
    }

    /**
     * The unit argument is not used; the whole queue is cleared.
     */
    public static void resetTouchQueue(Unit unit)
    {
        touchUi.cancelTouch();
    }

    public final void initGame()
    {
        // gameStatus becomes 1 only after the create script has run and music has started.
        startCreateScript();
        gameStatus = 1;
    }

    public static void release()
    {
        // Resources are released before the unit list and script state are cleared; playerActor is
        // cleared last.
        releaseResources();
        units.clear();
        globalScript.clear();
        playerActor = null;
    }

    public final void startCreateScript()
    {
        // screenState is reset before the create script runs, so the script starts from state 0.
        // loading is cleared only after the script returns.
        screenState = 0;
        runScript(createMainScriptPath);
        loading = false;
        setCurrentMap(defaultMidiPath, 0);
    }

    public static Texture2 getImage(String name, int flag)
    {
        return imageLoader.loadImage(name, flag);
    }

    public static SpriteData getSprite(String name, int flag)
    {
        return spriteLoader.loadSprite(name, flag);
    }

    // Returns the script from the cache, loading and caching it on first use.
    public static ConfigTable getScript(String name)
    {
        // Lookup is a linear scan over the filled part of the cache, comparing names by equals.
        // name must not be null.
        ConfigTable script;
        for (int index = 0; index < scriptCacheCount; index++)
        {
            if (name.equals(scriptCacheNames[index]))
            {
                script = scriptCache[index];
                return script;
            }
        }
        ConfigTable loaded = readSaveStrings(name);
        // A failed load is not cached, so every later call for the same name tries to load it
        // again.
        if (loaded != null)
        {
            // Entries are appended at scriptCacheCount and never evicted. The arrays hold
            // scriptCacheSize (100) entries, so a 101st distinct script would index past the end.
            scriptCacheNames[scriptCacheCount] = name;
            scriptCache[scriptCacheCount] = loaded;
            scriptCacheCount++;
            script = scriptCache[scriptCacheCount - 1];
        }
        else
        {
            script = null;
        }
        return script;
    }

    public static Texture2 loadImage(String name)
    {
        return loadImageFromPath(new StringBuilder(String.valueOf(imagePath)).append(name).toString());
    }

    public static Texture2 loadImageFromPath(String path)
    {
        return GameMainAndroid.LoadImage(path);
    }

    public final void dragScroll(int x, int y)
    {
        // Only a press that landed inside the scrollable band in pointerPressed sets
        // scrollGrabbed; drags that began elsewhere leave the offset alone.
        if (scrollMode != 0 && scrollGrabbed)
        {
            // The offset follows the finger relative to where the press landed, so it is set from
            // the offset saved on press, not accumulated from drag events. Moving 30 px right from
            // an anchor at offset -100 gives -70.
            scrollView.offset = scrollStartOffset + x - scrollAnchorX;
            scrolling = true;
            // The position is clamped as it is written, so a drag never leaves the content out of
            // range even for a single frame.
            clampScroll();
        }
    }

    public final void onDragMove()
    {
        if (scrollMode != 0 && canScroll() && scrolling && scrollGrabbed)
        {
            if (previousDragX == dragX)
            {
                // Counts consecutive frames in which the finger has not moved; the counter
                // restarts as soon as the drag position changes.
                sameDragCount++;
            }
            else
            {
                sameDragCount = 0;
            }
            previousDragX = dragX;
            // The fling continues only while the speed is above 1, so each frame the speed shrinks
            // until it reaches 1 or 0 and the scroll stops. The decay is applied after the move,
            // so the speed stored on entry is moved in full first.
            if (flingSpeed > 1)
            {
                // dragDirection 0 means the finger last moved left (x decreasing), so the content
                // offset decreases; 1 means it moved right and the offset increases.
                if (dragDirection == 0)
                {
                    scrollView.offset -= (float) flingSpeed;
                }
                else
                {
                    scrollView.offset += (float) flingSpeed;
                }
                // slow down gently for the first steps, then halve the speed
                if (flingSteps < 3)
                {
                    // The first three steps remove about a tenth of the speed each time; for
                    // example 40 becomes 36, then about 33, then about 30, and after that it
                    // halves each frame.
                    flingSpeed -= scaleValue((long) flingSpeed, 10);
                }
                else
                {
                    // Integer halving makes the speed drop to 1 or 0, which ends the fling at the
                    // check above.
                    flingSpeed /= 2;
                }
                // The counter is never reset in the code shown, so the gentler decay applies only
                // to the first three steps ever taken unless it is reset elsewhere.
                flingSteps++;
                // Clamping after every step stops a fling from carrying the content past either
                // end.
                clampScroll();
            }
        }
    }

    public static void clampScroll()
    {
        // The offset is kept in the range from -(contentLength - screenWidth) to 0. For example,
        // with contentLength 1200 and screenWidth 800 it stays between -400 and 0.
        if (scrollMode != 0)
        {
            // An offset above zero would expose empty space before the start of the content.
            if (scrollView.offset > 0.0F)
            {
                scrollView.offset = 0.0F;
            }
            // When the content is shorter than the screen, minOffset is positive. The first clamp
            // then leaves the offset at most 0, which is below minOffset, so the offset is set to
            // minOffset and the content is pushed right.
            int minOffset = -(scrollView.contentLength - screenWidth);
            if (scrollView.offset < minOffset)
            {
                scrollView.offset = minOffset;
            }
        }
    }

    public void onPointerPressed(int x, int y, int pointer, int flags)
    {
        touchDownX = x;
        touchDownY = y;
        touchX = x;
        touchY = y;
        touchPhase = 1;
        TouchTracker.touchDown(x, y, pointer, flags);
        if (ChatPanel.instance != null) ChatPanel.instance.onTouch(x, y, 1, pointer);
        pressX = x;
        pressY = y;
        // While the filter is active, presses are checked with its active rule; otherwise the
        // normal rule is used. Presses that fail the check are ignored entirely, beyond recording
        // the raw position above.
        if (TouchFilter.isActive() ? TouchFilter.acceptActive(x, y) : TouchFilter.accept(x, y))
        {
            if (scrollMode != 0 && canScroll())
            {
                // Drag statistics are reset on every press so that speed and direction describe
                // only the current gesture.
                dragSamples = 0;
                lastDragX = x;
                dragDistance = 0;
                scrollGrabbed = false;
                // The scrollable band starts 100 px below the top of the screen and runs to its
                // bottom. The top strip never grabs the scroll, which keeps touches there free for
                // other controls.
                if (rectsOverlap(x, y, 2.0F, 2.0F, 0.0F, 100.0F, screenWidth, screenHeight - 100))
                {
                    scrollGrabbed = true;
                }
            }
            // An open text dialog takes the press, so panels, touch zones and the touch queue do
            // not receive it.
            if (DialogBox.messages.size() > 0)
            {
                // a tap first reveals the rest of the text, then moves the dialog on
                DialogBox dialog = (DialogBox) DialogBox.messages.get(0);
                if (dialog.step < dialog.targetStep)
                {
                    // Setting shown to length - 1 lets the dialog finish the last character
                    // itself. A second tap then finds shown equal to length and advances.
                    dialog.step = dialog.targetStep - 1;
                }
                else
                {
                    dialog.dismiss();
                }
            }
            else
            {
                // An open panel captures the touch; only when there are none do the touch zones,
                // handleTouch and the touch queue see the press.
                if (Panel.panels.size() > 0)
                {
                    Panel.dispatchTouch(x, y, 1);
                }
                else
                {
                    SpriteManager.handleTouch(x, y, 1);
                    handleNpcTap(x, y, 1, flags);
                    // Coordinates are narrowed to short and pointer and flags to byte before
                    // queuing. Larger values wrap around.
                    touchUi.onTouchAt((short) x, (short) y, (byte) pointer, (byte) flags);
                }
                // While pending items exist, the press is spent on processing them and no new
                // scroll anchor is recorded, so a later drag scrolls from the previous anchor.
                if (pendingList.size() > 0)
                {
                    processPending(5);
                }
                else
                {
                    scrollAnchorX = x;
                    scrollAnchorY = y;
                    // The offset at press time is saved as the base that dragScroll adds the
                    // finger's displacement to.
                    scrollStartOffset = scrollView.offset;
                }
            }
        }
    }

    public void onPointerDragged(int x, int y, int pointer, int flags)
    {
        // Deltas are measured from the press point, not from the previous drag event.
        dragDeltaX = x - touchDownX;
        dragDeltaY = y - touchDownY;
        touchX = x;
        touchY = y;
        TouchTracker.touchDown(x, y, pointer, flags);
        if (ChatPanel.instance != null) ChatPanel.instance.onTouch(x, y, 3, pointer);
        // Unlike the press path, dragging always uses the plain filter rule, even while the filter
        // is active.
        if (TouchFilter.accept(x, y))
        {
            dragged = true;
            dragX = x;
            dragY = y;
            if (Panel.panels.size() > 0)
            {
                Panel.dispatchTouch(x, y, 3);
            }
            else
            {
                SpriteManager.handleTouch(x, y, 3);
                // The drag is queued only when no panel is open, matching the press path.
                touchUi.onTouchAt((short) x, (short) y, (byte) pointer, (byte) flags);
            }
            if (scrollMode != 0 && canScroll())
            {
                // The offset is moved before the drag statistics are updated; dragScroll itself
                // ignores the drag unless the press grabbed the scroll.
                dragScroll(x, y);
                dragSamples++;
                dragDistance += absInt(lastDragX - x);
                // When x is unchanged, dragDirection keeps its previous value.
                if (lastDragX > x)
                {
                    dragDirection = 0;
                }
                if (lastDragX < x)
                {
                    dragDirection = 1;
                }
                // dragSamples was incremented just above, so the division never divides by zero.
                // The result is the mean horizontal movement per drag event in pixels; 90 px over
                // 3 events gives 30.
                averageDragSpeed = dragDistance / dragSamples;
                lastDragX = x;
            }
        }
    }

    public static int checkpoint;
    /** The frames played (mapCount) at the last cloud upload, kept in its save slot after keyCounter. */
    public static int gold;
    public static String rankTag;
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
    public static int progressValue;
    public static int sortTemp;
    public static boolean effectsPaused;
    public static int pauseTimer;
    public static boolean flagA2;
    public static int cursorX;
    public static int cursorY;
    public static int gameState = -100;
    public static int previousState = -10;
    public static Vector<Unit> actorList = new Vector<>();
    public static int initialCount = 100;
    public static boolean autoAdvance = true;
    public static ValueHistory money = new ValueHistory();
    public static ValueHistory rankingCup = new ValueHistory();
    public static ValueHistory bossKills = new ValueHistory();
    public static ValueHistory ticket = new ValueHistory();
    public static ValueHistory lazyCount = new ValueHistory();
    public static ValueHistory blackNum = new ValueHistory();
    public static ValueHistory num = new ValueHistory();
    public static ValueHistory chuizhiBoss = new ValueHistory();
    public static ValueHistory gongsun = new ValueHistory();
    public static ValueHistory lockBoss = new ValueHistory();
    public static ValueHistory fenghaoBoss = new ValueHistory();
    public static ValueHistory manyDays = new ValueHistory();
    public static ValueHistory toJob = new ValueHistory();
    public static ValueHistory death = new ValueHistory();
    public static ValueHistory hp = new ValueHistory();
    public static ValueHistory practice = new ValueHistory();
    public static ValueHistory cushiNum = new ValueHistory(100);
    public static ValueHistory twoCacheNum = new ValueHistory(10);
    public static ValueHistory maxForceNum = new ValueHistory(2);
    public static ValueHistory rankLevel = new ValueHistory(1);
    public static ValueHistory star = new ValueHistory();
    public static ValueHistory numberRewardCache = new ValueHistory(3);
    public static ValueHistory canyuBoss = new ValueHistory();
    public static ValueHistory dailyCount = new ValueHistory();
    public static ValueHistory refreshCount = new ValueHistory(10);
    public static ValueHistory choose = new ValueHistory(0);
    public static ValueHistory passThrough = new ValueHistory(0);
    public static ValueHistory perform = new ValueHistory(0);
    public static ValueHistory clearCount = new ValueHistory(0);
    public static ValueHistory taskDropCache = new ValueHistory();
    public static ValueHistory restProtection = new ValueHistory();
    public static int displayMode = 1;
    public static boolean cutsceneActive = false;
    public static ArrayList<EffectEntry> effects = new ArrayList<>();
    public static int maxCache = 300;
    public static int focusIndex = -1;
    public Texture2 activeScript;
    public Texture2[] branchTable;
    public int[] frameColors;
    /** The slot in play: restartState sets it, loadCurrentLevel loads it, saveCurrentSlot saves it. */
    public int levelIndex;
    public int textCursor;
    public int frameIndex;
    public int frameTick;
    public int frameTimeA;
    public int frameTimeB;

    public static void clearScreen(Canvas2 g) {
        g.setClip(0.0f, 0.0f, screenWidth, screenHeight);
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
            zos.write(slotBytes);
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
            byte[] data = rs.read(1);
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
            for (Iterator<String> it = cacheMap.keySet().iterator(); it.hasNext(); ) {
                RewardEntry fu = cacheMap.get(it.next());
                fu.minValue = dis.readInt();
                fu.weight = dis.readInt();
            }
            scoreCounter.reset(dis.readInt());
            goldCounter.reset(dis.readInt());
            gemCounter.reset(dis.readInt());
            comboCounter.reset(dis.readInt());
            ammoCounter.reset(dis.readInt());
            shieldCounter.reset(dis.readInt());
            spawnTimer.reset(dis.readInt());
            keyCache.reset(dis.readInt());
            hitCounter.reset(dis.readInt());
            delayTimer.reset(dis.readInt());
            timeCounter.reset(dis.readInt());
            bonusTally.reset(dis.readInt());
            spawnTally.reset(dis.readInt());
            rewardTally.reset(dis.readInt());
            goldSummonTokenCounter.reset(dis.readInt());
            GameSave.counters.reset(dis.readInt());
            pathCache.reset(dis.readInt());
            modeCounter.reset(dis.readInt());
            phaseCounter.reset(dis.readInt());
            competeSkillCounter.reset(dis.readInt());
            delayTally.reset(dis.readInt());
            loadCount = dis.readInt();
            loadCount++;
            PayManager.diamonds = dis.readInt();
            mapCount = dis.readInt();
            bossTally.reset(dis.readInt());
            GameTimer.offlineSeconds = dis.readInt();
            autoSaveEnabled = dis.readInt() != 0;
            flagCounterA.reset(dis.readByte());
            cooldownTimer.reset(dis.readByte());
            flagCounterC.reset(dis.readByte());
            dropTally.reset(dis.readByte());
            flagCounterD.reset(dis.readByte());
            flagCounterE.reset(dis.readByte());
            flagCounterF.reset(dis.readByte());
            aimTally.reset(dis.readByte());
            buyCompeteCounter.reset(dis.readByte());
            buyTaskCounter.reset(dis.readByte());
            buyIllusionCounter.reset(dis.readByte());
            GameController.toggleState = dis.readByte();
            bgmList.reset(dis.readInt());
            keyCounter.reset(dis.readInt());
            gold = dis.readInt();
            dis.readInt();
            actorGroups.clear();
            int size = dis.readInt();
            for (int j = 0; j < size; ++j) {
                int type = dis.readInt();
                GameItem addCache = new GameItem(type, 1);
                addCache.countBag.reset(dis.readInt());
                actorGroups.add(addCache);
            }
            Chapter.currentIndex = dis.readInt();
            for (int k = 0; k < Chapter.chapters.size(); ++k) {
                Chapter.readChapter(Chapter.chapters.get(k), dis, 0).recalculate();
            }
            Chapter.applyToUnit(playerActor, Chapter.currentIndex);
            playerActor.recalcStats();
            Mission.loadProgress(dis);
            GameTimer.load(dis);
            Config.loadState(dis);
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
                if (ChatPanel.instance != null) {
                    ChatPanel.instance.render(g);
                }
                Popup.drawTop(g);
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
                drawString(g, "", (screenWidth - measureText("")) / 2, screenHeight / 2, 0);
                break;
            }
            default:
                break;
        }
        if (!isSceneBlocked()) {
            touchUi.render(g);
            SpriteManager.drawOverlays(g);
            updateFirstLine(g);
            Panel2.drawAll(g);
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
                g.drawImage(branchTable[frameIndex], (screenWidth - branchTable[frameIndex].getWidth()) / 2, (screenHeight - branchTable[frameIndex].getHeight()) / 2, 0);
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
        if (cacheMap != null && currentScript.size() > 0) {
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
            camera.drawSprites(g, 0, Level.mapSprites);
            camera.drawSprites(g, 1, Level.mapSprites);
            camera.updateSwing();
        }
        Hotspot.processTypes(0, 1, 5);
        renderEffects(g, effects, camera.getCameraX(), camera.getCameraY());
        drawFlash(g);
        enemyCount = 0;
        renderSprites(g, 0);
        if (isReady()) {
            camera.drawSprites(g, 2, Level.mapSprites);
        }
        Hotspot.drawAll(g, camera.camX, camera.camY);
        updateEffectSprites(g, effects, camera.getCameraX(), camera.getCameraY());
        drawSnow(g);
        renderOverlay(g);
        lx.game.fx.Drawer.draw(g);
    }

    public void onHit(Unit unit) {
    }

    /** Unit calls this when a hit takes a fighter's hp to 0: what reads dead (the hero count, revive, the arena result) takes it from here. */
    public void onUnitDefeated(Unit unit) {
        unit.dead = true;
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
                                sortKeys[pauseFlag] = role.drawY - screenHeight;
                                break;
                            }
                            case 0: {
                                sortKeys[pauseFlag] = role.drawY;
                                break;
                            }
                            case 1: {
                                sortKeys[pauseFlag] = role.drawY + screenHeight;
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
                                sortKeys[pauseFlag] = role.drawY + screenHeight * 2;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    sortIndices[pauseFlag] = count;
                    ++pauseFlag;
                }
                if (canUpdate(role) && role.unitType == 1) {
                    enemyCount++;
                }
            } else if (flag == 0) {
                FloatingSprite f2 = (FloatingSprite) a;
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
                    ((FloatingSprite) r).draw(g);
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
                    effectSprites[effect.style].rotation = effect.direction;
                    if (effect.type == 1) {
                        effectSprites[effect.style].drawFrame(g, offsetX + effect.x, offsetY + effect.y, effect.action, effect.flip, effect.value);
                    } else {
                        effectSprites[effect.style].drawFrame(g, effect.x, effect.y, effect.action, effect.flip, effect.value);
                    }
                    if (!effectsPaused && pauseTimer <= 0) {
                        effect.value++;
                        if (effect.value * AnimatedSprite.frameStep >= effectSprites[effect.style].getActionLength(effect.action)) {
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
                    effectSprites[effect.style].rotation = effect.direction;
                    if (effect.type == 1) {
                        effectSprites[effect.style].drawFrame(g, offsetX + effect.x, offsetY + effect.y, effect.action, effect.flip, effect.value);
                    } else {
                        effectSprites[effect.style].drawFrame(g, effect.x, effect.y, effect.action, effect.flip, effect.value);
                    }
                    if (!effectsPaused && pauseTimer <= 0) {
                        effect.value++;
                        if (effect.value * AnimatedSprite.frameStep >= effectSprites[effect.style].getActionLength(effect.action)) {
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
        if (Config.current.type == 3) {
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
        if (!cutsceneActive && (Panel.panels.size() <= 0 || Panel.openState != 0)) {
            SpriteManager.drawMain(g);
            if (flagA2) {
                renderPlayerMarker(g, cursorX + camera.camX, cursorY + camera.camY);
            } else if (cameraMode == 0) {
                Point2F hotspot = Hotspot.findNearest(0);
                if (hotspot != null) {
                    renderPlayerMarker(g, hotspot.x, hotspot.y);
                }
            }
        }
    }

    public final void renderPlayerMarker(Canvas2 g, float x, float y) {
        float px = x;
        if (px < playerActor.drawX + camera.camX) {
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
        healthBar.draw(g, px, y);
        healthBar.tick();
    }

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



    public static int[] flagBits;

    public static int savedIndex;

    public static AnimatedSprite effectSprite;

    public static ResourceIndex background;

    public static Panel cameraFocus;

    public static int actionTimer;

    public static int cameraShift;


    public static int currentTurn;

    public static int bonusCounter;

    public static int blockedFlag;


    public AnimatedSprite pendingScript;



    public int[] slotValues;


    public boolean mapLoaded;



    public static Texture2 nextState;


    public static int bonusCounter2;

    public static int textMode;

    public static boolean loadPending;

    public static Unit loadingPlayer;

    public static int doorOffset;

    public static boolean cameraLocked;

    public static AnimatedSprite snowEffect;
    public static int levelIndex2;



    public static String defaultNameKey = "D_NAME";


    public static HashMap<String, RewardEntry> cacheMap = new HashMap<>();

    public static ArrayList<GameItem> actorGroups = new ArrayList<>();

    public static int stringCapacity = 100;

    public static String[] stringSlots = new String[GameWorld.stringCapacity];

    public static final int maxStrings = GameWorld.stringCapacity;

    public static ConfigTable[] configSlots = new ConfigTable[GameWorld.maxStrings];

    public final void enterLevel(int world, int stage) {
        int e1 = Config.toId(world, stage);
        Config w1 = new Config(e1);
        Config.enterStage(e1);
        // A level with a mini-game id does not load a map; it saves the current path sum, restores
        // the level's saved progress and runs the mini-game script instead.
        if (w1.variant != -1) {
            // The sum is read before reset overwrites pathCache, so the previous progress is kept
            // in savedIndex.
            savedIndex = pathCache.get();
            pathCache.reset(w1.savedProgress);
            leftIndex = 0;
            currentScript.clear();
            loadPending = true;
            levelIndex2 = w1.variant;
            loadScript("/miniGameGo.ms");
        } else {
            // World and stage are zero-based here while map file names are one-based, so world 0,
            // stage 2 loads "/level1/3.map".
            loadMap("/level" + (world + 1) + "/" + (stage + 1) + ".map");
            Config.spawnPanels();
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
                Rect rect = unit.getHitBox(unit.frameIndex, unit.targetId);
                // The probe is a 1 by 1 rectangle at the tested point, checked against the unit's
                // hit box placed at its position.
                if (rect != null && rectsOverlap(camera.camX + x, camera.camY
                        + y, 1, 1, camera.camX + unit.drawX + (float) rect.x, camera.camY
                        + unit.drawY + (float) rect.y, rect.width, rect.height)) {
                    return false;
                }
            }
        }
        return Hotspot.isFree(camera.camX + x, camera.camY + y);
    }

    public static boolean canMoveActor(Unit actor, int direction) {
        // The actor's own height is used as the step distance, so the probe lands just beyond its
        // body.
        return actor.ignoreBounds ? true : canMove(actor.drawX, actor.drawY, actor.currentSpeed(), direction);
    }

    public static boolean canMoveActorBy(Unit actor, int direction, float distance) {
        return actor.ignoreBounds ? true : canMove(actor.drawX, actor.drawY, distance, direction);
    }

    public static void drawFrame(Canvas2 canvas, Texture2 texture, int x, int y, int flip) {
        drawFrameAt(canvas, texture, 0, 0, texture.getWidth(), texture.getHeight(), x, y, flip, false);
    }

    public static void drawFrameAt(Canvas2 canvas, Texture2 texture, int srcX, int srcY, int srcW, int srcH, int x, int y, int flip, boolean mirror) {
        canvas.drawRegion(texture, srcX, srcY, srcW, srcH, x, y, 0.0F, 0.0F, flip, 0.0F, 100, 0, 0.0F, 0.0F);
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
        heroDefense = 0;
        heroAttack = 0;
        heroHp = 0;
        GameItem.buyIllusionCounter = 0;
        GameItem.rewardTally = 0;
        GameItem.goldSummonTokenCounter = 0;
        frameDelay = 0;
        currentTurn = 0;
        goldCounter.reset(0);
        bonusCounter = 0;
        pendingLevel = -1;
        delayTimer.reset(getCachedValue(keyCache.get()));
        GameItem.buyTaskCounter = 0;
        GameItem.lastNoticeId = 0;
        // Every slot entry is cleared rather than the array being replaced, so code holding the
        // array keeps the same instance.
        for (int index = 0; ItemSlots.slots.length > index; ++index) {
            ItemSlots.slots[index] = null;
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
            playerActor.controlMode = 1;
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

    public static int heroDefense = 1;

    public static int heroAttack = 30;

    public static int heroHp = 100;
    public static GameController touchUi = new GameController();


    public static Level camera = new Level();

    public static ResourceCache cameraState = new ResourceCache();

    public static ResourceCache fontB = new ResourceCache();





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
                    canvas.fillRect((float) 0, (float) 0, (float) screenWidth, (float) screenHeight, 1, 0.1F, 0.1F, 0.1F, 0.5F);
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
                    effectSprite.draw(canvas, screenWidth / 2, screenHeight / 2);
                    effectSprite.selectAction(0);
                    effectSprite.tick();
                    break;
            }
        }
    }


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
        return GameMainAndroid.loadRes(resolvePath(path));
    }

    public static DataInputStream openDataStream(String path) {
        path = resolvePath(path);
        DataInputStream stream = null;
        try {
            InputStream input = GameMainAndroid.loadRes(path);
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
                        unit.setAction(action);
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
                    unit.setAction(action);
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
                    unit.height = offset;
                }
                continue;
            }
            if (unit.unitType == unitId) {
                unit.height = offset;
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
            playerActor.drawX = playerActor.drawY = playerActor.anchorX = playerActor.anchorY = 0.0F;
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

    public static String textTitle;
    public static Panel currentScene;
    public static int sceneKind;
    public static int actorOffsetX;
    public static float cameraX;
    public static float cameraY;
    public static float scrollSpeed;
    public static boolean scrolling;
    public static boolean fixedFlag;
    public static float mapLimitLeft;
    public static float mapLimitTop;
    public static float scrollStep;
    public static boolean cameraMoving;
    public static int blockDepth;
    public static int blockTarget;
    public static int scoreAward;
    public static int defaultState = -10;
    public static int limit = 100;
    public static String[] previousScripts = new String[app.game.GameWorld.limit];
    public static final int MAX_COMMANDS = app.game.GameWorld.limit;
    public static String emptyText = "";
    public static String pendingText = "";
    public static String footerText = "";
    public static ValueHistory reserveCounter = new ValueHistory();
    public static String scriptDir = "/script";
    public static int lastSelection = -1;
    public static char[] opSeparators;
    public static char[] calcSeparators;
    public int maxHealth = 10;

    public static void setPayText(String str, String str2, int i, String str3, int i2) {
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
            new StringBuilder(String.valueOf(spritePath)).append("/").append(playerActor.spriteName).append(".act").toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(str).append(".act").toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(playerActor.dataLabels[0]).toString();
            new StringBuilder(String.valueOf(spritePath)).append("/").append(str).append(".png").toString();
            playerActor.spriteName = str;
            playerActor.loadScript(str);
            playerActor.loadScript(str2);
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

    public static boolean evalCondition(String[] strArr, Unit unit) {
        int i = 0;
        int argCount = countArgs(strArr);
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
            parseIntOrDefault = Equipment.table.findIndex(str);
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
                        Panel2.showScene("PK开始", 50);
                    }
                } else if (str.equals("PK积分") && JalneTorGame.isAndroid()) {
                    String localScore = "" + actorOffsetX;
                    Panel2.showScene("上传积分: " + scoreAward, 50);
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

    public final int[] getIntArgs(String[] strArr, Unit unit) {
        int argCount = countArgs(strArr);
        int[] iArr = new int[argCount];
        for (int i = 0; i < argCount; i++) {
            // Arguments are read from index 1 onward, skipping the command at index 0.
            iArr[i] = getIntArgOrVariable(strArr, i + 1, unit);
        }
        return iArr;
    }

    public static int countArgs(String[] strArr) {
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
            for (i = 0; i < unit.script.size(); i++) {
                unit.script.getFields(i);
                int id = unit.script.getId(i);
                String cell = unit.script.getCell(i, 1);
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

    public static final void showChoice(String str, String str2, int i, int i2, int i3, int i4, String str3, int i5, boolean z, String str4, int i6) {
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
                            currentScene.dispatchTouch(parseIntOrDefault, -1, 0);
                        }
                    }
                }
                currentScene.groupKey = str3;
                currentScene.key = str4;
                currentScene.groupIndex = i6;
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

    public static void setSwitch(boolean z, int i) {
        cutsceneActive = z;
        checkpoint = i;
    }

    public final void runScriptStep() {
        // A script named by command 9 (switchScript) or 7 (applyFileDelay) replaces the running
        // one once nothing blocks the script; it starts at its first line.
        if (pendingScriptName != null && blockedFlag == 0) {
            loadScript(pendingScriptName);
            pendingScriptName = null;
            loadPending = false;
        }
        // Runs one script line per call, and only while no panel or shake has set blockedFlag and
        // leftIndex is still inside the raw lines.
        if (currentScript != null && currentScript.size() > 0 && blockedFlag == 0 && !MathUtil.isOutOfRange(leftIndex, currentScript.getRawLines())) {
            String[] fields = currentScript.getFields(leftIndex);
            int id = currentScript.getId(leftIndex);
            runCommand(id, fields, null);
            // advanceScript runs before the loadPending check, so a script loaded by this command
            // starts again from line 0.
            advanceLine(id);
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
            unit.addStatus(12, 300);
            unit.state = 0;
            unit.updateFrame();
            Panel.animState = 1;
            spawnEffect(1, unit.drawX, unit.drawY, 0, 1, 3, 0.0f);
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
                        if (unit.unitType == 1) {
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
                    if (unit.unitType == 1) {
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

    public static int conditionIndex(String str) {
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
                    result = scaleValue((long) result, operand);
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

    public static int nameHash(String str) {
        // The first character is counted twice. For example "ab" gives 97 + 97 + 98 = 292.
        int charAt = str.charAt(0);
        for (char c : str.toCharArray()) {
            charAt += c;
        }
        return charAt;
    }

    public static int elapsedFrames = 0;
    public static int mapCount = 0;
    public static int kills = 0;
    public static String pendingScriptName;
    public static int maxStep = 0;
    public static String currentScriptName;
    public static int countdown = 0;
    public static int choiceCount = 0;
    public static ResourceIndex resourceIndex;
    public static String lastActorName;
    public static String lastActorTitle;
    public static Unit effectActorA;
    public static Unit effectActorB;
    public static int actorOffsetY;
    public static int effectCounter = 0;
    public static boolean debugEnabled = false;
    public static boolean bonusActive = false;
    public static boolean timerRunning;
    public static int pendingActions;
    public static Unit queuedActor;
    public static int activeSlots;
    public static String[] labelNames = new String[limit];
    public static final int labelCapacity = limit;
    public static String[] slotNames = new String[slotCount];
    public static ConfigTable[] animTable = new ConfigTable[slotCount];
    public static int defaultFrameRate = 30;
    public static ValueHistory debugTimer2 = new ValueHistory();
    public static ValueHistory debugTimer = new ValueHistory();
    public static boolean multiTextVisible = false;
    public static int heroDefenseBonus = 1;
    public static String defaultScriptPath2 = scriptPath2;
    public static ArrayList actionQueue;
    public AnimatedSprite currentRoute;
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

    public static int longToInt(long arg1) {
        return 0;
    }

    public static void setVariableValue(String name, int value) {
        storeVariable(name, value, (Unit) null);
    }

    public static void storeVariable(String name, int value, Unit owner) {
        // A local name not yet in cacheMap is defined by its first write (registerReward).
        if (isLocalVariable(name)) {
            if (!cacheMap.containsKey(name)) {
                registerReward(name, value);
            }
            cacheMap.get(name).minValue = value;
        } else {
            String key = stripVariablePrefix(name);
            if (key != null) {
                evaluateWithFlag(key, value, owner);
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
    public final boolean getBooleanArg(String[] parts, int index) {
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
                            value = evaluateSimple(varName, unit);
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
            Logger.log((Object) str);
        }

    }

    public static void logTrace(String str) {
        if (debugEnabled) {
            Logger.log((Object) str);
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
            msg = new StringBuilder(String.valueOf(msg)).append("\t\t\t\t\t[ID:").append(unit.unitId).append("]  [资源").append(unit.actionPath).append("]  [脚本").append(unit.unitScript).append(".ms]").toString();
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

    public final void switchScript(String scriptName) {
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
        camera.maxScroll = 0;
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
        } else if (camera.name.equals("10")) {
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
            AnimatedSprite v = actorList.get(i);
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

            if (Config.current.type == 4) {
                UiMessages.show();
            }

            if (Config.current.type == 3) {
                Hero hero = ChallengeManager.getChallenge();
                if (hero != null) {
                    lastActorName = hero.id;
                    lastActorTitle = hero.name;
                    int npcId = hero.npcId;
                    Unit npcUnit = new Unit(npcId);
                    npcUnit.applyRecord(hero);
                    // Challenge mode expects playerActor to be set. The opponent spawns 800 units
                    // ahead with a random vertical spread, faces the other way, and its hp is
                    // multiplied by frameDelay before being copied into maxHp and hpCap.
                    npcUnit.drawX = playerActor.drawX + 800.0F;
                    npcUnit.drawY = playerActor.drawY + randomSymmetric(-60.0F, 60.0F);
                    npcUnit.facing = 1;
                    playerActor.drawY += randomSymmetric(-60.0F, 60.0F);
                    npcUnit.skillIndex = 5;
                    int hp = npcUnit.maxHp * CommandRunner.frameDelay;
                    npcUnit.hp = hp;
                    npcUnit.maxHp = hp;
                    npcUnit.maxHp = hp;
                    npcUnit.power += scaleValue((long) npcUnit.power, CommandRunner.maxCount);
                    // The player's hp and hpCap are multiplied by 10 on every challenge start, so
                    // calling this again compounds the increase.
                    playerActor.maxHp = playerActor.hp = playerActor.hp * 10;
                    npcUnit.unitType = 2;
                    addActor(npcUnit);
                    lastSpawnedActor = npcUnit;
                    ChallengeManager.clearChallenge();
                }
            }

            if (Config.current.modeIndex != -1) {
                Stage.loadStage(Config.current.modeIndex);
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
            if (Config.current.id < 500) {
                playerActor.addEnergy(100);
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
                    if (Config.current.id < 500) {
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
            // the player unit is kept across games: one who fell in the last stage stands again
            if (playerActor.dead) {
                respawn(playerActor);
            }
            playerActor.resetPose();
            playerActor.state = 0;
            playerActor.resetOnDeath();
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

    public static void spawnCustom(int id, int x, int y, int actionId, int direction, int frame1, int frame2, Unit embedSrc) {
        int vt = Unit.unitData.getInt(id, 1);
        if (vt == 1) {
            ++choiceCount;
        }

        Unit actor = new Unit(id);
        actor.spawnX = (float) x;
        actor.drawX = (float) x;
        actor.anchorX = (float) x;
        actor.spawnY = (float) y;
        actor.drawY = (float) y;
        actor.anchorY = (float) y;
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
            if (playerActor.drawX < request.spriteId) {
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
        newActor.drawX = x;
        newActor.anchorX = x;
        newActor.spawnY = y;
        newActor.drawY = y;
        newActor.anchorY = y;

        newActor.facing = 1; // Sprite flipX
        // Bit 7 and above of facing pick the mirroring: a value below 128 (for example 5) gives
        // flipX 0, and 128 or more keeps flipX 1. The absolute value of facing is then used as the
        // action id.
        if (extractLayer(facing) == 0) {
            newActor.facing = 0;
        }

        newActor.actionId = Math.abs(facing);
        newActor.waveIndex = wave;
        if (speed != 0) {
            newActor.moveSpeed = speed;
        }

        newActor.bossLevel = boss;
        if (boss != 0) {
            newActor.setEliteLevel(boss);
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
            actor.owner = src;

            if (modelName == null || modelName.length() == 0) {
                modelName = src.spriteName;
            }

            src.applyHitMode();
            if (src.attackSkillId != -1) {
                hitSkillId = src.attackSkillId;
                actor.attackSkillId = src.attackSkillId;
                actor.applyHitMode();
            }

            float baseX = src.drawX;
            float baseY = src.drawY;
            int baseZ = src.height;
            int srcFlip = src.facing;
            // Type 1 uses the offsets as an absolute position instead of the source's. Type 2,
            // handled below, does this even without a source.
            if (type == 1) {
                baseX = (float) offsetX;
                baseY = (float) offsetY;
                baseZ = offsetZ;
            }

            actor.spawnX = baseX;
            actor.drawX = baseX;
            actor.anchorX = baseX;
            actor.spawnY = baseY;
            actor.drawY = baseY;
            actor.anchorY = baseY;
            actor.height = baseZ;
            actor.facing = srcFlip;
            actor.size = size;
            int absType = absInt(type);
            // Relative offsets apply to type 0, |type| 3 and types above 3. The x offset follows
            // the source's facing through directedOffset.
            if (type == 0 || absType == 3 || type > 3) {
                // type与坐标偏移
                if (offsetX != 0) {
                    float newX = baseX + actor.facingValue((float) offsetX);
                    actor.spawnX = newX;
                    actor.drawX = newX;
                    actor.anchorX = newX;
                }

                if (offsetY != 0) {
                    float newY = baseY + offsetY;
                    actor.spawnY = newY;
                    actor.drawY = newY;
                    actor.anchorY = newY;
                }

                if (offsetZ != 0) {
                    actor.height = baseZ + offsetZ;
                }
            }

            // 绑定到某个对象
            if (absType == 3) {
                actor.heldUnit = src;
                actor.attachX = offsetX;
                actor.attachY = offsetY;
                actor.attachZ = offsetZ;
                // Type -3 anchors with scale -2; +3 anchors with scale 1.
                if (type == -3) {
                    actor.anchorScale = -2.0F;
                } else {
                    actor.anchorScale = 1.0F;
                }
            }

            // 镜像
            if (mirrorMode - 1 != -1) {
                if (actor.facing == 1) {
                    actor.facing = 0;
                } else {
                    actor.facing = 1;
                }
            }
        }

        if (type == 2) {
            actor.spawnX = (float) offsetX;
            actor.drawX = (float) offsetX;
            actor.anchorX = (float) offsetX;
            actor.spawnY = (float) offsetY;
            actor.drawY = (float) offsetY;
            actor.anchorY = (float) offsetY;
            actor.height = offsetZ;
            if (mirrorMode == 0) {
                actor.facing = 1;
            } else {
                actor.facing = 0;
            }
        }

        actor.facingMode = mirrorMode;
        if (mirrorMode == 2) {
            actor.facing = 1;
        }

        if (mirrorMode == 3) {
            actor.facing = 0;
        }

        // Horizontal speed is negated for flipped actors, after the mirror modes have settled
        // flipX.
        if (actor.facing == 1) {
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
        actor.velocityX = speedX >= 100.0F || speedX <= -100.0F ? speedX / 1000.0F : speedX;
        actor.velocityY = newY;
        if (finalDamage > Unit.defaultFinalDamage) {
            actor.finalDamage = finalDamage;
        }

        actor.actionId = actionId;
        actor.currentAttack = new UnitData(technique, src);
        if (src == null) {
            actor.currentAttack.level = heroDefense;
        } else {
            actor.team = src.team;
            actor.currentAttack.level = (int) src.attackPower();
            if (src.currentAttack != null) {
                actor.currentAttack.hp = src.currentAttack.hp;
                actor.currentAttack.atk = src.currentAttack.atk;
                actor.currentAttack.cooldown = src.currentAttack.cooldown;
                actor.currentAttack.effects = src.currentAttack.effects;
            }
        }

        // 技能威力
        if (powerPercent > 0) {
            // A positive percent scales the hit level, a negative one zeroes it, and 0 leaves it
            // unchanged.
            actor.currentAttack.level = scaleValue((long) actor.currentAttack.level, powerPercent);
        }

        if (powerPercent < 0) {
            actor.currentAttack.level = 0;
        }

        if (src != null && src.attachment != null) {
            actor.attachment = src.attachment.mirrored(mirrorMode);
            actor.attachment.offsetX = actor.drawX;
            actor.attachment.offsetY = actor.drawY;
            actor.hasAttachment = true;
        }

        actor.currentAttack.count = 0;
        actor.currentAttack.layer = hitSkillId;
        actor.hitSkillId = hitSkillId;
        actor.currentAttack.source = finalType;
        if (skillId != -1) {
            actor.currentAttack.setTiming(skillId, target, style);
        } else if (src != null && src.timingSkillId != -1) {
            actor.currentAttack.setTiming(src.timingSkillId, src.timingStyle, 100);
        }

        actor.unitType = 10;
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
        actor.moveAngle = angle;
        actor.motionType = type;
        actor.spinAngle = 300.0F;
        if (actor.facing == 1) {
            actor.moveAngle += 180.0F;
            actor.spinAngle += 180.0F;
        }

        actor.scalePercent = scalePercent <= 0 ? 100 : scalePercent;
        if (colorHex != null && colorHex.length() > 0) {
            try {
                // A bad hex colour is logged and the actor keeps its default tint.
                actor.tint = Integer.parseInt(colorHex, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StringBuilder builder = new StringBuilder().append("/").append(modelName).append(".act");
        actor.imagePath = "/" + modelName + ".png";
        actor.actionPath = builder.toString();
        actor.loadAnimationPair(actor.imagePath, actor.actionPath, 1);
        actor.selectAction(0);
        actor.setAction(actionId);

        // A lifetime of zero or less falls back to the length of the chosen action.
        actor.lifetime = lifetime <= 0 ? (int) actor.getActionLength(actionId) : lifetime;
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
        createActor(name, sourceScale, resourceScale, type, filename, scriptPath, actionBit, flags, duration, flag2, actionListener, count, true, 0);
    }

  public int saveFormat = 2;
  /** The sound switch (script key 声音开关, setSound): sounds play only while it is set; saved with the game. */
  public static boolean autoSaveEnabled;
  public static GameWorld loadingWorld;
  public static int extraCount;
  public static int bonusCount;
  public static ResourceIndex loadingTipImage;
  public static int lastTouchY;
  public static int fadeStep;
  public static int cursorPower;
  public static int cursorPowerMax;
  public static int cursorChargeTicks;
  public static Unit previousUnit;
  public static int lastKeyCode;
  public static int dialogOpenCount;
  public static boolean touchConsumed;
  public static int touchStartX;
  public static int touchStartY;
  public static int touchDeltaX;
  public static int touchDeltaY;
  public static int viewOffsetX;
  public static int viewOffsetY;
  public static int touchViewX;
  public static int touchViewY;
  public static ValueHistory scoreCounter;
  public static ValueHistory gemCounter;
  public static ValueHistory comboCounter;
  public static ValueHistory ammoCounter;
  public static ValueHistory shieldCounter;
  public static ValueHistory spawnTimer;
  public static ValueHistory bgmList;
  public static ValueHistory keyCounter;
  public static ValueHistory hitCounter;
  public static ValueHistory flagCounterA;
  public static ValueHistory flagCounterC;
  public static ValueHistory flagCounterD;
  public static ValueHistory flagCounterE;
  public static ValueHistory flagCounterF;
  public static ValueHistory timeCounter;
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
  public static Rect boundsA;
  public static Rect boundsB;
  public static String currentMapPath;
  public static int lastTouchX;
  public static int hideFlag;
  public static int checksum;
  public static byte[] slotBytes;
  public static boolean mapDirty;
  public static long elapsedMillis;
  public static boolean dataError;
  public static int dataRevision;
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
  
  public void onTouchDown(int x,int y,int pointer,int count)
    {
    GameWorld.touchViewX = x - GameWorld.viewOffsetX;
    GameWorld.touchViewY = y - GameWorld.viewOffsetY;
    GameWorld.lastTouchX = x;
    GameWorld.lastTouchY = y;
    GameWorld.fadeStep = 0;
    TouchTracker.touchDown(x, y, pointer, count);
    if(ChatPanel.instance != null) ChatPanel.instance.onTouch(x, y, 2, pointer);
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
    if(this.isKeyBlocked() || count > 0 || !GameWorld.actionQueue.isEmpty() || !GameWorld.currentScript.isReady() || !Panel2.isIdle() || GameWorld.gameState != 2 || !Panel.panels.isEmpty() || GameWorld.touchConsumed)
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
        if(unit.unitType != 2 || unit.actionStyle == 1)
          {
          continue;
          }
        Rect hitBox = unit.bodyBox();
        if(hitBox == null)
          {
          continue;
          }
        // The touch is tested as a 20x20 box centred on the touch point, against the hit box moved
        // into screen space by the unit's position, its vertical offset and the camera.
        if(!rectsOverlap(unit.drawX + hitBox.x + GameWorld.camera.camX, unit.drawY + hitBox.y + unit.height + GameWorld.camera.camY, hitBox.width, hitBox.height, x - 10, y - 10, 20, 20))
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
    if(GameController.unlockedLevel1)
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
        if(nextUnit != null && otherUnit != null && otherUnit.unitType == 0 && nextUnit.unitType == 0)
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
        if(nextUnit != null && otherUnit != null && otherUnit.unitType == 0 && nextUnit.unitType == 0)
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
      unit.unitType = 3;
      unit.initSprite(unit.unitId);
      }
    unit.attackSkillId = type;
    unit.startX = x;
    unit.drawX = x;
    unit.anchorX = x;

    unit.startY = y;
    unit.drawY = y;
    unit.anchorY = y;

    unit.fadeStep = speed;
    unit.extraValue = flag;
    if(flag != 0)
      {
      unit.setEliteLevel(flag);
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
  
  public final void onKeyReleased(int key)
    {
    GameWorld.touchUi.clearButtonFlag(key);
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
        this.resetPlayState();
        break;
      default:
        break;
      }
    }
  
  public static void setSound(boolean enabled)
    {
        autoSaveEnabled = enabled;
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
      GameWorld.flagCounters[slot] = GameWorld.goldCounter.get();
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
  public static int getTimePart(int unit)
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
    this.saveSlot(this.levelIndex);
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
      output.writeInt(GameWorld.scoreCounter.get());
      output.writeInt(GameWorld.goldCounter.get());
      output.writeInt(GameWorld.gemCounter.get());
      output.writeInt(GameWorld.comboCounter.get());
      output.writeInt(GameWorld.ammoCounter.get());
      output.writeInt(GameWorld.shieldCounter.get());
      output.writeInt(GameWorld.spawnTimer.get());
      output.writeInt(GameWorld.keyCache.get());
      output.writeInt(GameWorld.hitCounter.get());
      output.writeInt(GameWorld.delayTimer.get());
      output.writeInt(GameWorld.timeCounter.get());
      output.writeInt(GameWorld.bonusTally.get());
      output.writeInt(GameWorld.spawnTally.get());
      output.writeInt(GameWorld.rewardTally.get());
      output.writeInt(GameWorld.goldSummonTokenCounter.get());
      output.writeInt(GameSave.counters.get());
      output.writeInt(GameWorld.pathCache.get());
      output.writeInt(GameWorld.modeCounter.get());
      output.writeInt(GameWorld.phaseCounter.get());
      output.writeInt(GameWorld.competeSkillCounter.get());
      output.writeInt(GameWorld.delayTally.get());
      output.writeInt(GameWorld.bonusCount);
      output.writeInt(PayManager.diamonds);
      output.writeInt(GameWorld.mapCount);
      output.writeInt(GameWorld.bossTally.get());
      output.writeInt(GameTimer.offlineSeconds);
      output.writeInt(GameWorld.autoSaveEnabled ? 1 : 0);
      // writeByte keeps only the low 8 bits, so any of these sums outside 0..255 (or -128..127
      // when read back as a signed byte) does not round-trip.
      output.writeByte(GameWorld.flagCounterA.get());
      output.writeByte(GameWorld.cooldownTimer.get());
      output.writeByte(GameWorld.flagCounterC.get());
      output.writeByte(GameWorld.dropTally.get());
      output.writeByte(GameWorld.flagCounterD.get());
      output.writeByte(GameWorld.flagCounterE.get());
      output.writeByte(GameWorld.flagCounterF.get());
      output.writeByte(GameWorld.aimTally.get());
      output.writeByte(GameWorld.buyCompeteCounter.get());
      output.writeByte(GameWorld.buyTaskCounter.get());
      output.writeByte(GameWorld.buyIllusionCounter.get());
      output.writeByte(GameController.toggleState);
      output.writeInt(GameWorld.bgmList.get());
      output.writeInt(GameWorld.keyCounter.get());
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
        output.writeInt(item.countBag.get());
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
      Config.saveState(output);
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
      GameWorld.instance.parseLevelData(entries.get(0));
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
    GameWorld.heroAttack = 30;
    GameWorld.heroDefenseBonus = 1;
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
    GameWorld.flagSet = new boolean[GameWorld.saveSlotCount];
    GameWorld.flagTurns = new int[GameWorld.saveSlotCount];
    GameWorld.flagUnits = new int[GameWorld.saveSlotCount];
    GameWorld.flagCounters = new int[GameWorld.saveSlotCount];
    GameWorld.flagTimes = new long[GameWorld.saveSlotCount];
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


	public static int			frameCount;





	public static int			choiceIndex;

	public static int			auxCounter;

	public static int			auxState;

	public static GameHost		host;




	public static float			nearestX;

	public static float			nearestY;

	public static float			nearestZ;




	public static boolean		pendingReload;


	public static int			killCount;

	public static int			turretCount;


	public static int			idleTicks;







	public static int			nextLevelId;


	public static String		progressText;



	public static int			blockTicks;



	public static int			spawnCounter;

	public static int			spawnCounter2;


	public static int			subState		= -10;

	public static String		nameKey			= "D_NAME";




	public static int			poolSize		= 100;

	public static String[]		stringPool		= new String[GameWorld.poolSize];

	public static final int		poolLimit		= GameWorld.poolSize;

	public static int			defaultCapacity	= 100;





	public static ValueHistory		reloadTimer		= new ValueHistory();

	public static ValueHistory		fireTimer		= new ValueHistory();

	public static ValueHistory		hitTimer		= new ValueHistory();

	public static ValueHistory		deathTimer		= new ValueHistory();

	public static ValueHistory		respawnTimer	= new ValueHistory();

	public static int			tickStep		= 1;




	public static boolean		fastForward		= false;


	public static int			spawnStep		= 10;

	public static int			zCount			= 0;



	public int					cooldownTicks;

	public final void levelUp(Unit pActor, boolean pNoLimit) {

		int	levelSpend		= getCachedValue(keyCache.get());
		int	lveMoneyTotal	= spawnTimer.get();
		int	lveCount		= 0;

		// At or above maxCache no level-up happens and both money counters are zeroed, so surplus
		// is dropped at the cap.
		if (keyCache.get() >= maxCache) {
			spawnTimer.reset(0);
			delayTimer.reset(0);
			return;
		}

		// Loops while the remaining total covers the next cost, so one call can grant several
		// levels. E.g. total 250 with costs 100 then 120 gives two levels and leaves 30.
		for (; lveMoneyTotal >= levelSpend; lveCount++) {
			spawnTimer.reset(lveMoneyTotal - levelSpend);
			pActor.levelBonus += spawnStep;
			keyCache.addValue(1);
			levelSpend		= getCachedValue(keyCache.get());
			lveMoneyTotal	= spawnTimer.get();
			// delayTimer holds the cost of the next level after each gain.
			delayTimer.reset(levelSpend);

			Chapter.setAllStages(keyCache.get());
		}

		if (lveCount > 0) {
			// Pushed once per call however many levels were gained.
			Panel2.showLevel(Panel2.reserved);
		}
	}

	/**
	 * 指令执行后是否继续执行下一行
	 */
	public final boolean isChainedCommand(int pCommand) {
		// Returns false for any id outside mapData's bounds, so a negative or too-large command id
		// ends a chain instead of throwing; a nonzero entry means the next script line runs in the
		// same frame.
		if (pCommand < 0 || pCommand >= mapData.length) {
			return false;
		}
		if (mapData[pCommand] == 0) {
			return false;
		}
		return true;
	}

	public final void runScript(int pCommand, String[] pParam) {
		// Nothing runs for empty or null parameters or while gameState is 3; the first command is
		// assumed already executed by the caller, so only chained follow-up lines run here.
		if (pParam == null || pParam.length <= 0 || gameState == 3) {
			return;
		}

		boolean isNext = isChainedCommand(pCommand);

		while (isNext) {
			if (leftIndex >= 0 && leftIndex < currentScript.size()) {
				pParam	= currentScript.getFields(leftIndex);
				pCommand	= currentScript.getId(leftIndex);
				runCommand(pCommand, pParam, null);

				isNext = isChainedCommand(pCommand);
			} else {
				// 防止越界异常
				isNext = false;
			}

			// Runs on every pass, even when the index left the script, so leftIndex keeps moving
			// past the end; command 11 is the only id that leaves the line where it is.
			advanceLine(pCommand);
		}
	}

	public final void advanceLine(int pEntryId) {
		if (pEntryId != 11) {
			// 脚本行移下
			leftIndex++;
		}
	}

	/**
	 * 帧刷新 业务处理
	 */
	public void updateFrame() {
		GameTimer.updateAll();
		GameTimer.grantDailyBonus();
		Mission.tickTasks();
		UiMessages.update();
		RewardBundle.tickCountdown();
		ChatPanel.tick();
		PayManager.tickCountdown();
		EventLogger.update();

		Chapter.selectFirstState();

		GameController.updateUnlocks();
		// After the first 300 frames, refills fire every 600 frames, e.g. at frames 600, 1200 and
		// 1800, and only when hasLimit() is false.
		if (!hasLimit() && frameCount > 300) {
			if (frameCount % 600 == 0) {
				RewardBundle.refillCountdown();
			}
		}
		
		if(cooldownTicks>0)cooldownTicks--;

		runScriptStep();

		// 总帧数
		frameCount++;
		// 地图帧数
		mapCount++;

		if (timerRunning && pendingActions > 0) {
			pendingActions--;

			if (pendingActions <= 0) {
				timerRunning = false;
				pendingActions = 0;
				blockedFlag = 0;

				// Refreshes a second time so that clearing blockedFlag takes effect in the same
				// frame the action countdown hits zero.
				runScriptStep();
			}
		}

		switch (gameState) {
		case 2:
			onDragMove();

			float minX = 99999.0F;
			cameraMode = 0;
			turretCount = 0;
			Stage.pendingSpawns = 0;
			Stage.lives = 0;
			for (int i = 0; i < actorList.size(); i++) {
				AnimatedSprite floatingItem = actorList.get(i);
				// Only units (spriteKind 0) and null entries reach the count; null is then skipped
				// by the player check.
				if (floatingItem != null && 0 != floatingItem.spriteKind) {
					continue;
				}
				Unit player = (Unit) floatingItem;

				if (player != null) {
					switch (player.unitType) {
					case 0:
						if (!player.dead) {
							Stage.lives++;
						}
						break;
					case 1:
						if (player.lifeState <= 1) {
							cameraMode++;
						}
						if (player.waveIndex <= Stage.waveNumber) {
							Stage.pendingSpawns++;
						}
						break;
					case 3:
						if (player.lifeState <= 1) {
							turretCount++;
						}
						break;
					default:
						break;
					}
				}
			}

			int index = 0;
			while (index < actorList.size()) {
				AnimatedSprite temp = actorList.get(index);
				// A null entry also lands here; the cast of null succeeds and the null check below
				// only advances the index.
				if (temp == null || temp.spriteKind != 0) {
					// 血飘，伤害数字等
					FloatingSprite item = (FloatingSprite) temp;
					if (item != null) {
						item.tickLife();
						// 清除
						if (item.dead2) {
							// The index is decremented before the shared index++ below, so the
							// element that slides into this slot is not skipped.
							actorList.remove(index--);
						}
					}
					index++;
					continue;
				}
				Unit player = (Unit) temp;

				if (player == null) {
					index++;
					continue;
				}

				if (frameCount % 10 == 0) {
					Unit.updateTarget(player);
				}

				// 切换大英雄
				if (player.heroFlag != 0) {
					heroActor = player;
				}
				if (player.lifeState == 1 && effectActorB == null
						&& player.hp > 0) {
					effectActorB = player;
				}

				// 计算AI
				if (player.thinkDelay <= 0)
					player.updateAI();

				player.tickTimers();

				// Nearest-enemy tracking and removal both run only while checkpoint is 0, so
				// flagged units stay in the list while a checkpoint countdown is running.
				if (checkpoint == 0)
					if (player.unitType == 1) {
						float space = absFloat(
								player.drawX - playerActor.drawX);
						if (space < minX) {
							minX = space;
							nearestX = player.drawX;
							nearestY = player.drawY;
							nearestZ = player.height;
						}
						if (player.removed) {
							// A side-1 unit flagged for removal that still has a running script
							// stays one more frame; its script state is cleared so it is removed
							// on the next pass.
							if (player.scriptState == 0)
								actorList.remove(index--);
							player.scriptState = 0;
						}
					} else if (player.removed) {
						actorList.remove(index--);
					}

				index++;
			}

			levelUp(playerActor, false);
			runScripts();

			Config.updateTimers();

			Stage.update();

			break;
		default:
			;
		}

		// 不是待机状态时计时
		if (!paused) {
			if (checkpoint > 0)
				checkpoint--;

			idleTicks++;
			// idleTicks is an int and can never exceed Integer.MAX_VALUE, so this check never
			// fires; on overflow the value wraps negative.
			if (idleTicks > Integer.MAX_VALUE)
				idleTicks = Integer.MAX_VALUE;

			if (cameraShift > 0)
				cameraShift--;
		}

		// 播放SpriteManager中的粒子动画
		SpriteManager.updateAll();

		if (GameItem.spriteSheet != null)
			GameItem.spriteSheet.updateFrame();

		if (pendingReload) {
			pendingReload = false;
			PayManager.setPayCode(String.valueOf(nextLevelId));
		}
		
		onFrameEnd();
		
		// Game time advances a fixed 70 ms per frame, not by wall-clock time.
		elapsedMillis += 70L;
	}

	public final void updateCamera() {
		clampCamera(camera);

		if (cameraMoving) {
			touchUi.update();

			float cX = mapLimitLeft;
			float cY = mapLimitTop;

			boolean xFix = false;
			// Moves one scrollStep per frame toward the target on each axis; movement stops once
			// both axes are within one step of it, so the final position can differ from the
			// target by up to scrollStep.
			if (camera.camX + scrollStep < cX) {
				moveCamera(scrollStep, 0);
				xFix = true;
			}
			if (camera.camX - scrollStep > cX) {
				moveCamera(-scrollStep, 0);
				xFix = true;
			}

			boolean yFix = false;
			if (camera.camY + scrollStep < cY) {
				moveCamera(0, scrollStep);
				yFix = true;
			}
			if (camera.camY - scrollStep > cY) {
				moveCamera(0, -scrollStep);
				yFix = true;
			}

			if (xFix == false && yFix == false) {
				cameraMoving = false;

				blockedFlag = 0;
			}
		}
	}

	public final void onFrameEnd(){}

	public final void runScripts() {
		
		for (AnimatedSprite temp : actorList) {
			if (temp == null || temp.spriteKind != 0) {
				continue;
			}
			Unit player = (Unit) temp;
			if (player.objType == 2
					&& player.script != null) {
				runActorScript(player);
			}
		}

		// 阻塞时不执行脚本
		if (blockedFlag != 1) {
			// While a global script, popup, cutscene, checkpoint or open panel is active, only
			// objType 2 actors run their scripts; the rest wait, and AI does not run.
			if (currentScript.size() > 0 || Popup.stack.size() > 0 || cutsceneActive || checkpoint > 0 || Panel.panels.size() > 0 && Panel.openState == 0) {
				return;
			}

			int scriptCount = 0;

			for (int i = 0; i < actorList.size(); i++) {
				AnimatedSprite temp = actorList.get(i);
				if (temp == null || temp.spriteKind != 0) {
					continue;
				}
				Unit ball = (Unit) temp;

				if (ball.objType == 2) {
					continue;
				}

				// 没有脚本或脚本仍在执行时不执行ai
				boolean skipAi;
				if (ball.script != null) {
					scriptCount++;
					skipAi = runActorScript(ball);
				} else {
					// Actors with no script always skip AI.
					skipAi = true;
				}

				// Move modes 2 to 4 are handled by onHit instead of AI, whether or not a script
				// ran.
				if (ball.moveMode >= 2
						&& ball.moveMode <= 4) {
					onHit(ball);
				} else {
					if (ball.unitType == 1
							|| ball.unitType == 3 || ball.moveMode == 5) {
						if (ball.moveMode == 5 && Panel.specialFlag == 0) {
							continue;
						}

						// 执行ai指令
						if (!skipAi && (ball.actionId < 2 || ball.actionId > 27)
								&& ball.canAct()) {
							if (ball.waitTicks <= 0) {
								if (blockTicks == 0) {
									runAi(ball);
								}
							} else {
								ball.waitTicks--;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 执行动作脚本
	 * 
	 * @return 脚本是否处于执行状态
	 */
	public final boolean runActorScript(Unit pActor) {
		boolean moved = true;
		boolean result = false;
		if (pActor.scriptState == 1) {
			if (pActor.script == null) {
				pActor.scriptState = 0;
				return result;
			}

			if (pActor.scriptDelay <= 0) {
				// A line index outside the script stops it rather than throwing.
				if(pActor.scriptLine<0 || pActor.scriptLine>=pActor.script.size()){
					pActor.scriptState = 0;
					return result;
				}
				
				String[] aCommand = pActor.script
						.getFields(pActor.scriptLine);
				int	param1 = pActor.script.getId(pActor.scriptLine);

				runActorCommand(pActor, param1, aCommand);

				// The line advances before the chain check, so a chained command that jumps by
				// setting scriptLine is not undone.
				pActor.stepScript();

				// 如果下一个是通知行，在循环中执行
				moved = isChainedCommand(param1);

				while (moved) {
					if(pActor.scriptLine<0 || pActor.scriptLine>=pActor.script.size()){
						pActor.scriptState = 0;
						pActor.scriptLine = 0;
						return result;
					}
					
					aCommand = pActor
							.script.getFields(pActor.scriptLine);
					param1 = pActor.script
							.getId(pActor.scriptLine);
					runActorCommand(pActor, param1, aCommand);

					pActor.stepScript();

					moved = isChainedCommand(param1);
				}

				// 如果当前行超过脚本行数，则复位
				if (pActor.scriptLine >= pActor.script.size()) {
					pActor.scriptState = 0;
					pActor.scriptLine = 0;
				}
			} else {
				pActor.scriptDelay--;
			}
			// True whenever the script was active on entry, including the frames spent only
			// counting down scriptDelay.
			result = true;
		}

		return result;
	}

	/**
	 * 执行单条动作脚本指令
	 * @param pActor
	 * @param pCommand
	 * @param pParam
	 */
	public final void runActorCommand(Unit pActor, int pCommand, String[] pParam) {
		if (pParam == null || pParam.length == 0) {
			Logger.log((Object) ("command=" + pParam));
		} else {
			runCommand(pCommand, pParam, pActor);
		}
	}

	/**
	 * AI指令
	 * @param pActor
	 */
	public final void runAi(Unit pActor) {
		// 初始化
		if (pActor.aiInterval <= 0) {
			// A zero or negative interval would make the modulo below divide by zero, so it is
			// reset to 340 first.
			pActor.aiInterval = 340;
		}
		// The first call after reset fires immediately because aiCounter is 0; afterwards it fires
		// once every aiInterval calls with a fresh random interval.
		if (pActor.aiCounter % pActor.aiInterval == 0) {
			if (pActor.unitType == 1
					&& pActor.hp <= 0) {
				pActor.removed = true;
			}
			// 清零
			pActor.aiInterval = randomRangeInt(pActor.aiMin,
					pActor.aiMax);
			pActor.aiCounter = 0;
			// 播放移动状态
			pActor.triggerEvent(8);
		}
		pActor.aiCounter++;
	}

	public final void setEntityFlag(Unit pActor, int pContommd,
			boolean pLeft) {
		switch (pContommd) {
		case 3:
			pActor.toggle3 = pLeft;
			break;
		case 4:
			pActor.toggle4 = pLeft;
			break;
		case 9:
			pActor.toggle9 = pLeft;
			break;
		case 11:
			pActor.toggle11 = pLeft;
			break;
		}
	}
	
	/**摄像机移动一定距离
	 * @param pDeltaX 移动X轴距离
	 * @param pDeltaY Y轴移动距离
	 */
	public static void moveCamera(float pDeltaX, float pDeltaY) {
		camera.camX += pDeltaX;
		camera.camY += pDeltaY;
		// The player's previous position is shifted with the camera so the camera move is not read
		// as player movement.
		playerActor.anchorX += pDeltaX;
		playerActor.anchorY += pDeltaY;
	}

	public static boolean canExecute(Unit pActor, int pCommand) {
		// A held or dead unit (canAct) takes no steps, as one a status stops (canWalk).
		if (pActor.canWalk() && pActor.canAct()) {
			return !fastForward && checkCommand(pActor, pCommand);
		} else {
			return false;
		}
	}

	public static final void applyEntityAction(Unit pActor, int pCommand,
			boolean pMust) {
		boolean canExc = true;
		if (pMust) {
			canExc = canExecute(pActor, pCommand);
		}
		if (canExc) {
			// moveStep (push) moves away from the side it is given: a command moves towards its side.
			pActor.moveStep(Unit.oppositeDirection(pCommand));
		}
	}

	public static int charWidth(char c) {
		return charWidth(c, stringWidth);
	}
	
	public static int charWidth(char c, int defLength) {
		// 半角字符处理
		if (c < 256) {
			return defLength / 2 + 2;
		}
		// 全角字符处理
		else {
			return defLength;
		}
	}

	public static void drawChar(Canvas2 g, char ch, float x, float y, int anchor) {
		g.drawChar(ch, x, y, anchor);
	}
	
	public static void drawString(Canvas2 g,String text,float x, float y, int anchor){
		g.drawString(text, x, y, anchor);
	}
	
    public static void drawText(Canvas2 g,String pText,int pX,int pY,int pLineWidth,int pAnchor){
    	if(pText!=null){
    		g.setLineWidth(pLineWidth);
    		drawString(g,pText, pX, pY, 0);
    	}
    }

	/**
	 * 移除当前气泡，执行下一个
	 */
	/** A key pressed while speech bubbles are queued ends the front one; tickBubble then removes it. */
	public final void dispatchAction(int key) {
		((TextPanel) actionQueue.get(0)).remaining = 0;
	}

	public final void tickBubble(int pInterval) {
		// Assumes actionQueue is not empty; the finished bubble is still ticked once after it is
		// removed.
		TextPanel bubble = (TextPanel) actionQueue.get(0);
		//移除完成的气泡
		if (bubble.isFinished()) {
			actionQueue.remove(0);
			//没有气泡，执行下一行脚本
			if (actionQueue.size() <= 0) {
				blockedFlag = 0;
				runScriptStep();
			}
		}

		bubble.tick(pInterval);
	}

	public final void drawProgress(Canvas2 g, int resid, int total,
			String tips) {
		if (total > 0) {
			int w = 443;
			int x = (screenWidth - w) / 2;
			int y = screenHeight - 50;

			// pw is clamped to the bar width, so per stays at most 100; e.g. resid 50 of total 200
			// gives pw 110 and 24%.
			int pw = resid * w / total;
			pw = pw > w ? w : pw;
			// 加载进度百分比
			int per = pw * 100 / w;

			if (loadingPlayer != null) {
				loadingPlayer.draw(g, screenWidth / 2,
						screenHeight / 2);
				loadingPlayer.setAction(0);
				loadingPlayer.updateAI();
				loadingPlayer.drawAttachments(g, screenWidth / 2, screenHeight / 2,loadingPlayer);
			}
			if (tips != null) {
				loadedCount = total;
				
				 new StringBuilder(String.valueOf(tips)).append(per).append("%")
				 		.toString();
				 progressText =  (new StringBuilder(String.valueOf(per))
				 		.append("%")).toString();
			}
		}
	}

	/**
	 * 查询标志位
	 * 
	 * @param pItemId
	 * @return 越界时返回-1
	 */
	public static int getFlagBit(int pItemId) {
		// Each int holds 30 flags, not 32; e.g. id 65 reads bit 5 of flagBits[2]. The result is
		// the masked bit value, not 0 or 1.
		if (pItemId < 0 || pItemId >= flagBits.length * 30) {
			return -1;
		}
		int def = pItemId % 30;
		int id = (pItemId) / 30;
		return (1 << def) & flagBits[id];
	}
	
	/**查询特定类型目标数量
	 * @param aType
	 * @return
	 */
	public static int countElements(int aType){
		int count = 0;
		for (AnimatedSprite item : GameWorld.actorList) {
			// 排除粒子
			if (item != null && item.spriteKind == 0) {
				if(((Unit) item).unitType == aType){
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 通过唯一号获取英雄
	 * @param gid
	 * @return
	 */
	public static Unit findEntityByTag(int gid) {
		Unit actor = null;
		for (AnimatedSprite item : actorList) {
			//1、排除对象
			if (item.spriteKind != 0) {
				continue;
			}
			//2、比较类型和唯一号
			if (((Unit) item).unitType == 0 && ((Unit) item).uid == gid) {
				actor = (Unit) item;
				break;
			}
		}
		return actor;
	}
	
	/**
	 * 通过类型号获取角色
	 * @param typeId
	 * @return
	 */
	public static Unit findEntityById(int typeId) {
		Unit actor = null;
		for (AnimatedSprite item : actorList) {
			//1、排除对象
			if (item.spriteKind != 0) {
				continue;
			}
			//2、比较类型号
			if (((Unit) item).unitId == typeId) {
				actor = (Unit) item;
				break;
			}
		}
		return actor;
	}

	public static int proportion(int componentX, int componentY,
			int usableLength) {
		// 如果总长为0，则比例直接为0
		if (componentY == 0) {
			usableLength = 0;
		} else {
			// 计算当前百分比长
			int componentScale = componentX * usableLength / componentY;
			// 防止越界
			if (componentScale > usableLength) {
				componentScale = usableLength;
			}
			usableLength = componentScale;
		}
		return usableLength;
	}

	/**
	 * 碰撞计算
	 * 
	 * @param a_x
	 * @param a_y
	 * @param a_w
	 * @param a_h
	 * @param b_x
	 * @param b_y
	 * @param b_w
	 * @param b_h
	 * @return
	 */
	public static boolean rectsOverlap(float a_x, float a_y, float a_w,
			float a_h, float b_x, float b_y, float b_w,
			float b_h) {
		// Rectangles that only share an edge count as not overlapping here, while getIntersection
		// below treats touching edges as intersecting.
		if (b_y + b_h <= a_y || b_y >= a_y + a_h) {
			return false;
		}
		if (b_x + b_w <= a_x || b_x >= a_x + a_w) {
			return false;
		}
		return true;
	}

	/**
	 * 碰撞计算
	 * 
	 * @param a_x
	 * @param a_y
	 * @param a_w
	 * @param a_h
	 * @param b_x
	 * @param b_y
	 * @param b_w
	 * @param b_h
	 * @return 结果当为null时，代表两者不相交
	 */
	public static Point2F intersectPoint(float a_x, float a_y, float a_w,
			float a_h, float b_x, float b_y, float b_w,
			float b_h) {
		if (b_y + b_h < a_y || b_y > a_y + a_h) {
			return null;
		}
		if (b_x + b_w < a_x || b_x > a_x + a_w) {
			return null;
		}
		return computeRectCenter(a_x, a_y, a_w, a_h, b_x, b_y, b_w, b_h);
	}

	public static void resetCounters() {
		killCount = 0;
		zCount = 0;
		bonusCounter2 = 0;
		choiceIndex = 0;
		spawnCounter2 = 0;
		spawnCounter = 0;
		respawnTimer.reset(0);
		reloadTimer.reset(0);
		fireTimer.reset(0);
		hitTimer.reset(0);
		deathTimer.reset(0);

		cameraLocked = false;
		flagA2 = false;
		GameController.counter = 0;

		Panel.openState = 0;
		Panel.openMode = 0;
		Panel.specialFlag = 0;

		if(playerActor!=null)
			playerActor.resetFlag = true;
	}

	public final void loadMap(String path) {
		String filePath = mapPath + path;

		try {
			DataInputStream dis = openDataStream(filePath);
			if (dis != null) {
				dis.readShort();
				dis.readShort();

				final String[] spFiles = splitString(dis.readUTF(), ",");
				Level.offsetSpeeds = new float[spFiles.length];
				Level.offsetLimits = new float[spFiles.length];
				Level.depthScales = new float[spFiles.length];
				Level.amplitudes = new float[spFiles.length];
				Level.scrollX = new float[spFiles.length];
				Level.scrollY = new float[spFiles.length];
				Level.wrapX = new float[spFiles.length];
				Level.wrapY = new float[spFiles.length];

				for (int i = 0; i < spFiles.length; i++) {
					if (spFiles[i].length() == 0)
						continue;

					final String[] params = splitString(spFiles[i], "+");
					final String actPath = "/" + params[0] + ".act";
					int action = 0;
					int endFrame = 0;
					if (params.length > 1) {
						action = parseIntOrDefault(params[1]);
					}
					if (params.length > 2) {
						endFrame = parseIntOrDefault(params[2]);
					}

					AnimatedSprite aSprite = new AnimatedSprite(actPath);
					aSprite.endFrame = endFrame;//  设置最后一帧卡住
					aSprite.selectAction(action);
					Level.mapSprites.add(aSprite);
				}

				camera.mapLeft = dis.readShort();
				camera.mapTop = dis.readShort();
				camera.cols = dis.readShort();
				camera.rows = dis.readShort();
				// mapTop multiplies cols and mapLeft multiplies rows; these layer dimensions are
				// read again below as the loop bounds.
				camera.mapWidth = camera.mapTop * camera.cols;
				camera.spawnCount = camera.mapLeft * camera.rows;
				// The added 1 covers the remainder from integer division, so the tiles cover the
				// whole screen.
				camera.tileWidth = screenWidth / camera.cols + 1;
				camera.tileHeight = screenHeight / camera.rows + 1;

				dis.readShort();

				camera.initLayers(camera.mapLeft,
						camera.mapTop);
				for (int i = 0; i < Level.layerCount; i++) {
					for (int j = 0; j < camera.mapLeft; j++)
						for (int k = 0; k < camera.mapTop; k++) {
							short tv = dis.readShort();
							// For each layer the top grid of shorts is read in full before the
							// bottom grid of bytes; the file must keep this order.
							camera.getTopLayer(i)[j][k] = tv;
						}

					// 底层
					for (int j = 0; j < camera.mapLeft; j++)
						for (int k = 0; k < camera.mapTop; k++) {
							camera.getBottomLayer(i)[j][k] = dis.readByte();
						}
				}

				// 热点
				short hotCount = dis.readShort();
				for (int i = 0; i < hotCount; i++) {
					// 位置信息
					String sPostion = dis.readUTF();
					String hotText = dis.readUTF();

					final String[] param = splitByChar(sPostion, ',');

					if (param.length < 5) {
						continue;
					}

					int type = parseIntOrDefault(param[0]);
					int x = parseIntOrDefault(param[1]);
					int y = parseIntOrDefault(param[2]);
					int w = parseIntOrDefault(param[3]);
					int h = parseIntOrDefault(param[4]);
					if (type == 6) {// 设置摄像机目的
						setCamera((float) x, (float) y, 1);
						cameraLocked = true;
					} else {
						Hotspot spot = new Hotspot(type, x, y, w, h, hotText);
						Hotspot.register(spot);
					}
				}

				short num = dis.readShort();
				for (int i = 0; i < num; i++) {
					// 动画,第一个参数动画类型
					short x = dis.readShort();
					short y = dis.readShort();
					String sParam = dis.readUTF();
					String[] param = splitByChar(sParam, '+');
					// Assumes param[0] is not empty; an empty entry throws and the outer catch
					// ends loading of the rest of the map.
					if (param[0].charAt(0) == 'N'
							|| param[0].charAt(0) == 'B') {
						Stage.addEntryFromString(x, y,
								param);
					} else {
						int avatar = parseIntOrDefault(param[0]);
						int face = 0;
						if (param.length > 1) {
							face = parseIntOrDefault(param[1]);
						}
						if (avatar != 989899898) {
							Unit.unitData.getInt(avatar, 1);
							// Entries placed right of x 330 always face -1, whatever face the file
							// gives.
							if (x > 330) {
								face = -1;
							}
							spawnActor(avatar, (float) x, (float) y, face);
						} else {
							String s3 = param[0];
							String s4 = "";
							String s5 = "";
							int i3 = 0;
							int i4 = 0;
							int i5 = 0;
							int i6 = 0;
							int ai2 = 0;
							if (param.length > 2)
								s4 = param[2];
							if (param.length > 3)
								s5 = param[3];
							if (param.length > 4)
								i3 = parseIntOrDefault(param[4]);
							if (param.length > 5)
								i4 = parseIntOrDefault(param[5]);
							if (param.length > 6)
								i5 = parseIntOrDefault(param[6]);
							if (param.length > 7)
								i6 = parseIntOrDefault(param[7]);
							if (param.length > 8) {
								ai2 = parseIntOrDefault(param[8]);
							}
							createActorFromFiles(s3, x,
									y, face, s4, s5, i3, i4, i5, i6,
									null, ai2);
						}
					}

				}

				camera.lineStarts = null;
				dis.close();

			}
		} catch (Exception e) {
			Logger.log((Object) e.toString());
			Logger.log((Object)("加载地图时出错!" + filePath));
		}
	}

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
    public static int state;
    public static int lastState;
    public static Unit followTarget;
    public static Unit lockTarget;
    public static int[] keyCodes;
    public static String pendingName;
    public static String statusText;
    public static int menuIndex;
    public static int menuOffset;
    public static int menuCount;
    public static int menuCursor;
    public static ResourceIndex iconRes;
    public static ResourceIndex effectRes;
    public static AnimatedSprite overlaySheet;
    public static AnimatedSprite faceSheet;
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
    public static int viewHeight = screenHeight;
    public static Panel activePanel;
    public static int tickCount;
    public static Unit selectedUnit;
    public static int selectIndex;
    public static int pageIndex;
    public static int mapId;
    public static int weatherType;
    public static String loadProgress;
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
    public static int callReturnPointer;
    public static int callDepth;
    public static int fadeAlpha;
    public static int fadeSpeed;
    public static boolean resetFlag;
    public static int nestDepth;
    public static int nestLimit;
    public static boolean screenOffsetFixed;
    public static int screenOffsetX;
    public static int screenOffsetY;
    public static int hiddenPos = -100;
    public static int offscreenPos = -10;
    public static String settingsKey = "D_Set";
    public static HashMap<String, RewardEntry> variables = new HashMap<>();
    public static int maxSlots = 100;
    public static String[] imageNames = new String[GameWorld.maxSlots];
    public static Texture2[] images = new Texture2[GameWorld.maxSlots];
    public static final int spriteCapacity = GameWorld.maxSlots;
    public static SpriteData[] sprites = new SpriteData[GameWorld.spriteCapacity];
    public static ConfigTable[] scriptLists = new ConfigTable[GameWorld.spriteCapacity];
    public static int volume = 100;
    public static String inputText = "";
    public static String promptText = "";
    public static String resultText = "";
    public static int frameDelay = 30;
    public static ValueHistory stepCounter = new ValueHistory();
    public static ValueHistory frameCounter = new ValueHistory();
    public static ValueHistory tickCounter = new ValueHistory();
    public static ValueHistory waitCounter = new ValueHistory();
    public static ValueHistory idleCounter = new ValueHistory();
    public static ValueHistory blinkCounter = new ValueHistory();
    public static ValueHistory fadeCounter = new ValueHistory(10);
    public static ValueHistory pageCounter = new ValueHistory(1);
    public static ValueHistory delayCounter = new ValueHistory();
    public static ValueHistory scrollCounter = new ValueHistory(10);
    public static int idleLimit = 120;
    public static ValueHistory killCounter = new ValueHistory(0);
    public static int textDelay = 30;
    public static String mainResPath = "";
    public static String altResPath = "";
    public static String uiResPath = "";
    public static String fontResPath = "";
    public static String iconResPath = "";
    public static String effectResPath = "";
    public static KeyState keyState = new KeyState();
    public static int pendingMapId = -1;
    public static ArrayList pendingTasks = new ArrayList<>();
    public static ArrayList<String> messageQueue = new ArrayList<>();
    public static int soundVolume = 100;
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
    public int frameTimeStart;
    public int frameTimeEnd;
    public String currentLine;
    public String lastText = "";
    public static int defaultFontSize = 10;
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
                    setUnitCost(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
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
                    if (script.curPos < script.drawX) {
                        script.facing = 1;
                        script.direction = 3;
                        return;
                    } else {
                        script.facing = 0;
                        script.direction = 2;
                        return;
                    }
                }
                if (direction == 1 || directionName.equals("\u5de6")) {
                    script.facing = 1;
                    script.direction = 3;
                    return;
                } else if (direction == 2 || directionName.equals("\u53f3")) {
                    script.facing = 0;
                    script.direction = 2;
                    return;
                } else if (direction == 3 || directionName.equals("\u53cd")) {
                    if (script.facing == 0) {
                        script.facing = 1;
                        script.direction = 3;
                        return;
                    } else {
                        script.facing = 0;
                        script.direction = 2;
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
                    showMessage(getStringArg(args, 1));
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
                        matched = evaluateCondition(getStringArg(args, index + 1), script);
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
                        if (script.scriptLine < script.script.size() - 1) {
                            script.stepScript();
                        }
                        // The scan advances the unit's scriptPos itself; it reads the command at
                        // scriptPos rather than at position, so both move in step. Every nested
                        // test (4) deepens the count and every end (5) reduces it, so an end
                        // belonging to an inner block is skipped over.
                        for (int position = script.scriptLine; position < script.script.size(); position++) {
                            int command = script.script.getId(script.scriptLine);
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
                    matched = evaluateCondition(getStringArg(args, index + 1), script);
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
                        int command = currentScript.getId(position);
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
                // With no unit this moves the unit with the given id; with a unit, it moves that unit.
                if (script == null) {
                    setUnitMoveTarget(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script));
                    return;
                } else {
                    setUnitTarget(script, getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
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
                GameItem.applyItemRepeat(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getStringArg(args, 3), getStringArg(args, 4));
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
                        removeUnits(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                        return;
                    }
                    script.offsetIndex = 0;
                    runActorScript(script);
                    script.stopFlag = true;
                    return;
                }
                removeUnits(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                return;
            case 23:
                // With a unit, rewind its script to the start and set its state to 0; without one,
                // rewind and empty the global script.
                if (script != null) {
                    script.scriptLine = 0;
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
                waitForInput(getIntArgOrVariable(args, 1, script));
                return;
            case 27:
                panCameraTo((float) getIntArgOrVariable(args, 1, script), (float) getIntArgOrVariable(args, 2, script), (float) getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script));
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
                if (script != null && script.currentAttack != null) {
                    script.currentAttack.applyHit(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script));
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
                finishPendingMove(playerActor);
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
                // Both of these names stop the background music before the sound is handled.
                if ("\u80dc".equals(soundName) || "\u8d25".equals(soundName)) {
                    EventLogger.clear();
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
                setUnitEnabled(getIntArgOrVariable(args, 1, script), getBooleanArg(args, 2));
                return;
            case 53:
                // The random result is stored in the script variable "rnd".
                setVariableValue("rnd", randomRangeInt(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script)));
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
                Config.handleStageAction(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script));
                return;
            case 76:
                // With no unit this waits for input; a unit instead waits the given number of
                // frames.
                if (script == null) {
                    waitForInput(getIntArgOrVariable(args, 1, script));
                    return;
                } else {
                    script.scriptDelay = getIntArgOrVariable(args, 1, script);
                    return;
                }
            case 77:
                // Marks a loop start: the unit remembers the current position and how many repeats
                // remain. The global script keeps the same pair in callReturnPointer and
                // callDepth.
                if (script != null) {
                    script.jumpReturn = script.scriptLine;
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
                        script.scriptLine = script.jumpReturn;
                    }
                    if (script.loopLeft == -1) {
                        script.scriptLine = script.jumpReturn;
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
                script.height = getIntArgOrVariable(args, 1, script);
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
                        script.attachment = null;
                        return;
                    }
                    // The new mover starts from the unit's current facing and position.
                    script.attachment = new PathMover(getStringArg(args, 2), pathId, script.facing, script.drawX, script.drawY);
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
                    script.addStatus(slotName == null || slotName.equals("") ? -1 : resolvedId, slotValue);
                }
                return;
            case 96:
                if (script != null) {
                    // Speed is given in tenths: 25 becomes 2.5. Zero or negative falls back to the
                    // unit's default speed.
                    float speed = getIntArgOrVariable(args, 1, script) / 10.0F;
                    script.speed = speed <= 0.0F ? script.baseSpeed : speed;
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
                    script.setSubAnimation(getStringArg(args, 1), getIntArgOrVariable(args, 2, script));
                }
                return;
            case 101:
                if (script != null) {
                    script.targetIdx = randomRangeInt(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script));
                }
                return;
            case 102:
                if (script != null) {
                    script.planPath(getIntArgs(args, script));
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
                    script.releaseGrab();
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
                    script.startAttack(absInt(motionId), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getBooleanArg(args, 4), getBooleanArg(args, 5), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getStringArg(args, 10), getBooleanArg(args, 11));
                }
                return;
            case 106:
                if (script != null) {
                    script.dirX = getIntArgOrVariable(args, 1, script);
                    // flipX takes the inverse of argument 2, while flipY takes argument 4 as
                    // given.
                    script.facing = getBooleanArg(args, 2) ? 0 : 1;
                    script.dirY = getIntArgOrVariable(args, 3, script);
                    script.flipY = getBooleanArg(args, 4);
                }
                return;
            case 107:
                if (script != null) {
                    script.startArc(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getBooleanArg(args, 5));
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
                addEffect(new EffectEntry(1, (playerActor.facing == 1 ? -offset : offset) + playerActor.drawX - camera.camX, playerActor.drawY - camera.camY, 0, effectId, effectFlag ? 1 : 0, 3, 0.0F, 2.0F));
                return;
            }
            case 112:
                script.zOrder = getIntArgOrVariable(args, 1, script);
                return;
            case 113:
                // Moving scriptPos back one makes this command run again next step, so the script
                // waits here until lift reaches targetLift.
                if (script.lift != script.targetLift) {
                    script.scriptLine = script.scriptLine - 1;
                }
                return;
            case 114:
                script.cellX = getIntArgOrVariable(args, 1, script);
                script.frameTick = getIntArgOrVariable(args, 2, script);
                // A negative cell picks the last frame, frameCount - 1.
                if (script.cellX < 0) {
                    script.cellX = script.frameCountInAction - 1;
                }
                return;
            case 115: {
                // While skipSwitch is set the unit repeats this command, holding the script in
                // place.
                if (script.skipSwitch) {
                    script.scriptLine = script.scriptLine - 1;
                    return;
                }
                // Otherwise advance one command and run it at once in the same step. Running past
                // the end of the table stops the script by setting scriptState to 0.
                script.stepScript();
                if (script.scriptLine >= script.script.size()) {
                    script.scriptState = 0;
                    return;
                }
                String[] nextArgs = script.script.getFields(script.scriptLine);
                runActorCommand(script, script.script.getId(script.scriptLine), nextArgs);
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
                        if (!script.linkedUnit.isBlocked()) {
                            float savedX = script.linkedUnit.drawX;
                            float savedY = script.linkedUnit.drawY;
                            script.linkedUnit.drawX = script.drawX;
                            script.linkedUnit.drawY = script.drawY;
                        }
                        script.linkedUnit.beingHeld = false;
                        script.releaseGrab();
                        return;
                    }
                    // Linking also sets teamSide to true.
                    script.startGrab(linkId, linkX, linkY, linkWidth, linkHeight, linkFlag, linkLayer, linkVisible);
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
                createActor(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), script,
                        getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script), getIntArgOrVariable(args, 10, script), getIntArgOrVariable(args, 11, script), getIntArgOrVariable(args, 12, script),
                        getBooleanArg(args, 13), getIntArgOrVariable(args, 14, script), equipId, getIntArgOrVariable(args, 16, script), getIntArgOrVariable(args, 17, script), getIntArgOrVariable(args, 18, script),
                        getIntArgOrVariable(args, 19, script), getIntArgOrVariable(args, 20, script), getBooleanArg(args, 21), getIntArgOrVariable(args, 22, script), getIntArgOrVariable(args, 23, script), getIntArgOrVariable(args, 24, script),
                        getIntArgOrVariable(args, 25, script), getIntArgOrVariable(args, 26, script), getIntArgOrVariable(args, 27, script), getStringArg(args, 28), getIntArgOrVariable(args, 29, script), getIntArgOrVariable(args, 30, script),
                        getFloatArg(args, 31, script), getIntArgOrVariable(args, 32, script), getIntArgOrVariable(args, 33, script));
                return;
            }
            case 118:
                if (script != null) {
                    script.requestAction(getIntArgOrVariable(args, 1, script), true);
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
                    script.triggerRange = getIntArgOrVariable(args, 1, script);
                    // Minimum and maximum range are set to the same value.
                    script.triggerInterval = script.triggerCooldown = getIntArgOrVariable(args, 2, script);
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
                    if (script.triggerRange == 0) {
                        script.triggerRange = 20;
                        script.triggerInterval = 20;
                    }
                }
                return;
            case 125:
                if (script != null && script.currentAttack != null) {
                    String effectName = getStringArg(args, 1);
                    int effectId = parseIntOrDefault(effectName);
                    // A non-numeric effect argument is looked up in the equipment table by name;
                    // an empty or null name sets no effect.
                    if (effectId == 989899898) {
                        effectId = Equipment.table.findIndex(effectName);
                    }
                    if (effectName != null && !effectName.equals("")) {
                        script.currentAttack.setTiming(effectId, getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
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
                    UnitData projectile = new UnitData(projectileId, script);
                    // The projectile carries the unit's tempValue, which is set by command 99, as
                    // its power.
                    projectile.level = script.tempValue;
                    Rect frame = script.linkedUnit.getCurrentFrameBounds(script.linkedUnit.frameIndex);
                    // With no frame rectangle an empty Rect is used, so the vertical offset falls
                    // back to the unit's own position.
                    Rect bounds = frame == null ? new Rect() : frame;
                    // The launch origin is in camera space: the linked unit's position plus the
                    // camera origin, lifted by half the frame height, then shifted by the unit's
                    // vertical offset and the given offsets.
                    Point2F origin = new Point2F(offsetX + (camera.originX + script.linkedUnit.drawX), camera.originY + script.linkedUnit.drawY - bounds.height / 2 + script.linkedUnit.height + offsetY);
                    script.linkedUnit.takeHit(projectile, origin, script, launchFlag, trackFlag);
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
                    script.setForceField(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script), getIntArgOrVariable(args, 4, script), getIntArgOrVariable(args, 5, script), getIntArgOrVariable(args, 6, script), getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script), getIntArgOrVariable(args, 9, script));
                }
                return;
            case 134:
                loadResource(getStringArg(args, 1), 0, 0);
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
                Panel.removeAt(getIntArgOrVariable(args, 1, script), getIntArgOrVariable(args, 2, script), getStringArg(args, 3));
                return;
            case 141:
                if (script != null && script.animator != null) {
                    script.animator.setFrame(getIntArgOrVariable(args, 1, script));
                }
                return;
            case 142:
                if (script != null) {
                    int skillId = Skill.configTable.findIndex(getStringArg(args, 1));
                    // These two arguments are read but their values are not used; the cast always
                    // uses the fixed values 3, 1, 1 and 200.
                    getIntArgOrVariable(args, 2, script);
                    getIntArgOrVariable(args, 3, script);
                    Unit.applyAreaStatus(script, skillId, 3, 1, 1, 200);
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
                        script.animator.overlay = new AnimatedSprite(overlayPath);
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
                GameItem.applyAction(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getStringArg(args, 3));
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
                    targetX = script.drawX;
                    targetY = script.drawY;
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
                    script.stunFlag = getBooleanArg(args, 1) ? 1 : 0;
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
                    if (script.attachment != null) script.attachment.setIndex(script.pathIndex);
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
                    if (playerActor.level >= skill.rangeType && skill.triggerCount != -1 && skill.triggerCount != 999) {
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
                    Rect bounds = Level.mapSprites.get(layer).computeBounds(0.0F, 0.0F, Level.mapSprites.get(layer).frameIndex);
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
                    script.energy = getIntArgOrVariable(args, 1, script);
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
                    Config.enterByKey(getIntArgOrVariable(args, 7, script), getIntArgOrVariable(args, 8, script));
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
                    script.scriptLine = script.scriptLine - 1;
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
                GameItem.pickRandomRange(getStringArg(args, 1), getIntArgOrVariable(args, 2, script), getIntArgOrVariable(args, 3, script));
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
                    script.markRemoved();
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

    public static int loopCount;
    public static GameItem artifact;
    public static int goldIcon;
    public static int totalEnemies;
    public static int achievementPoints;
    public static int frequencyA;
    public static int frequencyB;
    public static int teamSetting;
    public static Scene scene;
    public static int pointerY;
    public static int pointerPressed;
    public static int dartCount;
    public static int gamepadMode;
    public static int pointerX;
    public static int uiIcon;
    public static int upksValue;
    public static int rageValue;
    public static int difficulty;
    public static String rankKey;
    public static int absorbValue;
    public static int profession;
    public static int attributePoints;
    public static boolean hasImei;
    public static Unit hpBarNpc;
    public static Unit hpBarBoss;
    public static int starLevel;
    public static int currentProgress;
    public static int totalProgress;
    public static int onScreenEnemies;
    public static int selectedStage;
    public static int selectedSubStage;
    public static int selectedStageMark;
    public static int bossDeaths;
    public static int preloadFlag;
    public static int priceMode;
    public static int timerValue;
    private static int routeVisible;
    public static int consumeCount;
    public static int naiValue;
    public static int helpIndex;
    public static int tempValue1;
    public static int tempValue2;
    public static int tempValue3;
    public static int tempValue4;
    public static int tempValue5;
    public static int tempValue6;
    public static int tempValue7;
    public static int killEffectCount;
    public static ArrayList<GameItem> items = new ArrayList<>();
    public static ValueHistory skillPoints = new ValueHistory();
    public static ValueHistory diamonds = new ValueHistory();
    public static ValueHistory stamina = new ValueHistory();
    public static ValueHistory reputation = new ValueHistory();
    public static ValueHistory experience = new ValueHistory();
    public static ValueHistory vipLevel = new ValueHistory();
    public static ValueHistory extraCounter = new ValueHistory();
    public static ValueHistory level = new ValueHistory();
    public static ValueHistory totalExp = new ValueHistory();
    public static ValueHistory totalStamina = new ValueHistory(100);
    public static ValueHistory miniGameProgress = new ValueHistory();
    public static ValueHistory miniGameTotal = new ValueHistory();
    public static ValueHistory miniGameDone = new ValueHistory();
    public static ValueHistory miniGameSweep = new ValueHistory();
    public static ValueHistory miniGameScore = new ValueHistory();
    public static ValueHistory miniGameLimit = new ValueHistory(10);
    public static ValueHistory freeSummons = new ValueHistory();
    public static ValueHistory goldSummons = new ValueHistory();
    public static ValueHistory mergeGift = new ValueHistory(1);
    public static ValueHistory arenaCount = new ValueHistory();
    public static ValueHistory goldSummonRetries = new ValueHistory(0);
    public static ValueHistory arenaPurchases = new ValueHistory(0);
    public static ValueHistory taskPurchases = new ValueHistory(0);
    public static ValueHistory realmPurchases = new ValueHistory(0);
    public static ValueHistory purpleSummons = new ValueHistory();
    public static ValueHistory goldenSummons = new ValueHistory();
    public static GameTimer mergeResult = new GameTimer();
    public static int fightSpirit = 1;
    public static int npcAttackBase = 1;
    public static int npcAttackLevel = 30;
    public static int npcAttackBonus = 100;
    public static int[] levelBonuses = new int[smallArraySize];
    public static int[] attackBonuses = new int[smallArraySize];
    public static TouchTracker touchTracker = new TouchTracker();
    public static final int saveSlotCount = 3;
    public static boolean[] saveFlags = new boolean[saveSlotCount];
    public static int[] saveValuesA = new int[saveSlotCount];
    public static int[] saveValuesB = new int[saveSlotCount];
    public static int[] saveValuesC = new int[saveSlotCount];
    public static long[] saveTimes = new long[saveSlotCount];
    public static String saveIndex = "";
    public static int version = 4;
    public static String imei = "";
    public static int hpCategory;

    /**
     * Reads (mode 0) or writes (mode 1) the script variable named by id.
     * A suffix "_a_b..." after the second character supplies index arguments.
     */
    public static int valueByKey(String id, Unit actor, int val, int mode) {
        // Anything but a write starts from this marker value
        if (mode != 1) {
            // Every call other than a write (mode 1) starts from the marker 989899898. A key that
            // is unknown, or whose guard fails, returns this marker unchanged, so callers can tell
            // "not handled" apart from a real 0. A mode other than 0 or 1 also starts from the
            // marker, and any case that only tests mode == 0 then takes its write branch with the
            // marker as the value.
            val = 989899898;
        }

        // Check for index suffix: name_I1_I2...
        int[] indices = null;
        String baseKey = id;
        // The search for '_' starts at index 2, so a separator in the first two characters stays
        // part of the name. For "save_1_3": idx is 4, the suffix is "1_3", indices becomes {1, 3}
        // and baseKey is "save". A key with no '_' past index 1 leaves indices null, so any case
        // that reads indices[...] needs the suffix in its id.
        if (id.length() > 2) {
            int idx = id.indexOf('_', 2);
            if (idx != -1) {
                // suffixLen is exactly the rest of the string after the separator, so this
                // substring is the same as id.substring(idx + 1).
                int suffixLen = id.length() - idx - 1;
                String suffix = id.substring(idx + 1, idx + 1 + suffixLen);
                String[] parts = splitString(suffix, "_");
                indices = new int[parts.length];
                for (int partIdx = 0; partIdx < parts.length; partIdx++) {
                    // Each index part is evaluated as an expression against the actor, not parsed
                    // as a plain number. This lets a script pass computed indices such as another
                    // variable.
                    indices[partIdx] = LayoutCell.evalString(parts[partIdx], actor);
                }
                // The key is cut back to the part before the first separator, so every case label
                // below is matched without its index suffix.
                baseKey = id.substring(0, idx);
            }
        }

        String key = baseKey;
        switch (key) {
            case "\u4f63\u5175\u8fc7\u6ee4\u5668":
                if (mode == 0) {
                    val = Panel.cardKind;
                } else {
                    Panel.cardKind = val;
                }
                break;
            case "\u4ef7\u683c\u767e\u5206\u6bd4":
                if (mode == 0) {
                    val = GameItem.pricePercent;
                } else {
                    GameItem.pricePercent = val;
                }
                break;
            case "\u5173\u5361\u7c7b\u578b2":
                if (mode == 0) {
                    val = Config.current.modeIndex;
                }
                break;
            case "anikey":
                if (actor != null) {
                    if (mode == 0) {
                        val = introShown ? 0 : 1;
                    } else {
                        // This flag reads inverted. A read gives 1 while the intro has not been
                        // shown. Writing 0 marks it shown, and any other value clears it. Both
                        // directions are skipped when actor is null.
                        if (val == 0) {
                            introShown = true;
                        } else {
                            introShown = false;
                        }
                    }
                }
                break;
            case "atknpc":
                if (mode == 0) {
                    val = actor.attackNpc;
                }
                break;
            case "hpBMhp":
                if (hpBarBoss != null) {
                    if (mode == 0) {
                        val = hpBarBoss.maxHp;
                    } else {
                        hpBarBoss.maxHp = val;
                    }
                }
                break;
            case "hpNMhp":
                if (hpBarNpc != null) {
                    if (mode == 0) {
                        val = hpBarNpc.maxHp;
                    } else {
                        hpBarNpc.maxHp = val;
                    }
                }
                break;
            case "\u6392\u884c\u5956\u52b1A":
                if (mode == 0) {
                    val = GameSave.getPrimaryValue();
                }
                break;
            case "\u6392\u884c\u5956\u52b1B":
                if (mode == 0) {
                    val = GameSave.getSecondaryValue();
                }
                break;
            case "mapLXA":
                if (mode == 0) {
                    val = (int) camera.maxScroll;
                } else {
                    camera.maxScroll = val;
                }
                break;
            case "mapLXB":
                if (mode == 0) {
                    val = (int) camera.scrollLimit;
                } else {
                    camera.scrollLimit = val;
                }
                break;
            case "markId":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.markId;
                    } else {
                        actor.markId = val;
                    }
                }
                break;
            case "menubk":
                if (mode == 0) {
                    val = Panel.menuBackground;
                } else {
                    Panel.menuBackground = val;
                }
                break;
            case "nlevel":
                if (actor != null) {
                    if (mode == 0) {
                        if (actor != null) {
                            val = actor.npcLevel;
                        }
                    } else {
                        if (actor != null) {
                            actor.npcLevel = val;
                        }
                    }
                }
                break;
            case "objnpc":
                if (mode == 0) {
                    if (actor.heldUnit == null) {
                        val = 0;
                    } else {
                        val = 1;
                    }
                } else {
                    // The release call runs first. After it, any object still attached is detached
                    // by hand and unlinked, so after a write objectUnit is always null.
                    actor.releaseGrab();
                    if (actor.heldUnit != null) {
                        actor.heldUnit.grabbed = false;
                        actor.heldUnit.beingHeld = false;
                        actor.heldUnit = null;
                    }
                }
                break;
            case "rhpmax":
                if (playerActor != null && mode == 0) {
                    val = HeroData.getInstance().hpMaxStat.get();
                }
                break;
            case "roleai":
                if (mode == 0) {
                    val = Panel.roleAi;
                } else {
                    // Turning the AI on while Stage.mode is 1 starts auto battle before the flag
                    // is stored. Turning it off only stores the value.
                    if (Stage.mode == 1 && val == 1) {
                        Config.startAutoBattle();
                    }
                    Panel.roleAi = val;
                }
                break;
            case "srcox2":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxRight;
                    } else {
                        actor.linkedUnit.boxRight = val;
                    }
                }
                break;
            case "srcoy2":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxBottom;
                    } else {
                        actor.linkedUnit.boxBottom = val;
                    }
                }
                break;
            case "sufnpc":
                if (mode == 0) {
                    if (actor.attackerUnit == null) {
                        val = 0;
                    } else {
                        val = 1;
                    }
                }
                break;
            case "time_h":
                if (mode == 0) {
                    val = getTimePart(0);
                }
                break;
            case "time_m":
                if (mode == 0) {
                    val = getTimePart(1);
                }
                break;
            case "\u9009\u62e9\u6280\u80fdLVM":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = keyCache.get();
                }
                break;
            case "\u5c4f\u5e55\u5185\u654c\u6570\u91cf":
                if (mode == 0) {
                    val = onScreenEnemies;
                }
                break;
            case "H":
                if (mode == 0) {
                    val = screenHeight;
                } else {
                    screenHeight = val;
                }
                break;
            case "P":
                if (actor != null && actor.animator != null && mode == 0) {
                    // The cell comes from the actor's current layout at the animator's pointer.
                    // indices[0] picks the value inside it, so this key needs a suffix such as
                    // "P_2".
                    LayoutCell cell = actor.animator.itemAt(actor.animator.focusedButton);
                    if (cell != null) {
                        val = cell.ids[indices[0]];
                    }
                }
                break;
            case "W":
                if (mode == 0) {
                    val = screenWidth;
                } else {
                    screenWidth = val;
                }
                break;
            case "AI":
                if (mode == 0) {
                    val = actor.aiState;
                } else {
                    // The write is narrowed to byte. Values outside -128..127 wrap, for example
                    // 300 becomes 44.
                    actor.aiState = (byte) val;
                }
                break;
            case "YB":
                if (mode == 0) {
                    val = GameItem.sumBonus(indices[0]);
                }
                break;
            case "ax":
                // This key and the distance keys below ignore mode, so a write also just returns
                // the current horizontal gap to the ground point.
                val = (int) absFloat(actor.drawX - actor.spawnX);
                break;
            case "ay":
                val = (int) absFloat(actor.drawY - actor.spawnY);
                break;
            case "gx":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.drawX;
                    } else {
                        actor.linkedUnit.drawX = val;
                    }
                }
                break;
            case "gy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.drawY;
                    } else {
                        actor.linkedUnit.drawY = val;
                    }
                }
                break;
            case "nx":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.drawX;
                    } else {
                        actor.drawX = val;
                    }
                }
                break;
            case "ny":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.drawY;
                    } else {
                        actor.drawY = val;
                    }
                }
                break;
            case "ox":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxLeft;
                    } else {
                        actor.boxLeft = val;
                    }
                }
                break;
            case "oy":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxTop;
                    } else {
                        actor.boxTop = val;
                    }
                }
                break;
            case "pp":
                if (mode == 0) {
                    val = pointerPressed;
                } else {
                    pointerPressed = val;
                }
                break;
            case "px":
                if (mode == 0) {
                    val = pointerX;
                } else {
                    pointerX = val;
                }
                break;
            case "py":
                if (mode == 0) {
                    val = pointerY;
                } else {
                    pointerY = val;
                }
                break;
            case "rx":
                // With an actor this reads its ground point. Without one it falls back to the
                // player's position. Writes change nothing in either path.
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.spawnX;
                    }
                } else if (mode == 0) {
                    val = (int) playerActor.drawX;
                }
                break;
            case "ry":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.spawnY;
                    }
                } else if (mode == 0) {
                    val = (int) playerActor.drawY;
                }
                break;
            case "sk":
                if (actor != null && mode == 0) {
                    int skillIdx = indices[0];
                    if (actor.skills == null) {
                        // 300 is returned as the cooldown when the actor has no skill list at all.
                        val = 300;
                    } else {
                        val = actor.skills.get(skillIdx).cooldownReset;
                    }
                }
                break;
            case "ta":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempA;
                    } else {
                        actor.tempA = val;
                    }
                }
                break;
            case "tb":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempB;
                    } else {
                        actor.tempB = val;
                    }
                }
                break;
            case "tc":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempC;
                    } else {
                        actor.tempC = val;
                    }
                }
                break;
            case "zx":
                if (mode == 0) {
                    val = (int) actor.spawnX;
                }
                break;
            case "zy":
                if (mode == 0) {
                    val = (int) actor.spawnY;
                }
                break;
            case "\u8df3":
                if (mode == 0) {
                    val = actor.jumpValue;
                } else {
                    actor.jumpValue = val;
                }
                break;
            case "DID":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.deviceIdUnit;
                    } else {
                        // The write is narrowed to short, so values outside -32768..32767 wrap.
                        actor.deviceIdUnit = (short) val;
                    }
                }
                break;
            case "MPT":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.focusedButton;
                    } else {
                        actor.animator.focusedButton = val;
                    }
                }
                break;
            case "URL": {
                // Runs on any mode. It builds the join link with a fixed key appended and asks the
                // platform to open it. val is left as passed in.
                String joinUrl = new StringBuilder("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D")
                        .append("YOUR_GROUP_KEY").toString();
                Gdx.app.getNet().openURI(joinUrl);
                break;
            }
            case "VIP":
                if (mode == 0) {
                    val = vipLevel.get();
                } else {
                    vipLevel.reset(val);
                }
                break;
            case "atk":
                if (mode == 0) {
                    val = HeroData.getInstance().atkStat.get();
                }
                break;
            case "def":
                if (mode == 0) {
                    val = HeroData.getInstance().defStat.get();
                }
                break;
            case "dir":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.direction;
                    } else {
                        actor.direction = val;
                    }
                }
                break;
            case "dod":
                if (mode == 0) {
                    val = HeroData.getInstance().dodStat.get();
                }
                break;
            case "fid":
                if (mode == 0) {
                    val = GameItem.filterId;
                } else {
                    GameItem.filterId = val;
                }
                break;
            case "fre":
                if (mode == 0) {
                    val = HeroData.getInstance().freStat.get();
                }
                break;
            case "gfy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = actor.linkedUnit.height;
                    } else {
                        actor.linkedUnit.height = val;
                    }
                }
                break;
            case "hit":
                if (mode == 0) {
                    val = HeroData.getInstance().hitStat.get();
                }
                break;
            case "nai":
                if (mode == 0) {
                    val = naiValue;
                } else {
                    naiValue = val;
                }
                break;
            case "nfy":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.height;
                    } else {
                        actor.height = val;
                    }
                }
                break;
            case "nor":
                if (mode == 0) {
                    val = actor.normalState;
                } else {
                    actor.normalState = val;
                }
                break;
            case "ox2":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxRight;
                    } else {
                        actor.boxRight = val;
                    }
                }
                break;
            case "oy2":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxBottom;
                    } else {
                        actor.boxBottom = val;
                    }
                }
                break;
            case "rfy":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.height;
                    } else {
                        playerActor.height = val;
                    }
                }
                break;
            case "rhp":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.hp;
                    } else {
                        playerActor.hp = val;
                    }
                }
                break;
            case "rox":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = (int) playerActor.drawX;
                    } else {
                        playerActor.drawX = val;
                    }
                }
                break;
            case "roy":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = (int) playerActor.drawY;
                    } else {
                        playerActor.drawY = val;
                    }
                }
                break;
            case "skt":
                if (actor != null) {
                    if (actor.linkedUnit != null) {
                        // When a linked unit exists, its current skill is used instead of the
                        // actor's own. The actor's skill is consulted only when no linked unit is
                        // present.
                        Skill skill = actor.linkedUnit.getSkill(actor.linkedUnit.selectedSkillSlot);
                        if (skill != null) {
                            if (mode == 0) {
                                val = skill.timeValue;
                            } else {
                                skill.timeValue = val;
                            }
                        }
                    } else {
                        Skill skill = actor.getSkill(actor.selectedSkillSlot);
                        if (skill != null) {
                            if (mode == 0) {
                                val = skill.timeValue;
                            } else {
                                skill.timeValue = val;
                            }
                        }
                    }
                }
                break;
            case "sku":
                // Any non-read mode re-applies the current skill. Only the linked-unit path also
                // refreshes afterwards.
                if (actor != null && mode != 0) {
                    if (actor.linkedUnit != null) {
                        Skill skill = actor.linkedUnit.getSkill(actor.linkedUnit.selectedSkillSlot);
                        if (skill != null) {
                            Skill.applyEffect(actor.linkedUnit, skill);
                            Skill.startCooldowns(actor.linkedUnit);
                        }
                    } else {
                        Skill skill = actor.getSkill(actor.selectedSkillSlot);
                        if (skill != null) {
                            Skill.applyEffect(actor, skill);
                        }
                    }
                }
                break;
            case "sui":
                if (mode == 0) {
                    val = Billing.suiValue;
                } else {
                    Billing.suiValue = val;
                }
                break;
            case "sum":
                if (mode == 0) {
                    val = HeroData.getInstance().sumStat.get();
                }
                break;
            case "ver":
                if (mode == 0) {
                    val = version;
                }
                break;
            case "zfy":
                if (mode == 0) {
                    val = (int) actor.spawnZ;
                }
                break;
            case "\u4e3b\u63a7":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.masterControl;
                    } else {
                        actor.masterControl = val;
                    }
                }
                break;
            case "\u4e3b\u64cd":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.aiState;
                    } else {
                        playerActor.aiState = (byte) val;
                    }
                }
                break;
            case "\u4f53\u529b":
                if (mode == 0) {
                    val = stamina.get();
                } else {
                    // Stamina writes go through update() rather than set(), unlike most
                    // ValueHistory-backed keys here. Keep it that way when adding similar
                    // resources.
                    stamina.update(val);
                }
                break;
            case "\u500d\u6570":
                if (mode == 0) {
                    val = Billing.multiplier;
                } else {
                    Billing.multiplier = val;
                }
                break;
            case "\u53cc\u51fb":
                if (mode == 0) {
                    if (actor.input.doubleTap) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                } else if (val == 0) {
                    actor.input.doubleTap = false;
                } else {
                    actor.input.doubleTap = true;
                }
                break;
            case "\u53ef\u6293":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.grabbable;
                    } else {
                        actor.grabbable = val;
                    }
                }
                break;
            case "\u5408\u6210":
                if (mode != 0) {
                    GameItem.merge();
                }
                break;
            case "\u53ec\u7d2b":
                if (mode == 0) {
                    val = purpleSummons.get();
                } else {
                    purpleSummons.reset(val);
                }
                break;
            case "\u53ec\u91d1":
                if (mode == 0) {
                    val = goldenSummons.get();
                } else {
                    goldenSummons.reset(val);
                }
                break;
            case "\u58f0\u671b":
                if (mode == 0) {
                    val = reputation.get();
                } else {
                    reputation.update(val);
                }
                break;
            case "\u5bf9\u624b":
                if (mode == 0) {
                    // A read gives 1 only when the list is non-empty, the current index is inside
                    // it and that entry resolves to an opponent. Otherwise it gives 0.
                    if (Opponents.list.size() != 0 && Opponents.current < Opponents.list.size()) {
                        if (Opponents.currentOpponent() != null) {
                            val = 1;
                        } else {
                            val = 0;
                        }
                    } else {
                        val = 0;
                    }
                } else if (val == -1) {
                    Opponents.clear();
                } else {
                    Opponents.current = val;
                    Opponents.select(Opponents.current);
                }
                break;
            case "\u5bfc\u8d2d":
                if (mode == 0) {
                    val = ChannelConfig.guideBuy;
                } else {
                    ChannelConfig.guideBuy = val;
                }
                break;
            case "\u5f15\u5bfc":
                // Runs on every call regardless of mode and needs an index suffix for the guide
                // number. The same holds for the path reset and rewalk keys further down.
                startGuide(indices[0]);
                break;
            case "\u606d\u559c":
                if (mode != 0) {
                    Billing.showCongrats();
                }
                break;
            case "\u5faa\u73af":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.loop;
                    } else {
                        actor.loop = val;
                    }
                }
                break;
            case "\u624b\u67c4":
                if (mode == 0) {
                    val = gamepadMode;
                } else {
                    gamepadMode = val;
                }
                break;
            case "\u6392\u884c":
                if (mode == 0) {
                    val = GameSave.rankOf(rankKey);
                }
                break;
            case "\u65ad\u70b9":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.breakpoint;
                    } else {
                        actor.breakpoint = val;
                    }
                }
                break;
            case "\u6708\u5361":
                if (mode != 0) {
                    Billing.grantMonthCard(val);
                }
                break;
            case "\u673a\u578b":
                // Always yields the negative marker in both modes.
                val = -989899898;
                break;
            case "\u661f\u7ea7":
                if (mode == 0) {
                    val = starLevel;
                } else {
                    starLevel = val;
                }
                break;
            case "\u66f4\u65b0":
                // Opens the update address only when it is longer than one character. If the
                // platform refuses to open it, a message box is shown.
                if (Billing.updateUrl != null && Billing.updateUrl.length() > 1) {
                    Logger.log((Object) Billing.updateUrl);
                    if (!Gdx.app.getNet().openURI(Billing.updateUrl)) {
                        Panel2.showNamed("\u65e0\u6cd5\u6253\u5f00\u66f4\u65b0\u5730\u5740!");
                    }
                }
                break;
            case "\u6743\u9650":
                if (mode == 0) {
                    val = TouchTracker.permission;
                } else {
                    TouchTracker.permission = val;
                }
                break;
            case "\u6bcf\u65e5":
                if (mode == 0) {
                    val = ChallengeManager.daily;
                } else {
                    ChallengeManager.daily = val;
                }
                break;
            case "\u6d88\u8017":
                if (mode == 0) {
                    val = consumeCount;
                } else {
                    consumeCount = val;
                }
                break;
            case "\u6d3b\u8dc3":
                if (mode == 0) {
                    val = Mission.sumUnlockedBonus();
                }
                break;
            case "\u6d88\u8d39":
                if (mode == 0) {
                    val = Billing.spendTotal;
                } else {
                    Billing.spendTotal = val;
                }
                break;
            case "\u73a9\u5bb6":
                if (mode != 0) {
                    GameSave.selectSlot(val);
                }
                break;
            case "\u76f4\u63a7":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.directControl;
                    } else {
                        actor.directControl = val;
                    }
                }
                break;
            case "\u78b0\u649e":
                if (actor != null && mode == 0) {
                    // A read gives 1 when the actor can move one step in its current move
                    // direction, 0 otherwise.
                    if (canMoveActorBy(actor, actor.direction, actor.currentSpeed())) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u7b49\u7ea7":
                if (mode == 0) {
                    val = level.get();
                } else {
                    level.reset(val);
                }
                break;
            case "\u804c\u4e1a":
                if (mode == 0) {
                    val = profession;
                } else {
                    profession = val;
                }
                break;
            case "\u7ecf\u9a8c":
                if (mode == 0) {
                    val = experience.get();
                }
                break;
            case "\u8363\u8a89":
                if (mode == 0) {
                    val = reputation.get();
                } else {
                    reputation.update(val);
                }
                break;
            case "\u89e6\u6478":
                if (mode == 0) {
                    val = JalneTorGame.touchOff;
                } else {
                    JalneTorGame.touchOff = val;
                }
                break;
            case "\u8ddd\u79bb":
                val = (int) absFloat(actor.drawX - actor.spawnX);
                break;
            case "\u8fde\u51fb":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.comboHits;
                    } else {
                        actor.comboHits = val;
                    }
                }
                break;
            case "\u8fde\u6309":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.repeatPress ? 1 : 0;
                    } else {
                        actor.animator.repeatPress = val != 0;
                    }
                }
                break;
            case "\u91cd\u7f6e":
                PathManager.reset(indices[0]);
                break;
            case "\u91cd\u8d70":
                PathManager.rewalk(indices[0]);
                break;
            case "\u91d1\u94b1":
                if (mode == 0) {
                    val = goldCounter.get();
                } else {
                    goldCounter.update(val);
                }
                break;
            case "\u9501\u4f4d":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.lockPos;
                    } else {
                        actor.lockPos = val;
                    }
                }
                break;
            case "\u94bb\u6570":
                if (mode == 0) {
                    val = Billing.diamondRate;
                } else {
                    Billing.diamondRate = val;
                }
                break;
            case "\u94bb\u77f3":
                if (mode == 0) {
                    val = gemCounter.get();
                } else {
                    gemCounter.update(val);
                }
                break;
            case "\u96be\u5ea6":
                if (mode == 0) {
                    val = difficulty;
                } else {
                    difficulty = val;
                    // Changing difficulty also rewrites script variable t10 as difficulty * 10 +
                    // 10, so difficulty 2 gives t10 = 30. Scripts that read t10 depend on this
                    // pairing.
                    setVariableValue("t10", difficulty * 10 + 10);
                }
                break;
            case "\u98de\u7bad":
                if (mode == 0) {
                    val = dartCount;
                } else {
                    dartCount = val;
                }
                break;
            case "IMEI":
                if (mode == 0) {
                    val = hasImei ? 1 : 0;
                }
                break;
            case "buy0":
                if (mode == 0) {
                    val = buyCounts[0];
                } else {
                    // Every purchase write is persisted at once through saveGameData(), one save
                    // per key written.
                    buyCounts[0] = val;
                    saveGameData();
                }
                break;
            case "buy1":
                if (mode == 0) {
                    val = buyCounts[1];
                } else {
                    buyCounts[1] = val;
                    saveGameData();
                }
                break;
            case "buy2":
                if (mode == 0) {
                    val = buyCounts[2];
                } else {
                    buyCounts[2] = val;
                    saveGameData();
                }
                break;
            case "buy3":
                if (mode == 0) {
                    val = buyCounts[3];
                } else {
                    buyCounts[3] = val;
                    saveGameData();
                }
                break;
            case "buy4":
                if (mode == 0) {
                    val = buyCounts[4];
                } else {
                    buyCounts[4] = val;
                    saveGameData();
                }
                break;
            case "buy5":
                if (mode == 0) {
                    val = buyCounts[5];
                } else {
                    buyCounts[5] = val;
                    saveGameData();
                }
                break;
            case "buy6":
                if (mode == 0) {
                    val = buyCounts[6];
                } else {
                    buyCounts[6] = val;
                    saveGameData();
                }
                break;
            case "gdir":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = actor.linkedUnit.direction;
                    } else {
                        actor.linkedUnit.direction = val;
                    }
                }
                break;
            case "help":
                if (mode == 0) {
                    val = helpIndex;
                } else {
                    helpIndex = val;
                }
                break;
            case "rdir":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.direction;
                    } else {
                        playerActor.direction = val;
                    }
                }
                break;
            case "save": {
                // Layout is "save_field_slot". Field 0 gives the used flag as 0/1, fields 1 to 3
                // give the stored values, and field 4 gives the save time narrowed to int. Any
                // other field leaves the marker. The slot must lie within saveSlotCount.
                int field = indices[0];
                int slot = indices[1];
                switch (field) {
                    case 0:
                        if (flagSet[slot]) {
                            val = 1;
                            break;
                        }
                        val = 0;
                        break;
                    case 1:
                        val = flagTurns[slot];
                        break;
                    case 2:
                        val = flagUnits[slot];
                        break;
                    case 3:
                        val = flagCounters[slot];
                        break;
                    case 4:
                        // saveTimes holds longs, so the time is passed through longToInt before it
                        // can be returned as a script int.
                        val = longToInt(flagTimes[slot]);
                        break;
                    default:
                        break;
                }
                break;
            }
            case "sdir":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.subDirection;
                    } else {
                        actor.subDirection = val;
                    }
                }
                break;
            case "smsT":
                if (mode == 0) {
                    if (!JalneTorGame.isAndroid()) {
                        // Off Android the SMS type is always reported as 2 without asking the SMS
                        // module.
                        val = 2;
                    } else {
                        val = SMSSum.getSmsType();
                    }
                }
                break;
            case "ssms":
                if (mode == 0) {
                    val = ChannelConfig.smsVersion;
                }
                break;
            case "sver":
                if (mode == 0) {
                    val = ChannelConfig.smsVersion;
                }
                break;
            case "tmp1":
                if (mode == 0) {
                    val = tempValue1;
                } else {
                    tempValue1 = val;
                }
                break;
            case "tmp2":
                if (mode == 0) {
                    val = tempValue2;
                } else {
                    tempValue2 = val;
                }
                break;
            case "tmp3":
                if (mode == 0) {
                    val = tempValue3;
                } else {
                    tempValue3 = val;
                }
                break;
            case "tmp4":
                if (mode == 0) {
                    val = tempValue4;
                } else {
                    tempValue4 = val;
                }
                break;
            case "tmp5":
                if (mode == 0) {
                    val = tempValue5;
                } else {
                    tempValue5 = val;
                }
                break;
            case "tmp6":
                if (mode == 0) {
                    val = tempValue6;
                } else {
                    tempValue6 = val;
                }
                break;
            case "tmp7":
                if (mode == 0) {
                    val = tempValue7;
                } else {
                    tempValue7 = val;
                }
                break;
            case "upks":
                if (mode == 0) {
                    val = upksValue;
                } else {
                    upksValue = val;
                }
                break;
            case "ybsk":
                if (actor != null && actor.mercenaryItems != null) {
                    if (mode == 0) {
                        // If several carried items share the requested skill id, the last one in
                        // list order sets the result.
                        for (GameItem item : actor.mercenaryItems) {
                            Skill skill = item.getSkill();
                            if (skill.skillId == indices[0]) {
                                val = skill.cooldownReset;
                            }
                        }
                    }
                } else {
                    // This log line fires whenever actor or its mercenary item list is null, in
                    // either mode.
                    Logger.log((Object) "\u4f63\u5175\u6280\u80fd\u5217\u8868\u4e3a\u7a7a!!");
                }
                break;
            case "\u4efb\u52a1\u6570":
                if (mode == 0) {
                    val = Tasks.doneCounter.get();
                } else {
                    Tasks.doneCounter.reset(val);
                }
                break;
            case "\u52a8\u753b\u503c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.drawId;
                    } else {
                        actor.drawId = val;
                    }
                }
                break;
            case "\u53cc\u51fb\u5411":
                if (mode == 0) {
                    val = actor.input.doubleTapDir;
                } else {
                    actor.input.doubleTapDir = val;
                }
                break;
            case "\u53d7\u50f5\u503c":
                if (actor != null && actor.currentAttack != null) {
                    if (mode == 0) {
                        val = actor.currentAttack.atk;
                    } else {
                        actor.currentAttack.atk = val;
                    }
                }
                break;
            case "\u53d7\u51fb\u5149":
                if (actor != null && actor.currentAttack != null && mode != 0) {
                    // Each write appends a new one-element entry, so flashes queue up rather than
                    // replace each other.
                    actor.currentAttack.effects.add(new int[]{val});
                }
                break;
            case "\u53cd\u65b9\u5411":
                val = Unit.oppositeDirection(actor.direction);
                break;
            case "\u5408\u6210\u503c":
                if (mode == 0) {
                    // A read both returns the remaining count and advances the manager one step.
                    // Two reads in a row therefore consume two steps. For example, total 5 with
                    // progress 2 returns 3 and moves on.
                    val = mergeResult.duration - mergeResult.getElapsedTime();
                    mergeResult.tick();
                } else if (val == -1) {
                    mergeResult = new GameTimer();
                } else {
                    mergeResult = new GameTimer("", GameTimer.getTimerDuration(GameItem.mergeType));
                }
                break;
            case "\u5408\u6210\u57fa":
                if (mode == 0) {
                    val = ChannelConfig.mergeBase;
                }
                break;
            case "\u5408\u6210\u597d":
            // Merge and sweep share the same done flag, because both keys read the single
            // mergeResult instance.
            case "\u626b\u8361\u597d":
                if (mode == 0) {
                    val = mergeResult.finished ? 1 : 0;
                }
                break;
            case "\u5408\u6210\u5b8c":
                if (mode != 0) {
                    GameItem.consumeItems(GameItem.mergeSlot, ChannelConfig.mergeBase, GameItem.mergeType);
                }
                break;
            case "\u5408\u6210\u6599":
                if (mode == 0) {
                    val = GameItem.countByType(GameItem.mergeSlot);
                }
                break;
            case "\u5408\u6210\u6b21":
                if (mode == 0) {
                    val = loopCount;
                } else {
                    loopCount = val;
                }
                break;
            case "\u5408\u6210\u7ec8":
                if (mode == 0) {
                    val = mergeResult.duration;
                }
                break;
            case "\u5408\u6210\u9001":
                if (mode == 0) {
                    // The gift count is only offered for merge type 14 when a gift is left and VIP
                    // level is 0. Otherwise the read gives 0.
                    if (GameItem.mergeType == 14 && mergeGift.get() > 0 && vipLevel.get() == 0) {
                        val = mergeGift.get();
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u5438\u7075\u503c":
                if (mode == 0) {
                    val = absorbValue;
                } else {
                    absorbValue = val;
                }
                break;
            case "\u53ef\u884c\u52a8":
                // Ignores mode. It reports 0 only for a non-null busy actor, so a null actor reads
                // as able to act.
                if (actor != null && actor.busy) {
                    val = 0;
                } else {
                    val = 1;
                }
                break;
            case "\u53ef\u89e6\u6478":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.touchable;
                    } else {
                        actor.touchable = val;
                    }
                }
                break;
            case "\u597d\u6218\u503c":
                if (mode == 0) {
                    val = fightSpirit;
                } else {
                    fightSpirit = val;
                }
                break;
            case "\u5c5e\u6027\u70b9":
                if (mode == 0) {
                    val = attributePoints;
                } else {
                    attributePoints = val;
                }
                break;
            case "\u5bfc\u8d2d\u7387":
                if (mode == 0) {
                    val = ChannelConfig.guideBuyRate;
                } else {
                    ChannelConfig.guideBuyRate = val;
                }
                break;
            case "\u603b\u4f53\u529b":
                if (mode == 0) {
                    val = totalStamina.get();
                } else {
                    totalStamina.reset(val);
                }
                break;
            case "\u5feb\u6377\u884c":
                if (mode == 0) {
                    val = Shortcuts.row;
                } else {
                    Shortcuts.row = val;
                }
                break;
            case "\u603b\u7ecf\u9a8c":
                if (mode == 0) {
                    // A read first recomputes totalExp from the current level, so the stored value
                    // always matches level.get() at read time.
                    totalExp.reset(getCachedValue(level.get()));
                    val = totalExp.get();
                }
                break;
            case "\u603b\u8fdb\u5ea6":
                if (mode == 0) {
                    val = totalProgress;
                }
                break;
            case "\u6210\u5c31\u70b9":
                if (mode == 0) {
                    val = achievementPoints;
                } else {
                    achievementPoints = val;
                }
                break;
            case "\u6295\u52a8\u4f5c":
                if (playerActor != null) {
                    if (mode == 0) {
                        // The guard checks playerActor, but the value read and written is on the
                        // passed actor. The same pattern holds for the other throw, jump and
                        // defend keys below.
                        val = actor.throwAction;
                    } else {
                        actor.throwAction = val;
                    }
                }
                break;
            case "\u626b\u8361\u503c":
                if (mode == 0) {
                    val = mergeResult.duration - mergeResult.getElapsedTime();
                    mergeResult.tick();
                } else if (val == -1) {
                    mergeResult = new GameTimer();
                } else {
                    // The sweep rewards come from a fresh Level built from the selected stage and
                    // sub-stage. As with merge, the written value only selects reset (-1) or
                    // rebuild.
                    Config sweepLevel = new Config(selectedStage, selectedSubStage);
                    mergeResult = new GameTimer("", sweepLevel.sweepSeconds());
                }
                break;
            case "\u626b\u8361\u59cb":
                if (mode == 0) {
                    val = Config.findByKey(selectedStage, selectedSubStage).sweepStart;
                }
                break;
            case "\u626b\u8361\u6b21":
                if (mode == 0) {
                    val = loopCount;
                } else {
                    loopCount = val;
                }
                break;
            case "\u6280\u80fd\u70b9":
                if (mode == 0) {
                    val = skillPoints.get();
                } else {
                    skillPoints.update(val);
                }
                break;
            case "\u626b\u8361\u7ec8":
                if (mode == 0) {
                    val = mergeResult.duration;
                }
                break;
            case "\u626b\u8361\u8017":
                if (mode == 0) {
                    val = new Config(selectedStage, selectedSubStage).sweepCost;
                }
                break;
            case "\u6295\u91cd\u7f6e":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.throwReset;
                    } else {
                        actor.throwReset = val;
                    }
                }
                break;
            case "\u653b\u50f5\u503c":
                if (actor != null && actor.currentAttack != null) {
                    if (mode == 0) {
                        val = actor.currentAttack.hp;
                    } else {
                        actor.currentAttack.hp = val;
                    }
                }
                break;
            case "\u653e\u7f29\u5bbd":
                if (mode == 0) {
                    val = (int) actor.scaleX;
                } else {
                    actor.scaleX = val;
                }
                break;
            case "\u653e\u7f29\u9ad8":
                if (mode == 0) {
                    val = (int) actor.scaleY;
                } else {
                    actor.scaleY = val;
                }
                break;
            case "\u670d\u52a1\u6570":
                if (mode == 0) {
                    val = ActivityTracker.services.size();
                }
                break;
            case "\u670d\u52a1\u6b62":
                JalneTorGame.resetWIFIstate();
                break;
            case "\u653b\u8fdc\u5ea6":
                if (actor != null && actor.currentAttack != null) {
                    if (mode == 0) {
                        val = actor.currentAttack.attackRange;
                    } else {
                        actor.currentAttack.attackRange = val;
                    }
                }
                break;
            case "\u653b\u95f4\u9694":
                if (actor != null && actor.currentAttack != null) {
                    if (mode == 0) {
                        val = actor.currentAttack.attackInterval;
                    } else {
                        actor.currentAttack.attackInterval = val;
                    }
                }
                break;
            case "\u65f6\u95f4\u5668":
                break;
            case "\u70ed\u52a8\u503c":
                if (mode == 0) {
                    val = rageValue;
                } else {
                    rageValue = val;
                }
                break;
            case "\u76d1\u542c\u952e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.listenKey;
                    } else {
                        actor.listenKey = val;
                    }
                }
                break;
            case "\u79bb\u5730\u503c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.height;
                    } else {
                        actor.height = val;
                    }
                }
                break;
            case "\u7ade\u6280\u6570":
                if (mode == 0) {
                    val = arenaCount.get();
                } else {
                    arenaCount.reset(val);
                }
                break;
            case "\u83dc\u5355\u53f7":
                break;
            case "\u83dc\u5355\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.rowIndex;
                    } else {
                        actor.animator.rowIndex = val;
                    }
                }
                break;
            case "\u8499\u8272\u503c":
                if (mode == 0) {
                    val = actor.tint;
                } else {
                    actor.tint = val;
                }
                break;
            case "\u89e6\u53d1\u952e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.triggerKey;
                    } else {
                        actor.triggerKey = val;
                    }
                }
                break;
            case "\u89d2\u5ea6\u503c":
                if (mode == 0) {
                    val = (int) actor.moveAngle;
                } else {
                    actor.moveAngle = val;
                }
                break;
            case "\u89d2\u70b9X":
                if (mode == 0) {
                    val = (int) actor.pivotX;
                } else {
                    actor.pivotX = val;
                }
                break;
            case "\u89d2\u70b9Y":
                if (mode == 0) {
                    val = (int) actor.pivotY;
                } else {
                    actor.pivotY = val;
                }
                break;
            case "\u89e6\u70b9X":
                if (actor != null && mode == 0) {
                    val = (int) touchTracker.touchX;
                }
                break;
            case "\u89e6\u70b9Y":
                if (actor != null && mode == 0) {
                    val = (int) touchTracker.touchY;
                }
                break;
            case "\u89d2\u901f\u5ea6":
                if (mode == 0) {
                    val = (int) actor.turnSpeed;
                } else {
                    actor.turnSpeed = val;
                }
                break;
            case "\u8ba1\u65f6\u5668":
                if (mode == 0) {
                    val = timerValue;
                } else {
                    timerValue = val;
                }
                break;
            case "\u8df3\u52a8\u4f5c":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.jumpAction;
                    } else {
                        actor.jumpAction = val;
                    }
                }
                break;
            case "\u8ddd\u79bbX":
                val = (int) absFloat(actor.drawX - actor.spawnX);
                break;
            case "\u8ddd\u79bbY":
                val = (int) absFloat(actor.drawY - actor.spawnY);
                break;
            case "\u8fdb\u5ea6L":
                if (mode == 0) {
                    val = Config.getSlotCol();
                }
                break;
            case "\u8fdb\u5ea6W":
                if (mode == 0) {
                    val = Config.getSlotRow();
                }
                break;
            case "\u900f\u660e\u503c":
                if (mode == 0) {
                    val = actor.alpha;
                } else {
                    actor.alpha = val;
                    // Writes are capped at 100. Lower values, including negatives, are stored as
                    // given.
                    if (actor.alpha > 100) {
                        actor.alpha = 100;
                    }
                }
                break;
            case "\u95ea\u52a8\u4f5c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.dashAction;
                    } else {
                        actor.dashAction = val;
                    }
                }
                break;
            case "\u951a\u70b9X":
                if (mode == 0) {
                    val = (int) actor.anchorX;
                } else {
                    actor.anchorX = val;
                }
                break;
            case "\u951a\u70b9Y":
                if (mode == 0) {
                    val = (int) actor.anchorY;
                } else {
                    actor.anchorY = val;
                }
                break;
            case "\u9632\u52a8\u4f5c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.defendAction;
                    } else {
                        actor.defendAction = val;
                    }
                }
                break;
            case "\u9632\u65f6\u95f4":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendTime;
                    } else {
                        actor.defendTime = val;
                    }
                }
                break;
            case "\u9632\u6b21\u6570":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendCount;
                    } else {
                        actor.defendCount = val;
                    }
                }
                break;
            case "\u9884\u52a0\u8f7d":
                if (mode == 0) {
                    val = preloadFlag;
                } else {
                    preloadFlag = val;
                }
                break;
            case "\u9886\u53d6\u661f":
                ChapterReward.claim();
                break;
            case "\u9891\u7387A":
                if (mode == 0) {
                    val = frequencyA;
                } else {
                    frequencyA = val;
                }
                break;
            case "\u9891\u7387B":
                if (mode == 0) {
                    val = frequencyB;
                } else {
                    frequencyB = val;
                }
                break;
            case "hpBhp":
                if (hpBarBoss != null) {
                    if (mode == 0) {
                        val = hpBarBoss.hp;
                    } else {
                        hpBarBoss.hp = val;
                    }
                }
                break;
            case "hpCat":
                if (mode == 0) {
                    val = hpCategory;
                } else {
                    hpCategory = val;
                }
                break;
            case "hpNhp":
                if (hpBarNpc != null) {
                    if (mode == 0) {
                        val = hpBarNpc.hp;
                    } else {
                        hpBarNpc.hp = val;
                    }
                }
                break;
            case "hpmax":
                if (mode == 0) {
                    val = actor.maxHp;
                } else {
                    // The write ignores val and refills hp to the current maximum.
                    actor.hp = actor.maxHp;
                }
                break;
            case "nsatk":
                if (mode == 0) {
                    // With the defaults 1, 30 and 100 this reads 1 + 30 / 2 + 100 / 10 = 1 + 15 +
                    // 10 = 26. All divisions are integer.
                    val = npcAttackBase + npcAttackLevel / 2 + npcAttackBonus / 10;
                }
                break;
            case "rfatk":
                if (mode == 0) {
                    val = attackBonuses[indices[0]];
                } else {
                    attackBonuses[indices[0]] = val;
                }
                break;
            case "rsatk":
                if (playerActor != null && mode == 0) {
                    int bonus = 0;
                    // Only slots with a positive attack bonus contribute. Each such slot adds the
                    // scaled base-plus-extra attack times that slot's level bonus, plus a flat
                    // 100.
                    for (int slot = 0; slot < attackBonuses.length; slot++) {
                        if (attackBonuses[slot] > 0) {
                            bonus += scaleValue((long) (playerActor.attack + playerActor.attackExtra), 2) * levelBonuses[slot] + 100;
                        }
                    }
                    // Integer division is applied per term. For example, base 100, extra 50, maxHp
                    // 1000, defense 40 and no bonus slots gives 100 + 25 + 200 + 4 = 329.
                    val = playerActor.attack + playerActor.attackExtra / 2 + playerActor.maxHp / 5 + playerActor.defense / 10 + bonus;
                }
                break;
            case "\u9053\u5177\u8fc7\u6ee4\u603b\u6570":
                if (mode == 0) {
                    val = Panel.listSize;
                }
                break;
            case "skill":
                if (mode == 0) {
                    val = Skill.configTable.getInt(indices[0], indices[1]);
                }
                break;
            case "srcox":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxLeft;
                    } else {
                        actor.linkedUnit.boxLeft = val;
                    }
                }
                break;
            case "srcoy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxTop;
                    } else {
                        actor.linkedUnit.boxTop = val;
                    }
                }
                break;
            case "sveru":
                if (mode == 0) {
                    val = ChannelConfig.updateVersion;
                }
                break;
            case "uicon":
                if (mode == 0) {
                    val = uiIcon;
                } else {
                    uiIcon = val;
                }
                break;
            case "mapstate":
                if (mode == 0) {
                    val = Stage.mapState;
                } else {
                    Stage.mapState = val;
                }
                break;
            case "\u5b50\u5b50\u83dc\u5355\u590d\u9879":
                if (actor != null && actor.animator != null) {
                    int itemIdx = indices[0];
                    int childIdx = indices[1];
                    LayoutCell cell = Panel.childOf(actor.animator.itemAt(itemIdx), childIdx);
                    if (cell != null) {
                        if (mode == 0) {
                            if (cell.checked) {
                                val = 1;
                            } else {
                                val = 0;
                            }
                        } else {
                            // Setting checked to true first and clearing it only on 0 means any
                            // non-zero write checks the cell.
                            cell.checked = true;
                            if (val == 0) {
                                cell.checked = false;
                            }
                        }
                    }
                }
                break;
            case "\u9053\u5177\u8fc7\u6ee4\u5668":
                if (mode == 0) {
                    val = Panel.itemFilter;
                } else {
                    Panel.itemFilter = val;
                }
                break;
            case "\u9009\u62e9\u5c0f\u5173\u5361":
                if (mode == 0) {
                    val = selectedSubStage;
                } else {
                    selectedSubStage = val;
                }
                break;
            case "\u4e0a\u4f20\u5b58\u6863":
                ServerRequest.prepareArchive();
                break;
            case "\u4efb\u52a1\u603b\u6570":
                if (mode == 0) {
                    val = Tasks.totalCounter.get();
                } else {
                    Tasks.totalCounter.reset(val);
                }
                break;
            case "\u4e70\u6b21\u4efb\u52a1":
                if (mode == 0) {
                    val = taskPurchases.get();
                } else {
                    taskPurchases.reset(val);
                }
                break;
            case "\u4e70\u6b21\u5e7b\u5883":
                if (mode == 0) {
                    val = realmPurchases.get();
                } else {
                    realmPurchases.reset(val);
                }
                break;
            case "\u4e70\u6b21\u7ade\u6280":
                if (mode == 0) {
                    val = arenaPurchases.get();
                } else {
                    arenaPurchases.reset(val);
                }
                break;
            case "\u4e0b\u8f7d\u5b58\u6863":
                // A download is only started while no message box is pending. With signature tag 1
                // on Android it shows a failure box and returns 0 at once, skipping the normal
                // return of val.
                if (Panel2.stack.size() == 0) {
                    if (GameAPKSign.gameSignTag == 1 && JalneTorGame.isAndroid()) {
                        Panel2.showNamed("\u4e0b\u8f7d\u5931\u8d25!");
                        return 0;
                    }
                    // The request carries the device id and the chosen save index as query
                    // parameters.
                    ServerRequest.request(9, 9, "imei=" + (expectedDevice == null || expectedDevice.length() == 0 ? deviceId : expectedDevice) + "&idx=" + deviceId);
                }
                break;
            case "\u4e3b\u89d2\u7f16\u53f7":
                if (mode == 0) {
                    val = HeroData.heroId;
                } else {
                    HeroData.heroId = val;
                }
                break;
            case "\u5173\u5361ID":
                if (mode == 0) {
                    val = Config.toId(indices[0], indices[1]);
                }
                break;
            case "\u5173\u5361\u7c7b\u578b":
                if (mode == 0) {
                    val = Config.current.type;
                }
                break;
            case "\u5173\u5361\u8fdb\u5165":
                if (mode == 0) {
                    val = Config.canEnterStage(indices[0], indices[1]);
                }
                break;
            case "\u5173\u5361\u8fdb\u5ea6":
                if (mode == 0) {
                    val = Config.getProgress();
                } else {
                    Config.progress.reset(val);
                }
                break;
            case "\u5143\u7d20\u6570\u91cf":
                if (mode == 0) {
                    val = countElements(2);
                }
                break;
            case "\u514d\u8d39\u53ec\u5524":
                if (mode == 0) {
                    val = freeSummons.get();
                } else {
                    freeSummons.reset(val);
                }
                break;
            case "\u5356\u51fa\u4ef7\u683c":
                if (mode == 0) {
                    val = Panel.sellValue;
                }
                break;
            case "\u53ef\u5426\u7206\u6c14":
                if (playerActor != null && mode == 0) {
                    // Burst is offered only with rage at 100 or more while the player is not
                    // already in a burst state.
                    if (rageValue >= 100 && playerActor.burstState == 0) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u53ef\u5426\u91cd\u7f6e":
                if (mode == 0) {
                    if (Skill.canReset()) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u540e\u663e\u83dc\u5355":
                if (mode == 0) {
                    val = Panel.deferredMenu;
                } else {
                    Panel.deferredMenu = val;
                }
                break;
            case "\u58f0\u97f3\u5f00\u5173":
                if (mode == 0) {
                    if (autoSaveEnabled) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                } else {
                    if (val == 0) {
                        autoSaveEnabled = false;
                    } else {
                        autoSaveEnabled = true;
                    }
                    // The new setting is pushed to the sound system at once, not just stored in
                    // the flag.
                    setSound(autoSaveEnabled);
                }
                break;
            case "\u5e7b\u5883\u5237\u65b0":
                if (mode == 0) {
                    val = Config.resetCount.get();
                } else {
                    Config.resetCount.reset(val);
                }
                break;
            case "\u5e7b\u5883\u603b\u6570":
                if (mode == 0) {
                    val = Config.getProgressLimit();
                } else {
                    Config.setProgressLimit(val);
                }
                break;
            case "\u5e7b\u5883\u8fdb\u5ea6":
                if (mode == 0) {
                    val = Config.getProgress();
                } else {
                    Config.setProgress(val);
                }
                break;
            case "\u5f53\u524d\u8fdb\u5ea6":
                if (mode == 0) {
                    val = currentProgress;
                }
                break;
            case "\u6280\u80fd\u7b49\u7ea7":
                break;
            case "\u6307\u9488\u603b\u9879":
                if (actor != null && actor.animator != null && mode == 0) {
                    val = actor.animator.pointerTotal();
                }
                break;
            case "\u654c\u4eba\u603b\u91cf":
                if (mode == 0) {
                    val = totalEnemies;
                } else {
                    totalEnemies = val;
                }
                break;
            case "\u654c\u4eba\u6570\u91cf":
                if (mode == 0) {
                    val = enemyCount;
                }
                break;
            case "\u65e0\u654c\u65f6\u95f4":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.invulnerableTimer;
                    } else {
                        actor.invulnerableTimer = val;
                    }
                }
                break;
            case "\u5b50\u5b50\u83dc\u5355\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.subSubIndex;
                    } else {
                        actor.animator.subSubIndex = val;
                    }
                }
                break;
            case "\u6e38\u620f\u72b6\u6001":
                if (mode == 0) {
                    val = gameState;
                } else {
                    gameState = val;
                }
                break;
            case "\u6d3b\u8dc3\u4e0a\u9650":
                if (mode == 0) {
                    val = Mission.sumAllBonus();
                }
                break;
            case "\u7206\u6c14\u72b6\u6001":
                if (playerActor != null && mode == 0) {
                    val = playerActor.burstState;
                }
                break;
            case "\u795e\u5668\u6fc0\u6d3b":
                if (mode == 0 && artifact != null) {
                    val = artifact.stateFlag == 0 ? 1 : 0;
                }
                break;
            case "menurun":
                if (mode == 0) {
                    val = Panel.menuRun;
                } else {
                    Panel.menuRun = val;
                }
                break;
            case "\u79fb\u52a8\u78b0\u649e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.collisionMode;
                    } else {
                        actor.collisionMode = val;
                        // A non-zero value also switches general collision on. Writing 0 leaves
                        // collisionEnabled as it was.
                        if (val != 0) {
                            actor.collisionEnabled = true;
                        }
                    }
                }
                break;
            case "\u7cbe\u7075\u89e6\u6478":
                if (actor != null) {
                    if (mode == 0) {
                        val = touchTracker.spriteTouch;
                    } else {
                        touchTracker.spriteTouch = val;
                    }
                }
                break;
            case "\u83dc\u5355\u590d\u9879":
                if (actor != null && actor.animator != null) {
                    int itemIdx = indices[0];
                    LayoutCell cell = actor.animator.itemAt(itemIdx);
                    if (cell != null) {
                        if (mode == 0) {
                            if (cell.checked) {
                                val = 1;
                            } else {
                                val = 0;
                            }
                        } else {
                            cell.checked = true;
                            if (val == 0) {
                                cell.checked = false;
                            }
                        }
                    }
                }
                break;
            case "\u83dc\u5355\u5b50\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.subIndex;
                    } else {
                        actor.animator.subIndex = val;
                    }
                }
                break;
            case "\u83dc\u5355\u5e95\u6846":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.borderColor;
                    } else {
                        actor.animator.borderColor = val;
                    }
                }
                break;
            case "\u83dc\u5355\u603b\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        // A read reports the real length of the items array, but a write goes to
                        // itemTotal, so a written value does not read back.
                        val = actor.animator.lines.length;
                    } else {
                        actor.animator.itemTotal = val;
                    }
                }
                break;
            case "\u88c5\u5907\u7c7b\u578b": {
                GameItem item = GameItem.findByFilter(Panel.itemFilter, items);
                if (item != null && mode == 0) {
                    val = item.category;
                }
                break;
            }
            case "\u8bd5\u73a9\u4e3b\u89d2":
                if (mode == 0) {
                    val = HeroData.trialHero;
                } else {
                    HeroData.trialHero = val;
                }
                break;
            case "\u8d2d\u4e70\u603b\u6570":
                if (mode == 0) {
                    val = messageList.size();
                }
                break;
            case "\u8d2d\u4e70\u7ed3\u679c":
                if (mode == 0) {
                    if (PayManager.paySucceeded) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u8bbe\u7f6e\u961f\u4f0d":
                if (mode == 0) {
                    val = teamSetting;
                } else {
                    teamSetting = val;
                }
                break;
            case "\u8ddd\u79bbAI":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.aiDistance;
                    } else {
                        actor.aiDistance = val;
                    }
                }
                break;
            case "\u8def\u7ebf\u663e\u793a":
                if (mode == 0) {
                    val = routeVisible;
                } else {
                    routeVisible = val;
                }
                break;
            case "\u8fde\u51fb\u65f6\u95f4":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.comboTime;
                    } else {
                        actor.comboTime = val;
                    }
                }
                break;
            case "\u9000\u51fa\u5b58\u6863":
                if (mode == 0) {
                    val = ServerRequest.postUploadAction;
                } else {
                    ServerRequest.postUploadAction = val;
                }
                break;
            case "rflevel":
                if (mode == 0) {
                    val = levelBonuses[indices[0]];
                } else {
                    levelBonuses[indices[0]] = val;
                }
                break;
            case "\u901a\u5173\u5956\u52b1":
                if (mode != 0) {
                    Stage.completeStage(val, Config.current, false);
                }
                break;
            case "\u9053\u5177\u603b\u6570":
                if (mode == 0) {
                    val = items.size();
                }
                break;
            case "\u9053\u5177\u6570\u91cf":
                if (mode == 0) {
                    val = GameItem.countOf(indices[0]);
                }
                break;
            case "\u9009\u62e9\u4efb\u52a1":
                if (mode == 0) {
                    val = Panel.selectedTask;
                } else {
                    Panel.selectedTask = val;
                }
                break;
            case "\u9009\u62e9\u5173\u5361":
                if (mode == 0) {
                    val = selectedStage;
                } else {
                    selectedStage = val;
                }
                break;
            case "\u9009\u62e9\u6280\u80fd":
                if (mode == 0) {
                    val = Panel.selectedSkill;
                } else {
                    Panel.selectedSkill = val;
                }
                break;
            case "\u9009\u62e9\u9053\u5177":
                if (mode == 0) {
                    val = Panel.selectedItem;
                } else {
                    Panel.selectedItem = val;
                }
                break;
            case "\u8fd0\u884c\u8bbe\u5907":
                if (mode == 0) {
                    val = DebugLog.deviceType;
                } else {
                    DebugLog.deviceType = val;
                }
                break;
            case "\u91d1\u53ec\u91cd\u6b21":
                if (mode == 0) {
                    val = goldSummonRetries.get();
                } else {
                    goldSummonRetries.reset(val);
                }
                break;
            case "\u91d1\u94b1\u53ec\u5524":
                if (mode == 0) {
                    val = goldSummons.get();
                } else {
                    goldSummons.reset(val);
                }
                break;
            case "\u91d1\u94b1\u56fe\u6807":
                if (mode == 0) {
                    val = goldIcon;
                } else {
                    goldIcon = val;
                }
                break;
            case "\u5c0f\u6e38\u620f\u4e0a\u9650":
                if (mode == 0) {
                    if (Config.current != null) {
                        // The limit is taken from the level only when its number is below 500.
                        // Without a current level the stored limit is used instead.
                        if (Config.current.id < 500) {
                            val = Config.current.miniGameLimit;
                        }
                    } else {
                        val = miniGameLimit.get();
                    }
                    // A limit of 0 falls back to 15. The resolved value is then stored back, so
                    // later reads of the stored limit see it.
                    if (val == 0) {
                        val = 15;
                    }
                    miniGameLimit.reset(val);
                } else {
                    miniGameLimit.reset(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u5b8c\u6210":
                if (mode == 0) {
                    val = miniGameDone.get();
                } else {
                    miniGameDone.reset(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u5f97\u5206":
                if (mode == 0) {
                    val = miniGameScore.get();
                } else {
                    miniGameScore.reset(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u603b\u91cf":
                if (mode == 0) {
                    if (Config.current != null) {
                        val = Config.current.miniGameLimit;
                    } else {
                        val = miniGameLimit.get();
                    }
                    // Same fallback as the limit key: 0 becomes 15, and the result is copied into
                    // miniGameTotal.
                    if (val == 0) {
                        val = 15;
                    }
                    miniGameTotal.reset(val);
                } else {
                    miniGameTotal.reset(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u626b\u8361":
                if (mode == 0) {
                    val = miniGameSweep.get();
                } else {
                    miniGameSweep.reset(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u8fdb\u5ea6":
                if (mode == 0) {
                    val = miniGameProgress.get();
                } else {
                    miniGameProgress.reset(val);
                }
                break;
            case "\u9632\u51b7\u65f6\u95f4":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendCooldown;
                    } else {
                        actor.defendCooldown = val;
                    }
                }
                break;
            case "\u961f\u957f\u7f16\u53f7":
                if (mode == 0) {
                    val = HeroData.leaderId;
                } else {
                    HeroData.leaderId = val;
                }
                break;
            case "\u9886\u53d6\u6392\u884c":
                if (mode == 0) {
                    val = GameSave.counters.get();
                } else {
                    // The claim runs before the counter is overwritten, so the claim sees the old
                    // counter value.
                    GameSave.showSummary();
                    GameSave.counters.reset(val);
                }
                break;
            case "\u6d88\u706d\u6548\u679c\u6570\u91cf":
                if (mode == 0) {
                    val = killEffectCount;
                } else {
                    killEffectCount = val;
                }
                break;
            case "\u9009\u62e9\u4e3b\u89d2\u88c5\u5907":
                if (mode == 0) {
                    val = HeroData.heroEquip;
                } else {
                    HeroData.heroEquip = val;
                }
                break;
            case "\u9009\u62e9\u5173\u5361\u6807\u8bb0":
                if (mode == 0) {
                    val = selectedStageMark;
                } else {
                    selectedStageMark = val;
                }
                break;
            case "\u9009\u62e9\u6280\u80fdLV":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = playerActor.skills.get(Panel.selectedSkill).level;
                }
                break;
            case "\u9009\u62e9\u6280\u80fd\u7b49\u7ea7":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = playerActor.skills.get(Panel.selectedSkill).getStage();
                }
                break;
            case "\u83dc\u5355\u9879\u7c7b\u578b":
                if (actor != null && actor.animator != null && mode == 0) {
                    val = actor.animator.kind;
                }
                break;
            case "\u83dc\u5355\u9879\u7d22\u5f15":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.indexAt(indices[0]);
                    } else {
                        actor.animator.setIndexAt(indices[0], val);
                    }
                }
                break;
            case "BOSS\u4ea1\u6570":
                if (mode == 0) {
                    val = bossDeaths;
                } else {
                    bossDeaths = val;
                }
                break;
            case "DIDnum":
                if (mode == 0) {
                    val = 0;
                    for (int actorIdx = 0; actorIdx < actorList.size(); actorIdx++) {
                        Unit entity = actorList.get(actorIdx);
                        if ((entity == null || entity.status == 0) && ((Unit) entity).deviceIdUnit == indices[0]) {
                            val++;
                        }
                    }
                }
                break;
            case "DrawID":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.drawId;
                    } else {
                        actor.drawId = val;
                    }
                }
                break;
            case "\u9009\u62e9\u9053\u5177\u4ef7\u683c":
                // Only price mode 0 looks up the shop item. Any other mode, or an index outside
                // the shop list, yields 0.
                switch (priceMode) {
                    case 0:
                        if (!MathUtil.isOutOfRange(Panel.selectedItem, messageList)) {
                            GameItem item = (GameItem) messageList.get(Panel.selectedItem);
                            if (mode == 0) {
                                val = item.costBag.get();
                                break;
                            }
                            // A write does not store val. It always resets the selected item's
                            // price to 0.
                            item.costBag.update(0);
                            val = 0;
                            break;
                        }
                        val = 0;
                        break;
                    default:
                        val = 0;
                        break;
                }
                break;
            case "\u9009\u62e9\u9053\u5177\u6570\u91cf":
                if (mode == 0) {
                    val = Panel.selectedItemCount;
                } else {
                    Panel.selectedItemCount = val;
                }
                break;
            case "nrnd":
            case "\u968f\u673a\u6570":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.randomValue;
                    } else {
                        actor.randomValue = val;
                    }
                }
                break;
            case "\u6d4b\u8bd5":
            case "\u8f93\u5165":
                if (mode != 0) {
                    JalneTorGame.getText(val);
                }
                break;
            case "hp":
            case "\u8840\u91cf":
                if (mode == 0) {
                    val = actor.hp;
                } else {
                    actor.hp = val;
                }
                break;
            case "n":
            case "\u7cbe\u7075\u72b6\u6001":
            case "npcstate":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.state;
                    } else {
                        boolean canChange = actor.canChangeState(val);
                        boolean known = actor.hasState(val);
                        // The state changes only when the actor both knows the state and allows
                        // the change. If either check fails, the write is silently dropped.
                        if (known ? canChange : known) {
                            actor.state = val;
                            // A weakened unit entering state 15 gets a 50% chance of a reaction
                            if (val == 15 && actor.camp == 0 && actor.hp < actor.lowHpThreshold && randomRangeInt(0, 100) < 50) {
                                TouchTracker.react(actor, -1);
                            }
                        }
                    }
                }
                break;
            case "suffernum":
            case "\u53d7\u51fb\u6b21\u6570":
                if (mode == 0) {
                    val = actor.hitCount;
                } else {
                    actor.hitCount = val;
                }
                break;
            case "keyway":
            case "key":
            case "\u952e\u65b9\u5411":
                // Pressed state of the key given by the first index
                val = 0;
                if (actor != null && actor.input != null) {
                    // Only indices 0 to 6 map to keys. Any other index, a missing actor or a
                    // missing input all read as 0.
                    switch (indices[0]) {
                        case 0:
                            if (actor.input.key0) {
                                val = 1;
                            }
                            break;
                        case 1:
                            if (actor.input.key1) {
                                val = 1;
                            }
                            break;
                        case 2:
                            if (actor.input.key2) {
                                val = 1;
                            }
                            break;
                        case 3:
                            if (actor.input.key3) {
                                val = 1;
                            }
                            break;
                        case 4:
                            if (actor.input.key4) {
                                val = 1;
                            }
                            break;
                        case 5:
                            if (actor.input.key5) {
                                val = 1;
                            }
                            break;
                        case 6:
                            if (actor.input.key6) {
                                val = 1;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "actstate":
            case "\u52a8\u4f5c\u72b6\u6001":
                if (mode == 0) {
                    val = actor.actionState;
                } else {
                    actor.actionState = val;
                }
                break;
            default:
                break;
        }
        // Returns the value read. For a write it returns the value passed in, or whatever the case
        // replaced it with.
        return val;
    }


    // Shared helpers the whole game calls: number parsing, random numbers, splitting and text
    // measuring.

    /** The width of a full-width character in the default font. */
    public static int stringWidth = fontSize;

    /** The whole number in text, or 989899898 where text is not one. */
    public static int parseIntOrDefault(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 989899898;
        }
    }

    /** The whole number in text, or 0 where text is not one. */
    public static int parseInt(String text) {
        int value = parseIntOrDefault(text);
        return value == 989899898 ? 0 : value;
    }

    public static boolean isInteger(String text) {
        return parseIntOrDefault(text) != 989899898;
    }

    /** A random number from min up to, not including, max; min when the range is empty. */
    public static int randomRangeInt(int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min);
    }

    /** A random value between min and max, negated half of the time. */
    public static float randomSymmetric(float min, float max) {
        float value = min + random.nextFloat() * (max - min);
        return random.nextBoolean() ? value : -value;
    }

    public static int absInt(int value) {
        return value < 0 ? -value : value;
    }

    public static float absFloat(float value) {
        return value < 0 ? -value : value;
    }

    /** Splits text at each separator; empty parts at the end are dropped. */
    public static String[] splitByChar(String text, char separator) {
        return text.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
    }

    /** The width of text in the default font. */
    public static int measureText(String text) {
        return textWidthAt(text, stringWidth);
    }

    /** The width of text in a font of the given size. */
    public static int textWidthAt(String text, int size) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i), size);
        }
        return width;
    }

    /** Breaks text into lines no wider than maxWidth, also breaking at each '\n'. */
    public static String[] splitLines(String text, int maxWidth) {
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.add(line.toString());
                line.setLength(0);
                width = 0;
                continue;
            }
            int w = charWidth(c);
            if (width + w > maxWidth && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                width = 0;
            }
            line.append(c);
            width += w;
        }
        if (line.length() > 0 || lines.isEmpty()) {
            lines.add(line.toString());
        }
        return lines.toArray(new String[0]);
    }

    // Start and frame sequence.

    /**
     * The game loop calls this after drawing each frame. The first call starts the world (the
     * create script); every call then runs one frame, which also steps the global script.
     */
    public final void updateWorld() {
        if (gameStatus != 1) {
            initGame();
        }
        updateFrame();
    }

    /** Runs every line of a script file at once, in order: the settings files and the create script. */
    public final void runScript(String path) {
        ConfigTable script = readSaveStrings(scriptPath + path);
        for (int i = 0; script != null && i < script.size(); i++) {
            runCommand(script.getId(i), script.getFields(i), null);
        }
    }

    /** Empties the resource caches, so that later loads read from the configured directories. */
    public static void initResources() {
        ResourceCache.entries.clear();
        ResourceCache.pinnedEntries.clear();
        scriptCacheCount = 0;
    }

    /** Releases the cached images and sprites that are not kept for the whole game. */
    public static void releaseResources() {
        imageLoader.releaseUnused(0);
    }

    /** A new map starts with no actors, effects or hotspots of the last one; the player stays. */
    public static void resetWorldState() {
        actorList.clear();
        effects.clear();
        Hotspot.clearAll();
        if (playerActor != null) {
            addActor(playerActor);
        }
    }

    /** Play starts over with no blocked script, idle time or checkpoint countdown left. */
    public final void resetPlayState() {
        blockedFlag = 0;
        idleTicks = 0;
        checkpoint = 0;
    }

    /** A scene change drops the last scene's effects and hotspots. */
    public static void resetSceneData() {
        effects.clear();
        Hotspot.clearAll();
    }

    /** While a level loads (states 3 and 4) the controls and overlays are not drawn. */
    public static boolean isSceneBlocked() {
        return gameState == 3 || gameState == 4;
    }

    /** The view scrolls only while no panel or popup is open. */
    public static boolean canScroll() {
        return Panel.panels.isEmpty() && Popup.stack.isEmpty();
    }

    /** Keys do nothing while the script is blocked or a cutscene runs. */
    public static boolean isKeyBlocked() {
        return blockedFlag != 0 || cutsceneActive;
    }

    /** Handles up to count pending items, oldest first. */
    public static void processPending(int count) {
        for (int i = 0; i < count && !pendingList.isEmpty(); i++) {
            pendingList.remove(0);
        }
    }

    /** A unit can run a command only where its sprite has an action of that number. */
    public static boolean checkCommand(Unit unit, int command) {
        return unit.indices != null && command >= 0 && command < unit.indices.length;
    }

    public static void drawColoredText(Canvas2 g, String text, int x, int y, int color, int anchor) {
        g.setColor(color);
        drawString(g, text, x, y, anchor);
    }

    // The global text box that script commands 1 (styled lines), 19 and 55 fill.

    public static void setTextSpeed(int speed) {
        lx.game.ui.TextBox.speed = speed;
    }

    /** Adds a line in the given colour, drawn offset by (dx, dy) inside the box. */
    public static void addStyledLine(int color, String text, int dx, int dy) {
        lx.game.ui.TextBox.lines.add(text);
        lx.game.ui.TextBox.styles.add(new int[] { color, dx, dy });
    }

    /**
     * Draws the first line of the text box, a few more characters each frame; once the whole line
     * has stood for the box's hold time, the next line follows.
     */
    public final void updateFirstLine(Canvas2 g) {
        if (lx.game.ui.TextBox.lines.isEmpty()) {
            return;
        }
        String line = lx.game.ui.TextBox.lines.get(0);
        int[] style = lx.game.ui.TextBox.styles.get(0);
        int shown = Math.min(line.length(), lx.game.ui.TextBox.shown);
        g.setColor(0);
        g.fillRect(lx.game.ui.TextBox.x, lx.game.ui.TextBox.y, lx.game.ui.TextBox.width, lx.game.ui.TextBox.height);
        drawColoredText(g, line.substring(0, shown), lx.game.ui.TextBox.x + style[1], lx.game.ui.TextBox.y + style[2], style[0], 0);
        if (shown < line.length()) {
            lx.game.ui.TextBox.shown += Math.max(1, lx.game.ui.TextBox.speed);
        } else if (++lx.game.ui.TextBox.held >= lx.game.ui.TextBox.holdFrames) {
            lx.game.ui.TextBox.lines.remove(0);
            lx.game.ui.TextBox.styles.remove(0);
            lx.game.ui.TextBox.shown = 0;
            lx.game.ui.TextBox.held = 0;
        }
    }

    // Other script commands.

    /** Command 7: after the given number of frames the named script becomes the running one. */
    public final void applyFileDelay(String path, int frames) {
        pendingScriptName = path;
        waitForInput(frames);
    }

    /** Command 58: sets or clears one of the 150 flag bits. */
    public static void setFlagBit(boolean set, int bit) {
        if (bit >= 0 && bit < flagBits.length * 30) {
            if (set) {
                flagBits[bit / 30] |= 1 << (bit % 30);
            } else {
                flagBits[bit / 30] &= ~(1 << (bit % 30));
            }
        }
    }

    /** Command 89: any level above 0 turns the debug output on. */
    public static void setDebugLevel(int level) {
        debugEnabled = level > 0;
    }

    /** Command 127: stores a value under a global key with an index, as "&key_index" reads it. */
    public static void storeValue(String key, int value, int index) {
        evaluateWithFlag(key + "_" + index, value, null);
    }

    /** Command 153: sends the unit with the id (0 is the player) walking to (x, y). */
    public final void moveActorTo(int id, float x, float y) {
        Unit unit = id == 0 ? playerActor : findEntityById(id);
        if (unit != null) {
            setUnitTarget(unit, (int) x, (int) y, unit.facing);
        }
    }

    /** Command 169: the main pack of the loaded resource packs becomes the one resources come from. */
    public static void applyResources() {
        ResourceIndex.instance = mainRes;
    }

    /** Command 36: the stage's waves end and every actor but the player leaves. */
    public static final void clearStage() {
        Stage.reset();
        actorList.clear();
        if (playerActor != null) {
            addActor(playerActor);
        }
    }

    /** A hero whose revive countdown ran out (Unit) stands up again at full health. */
    public static void respawn(Unit unit) {
        unit.dead = false;
        unit.hp = unit.maxHp;
        unit.alpha = 100; // finishDeath left the fallen hero faded
        unit.resetPose();
        unit.setAction(0);
    }

    /**
     * One piece of a defeated unit: box `part` of the sprite in actionPath flies off from where the
     * unit fell, spinning and bouncing, then fades (FloatingSprite mode 7).
     */
    public static void spawnPart(int part, float x, float y, int height, String actionPath) {
        FloatingSprite piece = new FloatingSprite(actionPath.substring(0, actionPath.length() - 4), 0);
        piece.x = x;
        piece.y = y;
        piece.bounceOffset = -height;
        piece.mode = 7;
        piece.setState(part);
        addActor(piece);
    }

    /** Called after a timed-out stage is aborted (Stage); nothing in this tree shows more to do. */
    public static void onStageEnd() {
    }

    // Values that other classes keep on the world.

    /** The guide step that is running; 0 when none is. */
    public static int guideStep;
    public static int cursorIndex;
    public static int statusY;
    public static int statusZ;
    public static int statusExtra;
    public static int selectedSlot;
    public static float ratio;
    public static int pendingAction;
    public static int skipFlag;
    public static int columnWidth;
    public static ValueHistory yellowCounter = new ValueHistory();
    public static int fontHeight = fontSize;
    public static int titleHeight = lineHeight;
    public static int tileSize = screenWidth;
    public static int padding = 4;
    public static int margin = 4;
    public static int panelHeight;
    public static ValueHistory playerLevel = new ValueHistory(1);
    public static GameItem selectedItem;
    public static boolean inputLocked;
    public static int textSpeed;
    public static int goldCost;
    public static int gemCost;
    public static ValueHistory dialogList = new ValueHistory();
    public static SaveArchive archive = new SaveArchive();
    public static GameItem lastRolledItem;
    public static int bonusPercent;
    public static String valueLabel = "";
    public static String signSuffix = "";
    public static int bagCount;
    public static int currentTime;
    public static ValueHistory lastPlayed = new ValueHistory();
    public static int resultMode;
    public static ValueHistory rewardMode = new ValueHistory();
    public static int dataReady;
    public static String vipLabel = "VIP";
    public static String smsRecord = "";
    public static int serverIndex = -1;
    public static String gameMode = "";
    public static AnimatedSprite iconSprite;
    public static int tick;
    public static AnimatedSprite[] spriteSheets = new AnimatedSprite[8];
    public static int bossBarLayers;
    public static int targetBarLayers;
    public static GameItem selectedMercenary;
    public static GameItem avatarItem;
    public static Unit backupHero;
    public static int guideTarget;
    public static ValueHistory pendingRewards = new ValueHistory();
    public static ValueHistory pendingRewardsAlt = new ValueHistory();
    public static String playerNumber = "";
    public static int reviveFlag;
    public static Unit rival;
    public static String rivalName = "";
    public static int saveTime;
    public static int serverTime;
    public static ValueHistory skillShards = new ValueHistory();
    public static ValueHistory upgradeStones = new ValueHistory();
    public static int textOffset;
    public static ValueHistory resourceM = new ValueHistory();
    public static ValueHistory resourceR = new ValueHistory();
    public static ValueHistory resourceS = new ValueHistory();
    public static ValueHistory resourceZ = new ValueHistory();
    public static int heroAttackBonus;
    public static int heroHpBonus;
    public static int heroSpeed;
    public static int heroToughness;
    public static int heroResistance;
    public static int heroSkillChance;
    public static int heroMinRange;
    public static int heroMaxRange;
    public static int partySize;
    public static AnimatedSprite barSprite;
    public static AnimatedSprite shadowSprite;
    public static int streakCounter;
    public static int streakMode;
    public static int summonCount;
    public static boolean hitsDisabled;
    public static int projectileHits;
    public static Unit lastHitEnemy;
    public static Unit lastHitElite;
    public static boolean reviveReady;
    public static int trailLength;
    public static boolean dialogOpen;
    public static int dialogTimer;
    public static int moveLock;
    public static int defaultUnitIndex;
    public static int hitEffectCount;
    public static int dragThreshold = 10;
    public static AnimatedSprite iconSheet;
    public static int fps;
    public static int blinkRate;
    public static int winCount;
    public static String rankType = "";

    /** Command 191 and the guide key: starts a guide step. */
    public static void startGuide(int step) {
        guideStep = step;
    }

    /** Shows the title screen (state 1); a key press there loads the main script. */
    public static void startGame() {
        gameState = 1;
    }

    /**
     * Creates an actor from its sprite (.act) and script files at (x, y), facing as given, and adds
     * it to the world when add is set (a caller that sets it up first adds it itself).
     */
    public static Unit createActor(String name, float x, float y, int facing, String actionName, String scriptName, int action, int unitId, int lifetime, int team, Unit owner, int groupId, boolean add, int layer) {
        Unit actor = new Unit(actionName, scriptName);
        actor.unitScript = name;
        actor.drawX = actor.anchorX = x;
        actor.drawY = actor.anchorY = y;
        actor.facing = facing;
        actor.unitId = unitId;
        actor.lifetime = lifetime;
        actor.team = team;
        actor.owner = owner;
        actor.groupId = groupId;
        actor.endFrame = layer;
        actor.setAction(action);
        // Its script starts at label 0, as a table unit's does when its script is loaded.
        actor.triggerEvent(0);
        if (add) {
            addActor(actor);
        }
        return actor;
    }

    /** Command 35: plays effect sprite style at (x, y) in the world. */
    public static void addSpriteEffect(int style, int x, int y) {
        spawnEffect(1, x, y, 0, 0, style, 0.0F);
    }

    /** Command 84: a line for the unit's message list, or for the message log without a unit. */
    public static void addMessageLine(String text, Unit unit) {
        if (unit != null) {
            unit.messageList.add(text);
        } else {
            MessageLog.addMessage(text);
        }
    }

    /** Command 152: shows or hides the open panel with the index. */
    public static void showMenu(int index, boolean visible) {
        if (index >= 0 && index < Panel.panels.size()) {
            Panel.panels.get(index).visible = visible;
        }
    }

    /** Registers a sound under its file name, so that it can be played by that name. */
    public static void loadSound(String name) {
        Sound.register(name, name, 100, 100, 100, 0);
    }

    /** text without any of the character c. */
    public static String removeChar(String text, char c) {
        return text.replace(String.valueOf(c), "");
    }

    /** Breaks text at each separator, and each part into lines no wider than maxWidth at the font size. */
    public static String[] splitWrapped(String text, int maxWidth, char separator, int size) {
        ArrayList<String> lines = new ArrayList<>();
        for (String part : text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)) {
            StringBuilder line = new StringBuilder();
            int width = 0;
            for (int i = 0; i < part.length(); i++) {
                int w = charWidth(part.charAt(i), size);
                if (width + w > maxWidth && line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                    width = 0;
                }
                line.append(part.charAt(i));
                width += w;
            }
            lines.add(line.toString());
        }
        return lines.toArray(new String[0]);
    }

    /** Text in color with a one-pixel outline in outlineColor around it. */
    public static void drawOutlinedText(Canvas2 g, String text, int x, int y, int color, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y);
        g.drawString(text, x + 1, y);
        g.drawString(text, x, y - 1);
        g.drawString(text, x, y + 1);
        g.setColor(color);
        g.drawString(text, x, y);
    }

    public static void fillPanel(Canvas2 g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
