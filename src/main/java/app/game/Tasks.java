package app.game;

/** Task totals the scripts read and set (keys 任务完成, 任务总数). */
public class Tasks {
	/**
	 * Kept as ValueHistory, the same type as HeroData's stats.
	 */
	public static ValueHistory doneCounter = new ValueHistory();
	public static ValueHistory totalCounter = new ValueHistory();
}
