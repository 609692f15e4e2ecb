/*
 * Drives an Android purchase under Robolectric: setUp starts the local pay server, points
 * ServerApi at it and sets up SMSSum on an activity, buy sets a pay code and builds the pay screen
 * from the intent SMSSum's activity starts, and frames stands in for the game loop. One test backs
 * out of the screen unpaid; the other pays through the stubbed Alipay answer and checks the
 * record.
 */
package com.zenvalio.xxgamemain.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.ServerApi;
import com.dorrevik.pay.PayChannelActivity;
import com.jalnetor.game.JalneTorGame;
import com.sun.net.httpserver.HttpServer;

import app.game.GameWorld;
import app.game.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A purchase on Android: PayManager → SMSSum → SMSdl → Dorrevik's pay screen → the result back. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePathTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port, so the host property below is built from the port actually
		// bound.
		server = payserver.PayServer.start(0);
		System.setProperty(ServerApi.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		JalneTorGame.runDev = JalneTorGame.DEV_ANDROID;
		// Cleared so each test starts with no recorded purchase; the paid test expects exactly its
		// own code "3" here.
		GameWorld.smsRecord = "";
		// what AndroidLauncher.onCreate does on the main thread
		SMSSum.initSMS(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The stub's status and the device flag are static, so they are set back to cancel and PC
		// or they would carry into later tests.
		PayTask.resultStatus = "6001";
		JalneTorGame.runDev = JalneTorGame.DEV_PC;
	}

	/** Script command 170 with this code; returns the pay screen it opens. */
	private PayChannelActivity buy(String code) throws Exception {
		PayManager.setPayCode(code);
		assertTrue(PayManager.smsPending);
		// The pay screen is started off the test's own call, so the main looper is idled in 10 ms
		// steps, up to 500 times (about 5 s), until an intent appears.
		for (int i = 0; i < 500 && shadowOf(SMSSum.ins).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Intent started = shadowOf(SMSSum.ins).getNextStartedActivity();
		return Robolectric.buildActivity(PayChannelActivity.class, started).setup().get();
	}

	/** The frames that follow: render's SMSSum.sendRun and the world's PayManager.tickCountdown. */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			SMSSum.sendRun();
			PayManager.tickCountdown();
		}
	}

	@Test
	public void leavingThePayScreenEndsThePurchaseUnpaid() throws Exception {
		PayChannelActivity screen = buy("1");
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Backing out opens a dialog; its cancel button is what ends the purchase, and two frames
		// pass the result on.
		ShadowDialog.getLatestDialog().findViewById(R.id.dcn_payment_cancel_button).performClick();
		frames(2);
		assertFalse(PayManager.smsPending);
		assertFalse(PayManager.paySucceeded);
		assertEquals("", GameWorld.smsRecord);
	}

	@Test
	public void aPaidPurchaseIsRecordedAfterTheCountdown() throws Exception {
		PayTask.resultStatus = "9000";
		PayChannelActivity screen = buy("3");
		// code 3 is the third of SMSdl's pay codes; the first channel listed is Alipay
		assertTrue(((TextView) screen.findViewById(R.id.dcn_tvProductName)).getText().toString()
				.contains(new SMSdl().codeList[2]));
		screen.findViewById(R.id.dcn_btnPay).performClick();
		// The pay button's result arrives through the main looper; the loop idles it until the
		// screen finishes or about 5 s pass.
		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Nine frames leave the purchase pending and the tenth ends it, so the paid result reaches
		// PayManager only after the countdown runs out.
		frames(9);
		assertTrue(PayManager.smsPending);
		frames(1);
		assertFalse(PayManager.smsPending);
		assertTrue(PayManager.paySucceeded);
		assertEquals("3", GameWorld.smsRecord);
	}
}
