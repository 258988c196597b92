/*
 * Tests DataCenter on three fronts: parsing the service's JSON into Font, FontSort and push
 * objects; answering from a cache once FontServer is stopped, and nothing once the cached file is
 * deleted; and listing local fonts, where Phone builds the stored downloads and the default zh and
 * en files are either copied in or already present with root refused.
 */
package com.prinerex.pay.fontmaker.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinerex.pay.fontmaker.AppHost;
import com.prinerex.pay.fontmaker.Phone;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FontServer;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void parsesTheServicesAnswers() {
		// Font 7 has a backup URL and isHotFont; font 8 has fontLimit true, isNewFont and no
		// backup URL.
		FontSort sort = DataCenter.getFontSortByJsonStr("{\"lang\":\"zh\",\"size\":2,\"fonts\":["
				+ "{\"fontId\":7,\"fontName\":\"A\",\"fontSize\":10,\"fontPrice\":2,\"fontLimit\":false,"
				+ "\"fontDownloadUrl\":\"http://h/a.apk\",\"lan\":\"zh\",\"fontPreviewUrl\":\"http://h/a.zip\","
				+ "\"isHotFont\":true,\"fontDownloadBackUpUrl\":\"http://h/b.apk\"},"
				+ "{\"fontId\":8,\"fontName\":\"B\",\"fontSize\":20,\"fontPrice\":0,\"fontLimit\":true,"
				+ "\"fontDownloadUrl\":\"http://h/c.apk\",\"lan\":\"zh\",\"fontPreviewUrl\":\"http://h/c.zip\",\"isNewFont\":true}]}");
		assertEquals("zh", sort.getLanguage());
		Font a = sort.getFontList().get(0);
		Font b = sort.getFontList().get(1);
		assertEquals(7, a.getFontId());
		assertEquals(2, a.getFontPrice());
		assertFalse(a.getFontLimit());
		assertEquals("http://h/a.apk", a.getDownloadUr());
		assertEquals("http://h/b.apk", a.getBackUpUrl());
		assertTrue(a.isHot());
		// A missing isNewFont reads as false.
		assertFalse(a.isNew());
		// the preview is kept under the MD5 of its URL
		assertEquals(Constant.FOLDER_CACHE + MD5Generate.getMD5Pass("http://h/a.zip") + ".dat", a.getThumbnailLocalPath());
		assertTrue(b.getFontLimit());
		assertTrue(b.isNew());
		// A missing backup URL reads as null.
		assertNull(b.getBackUpUrl());

		assertEquals(3, DataCenter.getPushFontByJsonStr("{\"pushId\":3,\"pushFonts\":\"x\"}").getPushId());
		// An answer that isn't JSON gives null rather than an exception.
		assertNull(DataCenter.getPushFontByJsonStr("failed"));
	}

	/** The service's answers are kept, and answered from while the service can't be reached. */
	@Test
	public void answersFromTheServiceThenFromItsCache() throws Exception {
		AppHost.phone();
		FontServer server = new FontServer();
		server.start();
		try {
			// With the server up: three fonts in the first sort, two banners and push id 1.
			assertEquals(3, DataCenter.getOnlineFontList(app).get(0).getFontList().size());
			assertEquals(2, DataCenter.getAllBanners(app).size());
			assertEquals(1, DataCenter.getPushFont(app).getPushId());
		} finally {
			server.stop();
		}
		// With the server stopped, the same answers come from what the first calls kept.
		assertEquals(3, DataCenter.getOnlineFontList(app).get(0).getFontList().size());
		assertEquals(2, DataCenter.getAllBanners(app).size());
		assertEquals(1, DataCenter.getPushFont(app).getPushId());

		app.deleteFile(Constant.FILE_ONLINE_FONT);
		// Deleting FILE_ONLINE_FONT from the app's private files leaves the font list nothing to
		// answer from, so it comes back empty.
		assertTrue(DataCenter.getOnlineFontList(app).isEmpty());
	}

	@Test
	public void missingDefaultFilesAreCopiedFromTheSystemFonts() throws Exception {
		Phone.set();
		Phone.download(3, "Serif", "zh", "DejaVuSerif.ttf", null);
		// Font 4's zh file is deleted, so it is left out: the list holds only the default entry
		// and Serif.
		new File(Phone.download(4, "Gone", "zh", "DejaVuSerif.ttf", null).getZhLocalPath()).delete();
		List<Font> fonts = DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), true);
		assertEquals(2, fonts.size());
		// The default entry comes first and points at SDCARD_FONT_ZH.
		assertEquals(Constant.DEFAULT_FONT_ID, fonts.get(0).getFontId());
		assertEquals(Constant.SDCARD_FONT_ZH, fonts.get(0).getZhLocalPath());
		assertEquals("Serif", fonts.get(1).getFontName());
		// the stand-in's DroidSansFallback.ttf and Roboto-Regular.ttf
		assertArrayEquals(bytes(Phone.DEJAVU + "DejaVuSans.ttf"), bytes(Constant.SDCARD_FONT_ZH));
		assertArrayEquals(bytes(Phone.DEJAVU + "DejaVuSans-Bold.ttf"), bytes(Constant.SDCARD_FONT_EN));
	}

	@Test
	public void presentDefaultFilesAreListedWithoutRoot() throws Exception {
		Phone.set();
		// Root is refused, so the default files are put in place by hand instead of being copied
		// from the system.
		Phone.refuseRoot();
		new File(Constant.FOLDER_FONT).mkdirs();
		Files.copy(new File(Phone.DEJAVU + "DejaVuSerif.ttf").toPath(), new File(Constant.SDCARD_FONT_ZH).toPath());
		Files.copy(new File(Phone.DEJAVU + "DejaVuSansMono.ttf").toPath(), new File(Constant.SDCARD_FONT_EN).toPath());
		List<Font> fonts = DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), true);
		assertEquals(1, fonts.size());
		// The default entry's size is the length of its zh file.
		assertEquals(new File(Constant.SDCARD_FONT_ZH).length(), fonts.get(0).getFontSize());
		// The same call with false lists nothing here.
		assertEquals(0, DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), false).size());
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}
}
