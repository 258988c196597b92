package com.prinerex.pay.fontmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.cylavik.client.tools.download.DownloadApplication;
import com.cylavik.client.tools.download.DownloadTaskManager;
import com.cylavik.client.tools.download.database.DatabaseManager;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.FontServer;

/** The phone as the tests and the start see it: what Robolectric is told, and helpers to drive it. */
public class AppHost {

	/** Mounts the SD card, gives both storages free space, and lets ActivityGroup start its children. */
	public static void phone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// Robolectric's ActivityThread has no system context, which the SDK-sandbox check of an
		// embedded activity's launch reads; that check is switched off as on a phone without it.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		// Each test is a fresh install in a fresh process: the app's singletons start empty (the
		// download database is the new test's), its folder on the SD card too.
		set(DatabaseManager.class, null, "ourInstance", null);
		set(DownloadThumbnailManager.class, null, "manager", null);
		Application app = RuntimeEnvironment.getApplication();
		Constructor<DownloadTaskManager> manager = DownloadTaskManager.class.getDeclaredConstructor(Context.class);
		manager.setAccessible(true);
		set(DownloadApplication.class, app, "downloadTaskManager", manager.newInstance(app));
		FileUtils.deleteFile(new File(Constant.FOLDER_FONT));
		// the phone runs the services the app started
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, service).create().startCommand(0, 1);
		}
	}

	private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** Stops the font service, then runs the main looper a second: the app's fetches and thumbnail
	 *  downloads still waiting on it fail at once, and their results land in this test, not the next. */
	public static void stop(FontServer server) throws Exception {
		server.stop();
		waitFor(1000, () -> false);
	}

	/** Runs the main looper until the condition holds, for at most the given milliseconds. */
	public static boolean waitFor(long millis, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the launcher activity and returns Main once the splash screen has opened it. */
	public static Main start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		final Intent[] next = new Intent[1];
		waitFor(5000, new Condition() {
			public boolean holds() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		if (next[0] == null || !Main.class.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("MainActivity did not open Main: " + next[0]);
		}
		// the user comes to Main once the splash screen's loading has reached the banners
		waitFor(5000, () -> FontApplication.getInstance().getBanner() != null);
		return Robolectric.buildActivity(Main.class, next[0]).setup().get();
	}

	/** The next activity the app started, or null. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The names of the fonts a list or grid shows, in its order. */
	public static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((Font) adapter.getItem(i)).getFontName());
		}
		return names;
	}

	/** The texts of the visible views of an activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
