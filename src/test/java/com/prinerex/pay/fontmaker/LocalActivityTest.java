/*
 * Checks the Local tab's grid with one downloaded font beside the default entry. A tap opens the
 * local preview with the cell's position, and a long press on the default font does nothing. A
 * long press on the downloaded font asks to delete it, then removes its font files and its .meta
 * file, and the top icon returns to Main. Long presses are sent as real touch sequences, so the
 * grid's own timing decides between a tap and a long press.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {
	@Test
	public void gridOpensDeletesAndGoesBackToMain() throws Exception {
		Phone.set();
		Font serif = Phone.download(7, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		LocalActivity local = Phone.local();
		GridView grid = Phone.grid(local);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(2, grid.getCount());
		assertEquals(local.getString(R.string.default_font), ((Font) grid.getItemAtPosition(0)).getFontName());
		assertEquals("Serif", ((Font) grid.getItemAtPosition(1)).getFontName());

		// Position 1 is the downloaded font, since the default entry sits at 0 here, and the
		// preview receives that position as its "pos" extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalFontPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("pos", -1));

		// the default font: no dialog, and releasing the press opens nothing
		longPress(grid, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app).getNextStartedActivity());

		// No activity may start on release: once the long press has fired, lifting the finger must
		// not also count as a tap.
		longPress(grid, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		Phone.click(Phone.dialog(local.getString(R.string.tip_delete)), DialogInterface.BUTTON_POSITIVE);
		assertEquals(local.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The .meta file is expected in the font folder, named by the MD5 of the font's download
		// URL.
		String[] files = {serif.getFontLocalPath(), serif.getZhLocalPath(), serif.getEnLocalPath(),
				Constant.FOLDER_FONT + MD5Generate.getMD5Pass(serif.getDownloadUr()) + ".meta"};
		for (String file : files) {
			assertFalse(file, new File(file).exists());
		}
		assertEquals(1, grid.getCount());
		// Only the default entry is left, and it carries the id -1.
		assertEquals(-1, ((Font) grid.getItemAtPosition(0)).getFontId());

		local.findViewById(R.id.icon_top).performClick();
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Touches the grid's cell, holds it past the long-press time and releases it. */
	private static void longPress(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		// The touch lands on the cell's middle in grid coordinates; for example, a cell at left
		// 120 with width 100 gives x = 170.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling for twice the long-press timeout lets the posted long-press check fire while the
		// finger is still down. The looper's clock moves forward instead of the test sleeping.
		ShadowLooper.idleMainLooper(2L * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		// Read after idling, so the up event is stamped later than the down event by the idled
		// time.
		long up = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		// The extra second lets anything the release posts run before the caller checks dialogs
		// and started activities.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
