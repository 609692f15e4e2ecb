package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The pages recorded by the game (GameActions.claimReward records the reset stage groups 100 to
 * 102), listed by Panel's list type 28 and kept in the save.
 */
public class EventLog {
	public static ArrayList<EventLog> events = new ArrayList<EventLog>();
	public int pageId;

	public EventLog(int pageId) {
		this.pageId = pageId;
	}

	public static void record(int pageId) {
		events.add(new EventLog(pageId));
	}

	public static void save(DataOutputStream out) {
		try {
			// Format: a count, then one int page id per entry. load reads them in the same order.
			out.writeInt(events.size());
			for (int i = 0; i < events.size(); i++) {
				out.writeInt(events.get(i).pageId);
			}
		} catch (IOException e) {
			// Write errors are printed and not passed to the caller.
			e.printStackTrace();
		}
	}

	public static void load(DataInputStream in) {
		try {
			// Cleared first, so a failed read leaves only the pages read before the failure.
			events.clear();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				record(in.readInt());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
