/*
 * Turns rows of a stage table into stage records, and holds the game-wide state that goes with
 * them. loadTable must run first. It builds one record per table row and files each record into a
 * list chosen by its type column (29); findById, the sums and save/load all walk those lists.
 * Entering a stage goes through canEnterStage, then enterStage. loadCurrent copies the row's stats
 * into GameWorld and Stage, and setCurrent starts the timers. updateTimers then ticks the timers
 * each call and derives rank from the remaining action time against the two thresholds. saveState
 * and loadState must visit the lists in the same order.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lx.game.core.Canvas2;
import lx.game.core.Logger;

public class Config {
	/**
	 * Stage being played; set by loadCurrent and again by setCurrent, and read by the timer and
	 * text methods without a null check.
	 */
	public static Config current;
	/**
	 * Source of every record; loadTable sets it, and the constructors, toId and findById read it.
	 */
	public static DataTable table;
	public static GameTimer playTimer;
	public static GameTimer actionTimer;
	/**
	 * Rating from 0 to 3, rewritten by updateLevelMode or pinned to 3 in mode 1; 3 means the most
	 * time is left.
	 */
	public static int rank;

	/**
	 * Columns 1 and 2 of the row; toId matches pages of 60 and above against these two, and
	 * sumCounts groups records by chapterId.
	 */
	int chapterId;
	int startY;
	public static float spawnX;
	public static float spawnY;
	public static float altX;
	public static float altY;
	public static float widthFull;
	public static float altY2;
	public String nameText;
	public static Unit unit;
	/**
	 * These six are copied by loadCurrent into GameWorld's hero defense, attack and hp and their
	 * bonuses, in that order.
	 */
	public int baseValue;
	public int attackFactor;
	public int attackBonus;
	public int defaultScale;
	public int extraLimit;
	public int extraHp;
	float ratio;
	int pendingAction;
	public int skipFlag;
	int lineCount;
	int flags;
	int timeLimit;
	/**
	 * Remaining-time cutoffs for rank: above threshold2 gives 3, above threshold1 gives 2;
	 * threshold2 is expected to be the larger.
	 */
	int threshold1;
	int threshold2;
	int comboNeeded;
	int rankNeeded;
	int statusCode;
	int keyNeeded;
	int flagNeeded;
	int phase;
	int selectedSlot;
	int cursorIndex;
	int statusY;
	int statusZ;
	int statusExtra;
	int bonusCount;
	/**
	 * Column 29; picks which static list loadTable files the record in, and how findById looks it
	 * up.
	 */
	public int type;
	int extraCount;
	public String labelText;
	public String hintText;
	/**
	 * Level earned on this stage, kept in one byte; rewardFor pays 50/80/100 for levels 1 to 3,
	 * and the tallies count 3 as the most per record.
	 */
	public byte savedValue;
	public int variant;
	/**
	 * Created only for types 2, 10 and 12 in loadTable and left null for other types; counterMax
	 * holds the refill value that setProgress uses for type 12.
	 */
	public ValueHistory counter;
	public ValueHistory counterMax;
	public int extra;
	public int modeIndex;
	// Per-stage values the world's script keys read (小游戏上限, 扫荡始, 扫荡耗) and the progress a
	// mini-game stage restores into GameWorld.pathCache. No table column is known for them, so they
	// stay 0 (a mini-game limit of 0 falls back to 15 in the world).
	public int miniGameLimit;
	public int sweepStart;
	public int sweepCost;
	public int savedProgress;
	// World.config's damage terms that Unit applies to hits: armor is the percent cut from hits on
	// type-1 units with resistance, bonusDamage the flat damage added to other hits. No table
	// column is known for them, so they stay 0 (no cut, no bonus).
	public int armor;
	public int bonusDamage;
	// Boss and event of a stage, >= 0 when it has one (the map marks such stages). No table column
	// is known for them, so they stay -1.
	public int bossId = -1;
	public int eventId = -1;
	// State of the game-speed button ("SX" cell); nothing in this tree changes it yet.
	public static ValueHistory speedSetting = new ValueHistory();
	/**
	 * Row index in the table, and the key the list searches compare.
	 */
	int id;
	public static ArrayList<Config> typeZeroList;
	public static ArrayList<Config> typeTenList;
	public static ArrayList<Config> typeElevenList;
	public static ArrayList<Config> typeTwelveList;
	public static ArrayList<Config> typeTwoList;
	/**
	 * Static progress counters written by saveState; unlockCount stops at 431, and progress stays
	 * below progressLimit.
	 */
	public static ValueHistory unlockCount;
	public static ValueHistory resetCount;
	public static ValueHistory progress;
	public static ValueHistory progressLimit;
	public static ValueHistory levelCount;
	public static ValueHistory scoreTotal;
	/**
	 * Lookup arrays for getNeededValue, one per type 0 to 2.
	 */
	public static int[] valuesZero;
	public static int[] valuesOne;
	public static int[] valuesTwo;
	public static int hitCount;
	public static int tempCount;
	public static String currentText;
	public static String lastName;
	public static int defaultRank;
	public static int defaultSpeed;
	public static int defaultHpBonus;
	public static int defaultEnergy;
	// The map task that Mission.openTask starts: its id and text (read back by Stage.completeStage), monster count, reward cap, time and cooldown.
	public static int missionKey;
	public static String pendingRewardText;
	public static int limit;
	public static int cap;
	public static int time;
	public static int step;
	// Remaining time and time-out flag of the stage timer, kept by Stage.updateRecord.
	public static int valueA;
	public static boolean valueB;
	// Map icon sheet that Panel and LayoutCell draw stage nodes and markers from (frame 34 = a task is open for the stage); no code in the tree loads it.
	public static AnimatedSprite lockIcon;

	static {
		// Fixed spawn coordinates and empty lists; the lists stay empty until loadTable fills
		// them. The defaults at the end are what loadCurrent puts on type-5 stages.
		Config.spawnX = 180;
		Config.spawnY = 340;
		Config.altX = 600;
		Config.altY = 280;
		Config.widthFull = 600;
		Config.altY2 = 420;
		typeZeroList = new ArrayList<Config>();
		Config.typeTenList = new ArrayList<Config>();
		Config.typeElevenList = new ArrayList<Config>();
		Config.typeTwelveList = new ArrayList<Config>();
		Config.typeTwoList = new ArrayList<Config>();
		Config.unlockCount = new ValueHistory();
		Config.resetCount = new ValueHistory();
		Config.progress = new ValueHistory();
		Config.progressLimit = new ValueHistory(50);
		Config.levelCount = new ValueHistory(1);
		Config.scoreTotal = new ValueHistory(1);
		Config.playTimer = new GameTimer();
		Config.actionTimer = new GameTimer();
		Config.valuesZero = new int[0];
		Config.valuesOne = new int[0];
		Config.valuesTwo = new int[0];
		Config.defaultRank = 1;
		Config.defaultSpeed = 30;
		Config.defaultHpBonus = 100;
		Config.defaultEnergy = 30;
		Config.currentText = "";
	}

	public Config() {
	}

	/**
	 * Maps page and slot to a row id through toId, so the table must already be loaded.
	 */
	public Config(final int group, final int index) {
		this.loadRecord(toId(group, index));
	}

	public Config(final int key) {
		this.loadRecord(key);
	}

	/**
	 * Copies columns 1 to 33 of row id into the fields. The three texts come from string tables 0
	 * to 2, with the row as the second argument. Mode 1 then replaces the time rules with a fixed
	 * 120 and zero thresholds, and mode 2 adds 120 to the table value, so a timeLimit of 90
	 * becomes 210.
	 */
	public void loadRecord(final int id) {
		this.id = id;
		this.chapterId = Config.table.getInt(id, 1);
		this.startY = Config.table.getInt(id, 2);
		this.baseValue = Config.table.getInt(id, 3);
		this.attackFactor = Config.table.getInt(id, 4);
		this.attackBonus = Config.table.getInt(id, 5);
		this.defaultScale = Config.table.getInt(id, 6);
		this.extraLimit = Config.table.getInt(id, 7);
		this.extraHp = Config.table.getInt(id, 8);
		this.ratio = Config.table.getInt(id, 9);
		this.pendingAction = Config.table.getInt(id, 10);
		this.skipFlag = Config.table.getInt(id, 11);
		this.lineCount = Config.table.getInt(id, 12);
		this.flags = Config.table.getInt(id, 13);
		this.timeLimit = Config.table.getInt(id, 14);
		this.threshold1 = Config.table.getInt(id, 15);
		this.threshold2 = Config.table.getInt(id, 16);
		this.comboNeeded = Config.table.getInt(id, 17);
		this.rankNeeded = Config.table.getInt(id, 18);
		this.statusCode = Config.table.getInt(id, 19);
		this.keyNeeded = Config.table.getInt(id, 20);
		this.flagNeeded = Config.table.getInt(id, 21);
		this.phase = Config.table.getInt(id, 22);
		this.selectedSlot = Config.table.getInt(id, 23);
		this.cursorIndex = Config.table.getInt(id, 24);
		this.statusY = Config.table.getInt(id, 25);
		this.statusZ = Config.table.getInt(id, 26);
		this.statusExtra = Config.table.getInt(id, 27);
		this.bonusCount = Config.table.getInt(id, 28);
		this.type = Config.table.getInt(id, 29);
		this.extraCount = Config.table.getInt(id, 30);
		this.variant = Config.table.getInt(id, 31);
		this.extra = Config.table.getInt(id, 32);
		this.modeIndex = Config.table.getInt(id, 33);
		this.nameText = Config.table.getString(0, id);
		this.labelText = Config.table.getString(1, id);
		this.hintText = Config.table.getString(2, id);
		switch (this.modeIndex) {
			case 1: {
				this.timeLimit = 120;
				this.threshold1 = 0;
				this.threshold2 = 0;
				break;
			}
			case 2: {
				this.timeLimit += 120;
				break;
			}
		}
	}

	/**
	 * Index wraps by the array length, so with a 4-entry array index 6 reads entry 2; types other
	 * than 0 to 2 return 0.
	 */
	public static int getNeededValue(final int type, int index) {
		int[] items = null;
		switch (type) {
			case 0: {
				items = Config.valuesZero;
				break;
			}
			case 1: {
				items = Config.valuesOne;
				break;
			}
			case 2: {
				items = Config.valuesTwo;
				break;
			}
		}
		int result = 0;
		if (items != null) {
			index %= items.length;
			result = items[index];
		}
		return result;
	}

	/**
	 * Builds one record per table entry, counting up to table.colCount. Records whose type has no
	 * case here (for example 5) are kept in no list, so findById returns null for them. Counter
	 * limits are taken from the GameWorld counters at this moment, so those counters must be set
	 * before this call.
	 */
	public static void loadTable(String source) {
		Config.table = new DataTable(source);
		
		for (int i = 0; i < Config.table.colCount; ++i) {
			Config config = new Config(i);
			switch (config.type) {
				case 0: {
					Config.typeZeroList.add(config);
					break;
				}
				case 2: {
					config.counter = new ValueHistory();
					config.counterMax = new ValueHistory(GameWorld.modeCounter.get());
					Config.typeTwoList.add(config);
					break;
				}
				case 10: {
					config.counter = new ValueHistory();
					config.counterMax = new ValueHistory(GameWorld.phaseCounter.get());
					Config.typeTenList.add(config);
					break;
				}
				case 11: {
					Config.typeElevenList.add(config);
					break;
				}
				case 12: {
					Config.typeTwelveList.add(config);
					config.counter = new ValueHistory();
					config.counterMax = new ValueHistory(GameWorld.yellowCounter.get());
					break;
				}
			}
		}
	}

	/**
	 * Reward for the level already earned on this stage.
	 */
	public int getBonus() {
		return this.rewardFor(this.savedValue);
	}

	/**
	 * Level 1 pays 50, level 2 pays 80 and level 3 pays 100; any other level, including 0, pays 0.
	 */
	public int rewardFor(final int level) {
		int bonus = 0;
		switch (level) {
			case 1: {
				bonus = 50;
				break;
			}
			case 2: {
				bonus = 80;
				break;
			}
			case 3: {
				bonus = 100;
				break;
			}
		}
		return bonus;
	}

	/**
	 * labelText is the reward description RewardBundle parses; a record without one grants
	 * nothing.
	 */
	public void grant(final int bonus, final boolean apply) {
		if (this.labelText != null) {
			new RewardBundle(this.labelText, bonus).claimWith(apply);
		}
	}

	public void drawRewardAt(final Canvas2 canvas, final float x, final float y, final int w, final int h) {
		if (this.labelText != null) {
			new RewardBundle(this.labelText, this.getBonus()).drawRow(canvas, x, y, w, h);
		}
	}

	/**
	 * Draws the reward as if the top level (100) were earned, unlike drawRewardAt, which uses the
	 * saved level.
	 */
	public void drawRewardFull(final Canvas2 canvas, final float x, final float y, final int w, final int h) {
		if (this.labelText != null) {
			new RewardBundle(this.labelText, 100).drawRow(canvas, x, y, w, h);
		}
	}

	/**
	 * Only action type 0 does anything: when canEnterStage allows it, the stage is completed
	 * straight into stageSlot.
	 */
	public static void handleStageAction(final int group, final int index, final int type, final int stageSlot) {
		switch (type) {
			case 0: {
				final boolean canEnter = canEnterStage(group, index) != 0;
				if (canEnter) {
					Stage.completeStage(stageSlot, findByKey(group, index), true);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Checks run in this order, and the first one that fails shows a message and returns 0. The
	 * record must exist, and the combo counter must reach comboNeeded (failing sends the player to
	 * mini-game 24). The entry counter must not be used up, the key level must be reached, and the
	 * flag must be reached. Type 12 must also not be at its progress limit. Returns 1 only when
	 * every check passes.
	 */
	public static int canEnterStage(final int group, final int index) {
		int value = 0;
		final Config config = findByKey(group, index);
		if (config == null) {
			Panel2.showNamed("");
		}
		else if (GameWorld.comboCounter.get() >= config.comboNeeded) {
			// Only types with a counter can fail here; types 2 and 10 also open a refill
			// mini-game, while type 12 only shows a message.
			if (config.counter != null && config.counter.get() <= 0) {
				switch (config.type) {
					case 2: {
						Panel2.showNamed("进入次数不足!!");
						GameWorld.goToMiniGame(23);
						break;
					}
					case 10: {
						Panel2.showNamed("进入次数不足!!");
						GameWorld.goToMiniGame(22);
						break;
					}
					case 12: {
						Panel2.showNamed("已到达最顶层! 请刷新!");
						break;
					}
				}
			}
			else if (config.keyNeeded > 0 && GameWorld.keyCache.get() + 1 < config.keyNeeded) {
				Panel2.showNamed("未达到进入等级!!");
			}
			else if (config.flagNeeded > 0 && GameWorld.playerActor.blockedFlag < config.flagNeeded) {
				Panel2.showNamed("");
			}
			else {
				switch (config.type) {
					case 12: {
						if (getProgress() >= getProgressLimit()) {
							Panel2.showNamed("已是最后一关!! 请刷新!");
							return value;
						}
						break;
					}
				}
				value = 1;
			}
		}
		else {
			Panel2.showNamed("");
			GameWorld.goToMiniGame(24);
		}
		return value;
	}

	/**
	 * Layout: five ints, the table size, then one byte per record walked in list order 0, 10, 11,
	 * 12, 2. Type 10 and 12 records write their counter before the level, so a counter above 127
	 * does not survive the byte. loadState reads in exactly this order, so both methods must
	 * change together.
	 */
	public static void saveState(final DataOutputStream buffer) {
		try {
			buffer.writeInt(getUnlockCount());
			buffer.writeInt(getProgress());
			buffer.writeInt(resetCount.get());
			buffer.writeInt(levelCount.get());
			buffer.writeInt(scoreTotal.get());
			buffer.writeInt(Config.table.colCount);
			for (final Config config : Config.typeZeroList) {
				buffer.writeByte(config.savedValue);
			}
			for (final Config config : Config.typeTenList) {
				buffer.writeByte(config.counter.get());
				buffer.writeByte(config.savedValue);
			}
			for (final Config config : Config.typeElevenList) {
				buffer.writeByte(config.savedValue);
			}
			for (final Config config : Config.typeTwelveList) {
				buffer.writeByte(config.counter.get());
				buffer.writeByte(config.savedValue);
			}
			for (final Config config : Config.typeTwoList) {
				buffer.writeByte(config.counter.get());
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The lists must already be filled by loadTable from the same table, because the record count
	 * is not used to size the reads; the stored table size is read and dropped.
	 */
	public static void loadState(final DataInputStream buffer) {
		try {
			unlockCount.reset(buffer.readInt());
			progress.reset(buffer.readInt());
			resetCount.reset(buffer.readInt());
			levelCount.reset(buffer.readInt());
			scoreTotal.reset(buffer.readInt());
			buffer.readInt();
			for (final Config config : Config.typeZeroList) {
				config.savedValue = buffer.readByte();
			}
			for (final Config config : Config.typeTenList) {
				config.counter.reset(buffer.readByte());
				config.savedValue = buffer.readByte();
			}
			for (final Config config : Config.typeElevenList) {
				config.savedValue = buffer.readByte();
			}
			for (final Config config : Config.typeTwelveList) {
				config.counter.reset(buffer.readByte());
				config.savedValue = buffer.readByte();
			}
			for (final Config config : Config.typeTwoList) {
				config.counter.reset(buffer.readByte());
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Config findByKey(final int group, final int index) {
		return findById(toId(group, index));
	}

	public static Config findInList(final ArrayList<Config> list, final int id) {
		for (final Config config : list) {
			if (config.id == id) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Looks up the type straight from the table row, then searches only that type's list. For type
	 * 0 it takes list position id. That is the record with that id only while every row before it
	 * is type 0. Unknown types give null.
	 */
	public static Config findById(final int id) {
		Config result = null;
		switch (Config.table.getInt(id, 29)) {
			case 0: {
				if (id < Config.typeZeroList.size()) {
					result = Config.typeZeroList.get(id);
					break;
				}
				break;
			}
			case 2: {
				result = findInList(Config.typeTwoList, id);
				break;
			}
			case 10: {
				result = findInList(Config.typeTenList, id);
				break;
			}
			case 11: {
				result = findInList(Config.typeElevenList, id);
				break;
			}
			case 12: {
				result = findInList(Config.typeTwelveList, id);
				break;
			}
		}
		return result;
	}

	/**
	 * Base time is 60, or 300 for types 10 to 12. It drops to 1 once hitCounter passes a per-type
	 * bar: above 0 for types 0 and 2, above 1 for 11, above 2 for 10 and 12. Type 0 also drops
	 * once keyCache reaches 40. For example, type 10 with hitCounter 3 gives 1, and with
	 * hitCounter 2 it gives 300.
	 */
	public int sweepSeconds() {
		int result = 60;
		switch (this.type) {
			case 10: {
				result = 300;
				break;
			}
			case 11: {
				result = 300;
				break;
			}
			case 12: {
				result = 300;
				break;
			}
		}
		switch (this.type) {
			case 0: {
				if (GameWorld.hitCounter.get() > 0 || GameWorld.keyCache.get() >= 40) {
					result = 1;
					break;
				}
				break;
			}
			case 2: {
				if (GameWorld.hitCounter.get() > 0) {
					result = 1;
					break;
				}
				break;
			}
			case 10: {
				if (GameWorld.hitCounter.get() > 2) {
					result = 1;
					break;
				}
				break;
			}
			case 11: {
				if (GameWorld.hitCounter.get() > 1) {
					result = 1;
					break;
				}
				break;
			}
			case 12: {
				if (GameWorld.hitCounter.get() > 2) {
					result = 1;
					break;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * The action timer runs the whole timeLimit, and the play timer runs only until rank would
	 * fall from 3 to 2. With timeLimit 120, threshold2 90 and threshold1 60, the play timer first
	 * runs 30; updateTimers then restarts it for 30 (rank 2) and then 60 (rank 1).
	 */
	public static void setCurrent(final Config config) {
		current = config;
		startAction(current.timeLimit);
		final int remaining = current.timeLimit - current.threshold2;
		Config.playTimer.start(remaining);
	}

	public static void startAction(final int waitTime) {
		Config.actionTimer.start(waitTime);
	}

	public static void enterByKey(final int group, final int index) {
		enterStage(toId(group, index));
	}

	/**
	 * loadCurrent pushes the row's values, including type-5 overrides, into the world; current is
	 * then replaced by a fresh record read straight from the table.
	 */
	public static void enterStage(final int id) {
		enableTimer();
		loadCurrent(id); // the stage's enemy stats and settings into the world (nothing else called it)
		final Config config = new Config(id);
		setCurrent(config);
	}

	/**
	 * updateTimers does nothing while this flag is off.
	 */
	public static void enableTimer() {
		GameTimer.enabled = true;
	}

	public static void disableTimer() {
		GameTimer.enabled = false;
	}

	/**
	 * Restarts only the action timer; the play timer keeps its state.
	 */
	public static void restartStage() {
		enableTimer();
		startAction(current.timeLimit);
	}

	/**
	 * Timers stop ticking once the stage is finished, but rank is still recomputed. Mode 1 pins
	 * rank at 3, modes 0, 2 and -1 derive it from time, and any other mode leaves rank as it was.
	 * A finished play timer is restarted for the span of the current rank; at rank 3 or 0 it stays
	 * finished.
	 */
	public static void updateTimers() {
		if (GameTimer.enabled) {
			if (!Stage.finished) {
				Config.actionTimer.tick();
				Config.playTimer.tick();
			}
			if (current.modeIndex != -1) {
				switch (current.modeIndex) {
					case 1: {
						rank = 3;
						break;
					}
					case 0:
                    case 2: {
						updateLevelMode();
						break;
					}
				}
			}
			else {
				updateLevelMode();
			}
			if (Config.playTimer.finished) {
				switch (rank) {
					case 1: {
						Config.playTimer.start(current.threshold1);
						break;
					}
					case 2: {
						final int t = current.threshold2 - current.threshold1;
						Config.playTimer.start(t);
						break;
					}
				}
			}
		}
	}

	/**
	 * Comparisons are strict: with threshold2 90 and threshold1 60, 100 s left gives 3, 75 gives
	 * 2, and exactly 60 gives 1.
	 */
	public static void updateLevelMode() {
		final int time = Config.actionTimer.getRemainingTime();
		if (Config.actionTimer.finished) {
			rank = 0;
		}
		else if (time > current.threshold2) {
			rank = 3;
		}
		else if (time > current.threshold1) {
			rank = 2;
		}
		else {
			rank = 1;
		}
	}

	public static String getHintText() {
		return (current != null) ? current.hintText : null;
	}

	public static String getLabelText() {
		return (current != null) ? current.labelText : null;
	}

	public static void refreshLayout() {
	}

	// Pages below 60 map directly to an id; higher pages are looked up in the table.
	public static int toId(final int page, final int slot) {
		int id = 0;
		if (page < 60) {
			id = page * 8 + slot;
		}
		else {
			// Scans every row and takes the first one whose columns 1 and 2 equal page and slot;
			// with no match the id stays 0. Below 60, page 3 slot 5 gives 3*8+5 = 29.
			for (int i = 0; i < Config.table.colCount; ++i) {
				final int group = Config.table.getInt(i, 1);
				final int foundSlot = Config.table.getInt(i, 2);
				if (group == page && foundSlot == slot) {
					id = i;
					break;
				}
			}
		}
		return id;
	}

	public static void loadCurrent(final int key) {
		// Key -1 loads nothing: it clears the world's selected slot and logs the key.
		if (key != -1) {
			current = new Config(key);
			if (current.type == 5 && Config.defaultHpBonus > 0) {
				// Type-5 stages with a positive default replace each stat and its bonus with one
				// default. hp and its bonus get defaultHpBonus, defense and its bonus get
				// defaultRank, and attack and its bonus get defaultSpeed. The copies below then
				// carry these into GameWorld.
				current.attackBonus = (current.extraHp = Config.defaultHpBonus);
				current.baseValue = (current.defaultScale = Config.defaultRank);
				current.attackFactor = (current.extraLimit = Config.defaultSpeed);
				current.skipFlag = Config.defaultEnergy;
			}
			final int type = current.chapterId;
			final int y = current.startY;
			GameWorld.cursorIndex = current.cursorIndex;
			GameWorld.statusY = current.statusY;
			GameWorld.statusZ = current.statusZ;
			GameWorld.statusExtra = current.statusExtra;
			GameWorld.bonusCount = current.bonusCount;
			Stage.phase = current.phase;
			Stage.stageType = current.type;
			GameWorld.selectedSlot = current.selectedSlot;
			GameWorld.heroDefense = current.baseValue;
			GameWorld.heroAttack = current.attackFactor;
			GameWorld.heroHp = current.attackBonus;
			GameWorld.heroDefenseBonus = current.defaultScale;
			GameWorld.heroAttackBonus = current.extraLimit;
			GameWorld.heroHpBonus = current.extraHp;
			GameWorld.ratio = current.ratio;
			GameWorld.pendingAction = current.pendingAction;
			GameWorld.skipFlag = current.skipFlag;
		}
		else {
			GameWorld.selectedSlot = -1;
			Logger.log(new StringBuilder().append(key).toString());
		}
	}

	public static void loadCurrentByKey(final int group, final int index) {
		loadCurrent(toId(group, index));
	}

	// The world calls these when a ranked stage starts (updateStage, by Stage.phase) and when the
	// auto-battle switch is turned on; nothing in this tree shows what they change.
	public static void applyOffset(final int x, final int y) {
	}

	public static void applyPreset(final int preset) {
	}

	public static void startAutoBattle() {
	}

	// Hint text format: rows split by ',', entries by '&', fields by '+' (id+count[+extra...]).
	public static void spawnPanels() {
		// Texts of two characters or less spawn nothing. For example, "7+3,9+2&4+1" spawns three
		// of id 7 in row 0, then two of id 9 and one of id 4 in row 1. Fields after id and count
		// fill args 3 to 5, and args 2 holds the row.
		final String text = getHintText();
		if (text != null && text.length() > 2) {
			final String[] groups = GameWorld.splitByChar(text, ',');
			for (int row = 0; row < groups.length; ++row) {
				final String line = groups[row];
				final String[] tokens = GameWorld.splitByChar(line, '&');
				for (int cell = 0; cell < tokens.length; ++cell) {
					final String token = tokens[cell];
					final String[] parts = GameWorld.splitByChar(token, '+');
					final int rowX = row * GameWorld.columnWidth - 100;
					final int rowY = 100 + (row + 1) * GameWorld.columnWidth;
					final int id = GameWorld.parseIntOrDefault(parts[0]);
					final int count = GameWorld.parseIntOrDefault(parts[1]);
					// Stage.addEntryFromString drops a leading N/B marker from args[0], so the id needs one.
					final String[] args = { new StringBuilder().append("N").append(id).toString(), "0", new StringBuilder().append(row).toString(), "0", "0", "0" };
					if (parts.length > 2) {
						args[3] = parts[2];
					}
					if (parts.length > 3) {
						args[4] = parts[3];
					}
					if (parts.length > 4) {
						args[5] = parts[4];
					}
					for (int i = 0; i < count; ++i) {
						// Each copy gets its own random offset from randomRangeInt(-220, 150) on
						// both axes. The x position also shifts right by one column width per row.
						final int px = rowX + GameWorld.columnWidth / 2 + 250 + GameWorld.randomRangeInt(-220, 150);
						final int py = 120 + GameWorld.viewHeight / 2 + GameWorld.randomRangeInt(-220, 150);
						Stage.addEntryFromString(px, py, args);
					}
				}
			}
			refreshLayout();
		}
	}

	/**
	 * Slots 100, 101 and 102 choose the type 10, 11 and 12 lists, and any other slot the type 0
	 * list. Only records whose chapterId equals the slot count. For example, levels 3, 2, 0 and 1
	 * sum to 6, against 12 from tallySlots.
	 */
	public static int sumCounts(final int slotIndex) {
		int total = 0;
		ArrayList<Config> list = Config.typeZeroList;
		switch (slotIndex) {
			case 100: {
				list = Config.typeTenList;
				break;
			}
			case 101: {
				list = Config.typeElevenList;
				break;
			}
			case 102: {
				list = Config.typeTwelveList;
				break;
			}
		}
		for (final Config config : list) {
			if (config.chapterId == slotIndex) {
				total += config.savedValue;
			}
		}
		return total;
	}

	/**
	 * Counts 3 per matching record, the top level, so it is the most sumCounts can reach for the
	 * same slot.
	 */
	public static int tallySlots(final int slotIndex) {
		int count = 0;
		ArrayList<Config> list = Config.typeZeroList;
		switch (slotIndex) {
			case 100: {
				list = Config.typeTenList;
				break;
			}
			case 101: {
				list = Config.typeElevenList;
				break;
			}
			case 102: {
				list = Config.typeTwelveList;
				break;
			}
		}
		for (final Config config : list) {
			if (config.chapterId == slotIndex) {
				count += 3;
			}
		}
		return count;
	}

	/**
	 * Any slot other than the five types returns a new empty list, so sumSaved and slotCapacity
	 * give 0 for it.
	 */
	public static ArrayList listOf(final int slotIndex) {
		ArrayList list = new ArrayList<Object>();
		switch (slotIndex) {
			case 0: {
				list = Config.typeZeroList;
				break;
			}
			case 2: {
				list = Config.typeTwoList;
				break;
			}
			case 10: {
				list = Config.typeTenList;
				break;
			}
			case 11: {
				list = Config.typeElevenList;
				break;
			}
			case 12: {
				list = Config.typeTwelveList;
				break;
			}
		}
		return list;
	}

	public static int sumSaved(final int slotIndex) {
		int total = 0;
		final ArrayList<Config> list = listOf(slotIndex);
		for (final Config config : list) {
			total += config.savedValue;
		}
		return total;
	}

	public static int slotCapacity(final int slotIndex) {
		final ArrayList<Config> list = listOf(slotIndex);
		return list.size() * 3;
	}

	/**
	 * Unlocks are laid out 8 to a row, the same stride toId uses for pages; 19 unlocks give row 2,
	 * column 3.
	 */
	public static int getSlotRow() {
		return getUnlockCount() / 8;
	}

	public static int getSlotCol() {
		return getUnlockCount() % 8;
	}

	/**
	 * Sums only type 2 records, which all have a counter from loadTable.
	 */
	public static int sumCounters() {
		int total = 0;
		for (final Config config : Config.typeTwoList) {
			total += config.counter.get();
		}
		return total;
	}

	/**
	 * These three do the same search as findInList, each over one list.
	 */
	public static Config findTypeTwo(final int key) {
		for (final Config config : Config.typeTwoList) {
			if (config.id == key) {
				return config;
			}
		}
		return null;
	}

	public static Config findTypeTen(final int key) {
		for (final Config config : Config.typeTenList) {
			if (config.id == key) {
				return config;
			}
		}
		return null;
	}

	public static Config findTypeTwelve(final int key) {
		for (final Config config : Config.typeTwelveList) {
			if (config.id == key) {
				return config;
			}
		}
		return null;
	}

	public static int getUnlockCount() {
		return unlockCount.get();
	}

	/**
	 * Stops at 431 and shows a message on every call made at the cap.
	 */
	public static void addUnlockCount() {
		if (unlockCount.get() < 431) {
			unlockCount.addValue(1);
		}
		if (unlockCount.get() >= 431) {
			Panel2.showNamed("");
		}
	}

	/**
	 * progress stops one below the limit, so with limit 50 it tops out at 49; scoreTotal rises
	 * with each step until it reaches 30000.
	 */
	public static void advanceProgress() {
		if (progress.get() < progressLimit.get() - 1) {
			progress.addValue(1);
			if (scoreTotal.get() < 30000) {
				scoreTotal.addValue(1);
			}
		}
	}

	public static int getProgress() {
		return progress.get();
	}

	public static int getProgressLimit() {
		return progressLimit.get();
	}

	public static void setProgressLimit(final int newLimit) {
		progressLimit.reset(newLimit);
	}

	public static void setProgress(final int newProgress) {
		// Resetting progress to 0 first refills every type-12 entry counter to its counterMax.
		if (newProgress == 0) {
			for (final Config config : Config.typeTwelveList) {
				config.counter.reset(config.counterMax.get());
			}
		}
		progress.reset(newProgress);
	}

	public static String describeStage() {
		// Types 0 and 10 to 12 take a goal line by variant. A modeIndex of 0, 1 or 2 then
		// overwrites that line with an empty string. Type 2 picks by record id 503 to 508, and
		// every other type keeps nameText.
		String text = "" + current.nameText;
		switch (current.type) {
			case 0:
            case 10:
            case 11:
            case 12: {
				switch (current.variant) {
					case -1: {
						text = "消灭全部敌人!";
						break;
					}
					case 0: {
						text = "完成消除步数!";
						break;
					}
					case 1: {
						text = "";
						break;
					}
					case 2: {
						text = "";
						break;
					}
					case 3: {
						text = "触摸跳起的敌人!";
						break;
					}
					case 4: {
						text = "左右移动接住金钱!";
						break;
					}
					case 5: {
						text = "触摸跳起,躲过障碍!";
						break;
					}
				}
				switch (current.modeIndex) {
					case 0: {
						text = "";
						break;
					}
					case 1: {
						text = "";
						break;
					}
					case 2: {
						text = "";
						break;
					}
				}
				break;
			}
			case 2: {
				switch (current.id) {
					case 503: {
						text = "完成消除步数!";
						break;
					}
					case 504: {
						text = "";
						break;
					}
					case 505: {
						text = "";
						break;
					}
					case 506: {
						text = "触摸跳起的敌人!";
						break;
					}
					case 507: {
						text = "左右移动接住金钱!";
						break;
					}
					case 508: {
						text = "触摸跳起,躲过障碍!";
						break;
					}
				}
				break;
			}
			default: {
				text = current.nameText;
				break;
			}
		}
		return text;
	}
}
