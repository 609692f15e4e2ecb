/*
 * Loads an item table whose columns are item ids and whose rows hold each item's fields, builds a
 * GameItem per column, and files the ids into static per-subType lists that the random pickers
 * draw from. The bag is the shared list GameWorld.actorGroups: addToBag, countOf, removeItems,
 * consumeItems and the other static helpers read and change it, and each entry's countBag holds
 * its stack size. Per-item methods derive tiered stats, costs and description text from level and
 * skillLevel. applyAction dispatches the player's action strings on a list entry. loadData must
 * run before any constructor, because init reads the static dataFile, and showMergeMenu must set
 * rewardType and rewardSub before merge reads them.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;
import lx.game.core.Logger;

/**
 * One instance is one item column; bag entries are instances too, with countBag as the piece count
 * and unitIndex as the unit the item sits on.
 */
public class GameItem
{
  /**
   * Row 1 of the item's column; selects the branch taken in loadData, applyItem, the upgrade
   * action and applyToUnit.
   */
  public int category;
  public String name;
  public String description;
  /**
   * Row 2; the finer kind that decides the type list, the tier bonus tables, drawItem's frame and
   * the merge chain in showMergeMenu.
   */
  public int subType;
  public int paramC;
  public int paramD;
  public int paramE;
  public int paramF;
  public int paramG;
  public int paramH;
  public int paramI;
  public int paramJ;
  public int paramK;
  public int paramL;
  public int paramM;
  public int paramN;
  public int paramO;
  public int paramP;
  public int chancePercent;
  public int extraId;
  public int paramS;
  public int paramT;
  public int paramU;
  public int paramV;
  public int tag;
  public int iconId;
  public int paramY;
  /**
   * Pieces in this stack. init sets it to 1, addToBag and the removal helpers change it, and an
   * entry whose count reaches 0 is removed from the bag.
   */
  public ValueHistory countBag = new ValueHistory();
  /**
   * Upgrade level; every 20 levels form one tier (getTier), and the stat getters add level times a
   * tier-based bonus.
   */
  public int level;
  public int sortOrder;
  public int bonusId;
  /**
   * Row 22; only a value above 1 lets addToBag add a new piece to an existing stack of the same id
   * instead of a new entry.
   */
  public int maxStack;
  public int kindCode;
  public String labelA;
  public String labelB;
  public int valueA;
  public int valueB;
  public int paramAi;
  /**
   * Row 8; a value above 10 is a time threshold checked against GameTimer, a value up to 10 is a
   * hitCounter threshold (see canActivate and the activation action).
   */
  public int unlockLevel;
  public int paramAk;
  public int paramAl;
  public int paramAm;

  /**
   * Price from row 21; the buy action pays it in gems and getSellValue scales it.
   */
  public ValueHistory costBag = new ValueHistory();
  /**
   * 1 marks a locked item: readFields sets it for categories 3 and 5, and the unlock and
   * activation steps in applyAction clear it to 0.
   */
  public int stateFlag;
  /**
   * Raised by the skill upgrade action; drives getIconId, getExpNeeded and the level given to the
   * Skill built from bonusId.
   */
  public int skillLevel;
  public int[] bonusList;
  /**
   * Column index of the item in dataFile; name, description and every field are read from that
   * column.
   */
  public int id;
  /**
   * Bag index lookups (indexOfUnit) and isEquipped compare against this; -1 means the item sits on
   * no unit.
   */
  public int unitIndex = -1;
  public boolean chosen;
  public int paramAq;
  /**
   * Position in the list most recently returned by filterByTypes; that method also overwrites it
   * on items it did not keep.
   */
  public int listIndex;
  // Added to 18 to pick the RichText palette colour of the pick-up text (FloatingSprite).
  public int palIndex;
  public static int lastNoticeId;
  public static int buyIllusionCounter = 0;
  public static int rewardTally = 0;
  public static int goldSummonTokenCounter = 0;
  public static int buyTaskCounter = 0;
  public static int extraQ = 0;
  public static int lastPickedIndex;
  public static Unit spriteSheet;
  // The artifact (god) icons; an artifact's frame is its iconId - 144.
  public static AnimatedSprite godSprite;
  public static Unit unitRef;
  public static DataTable dataFile;
  public static DataTable dataFileB;
  public static DataTable dataFileC;
  public static RichText uiState;


  /**
   * Written by showMergeMenu and read by merge: rewardType is the subType consumed, rewardSub the
   * subType rewarded.
   */
  public static int rewardType;
  public static int rewardSub;

  public static String[] stringsA = new String[] { "", "", "", "", "" };
  public static String[] stringsB = new String[] { "", "", "" };

  /**
   * One list per subType 13, 14, 15, 16 and 50, each entry a single-element array with the id of a
   * category 3 item; loadData only appends to these.
   */
  public static ArrayList<int[]> typeListA13 = new ArrayList();
  public static ArrayList<int[]> typeListA14 = new ArrayList();
  public static ArrayList<int[]> typeListA15 = new ArrayList();
  public static ArrayList<int[]> typeListA16 = new ArrayList();
  public static ArrayList<int[]> typeListA50 = new ArrayList();
  /**
   * The same split for category 2 items; pickRandomId draws its ids from these five lists.
   */
  public static ArrayList<int[]> typePotions = new ArrayList();
  public static ArrayList<int[]> typeScrolls = new ArrayList();
  public static ArrayList<int[]> typeBooks = new ArrayList();
  public static ArrayList<int[]> typeGems = new ArrayList();

  public static ArrayList<int[]> typeSpecials = new ArrayList();

  public static int[] emptyIds = {};
  public static int colorWhite = 16777215;
  public static int COLOR_GREEN = 55808;
  public static int colorBlue = 381417;
  public static int colorPurple = 15467977;
  public static int colorYellow = 16776192;
  public static int COLOR_RED = 16711680;
  public static int valueZero = 0;
  public static int valueOne = 1;
  public static String[] levelNames = { "", "", "", "", "", "" };

  /**
   * Category 3 items, replaced on each loadData call; heroItems holds the items whose subType is
   * 17.
   */
  public static ArrayList items;
  public static ArrayList heroItems;
  public static int maxItemCount = 10;
  // Set and read by the world's script keys (GameWorld.accessScriptValue: 价格百分比, fid) and its
  // merge commands.
  public static int pricePercent;
  public static int filterId;
  public static int mergeType;
  public static int mergeSlot;
  public static int limitA = 6;
  public static int limitB = 21;
  public static int limitC = 6;
  public static int limitD = 21;
  /**
   * Entry count (stacks, not pieces) at which isBagFull reports full.
   */
  public static int bagCapacity = 56;
  // Unit.hitTargets: chance in percent that a hit also applies status procStatus to the target.
  public static int procChance;
  public static int procStatus;



  /**
   * Builds the item for column paramInt; dataFile must already be loaded.
   */
  public GameItem(int paramInt)
  {
    init(paramInt, 0);
  }

  public GameItem(int paramInt1, int paramInt2)
  {
    init(paramInt1, paramInt2);
  }

  /**
   * Rebuilds this object from column paramInt1: fields from rows 1 to 29, name from row 0,
   * description from row 1, detached from any unit and holding one piece.
   */
  public final void init(int paramInt1, int paramInt2)
  {
    this.id = paramInt1;
    readFields(paramInt1);
    this.name = dataFile.getString(0, paramInt1);
    this.description = dataFile.getString(1, paramInt1);
    this.unitIndex = -1;
    // A new stack starts at one piece; addToBag relies on this when it appends the item.
    this.countBag.reset(1);
  }

