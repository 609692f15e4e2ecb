package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetor.game.JalneTorGame;

import org.junit.Test;

public class PayManagerTest {
	@Test
	public void offAndroidAPurchaseEndsUnpaidByItsOwnCountdown() {
		JalneTorGame.runDev = JalneTorGame.DEV_PC;
		PayManager.setPayCode("1");
		PayManager.tickCountdown();
		assertTrue(PayManager.smsPending);
		PayManager.tickCountdown();
		assertFalse(PayManager.smsPending);
		assertFalse(PayManager.paySucceeded);
	}
}
