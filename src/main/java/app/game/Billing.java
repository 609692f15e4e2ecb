package app.game;

/**
 * Purchase values the scripts read and set: spending total, rates, the update address, the month
 * card. Whether a payment went through is PayManager's.
 */
public class Billing {
	public static int suiValue;
	public static int multiplier;
	public static int spendTotal;
	public static int diamondRate;
	public static String updateUrl;
	/** Days left on the month card. */
	public static int monthCardDays;

	public static void showCongrats() {
		Panel2.showScene("\u606d\u559c", 50);
	}

	public static void grantMonthCard(int days) {
		// Days add to what is left, so a new card extends a running one. No upper bound is
		// applied.
		monthCardDays += days;
	}
}
