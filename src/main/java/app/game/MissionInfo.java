/*
 * Reads mission definitions from a DataTable held in the static saveData, which load must fill
 * before any MissionInfo is built. Each mission's live state and progress are kept in GameWorld
 * variables named "M" plus the id. startTask sets state 1 and records the id in taskIds, and
 * finishTask moves the state to 0 or 3 and drops the record. The text builders format these values
 * for display.
 */
package app.game;

import java.util.ArrayList;

public class MissionInfo {
	public static DataTable saveData;
	public static ArrayList taskIds = new ArrayList();
	public int taskId;
	public int kind;
	public int monsterId;
	public int killCount;
	public int col4;
	public int col5;
	public int repeatMode;
	public int col7;
	public int goldReward;
	public int expReward;
	public int skillPoints;
	public String name;
	public String place;
	public String note;

	/**
	 * Numeric fields come from columns 1 to 10 for taskId. The three strings are read with
	 * getString using indexes 0 to 2.
	 */
	public MissionInfo(int taskId) {
		this.taskId = taskId;

		this.kind = saveData.getInt(taskId, 1);
		this.monsterId = saveData.getInt(taskId, 2);
		this.killCount = saveData.getInt(taskId, 3);
		this.col4 = saveData.getInt(taskId, 4);
		this.col5 = saveData.getInt(taskId, 5);
		this.repeatMode = saveData.getInt(taskId, 6);
		this.col7 = saveData.getInt(taskId, 7);
		this.goldReward = saveData.getInt(taskId, 8);
		this.expReward = saveData.getInt(taskId, 9);
		this.skillPoints = saveData.getInt(taskId, 10);

		this.name = saveData.getString(0, taskId);
		this.place = saveData.getString(1, taskId);
		this.note = saveData.getString(2, taskId);
	}

	/**
	 * Builds "|"-separated text: the kill target with the monster name from Unit.unitData, the
	 * place, and progress over killCount. A completed tag is added only when the state is 2.
	 */
	public final String toString2() {
		String monName = Unit.unitData.getString(0, this.monsterId);
		String desc = "";
		String text = desc + "杀死{0" + this.killCount + "}个{" + monName + "}|";
		text = text + this.place + "|";

		int progress = getTaskProgress(this.taskId);
		text = text + "{2进度:" + progress + "/" + this.killCount + "}";
		int state = getTaskState(this.taskId);
		if (state == 2)
			text = text + " {4完成任务}";
		else {
			text = text + " {4未完成}";
		}

		return text;
	}

	public static void load(String dataStr) {
		saveData = new DataTable(dataStr);
		// Registers one GameWorld entry named M plus each column index, passing 0.
		for (int i = 0; i < saveData.colCount; i++)
			GameWorld.registerReward("M" + i, 0);
	}

	public static void startTask(int taskId) {
		String taskName = saveData.getString(0, taskId);
		GameWorld.setVariableValue("M" + taskId, 1);
		int[] ids = new int[1];
		ids[0] = taskId;
		taskIds.add(ids);
	}

	public static void finishTask(int taskId) {
		// Every record with a matching id is removed, so repeated startTask calls are all cleared.
		// The i-- keeps the element shifted into slot i from being skipped.
		for (int i = 0; i < taskIds.size(); i++) {
			int[] ids = (int[]) taskIds.get(i);
			if (ids[0] == taskId) {
				// repeat mode 2 puts the mission back to state 0, anything else marks it as state 3
				int type = saveData.getInt(taskId, 6);
				if (type == 2)
					GameWorld.setVariableValue("M" + taskId, 0);
				else
					GameWorld.setVariableValue("M" + taskId, 3);

				taskIds.remove(i);
				i--;
			}
		}
	}

	public static String describe(int taskId) {
		MissionInfo info = new MissionInfo(taskId);
		String text = "";
		// The name is added only with a positive gold reward, so otherwise the text can begin with
		// "|" or be empty.
		if (info.goldReward > 0)
			text = text + info.name + "|" + "金钱:" + info.goldReward;
		if (info.expReward > 0)
			text = text + "|" + "经验值:" + info.expReward;
		if (info.skillPoints > 0)
			text = text + "|" + "获得技能点:" + info.skillPoints;
		return text;
	}

	/**
	 * The state is the variable's value, and the progress is its flags.
	 */
	public static int getTaskState(int taskId) {
		return GameWorld.getVariableValue("M" + taskId);
	}

	public static int getTaskProgress(int taskId) {
		return GameWorld.getVariableFlags("M" + taskId);
	}

	public static void setTaskValue(int taskId, int value) {
		GameWorld.setVariableValue("M" + taskId, value);
	}
}
