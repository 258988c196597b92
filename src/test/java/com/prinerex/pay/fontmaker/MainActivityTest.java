/*
 * Runs the splash screen against a FontServer and checks what it loads into FontApplication: local
 * fonts, online sorts by language, the push entry and the banners with their pictures. It also
 * checks the order in which the loading stages are broadcast.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FontServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private FontServer server;

	@Before
	public void setUp() throws Exception {
		// The server starts before AppHost.phone, so any service that the phone setup runs already
		// finds it listening.
		server = new FontServer();
		server.start();
		AppHost.phone();
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop(server);
	}

	/** The splash screen loads each stage from the service, broadcasts after each, and opens Main. */
	@Test
	public void theStartLoadsEachStageBroadcastsItAndOpensMain() throws Exception {
		AppHost.start();
		FontApplication app = FontApplication.getInstance();
		// The first local font is the built-in default entry, named 系统默认字体.
		assertEquals("系统默认字体", app.getLocalFonts().get(0).getFontName());
		List<String> languages = new ArrayList<String>();
		for (FontSort sort : app.getOnLineFonts()) {
			languages.add(sort.getLanguage());
		}
		assertEquals(Arrays.asList("zh", "en"), languages);
		assertEquals(1, app.getPushFonts().getPushId());
		assertEquals(2, app.getBanner().size());
		for (FontBanner banner : app.getBanner()) {
			// Each banner picture is stored in the banner folder as the MD5 of its URL plus .png.
			// The file may be written after the banners load, so the test polls for a non-empty
			// file.
			File picture = new File(Constant.FOLDER_BANNER_PIC + MD5Generate.getMD5Pass(banner.getFontAdUrl()) + ".png");
			assertTrue(AppHost.waitFor(3000, () -> picture.length() > 0));
		}

		List<String> stages = Arrays.asList(Constant.ACTION_LOAD_LOCAL_FONT_FINISH, Constant.ACTION_LOAD_FONT_FINISH,
				Constant.ACTION_LOAD_PUSH_FINISH, Constant.ACTION_LOAD_BANNER_FINISH);
		List<String> sent = new ArrayList<String>();
		// Only the first broadcast of each stage action counts, so a repeated stage does not break
		// the order check. For example, local, font, local, push, banner still gives the four
		// stages in order.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (stages.contains(intent.getAction()) && !sent.contains(intent.getAction())) {
				sent.add(intent.getAction());
			}
		}
		assertEquals(stages, sent);
	}
}
