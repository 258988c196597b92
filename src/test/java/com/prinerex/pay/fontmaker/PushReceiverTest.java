/*
 * Checks that the app shows its push notification once per push id. With FontServer running, the
 * first start must post one notification with the pushed text; after it is cancelled, a second
 * start loads the same push id again, and once pushesLoaded() has counted both loads no new
 * notification may appear.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.prinerex.pay.fontmaker.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.FontServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FontServer server;

	@Before
	public void setUp() throws Exception {
		server = new FontServer();
		server.start();
		AppHost.phone();
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop(server);
	}

	private int pushesLoaded() {
		int n = 0;
		// Counts every ACTION_LOAD_PUSH_FINISH broadcast recorded since the test began, so both
		// starts add to it.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			n += Constant.ACTION_LOAD_PUSH_FINISH.equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void thePushNotificationShowsOncePerPushId() throws Exception {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		ShadowNotificationManager notifications = shadowOf(manager);
		AppHost.start();
		assertEquals(1, notifications.size());
		Notification push = notifications.getAllNotifications().get(0);
		assertEquals("新字体上架：Sans Bold", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		manager.cancelAll();

		// the next start loads the same push id again
		AppHost.start();
		// Waiting for the second load to finish keeps the zero count below from being checked too
		// early.
		assertTrue(AppHost.waitFor(3000, () -> pushesLoaded() == 2));
		assertEquals(0, notifications.size());
	}
}
