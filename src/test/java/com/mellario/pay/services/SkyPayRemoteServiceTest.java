/*
 * Robolectric tests that run PayActivity against a local billing server, using the PayHost
 * helpers, and read the result string passed to the init handler. They cover the order checks and
 * their error codes, a pending pay-control binding released when the service is destroyed, paying
 * before init, and the query of a charge's result.
 */
package com.mellario.pay.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.sdk.SkyPayServer;
import com.prinerex.pay.fontmaker.AppHost;
import com.selvalor.pay.PayActivity;
import com.selvalor.pay.PayHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServer;

/** SkyPayRemoteService's checks of an order and the pay result query, through PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class SkyPayRemoteServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	BillingServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.phone();
		PayHost.services();
		server = PayHost.billing(443);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts PayActivity as Charging does (orderInfo null: its own SMS order) and returns the result string it got. */
	String pay(String orderInfo, boolean closes) throws Exception {
		String[] result = new String[1];
		SkyPayServer.getInstance().init(PayHost.handler(result));
		// Price 200 matches the amount the query test expects back once a charge is marked paid.
		Intent intent = new Intent(app, PayActivity.class).putExtra("price", "200").putExtra("orderInfo", orderInfo);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// Waits up to 15 s for the handler to store a result, after which a condition that is
		// never true lets a short time pass before isFinishing is checked.
		assertTrue(AppHost.waitFor(15000, () -> result[0] != null));
		AppHost.waitFor(100, () -> false);
		// The result string is used as the assertion message, so a failure shows which result left
		// the activity in the wrong open or closed state.
		assertEquals(result[0], closes, pay.isFinishing());
		return result[0];
	}

	@Test
	public void eachRefusalEndsInItsCodeAndClosesThePay() throws Exception {
		// A string with no order fields and a card order both end with 301.
		assertEquals("msg_code=101&error_code=301", pay("no order here", true));
		assertEquals("msg_code=101&error_code=301", pay("appId=1&orderId=2&price=200&payMethod=card", true));

		IPayCtrlService payCtrl = (IPayCtrlService) PayHost.bind(app, PayCtrlService.class).onBind(null);
		// Registering a callback makes the pay control service busy, which gives 305; the callback
		// stays registered for the rest of the test.
		payCtrl.registerCallback(new unnamed.PayCtrlCallback(null));
		assertEquals("msg_code=101&error_code=305", pay(null, true));

		// Each later step adds one more problem while the earlier ones remain, so the codes show
		// the order of the checks: no network (302) comes before no SIM (303), then data off
		// (304), then busy (305).
		shadowOf(telephony).setDataEnabled(false);
		assertEquals("msg_code=101&error_code=304", pay(null, true));
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("msg_code=101&error_code=303", pay(null, true));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("msg_code=101&error_code=302", pay(null, true));
		// None of the refused orders reached the billing server as a charge.
		assertNull(server.lastCharge());
	}

	/** The service ends while its binding of the pay control service waits for the connection. */
	@Test
	public void aBindingNotYetConnectedIsReleasedAtTheEnd() throws Exception {
		SkyPayRemoteService service = Robolectric.buildService(SkyPayRemoteService.class).create().get();
		// For an SMS order, checkPayParams binds the pay control service and waits for the
		// connection, which needs the main looper that this test does not run.
		Thread check = new Thread(() -> SkyPayRemoteService.checkPayParams(service, "appId=1&orderId=2&price=200&payMethod=sms"));
		check.start();
		// it waits for the connection, which the main looper (not run yet) delivers
		for (long end = System.currentTimeMillis() + 5000; check.getState() != Thread.State.WAITING
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// The bound connections are copied now because onDestroy must unbind exactly this one.
		List<ServiceConnection> bound = new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections());
		service.onDestroy();
		assertEquals(1, bound.size());
		assertEquals(bound, shadowOf(app).getUnboundServiceConnections());
		// After the unbind, waits up to 3 s for the checking thread to end.
		AppHost.waitFor(3000, () -> !check.isAlive());
	}

	@Test
	public void payWithoutInitGivesTwoAndTheToast() {
		SkyPayServer.getInstance().init(null);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class)).setup().get();
		// Without init, startActivityAndPay returns 2, shows the not-initialized toast and
		// finishes the activity.
		assertEquals(2, SkyPayServer.getInstance().startActivityAndPay(pay, "appId=1&payMethod=sms"));
		assertEquals("未初始化", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void queryReturnsTheResultOfTheCharge() throws Exception {
		// The SMS payment fails, but the server records a charge whose id the queries below use.
		assertEquals("msg_code=100&pay_status=101&pay_price=0", pay(null, true));
		String charge = server.lastCharge();
		String query = "appId=YOUR_APP_ID&payMethod=query&skyChargeId=" + charge;
		// Query results leave PayActivity open: 201 for an unpaid charge, 203 with price 200 once
		// it is marked paid, and 204 with charge id 0 for an unknown id.
		assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + charge, pay(query, false));
		server.markPaid(charge);
		assertEquals("msg_code=100&3rdpay_status=203&pay_price=200&skyChargeId=" + charge, pay(query, false));
		assertEquals("msg_code=100&3rdpay_status=204&pay_price=0&skyChargeId=0",
				pay("appId=YOUR_APP_ID&payMethod=query&skyChargeId=99", false));
	}
}
