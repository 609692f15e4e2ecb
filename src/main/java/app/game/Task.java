/*
 * Manages a board of random tasks in the static tasks list, each with a type, difficulty, gold,
 * experience and strength rewards, and for some types a level id. handleAction moves a task from
 * state 0 to 1 by spending one from mainPool, and from 1 to 2 by spending an item; markCompleted
 * also reaches 2. From 2, the rewards are submitted and the task is rerolled. refresh refills
 * mainPool from bonusPool and rebuilds the board.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Task {
	public static ValueHistory mainPool = new ValueHistory();
	public static ValueHistory bonusPool = new ValueHistory(10);
	public static int maxTasks = 3;
	public static String[] typeNames = { "完成小游戏", "副本", "强化1次技能", "强化1次装备", "提升1次佣兵经验", "挑战1次竞技场", "强化1次神器" };
	public static ArrayList<Task> tasks = new ArrayList();
	public ValueHistory gold;
	public ValueHistory exp;
	public ValueHistory strength;
	public int difficulty;
	public int state;
	public int type;
	public int levelId;
	public String label;

	public Task() {
		this.gold = new ValueHistory();
		this.exp = new ValueHistory();
		this.strength = new ValueHistory();

		this.levelId = -1;
		reset();
	}

	/**
	 * type is set first because generateReward and typeName both read it. A first draw below 40
	 * from 0..100 forces type 1.
	 */
	public void reset() {
		if (GameWorld.randomRangeInt(0, 100) < 40)
			this.type = 1;
		else
			this.type = GameWorld.randomRangeInt(0, 5);
		generateReward();
		this.label = typeName(this.type);
		this.state = 0;
		switch (this.type) {
		case 0:
			int chapterId = GameWorld.keyCache.get();
			int levelId = 503;
			// The chapter picks the upper bound of the level draw, for example chapter 12 gives
			// 503..507. Below chapter 5 the bound stays 503.
			if (chapterId >= 20)
				levelId = 509;
			else if (chapterId >= 15)
				levelId = 508;
			else if (chapterId >= 10)
				levelId = 507;
			else if (chapterId >= 5) {
				levelId = 506;
			}
			this.levelId = GameWorld.randomRangeInt(503, levelId);
			break;
		case 1:
			// Type 1 draws a level between bounds up to 5 below Config.getUnlockCount() and that
			// count, floored at 0. For example, a count of 3 gives bounds 0 and 3.
			int maxCoinLevel = Config.getUnlockCount();
			int minCoinLevel = maxCoinLevel - 5;
			if (minCoinLevel < 0) {
				minCoinLevel = 0;
			}

			this.levelId = GameWorld.randomRangeInt(minCoinLevel, Config.getUnlockCount());
			break;
		// Type 5 fixes level 508 and falls through into the empty cases.
		case 5:
			this.levelId = 508;
		case 2:
		case 3:
		case 4:
		}
	}

	public void generateReward() {
		// Levels below 10 are raised to 10, so the first gold band only sees levels 10 to 14, with
		// bases of 18000 to 25200.
		int level = GameWorld.keyCache.get();
		if (level < 10)
			level = 10;
		int expBase = Experience.expForLevel(level);

		this.difficulty = GameWorld.randomRangeInt(1, 5);
		switch (this.type) {
		case 0:
			this.difficulty = GameWorld.randomRangeInt(1, 3);
			break;
		case 1:
			this.difficulty = GameWorld.randomRangeInt(3, 5);
			break;
		case 2:
		case 3:
		case 4:
			this.difficulty = GameWorld.randomRangeInt(1, 3);
			break;
		case 5:
			this.difficulty = GameWorld.randomRangeInt(1, 3);
		}

		int[][] data = { { 5, 8, 12, 20 }, { 4, 6, 10, 18 }, { 4, 5, 8, 16 }, { 3, 5, 7, 12 }, { 3, 5, 7, 12 },
				{ 3, 4, 6, 11 }, { 3, 4, 6, 10 }, { 2, 4, 5, 8 }, { 2, 3, 4, 6 }, { 1, 2, 3, 5 }, { 1, 1, 2, 3 },
				{ 1, 1, 1, 2 } };

		int index = 0;
		if (level < 15)
			index = 0;
		else if (level < 25)
			index = 2;
		else if (level < 35)
			index = 3;
		else if (level < 80)
			index = CommandRunner.columnCount;
		else if (level < 150)
			index = CommandRunner.rowCount;
		else if (level >= 150) {
			index = CommandRunner.gridSize;
		}

		// The level band picks a row of multipliers, with the later bands indexed by CommandRunner
		// fields, and an index past the table uses the last row. difficulty 1 to 4 picks a column,
		// and 4 also raises strength from 5 to 10. Any other difficulty leaves m at 1 and gold at
		// its band base.
		int[] expLevels = index < data.length ? data[index] : data[(data.length - 1)];
		this.strength.reset(5);
		int m = 1;
		switch (this.difficulty) {
		case 1:
			m = expLevels[0];
			break;
		case 2:
			m = expLevels[1];
			break;
		case 3:
			m = expLevels[2];
			break;
		case 4:
			m = expLevels[3];
			this.strength.reset(10);
		}

		this.exp.reset(GameWorld.scaleValue(expBase, m));

		// Gold is the level times a per-band rate, so level 20 gives 20 * 1600 = 32000. That base
		// is then scaled by 30, 50, 60 or 95 according to difficulty.
		int goldBase = level * 2000;
		if (level < 15)
			goldBase = level * 1800;
		else if (level < 25)
			goldBase = level * 1600;
		else if (level < 35)
			goldBase = level * 1400;
		else if (level < 80)
			goldBase = level * 1320;
		else if (level < 150)
			goldBase = level * 1200;
		else if (level >= 150) {
			goldBase = level * 1000;
		}
		switch (this.difficulty) {
		case 1:
			goldBase = GameWorld.scaleValue(goldBase, 30);
			break;
		case 2:
			goldBase = GameWorld.scaleValue(goldBase, 50);
			break;
		case 3:
			goldBase = GameWorld.scaleValue(goldBase, 60);
			break;
		case 4:
			goldBase = GameWorld.scaleValue(goldBase, 95);
		}

		this.gold.reset(goldBase);
	}

	public static String typeName(int type) {
		return typeNames[type];
	}

	public String describe() {
		String desc = "";

		desc = desc + this.label + "|";

		desc = desc + "金钱" + this.gold.get() + "|";
		desc = desc + "经验" + this.exp.get() + "|";
		desc = desc + "体力" + this.strength.get() + "|";

		return desc;
	}

	public static void completeTask(int taskType) {
		markCompleted(taskType, 0, 0);
	}

	/**
	 * Only the first accepted task of taskType that matches is marked 2. Level types 0, 1 and 5
	 * also need their level's chapterId and startY to equal chapter and stage, and continue moves
	 * on to the next task otherwise. completeTask passes 0 and 0, so it completes those types only
	 * for a level at chapter 0, stage 0.
	 */
	public static void markCompleted(int taskType, int chapter, int stage) {
		for (int i = 0; i < tasks.size(); i++) {
			Task t = (Task) tasks.get(i);
			if (t.state == 1) {
				if (t.type == taskType)
					switch (t.type) {
					case 0:
					case 1:
					case 5:
						Config level = new Config(t.levelId);
						if ((level.chapterId != chapter) || (level.startY != stage))
							continue;
						t.state = 2;
						return;
					case 2:
					case 3:
					case 4:
						t.state = 2;
						return;
					}
			}
		}
	}

	/**
	 * mainPool is overwritten with bonusPool's value, not added to.
	 */
	public static void refresh() {
		mainPool.reset(bonusPool.get());
		Task.initTasks(GameWorld.keyCache.get());
	}

	public static void initTasks(int level) {
		tasks.clear();
		while (tasks.size() < maxTasks)
			addTask(new Task());
	}

	// reward string: E = experience, M = gold, T = strength
	public void submitRewards() {
		// Entries are joined with commas and non-positive values are skipped, so exp 500, gold 0
		// and strength 5 give "E500,T5". Nothing is claimed when no value is positive.
		String param = "";
		if (this.exp.get() > 0) {
			if (param.length() > 0) {
				param = param + ",";
			}
			param = param + "E" + this.exp.get();
		}
		if (this.gold.get() > 0) {
			if (param.length() > 0) {
				param = param + ",";
			}
			param = param + "M" + this.gold.get();
		}
		if (this.strength.get() > 0) {
			if (param.length() > 0) {
				param = param + ",";
			}
			param = param + "T" + this.strength.get();
		}

		if (param.length() == 0) {
			return;
		}

		RewardBundle r = new RewardBundle(param);
		r.claimWith(true);
	}

	/**
	 * actionType -1 spends one item 172 to rebuild the board. -2 rerolls an accepted task without
	 * returning a use to mainPool. -3 opens the mini game for an accepted task's type, and any
	 * other value advances the task at itemId. itemId is checked only against the upper bound.
	 */
	public static void handleAction(int itemId, int actionType) {
		switch (actionType) {
		case -1:
			if (GameItem.countOf(172) > 0) {
				GameItem.removeOne(172);
				Task.initTasks(0);
			} else {
				Panel2.showNamed("缺少 任务刷新卷轴");
			}
			break;
		case -2:
			if (itemId < tasks.size()) {
				Task task = (Task) tasks.get(itemId);
				if (task.state == 1) {
					if (mainPool.get() <= 0) {
						if (itemId < tasks.size()) {
							task.reset();
						}
						return;
					}
					if (itemId < tasks.size()) {
						task.reset();
					}
				}
			}
			break;
		default:
			if (itemId < tasks.size()) {
				Task task = (Task) tasks.get(itemId);
				switch (task.state) {
				// Accepting needs a positive mainPool and spends one from it. With none left, a
				// message shows and mini game 21 opens.
				case 0:
					if (mainPool.get() > 0) {
						task.state = 1;
						mainPool.addValue(-1);
					} else {
						Panel2.showNamed("任务数量不足!");
						GameWorld.goToMiniGame(21);
					}
					break;
				case 1:
					if (GameItem.countOf(171) > 0) {
						GameItem.removeOne(171);
						task.state = 2;
					} else {
						Panel2.showNamed("缺少 任务完成卷轴");
					}
					break;
				// Claiming submits the rewards, rerolls the task in place to state 0, and calls
				// Mission.upgrade(4).
				case 2:
					task.submitRewards();
					task.reset();
					Mission.upgrade(4);
				}
			}
			break;
		case -3:
			if (itemId < tasks.size()) {
				Task task = (Task) tasks.get(itemId);
				if (task.state == 1) {
					GameWorld.goToMiniGame(task.type);
					Panel.remove(-1);
				}
			}
			break;
		}
	}

	public static void addTask(Task task) {
		tasks.add(task);
	}

	/**
	 * Matches accepted tasks that have a level id and whose Config has the same chapterId and
	 * startY as stage.
	 */
	public static boolean hasTaskFor(Config stage) {
		if (stage == null) {
			return false;
		}
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.get(i);
			if (task.state != 1)
				continue;
			if (task.levelId != -1) {
				Config l = new Config(task.levelId);
				if ((l.chapterId == stage.chapterId) && (l.startY == stage.startY))
					return true;
			}
		}
		return false;
	}

	public static boolean hasCompletable() {
		boolean canCompleteTask = false;
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.get(i)).state == 2) {
				canCompleteTask = true;
				break;
			}
		}
		return canCompleteTask;
	}

	/**
	 * Writes mainPool, then bonusPool, then seven ints and the label for each task, without a task
	 * count.
	 */
	public static void save(DataOutputStream out) {
		try {
			out.writeInt(mainPool.get());
			out.writeInt(bonusPool.get());
			for (int i = 0; i < tasks.size(); i++) {
				Task t = (Task) tasks.get(i);
				out.writeInt(t.state);
				out.writeInt(t.type);
				out.writeInt(t.difficulty);
				out.writeInt(t.gold.get());
				out.writeInt(t.exp.get());
				out.writeInt(t.strength.get());
				out.writeInt(t.levelId);
				out.writeUTF(t.label);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads in the same order as save, but only into the tasks already in the list, so it must
	 * follow initTasks with the same count. An IOException stops reading and leaves the remaining
	 * tasks unchanged.
	 */
	public static void load(DataInputStream in) {
		try {
			mainPool.reset(in.readInt());
			bonusPool.reset(in.readInt());
			for (int i = 0; i < tasks.size(); i++) {
				Task t = (Task) tasks.get(i);
				t.state = in.readInt();
				t.type = in.readInt();
				t.difficulty = in.readInt();
				t.gold.reset(in.readInt());
				t.exp.reset(in.readInt());
				t.strength.reset(in.readInt());
				t.levelId = in.readInt();
				t.label = in.readUTF();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only level types 0, 1 and 5 get a label built from their level's nameText; other types keep
	 * their current label.
	 */
	public void update() {
		Config level;
		switch (this.type) {
		case 0:
		case 1:
		case 5:
			level = new Config(this.levelId);
			this.label = ("完成1次" + level.nameText);
			break;
		case 2:
		case 3:
		case 4:
		}
	}
}
