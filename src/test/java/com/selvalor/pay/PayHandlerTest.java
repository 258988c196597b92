/*
 * Feeds result strings to a PayHandler and records which callbacks run and whether a PayActivity
 * exit broadcast was sent. handle clears both records, posts message 1000, idles the main looper
 * so the handler runs, and then scans the broadcasts.
 */
package com.selvalor.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How PayHandler reads the result string: success, failure, and when PayActivity is closed. */
@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> calls = new ArrayList<String>();
	final PayHandler handler = new PayHandler(app) {
		@Override
		public void success() {
			calls.add("success");
		}

		@Override
		public void failed() {
			calls.add("failed");
		}
	};

	/** @return the callbacks, and "exit" when PayActivity was told to close */
	List<String> handle(String result) {
		calls.clear();
		shadowOf(app).clearBroadcastIntents();
		handler.obtainMessage(1000, result).sendToTarget();
		// The handler runs only when the looper is idled, so reading the records before this line
		// would find them empty.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (PayActivity.EXIT_ACTION.equals(intent.getAction())) {
				calls.add("exit");
			}
		}
		return calls;
	}

	@Test
	public void readsStatusAndPrice() {
		// Success needs pay_status 102 and a price above zero; the same status with price 0 gives
		// only the exit.
		assertEquals(List.of("success", "exit"), handle("msg_code=100&pay_status=102&pay_price=200"));
		assertEquals(List.of("failed", "exit"), handle("msg_code=100&pay_status=101&pay_price=0"));
		assertEquals(List.of("exit"), handle("msg_code=100&pay_status=102&pay_price=0"));
		assertEquals(List.of("exit"), handle("msg_code=100&pay_status=0&pay_price=0"));
		// Status 1, and the 3rdpay_status form, give neither a callback nor an exit.
		assertEquals(List.of(), handle("msg_code=100&pay_status=1&pay_price=0"));
		assertEquals(List.of(), handle("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=1"));
	}

	@Test
	public void errorCodeOnlyClosesThePay() {
		// Msg_code 101 with an error code closes the pay without calling failed.
		assertEquals(List.of("exit"), handle("msg_code=101&error_code=303"));
	}
}
