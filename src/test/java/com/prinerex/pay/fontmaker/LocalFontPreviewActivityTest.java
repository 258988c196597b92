/*
 * Exercises the local preview screen and its Replace action on the kinds of phone the app tells
 * apart. Each test calls Phone.set, with four device strings for the Xiaomi and samsung cases,
 * then downloads fonts through Phone.download. It opens a preview through Phone.open or
 * Phone.preview and presses Replace through Phone.replace. The dialogs, toasts and started
 * activities that follow show which install path ran. File checks compare bytes against the DejaVu
 * fonts the downloads name, and the MIUI paths also open the .mtz archive the app writes.
 */
package com.prinerex.pay.fontmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalFontPreviewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void previewShowsSamplesInTheFont() throws Exception {
		Phone.set();
		String[] langs = {"zh", "ja", "ko", "tw", "en"};
		for (int i = 0; i < langs.length; i++) {
			// Font i+1 is named after its language code, so the loop below can open each one by
			// that code.
			Phone.download(i + 1, langs[i], langs[i], "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		}
		LocalActivity local = Phone.local();
		// The samples line up with langs by index. The zh and en samples come from resources, and
		// the ja, ko and tw ones are written out.
		String[] samples = {app.getString(R.string.content), "《フォント管理ツール》へようこそ", "《폰트집사》를 사용하신것을 환영합니다.",
				"歡迎使用字體工具，簡單好用，希望為您帶來愉快的體驗。好用的軟件別忘了推薦給朋友哦！", app.getString(R.string.localpreview)};
		for (int i = 0; i < langs.length; i++) {
			LocalFontPreviewActivity preview = Phone.open(local, langs[i]);
			TextView title = (TextView) preview.findViewById(R.id.local_preview_title);
			TextView current = (TextView) preview.findViewById(R.id.current_content);
			TextView changed = (TextView) preview.findViewById(R.id.repalce_content);
			// Only the en font's face must come from its -en.ttf file; every other language
			// expects -zh.ttf, so "ko" needs a family name ending in -zh.ttf.
			String file = langs[i].equals("en") ? "-en.ttf" : "-zh.ttf";
			assertEquals(langs[i], title.getText().toString());
			assertTrue(face(title), face(title).endsWith(file));
			assertTrue(face(changed), face(changed).endsWith(file));
			// The current-font sample keeps the system face, so no typeface is set on it, while
			// its text must match the replaced sample.
			assertNull(face(current));
			assertTrue(changed.getText().toString(), changed.getText().toString().startsWith(samples[i]));
			assertEquals(changed.getText().toString(), current.getText().toString());
		}
	}

	@Test
	public void rootedPhoneCopiesThePickedFilesAndReboots() throws Exception {
		Phone.set();
		Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		Phone.download(2, "Mono", "en", null, "DejaVuSansMono-Bold.ttf");
		LocalActivity local = Phone.local();
		LocalFontPreviewActivity preview = Phone.open(local, "Serif");
		Phone.replace(preview);
		// Confirming without ticking any file only brings the nothing-chosen toast.
		Phone.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.string_choose_none_tip), ShadowToast.getTextOfLatestToast());

		Phone.replace(preview);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.string_choose_install_title), shadowOf(choose).getTitle().toString());
		// Ticking both items leads to both copies checked below. DejaVuSerif.ttf, the first file,
		// goes to DroidSansFallback.ttf, and DejaVuSansMono.ttf, the second, goes to
		// Roboto-Regular.ttf.
		shadowOf(choose).clickOnItem(0);
		shadowOf(choose).clickOnItem(1);
		Phone.click(choose, DialogInterface.BUTTON_POSITIVE);
		AlertDialog reboot = Phone.dialog(app.getString(R.string.succes_mes_all));
		assertSame("DejaVuSerif.ttf", "system/fonts/DroidSansFallback.ttf");
		assertSame("DejaVuSansMono.ttf", "system/fonts/Roboto-Regular.ttf");
		Phone.click(reboot, DialogInterface.BUTTON_POSITIVE);
		// Confirming the reboot must leave the file Phone.file names "reboots".
		assertTrue(Phone.file("reboots").exists());

		// Mono was downloaded with no first file, so Replace asks a single install question
		// instead of offering the choice list. Afterwards Roboto-Regular.ttf holds the bold file.
		Phone.replace(Phone.open(local, "Mono"));
		Phone.click(Phone.dialog(app.getString(R.string.install_font_message)), DialogInterface.BUTTON_POSITIVE);
		Phone.dialog(app.getString(R.string.succes_mes_en));
		assertSame("DejaVuSansMono-Bold.ttf", "system/fonts/Roboto-Regular.ttf");
	}

	@Test
	public void phoneWithoutRootGetsTheNoRootMessage() throws Exception {
		Phone.set();
		Phone.refuseRoot();
		Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		LocalFontPreviewActivity preview = Phone.preview("Serif");
		// The dialog that is latest when the preview opens is kept, so the check below proves that
		// Replace raised a new no-root dialog.
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		Phone.replace(preview);
		assertNotSame(tip, Phone.dialog(app.getString(R.string.no_root_mes)));
	}

	@Test
	public void miuiBuildsTheThemePackage() throws Exception {
		Phone.set("Xiaomi", "MI 3", "JLB14.0 MIUI-4.1", "Xiaomi");
		Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		LocalActivity local = Phone.local();
		Phone.replace(Phone.open(local, "Serif"));
		// Here the neutral button is the one that builds the theme package. The MIUI theme manager
		// must then start, with the success toast.
		Phone.click(Phone.dialog(app.getString(R.string.install_mes_miui)), DialogInterface.BUTTON_NEUTRAL);
		assertThemeManager(R.string.string_miui_zip_success);
		assertThemePackage("Serif");

		// Replacing with the default font starts the same theme manager, but with the jump toast
		// and no package to check.
		Phone.replace(Phone.open(local, app.getString(R.string.default_font)));
		assertThemeManager(R.string.samsung_install_jump);
	}

	@Test
	public void xiaomi2sBuildsTheThemePackage() throws Exception {
		Phone.set("Xiaomi", "MI 2S", "JRO03L", "Xiaomi");
		Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		Phone.replace(Phone.preview("Serif"));
		// MI 2S gets its own message and success strings, but the same package contents.
		Phone.click(Phone.dialog(app.getString(R.string.install_mes_miui1)), DialogInterface.BUTTON_NEUTRAL);
		assertThemeManager(R.string.string_miui_zip_success1);
		assertThemePackage("Serif");
	}

	@Test
	public void samsungInstallsTheFontPackageThenOpensFontSettings() throws Exception {
		Phone.set("samsung", "GT-N7100", "JZO54K.N7100", "samsung");
		Font font = Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		PackageInfo pack = new PackageInfo();
		pack.packageName = "com.example.flipfont.serif";
		pack.applicationInfo = new ApplicationInfo();
		pack.applicationInfo.packageName = pack.packageName;
		// Robolectric's package manager is told which package the font file holds, so reading that
		// file as an archive reports this package.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(font.getFontLocalPath(), pack);
		Phone.replace(Phone.preview("Serif"));
		Phone.click(Phone.dialog(app.getString(R.string.string_install_mes_samsung)), DialogInterface.BUTTON_NEUTRAL);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + font.getFontLocalPath(), installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// the package installer installs it
		shadowOf(app.getPackageManager()).installPackage(pack);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pack.packageName));
		// Robolectric keeps only the actions of a manifest's filters, so the system's broadcast,
		// which names the package in its data, is handed to the manifest's receivers here
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			// Only the filter's action is matched, since the broadcast's data would not match what
			// Robolectric kept of the filter.
			if (receiver.intentFilter.matchAction(added.getAction())) {
				receiver.broadcastReceiver.onReceive(app, added);
			}
		}
		// Once the added package is reported, the app must open the display settings and show the
		// jump toast.
		assertEquals("com.android.settings.ScreenDisplay", Phone.started());
		assertEquals(app.getString(R.string.samsung_install_jump), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void samsungS4CopiesIntoTheVendorFontFolder() throws Exception {
		Phone.set("samsung", "GT-I9500", "JDQ39.I9500", "samsung");
		File folder = Phone.file("data/fonts/flipfont");
		folder.mkdirs();
		// The flipfont folder, plus a "current" file whose single line names it, set up the vendor
		// font folder that the S4 path copies into.
		Files.write(Phone.file("data/fonts/current").toPath(), (folder.getPath() + "\n").getBytes());
		Phone.download(1, "Serif", "zh", "DejaVuSerif.ttf", "DejaVuSansMono.ttf");
		LocalFontPreviewActivity preview = Phone.preview("Serif");
		Phone.replace(preview);
		Phone.click(Phone.dialog(app.getString(R.string.install_mes_samsungS4) + "“Serif”?"), DialogInterface.BUTTON_POSITIVE);
		Phone.dialog(app.getString(R.string.install_mes_samsungS4_success));
		// Both the regular and the bold vendor files receive the first file, DejaVuSerif.ttf.
		assertSame("DejaVuSerif.ttf", "data/fonts/flipfont/DroidSans.ttf");
		assertSame("DejaVuSerif.ttf", "data/fonts/flipfont/DroidSans-Bold.ttf");

		// the phone back on its default font
		Phone.file("data/fonts/current").delete();
		// Without the "current" file, Replace shows the default-font dialog instead, and
		// confirming it sends the user to display settings.
		Phone.replace(preview);
		Phone.click(Phone.dialog(app.getString(R.string.install_mes_samsungS4_default)), DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.android.settings.ScreenDisplay", Phone.started());
		assertEquals(app.getString(R.string.samsung_select_jump), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks the name Phone.started reports and the latest toast against the given string
	 * resource.
	 */
	private void assertThemeManager(int toast) throws Exception {
		assertEquals(Constant.ACTIVITY_MIUI, Phone.started());
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private static void assertThemePackage(String name) throws Exception {
		// The archive sits in the MIUI font folder and is named after the font, for example
		// Serif.mtz for "Serif".
		ZipFile mtz = new ZipFile(Constant.FOLDER_MIUI_SYSTEM_FONT + name + ".mtz");
		List<String> entries = new ArrayList<String>();
		for (ZipEntry entry : Collections.list(mtz.entries())) {
			entries.add(entry.getName());
		}
		for (String entry : new String[] {"fonts/DroidSansFallback.ttf", "fonts/DroidSans.ttf", "fonts/Arial.ttf",
				"preview/preview_fonts_0.jpg", "preview/preview_fonts_small_0.jpg"}) {
			assertTrue(entries.toString(), entries.contains(entry));
			// The size comes from the zip entry, so an entry that is listed but empty still fails
			// here.
			assertTrue(entry, mtz.getEntry(entry).getSize() > 0);
		}
		// description.xml must carry the font name as its title.
		String description = new String(mtz.getInputStream(mtz.getEntry("description.xml")).readAllBytes(), "UTF-8");
		assertTrue(description, description.contains("<title>" + name + "</title>"));
		mtz.close();
	}

	/** The stand-in phone's file holds the DejaVu font of that name. */
	private static void assertSame(String dejavu, String path) throws Exception {
		// Compares the two files byte for byte and uses the phone path as the failure message.
		// This is the class's own method, not JUnit's identity check.
		assertArrayEquals(path, Files.readAllBytes(new File(Phone.DEJAVU + dejavu).toPath()),
				Files.readAllBytes(Phone.file(path).toPath()));
	}

	private static String face(TextView view) {
		Typeface typeface = view.getTypeface();
		// Robolectric's typeface shadow reports the family name the face was built from, and the
		// tests expect it to end in the font file's name. null means no typeface was set.
		return typeface == null ? null : shadowOf(typeface).getFontDescription().getFamilyName();
	}
}