  /**
   * Creates the table from paramString, then makes one pass filing items by category and subType
   * and a second pass collecting subType 17 rows. The type lists keep growing across repeated
   * calls, while items and heroItems are replaced.
   */
  public static void loadData(String paramString)
  {
    dataFile = new DataTable(paramString);
    items = new ArrayList();
    for (int i = 0; i < dataFile.colCount; i++)
    {
      int j = dataFile.getInt(i, 1);
      GameItem localGameItem = new GameItem(i);
      // Category 2 items are only indexed; category 3 items also go into items; any other category
      // is skipped in this pass.
      switch (j)
      {
      case 2:
        switch (localGameItem.subType)
        {
        case 13:
          typePotions.add(new int[] { localGameItem.id });
          break;
        case 14:
          typeScrolls.add(new int[] { localGameItem.id });
          break;
        case 15:
          typeBooks.add(new int[] { localGameItem.id });
          break;
        case 16:
          typeGems.add(new int[] { localGameItem.id });
          break;
        case 50:
          typeSpecials.add(new int[] { localGameItem.id });
        }
        break;
      case 3:
        items.add(localGameItem);
        switch (localGameItem.subType)
        {
        case 13:
          typeListA13.add(new int[] { localGameItem.id });
          break;
        case 14:
          typeListA14.add(new int[] { localGameItem.id });
          break;
        case 15:
          typeListA15.add(new int[] { localGameItem.id });
          break;
        case 16:
          typeListA16.add(new int[] { localGameItem.id });
          break;
        case 50:
          typeListA50.add(new int[] { localGameItem.id });
        }
        break;
      }
    }
    heroItems = new ArrayList();

    // Separate objects are built here, so a subType 17 item that is also category 3 exists both in
    // items and in heroItems as two instances.
    for (int i = 0; i < dataFile.colCount; i++)
    {
      if (dataFile.getInt(i, 2) != 17)
        continue;
      GameItem localObject = new GameItem(i);
      heroItems.add(localObject);
    }
  }
  public final void update()
  {
    tick();
  }



  /**
   * Copies rows 1 to 29 of column paramInt into fields; the row-to-field order is fixed here, so a
   * change in table layout means changing this list.
   */
  public final void readFields(int paramInt)
  {
    this.category = dataFile.getInt(paramInt, 1);
    this.subType = dataFile.getInt(paramInt, 2);
    this.paramC = dataFile.getInt(paramInt, 3);
    this.paramD = dataFile.getInt(paramInt, 4);
    this.paramE = dataFile.getInt(paramInt, 5);
    this.paramF = dataFile.getInt(paramInt, 6);
    this.paramAi = dataFile.getInt(paramInt, 7);
    this.unlockLevel = dataFile.getInt(paramInt, 8);
    this.paramAk = dataFile.getInt(paramInt, 9);
    this.paramAl = dataFile.getInt(paramInt, 10);
    this.paramAm = dataFile.getInt(paramInt, 11);
    this.paramK = dataFile.getInt(paramInt, 12);
    this.paramJ = dataFile.getInt(paramInt, 13);
    this.paramN = dataFile.getInt(paramInt, 14);
    this.paramO = dataFile.getInt(paramInt, 15);
    this.paramS = dataFile.getInt(paramInt, 16);
    this.paramT = dataFile.getInt(paramInt, 17);
    this.paramU = dataFile.getInt(paramInt, 18);
    this.paramV = dataFile.getInt(paramInt, 19);
    this.paramY = dataFile.getInt(paramInt, 20);
    // Row 21 is the price, kept in a ValueHistory rather than a plain int.
    int i = dataFile.getInt(paramInt, 21);
    this.costBag.reset(i);
    this.maxStack = dataFile.getInt(paramInt, 22);
    this.sortOrder = dataFile.getInt(paramInt, 23);
    this.tag = dataFile.getInt(paramInt, 24);
    this.iconId = dataFile.getInt(paramInt, 25);
    this.paramP = dataFile.getInt(paramInt, 26);
    this.chancePercent = dataFile.getInt(paramInt, 27);
    this.extraId = dataFile.getInt(paramInt, 28);
    this.bonusId = dataFile.getInt(paramInt, 29);
    // stateFlag is only set, never cleared, here, so calling init again on an object keeps an
    // earlier 1 even if the new category is neither 3 nor 5.
    if ((this.category == 3) || (this.category == 5))
    {
      this.stateFlag = 1;
      return;
    }
  }

