/*
 * Drives the Online tab's font preview and its free download under Robolectric, against a
 * FontServer started afresh in setUp. Each test reaches a preview through open(), which waits for
 * the font's name in the Online list, clicks it, builds the OnlinePreviewActivity that the click
 * started and waits until its sample list holds two items. The tests then click close, download or
 * cancel and check the preview's views, the files written under Constant.FOLDER_FONT (named by
 * saved()), the download notifications picked by downloads() and read by text(), and Main's Local
 * tab. tearDown hands the server to AppHost.stop.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import standin.FontServer;

/** The preview and the free download, opened from the Online list as the user taps a font. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePreviewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FontServer server;
	private Main main;
	private OnlineActivity online;
	/**
	 * Fetched in setUp before AppHost.start; downloads() reads the notifications it records.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		server = new FontServer();
		server.start();
		// A network of about 400 KB/s: a preview or a small package takes about a second, between the
		// download's progress reports (at its start, then every 2 s). (Robolectric hands a receiver one
		// pending result at a time, so an ordered task_finished must not land just after a report.)
		server.setRate(400000);
		// The phone is set up before the app starts on the next lines.
		AppHost.phone();
		notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
		main = AppHost.start();
		// Main hosts its tabs in a LocalActivityManager; the Online tab is looked up by the id
		// "OnlineActivity" and cast, so the cast fails if that tab is another class.
		online = (OnlineActivity) main.getLocalActivityManager().getActivity("OnlineActivity");
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop(server);
	}

	/**
	 * Looked up afresh on each call, so waits see the list as it is at that moment.
	 */
	private ListView list() {
		return (ListView) online.findViewById(R.id.onlinelist);
	}

	private OnlinePreviewActivity open(String name) throws Exception {
		// The list fills asynchronously, so the name is polled for up to 5 s. The click position
		// is the name's index in AppHost.names, which must follow the list's own order.
		assertTrue(AppHost.waitFor(5000, () -> AppHost.names(list()).contains(name)));
		shadowOf(list()).performItemClick(AppHost.names(list()).indexOf(name));
		// AppHost.nextActivity() supplies the intent that the click started; setup() runs the
		// activity through create, start and resume.
		OnlinePreviewActivity preview = Robolectric.buildActivity(OnlinePreviewActivity.class, AppHost.nextActivity()).setup().get();
		// the user looks at the preview first
		ListView sample = (ListView) preview.findViewById(R.id.list_preview_online);
		// Two items in the sample list mark the preview as loaded; the first test reads item 0 as
		// the font's name.
		assertTrue(AppHost.waitFor(5000, () -> sample.getAdapter().getCount() == 2));
		return preview;
	}

	/** The package the download of a font's URL is saved as, and what it becomes. */
	private static String saved(int id) {
		// Every file of a download is named by the MD5 of its package URL under FOLDER_FONT, and
		// the tests add a suffix: for font 101, saved(101) + ".apk.dat" while downloading, then
		// ".meta", "-zh.ttf" and "-en.ttf" once done.
		return Constant.FOLDER_FONT + MD5Generate.getMD5Pass("http://" + FontServer.HOST + ":" + FontServer.PORT
				+ "/ExFonts/font/" + id + ".apk");
	}

	/** The download notifications (not the push one), newest last. */
	private List<Notification> downloads() {
		List<Notification> shown = new ArrayList<Notification>();
		for (Notification n : notifications.getAllNotifications()) {
			// Only the two download layouts are kept, so the push notification is left out; the
			// order is the one getAllNotifications returns.
			if (n.contentView != null && (n.contentView.getLayoutId() == R.layout.client_notifpd
					|| n.contentView.getLayoutId() == R.layout.client_notifdown)) {
				shown.add(n);
			}
		}
		return shown;
	}

	private static String text(Notification notification, int id) {
		// The RemoteViews is inflated into a throwaway FrameLayout so its TextView can be read; an
		// id not in the layout ends in a NullPointerException.
		View view = notification.contentView.apply(RuntimeEnvironment.getApplication(),
				new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void thePreviewDownloadsAndShowsAndCloseCloses() throws Exception {
		OnlinePreviewActivity preview = open("简黑");
		ListView sample = (ListView) preview.findViewById(R.id.list_preview_online);
		assertEquals("简黑", sample.getAdapter().getItem(0));
		assertTrue(new File(preview.font.getThumbnailLocalPath()).length() > 0);
		// a download the app holds no entry for (yet) is passed over
		app.sendBroadcast(new Intent("task_started").putExtra("task_id", 999L));
		AppHost.waitFor(0, () -> true);
		preview.findViewById(R.id.close).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aFreeDownloadShowsProgressAndEndsInLocal() throws Exception {
		OnlinePreviewActivity preview = open("简黑");
		// A slower rate than setUp's keeps the download running long enough for a mid-way progress
		// value to be seen.
		server.setRate(250000);
		preview.findViewById(R.id.download).performClick();
		ProgressBar bar = (ProgressBar) preview.findViewById(R.id.pb_downloadFont);
		TextView percent = (TextView) preview.findViewById(R.id.tv_downloadPercent);
		// The bar must be caught strictly between 0 and 100, that is, mid-download.
		assertTrue(AppHost.waitFor(10000, () -> bar.getProgress() > 0 && bar.getProgress() < 100));
		// The label is the bar's value followed by "%", e.g. 37 gives "37%".
		assertEquals(bar.getProgress() + "%", percent.getText().toString());
		Notification progress = downloads().get(0);
		// The pattern accepts "1%" to "99%" and rejects "0%" and "100%".
		assertTrue(text(progress, R.id.client_have_download).matches("[1-9][0-9]?%"));

		String saved = saved(101);
		// The .meta record is taken as the sign that the download finished; the zh and en files
		// must exist by then.
		assertTrue(AppHost.waitFor(15000, () -> new File(saved + ".meta").exists()));
		assertTrue(new File(saved + "-zh.ttf").length() > 0);
		assertTrue(new File(saved + "-en.ttf").length() > 0);
		// The finished font leaves the Online list within 2 s.
		assertTrue(AppHost.waitFor(2000, () -> !AppHost.names(list()).contains("简黑")));
		main.findViewById(R.id.local).performClick();
		GridView local = (GridView) main.getLocalActivityManager().getActivity("LocalActivity").findViewById(R.id.gridview);
		assertTrue(AppHost.names(local).contains("简黑"));

		// the finished download's notification opens Main
		Notification done = downloads().get(0);
		assertEquals(app.getString(R.string.client_download_success), text(done, R.id.tv_client_download_state));
		// The notification's content intent names Main.
		assertEquals(Main.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelPausesTheDownload() throws Exception {
		OnlinePreviewActivity preview = open("简黑");
		// At this rate the cancel click lands while the part file is still growing.
		server.setRate(100000);
		preview.findViewById(R.id.download).performClick();
		File part = new File(saved(101) + ".apk.dat");
		assertTrue(AppHost.waitFor(5000, () -> part.length() > 0));
		preview.findViewById(R.id.download_cancle).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.download).getVisibility());
		long kept = part.length();
		AppHost.waitFor(1500, () -> false);
		// After 1.5 s at about 100000 per second an unstopped download would add far more, so
		// growth of up to 10240 bytes (data already in flight) is allowed.
		assertTrue(part.length() - kept <= 10240);
		assertFalse(new File(saved(101) + ".apk").exists());
		assertTrue(FontApplication.getInstance().getDownloadTaskManager().getDownloadingMap().isEmpty());
	}

	@Test
	public void aFailingMainUrlFallsBackToTheBackupUrl() throws Exception {
		open("等宽").findViewById(R.id.download).performClick();
		// Only completion is checked: the .meta and zh files of font 103 appear within 15 s.
		assertTrue(AppHost.waitFor(15000, () -> new File(saved(103) + ".meta").exists()));
		assertTrue(new File(saved(103) + "-zh.ttf").length() > 0);
	}

	@Test
	public void whenBothUrlsFailAToastAndANotificationTellIt() throws Exception {
		((Spinner) online.findViewById(R.id.spinnerText)).setSelection(1);
		// The spinner's second entry is selected before open() searches the list for this name.
		open("Mono Bold").findViewById(R.id.download).performClick();
		String failed = "Mono Bold " + app.getString(R.string.client_download_failed);
		// The toast reads the font's name, a space, then client_download_failed.
		assertTrue(AppHost.waitFor(10000, () -> failed.equals(ShadowToast.getTextOfLatestToast())));
		List<Notification> shown = downloads();
		// Exactly one download notification, whose state text is client_download_interupter.
		assertEquals(1, shown.size());
		assertEquals(app.getString(R.string.client_download_interupter), text(shown.get(0), R.id.tv_client_download_state));
	}
}
