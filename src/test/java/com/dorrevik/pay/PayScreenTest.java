/*
 * Drives the in-game pay screen under Robolectric. Each test starts a local pay server and buys
 * through Dorrevik.pay, so the game activity launches PayChannelActivity. The test then builds
 * that screen from the captured intent, picks a channel and answers whatever screen the channel
 * starts. Outcomes reach the test through the OnPayResultListener, which appends "paid"/"failed"
 * lines with the transaction number to the shared results list. Channel outcomes come from static
 * result fields on PayTask, WechatPayPlugin, PayActivity and WepayPluginActivity: tests set them
 * before paying, and tearDown puts back the cancel values.
 */
package com.dorrevik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.Dorrevik;
import com.dorrevik.OnPayResultListener;
import com.dorrevik.data.ServerApi;
import com.dorrevik.data.to.PayTo;
import com.dorrevik.dialog.ConfirmDialog;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;
import com.wepayplugin.nfcstd.WepayPluginActivity;
import com.zenvalio.xxgamemain.dl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen from Dorrevik.pay to each channel's stand-in, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
	private HttpServer server;
	private Activity game;
	/**
	 * One line per listener call, in arrival order; assertions compare its toString, so both the
	 * exact text and the order matter.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back so ServerApi
		// sends its requests to this server.
		server = payserver.PayServer.start(0);
		System.setProperty(ServerApi.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// A plain Activity serves as the game: only the intents it starts are inspected.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// These outcomes are static and outlive the test, so a test that set "success" or "9000"
		// would otherwise make the next test's payment succeed.
		PayTask.resultStatus = "6001";
		WechatPayPlugin.respCode = "02";
		PayActivity.result = "cancel";
		WepayPluginActivity.result = "cancel";
	}

	/**
	 * Polls up to 500 times, about five seconds, running queued main-looper tasks each round so
	 * callbacks posted from network threads get delivered; the final assert fails if the condition
	 * never turned true.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/**
	 * Buys a pay code and returns the pay screen Dorrevik.pay opened. The code holds what would end
	 * an answer that echoed the order paid: the stand-ins answer their own status whatever it holds.
	 */
	private PayChannelActivity openPayScreen() throws Exception {
		return Robolectric.buildActivity(PayChannelActivity.class, payScreenStart()).setup().get();
	}

	/** Buys the pay code and returns the start of the pay screen Dorrevik.pay asked for. */
	private Intent payScreenStart() throws Exception {
		PayTo payTo = new PayTo();
		payTo.setTransNo("42");
		payTo.setDcnPayCode("2017_0_test};resultStatus={9000};{");
		Dorrevik.getInstance().pay(game, payTo, new OnPayResultListener() {
			@Override
			public void paySuccess(PayTo payTo) {
				results.add("paid " + payTo.getTransNo());
			}

			@Override
			public void payFailed(PayTo payTo, String message) {
				results.add("failed " + payTo.getTransNo());
			}

			@Override
			public void onPaySms(Activity activity, PayTo payTo, String text, int number) {
				results.add("sms");
			}
		});
		// The pay call reaches the server off the main thread, so the start shows up only after
		// some looper rounds.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent started = shadowOf(game).getNextStartedActivity();
		// Emptying both lists means a later purchase in the same test waits for its own start
		// instead of finding this one.
		shadowOf(game).getNextStartedActivityForResult(); // the same start, kept in the second list
		return started;
	}

	/** Selects the channel with this id and presses Pay. */
	private void pay(PayChannelActivity screen, String channelId) {
		ListView list = screen.findViewById(R.id.dcn_lvPayType);
		PayChannelFragment fragment = (PayChannelFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		// Clicks the row whose id matches; the assertion below then fails for an id the list does
		// not hold or a click the fragment did not record.
		for (int i = 0; i < fragment.channels.size(); i++) {
			if (fragment.channels.get(i).getId().equals(channelId)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertEquals(channelId, fragment.channels.get(fragment.selectedIndex).getId());
		screen.findViewById(R.id.dcn_btnPay).performClick();
	}

	/** Answers the stand-in pay screen the channel started, as Android would. */
	private void runStandIn(PayChannelActivity screen, Class<? extends Activity> standIn, int requestCode) throws Exception {
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Drains the plain start list too, for the same reason as in payScreenStart.
		shadowOf(screen).getNextStartedActivity();
		assertEquals(standIn.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// Building the channel activity runs its onCreate; the test expects it to have set a
		// result and finished during setup.
		Activity payScreen = Robolectric.buildActivity(standIn, started.intent).setup().get();
		assertTrue(payScreen.isFinishing());
		// Hands that result to the pay screen as Android's onActivityResult would, then idles the
		// looper so the screen's reaction runs before the caller's assertions.
		shadowOf(screen).receiveResult(started.intent, shadowOf(payScreen).getResultCode(),
				shadowOf(payScreen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheServersChannelsTheScreenSupports() throws Exception {
		PayChannelActivity screen = openPayScreen();
		ListView list = screen.findViewById(R.id.dcn_lvPayType);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dcn_tvName)).getText().toString());
		}
		// SMS pay (13) is left out: the game does not turn it on.
		assertEquals("[支付宝, 微信支付, 银联支付, 信用卡支付, NFC支付]", names.toString());
		assertEquals("￥0.00", ((TextView) screen.findViewById(R.id.dcn_tvOrderMoney)).getText().toString());
	}

	@Test
	public void aTurnedScreenKeepsOnePayScreen() throws Exception {
		// recreate destroys and rebuilds the activity as a screen rotation does; a fragment added
		// again on every onCreate would leave two.
		PayChannelActivity screen = Robolectric.buildActivity(PayChannelActivity.class, payScreenStart()).setup().recreate().get();
		assertEquals(1, screen.getFragmentManager().getFragments().size());
	}

	@Test
	public void aScreenTurnedWhileAskingToLeaveDropsTheQuestion() throws Exception {
		ActivityController<PayChannelActivity> controller = Robolectric.buildActivity(PayChannelActivity.class, payScreenStart()).setup();
		// Back opens the leave confirmation as a child fragment, which must be gone after the
		// rebuild.
		controller.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		PayChannelActivity screen = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment payScreen = screen.getFragmentManager().findFragmentById(android.R.id.content);
		assertNull(payScreen.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()));
	}

	@Test
	public void noChannelTheScreenSupportsListsNone() throws Exception {
		Intent start = payScreenStart();
		// Replaces the channel payload with one listing only id 13, which the screen leaves out,
		// so the adapter ends up empty.
		start.putExtra(PayChannelFragment.PAY_CHANNEL_KEY, "{\"subject\":\"x\",\"price\":\"0.00\",\"paychannels\":[{\"id\":\"13\",\"name\":\"SMS\"}]}");
		PayChannelActivity screen = Robolectric.buildActivity(PayChannelActivity.class, start).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.dcn_lvPayType)).getAdapter().getCount());
	}

	@Test
	public void unionPayAndCardEndUnpaidThroughTheUnionPayScreen() throws Exception {
		// Ids 5 and 8 both lead to PayActivity with request code 10; with the default "cancel"
		// result the screen stays open and the listener is never called.
		for (String channel : new String[] { "5", "8" }) {
			PayChannelActivity screen = openPayScreen();
			pay(screen, channel);
			runStandIn(screen, PayActivity.class, 10);
			assertFalse(screen.isFinishing());
		}
		assertTrue(results.isEmpty());
	}

	@Test
	public void nfcEndsUnpaidThroughTheWepayScreen() throws Exception {
		PayChannelActivity screen = openPayScreen();
		pay(screen, "10");
		runStandIn(screen, WepayPluginActivity.class, 500);
		assertFalse(screen.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void alipayAndWechatEndUnpaid() throws Exception {
		for (String channel : new String[] { "6", "15" }) {
			PayChannelActivity screen = openPayScreen();
			pay(screen, channel);
			// These channels return no activity result, so the loop runs the looper for about half
			// a second to let their asynchronous outcome arrive.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertFalse(screen.isFinishing());
		}
		// no error toast: both orders reached their stand-in, which cancelled
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(results.isEmpty());
	}

	@Test
	public void leavingThePayScreenReportsTheFailure() throws Exception {
		PayChannelActivity screen = openPayScreen();
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's cancel button confirms leaving: the screen finishes and reports payFailed
		// for transaction 42.
		ShadowDialog.getLatestDialog().findViewById(R.id.dcn_payment_cancel_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("[failed 42]", results.toString());
	}

	@Test
	public void paidStandInsReachTheGame() throws Exception {
		PayActivity.result = "success";
		PayChannelActivity screen = openPayScreen();
		pay(screen, "5");
		runStandIn(screen, PayActivity.class, 10);
		assertTrue(screen.isFinishing());

		WepayPluginActivity.result = "success";
		screen = openPayScreen();
		pay(screen, "10");
		runStandIn(screen, WepayPluginActivity.class, 500);
		assertTrue(screen.isFinishing());

		PayTask.resultStatus = "9000";
		screen = openPayScreen();
		pay(screen, "6");
		// The lambda below needs an effectively final variable, and screen is reassigned above.
		PayChannelActivity alipay = screen;
		// The "9000" status arrives asynchronously rather than through an activity result, hence
		// the wait.
		waitFor(() -> alipay.isFinishing());
		// Each of the three purchases reports success once, all with transaction 42 set in
		// payScreenStart.
		assertEquals("[paid 42, paid 42, paid 42]", results.toString());
	}

	@Test
	public void anUnreachablePayServerFailsThePurchase() throws Exception {
		// With the server stopped before paying, the request fails and the listener gets payFailed
		// without any pay screen being started.
		server.stop(0);
		PayTo payTo = new PayTo();
		payTo.setTransNo("7");
		payTo.setDcnPayCode("2017_0_test");
		Dorrevik.getInstance().pay(game, payTo, new OnPayResultListener() {
			@Override
			public void paySuccess(PayTo payTo) {
				results.add("paid");
			}

			@Override
			public void payFailed(PayTo payTo, String message) {
				results.add("failed " + payTo.getTransNo());
			}

			@Override
			public void onPaySms(Activity activity, PayTo payTo, String text, int number) {
			}
		});
		waitFor(() -> !results.isEmpty());
		assertEquals("[failed 7]", results.toString());
	}
}
