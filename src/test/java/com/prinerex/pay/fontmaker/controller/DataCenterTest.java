package com.prinerex.pay.fontmaker.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinerex.pay.fontmaker.AppHost;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;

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
		assertFalse(a.isNew());
		// the preview is kept under the MD5 of its URL
		assertEquals(Constant.FOLDER_CACHE + MD5Generate.getMD5Pass("http://h/a.zip") + ".dat", a.getThumbnailLocalPath());
		assertTrue(b.getFontLimit());
		assertTrue(b.isNew());
		assertNull(b.getBackUpUrl());

		assertEquals(3, DataCenter.getPushFontByJsonStr("{\"pushId\":3,\"pushFonts\":\"x\"}").getPushId());
		assertNull(DataCenter.getPushFontByJsonStr("failed"));
	}

	/** The service's answers are kept, and answered from while the service can't be reached. */
	@Test
	public void answersFromTheServiceThenFromItsCache() throws Exception {
		AppHost.phone();
		FontServer server = new FontServer();
		server.start();
		try {
			assertEquals(3, DataCenter.getOnlineFontList(app).get(0).getFontList().size());
			assertEquals(2, DataCenter.getAllBanners(app).size());
			assertEquals(1, DataCenter.getPushFont(app).getPushId());
		} finally {
			server.stop();
		}
		assertEquals(3, DataCenter.getOnlineFontList(app).get(0).getFontList().size());
		assertEquals(2, DataCenter.getAllBanners(app).size());
		assertEquals(1, DataCenter.getPushFont(app).getPushId());

		app.deleteFile(Constant.FILE_ONLINE_FONT);
		assertTrue(DataCenter.getOnlineFontList(app).isEmpty());
	}
}
