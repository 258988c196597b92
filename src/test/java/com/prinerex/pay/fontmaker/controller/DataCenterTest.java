package com.prinerex.pay.fontmaker.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.prinerex.pay.fontmaker.Phone;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
	@Test
	public void missingDefaultFilesAreCopiedFromTheSystemFonts() throws Exception {
		Phone.set();
		Phone.download(3, "Serif", "zh", "DejaVuSerif.ttf", null);
		new File(Phone.download(4, "Gone", "zh", "DejaVuSerif.ttf", null).getZhLocalPath()).delete();
		List<Font> fonts = DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), true);
		assertEquals(2, fonts.size());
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
		Phone.refuseRoot();
		new File(Constant.FOLDER_FONT).mkdirs();
		Files.copy(new File(Phone.DEJAVU + "DejaVuSerif.ttf").toPath(), new File(Constant.SDCARD_FONT_ZH).toPath());
		Files.copy(new File(Phone.DEJAVU + "DejaVuSansMono.ttf").toPath(), new File(Constant.SDCARD_FONT_EN).toPath());
		List<Font> fonts = DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), true);
		assertEquals(1, fonts.size());
		assertEquals(new File(Constant.SDCARD_FONT_ZH).length(), fonts.get(0).getFontSize());
		assertEquals(0, DataCenter.getLocalFonts(RuntimeEnvironment.getApplication(), false).size());
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}
}
