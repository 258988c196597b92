package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void helpShowsTheBundledPage() throws Exception {
		Activity help = fromMenu(R.id.help, HelpActivity.class);
		ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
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
		assertTrue(texts.toString(), texts.contains(contact.getString(R.string.versionId) + "1.0"));
	}

	/** Starts the app, picks the item from Main's options menu and opens the screen it starts. */
	private static <T extends Activity> T fromMenu(int item, Class<T> screen) throws Exception {
		AppHost.phone();
		Main main = AppHost.start();
		shadowOf(main).clickMenuItem(item);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
