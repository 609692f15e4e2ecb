/*
 * Loads missions from a data table with one mission per column and sorts them into static lists by
 * type. tickTasks runs each frame and, every 30 frames, refreshProgress moves tasks from new to
 * claimable when their day, level, time or bonus condition holds. openTask and activate turn a
 * claimable task into a completed one and grant its reward; map tasks instead set Config values
 * and load a map script. saveProgress and loadProgress store states by list position, so the lists
 * must be built from the same table before loading. claimedIds records which map tasks were taken.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lx.game.core.EventLogger;
import lx.game.core.Canvas2;

public class Mission {
	public static DataTable dataTable;	// set in loadTable()
	public static ArrayList<Mission> dailyTasks = new ArrayList<Mission>();		// type 0
	public static ArrayList<Mission> growthTasks = new ArrayList<Mission>();	// type 1
	public static ArrayList<Mission> levelTasks = new ArrayList<Mission>();		// type 2
	public static ArrayList<Mission> battleTasks = new ArrayList<Mission>();	// type 3
	public static ArrayList<Mission> stageTasks = new ArrayList<Mission>(); 	// type 4
	public static ArrayList<Mission> upgradeTasks = new ArrayList<Mission>();  // type 7 强化

	/**
	 * Each entry is a one-element array holding a map task id; markClaimed does not check for
	 * duplicates.
	 */
	public static ArrayList<int[]> claimedIds = new ArrayList<int[]>();  // 已领取的地图任务id

	/**
	 * Makes the offline notice in tickTasks appear only once per run.
	 */
	public static boolean rewardWarned;
	/**
	 * Cache of the last countUnclaimedHeroes result.
	 */
	public static int unclaimedCount;
	public static int maxScore = 496800;
	/**
	 * States move NEW to APPROACHED through markReady or upgrade, then to COMPLETED through
	 * activate; resetState returns any state to NEW.
	 */
	public static final int TASK_STATE_NEW = 0;			// 任务的state 新
	public static final int TASK_STATE_APPROACHED = 1;	// 要完成了,可要奖励了
	public static final int TASK_STATE_COMPLETED = 2;	// 完成了奖励领取了
	static final int TASK_TYPE_DAILY = 0;		// 每日任务
	static final int TASK_TYPE_GRWOTH = 1;
	static final int TASK_TYPE_LEVEL = 2;
	static final int TASK_TYPE_BATTLE = 3;
	static final int TASK_TYPE_LEVELS = 4;
    static final int TASK_TYPE_MAP = 6;
	static final int TASK_TYPE_UPGRADE = 7;  // 强化

	public String title = "";		// 名字
	public String description = "";	// 描述
	public String rewardText = "";
	public String actionText = "";
	public String extraText = "";
	public int state; 	// 处于的阶段
	public int id;
	public int type;
	/**
	 * Minimum GameWorld.hitCounter value needed to enter a map task; 0 means no requirement.
	 */
	public int slot;    //进入所需
	/**
	 * Level tasks become claimable once GameWorld.keyCache reaches this value.
	 */
	public int targetA;
	/**
	 * Battle tasks compare this with GameTimer.elapsedSinceRest; it is saved with the state, so a
	 * loaded game overrides the table value.
	 */
	public int targetB;
	public int targetC;
    /**
     * Stage tasks compare this with sumUnlockedBonus; for upgrade tasks it is the bonus that sum
     * adds.
     */
    public int targetD;
	// What a daily task is worth in yuan (Panel, "价值N元"). No table column is known for it
	// (targetC, extraA and extraB are read and unused), so it stays 0.
	public int price;
	public int extraA;
	public int extraB;
	/**
	 * Built from the second text of the column; activate claims and announces it and draw renders
	 * it.
	 */
	public RewardBundle dialogA;
	public RewardBundle dialogB;

	public Mission() {

	}

	/**
	 * 从数据表的第id列读取任务
	 */
	public Mission(int id) {
		// Numbers come from getInt(id, 1 to 7) and texts from getString(0 to 2, id); the
		// actionText, extraText, slot and price fields are not set here and keep their defaults.
		this.state = TASK_STATE_NEW;
		this.id = id;
		this.type = dataTable.getInt(this.id, 1);
		this.targetA = dataTable.getInt(this.id, 2);
		this.targetB = dataTable.getInt(this.id, 3);
		this.targetC = dataTable.getInt(this.id, 4);
        this.targetD = dataTable.getInt(this.id, 5);
		this.extraA = dataTable.getInt(this.id, 6);
		this.extraB = dataTable.getInt(this.id, 7);

		this.title = dataTable.getString(0, this.id);
		String rewardText = dataTable.getString(1, this.id);
		String actionText = dataTable.getString(2, this.id);
		this.dialogA = new RewardBundle(rewardText);
		this.dialogB = new RewardBundle(actionText);

	}

	// load all tasks and sort them by type
	public static void loadTable(String data) {
		// The type lists are appended to, not cleared, so a second call adds a second copy of
		// every mission.
		dataTable = new DataTable(data);
		// There is one mission per column. Type 5 matches no case and is dropped; the server's
		// user data reply (ServerRequest) replaces mapTasks when it names map tasks.
		for (int i = 0; i < dataTable.colCount; i++) {
			Mission task = new Mission(i);
			switch (task.type) {
				case TASK_TYPE_DAILY:
					dailyTasks.add(task);
					break;
				case TASK_TYPE_GRWOTH:
					growthTasks.add(task);
					break;
				case TASK_TYPE_LEVEL:
					levelTasks.add(task);
					break;
				case TASK_TYPE_BATTLE:
					battleTasks.add(task);
					break;
				case TASK_TYPE_LEVELS:
					stageTasks.add(task);
					break;
				case TASK_TYPE_UPGRADE:
					upgradeTasks.add(task);
					break;
				case TASK_TYPE_MAP:
					mapTasks.add(task);
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Lists are written back to back with no size prefix (daily, growth, level, battle with
	 * targetB, stage, upgrade), then the claimed count and ids; map task states are not stored.
	 */
	public static void saveProgress(DataOutputStream dos) {
		try {
			for (Mission task : dailyTasks) {
				dos.writeInt(task.state);
			}
			for (Mission task : growthTasks) {
				dos.writeInt(task.state);
			}
			for (Mission task : levelTasks) {
				dos.writeInt(task.state);
			}
			for (Mission task : battleTasks) {
				dos.writeInt(task.state);
				dos.writeInt(task.targetB);
			}
			for (Mission task : stageTasks) {
				dos.writeInt(task.state);
			}
			for (Mission task : upgradeTasks) { // 强化奖励的完成情况
				dos.writeInt(task.state);
			}

			// 已领取的id
			int size = claimedIds.size();
			dos.writeInt(size);
			for (int i = 0; i < size; i++) {
				int[] item = claimedIds.get(i);
				dos.writeInt(item[0]);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads in the same order as saveProgress and trusts the current list sizes, so a table with a
	 * different number of tasks per type misreads every value after the first mismatch.
	 */
	public static void loadProgress(DataInputStream dis) {
		try {

			for (Mission task : dailyTasks) {
				task.state = dis.readInt();
			}
			for (Mission task : growthTasks) {
				task.state = dis.readInt();
			}
			for (Mission task : levelTasks) {
				task.state = dis.readInt();
			}
			for (Mission task : battleTasks) {
				task.state = dis.readInt();
				task.targetB = dis.readInt();
			}
			for (Mission task : stageTasks) {
				task.state = dis.readInt();
			}
			for (Mission task : upgradeTasks) {
				task.state = dis.readInt();
			}
			int size = dis.readInt();  //当前已领取的有多少个
			claimedIds.clear(); // the slot's list replaces the running game's
			int[] ints = null;
			for (int i = 0; i < size; i++) {
				// A fresh array per id keeps entries from sharing one array.
				ints =  new int[1];
				ints[0] = dis.readInt();
				claimedIds.add(ints);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Linear scan of claimedIds; returns true at the first matching id.
	 */
	public static boolean isClaimed(int id){
		boolean claimed = false;
		for (int i = 0; i < claimedIds.size(); i++) {
			int[] idd = claimedIds.get(i);
			int temp = idd[0];
			if(temp == id){
				claimed =true;
				break;
			}
		}
		return claimed;
	}


	/**
	 * Does nothing until GameWorld.dataReady is 1. With a known lastSlot the day is re-checked
	 * every 30 frames; otherwise the offline notice is shown once. refreshProgress runs before
	 * updateElapsedSinceRest, so battle tasks see the previous elapsed time.
	 */
	public static void tickTasks() {
		if (GameWorld.dataReady != 1) {
				return;
		}
		if (GameWorld.lastSlot != -1) {
			// True on frames 0, 30, 60 and so on.
			if (GameWorld.elapsedFrames % 30 == 0) {
				GameTimer.lastDay = GameWorld.lastSlot;
				GameTimer.checkDay();
				GameTimer.refreshDay();
			}

		} else if (!rewardWarned) {
			rewardWarned = true;
			Panel2.showNamed("联网不成功!不可领取奖励!");

		}

		// every 30 frames
		if (GameWorld.elapsedFrames % 30 == 0) {
			refreshProgress();
			GameTimer.updateElapsedSinceRest();
		}
	}

	// 进行重置tast展示状态
	public void resetState() {
		this.state = TASK_STATE_NEW;
	}

	public void markReady() {
		if (this.state == TASK_STATE_NEW) {
			this.state = TASK_STATE_APPROACHED;
		}
	}

	public boolean isDone() {
		return this.state == TASK_STATE_COMPLETED;
	}

	/**
	 * 只要任何一个任务出现状态可领取,就返回true
	 *
	 * @return
	 */
	public static boolean hasClaimable() {
		// Only growth, battle and stage tasks count; a claimable daily, level, upgrade or map task
		// does not make this true.
		for (Mission tk : growthTasks) {
			if (tk.state == Mission.TASK_STATE_APPROACHED) return true;
		}
		for (Mission tk : battleTasks) {
			if (tk.state == Mission.TASK_STATE_APPROACHED) return true;
		}
		for (Mission tk : stageTasks) {
			if (tk.state == Mission.TASK_STATE_APPROACHED) return true;
		}
		return false;
	}




	/**
	 * Each of three flag pairs adds one when its first counter is 1 and its second is 0, so the
	 * result is 0 to 3.
	 */
	public static int countPending() {
		int ready = 0;
		if (GameWorld.flagCounterA.get() == 1 && GameWorld.flagCounterD.get() == 0) {
			ready++;
		}
		if (GameWorld.cooldownTimer.get() == 1 && GameWorld.flagCounterE.get() == 0) {
			ready++;
		}
		if (GameWorld.flagCounterC.get() == 1 && GameWorld.flagCounterF.get() == 0) {
			ready++;
		}
		return ready;
	}



	/**
	 * Counts daily tasks waiting to be claimed, not completed ones.
	 */
	public static int countDaily() {
		int done = 0;
		for (Mission tk : dailyTasks) {
			if (tk.state == TASK_STATE_APPROACHED) done++;
		}
		return done;
	}

	public static int countDoneGrowth() {
		int done = 0;
		for (Mission tk : growthTasks) {
			if (tk.isDone()) done++;
		}
		return done;
	}

	/**
	 * 根据当前进度把满足条件的任务置为可领取
	 */
	public static void refreshProgress() {
		// An empty daily list stops every update below, including growth, level, battle and stage
		// tasks.
		if (dailyTasks.size() == 0)
			return;
		// Day count 1 marks dailyTasks[0]; only that day's task is marked, and a count of 0 gives
		// -1 and returns before the other lists.
		int progress = GameTimer.getDayCount() - 1;
		if (progress < 0) return;
		if (progress < dailyTasks.size()) {
			dailyTasks.get(progress).markReady();
		}
		// getDayIndex 3 marks growthTasks[2]; an index at or past the list size marks nothing.
		progress = GameTimer.getDayIndex() - 1;
		if (progress < growthTasks.size()) {
			growthTasks.get(progress).markReady();
		}
		for (Mission task : levelTasks) {
			// Once claimable, a level task stays so even if keyCache drops.
			if (GameWorld.keyCache.get() >= task.targetA) {
				task.markReady();
			}
		}
		for (Mission task : battleTasks) {
			// Battle tasks alone revert: with targetB 600 and 450 elapsed, a claimable task goes
			// back to NEW, while a completed one is left alone.
			int time = GameTimer.elapsedSinceRest;
			if (time >= task.targetB) {
				task.markReady();
			} else if (task.state == TASK_STATE_APPROACHED) {
				task.resetState();
			}
		}
		for (Mission task : stageTasks) {
			// The sum is recomputed for each stage task from upgrades still in APPROACHED.
			if (sumUnlockedBonus() >= task.targetD) {
				task.markReady();
			}
		}
	}

	/**
	 * id is a list position, not a mission id; the state is set to APPROACHED even if the task was
	 * already completed.
	 */
	public static void upgrade(int id) {
		Sound.play("强化");
		upgradeTasks.get(id).state = Mission.TASK_STATE_APPROACHED;
	}

	public static boolean isUpgraded(int id) {
		boolean upgraded = upgradeTasks.get(id).state == Mission.TASK_STATE_APPROACHED;
		return upgraded;
	}

	/**
	 * Only upgrades in APPROACHED count: targetD 5, 10 and 20 with the first and third unlocked
	 * give 25, and an activated upgrade no longer adds to the sum.
	 */
	public static int sumUnlockedBonus() {
		int sum = 0;
		for (Mission task : upgradeTasks) {
			if (task.state == TASK_STATE_APPROACHED) {
				sum += task.targetD;
			}
		}
		return sum;
	}

	public static int sumAllBonus() {
		int sum = 0;
		for (Mission task : upgradeTasks) { // 所有任务的
			sum += task.targetD;
		}
		return sum;
	}

	/**
	 * Setting dayCount to 1 makes the next refresh mark dailyTasks[0].
	 */
	public static void resetDaily() {
		for (Mission task : dailyTasks) {
			task.resetState();
		}
		GameTimer.dayCount = 1;// 天数
	}

	public static void resetGrowth() {
		for (Mission task : growthTasks) {
			task.resetState();
		}
	}

	/**
	 * Also resets stage and upgrade tasks and forgets every claimed map id.
	 */
	public static void resetBattle() {
		for (Mission task : battleTasks) {
			task.resetState();
		}
		for (Mission task : stageTasks) {
			task.resetState();
		}
		for (Mission task : upgradeTasks) {
			task.resetState();
		}
		claimedIds.clear();

	}

	/**
	 * Only a claimable task changes, so repeated calls grant the reward once; the reward is
	 * claimed before it is announced.
	 */
	public void activate() {
		if (this.state == TASK_STATE_APPROACHED) {
			this.state = TASK_STATE_COMPLETED;
			dialogA.claim();
			dialogA.announce();
		}
	}

    /**
     * 按类型和下标执行任务
	 * @param tp  任务类型
	 * @param idx 任务下标
	 */
	public static void openTask(int tp, int idx) {
	// idx is a position in the type's list; an index at or past its size is ignored.
	switch (tp) {
			case TASK_TYPE_DAILY:
				if (idx < dailyTasks.size()) {
					dailyTasks.get(idx).activate();
				}
				break;
			case TASK_TYPE_GRWOTH:
				if (idx < growthTasks.size()) {
					growthTasks.get(idx).activate();
				}
				break;
			case TASK_TYPE_LEVEL:
				if (idx < levelTasks.size()) {
					levelTasks.get(idx).activate();
				}
				break;
			case TASK_TYPE_BATTLE:
				if (idx < battleTasks.size()) {
					battleTasks.get(idx).activate();
				}
				break;
			case TASK_TYPE_LEVELS:
				if (idx < stageTasks.size()) {
					stageTasks.get(idx).activate();
				}
				break;
			case TASK_TYPE_MAP:
				if (idx < mapTasks.size()) {
					Mission task = mapTasks.get(idx);
					// With no action text the task is a reward: activate runs only if it is
					// claimable, but its id is recorded as claimed either way.
					if(task.actionText==null||task.actionText.length()<=0){ // 领取奖励
						task.activate();
						Mission.markClaimed(task.id);
						return;
					}
					// A claimed map task cannot be entered again.
					if(isClaimed(task.id)) return;

					if(task.slot!=0&& GameWorld.hitCounter.get()<task.slot){
						int num = task.slot;
						Panel2.showNamed("需要"+ GameWorld.vipLabel+ num+"才可进入!");
						return;
					}
					String actionText = task.actionText;
					// Comma-separated mapId, time, monsterTimes, maxRW and cd, with defaults 6,
					// 9000, 500, 500 and 50 for missing items; "3,1200" loads "/3.ms" with time
					// 1200 and the other defaults.
					String[] arr = GameWorld.splitByChar(actionText, ',');
					int mapId = 6;
					if (arr.length > 0) {
						mapId = GameWorld.parseIntOrDefault(arr[0]);
					}
					int time = 9000;
					if (arr.length > 1) {
						time = GameWorld.parseIntOrDefault(arr[1]);
					}
					int monsterTimes = 500;
					if (arr.length > 2) {
						monsterTimes = GameWorld.parseIntOrDefault(arr[2]);
					}
					int maxRW = 500;
					if (arr.length > 3) {
						maxRW =  GameWorld.parseIntOrDefault(arr[3]);
					}
					int cd = 50;
					if (arr.length > 4) {
						cd =  GameWorld.parseIntOrDefault(arr[4]);
					}
					// Config is filled before the script loads so the map starts with this task's
					// limits and id.
					Config.limit = monsterTimes;
					Config.cap = maxRW;
					Config.time = time;
					Config.step = cd;
					Config.missionKey = task.id;
					Config.pendingRewardText = task.extraText;

					GameWorld.loadScript("/"+ mapId +".ms");
				}
				break;

			case TASK_TYPE_UPGRADE: // 强化商店
				if (idx < upgradeTasks.size()) {
					upgradeTasks.get(idx).activate();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Appends even when the id is already present.
	 */
	public static void markClaimed(int id) {
		claimedIds.add(new int[]{id});
	}


	/**
	 * Filled by loadTable from type 6 columns; saveProgress does not store these states.
	 */
	public static ArrayList<Mission> mapTasks = new ArrayList<Mission>();  // type 6
    public final void draw(Canvas2 g, int x, int y) {
		// Skips drawing when there is no reward bundle.
		if (this.dialogA != null) this.dialogA.drawSpaced(g, x, y, 90);
	}

	/**
	 * Changes the reward bundle's spacing; does nothing when dialogA is null.
	 */
	public final void setIconSize(int m) {
		if (this.dialogA != null) this.dialogA.spacing = m;
	}

	/**
	 * Counts map tasks whose id is not in claimedIds and stores the count in unclaimedCount.
	 */
	public static int countUnclaimedHeroes() {
		int count = 0;
		for (Mission task : mapTasks) {
			if(!isClaimed(task.id)) count++;
		}
		unclaimedCount = count;
		return unclaimedCount;
	}
}
