/*
 * Tests installFontsByNormal, which copies a Chinese and an English font over system fonts of the
 * test phone and returns a result code. Before each test the phone is reset and two DejaVu fonts
 * are copied under Constant.FOLDER_FONT as the zh and en sources. assertFont compares the bytes of
 * one system font with a DejaVu original, so installs in one test run in sequence and each check
 * sees only the file just replaced.
 */
package com.prinerex.pay.fontmaker.controller;

import static com.prinerex.pay.fontmaker.controller.FontInstallManager.installFontsByNormal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.prinerex.pay.fontmaker.Phone;
import com.prinerex.pay.fontmaker.utils.Constant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FontInstallManagerTest {
	private String zh;
	private String en;

	@Before
	public void fonts() throws Exception {
		Phone.set();
		zh = copy("DejaVuSerif.ttf");
		en = copy("DejaVuSansMono.ttf");
	}

	@Test
	public void resultCodesTellWhichFilesWereCopied() throws Exception {
		assertEquals(FontInstallManager.RTN_INSTALL_ZH_ONLY, installFontsByNormal(zh, "", true, false));
		assertFont("DejaVuSerif.ttf", "DroidSansFallback.ttf");
		assertEquals(FontInstallManager.RTN_INSTALL_EN_ONLY, installFontsByNormal("", en, true, false));
		assertFont("DejaVuSansMono.ttf", "Roboto-Regular.ttf");
		// below API 14 the English file replaces DroidSans.ttf
		assertEquals(FontInstallManager.RTN_INSTALL_SUCC, installFontsByNormal(zh, en, false, false));
		assertFont("DejaVuSansMono.ttf", "DroidSans.ttf");
		// Two empty paths give CANNOT_GET_INFO, the same code the next test gets for too little
		// free space.
		assertEquals(FontInstallManager.RTN_CANNOT_GET_INFO, installFontsByNormal("", "", true, false));
		Phone.refuseRoot();
		// With root refused, the same valid pair that succeeded above is expected to give
		// INSTALL_FAIL.
		assertEquals(FontInstallManager.RTN_INSTALL_FAIL, installFontsByNormal(zh, en, true, false));
	}

	@Test
	public void fontsNeedTwiceTheirSizeFree() throws Exception {
		// Root is granted first, so the two cases below differ only in free space.
		FontApplication.getInstance().requestRootPermission();
		long size = new File(zh).length() + new File(en).length();
		// ShadowStatFs counts 4096-byte blocks, so 2*size/4096 rounded down is at most twice the
		// fonts' size. For 300000 bytes of fonts that gives 146 blocks, or 598016 bytes, which is
		// refused. One more block gives 602112 bytes, which passes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, (int) (2 * size / 4096));
		assertEquals(FontInstallManager.RTN_CANNOT_GET_INFO, installFontsByNormal(zh, en, true, false));
		// The fallback font still holds DejaVuSans.ttf's bytes, so the refused install changed no
		// system font.
		assertFont("DejaVuSans.ttf", "DroidSansFallback.ttf");
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, (int) (2 * size / 4096) + 1);
		assertEquals(FontInstallManager.RTN_INSTALL_SUCC, installFontsByNormal(zh, en, true, false));
	}

	@Test
	public void aSourceNamedLikeTheTempCopyIsKept() throws Exception {
		// The source gets the file name zh.ttf in a subfolder; the test then checks that
		// installing from it leaves its bytes alone.
		File own = new File(Constant.FOLDER_FONT, "mine/zh.ttf");
		own.getParentFile().mkdirs();
		Files.copy(new File(zh).toPath(), own.toPath());
		assertEquals(FontInstallManager.RTN_INSTALL_ZH_ONLY, installFontsByNormal(own.getPath(), "", true, false));
		assertFont("DejaVuSerif.ttf", "DroidSansFallback.ttf");
		// The source still equals the original font, so the install neither deleted nor overwrote
		// it.
		assertArrayEquals(Files.readAllBytes(new File(zh).toPath()), Files.readAllBytes(own.toPath()));
	}

	private static String copy(String dejavu) throws Exception {
		File file = new File(Constant.FOLDER_FONT, "font-" + dejavu);
		file.getParentFile().mkdirs();
		// Files.copy throws if the target already exists.
		Files.copy(new File(Phone.DEJAVU + dejavu).toPath(), file.toPath());
		return file.getPath();
	}

	/** The stand-in phone's system font of that name holds the DejaVu font. */
	private static void assertFont(String dejavu, String system) throws Exception {
		assertArrayEquals(system, Files.readAllBytes(new File(Phone.DEJAVU + dejavu).toPath()),
				Files.readAllBytes(Phone.file("system/fonts/" + system).toPath()));
	}
}
