package app.game;

/**
 * Game settings the server can tune: ServerRequest overwrites them from the '-'-separated
 * settings field of its answer (entries 0-19), and the game reads them here.
 */
public class CommandRunner {
	// durations in minutes (GameTimer.getTimerDuration): timers 13/14, 15, and 16/50
	public static int pollInterval = 60;
	public static int heartbeatSeconds = 60;
	public static int maxSessionTime = 60;
	// stage type 3 (GameWorld.remainingDistance): added to the base; the reduction is divided by batchSize when it is not 0
	public static int retryDelay;
	public static int batchSize;
	// challenge opponent: hp multiplier and percent power bonus
	public static int frameDelay = 1;
	public static int maxCount;
	public static int minLevel;
	public static int flagOff;
	public static int invalidIndex;
	public static int zeroCount;
	// percent chance below which reward 50 gives nothing (GameItem)
	public static int spawnCount;
	public static int repeatCount;
	public static int unusedSlot;
	public static int speedLimit;
	// Task reward table rows for player levels 35-79, 80-149 and 150 up
	public static int columnCount = 4;
	public static int rowCount = 6;
	public static int gridSize = 9;
	public static int scoreStep;
	// seconds for one point of stamina to come back (GameTimer)
	public static int timeLimit = 300;

	/** Runs one script line sent by the server ("id,arg,..."), on the global script. */
	public static void runCommand(String line) {
		// Limit -1 keeps trailing empty fields, so argument positions stay fixed.
		String[] fields = line.split(",", -1);
		// The whole field array, with the id in field 0, goes to the command.
		GameWorld.instance.runCommand(GameWorld.parseIntOrDefault(fields[0].trim()), fields, null);
	}

	/** Runs the '&'-separated script lines sent by the server, in order. */
	public static void runCommandList(String lines) {
		// Empty pieces are skipped: those from "a&&b", from a trailing '&', or from an empty
		// input.
		for (String line : lines.split("&")) {
			if (line.length() > 0) {
				runCommand(line);
			}
		}
	}
}
