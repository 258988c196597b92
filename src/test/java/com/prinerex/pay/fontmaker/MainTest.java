/*
 * Covers Main as the launcher opens it: the two tab labels, the switch between the embedded Online
 * and Local screens, the no-root dialog and the two-press Back exit. It also opens the help and
 * contact screens from Main's options menu. The menu tests share fromMenu, which prepares the
 * phone, starts the app, clicks one menu item and builds the screen that item started.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/** The launcher opens Main: both tabs, the no-root tip on the first start, Back twice to leave. */
	@Test
	public void mainShowsBothTabsTheRootTipAndLeavesOnTheSecondBack() throws Exception {
		Phone.set();
		// With root refused, the first start must leave the no-root message as the latest dialog.
		Phone.refuseRoot();
		Main main = AppHost.start();
		List<String> texts = AppHost.texts(main);
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.online)));
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.local)));
		// Online is the tab shown first, and clicking the Local label swaps the current embedded
		// activity.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof OnlineActivity);
		main.findViewById(R.id.local).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocalActivity);
		assertEquals(main.getString(R.string.no_root_mes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// onKeyDown is called directly, so only Main's own Back handling runs. The first press
		// shows a toast and keeps Main open; the second press finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.back_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpShowsTheBundledPage() throws Exception {
		Activity help = fromMenu(R.id.help, HelpActivity.class);
		ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
		// The page is the content view's first child. The bundled Chinese help page must be both
		// the one loaded and present and non-empty in the assets.
		WebView page = (WebView) content.getChildAt(0);
		assertEquals("file:///android_asset/html/help_zh.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(help.getAssets().open("html/help_zh.html").available() > 0);
	}

	@Test
	public void contactUsShowsItsScreen() throws Exception {
		Activity contact = fromMenu(R.id.contactUs, ContactUsActivity.class);
		List<String> texts = AppHost.texts(contact);
		assertTrue(texts.toString(), texts.contains(contact.getString(R.string.contact_tip)));
		assertTrue(texts.toString(), texts.contains(contact.getString(R.string.contact_mail)));
		// The version line is the versionId label with "1.0" appended.
		assertTrue(texts.toString(), texts.contains(contact.getString(R.string.versionId) + "1.0"));
	}

	/** Starts the app, picks the item from Main's options menu and opens the screen it starts. */
	private static <T extends Activity> T fromMenu(int item, Class<T> screen) throws Exception {
		// No FontServer is started here, so the app starts without the font service.
		AppHost.phone();
		Main main = AppHost.start();
		shadowOf(main).clickMenuItem(item);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails at this point, naming the started class, if the menu item opened a different
		// screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