  public final void tick()
  {
    if (this.bonusList == null);

  }
  /**
   * Returns the items whose category (mode 0) or subType (mode 1) is in cats, keeping source
   * order. Every source item first gets its source index in listIndex; the kept ones are then
   * renumbered to their result index. Example: source [a cat 1, b cat 2, c cat 1] with cats {1}
   * gives [a, c], with a at 0, c at 1, and b still at 1.
   */
  public static ArrayList filterByTypes(int[] cats, ArrayList<GameItem> list, int mode)
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
      GameItem localGameItem = (GameItem)list.get(i);
      localGameItem.listIndex = i;
      int j = localGameItem.category;
      if (mode == 1)
        j = localGameItem.subType;
      for (int k = 0; k < cats.length; k++)
      {
        // A -1 in cats matches any item; the break after the first match adds each item once even
        // if cats repeats a value.
        if ((j != cats[k]) && (cats[k] != -1))
          continue;
        localArrayList.add(localGameItem);
        break;
      }
    }
    for (int i = 0; i < localArrayList.size(); i++)
      ((GameItem)localArrayList.get(i)).listIndex = i;
    return localArrayList;
  }

  /**
   * Single-type shortcuts for filterByTypes; the two-argument form compares categories.
   */
  public static ArrayList filterItems(int type, ArrayList<GameItem> list)
  {
    int[] typeArray = { type };
    return filterByTypes(typeArray, list, 0);
  }

  public static ArrayList filterItems(int type, ArrayList<GameItem> list, int mode)
  {
    int[] typeArray = { type };
    return filterByTypes(typeArray, list, mode);
  }

  /**
   * Every 20 levels make one tier: level 45 gives tier 2.
   */
  public final int getTier()
  {
    return level / 20;
  }

  /**
   * 159 plus one per 5 skill levels, capped at 163: skill level 12 gives 161, 25 or more gives
   * 163. These are the ids that sumBonus(0) and applyItem's subType 18 branch weigh from 1 to 5.
   */
  public final int getIconId()
  {
    int i = 159 + skillLevel / 5;
    if (i > 163)
    i = 163;
    return i;
  }

  /**
   * Experience for the next skill level, 2 + (skillLevel + 1)^2: skill level 3 needs 18, paid from
   * GameWorld.keyCounter.
   */
  public final int getExpNeeded()
  {
    int i = 2 + (1 + skillLevel) * (1 + skillLevel);
    return i;
  }

  /**
   * Id of the item whose pieces pay for category 5 upgrades in applyAction.
   */
  public final int getIconBase()
  {
    int i = 176;
    return i;
  }

  /**
   * Pieces of item getIconBase a category 5 upgrade costs, 6 + (level + 1)^2: level 4 costs 31.
   */
  public final int getCost()
  {
    int i = 6 + (1 + level) * (1 + level);
    return i;
  }

  /**
   * 164 plus the tier, capped at 168; the same id range that sumBonus(1) and applyItem's subType
   * 19 branch weigh.
   */
  public final int getHeadIcon()
  {
    int i = 164 + getTier();
    if (i > 168)
    i = 168;
    return i;
  }

  /**
   * The top level of the current tier: level 45 (tier 2) gives 60. getState compares the next
   * level with it.
   */
  public final int getMaxLevel()
  {
    int i = 20 * (getTier() + 1);
    return i;
  }

  public final int getNextLevel()
  {
    return 1 + level;
  }

  /**
   * Draws a frame behind the item, shifted 4 left and 3 up, then the item's icon at iconId with
   * the given scale, rotation and alpha.
   */
  public static void drawItem(Canvas2 canvas, GameItem item, float x, float y, int scale, int rotation, int alpha)
  {
    int spriteId = item.iconId;
    int frameId = 136;
    // Subtypes 2 to 7 pick the frame from the tier (tier 0 gives 141, tier 3 gives 144, tier 4 and
    // up 145); subtypes 13, 14, 15, 16 and 50 map to 141 to 145; any other subType keeps 136.
    switch(item.subType) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        int tier = item.getTier();
        if (tier < 4) {
          frameId = 141 + tier;
        } else {
          frameId = 145;
        }
        break;
      case 13:
        frameId = 141;
        break;
      case 14:
        frameId = 142;
        break;
      case 15:
        frameId = 143;
        break;
      case 16:
        frameId = 144;
        break;
      case 50:
        frameId = 145;
        break;
    }

    spriteSheet.drawFull(canvas, x - 4.0F, y - 3.0F, frameId, 0, null, 0, 0.0F, 100, 0, 0, 0, alpha, alpha);
    drawSpriteScaled(canvas, spriteId, x, y, scale, rotation, alpha);
  }

  /**
   * Despite the name, returns a colour: subtypes 13, 14, 15, 16 and 50 map to getColor keys 0 to
   * 4, others to key 3.
   */
  public final int getIconIndex()
  {
    int i = getColor(3);
    switch (this.subType)
    {
    case 13:
      i = getColor(0);
      break;
    case 14:
      i = getColor(1);
      break;
    case 15:
      i = getColor(2);
      break;
    case 16:
      i = getColor(3);
      break;
    case 50:
      i = getColor(4);
    }
    return i;
  }

  /**
   * Keys 0 to 4 map to the five colour fields; any other key returns COLOR_RED.
   */
  public static int getColor(int key)
  {
    int from;
    switch (key)
    {
    default:
    from = COLOR_RED;
    break;
    case 0:
      from = COLOR_GREEN;
      break;
    case 1:
      from = colorBlue;
      break;
    case 2:
      from = colorPurple;
      break;
    case 3:
      from = colorYellow;
      break;
    case 4:
      from = COLOR_RED;
    }

    return from;
  }

  public static String getLabel(int type)
  {
    String to = "";
    switch (type)
    {
    default:
      to = "";
      break;
    case 0:
      to = "";
      break;
    case 1:
      to = "";
      break;
    case 2:
      to = "";
      break;
    case 3:
      to = "";
      break;
    case 4:
      to = "";
    }

    return to;
  }

  /**
   * drawIcon without scaling, using paramInt2 as the tag index.
   */
  public static void drawCoin(Canvas2 paramCanvas2, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    drawIcon(paramCanvas2, paramFloat1, paramFloat2, paramInt1, paramInt2, false);
  }

  /**
   * Maps tagIndex 0 to 8 to fixed sprite frames; any other index draws frame 0. With useScale the
   * frame goes through drawSpriteScaled at scale 100, otherwise straight to drawFull.
   */
  public static void drawIcon(Canvas2 canvas, float x, float y, int alpha, int tagIndex, boolean useScale)
  {
    int spriteId = 0;
    switch (tagIndex)
    {
    case 0:
      spriteId = 116;
      break;
    case 1:
      spriteId = 115;
      break;
    case 2:
      spriteId = 117;
      break;
    case 3:
      spriteId = 118;
      break;
    case 4:
      spriteId = 135;
      break;
    case 5:
      spriteId = 127;
      break;
    case 6:
      spriteId = 85;
      break;
    case 7:
      spriteId = 89;
      break;
    case 8:
      spriteId = 105;
    }

    if (useScale)
    {
      drawSpriteScaled(canvas, spriteId, x, y, 100, 0, alpha);
      return;
    }
    spriteSheet.drawFull(canvas, x, y, spriteId, 0, null, 0, 0.0F, 100, 0, 0, 0, alpha, alpha);
  }

  /**
   * Draws frame 242 + n - 1 for a positive GameWorld.hitCounter n; nothing for 0 or below.
   */
  public static void drawAvatarFrame(Canvas2 paramCanvas2, float paramFloat1, float paramFloat2)
  {
    int i = GameWorld.hitCounter.get();
    if (i > 0)
    {
      spriteSheet.drawSimple(paramCanvas2, paramFloat1, paramFloat2, 242 + i - 1, 0);
    }
  }

  /**
   * Chooses a mark level from paramInt: exactly 2 gives 1, 19 to 28 gives 2, 29 and up gives 3,
   * anything else draws nothing. Example: 25 draws frame 243.
   */
  public static void drawTierMark(Canvas2 paramCanvas2, float paramFloat1, float paramFloat2, int paramInt)
  {
    int i = paramInt == 2 ? 1 : 0;
    if (paramInt >= 19)
    i = 2;
    if (paramInt >= 29)
    i = 3;
    if (i > 0)
       spriteSheet.drawSimple(paramCanvas2, paramFloat1, paramFloat2, 242 + i - 1, 0);
  }

  public static void drawItem(Canvas2 paramCanvas2, GameItem paramGameItem, float paramFloat1, float paramFloat2)
  {
    drawItem(paramCanvas2, paramGameItem, paramFloat1, paramFloat2, 100, 0, 0);
  }

  public static void drawIconPlain(Canvas2 paramCanvas2, int paramInt, float paramFloat1, float paramFloat2)
  {
    drawSpriteScaled(paramCanvas2, paramInt, paramFloat1, paramFloat2, 100, 0, 0);
  }

  /**
   * Shared drawing path for icons; alpha is passed for both alpha arguments of drawFull.
   */
  public static void drawSpriteScaled(Canvas2 canvas, int spriteId, float x, float y, int scale, int rotation, int alpha)
  {
    spriteSheet.drawFull(canvas, x, y, spriteId, 0, null, 0, 0.0F, scale, rotation, 0, 0, alpha, alpha);
  }

  /**
   * Draws frame paramInt1 with the same 4-left, 3-up shift as drawItem's frame, at scale 100 and
   * alpha paramInt4.
   */
  public static void drawFrameAt(Canvas2 paramCanvas2, int paramInt1, float paramFloat1, float paramFloat2, int paramInt2, int paramInt3, int paramInt4)
  {
    spriteSheet.drawFull(paramCanvas2, paramFloat1 - 4.0F, paramFloat2 - 3.0F, paramInt1, 0, null, 0, 0.0F, 100, 0, 0, 0, paramInt4, paramInt4);
  }

  public static void drawIcon(Canvas2 paramCanvas2, int paramInt1, float paramFloat1, float paramFloat2, int paramInt2)
  {
    spriteSheet.drawFull(paramCanvas2, paramFloat1, paramFloat2, paramInt1, 0, null, 0, 0.0F, 100, 0, 0, 0, paramInt2, paramInt2);
  }

  /**
   * Builds one bonus segment from statY, rate and defense bonus, wraps it in a {1...} segment when
   * the next level reaches paramAi, and otherwise appends a {0...} segment naming paramAi.
   */
  public String getDescription()
  {
    String str1 = "";
    int i = getStatY();
    float f = getRate();
    int j = getDefenseBonus();
    // Each positive value replaces the text of the one before, so defense bonus wins over rate,
    // and rate over statY.
    if (i > 0)
      str1 = "" + i + "|";
    if (f > 0.0F)
      str1 = "" + GameWorld.formatValue(f) + "%|";
    if (j > 0)
      str1 = "\u65e0\u89c6\u9632\u5fa1\u653b\u51fb+" + j + "|";
    // Example: paramAi 5 and level 3 give 1 + 3 = 4 < 5, so the plain segment is returned followed
    // by the paramAi segment; at level 4 the segment is wrapped and nothing is appended.
    String str2 = 1 + level >= this.paramAi ? "{1" + str1 + "}" : str1;
    String str3 = "" + str2;
    String str4 = "{0" + this.paramAi + "\u7ea7\u53ef\u6fc0\u6d3b\u5c5e\u6027|}";
    return 1 + level < this.paramAi ? str3 + str4 : str3;
  }

  /**
   * Joins the six leveled stats that are positive, each with its levelNames label and a trailing
   * "|", then the description, the proc chance line and the activation text.
   */
  public final String describeStats(int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    int i = getStatS();
    int j = getStatV();
    int k = getStatU();
    int m = getStatX();
    int n = getStatT();
    int i1 = getStatW();
    if (i > 0)
    localStringBuilder.append(levelNames[0] + i + "|");
    if (j > 0)
    localStringBuilder.append(levelNames[1] + j + "|");
    if (k > 0)
    localStringBuilder.append(levelNames[2] + k + "|");
    if (m > 0)
    localStringBuilder.append(levelNames[3] + m + "|");
    if (n > 0)
    localStringBuilder.append(levelNames[4] + n + "|");
    if (i1 > 0)
    localStringBuilder.append(levelNames[5] + i1 + "|");
    // A description of "-" in the table means none and is left out.
    if ((this.description != null) && (!this.description.equals("-")))
    localStringBuilder.append(this.description + "|");
    // The proc line shows chancePercent and the name of extraId read from row 0 of
    // Equipment.table; its two labels come from dataFile extras 28 and 29.
    if (this.chancePercent > 0)
    {
      localStringBuilder.append(dataFile.getExtra(28) + "{0" + this.chancePercent + "%}");
      String str = Equipment.table.getString(0, this.extraId);
      localStringBuilder.append(dataFile.getExtra(29) + "{0" + str + "}|");
    }
    if (this.bonusId > 0)
    localStringBuilder.append(describeActivation());
    return localStringBuilder.toString();
  }

  public final int getSortOrder()
  {
    return this.sortOrder;
  }

  /**
   * Each stat getter returns 0 when its base field is 0 or below, otherwise base + level times the
   * matching tier bonus. Example: paramK 100, level 3, subType 14 at tier 0 gives 100 + 3 * 20 =
   * 160.
   */
  public final int getStatS()
  {
    int i = 0;
    if (this.paramK > 0)
    i = this.paramK + this.level * getHpBonus();
    return i;
  }

  public final int getStatT()
  {
    int i = 0;
    if (this.paramT > 0)
    i = this.paramT + this.level * getAtkBonus();
    return i;
  }

  public final int getStatU()
  {
    int i = 0;
    if (this.paramO > 0)
    i = this.paramO + this.level * getAtkBonus();
    return i;
  }

  public final int getStatV()
  {
    int i = 0;
    if (this.paramN > 0)
    i = this.paramN + this.level * getAtkBonus();
    return i;
  }

  /**
   * The only stat scaled by getDefBonus.
   */
  public final int getStatW()
  {
    int i = 0;
    if (this.paramU > 0)
    i = this.paramU + this.level * getDefBonus();
    return i;
  }

  public final int getStatX()
  {
    int i = 0;
    if (this.paramS > 0)
    i = this.paramS + this.level * getAtkBonus();
    return i;
  }

  /**
   * Per-level HP step: a subType base times (tier + 1), e.g. subType 15 at tier 2 gives 30 + 2 *
   * 30 = 90. Subtypes not listed get 10 at every tier.
   */
  public int getHpBonus()
  {
    int i = 10;
    int j = getTier();
    switch (this.subType)
    {
    case 13:
      i = 10 + j * 10;
      break;
    case 14:
      i = 20 + j * 20;
      break;
    case 15:
      i = 30 + j * 30;
      break;
    case 16:
      i = 50 + j * 50;
      break;
    case 50:
      i = 70 + j * 70;
      break;
    case 2:
   case 3:
   case 4:
   case 5:
   case 6:
   case 7:
      i = 20 + j * 20;
    }

    return i;
  }

  /**
   * Per-level attack step with the same shape; unlisted subtypes get 3 at every tier.
   */
  public int getAtkBonus()
  {
    int i = 3;
    int j = getTier();
    switch (this.subType)
    {
    case 13:
      i = 3 + j * 3;
      break;
    case 14:
      i = 4 + j * 4;
      break;
    case 15:
      i = 5 + j * 5;
      break;
    case 16:
      i = 10 + j * 10;
      break;
    case 50:
      i = 20 + j * 20;
      break;
    case 2:
   case 3:
   case 4:
   case 5:
   case 6:
   case 7:
      i = 4 + j * 4;
    }

    return i;
  }

  /**
   * Per-level defense step: 1 per tier step for subtypes 13 to 15, 2 for 16 and 50; subtypes 2 to
   * 7 and unlisted ones stay at 1.
   */
  public int getDefBonus()
  {
    int i = 1;
    int j = getTier();
    switch (this.subType)
    {
    case 13:
      i = 1 + j * 1;
      break;
    case 14:
      i = 1 + j * 1;
      break;
    case 15:
      i = 1 + j * 1;
      break;
    case 16:
      i = 2 + j * 2;
      break;
    case 50:
      i = 2 + j * 2;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    }

    return i;
  }

  /**
   * Base plus 10 per level when paramAk is positive.
   */
  public final int getStatY()
  {
    int i = 0;
    if (this.paramAk > 0)
    i = this.paramAk + this.level * 10;
    return i;
  }

  /**
   * Base plus 0.08 per level: paramAm 2 at level 10 gives 2.8.
   */
  public final float getRate()
  {
    float f = 0.0F;
    if (this.paramAm > 0)
    f = this.paramAm + this.level * 0.08F;
    return f;
  }

  public final int getDefenseBonus()
  {
    int i = 0;
    if (this.paramAl > 0)
    i = this.paramAl + this.level * 10;
    return i;
  }

  /**
   * Single rating for comparisons: statX*2 + statS/10 + statV*2 + statU + statT + statW*10.
   * Example: statS 160 and statW 5, others 0, give 16 + 50 = 66.
   */
  public final int getPower()
  {
    int i = getStatX();
    return i * 2 + getStatS() / 10 + getStatV() * 2 + getStatU() * 1 + getStatT() * 1 + getStatW() * 10;
  }

  /**
   * Once the next level reaches paramE, shows the damage text of a Skill built from bonusId at
   * skillLevel; before that, a {2 segment naming paramE.
   */
  public String describeActivation()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    if (1 + this.level >= this.paramE)
    {
      Skill localSkill = new Skill(this.bonusId);
      localSkill.level = this.skillLevel;
      localStringBuffer.append(localSkill.describeSkillDamage());
    }
    else
    {
      localStringBuffer.append("{2" + this.paramE + "");
    }
    return localStringBuffer.toString();
  }

  /**
   * Full Skill text for bonusId at skillLevel, or an empty string when bonusId is 0 or below.
   */
  public String describeBonus()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    if (this.bonusId > 0)
    {
      Skill localSkill = new Skill(this.bonusId);
      localSkill.level = this.skillLevel;
      localStringBuffer.append(localSkill.describeFull());
    }
    return localStringBuffer.toString();
  }

  /**
   * 0 while locked (stateFlag 1), 2 when the next level is the tier's top (level 19, 39, 59 and so
   * on), otherwise 1. applyAction's category 3 upgrade branches on this.
   */
  public int getState()
  {
    int i = 1;
    if (this.stateFlag == 1)
    {
      i = 0;
    }
    else
    {
      int j = getMaxLevel();
      if (getNextLevel() == j)
        i = 2;
    }
    return i;
  }

  /**
   * Gold cost of a category 1 upgrade. With L = level, step = 5 * (L/2 + 1) + 5 and cost = (L - 1)
   * * (step * L + 20) + 50. Level 0 gives 30, level 1 gives 50, level 3 gives step 15 and 2 * 65 +
   * 50 = 180.
   */
  public int getUpgradeCost()
  {
    int i = this.level;
    int j = 5 * (i / 2 + 1) + 5;
    int k = (i - 1) * (j * i + 20) + 50;
    return k;
  }

  /**
   * Returns a random id of the given subType from the category 2 lists, also storing it in
   * GameWorld.lastRolledItem; subtypes outside the five lists give -1.
   */
  public static int pickRandomId(int paramInt)
  {
    // values below 10 are tier indexes and are mapped to their sub type
    if (paramInt < 10)
    switch (paramInt)
    {
    case 0:
      paramInt = 13;
      break;
    case 1:
      paramInt = 14;
      break;
    case 2:
      paramInt = 15;
      break;
    case 3:
      paramInt = 16;
      break;
    case 4:
      paramInt = 50;
      break;
    default:
      paramInt = 13;
    }

    // Indexes 0 to 4 have become 13, 14, 15, 16 and 50, other values below 10 became 13; larger
    // values are used as the subType unchanged.
    int i = -1;
    Object localObject1 = null;
    switch (paramInt)
    {
    case 13:
      localObject1 = typePotions;
      break;
    case 14:
      localObject1 = typeScrolls;
      break;
    case 15:
      localObject1 = typeBooks;
   break;
    case 16:
      localObject1 = typeGems;
break;
    case 50:
      localObject1 = typeSpecials;
      break;
    }

    if (localObject1 != null)
    {
      int[] arrayOfInt = (int[])((ArrayList)localObject1).get(GameWorld.randomRangeInt(0,((ArrayList)localObject1).size()));
      i = arrayOfInt[0];
    }
    // lastRolledItem is replaced even when nothing was picked, using id -1.
    GameWorld.lastRolledItem = new GameItem(i);
    return i;
  }

  /**
   * Ids at or past the table's column count are logged instead of added; the two strings play no
   * part.
   */
  public static void addItemById(int paramInt, String paramString1, String paramString2)
  {
    if (paramInt >= dataFile.colCount)
      Logger.error((Object) ("" + paramInt));
    else
      addToBag(new GameItem(paramInt));
  }

  /**
   * Upgrade cost in GameWorld.bgmList for the category 3 upgrade: a subType base plus a multiple
   * of tier squared, e.g. subType 16 at tier 2 gives 12 + 5 * 4 = 32. Subtypes 2 to 7 and unlisted
   * ones cost 5.
   */
  public final int getSkillCost()
  {
    int i = getTier();
    switch (this.subType)
    {
    case 13:
      i = 1 + i * (i * 1);
      break;
    case 14:
      i = 3 + i * (i * 2);
      break;
    case 15:
      i = 7 + i * (i * 3);
      break;
    case 16:
      i = 12 + i * (5 * i);
      break;
    case 50:
      i = 15 + i * (i * 10);
      break;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    default:
      i = 5;
    }

    return i;
  }

  /**
   * Position of a sprite frame's box in spriteSheet.
   */
  public static int getSpriteX(int paramInt)
  {
    int i = spriteSheet.boxes[paramInt].x;
    return i;
  }

  public static int getSpriteY(int paramInt)
  {
    int i = spriteSheet.boxes[paramInt].y;
    return i;
  }

  /**
   * Counts bag entries, so a stack of many pieces uses one slot.
   */
  public static boolean isBagFull()
  {
    return GameWorld.actorGroups.size() >= bagCapacity;
  }

  /**
   * Adds one piece: refreshes the reward countdown and plays the pickup sound first, then either
   * raises the first bag stack with the same id or appends the item. It does not consult
   * isBagFull.
   */
  public static void addToBag(GameItem gameItem)
  {
    boolean candd = true;
    RewardBundle.refillCountdown();
    Sound.play("");
     for (int i = 0; i < GameWorld.actorGroups.size(); i++) {
       GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(i);
       // Stacking depends on the incoming item's maxStack; the existing stack gains exactly 1
       // whatever count the incoming object holds.
       if ((localGameItem.id == gameItem.id) && (gameItem.maxStack > 1)) {
         candd = false;
         localGameItem.countBag.addValue(1);
         break;
       }
     }
     if (candd) {
       // An appended item must hold at least one piece, otherwise removal helpers would treat it
       // as empty.
       if (gameItem.countBag.get() <= 0) {
         gameItem.countBag.reset(1);
       }

       GameWorld.actorGroups.add(gameItem);
     }
  }

  /**
   * True if any bag entry has the given tag; tag 0 never matches, so asking for 0 returns false.
   */
  public static boolean hasTypeInBag(int paramInt)
  {
    boolean f = false;
    for (int i = 0; i < GameWorld.actorGroups.size(); i++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(i);
      if ((localGameItem.tag != paramInt) || (localGameItem.tag == 0))
        continue;
      f = true;
      break;
    }
    return f;
  }

  /**
   * First bag entry with the given subType, or null.
   */
  public static GameItem findByType(int paramInt)
  {
    for (int i = 0; i < GameWorld.actorGroups.size(); i++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(i);
      if (localGameItem.subType == paramInt)
        return localGameItem;
    }
    return null;
  }

  /** The first item of the list whose subType is the given filter (the world's 装备类型 key). */
  public static GameItem findByFilter(int filter, ArrayList<GameItem> list)
  {
    for (GameItem item : list)
    {
      if (item.subType == filter)
        return item;
    }
    return null;
  }

  /**
   * Weighted piece total for two id ranges: mode 0 weighs ids 159 to 163 as 1 to 5, mode 1 weighs
   * ids 164 to 168 the same way; other modes give 0. Example in mode 0: two of 160 and one of 163
   * give 2 * 2 + 5 = 9.
   */
  public static int sumBonus(int paramInt)
  {
    int i = 0;
    for (int j = 0; j < GameWorld.actorGroups.size(); j++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(j);
      switch (paramInt)
      {
      case 0:
      {
        int k;
        switch (localGameItem.id)
        {
        case 159:
          k = 1;
          break;
        case 160:
          k = 2;
          break;
        case 161:
          k = 3;
          break;
        case 162:
         k = 4;
          break;
        case 163:
          k = 5;
          break;
        default:
          k = 0;
        }

        i += k * localGameItem.countBag.get();
        break;
      }
      case 1:
      {
        int k;
        switch ( localGameItem.id)
        {
        case 164:
          k = 1;
          break;
        case 165:
          k = 2;
          break;
        case 166:
          k = 3;
          break;
        case 167:
         k = 4;
          break;
        case 168:
          k = 5;
          break;
        default:
          k = 0;
        }

        i += k * localGameItem.countBag.get();
      }
      }
    }

    return i;
  }
  /**
   * Count of the first stack with this id only. Items with maxStack 1 or less sit in separate
   * one-piece entries, so for them this returns at most 1.
   */
  public static int countOf(int id)
  {
    int i = 0;
    for (int j = 0; j < GameWorld.actorGroups.size(); j++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(j);
      if (localGameItem.id != id)
        continue;
      i = localGameItem.countBag.get();
      break;
    }
    return i;
  }

  public int getTag()
  {
    return this.tag;
  }

  public static void removeOne(int id)
  {
    removeItems(id, 1);
  }

  /**
   * Takes up to count pieces from the bag's stacks of this id in order, removing each emptied
   * entry. Example: stacks of 3 and 2 with count 4 leave one stack of 1.
   */
  public static void removeItems(int id, int count)
  {
    for (int i = 0; i < GameWorld.actorGroups.size(); i++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(i);
      if ((localGameItem.id == id) && (localGameItem.countBag.get() > 0) && (count > 0))
      {
        int taken = Math.min(count, localGameItem.countBag.get());
        localGameItem.countBag.addValue(-taken);
        count -= taken;
        if (localGameItem.countBag.get() <= 0)
        {
          GameWorld.actorGroups.remove(i);
          // Stepping back keeps the entry that shifted into slot i from being skipped.
          i--;
        }
      }
    }
  }


  /**
   * Requires at least 3 pieces of rewardType. When rewardSub is 14 or below, or hitCounter is 3 or
   * more, it consumes CommandRunner.repeatCount pieces for a reward of subType rewardSub while
   * GameWorld.loopCount is positive, counting that down; otherwise it opens mini game 33.
   */
  public static void merge()
  {

    if (countByType(rewardType) >= 3)
    {
      if ((rewardSub <= 14) || (GameWorld.hitCounter.get() >= 3))
      {
        if (GameWorld.loopCount > 0)
        {
          consumeItems(rewardType, CommandRunner.repeatCount, rewardSub);
          GameWorld.loopCount -= 1;
          return;
        }
      }
      else
      {
        GameWorld.goToMiniGame(33);
        return;
      }
    }
    else
    {
      Panel2.showNamed("\u4f63\u5175\u5361\u6570\u91cf\u4e0d\u8db3!");
      return;
    }
  }

  /**
   * Sum of pieces over all stacks of the given subType.
   */
  public static int countByType(int paramInt)
  {
    int i = 0;
    for (int j = 0; j < GameWorld.actorGroups.size(); j++)
    {
      GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(j);
      if (localGameItem.subType != paramInt)
        continue;
      i += localGameItem.countBag.get();
    }
    return i;
  }

  /**
   * Removes paramInt2 pieces of subType paramInt1 one at a time from the first non-empty matching
   * stack, then grants a reward of subType paramInt3. The count check up front means every pass
   * finds a piece.
   */
  public static void consumeItems(int paramInt1, int paramInt2, int paramInt3)
  {
    if (countByType(paramInt1) >= paramInt2)
    {
      for (int i = 0; i < paramInt2; i++)
      {
        int j = 0;
        while (j < GameWorld.actorGroups.size())
        {
          GameItem localObject = (GameItem)GameWorld.actorGroups.get(j);

          if ((localObject.subType != paramInt1) || (localObject.countBag.get() <= 0))
          {
            j++;
            continue;
          }
          localObject.countBag.addValue(-1);
          if (localObject.countBag.get() <= 0)
            GameWorld.actorGroups.remove(j);
          break;
        }

      }

      rewardByType(paramInt3);
    }
    else
    {
      Panel2.showNamed("");
    }
  }


  /**
   * Rewards one random piece of subType paramInt as an "id+1" bundle. After any roll, a subType 14
   * request also lowers GameWorld.bossTally by one while it is positive.
   */
  public static void rewardByType(int paramInt)
  {
    int i = pickRandomId(paramInt);
    if (i != -1)
    {
      int j;
      String str;
      switch (paramInt)
      {
       default:
        new RewardBundle("" + i + "+1").claimWith(true);
        break;
      case 50:
        j = GameWorld.randomRangeInt(0, 100);
       // For subType 50, a roll from 0 to 100 at or above CommandRunner.spawnCount replaces the
       // item with a bundle of two random numbers; a lower roll gives the item.
       if (j >= CommandRunner.spawnCount)
        {
          str = "" + GameWorld.randomRangeInt(1000, 15000);
          str = str + "" + GameWorld.randomRangeInt(5, 50);
          new RewardBundle(str).claimWith(true);
        }
              else
        {
         new RewardBundle("" + i + "+1").claimWith(true);
        }
        break;
      }
    }
    if ((paramInt == 14) && (GameWorld.bossTally.get() > 0))
         GameWorld.bossTally.addValue(-1);
  }

  /**
   * Acts on an item by category: 0 to 3 open the merge menu, 4 runs a subType-specific effect, 5
   * opens mini game 7, 6 claims a random bundle. Null is ignored.
   */
  public static final void applyItem(GameItem item)
  {
    if (item == null)
      return;
    switch (item.category)
    {
    case 0:
    case 1:
    case 2:
    case 3:
      showMergeMenu(item);
      break;
    case 4:
      switch (item.subType)
      {

      // Subtypes 31, 32 and 33 grant one random item of subType 14, 15 and 16.
      case 31:
      {
        int i = pickRandomId(14);
        if (i != -1)
          new RewardBundle("" + i + "+1").claimWith(true);
      }
      break;
      case 32:
      {
        int j = pickRandomId(15);
        if (j != -1)
          new RewardBundle("" + j + "+1").claimWith(true);
      }

      break;
      case 33:
      {
        int k = pickRandomId(16);
        if (k != -1)
          new RewardBundle("" + k + "+1").claimWith(true);
      }

      break;
      case 34:
        new RewardBundle("").claimWith(true);
        break;
      case 35:
        new RewardBundle("").claimWith(true);
        break;
      case 36:
        new RewardBundle("").claimWith(true);
        break;
      case 37:
        new RewardBundle("").claimWith(true);
        break;
      case 38:
        new RewardBundle("").claimWith(true);
        break;
      case 22:
      case 23:
        GameWorld.goToMiniGame(8);
        break;
      case 27:
        GameWorld.goToMiniGame(7);
        break;
      // Converts a whole stack to GameWorld.bgmList: ids 164 to 168 weigh 1 to 5 per piece, other
      // ids 0. Example: 3 pieces of 166 give 9. Callers remove the stack afterwards.
      case 19:
      {
        int m = 1;
        switch (item.id)
        {
        case 164:
          break;
        case 165:
          m = 2;
          break;
        case 166:
          m = 3;
          break;
        case 167:
          m = 4;
          break;
        case 168:
          m = 5;
          break;
        default:
          m = 0;
        }

        // The whole stack's count is used, so the item must still be in its stack when this runs.
        m *= item.countBag.get();

        GameWorld.bgmList.addValue(m);

        Panel2.showNamed("\u83b7\u5f97\u4f63\u5175\u7ecf\u9a8c" + m);
      }

      break;
      // Same conversion into GameWorld.keyCounter for ids 159 to 163.
      case 18:
      {
        int n = 1;
        switch ( item.id)
        {
        case 159:
          break;
        case 160:
          n = 2;
          break;
        case 161:
          n = 3;
          break;
        case 162:
          n = 4;
          break;
        case 163:
          n = 5;
          break;
        default:
          n = 0;
        }

        n *= item.countBag.get();

        GameWorld.keyCounter.addValue(n);

        Panel2.showNamed("\u83b7\u5f97\u4f63\u5175\u6280\u80fd\u7ecf\u9a8c" + n);
      }

    }
     break;
     case 5:
      GameWorld.goToMiniGame(7);
        break;
    // t is rolled once and shared by the subtype 39 to 42 branches below.
    case 6:
    {
      int t = GameWorld.randomRangeInt(0, 100);
      String tempString = "";
      new RewardBundle();
      int setResultRaw = 0;
      int selectedId;
      switch (item.subType)
      {
      // Subtypes 43 to 47 build a bundle from three random numbers; only the range of the third
      // differs between them.
      case 45:
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;

        setResultRaw = GameWorld.randomRangeInt(10000, 15000);
        tempString = tempString + "" + setResultRaw;
        new RewardBundle(tempString).claimWith(true);
        break;
      case 46:
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;

        setResultRaw = GameWorld.randomRangeInt(20000, 30000);
        tempString = tempString + "" + setResultRaw;
        new RewardBundle(tempString).claimWith(true);
        break;
      case 47:
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;

        setResultRaw = GameWorld.randomRangeInt(30000, 55000);
        tempString = tempString + "" + setResultRaw;
        new RewardBundle(tempString).claimWith(true);
        break;
      // Subtypes 39 to 42 draw from subtypes 13 to 16 (pickRandomId 0 to 3). On t below 3 the
      // bundle is just that item. Otherwise two ranged numbers are followed by a second item roll,
      // taken with 10 percent for 39 and 40 or 5 percent for 41 and 42, else by a third number.
      case 39:
        selectedId = pickRandomId(0);
        if (t < 3)
          tempString = tempString + "" + selectedId + "+1";
        else
        {
          setResultRaw = GameWorld.randomRangeInt(5000, 10000);
          tempString = tempString + "" + setResultRaw;

          setResultRaw = GameWorld.randomRangeInt(1, 2);
          tempString = tempString + "" + setResultRaw;
          setResultRaw = GameWorld.randomRangeInt(0, 100);
          if (setResultRaw < 10)
          {
            setResultRaw = pickRandomId(0);
            tempString = tempString + "" + setResultRaw + "+1";
          }
          else
          {
            setResultRaw = GameWorld.randomRangeInt(1, 5);
            tempString = tempString + "" + setResultRaw;
          }
        }

        new RewardBundle(tempString).claimWith(true);
        break;
      case 42:
        selectedId = pickRandomId(3);
        if (t < 3)
          tempString = tempString + "" + selectedId + "+1";
        else
        {
          setResultRaw = GameWorld.randomRangeInt(20000, 40000);
          tempString = tempString + "" + setResultRaw;

          setResultRaw = GameWorld.randomRangeInt(1, 6);
          tempString = tempString + "" + setResultRaw;
          setResultRaw = GameWorld.randomRangeInt(0, 100);
          if (setResultRaw < 5)
          {
            setResultRaw = pickRandomId(3);
            tempString = tempString + "" + setResultRaw + "+1";
          }
          else
          {
            setResultRaw = GameWorld.randomRangeInt(1, 5);
            tempString = tempString + "" + setResultRaw;
          }
        }

        new RewardBundle(tempString).claimWith(true);
        break;
      case 41:
        selectedId = pickRandomId(2);
        if (t < 3)
          tempString = tempString + "" + selectedId + "+1";
        else
        {
          setResultRaw = GameWorld.randomRangeInt(10000, 20000);
          tempString = tempString + "" + setResultRaw;

          setResultRaw = GameWorld.randomRangeInt(1, 4);
          tempString = tempString + "" + setResultRaw;
          setResultRaw = GameWorld.randomRangeInt(0, 100);
          if (setResultRaw < 5)
          {
            setResultRaw = pickRandomId(2);
            tempString = tempString + "" + setResultRaw + "+1";
          }
          else
          {
            setResultRaw = GameWorld.randomRangeInt(1, 5);
            tempString = tempString + "" + setResultRaw;
          }
        }

        new RewardBundle(tempString).claimWith(true);
        break;
      case 40:
        selectedId = pickRandomId(1);
        if (t < 3)
        {
          tempString = tempString + "" + selectedId + "+1";
        }
        else
        {
          setResultRaw = GameWorld.randomRangeInt(8000, 12000);
          tempString = tempString + "" + setResultRaw;

          setResultRaw = GameWorld.randomRangeInt(1, 3);
          tempString = tempString + "" + setResultRaw;
          setResultRaw = GameWorld.randomRangeInt(0, 100);
          if (setResultRaw < 10)
          {
            setResultRaw = pickRandomId(1);
            tempString = tempString + "" + setResultRaw + "+1";
          }
          else
          {
            setResultRaw = GameWorld.randomRangeInt(1, 5);
            tempString = tempString + "" + setResultRaw;
          }
        }

        new RewardBundle(tempString).claimWith(true);
        break;
      case 43:
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;

        setResultRaw = GameWorld.randomRangeInt(1000, 5000);
        tempString = tempString + "" + setResultRaw;
  new RewardBundle(tempString).claimWith(true);
        break;
      case 44:
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;
        setResultRaw = GameWorld.randomRangeInt(1, 5);
        tempString = tempString + "" + setResultRaw;

        setResultRaw = GameWorld.randomRangeInt(3000, 8000);
        tempString = tempString + "" + setResultRaw;
new RewardBundle(tempString).claimWith(true);
  }

      break;
    }
    }
  }

  /**
   * Runs one action string on entry index of the list named catName; an out-of-range index does
   * nothing. Paths that end in break refresh the reward countdown at the end; paths that return
   * skip it.
   */
  public static final void applyAction(String what, int index, String catName)
  {
    ArrayList localArrayList = LayoutCell.resolveList(catName).items;
    if (!MathUtil.isOutOfRange(index, localArrayList))
    {
      GameItem localObject = (GameItem)localArrayList.get(index);
      switch (what)
      {
      // For subtypes other than 18 and 19, one piece is taken first when the id is below 10 or the
      // category is 6, then the item is applied.
      case "\u4f7f\u7528":
        if ((localObject.subType != 18) && (localObject.subType != 19))
        {
          if ((localObject.id < 10) || (localObject.category == 6))
            removeOne(localObject.id);
          applyItem(localObject);
          break;
        }
        // Subtypes 18 and 19 are applied before the stack is removed, because applyItem scales by
        // the current count; removing first would grant 0.
        applyItem(localObject);
        removeItems(localObject.id, localObject.countBag.get());
        break;
      // Summons only while GameWorld.turretCount is below 4 and the subType is not 50; one piece
      // is taken before the unit spawns at the player.
      case "\u53ec\u5524":
      {
        if (GameWorld.turretCount < 4)
        {
          if (localObject.subType == 50)
          {
            Panel2.showNamed("");
            return;
          }

          removeOne(localObject.id);
          float posX = GameWorld.playerActor.drawX;
          float posY = GameWorld.playerActor.drawY;
          // The unit type is the item id minus 81, and the effect is placed at the same spot
          // shifted by the camera offset.
          GameWorld.spawnUnit(iconOffset(localObject.id), posX, posY, null, 1, 0, 0);
          GameWorld.spawnEffect(1, GameWorld.camera.camX + posX, GameWorld.camera.camY + posY, 0, 0, 3, 0.0F);
          break;
        }
        Panel2.showNamed("\u5df2\u8fbe\u5230\u4e0a\u9650\u6570\u91cf!");
        break;
      }
      case "\u5408\u6210":
        showMergeMenu(localObject);
        break;
      case "\u5f3a\u5316":
        switch (localObject.category)
        {
        // Category 1 upgrade: not enough gold jumps to level 1, a level at or over
        // GameWorld.keyCache jumps to level 12, otherwise the level rises by one and gold is paid.
        case 1:
        {
          int cost = localObject.getUpgradeCost();
          if (GameWorld.goldCounter.get() < cost)
          {
            GameWorld.goToLevel(1);
            return;
          }
          if (localObject.level >= GameWorld.keyCache.get())
          {
            GameWorld.goToLevel(12);
            return;
          }
          localObject.level += 1;
          GameWorld.goldCounter.addValue(-cost);
          Panel2.showLevel(Panel2.menuType);
          Task.completeTask(3);
          Mission.upgrade(5);
          break;
        }
        case 3:
          switch (localObject.getState())
          {
          // Locked item: one piece of the item named by tag unlocks it and is consumed; with
          // GameWorld.bonusPercent at 100 or more a scene message and sound follow.
          case 0:
            if (countOf(localObject.getTag()) > 0)
            {
              localObject.stateFlag = 0;
              removeOne(localObject.getTag());
              if (GameWorld.bonusPercent >= 100)
              {
                Panel2.showLevel(Panel2.overlayType);
                Panel2.showScene("{2\u6fc0\u6d3b\u4f63\u5175\u6210\u529f! \u83b7\u5f97\u5168\u90e8\u5c5e\u6027\u52a0\u6210!}", 250);
                Sound.play("");
              }
              break;
            }
            Panel2.showNamed("" + localObject.name + "");
            break;
          // Normal level: pays getSkillCost from bgmList. If that is short, the first subType 19
          // item in the bag is converted into bgmList and removed, and the level does not rise on
          // this call.
          case 1:
          {
            if (localObject.level >= GameWorld.keyCache.get())
            {
              GameWorld.goToLevel(12);
              return;
            }
            int headIcon = localObject.getHeadIcon();
            new GameItem(headIcon);
            int cost = localObject.getSkillCost();
            if (GameWorld.bgmList.get() >= cost)
            {
              localObject.level += 1;
              Panel2.showLevel(Panel2.menuType);
              Task.completeTask(4);
              Mission.upgrade(7);
              if (cost > 0)
                GameWorld.bgmList.addValue(-cost);
              break;
            }
            GameItem localGameItem = findByType(19);
            if (localGameItem != null)
            {
              applyItem(localGameItem);
              removeItems(localGameItem.id, localGameItem.countBag.get());
              break;
            }
            Panel2.showNamed("\u4f63\u5175\u7ecf\u9a8c\u4e0d\u8db3!");
            break;
          }
          // At the tier's top level the next level needs tier + 1 pieces of the tag item: at level
          // 39 (tier 1) it takes 2.
          case 2:
          {
            int lvl = localObject.getTier() + 1;
            if (countOf(localObject.getTag()) >= lvl)
            {
              localObject.level += 1;
              removeItems(localObject.getTag(), lvl);
              Panel2.showNamed("");
              Panel2.showLevel(Panel2.dialogType);
              break;
            }
            Panel2.showNamed("" + localObject.name + "");
            break;
          }
          default:
            break;
          }
          break;
        // Category 5: locked items are refused; otherwise the next level costs getCost pieces of
        // item getIconBase, e.g. 15 pieces at level 2.
        case 5:
        {
          if (localObject.stateFlag == 1)
          {
            Panel2.showNamed("");
            return;
          }
          if (localObject.level >= GameWorld.keyCache.get())
          {
            GameWorld.goToLevel(12);
            return;
          }
          int setResult = localObject.getIconBase();
          GameItem localGameActor = new GameItem(setResult);
          int cap = localObject.getCost();
          if (countOf(setResult) >= cap)
          {
            localObject.level += 1;
            removeItems(setResult, cap);
            Panel2.showLevel(Panel2.menuType);
            break;
          }
          Panel2.showNamed(localGameActor.name + "");
          break;
        }
        default:
          break;
        }
        break;
      // Activation follows the same split as canActivate: unlockLevel above 10 is compared with
      // the current minute count from GameTimer, otherwise with GameWorld.hitCounter. Meeting it
      // clears stateFlag; an item already active gets no message.
      case "\u6fc0\u6d3b":
      {
        int minutes = GameTimer.getNowUnit('m');
        if (localObject.unlockLevel > 10)
        {
          if (minutes - localObject.unlockLevel >= 0)
          {
            if (localObject.stateFlag == 1)
            {
              localObject.stateFlag = 0;
              Panel2.showNamed("" + localObject.name);
              Panel2.showLevel(Panel2.overlayType);
            }
            break;
          }
          Panel2.showNamed("\u6761\u4ef6\u8fd8\u672a\u8fbe\u5230!");
          break;
        }
        int required = localObject.unlockLevel;
        if (GameWorld.hitCounter.get() >= required)
        {
          if (localObject.stateFlag == 1)
          {
            localObject.stateFlag = 0;
            Panel2.showNamed("" + localObject.name);
            Panel2.showLevel(Panel2.overlayType);
          }
          break;
        }
        Panel2.showNamed("\u6761\u4ef6\u8fd8\u672a\u8fbe\u5230!");
        break;
      }
      // Buys one piece with gems: too few gems shows a message, a negative price returns without
      // buying, otherwise an "A"-prefixed id bundle is claimed and the price is paid.
      case "\u8d2d\u4e70":
        if (GameWorld.gemCounter.get() < localObject.costBag.get())
        {
          Panel2.showNamed("");
          return;
        }
        if (localObject.costBag.get() >= 0)
        {
          new RewardBundle("A" + localObject.id + "+1").claimWith(true);
          GameWorld.gemCounter.addValue(-localObject.costBag.get());
          break;
        }
        return;
      // Skill upgrade: capped by GameWorld.keyCache, paid with getExpNeeded from keyCounter; the
      // player's ready items are collected after each level. If experience is short, the first
      // subType 18 item is converted and removed instead.
      case "\u5f3a\u5316\u6280\u80fd":
      {
        if (localObject.skillLevel >= GameWorld.keyCache.get())
        {
          GameWorld.goToLevel(12);
          return;
        }

        int selectedId = localObject.getIconId();
        new GameItem(selectedId);
        int cap = localObject.getExpNeeded();
        if (GameWorld.keyCounter.get() >= cap)
        {
          localObject.skillLevel += 1;
          GameWorld.playerActor.collectReadyItems();
          if (cap > 0)
            GameWorld.keyCounter.addValue(-cap);
          break;
        }
        GameItem localGameItem = findByType(18);
        if (localGameItem != null)
        {
          applyItem(localGameItem);
          removeItems(localGameItem.id, localGameItem.countBag.get());
          break;
        }
        Panel2.showNamed("\u6280\u80fd\u7ecf\u9a8c\u4e0d\u8db3!");
        break;
      }
      default:
        break;
      }
      RewardBundle.refillCountdown();
    }
  }

  /**
   * Unit type summoned for an item id: id 90 summons type 9.
   */
  public static int iconOffset(int id)
  {
    int base = 81;
   return id - base;
  }

  /**
   * Text for table rows 12 to 18: each positive base value gets label extra col + 1 and base +
   * level times a multiplier (HP bonus for 12, attack bonus for 14 to 17, defense bonus for 18, 3
   * for 13). Example: row 14 base 5 at level 2, subType 13 tier 0, gives 5 + 2 * 3 = 11.
   */
  public final String buildStatLine()
  {
   StringBuffer buffer = new StringBuffer();
    for (int col = 12; col < 19; col++) {
      int baseValue = dataFile.getInt(id, col);
      if (baseValue <= 0) {
        continue;
      }

      int multiplier = 3;
      switch (col) {
        case 12:
         multiplier = getHpBonus();
          break;
        case 14:
        case 15:
        case 16:
        case 17:
         multiplier = getAtkBonus();
          break;
      case 18:
          multiplier = getDefBonus();
          break;
      }

      String label = dataFile.getExtra(col + 1);
      int total = baseValue + level * multiplier;
     String text = "" + label + total;
      buffer.append(text + "|");
    }

 return buffer.toString();
  }




  /**
   * Index of the first bag entry whose unitIndex equals paramInt, or -1; passing -1 finds the
   * first entry on no unit.
   */
  public static int indexOfUnit(int paramInt)
  {
    for (int i = 0; i < GameWorld.actorGroups.size(); i++)
    {
      if (((GameItem)GameWorld.actorGroups.get(i)).unitIndex != paramInt)
        continue;
      return i;
    }
    return -1;
  }

  /**
   * Only category 0 items act. Flat and percentage restores of hp and mana are applied and clamped
   * to the current maxima, then the maxima, attack, defense, crit and dodge are raised, with crit
   * capped at 60 and dodge at 30.
   */
  public static void applyToUnit(Unit paramUnit, GameItem paramGameItem)
  {
    switch (paramGameItem.category)
    {
    case 0:
      int i = paramUnit.hp;
      paramUnit.hp += paramGameItem.paramH;
      paramUnit.mana += paramGameItem.paramI;
      paramUnit.hp += paramUnit.maxHp * paramGameItem.paramF / 100;
      paramUnit.mana += paramUnit.maxMana * paramGameItem.paramG / 100;
       // The clamp runs before maxHp and maxMana grow, so a restore cannot reach the new maximum.
       // Example: hp 150 of 200 with a 50 percent restore gives 250, clamped to 200.
       if (paramUnit.hp > paramUnit.maxHp)
       paramUnit.hp = paramUnit.maxHp;
       if (paramUnit.mana > paramUnit.maxMana)
       paramUnit.mana = paramUnit.maxMana;

       paramUnit.maxHp += paramGameItem.paramK;
      paramUnit.maxMana += paramGameItem.paramJ;
      paramUnit.attack += paramGameItem.paramL;
      paramUnit.defense += paramGameItem.paramM;

      paramUnit.critChance += paramGameItem.paramN;
       paramUnit.dodgeChance += paramGameItem.paramO;
      if (paramUnit.critChance > 60)
         paramUnit.critChance = 60;
      if (paramUnit.dodgeChance > 30)
        paramUnit.dodgeChance = 30;
      return;
      }
  }

  /**
   * unlockLevel above 10 counts minutes: 30 requires GameTimer to report at least 1800 seconds.
   * Values up to 10 require GameWorld.hitCounter to reach them.
   */
  public boolean canActivate()
  {
    boolean f = true;
    if (this.unlockLevel > 10)
    {
      int i = this.unlockLevel * 60;
      if (GameTimer.getNowUnit('s') < i)
        f = false;
    }
    else
    {
      int i = this.unlockLevel;
      if (GameWorld.hitCounter.get() < i)
        f = false;
    }
    return f;
  }

  /**
   * Takes one piece from the bag entry at paramInt, removing it when emptied; an index out of
   * range is ignored.
   */
  public static void consumeUnit(int paramInt)
  {
    if ((paramInt < 0) || (paramInt >= GameWorld.actorGroups.size()))
      return;
    GameItem localGameItem = (GameItem)GameWorld.actorGroups.get(paramInt);
    if (localGameItem.countBag.get() > 0)
    {
      localGameItem.countBag.addValue(-1);
      if (localGameItem.countBag.get() <= 0)
        GameWorld.actorGroups.remove(paramInt);
    }
  }





  public static void grantItem(int paramInt1, int paramInt2)
  {
    applyItemRepeat(paramInt1, paramInt2, null, null);
  }

  /**
   * A count of 0 or less becomes 1. Each piece is added separately, so stackable items merge into
   * one stack and others become one-piece entries.
   */
  public static void applyItemRepeat(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    if (paramInt2 <= 0)
    paramInt2 = 1;
    for (int i = 0; i < paramInt2; i++)
    addItemById(paramInt1, paramString1, paramString2);
  }

  /** Gold per piece when the bag item is sold: its price (costBag) scaled by pricePercent. */
  public int getSellValue()
  {
    return GameWorld.scaleValue((long) costBag.get(), pricePercent);
  }

  /** The item sits on a unit (unitIndex is -1 while it sits on none). */
  public boolean isEquipped()
  {
    return unitIndex != -1;
  }

  /**
   * A fresh Skill for bonusId at the item's skill level on each call.
   */
  public Skill getSkill()
  {
    Skill localSkill = new Skill(this.bonusId);
    localSkill.level = this.skillLevel;
    return localSkill;
  }

  /**
   * Filters the collection by category and returns the entry at Panel.selectedIndex in that
   * filtered list, or null when the index is out of its range.
   */
  public static GameItem findFirstByType(int type, ArrayList collection)
  {
    GameItem localGameItem = null;
    ArrayList localArrayList = filterItems(type, collection);
    if (!MathUtil.isOutOfRange(Panel.selectedIndex, localArrayList))
      localGameItem = (GameItem)localArrayList.get(Panel.selectedIndex);
    return localGameItem;
  }
  /**
   * Picks a random table column whose subType is one of the "+"-separated values in params and
   * whose row 5 value lies between pickMode and source, both inclusive. The choice is stored in
   * lastPickedIndex and returned, or -1 when no column qualifies. Example: "13+14" with 1 and 3
   * picks among subType 13 and 14 items whose row 5 value is 1, 2 or 3.
   */
  public static int pickRandomRange(String params, int pickMode, int source)
  {
      lastPickedIndex = -1;
      String[] parts = GameWorld.splitByChar(params, '+');
      int[] pickCommands = new int[parts.length];

      for (int i = 0; i < pickCommands.length; i++)
      {
        int v = GameWorld.parseIntOrDefault(parts[i]);
        pickCommands[i] = v;
      }

      try
      {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // Matching column indexes are written to a byte buffer as they are found, then read back
        // into an array of the final count.
        int numValidIds = 0;

        for (int i = 0; i < dataFile.colCount; i++)
        {
          int currentId = dataFile.getInt(i, 2);
          int selectFlag = dataFile.getInt(i, 5);
          boolean isValid = false;

          // With no parts every column passes the subType test and only the row 5 range applies.
          if ((parts != null) && (parts.length != 0))
          {
            for (int j = 0; j < pickCommands.length; j++)
            {
              if (currentId == pickCommands[j])
              {
                isValid = true;
                break;
              }
            }
          }
          else
          {
            isValid = true;
          }

          if ((isValid) && (selectFlag >= pickMode) && (selectFlag <= source))
          {
            dataOutputStream.writeInt(i);
            numValidIds++;
          }
        }

        int[] selectedRows = new int[numValidIds];
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        for (int i = 0; i < numValidIds; i++)
        {
          selectedRows[i] = dataInputStream.readInt();
        }

        dataInputStream.close();
        dataOutputStream.close();
        if (numValidIds > 0)
        {
          int index = GameWorld.randomRangeInt(0,numValidIds);
          lastPickedIndex = selectedRows[index];
        }
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }

      return lastPickedIndex;
  }

  /**
   * Sets the merge chain before opening mini game 31: subType 13 merges into 14, 14 into 15, 15
   * into 16, and both 16 and 50 merge subType 16 into 50. Any other subType keeps the previous
   * rewardSub.
   */
  public static void showMergeMenu(GameItem item)
  {
    rewardType = item.subType;
    switch (item.subType)
    {
    case 13:
      rewardSub = 14;
      break;
    case 14:
      rewardSub = 15;
      break;
    case 15:
      rewardSub = 16;
      break;
    case 16:
        rewardType = 16;
        rewardSub = 50;
      break;
    case 50:
          rewardType = 16;
          rewardSub = 50;
        break;

    }

    GameWorld.goToMiniGame(31);
  }

}
