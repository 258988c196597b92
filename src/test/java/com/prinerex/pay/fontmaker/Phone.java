package com.prinerex.pay.fontmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.GridView;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.FileUtils;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The stand-in phone of stubs/bin/su and stubs/native ($PHONE_ROOT), its fonts, and the way to them. */
public class Phone {
	public static final File ROOT = new File(System.getenv("PHONE_ROOT"));
	public static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

	/**
	 * AppHost.phone() as the given Build, rooted, not rebooted, keeping its default font, with no
	 * font stored by the app and no theme package.
	 */
	public static void set(String manufacturer, String model, String display, String brand) throws Exception {
		AppHost.phone();
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
		ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
		ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
		FileUtils.deleteFile(new File(Constant.FOLDER_FONT));
		FileUtils.deleteFile(new File(Constant.FOLDER_MIUI_SYSTEM_FONT));
		for (String name : new String[] {"no-root", "reboots", "system", "data"}) {
			FileUtils.deleteFile(new File(ROOT, name));
		}
	}

	/** A plain rooted phone. */
	public static void set() throws Exception {
		set("unknown", "robolectric", "robolectric", "Android");
	}

	/** Makes the phone refuse root until the test deletes file("no-root"). */
	public static void refuseRoot() throws Exception {
		ROOT.mkdirs();
		file("no-root").createNewFile();
	}

	public static File file(String path) {
		return new File(ROOT, path);
	}

	/**
	 * A finished download as the app stores it: the font package, its zh and en files (DejaVu fonts
	 * named here; null for none) and its .meta record.
	 */
	public static Font download(int id, String name, String lang, String zh, String en) throws Exception {
		Font font = new Font();
		font.setFontId(id);
		font.setFontName(name);
		font.setLauguage(lang);
		font.setDownloadUr("http://fonts.example/" + id + ".apk");
		font.setThumbnailUrl("http://fonts.example/" + id + ".png");
		String base = Constant.FOLDER_FONT + MD5Generate.getMD5Pass(font.getDownloadUr());
		font.setFontLocalPath(base + ".apk");
		font.setZhLocalPath(base + "-zh.ttf");
		font.setEnLocalPath(base + "-en.ttf");
		new File(Constant.FOLDER_FONT).mkdirs();
		new File(base + ".apk").createNewFile();
		if (zh != null) {
			Files.copy(new File(DEJAVU + zh).toPath(), new File(font.getZhLocalPath()).toPath());
		}
		if (en != null) {
			Files.copy(new File(DEJAVU + en).toPath(), new File(font.getEnLocalPath()).toPath());
		}
		DataCenter.saveFontJsonStr(font, base + ".meta");
		return font;
	}

	/** Starts the app, opens its Local tab and returns the tab's activity once its grid shows fonts. */
	public static LocalActivity local() throws Exception {
		Main main = AppHost.start();
		main.findViewById(R.id.local).performClick();
		final LocalActivity local = (LocalActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor(10000, () -> grid(local).getCount() > 0 && grid(local).getChildCount() > 0);
		return local;
	}

	public static GridView grid(LocalActivity local) {
		return (GridView) local.getWindow().getDecorView().findViewById(R.id.gridview);
	}

	/** Starts the app and, from its Local tab, opens the preview of the font of that name. */
	public static LocalFontPreviewActivity preview(String name) throws Exception {
		return open(local(), name);
	}

	/** Taps the font of that name in the Local grid and opens the preview that the tap starts. */
	public static LocalFontPreviewActivity open(LocalActivity local, String name) {
		GridView grid = grid(local);
		int position = 0;
		while (!name.equals(((Font) grid.getItemAtPosition(position)).getFontName())) {
			position++;
		}
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(LocalFontPreviewActivity.class, next).setup().get();
	}

	/** Taps the preview's replace button. */
	public static void replace(LocalFontPreviewActivity preview) {
		preview.findViewById(R.id.replace).performClick();
		idle();
	}

	/** Waits for an alert dialog with the message and returns it. */
	public static AlertDialog dialog(final String message) throws Exception {
		final AlertDialog[] shown = new AlertDialog[1];
		if (!AppHost.waitFor(10000, () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& message.equals(String.valueOf(shadowOf(shown[0]).getMessage())))) {
			throw new AssertionError("no dialog \"" + message + "\"");
		}
		return shown[0];
	}

	/** Waits for the next activity that the app starts and returns the class it names. */
	public static String started() throws Exception {
		final Intent[] next = new Intent[1];
		AppHost.waitFor(10000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0] == null ? null : next[0].getComponent().getClassName();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
