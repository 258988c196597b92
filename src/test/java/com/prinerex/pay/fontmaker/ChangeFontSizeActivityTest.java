/*
 * Drives the font-size screen from Main's options menu along both of its paths. With the app's SDK
 * flag left as it starts, opening the screen hands off to the system display settings with a tip
 * and finishes. With the flag cleared, the screen keeps a radio pick, confirms it in a dialog and
 * stores it in the "config" preferences. It shows that pick again on the next open even though the
 * system refuses the change.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;

import com.prinerex.pay.fontmaker.controller.FontApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeFontSizeActivityTest {
	@Test
	public void sizeOpensDisplaySettingsOrKeepsThePick() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// AppHost.phone runs before AppHost.start so the app's singletons, download database and
		// font folder start empty.
		AppHost.phone();
		Main main = AppHost.start();
		ChangeFontSizeActivity size = open(main);
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.tip_text_size), ShadowToast.getTextOfLatestToast());
		assertTrue(size.isFinishing());

		FontApplication.getInstance().setSdkGreaterThanApi14(false);
		size = open(main);
		assertTrue(((RadioButton) size.findViewById(R.id.rd_size_normal)).isChecked());
		size.findViewById(R.id.rd_size_large).performClick();
		size.findViewById(R.id.btnUse).performClick();
		Phone.click(Phone.dialog(app.getString(R.string.change_size_msg)), DialogInterface.BUTTON_POSITIVE);
		// Picking the large button stores 2. waitFor idles the main looper between checks, so work
		// the confirm posts gets to run before the value is read.
		assertTrue(AppHost.waitFor(5000, () -> app.getSharedPreferences("config", 0).getInt("KEY_RADIO_CHECKED", -1) == 2));
		// the system refuses the change here: the user is told
		String error = app.getString(R.string.change_font_size_error);
		assertTrue(AppHost.waitFor(5000, () -> error.equals(ShadowToast.getTextOfLatestToast())));
		// Reopening must read the stored pick back, so large is checked even though the change
		// itself failed.
		size = open(main);
		assertTrue(((RadioButton) size.findViewById(R.id.rd_size_large)).isChecked());
	}

	/**
	 * The screen's own intent is taken before the screen is built. Any intent the screen starts
	 * while it is set up, such as the display-settings one, stays queued for the caller to read.
	 */
	private static ChangeFontSizeActivity open(Main main) {
		shadowOf(main).clickMenuItem(R.id.change_size);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(ChangeFontSizeActivity.class, next).setup().get();
	}
}
