/*
 * Runs the charge center against BillingServer on port 10206. Setup starts PayActivity with
 * payMethod 3rd, builds the EnterChargeCenter it starts, and waits until PaymentState's callbacks
 * are a MainMenuActivity. Each test then taps views, waits with AppHost.waitFor for the page that
 * becomes PaymentState's callbacks, and reads alert dialogs and toasts. The server keeps every
 * charge unpaid until markPaid, and it is stopped after each test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.prinerex.pay.fontmaker.AppHost;
import com.selvalor.pay.PayActivity;
import com.selvalor.pay.PayHost;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServer;

/** PayActivity with payMethod 3rd opens the charge center and its pages. */
@RunWith(RobolectricTestRunner.class)
public class ChargeCenterTest {
	/**
	 * CARD and PASSWORD have 17 and 18 digits, matching the server's first card constraint;
	 * BANK_CARD has 16 digits, inside the 15 to 19 that the bank check accepts.
	 */
	static final String CARD = "12345678901234567", PASSWORD = "123456789012345678", BANK_CARD = "6222020000000000";
	final Application app = RuntimeEnvironment.getApplication();
	BillingServer server;
	EnterChargeCenter center;

	@Before
	public void openChargeCenter() throws Exception {
		AppHost.phone();
		// PayHost.services turns mobile data on and binds the pay services before PayActivity
		// starts.
		PayHost.services();
		server = PayHost.billing(10206);
		SkyPayServer.getInstance().init(PayHost.handler(new String[1]));
		Intent start = new Intent(app, PayActivity.class).putExtra("orderInfo",
				"appId=1&orderId=9&price=100&payMethod=3rd&testEnvironment=true");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, start).setup().get();
		Intent[] next = new Intent[1];
		// The lambda stores the started intent as it polls, so next[0] holds it once the wait
		// ends.
		AppHost.waitFor(5000, () -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
		center = Robolectric.buildActivity(EnterChargeCenter.class, next[0]).setup().get();
		assertTrue(AppHost.waitFor(5000, () -> PaymentState.getCallbacks() instanceof MainMenuActivity));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	View view(String id) {
		return center.findViewById(SdkFacade.getResourceId("R.id." + id));
	}

	static String string(String name) {
		return SdkFacade.getResourceString("R.string." + name);
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps a grid (0: the card, 1: the bank card) and waits for its page. */
	<T> T openGrid(int position, Class<T> page) throws Exception {
		GridView grid = (GridView) view("main_menu_gridview");
		// populateItems lays out the grid's children so that getChildAt finds the cell to tap.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The wait ends once PaymentState's callbacks are of the requested page type.
		assertTrue(AppHost.waitFor(5000, () -> page.isInstance(PaymentState.getCallbacks())));
		return page.cast(PaymentState.getCallbacks());
	}

	void pick20Yuan() {
		GridView amounts = (GridView) view("input_card_gridview");
		shadowOf(amounts).populateItems();
		// Position 1 of the server's amounts 10, 20, 30, 50, 100 is 20 yuan.
		amounts.performItemClick(amounts.getChildAt(1), 1, 1);
	}

	/** Submits a card of the right lengths for 20 yuan; returns the page once the result dialog shows. */
	InputCardActivity submitCard(InputCardActivity page) throws Exception {
		page.cardNumInput.setText(CARD);
		page.cardPwdInput.setText(PASSWORD);
		view("btn_submit").performClick();
		// resultDialog is set once the server has answered the commit.
		assertTrue(AppHost.waitFor(5000, () -> page.resultDialog != null));
		assertEquals("充值请求已提交，请稍后查询充值结果", message());
		return page;
	}

	InputCardActivity submitCard() throws Exception {
		InputCardActivity page = openGrid(0, InputCardActivity.class);
		pick20Yuan();
		return submitCard(page);
	}

	@Test
	public void cardPageChecksTheInputAndSubmitsTheCard() throws Exception {
		List<String> home = AppHost.texts(center);
		// The server builds the home from orderId 9: the order hint, history, help, then one grid
		// for each card.
		assertTrue(home.toString(), home.containsAll(List.of("订单号：9", "充值记录", "帮助", "充值卡", "银行卡")));

		InputCardActivity page = openGrid(0, InputCardActivity.class);
		assertTrue(AppHost.texts(center).contains("充值卡充值"));
		page.cardNumInput.setText(CARD);
		page.cardPwdInput.setText(PASSWORD);
		view("btn_submit").performClick();
		// Submitting before an amount is picked shows the amount hint.
		assertEquals(string("INPUT_NULL_AMOUNT_HINT"), message());
		pick20Yuan();
		page.cardNumInput.setText("");
		view("btn_submit").performClick();
		assertEquals(string("INPUT_NULL_ERROR_HINT"), message());
		page.cardNumInput.setText("12345");
		view("btn_submit").performClick();
		// 5 digits fit neither constraint, so the hint carries the length.
		assertEquals(string("INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n当前卡号长度为：5", message());

		submitCard(page);
		// Confirming the dialog queries the charge, which the server still reports as waiting for
		// payment.
		page.resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(5000, () -> message().equals("指易付提醒您：waiting for payment")));
	}

	/** Starts the check service as Android would, and lets 30 s pass on its own thread. */
	static class Checker {
		/**
		 * The service is built and started by hand, with start id 1, because Robolectric only
		 * records startService intents.
		 */
		final ServiceController<CheckResultBackgroundService> controller;
		Looper looper;

		Checker(Intent start) {
			controller = Robolectric.buildService(CheckResultBackgroundService.class, start).create().startCommand(0, 1);
			for (Looper each : ShadowLooper.getAllLoopers()) {
				// Only the live thread of that name counts, so a Checker created after an earlier
				// one has stopped finds its own looper.
				if (each.getThread().getName().equals("CheckResultBackgroundService") && each.getThread().isAlive()) {
					looper = each;
				}
			}
		}

		boolean checkIn30s() throws Exception {
			shadowOf(looper).idleFor(Duration.ofSeconds(30));
			// A condition that never holds makes waitFor a short pause for the service thread.
			AppHost.waitFor(100, () -> false);
			// The service stopping itself marks a check that found a result.
			return shadowOf(controller.get()).isStoppedBySelf();
		}
	}

	@Test
	public void backgroundCheckFindsTheResultAndStopsOnClose() throws Exception {
		submitCard();
		Intent start;
		// Started services are read in order until the checker's intent, skipping any others.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(CheckResultBackgroundService.class.getName()));
		Checker first = new Checker(start);
		// The charge is still unpaid, so 30 s of checking does not stop the service.
		assertFalse(first.checkIn30s());
		// On a server started for this test, the card just submitted is the newest charge.
		assertTrue(server.markPaid(server.lastCharge()));
		assertTrue(first.checkIn30s());
		// The 20 yuan are registered as 2000, which is the amount times 100, and toasted as 20.0元.
		assertEquals("充值成功：20.0元", ShadowToast.getTextOfLatestToast());
		first.controller.destroy();
		// Waiting for the old thread to end keeps the second Checker from finding its looper.
		first.looper.getThread().join(5000);

		// started again, then the page's back button sends close_action: no more checks
		Checker second = new Checker(start);
		// The back button's close action stops the second checker before any time passes.
		view("back_button").performClick();
		AppHost.waitFor(100, () -> false);
		assertTrue(shadowOf(second.controller.get()).isStoppedBySelf());
		int toasts = ShadowToast.shownToastCount();
		second.checkIn30s();
		// Time passing after that gives no toast, so the stopped checker made no more checks.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void bankCardPageFillsTheSmsCode() throws Exception {
		InputBankCardInfoPage page = openGrid(1, InputBankCardInfoPage.class);
		((RadioGroup) view("amount_group")).getChildAt(0).performClick();
		page.cardNumEdit.setText(BANK_CARD);
		// The server's bank check stores a six-digit code for this card number.
		view("btn_get_code").performClick();
		assertTrue(AppHost.waitFor(5000, () -> "验证码已发送至银行预留的手机号".equals(message())));

		// the bank's SMS reaches the phone; the pay service hands its code to the page
		String code = server.smsCode(BANK_CARD);
		// The text begins with the card's smsKeywords, 【验证码】, and is encoded UTF-16BE to suit the
		// PDU.
		byte[] text = ("【验证码】您的验证码为" + code).getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0, 4, 4, (byte) 0x81, 0x01, 0x10, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length});
		pdu.write(text);
		// The PDU goes into the pdus extra as an array of byte arrays, the form that SMS_RECEIVED
		// broadcasts carry.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
		assertTrue(AppHost.waitFor(5000, () -> code.equals(page.smsCodeText.getText().toString())));

		view("btn_submit").performClick();
		// The commit is checked against the stored code, and page.dialog appears when it is
		// answered.
		assertTrue(AppHost.waitFor(5000, () -> page.dialog != null));
		assertEquals("充值请求已提交，请稍后查询充值结果", message());
	}

