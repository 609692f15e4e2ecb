package app.game;

import java.util.ArrayList;

/** The services on offer, whose number the scripts read (key 服务数). */
public class ActivityTracker {
	/**
	 * A raw list, so entries of any type count towards the number.
	 */
	public static ArrayList services = new ArrayList();
}
