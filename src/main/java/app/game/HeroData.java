package app.game;

/** The hero's trained stats and the chosen heroes that the scripts read and set. */
public class HeroData {
	private static HeroData instance;

	public static int heroId;
	public static int trialHero;
	public static int leaderId;
	public static int heroEquip;

	public ValueHistory hpMaxStat = new ValueHistory();
	public ValueHistory atkStat = new ValueHistory();
	public ValueHistory defStat = new ValueHistory();
	public ValueHistory dodStat = new ValueHistory();
	public ValueHistory freStat = new ValueHistory();
	public ValueHistory hitStat = new ValueHistory();
	public ValueHistory sumStat = new ValueHistory();

	/**
	 * Made on the first call and then kept; the check is unsynchronized. The static ids belong to
	 * the class, the stat histories to this one instance.
	 */
	public static HeroData getInstance() {
		if (instance == null) {
			instance = new HeroData();
		}
		return instance;
	}
}