	@Test
	public void historyListsTheRecordsOfEachPeriod() throws Exception {
		view("btn_inquiry").performClick();
		QueryChargeResultActivity empty = Robolectric.buildActivity(QueryChargeResultActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		// With no charges yet, the history shows the empty hint.
		assertTrue(AppHost.waitFor(5000, () -> string("QUERY_HISTORY_NULL").equals(message())));
		empty.finish();

		submitCard();
		// Back leaves the card page so that btn_inquiry can be tapped again.
		view("back_button").performClick();
		view("btn_inquiry").performClick();
		QueryChargeResultActivity history = Robolectric.buildActivity(QueryChargeResultActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		ListView list = (ListView) history.findViewById(SdkFacade.getResourceId("R.id.query_listview"));
		for (String period : new String[] {"radio_button_day", "radio_button_week", "radio_button_month"}) {
			// Clearing the adapter makes each wait see the list refilled for this period, not the
			// last one.
			list.setAdapter(null);
			history.findViewById(SdkFacade.getResourceId("R.id." + period)).performClick();
			// A charge made just now falls in the day, week and month lists alike.
			assertTrue(period, AppHost.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		}
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail ends with a time that varies, so only its start is compared.
		assertTrue(message(), message().startsWith("充值卡：" + CARD + "\n充值结果：waiting for payment\n交易金额：20.0元\n充值时间："));
	}

	@Test
	public void helpGridOpensThePayHelpAndCloses() throws Exception {
		view("btn_help").performClick();
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(5000, () -> (next[0] = shadowOf(center).getNextStartedActivity()) != null));
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next[0]).setup().get();
		List<String> texts = AppHost.texts(help);
		assertEquals("充值帮助", texts.get(0));
		// The help is built from the server's card lengths, 17 and 18 first.
		assertTrue(texts.get(1), texts.get(1).startsWith("充值卡：卡号17位，密码18位；"));
		help.findViewById(SdkFacade.getResourceId("R.id.btn_close")).performClick();
		// Tapping close finishes the help activity.
		assertTrue(help.isFinishing());
	}
}
