package app.game;

/**
 * The status texts of LAN play: statusText (looking for a room, JalneTorGame), hostMessage
 * (creating the room) and joinMessage (joining one, WifiRoomManager). Each frame update() shows a
 * text that changed as a toast, while messageMode is 0 (initTouchUi sets 1: the match is on);
 * show() shows the current ones again.
 */
public class UiMessages {
	public static String statusText = "";
	public static String hostMessage = "";
	public static String joinMessage = "";
	public static int messageMode;
	private static String shownStatus = "";
	private static String shownHost = "";
	private static String shownJoin = "";

	public static void show() {
		// Forgetting what was shown makes the next update toast every non-empty text again.
		shownStatus = "";
		shownHost = "";
		shownJoin = "";
	}

	public static void update() {
		if (messageMode != 0) {
			// Nothing is recorded while the mode is not 0, so texts that changed meanwhile show
			// once the mode is 0 again.
			return;
		}
		shownStatus = toast(statusText, shownStatus);
		shownHost = toast(hostMessage, shownHost);
		shownJoin = toast(joinMessage, shownJoin);
	}

	private static String toast(String text, String shown) {
		if (text != null && text.length() > 0 && !text.equals(shown)) {
			Panel2.showNamed(text);
		}
		// The text is recorded even when empty or null, so the same text set again later shows
		// again.
		return text;
	}
}
