/*
 * Exercises a paid font's preview and its SMS payment. setUp runs DownloadTaskService from the
 * app's started-service intent, brings up PayHost and a BillingServer, and routes the font file to
 * a handler that blocks on the release latch, so any download of it stays under way. It then
 * builds the preview from a Font priced 2, clicks buy, confirms the dialog and builds the
 * PayActivity that the preview started. Each test waits for PayActivity to finish, with the charge
 * left unpaid or marked paid on the server, then checks the toast, the app's download map through
 * downloading(), the buy button and the "pay" preferences.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.cylavik.client.tools.download.DownloadTaskService;
import com.prinerex.pay.fontmaker.bean.DownloadInfo;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.selvalor.pay.PayActivity;
import com.selvalor.pay.PayHost;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServer;

/** The buy button of a paid font's preview pays by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PaidFontTest {
	BillingServer server;
	/**
	 * Held at 1 until tearDown counts it down, so the font handler blocks for the whole test.
	 */
	final CountDownLatch release = new CountDownLatch(1);
	OnlinePreviewActivity preview;
	PayActivity pay;

	@Before
	public void setUp() throws Exception {
		AppHost.phone();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records started services without running them, so the one the app asked for
		// is built from its intent and given create and onStartCommand (flags 0, start id 1).
		Robolectric.buildService(DownloadTaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		PayHost.services();
		server = PayHost.billing(443);
		// the font file: its download stays under way until the test ends
		server.route("fonts/kai.apk", params -> {
			try {
				// An interrupt ends the wait early and the handler answers with an empty body.
				release.await();
			} catch (InterruptedException e) {
			}
			return "";
		});
		// An empty temp file gives the preview a local thumbnail path that exists.
		File thumbnail = File.createTempFile("kai", ".dat");
		Font font = new Font();
		font.setFontId(7);
		font.setFontName("Kai");
		font.setFontPrice(2);
		font.setDownloadUr("https://charge.example/android/fonts/kai.apk");
		font.setThumbnailLocalPath(thumbnail.getPath());
		preview = Robolectric.buildActivity(OnlinePreviewActivity.class, new Intent().putExtra("font", font)).setup().get();
		// The label carries the price set above, 2.
		assertEquals("付费下载（2元）", preview.downloadBtn.getText().toString());
		preview.downloadBtn.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog makes the preview start PayActivity, read on the next line.
		dialog.findViewById(R.id.ok).performClick();
		pay = Robolectric.buildActivity(PayActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		// The latch is released before the server stops so the blocked handler can return.
		release.countDown();
		server.stop();
	}

	boolean downloading() {
		// True once the app's download map holds a Font-type entry for font 7.
		for (DownloadInfo info : FontApplication.getInstance().getDownloadMap().values()) {
			if (info.getType() == DownloadInfo.DownloadType.Font && info.getFont().getFontId() == 7) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void unpaidChargeFailsAndDownloadsNothing() throws Exception {
		// Nothing marks the charge paid, so PayActivity has to finish on its own within 15 s.
		assertTrue(AppHost.waitFor(15000, () -> pay.isFinishing()));
		assertEquals(BillingServer.SMS_PORT, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("支付失败，请检查SIM卡或稍后重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(downloading());
		assertEquals(View.VISIBLE, preview.downloadBtn.getVisibility());
		assertEquals("付费下载（2元）", preview.downloadBtn.getText().toString());
		// A failed payment records no "fontId7" key in the "pay" preferences.
		assertFalse(preview.getSharedPreferences("pay", 0).contains("fontId7"));
	}

	@Test
	public void paidChargeStartsTheDownloadAndCancelAsks() throws Exception {
		// The wait's result isn't asserted; markPaid's result on the next line is.
		AppHost.waitFor(10000, () -> server.lastCharge() != null);
		assertTrue(server.markPaid(server.lastCharge()));
		assertTrue(AppHost.waitFor(15000, () -> pay.isFinishing()));
		assertTrue(ShadowToast.showedToast("支付成功，开始下载!"));
		assertTrue(downloading());
		// The buy button is hidden while the paid download runs.
		assertEquals(View.GONE, preview.downloadBtn.getVisibility());

		// cancelling the paid download asks to continue or stop
		preview.download_cancle.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.cancel_title), ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(preview.getString(R.string.continue_download), ((TextView) ask.findViewById(R.id.ok)).getText().toString());
		// The dialog's cancle button stops the download and closes the preview.
		ask.findViewById(R.id.cancle).performClick();
		assertTrue(preview.isFinishing());
	}
}
