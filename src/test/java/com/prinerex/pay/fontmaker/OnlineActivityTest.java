/*
 * Drives the Online tab inside Main against a FontServer. It covers the list that follows the
 * language spinner, the banner pager with its dots and taps, and a deleted local font coming back
 * online. It also covers the error and no-network toasts and sharing a screenshot. Most checks
 * poll with AppHost.waitFor because the list and banners fill from network replies, and one test
 * replaces the server with a slow, failing one on the same port.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.controller.FontApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FontServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {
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

	private static OnlineActivity online(Main main) {
		// Online runs as an embedded activity and is found by its id in Main's
		// LocalActivityManager.
		return (OnlineActivity) main.getLocalActivityManager().getActivity("OnlineActivity");
	}

	/** The spinner's language picks the list (parse: downloaded fonts left out, failed paid ones first). */
	@Test
	public void listFollowsTheSpinnerLeavesOutDownloadedAndPutsFailedFirst() throws Exception {
		// 等宽 was downloaded before; the download of the paid 简宋 failed
		Phone.download(103, "等宽", "zh", "DejaVuSansMono.ttf", null);
		// The false "fontId102" flag in the "pay" preferences is the failed paid download the
		// comment above describes, and it must put 简宋 first.
		app.getSharedPreferences("pay", 0).edit().putBoolean("fontId102", false).commit();

		OnlineActivity online = online(AppHost.start());
		ListView list = (ListView) online.findViewById(R.id.onlinelist);
		assertTrue(AppHost.waitFor(5000, () -> AppHost.names(list).size() > 0));
		// 等宽, id 103, is already downloaded and so left out; the failed font leads the list.
		assertEquals(Arrays.asList("简宋", "简黑"), AppHost.names(list));

		Spinner spinner = (Spinner) online.findViewById(R.id.spinnerText);
		assertEquals(Arrays.asList(app.getString(R.string.zh), app.getString(R.string.en)),
				Arrays.asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1)));
		// Index 1 is the English entry; the list it brings replaces the Chinese one.
		spinner.setSelection(1);
		assertTrue(AppHost.waitFor(2000, () -> AppHost.names(list).contains("Sans Bold")));
		assertEquals(Arrays.asList("Sans Bold", "Serif Bold", "Mono Bold"), AppHost.names(list));
	}

	@Test
	public void bannersShowWithDotsAndATapOpensTheirFontsPreview() throws Exception {
		OnlineActivity online = online(AppHost.start());
		ViewPager pager = (ViewPager) online.findViewById(R.id.image_slide_page);
		ViewGroup dots = (ViewGroup) online.findViewById(R.id.layout_circle_images);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());

		pager.setCurrentItem(1);
		// Idles the main looper once so that the page change settles before the tap.
		AppHost.waitFor(0, () -> true);
		// every page answers a tap with the banner the pager shows
		ViewGroup page = (ViewGroup) pager.getChildAt(0);
		// Page 1 is current, and font 201 is the font of that page's banner.
		page.getChildAt(0).performClick();
		Intent preview = AppHost.nextActivity();
		assertEquals(OnlinePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(201, ((Font) preview.getSerializableExtra("font")).getFontId());
	}

	/** Banners that come after Online was built (as on a first start) get a page and a dot each. */
	@Test
	public void bannersThatComeLaterGetADotEach() throws Exception {
		OnlineActivity online = online(AppHost.start());
		List<FontBanner> banners = new ArrayList<FontBanner>(FontApplication.getInstance().getBanner());
		banners.addAll(FontApplication.getInstance().getBanner());
		// Doubling the list to four banners, then broadcasting that banners have finished loading,
		// acts like banners that arrive after Online already exists. The "ret" flag in the "count"
		// preferences is cleared first.
		FontApplication.getInstance().setBanner(banners);
		app.getSharedPreferences("count", 0).edit().putBoolean("ret", false).commit();
		app.sendBroadcast(new Intent("loadBannerFinish"));
		AppHost.waitFor(0, () -> true);
		ViewPager pager = (ViewPager) online.findViewById(R.id.image_slide_page);
		assertEquals(4, pager.getAdapter().getCount());
		// Even after moving to the last page, index 3, there must be one dot per banner.
		pager.setCurrentItem(3);
		assertEquals(4, ((ViewGroup) online.findViewById(R.id.layout_circle_images)).getChildCount());
	}

	/** A font deleted in Local is offered online again. */
	@Test
	public void aDeletedFontIsListedOnlineAgain() throws Exception {
		Phone.download(103, "等宽", "zh", "DejaVuSansMono.ttf", null);
		Main main = AppHost.start();
		ListView list = (ListView) online(main).findViewById(R.id.onlinelist);
		assertTrue(AppHost.waitFor(5000, () -> AppHost.names(list).contains("简黑")));
		assertFalse(AppHost.names(list).contains("等宽"));
		main.findViewById(R.id.local).performClick();
		GridView grid = Phone.grid((LocalActivity) main.getLocalActivityManager().getCurrentActivity());
		// The local grid fills after the tab switch, so the test waits for a second cell: the
		// downloaded font behind the default entry.
		AppHost.waitFor(5000, () -> grid.getChildCount() > 1);
		// The long-click listener is called directly, without touch events.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		Phone.click(Phone.dialog(app.getString(R.string.tip_delete)), DialogInterface.BUTTON_POSITIVE);
		// Deleting the font must bring 等宽 back into the online list without another start.
		assertTrue(AppHost.waitFor(2000, () -> AppHost.names(list).contains("等宽")));
	}

	/** 简黑 was downloaded: its banner toasts, after a tap on the other banner had opened Sans Bold. */
	@Test
	public void aDownloadedBannerFontsTapToastsRatherThanOpeningTheLastOne() throws Exception {
		Phone.download(101, "简黑", "zh", "DejaVuSans.ttf", null);
		ViewPager pager = (ViewPager) online(AppHost.start()).findViewById(R.id.image_slide_page);
		pager.setCurrentItem(1);
		AppHost.waitFor(0, () -> true);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		// Page 1 first opens font 201, so a null next activity below shows that the page-0 tap did
		// not reopen it.
		assertEquals(201, ((Font) AppHost.nextActivity().getSerializableExtra("font")).getFontId());

		pager.setCurrentItem(0);
		AppHost.waitFor(0, () -> true);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(app.getString(R.string.has_download), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextActivity());
	}

	/** The font service fails slowly: its empty list comes after Online has opened. */
	@Test
	public void aFontListThatFailsAfterOnlineOpenedToastsTheError() throws Exception {
		server.stop();
		// Binds the same loopback port as FontServer, so the app's requests reach this server.
		// Each reply waits 2.5 s, then sends a 500 status with no body (length -1).
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), FontServer.PORT), 0);
		// A cached pool lets several requests wait at once instead of queueing behind each other's
		// sleep.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", exchange -> {
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		slow.start();
		try {
			// AppHost.start waits for banners that this server never delivers, so the splash
			// screen and Main are built by hand.
			Robolectric.buildActivity(MainActivity.class).setup();
			Intent[] main = new Intent[1];
			// The intent is saved from inside the condition, because getNextStartedActivity
			// removes it from Robolectric's record.
			assertTrue(AppHost.waitFor(3000, () -> (main[0] = AppHost.nextActivity()) != null));
			Robolectric.buildActivity(Main.class, main[0]).setup();
			String error = app.getString(R.string.get_data_error);
			// The error toast must come from the late failed list, after Main has been built.
			assertTrue(AppHost.waitFor(5000, () -> error.equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Stopping with a delay of 0 frees the port at once.
			slow.stop(0);
		}
	}

	@Test
	public void withTheServiceDownOnlineShowsTheErrorAndStopsWaiting() throws Exception {
		server.stop();
		OnlineActivity online = online(AppHost.start());
		String error = app.getString(R.string.get_data_error);
		assertTrue(AppHost.waitFor(5000, () -> error.equals(ShadowToast.getTextOfLatestToast())));
		// After the error, the progress bar is gone instead of spinning on.
		assertEquals(View.GONE, online.findViewById(R.id.online_progressBar).getVisibility());
	}

	@Test
	public void withTheNetworkOffTheNoNetworkToastShows() throws Exception {
		server.stop();
		// With no active network, the toast is already shown when start returns, so no polling is
		// needed.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AppHost.start();
		assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/** Share: the screenshot is written to the SD card and the share intent carries it. */
	@Test
	public void shareWritesTheScreenshotAndSharesIt() throws Exception {
		OnlineActivity online = online(AppHost.start());
		online.findViewById(R.id.share).performClick();
		// The screenshot is written to myfont_temp.png at the SD card root, and the share intent
		// carries its file URI.
		File shot = new File(Environment.getExternalStorageDirectory(), "myfont_temp.png");
		assertTrue(shot.length() > 0);
		Intent share = AppHost.nextActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// a screenshot that cannot be written still leaves the share to go out
		shot.delete();
		// A directory with the same name makes the screenshot write fail, and the share intent
		// must still be sent.
		shot.mkdir();
		online.findViewById(R.id.share).performClick();
		assertEquals(Intent.ACTION_SEND, AppHost.nextActivity().getAction());
	}
}
