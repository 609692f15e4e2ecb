package app.game;
import com.zenvalio.main.GameMainAndroid;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import lx.game.core.Texture2;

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
    public static Effect effectRef01;
    public static Effect effectRef02;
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
    public static ScriptData globalScript = new ScriptData();
    public static Vector<Unit> units = new Vector<>();
    public static HashMap<String, VariableEntry> namedEntries = new HashMap<>();
    public static ArrayList<Effect> effects = new ArrayList<>();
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
    public static ScriptData[] scriptCache = new ScriptData[scriptCacheSize];
    public static int globalInt84 = 100;
    public static String globalText09 = "";
    public static String globalText10 = "";
    public static String globalText11 = "";
    public static int globalInt85 = -1;
    public static int globalInt86 = 30;
    public static boolean globalFlag19 = true;
    public static int globalInt87 = 100;
    public static GameValue valueSlot01 = new GameValue();
    public static GameValue valueSlot02 = new GameValue();
    public static GameValue valueSlot03 = new GameValue();
    public static GameValue valueSlot04 = new GameValue();
    public static GameValue valueSlot05 = new GameValue();
    public static GameValue valueSlot06 = new GameValue();
    public static GameValue valueSlot07 = new GameValue();
    public static GameValue valueSlot08 = new GameValue();
    public static GameValue valueSlot09 = new GameValue();
    public static GameValue valueSlot10 = new GameValue();
    public static GameValue valueSlot11 = new GameValue();
    public static GameValue valueSlot12 = new GameValue();
    public static GameValue valueSlot13 = new GameValue();
    public static GameValue valueSlot14 = new GameValue();
    public static GameValue valueSlot15 = new GameValue();
    public static GameValue valueSlot16 = new GameValue();
    public static GameValue valueSlot17 = new GameValue();
    public static String supremeLabel = "\u81f3\u5c0a";
    public static GameValue valueSlot18 = new GameValue();
    public static GameValue valueSlot19 = new GameValue();
    public static GameValue valueSlot20 = new GameValue(100);
    public static GameValue valueSlot21 = new GameValue();
    public static GameValue valueSlot22 = new GameValue();
    public static GameValue valueSlot23 = new GameValue();
    public static GameValue valueSlot24 = new GameValue();
    public static GameValue valueSlot25 = new GameValue();
    public static GameValue valueSlot26 = new GameValue(10);
    public static GameValue valueSlot27 = new GameValue(2);
    public static GameValue valueSlot28 = new GameValue(1);
    public static GameValue valueSlot29 = new GameValue(1);
    public static GameValue valueSlot30 = new GameValue();
    public static GameValue valueSlot31 = new GameValue(3);
    public static GameValue valueSlot32 = new GameValue();
    public static GameValue valueSlot33 = new GameValue(10);
    public static GameValue valueSlot34 = new GameValue(1);
    public static GameValue valueSlot35 = new GameValue();
    public static GameValue valueSlot36 = new GameValue(10);
    public static int globalInt88 = 120;
    public static GameValue valueSlot37 = new GameValue(0);
    public static GameValue valueSlot38 = new GameValue(0);
    public static GameValue valueSlot39 = new GameValue(0);
    public static GameValue valueSlot40 = new GameValue(0);
    public static GameValue valueSlot41 = new GameValue();
    public static GameValue valueSlot42 = new GameValue();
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
    public static TouchQueue touchQueue = new TouchQueue();
    public static ScrollView scrollView = new ScrollView();
    public static int configCount = 6;
    public static String defaultMidiPath = "/b1.mid";
    public static ResourceLoader imageLoader = new ResourceLoader();
    public static ResourceLoader spriteLoader = new ResourceLoader();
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
    public static char[] operatorsA;
    public static char[] operatorsB;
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
    private boolean scrolling;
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
        operatorsA = new char[] { '=', '<', '>', '!' };
        operatorsB = new char[] { '+', '-', '*', '/', '%', '!', '~' };
        startDate = new Date(0L);
        globalInt114 = 1;
        globalInt115 = 1;
        globalInt116 = 1001;
        pendingList = new ArrayList<>();
        globalInt117 = 9999;
        globalInt118 = 120;
    }

    public GameWorld()
    {
        // instance is set first so that the setup calls below can reach this world through the
        // static field.
        instance = this;
        timeStamp = 0L;
        Bootstrap.init();
        loading = true;
        // The two settings files load in this order, so values in gameset.ms are applied after
        // those in smsset.ms.
        loadSettings("/smsset.ms");
        loadSettings("/gameset.ms");
        ResourceSetup.init();
        StateHolder.initialize();
    }

    public static void configure(String effectSetting, String ttt1Path, String ttt2Path, String limitText,
            String keyPrefix, String runtimeValue, boolean unitOption, String mainImage, String mainMenu,
            String mainScript, String midi, String imageDir, String spriteDir, String mapDir, String scriptDir,
            String musicDir, String dataDir, String gameScript, String systemScript, String bScript,
            String startScript, int reserved, int value1, int value2, int value3, int value4, int value5,
            int value6, int count)
    {
        // parseInt is applied to the text settings; runtimeValue is parsed twice and only
        // overrides the current value when it is positive.
        Effect.setting = parseInt(effectSetting);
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
        touchQueue.clear();
    }

    public final void start()
    {
        // gameStatus becomes 1 only after the create script has run and music has started.
        startCreateScript();
        gameStatus = 1;
    }

    public static void clearGame()
    {
        // Resources are released before the unit list and script state are cleared; playerActor is
        // cleared last.
        releaseResources();
        units.clear();
        globalScript.reset();
        playerActor = null;
    }

    public final void startCreateScript()
    {
        // screenState is reset before the create script runs, so the script starts from state 0.
        // loading is cleared only after the script returns.
        screenState = 0;
        runScript(createMainScriptPath);
        loading = false;
        playMusic(defaultMidiPath);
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
    public static ScriptData getScript(String name)
    {
        // Lookup is a linear scan over the filled part of the cache, comparing names by equals.
        // name must not be null.
        ScriptData script;
        for (int index = 0; index < scriptCacheCount; index++)
        {
            if (name.equals(scriptCacheNames[index]))
            {
                script = scriptCache[index];
                return script;
            }
        }
        ScriptData loaded = loadScript(name);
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
        return loadImageAt(new StringBuilder(String.valueOf(imagePath)).append(name).toString());
    }

    public static Texture2 loadImageAt(String path)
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

    public final void updateFling()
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
                    flingSpeed -= fractionOf((long) flingSpeed, 10);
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

    public void pointerPressed(int x, int y, int pointer, int flags)
    {
        touchDownX = x;
        touchDownY = y;
        touchX = x;
        touchY = y;
        touchPhase = 1;
        lx.game.input.TouchState.update(x, y, pointer, flags);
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
                if (intersects(x, y, 2.0F, 2.0F, 0.0F, 100.0F, screenWidth, screenHeight - 100))
                {
                    scrollGrabbed = true;
                }
            }
            // An open text dialog takes the press, so panels, touch zones and the touch queue do
            // not receive it.
            if (TextDialog.dialogs.size() > 0)
            {
                // a tap first reveals the rest of the text, then moves the dialog on
                TextDialog dialog = (TextDialog) TextDialog.dialogs.get(0);
                if (dialog.shown < dialog.length)
                {
                    // Setting shown to length - 1 lets the dialog finish the last character
                    // itself. A second tap then finds shown equal to length and advances.
                    dialog.shown = dialog.length - 1;
                }
                else
                {
                    dialog.advance();
                }
            }
            else
            {
                // An open panel captures the touch; only when there are none do the touch zones,
                // handleTouch and the touch queue see the press.
                if (Panel.openPanels.size() > 0)
                {
                    Panel.dispatchTouch(x, y, 1);
                }
                else
                {
                    TouchZone.dispatchTouch(x, y, 1);
                    handleTouch(x, y, 1, flags);
                    // Coordinates are narrowed to short and pointer and flags to byte before
                    // queuing. Larger values wrap around.
                    touchQueue.push((short) x, (short) y, (byte) pointer, (byte) flags);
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

    public void pointerDragged(int x, int y, int pointer, int flags)
    {
        // Deltas are measured from the press point, not from the previous drag event.
        dragDeltaX = x - touchDownX;
        dragDeltaY = y - touchDownY;
        touchX = x;
        touchY = y;
        lx.game.input.TouchState.update(x, y, pointer, flags);
        // Unlike the press path, dragging always uses the plain filter rule, even while the filter
        // is active.
        if (TouchFilter.accept(x, y))
        {
            dragged = true;
            dragX = x;
            dragY = y;
            if (Panel.openPanels.size() > 0)
            {
                Panel.dispatchTouch(x, y, 3);
            }
            else
            {
                TouchZone.dispatchTouch(x, y, 3);
                // The drag is queued only when no panel is open, matching the press path.
                touchQueue.push((short) x, (short) y, (byte) pointer, (byte) flags);
            }
            if (scrollMode != 0 && canScroll())
            {
                // The offset is moved before the drag statistics are updated; dragScroll itself
                // ignores the drag unless the press grabbed the scroll.
                dragScroll(x, y);
                dragSamples++;
                dragDistance += abs(lastDragX - x);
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
}
