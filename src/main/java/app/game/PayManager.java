package app.game;

import com.jalnetor.game.JalneTorGame;
import com.zenvalio.xxgamemain.dl.SMSSum;

/**
 * The purchase in progress. Script command 170 starts one with a pay code and command 172 waits
 * while smsPending is set; paySucceeded then tells the script whether it was paid. On Android
 * SMSSum hands the code to the pay SDK, and its countdown (sendRun) ends the purchase. Elsewhere
 * there is no billing: the purchase ends unpaid through this class's own countdown.
 */
public class PayManager {
	public static boolean smsPending;
	public static boolean paySucceeded;
	/** Purchases saved with the player's data, and sent with it to the game server ("sms"). */
	public static int diamonds;
	/** The pay state and the message the game server sends with the user data. */
	public static int currentState;
	public static String lastMessage;
	private static boolean result;
	private static int countdown;

	public static void setPayCode(String code) {
		smsPending = true;
		paySucceeded = false;
		if (JalneTorGame.isAndroid()) {
			SMSSum.sendSMS(code);
		} else {
			// Off Android the result is always failure, so the script sees an unpaid purchase.
			onPayResult(false);
		}
	}

	/** The result of the purchase: off Android the countdown that ends it starts here, as SMSSum's does. */
	public static void onPayResult(boolean paid) {
		result = paid;
		if (!JalneTorGame.isAndroid()) {
			// Off Android the purchase ends after 10 ticks when paid and 2 when not. On Android
			// the countdown is not set here.
			countdown = paid ? 10 : 2;
		}
	}

	/** Runs once a frame. */
	public static void tickCountdown() {
		if (countdown > 0) {
			countdown--;
			// smsPending and paySucceeded change on the same tick, so the waiting script reads the
			// final result once pending clears.
			if (countdown == 0) {
				smsPending = false;
				paySucceeded = result;
			}
		}
	}
}
