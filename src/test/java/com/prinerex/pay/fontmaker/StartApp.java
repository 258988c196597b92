package com.prinerex.pay.fontmaker;

import org.junit.Test;
import standin.FontServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BillingServer;

/**
 * The start (README): opens the app as the launcher would, with the stand-ins of stubs/ running,
 * and prints what Main shows on its Online tab and then on its Local tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		FontServer server = new FontServer();
		// the billing stand-in at https://charge.example/android/, where the app's SMS pay goes
		BillingServer billing = new BillingServer(443);
		server.start();
		billing.start();
		try {
			show();
		} finally {
			billing.stop();
			server.stop();
		}
	}

	private void show() throws Exception {
		AppHost.phone();
		Main main = AppHost.start();
		AppHost.waitFor(3000, () -> false);
		System.out.println("== Main, Online tab ==");
		for (String text : AppHost.texts(main)) {
			System.out.println(text);
		}
		main.findViewById(R.id.local).performClick();
		AppHost.waitFor(1000, () -> false);
		System.out.println("== Main, Local tab ==");
		for (String text : AppHost.texts(main)) {
			System.out.println(text);
		}
	}
}
