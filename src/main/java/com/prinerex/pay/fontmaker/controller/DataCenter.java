/*
 * Fetches the font catalogue, the banner list and a push record from a remote service, keeps each
 * raw response in a private app file, and turns the JSON into Font, FontSort, FontBanner and
 * PushFont beans. Each public getter reads its cache file first. If the cache has text, the getter
 * parses that text and refreshes the cache on a background thread; otherwise it waits for the
 * network call. Local fonts come from one-line JSON .meta files in the font folder, which
 * saveFontJsonStr writes and getFontByJsonStr reads back, plus an optional default entry backed by
 * system font copies made with shell commands. Parse and I/O errors are caught, so callers get
 * empty lists, partly filled beans or null rather than exceptions.
 */
package com.prinerex.pay.fontmaker.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.bean.PushFont;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.EnvInfo;
import com.prinerex.pay.fontmaker.utils.HttpUtils;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and works only through the Context, app-private files,
 * external font folders and the network.
 */
public class DataCenter {

	/**
	 * Returns one FontSort per element of the cached or fetched JSON array. A non-blank cache is
	 * parsed as it is, and a fresh download only updates the file for the next call, so this call
	 * sees the previous response. Only a missing or blank cache makes this call block on the
	 * network.
	 */
	public static List<FontSort> getOnlineFontList(Context context) {
		List<FontSort> fontSortList = new ArrayList<FontSort>();

		String retStr = null;
		BufferedReader br = null;
		try {
			// Only the first line is read. A missing file throws here, and the empty catch leaves
			// retStr null, which selects the synchronous fetch below.
			br = new BufferedReader(new InputStreamReader(context.openFileInput(Constant.FILE_ONLINE_FONT)));
			retStr = br.readLine();
		} catch (Exception e) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Text made only of whitespace counts as empty, so a cache holding only spaces also falls
		// through to the blocking fetch.
		if (null != retStr && retStr.trim().length() > 0) {
			// The result of the background refresh is discarded here; it only rewrites the cache
			// file when the server returns usable text.
			new Thread(new Runnable() {
				public void run() {
					getOnlineConfigString(context);
				}
			}).start();
		} else {
			retStr = getOnlineConfigString(context);
		}

		try {
			// If neither the cache nor the network gave text, or the text is not a JSON array, the
			// code jumps to the catch below and returns the list built so far, which may be empty.
			Log.i("ddddddddd", retStr);
			JSONArray objData = new JSONArray(retStr);
			for (int i = 0; i < objData.length(); i++) {
				// Each element is serialised again and reparsed by getFontSortByJsonStr. An
				// element with missing keys still adds a partly filled FontSort, because that
				// method never returns null.
				FontSort fs = getFontSortByJsonStr(objData.getJSONObject(i).toString());
				if (null != fs) {
					fontSortList.add(fs);
				}
			}
		} catch (Exception e) {

		}

		return fontSortList;

	}

	/**
	 * Sends the device description under the form key param through
	 * HttpUtils.getWebContentGzipByPost and stores a usable answer in FILE_ONLINE_FONT. The raw
	 * response is returned even when it is the literal failed, and the caller's array parse then
	 * rejects it.
	 */
	private static String getOnlineConfigString(Context context) {
		JSONObject json = new JSONObject();

		// When EnvInfo is null the request is still sent, with an empty JSON object as the param
		// value.
		EnvInfo env = EnvInfo.getEnvInfo(context);
		if (env != null) {
			try {
				json.put("package", "com.example.fontapp");
				json.put("version", env.getVersionCode());
				json.put("channel", env.getAppKey());
				json.put("phoneType", env.getPhoneType());
				// A null user id is sent as an empty clientId rather than left out, so the key is
				// present whenever EnvInfo is available.
				if (null != env.getUserId()) {
					json.put("clientId", env.getUserId());
				} else {
					json.put("clientId", "");
				}
				json.put("type", "apk");
				json.put("lang", env.getLang());
				if (null != Build.MANUFACTURER) {
					json.put("manufacturer", Build.MANUFACTURER);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> requestMap = new HashMap<String, String>();
		if (json != null) {
			requestMap.put("param", json.toString());
		}

		String retStr = HttpUtils.getWebContentGzipByPost("http://push.fontvendor.example:8087/ExFonts/exfontservlet",
				requestMap, Constant.TIME_CONNECTION_TIMEOUT, Constant.TIME_READ_TIMEOUT);
		// Only non-blank text other than failed replaces the cache, so a network error keeps the
		// earlier response for the next read.
		if (null != retStr && retStr.trim().length() > 0 && !"failed".equals(retStr)) {
			BufferedWriter bw = null;
			try {
				// MODE_PRIVATE replaces the file's contents, so the cache holds only the latest
				// accepted response.
				bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(Constant.FILE_ONLINE_FONT, Context.MODE_PRIVATE)));
				bw.write(retStr);
			} catch (Exception e) {
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return retStr;

	}

	/**
	 * Parses one category object: lang, size, and a fonts value that is parsed again as an array.
	 * A missing required key is printed, and the method returns the FontSort with whatever was set
	 * before the error. The font list is set only after the whole array parses, so one bad font
	 * leaves the category with no list set.
	 */
	public static FontSort getFontSortByJsonStr(String str) {
		FontSort fs = new FontSort();
		try {
			JSONObject obj = new JSONObject(str);
			List<Font> fontlist = new ArrayList<Font>();
			fs.setLanguage(obj.getString("lang"));
			fs.setCount(obj.getInt("size"));
			String fontsStr = obj.getString("fonts");
			JSONArray jsonArray = new JSONArray(fontsStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Font fd = new Font();
				fd.setFontId(jsonObject.getInt("fontId"));
				fd.setFontName(jsonObject.getString("fontName"));
				fd.setFontSize(jsonObject.getLong("fontSize"));
				fd.setFontPrice(jsonObject.getInt("fontPrice"));
				fd.setFontLimit(jsonObject.getBoolean("fontLimit"));
				fd.setDownloadUr(jsonObject.getString("fontDownloadUrl"));
				fd.setLauguage(jsonObject.getString("lan"));
				fd.setThumbnailUrl(jsonObject.getString("fontPreviewUrl"));
				// Hot, new and the backup URL are optional. Every other font key above is required
				// and throws if it is absent.
				if (jsonObject.has("isHotFont")) {
					fd.setHot(jsonObject.getBoolean("isHotFont"));
				}
				if (jsonObject.has("isNewFont")) {
					fd.setNew(jsonObject.getBoolean("isNewFont"));
				}
				if (jsonObject.has("fontDownloadBackUpUrl")) {
					fd.setBackUpUrl(jsonObject.getString("fontDownloadBackUpUrl"));
				}
				// The thumbnail cache path comes from getMD5Pass of the preview URL, so equal
				// preview URLs always map to the same .dat file under FOLDER_CACHE.
				fd.setThumbnailLocalPath(Constant.FOLDER_CACHE + MD5Generate.getMD5Pass(fd.getThumbnailUrl()) + ".dat");
				fontlist.add(fd);
			}

			fs.setFontList(fontlist);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return fs;

	}

	/**
	 * Returns an empty list when external storage is not available. Otherwise it makes sure the
	 * font folder exists and starts the system-font copy if either default file is missing. It can
	 * add a default entry at the head of the list, then adds each font whose .meta file parses and
	 * whose Chinese or English file still exists.
	 */
	public static List<Font> getLocalFonts(Context context, boolean loadDefaultFont) {

		List<Font> localFonts = new ArrayList<Font>();
		FontApplication app = FontApplication.getInstance();

		if (MemoryStatus.externalMemoryAvailable()) {
			try {
				File folderFile = new File(Constant.FOLDER_FONT);
				if (!folderFile.exists()) {
					folderFile.mkdir();
				}
				File defaultFontZh = new File(Constant.SDCARD_FONT_ZH);
				File defaultFontEn = new File(Constant.SDCARD_FONT_EN);
				// loadDefaultFont runs synchronously here and checks the two files again itself
				// before choosing what to copy.
				if (!defaultFontZh.exists() || !defaultFontEn.exists()) {
					loadDefaultFont();
				}
				if (loadDefaultFont) {
					try {
						Font font = new Font();
						font.setFontId(Constant.DEFAULT_FONT_ID);
						font.setFontName(context.getString(R.string.default_font));
						font.setFontLocalPath(Constant.SDCARD_FONT_APK);
						// On Samsung or MIUI the default entry gets a fixed size of 5242880 bytes
						// (5 MiB) and no zh/en paths. Elsewhere its size is the length of the
						// Chinese copy, and File.length gives 0 if that copy is still absent.
						if (app.isSamsung() || app.isMIUI()) {
							font.setFontSize(5242880L);
						} else {

							font.setFontSize(defaultFontZh.length());
							font.setZhLocalPath(Constant.SDCARD_FONT_ZH);
							font.setEnLocalPath(Constant.SDCARD_FONT_EN);

						}
						localFonts.add(font);
					} catch (Exception e3) {
					}
				}

				// listFiles returns null if the folder cannot be listed; the loop then throws, and
				// the outer catch returns the fonts gathered so far.
				File[] files = folderFile.listFiles(new FilenameFilter() {

					public boolean accept(File dir, String filename) {
						return filename.endsWith(".meta");
					}
				});

				for (File file : files) {
					BufferedReader br = null;
					try {
						br = new BufferedReader(new FileReader(file));
						String str = br.readLine();
						if (null != str) {
							// A record without zhLocalPath or enLocalPath leaves that path null.
							// new File(null) then throws NullPointerException, the catch below
							// reports it, and that font is skipped.
							Font fd = getFontByJsonStr(str);
							if (null != fd) {
								File zhFile = new File(fd.getZhLocalPath());
								File enFile = new File(fd.getEnLocalPath());

								// A font is kept if at least one of its two files is still on
								// disk.
								if (zhFile.exists() || enFile.exists()) {
									localFonts.add(fd);
								}
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						if (br != null) {
							try {
								br.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return localFonts;

	}

	/**
	 * Reads one .meta record. id, name, zipSize, zipUrl and preview are required. A parse error
	 * before the Font is created returns null; an error after that returns the partly filled Font.
	 * The optional keys match the ones saveFontJsonStr writes.
	 */
	public static Font getFontByJsonStr(String str) {
		Font fd = null;
		try {
			JSONObject obj = new JSONObject(str);
			fd = new Font();
			fd.setFontId(obj.getInt("id"));
			fd.setFontName(obj.getString("name"));
			fd.setFontSize(obj.getLong("zipSize"));
			fd.setDownloadUr(obj.getString("zipUrl"));
			fd.setThumbnailUrl(obj.getString("preview"));

			if (obj.has("lau")) {
				fd.setLauguage(obj.getString("lau"));
			}
			if (obj.has("hot")) {
				fd.setHot(obj.getBoolean("hot"));
			}
			if (obj.has("new")) {
				fd.setNew(obj.getBoolean("new"));
			}
			if (obj.has("dlDate")) {
				fd.setDownloadDate(obj.getLong("dlDate"));
			}
			if (obj.has("backupUrl")) {
				fd.setBackUpUrl(obj.getString("backupUrl"));
			}
			if (obj.has("origPath")) {
				fd.setFontLocalPath(obj.getString("origPath"));
			}
			if (obj.has("zhLocalPath")) {
				fd.setZhLocalPath(obj.getString("zhLocalPath"));
			}

			if (obj.has("enLocalPath")) {
				fd.setEnLocalPath(obj.getString("enLocalPath"));
			}

			if (obj.has("thumbnailLocalPath")) {
				fd.setThumbnailLocalPath(obj.getString("thumbnailLocalPath"));
			}

			// This replaces any stored thumbnailLocalPath with the path built from the preview
			// URL, the same rule getFontSortByJsonStr uses.
			fd.setThumbnailLocalPath(Constant.FOLDER_CACHE + MD5Generate.getMD5Pass(fd.getThumbnailUrl()) + ".dat");

		} catch (Exception e) {

		}
		return fd;
	}

	/**
	 * Copies missing default fonts from /system/fonts to the SD-card default paths by running
	 * shell commands through FontInstallManager.executeCmd. It picks the source files from the
	 * MIUI, Samsung, ROM and API flags that FontApplication reports. Nothing runs without external
	 * storage, and any exception is only printed.
	 */
	private static void loadDefaultFont() {

		FontApplication app = FontApplication.getInstance();
		boolean isMIUI = app.isMIUI();
		boolean isSAMSUNG = app.isSamsung();
		boolean isNotMIUIRom = app.isNotMIUIRom();
		boolean isApi14 = app.isSdkGreaterThanApi14();

		if (MemoryStatus.externalMemoryAvailable()) {
			try {
				File folderFile = new File(Constant.FOLDER_FONT);
				if (!folderFile.exists()) {
					folderFile.mkdir();
				}
				File defaultFontZh = new File(Constant.SDCARD_FONT_ZH);
				File defaultFontEn = new File(Constant.SDCARD_FONT_EN);
				// only updated by the "cat" fallback of the Chinese font copy
				int zhRetValue = -1;

				// Only the Chinese file is missing. Samsung or MIUI devices copy Chinese-Hei.ttf,
				// and only when isNotMIUIRom is also set. Other devices copy
				// DroidSansFallback.ttf.
				if (!defaultFontZh.exists() && defaultFontEn.exists()) {
					String cmd = null;
					if (isMIUI || isSAMSUNG) {
						if (isNotMIUIRom) {
							cmd = "cp -f /system/fonts/Chinese-Hei.ttf " + Constant.SDCARD_FONT_ZH + "\n";
							FontInstallManager.executeCmd(cmd);
							// zhRetValue is still -1 at this point, so the cat command runs after
							// cp.
							if (zhRetValue != 0) {
								cmd = "cat /system/fonts/Chinese-Hei.ttf > " + Constant.SDCARD_FONT_ZH + "\n";
								FontInstallManager.executeCmd(cmd);
							}
							FontInstallManager.executeCmd(cmd);
						}
					} else {
						cmd = "cp -f /system/fonts/DroidSansFallback.ttf " + Constant.SDCARD_FONT_ZH + "\n";
						FontInstallManager.executeCmd(cmd);
						if (zhRetValue != 0) {
							cmd = "cat /system/fonts/DroidSansFallback.ttf > " + Constant.SDCARD_FONT_ZH + "\n";
							FontInstallManager.executeCmd(cmd);
						}
						FontInstallManager.executeCmd(cmd);

					}
				} else if (defaultFontZh.exists() && !defaultFontEn.exists()) {
					// Only the English file is missing. Samsung and MIUI devices copy nothing.
					// Other devices use Roboto-Regular.ttf when isSdkGreaterThanApi14 is set, and
					// DroidSans.ttf otherwise.
					String cmd = null;
					if (!isMIUI && !isSAMSUNG) {
						if (isApi14) {
							cmd = "cp -f /system/fonts/Roboto-Regular.ttf " + Constant.SDCARD_FONT_EN + "\n";
							FontInstallManager.executeCmd(cmd);
							// This check reads the Chinese status, which is still -1, so cat
							// follows cp here as well.
							if (zhRetValue != 0) {
								cmd = "cat /system/fonts/Roboto-Regular.ttf > " + Constant.SDCARD_FONT_EN + "\n";
								FontInstallManager.executeCmd(cmd);
							}
							FontInstallManager.executeCmd(cmd);
						} else {
							cmd = "cp -f /system/fonts/DroidSans.ttf " + Constant.SDCARD_FONT_EN + "\n";
							FontInstallManager.executeCmd(cmd);
							if (zhRetValue != 0) {
								cmd = "cat /system/fonts/DroidSans.ttf > " + Constant.SDCARD_FONT_EN + "\n";
								FontInstallManager.executeCmd(cmd);
							}
							FontInstallManager.executeCmd(cmd);
						}
					}
				} else if (!defaultFontZh.exists() && !defaultFontEn.exists() && !isMIUI && !isSAMSUNG) {
					// Both files are missing on a device that is neither Samsung nor MIUI. The
					// Chinese source follows isNotMIUIRom and the English source follows
					// isSdkGreaterThanApi14. If both are missing on Samsung or MIUI, or both
					// exist, no branch matches and nothing is copied.
					String cmd = null;
					if (isNotMIUIRom) {
						cmd = "cp -f /system/fonts/Chinese-Hei.ttf " + Constant.SDCARD_FONT_ZH + "\n";
						FontInstallManager.executeCmd(cmd);
						if (zhRetValue != 0) {
							cmd = "cat /system/fonts/Chinese-Hei.ttf > " + Constant.SDCARD_FONT_ZH + "\n";
							zhRetValue = FontInstallManager.executeCmd(cmd);
						}
						FontInstallManager.executeCmd(cmd);
					} else {
						cmd = "cp -f /system/fonts/DroidSansFallback.ttf " + Constant.SDCARD_FONT_ZH + "\n";
						FontInstallManager.executeCmd(cmd);
						if (zhRetValue != 0) {
							cmd = "cat /system/fonts/DroidSansFallback.ttf > " + Constant.SDCARD_FONT_ZH + "\n";
							zhRetValue = FontInstallManager.executeCmd(cmd);
						}
						FontInstallManager.executeCmd(cmd);
					}
					if (isApi14) {
						cmd = "cp -f /system/fonts/Roboto-Regular.ttf " + Constant.SDCARD_FONT_EN + "\n";
						// The English cat fallback here runs only when cp returns a nonzero
						// status, unlike the Chinese step above it.
						int enRetValue = FontInstallManager.executeCmd(cmd);

						if (enRetValue != 0) {
							cmd = "cat /system/fonts/Roboto-Regular.ttf > " + Constant.SDCARD_FONT_EN + "\n";
							FontInstallManager.executeCmd(cmd);
						}
						FontInstallManager.executeCmd(cmd);
					} else {
						cmd = "cp -f /system/fonts/DroidSans.ttf " + Constant.SDCARD_FONT_EN + "\n";
						int enRetValue = FontInstallManager.executeCmd(cmd);
						if (enRetValue != 0) {
							cmd = "cat /system/fonts/DroidSans.ttf > " + Constant.SDCARD_FONT_EN + "\n";
							FontInstallManager.executeCmd(cmd);
						}
						FontInstallManager.executeCmd(cmd);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes the Font as one JSON line to fileName, the format getLocalFonts reads back through
	 * getFontByJsonStr. JSONObject.put with a null value removes the key, so unset fields are left
	 * out of the record. FileWriter replaces any file already at that path.
	 */
	public static void saveFontJsonStr(Font fd, String fileName) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", fd.getFontId());
			json.put("name", fd.getFontName());
			json.put("zipSize", fd.getFontSize());
			json.put("zipUrl", fd.getDownloadUr());
			json.put("backupUrl", fd.getBackUpUrl());
			json.put("preview", fd.getThumbnailUrl());
			json.put("hot", fd.isHot());
			json.put("new", fd.isNew());
			json.put("lau", fd.getLauguage());
			json.put("dlDate", fd.getDownloadDate());
			json.put("origPath", fd.getFontLocalPath());
			json.put("zhLocalPath", fd.getZhLocalPath());
			json.put("enLocalPath", fd.getEnLocalPath());
			json.put("thumbnailLocalPath", fd.getThumbnailLocalPath());

			BufferedWriter bw = null;

			try {
				bw = new BufferedWriter(new FileWriter(fileName));
				bw.write(json.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Follows the same cache-then-refresh flow as getOnlineFontList, using FILE_FONT_BANNER and
	 * the banner request. An element with missing keys still adds a partly filled FontBanner.
	 */
	public static List<FontBanner> getAllBanners(Context context) {
		List<FontBanner> bannerList = new ArrayList<FontBanner>();

		String retStr = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(context.openFileInput(Constant.FILE_FONT_BANNER)));
			retStr = br.readLine();
		} catch (Exception e) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (null != retStr && retStr.trim().length() > 0) {
			new Thread(new Runnable() {
				public void run() {
					getBannerConfigString(context);
				}
			}).start();
		} else {
			retStr = getBannerConfigString(context);
		}

		try {
			JSONArray objData = new JSONArray(retStr);
			for (int i = 0; i < objData.length(); i++) {
				FontBanner banners = getBannerByJsonStr(objData.getJSONObject(i).toString());
				if (null != banners) {
					bannerList.add(banners);
				}
			}

		} catch (Exception e) {

		}

		return bannerList;

	}

	/**
	 * Sends the same device description as getOnlineConfigString, but under the form key paramet
	 * and through getWebContentByPost. A usable answer is stored in FILE_FONT_BANNER, and the raw
	 * response is returned either way.
	 */
	private static String getBannerConfigString(Context context) {
		JSONObject json = new JSONObject();

		EnvInfo env = EnvInfo.getEnvInfo(context);
		if (env != null) {
			try {
				json.put("package", "com.example.fontapp");
				json.put("version", env.getVersionCode());
				json.put("channel", env.getAppKey());
				json.put("phoneType", env.getPhoneType());
				if (null != env.getUserId()) {
					json.put("clientId", env.getUserId());
				} else {
					json.put("clientId", "");
				}
				json.put("lang", env.getLang());
				json.put("type", "apk");
				if (null != Build.MANUFACTURER) {
					json.put("manufacturer", Build.MANUFACTURER);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> requestMap = new HashMap<String, String>();
		if (json != null) {
			requestMap.put("paramet", json.toString());
		}

		String retStr = HttpUtils.getWebContentByPost("http://push.fontvendor.example:8087/ExFonts/bannerservlet",
				requestMap, Constant.TIME_CONNECTION_TIMEOUT, Constant.TIME_READ_TIMEOUT);

		if (null != retStr && retStr.trim().length() > 0 && !"failed".equals(retStr)) {
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(Constant.FILE_FONT_BANNER, Context.MODE_PRIVATE)));
				bw.write(retStr);
			} catch (Exception e) {
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return retStr;
	}

	/**
	 * Returns null only when str is not a JSON object. A missing fontId, fontName or fontAdUrl
	 * stops parsing there and leaves the later fields unset.
	 */
	private static FontBanner getBannerByJsonStr(String str) {
		FontBanner banner = null;
		try {
			JSONObject obj = new JSONObject(str);
			banner = new FontBanner();
			banner.setFontId(obj.getInt("fontId"));
			banner.setFontName(obj.getString("fontName"));
			banner.setFontAdUrl(obj.getString("fontAdUrl"));
		} catch (Exception e) {

		}
		return banner;
	}

	/**
	 * Downloads each banner's image into FOLDER_BANNER_PIC under getMD5Pass of its ad URL plus
	 * .png. If a file already exists at that path, the banner is skipped. Each image is decoded to
	 * a Bitmap and written again as PNG at quality 100. Each banner not yet cached needs a
	 * blocking network read, and an error on one banner is printed before the loop moves on.
	 */
	public static void loadBannerPic(List<FontBanner> list) {
		String folder = Constant.FOLDER_BANNER_PIC;
		File folderFile = new File(folder);

		// 判断目录是否存在
		if (!folderFile.exists()) {
			// mkdir creates only the last folder level. If it fails, the error is only printed,
			// and the file writes in the loop then fail inside its catch.
			if (!folderFile.mkdir()) {
				System.out.println("文件目录不存在");
			}

		}

		for (FontBanner banner : list) {
			String url = banner.getFontAdUrl();
			try {

				String path = folder + MD5Generate.getMD5Pass(url) + ".png";

				File file = new File(path);
				if (!file.exists()) {
					/** 构造URL */
					URL imageUrl = new URL(url);
					/** 打开连接 */
					InputStream in = imageUrl.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					FileOutputStream out = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Follows the same cache-then-refresh flow as the other getters, using FILE_PUSH_FONT. The
	 * PushFont created at the start is replaced by the parse result, which is null when the text
	 * is not a JSON object, so callers can receive null.
	 */
	public static PushFont getPushFont(Context context) {
		PushFont pf = new PushFont();
		String retStr = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(context.openFileInput(Constant.FILE_PUSH_FONT)));
			retStr = br.readLine();
		} catch (Exception e) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (null != retStr && retStr.trim().length() > 0) {
			new Thread(new Runnable() {
				public void run() {
					getPushConfigString(context);
				}
			}).start();
		} else {
			retStr = getPushConfigString(context);
		}

		try {
			Log.i("ddddddddd", retStr);
			pf = getPushFontByJsonStr(retStr);
		} catch (Exception e) {

		}
		return pf;

	}

	/**
	 * pushId is read before pushFonts, so a record without pushFonts gives a PushFont with only
	 * its id set.
	 */
	public static PushFont getPushFontByJsonStr(String str) {
		PushFont push = null;
		try {
			JSONObject obj = new JSONObject(str);
			push = new PushFont();
			push.setPushId(obj.getInt("pushId"));
			push.setPushFonts(obj.getString("pushFonts"));
		} catch (Exception e) {

		}
		return push;
	}

	/**
	 * Sends the device description under the form key param through getWebContentByPost and stores
	 * a usable answer in FILE_PUSH_FONT. The raw response is returned either way.
	 */
	private static String getPushConfigString(Context context) {

		JSONObject json = new JSONObject();
		EnvInfo env = EnvInfo.getEnvInfo(context);
		if (env != null) {
			try {

				json.put("package", "com.example.fontapp");
				json.put("version", env.getVersionCode());
				json.put("channel", env.getAppKey());
				json.put("phoneType", env.getPhoneType());
				if (null != env.getUserId()) {
					json.put("clientId", env.getUserId());
				} else {
					json.put("clientId", "");
				}

				json.put("type", "apk");
				json.put("lang", env.getLang());
				if (null != Build.MANUFACTURER) {
					json.put("manufacturer", Build.MANUFACTURER);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> requestMap = new HashMap<String, String>();
		if (json != null) {
			requestMap.put("param", json.toString());
		}

		String retStr = HttpUtils.getWebContentByPost("http://push.fontvendor.example:8087/ExFonts/pushservlet",
				requestMap, Constant.TIME_CONNECTION_TIMEOUT, Constant.TIME_READ_TIMEOUT);

		if (null != retStr && retStr.trim().length() > 0 && !"failed".equals(retStr)) {
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(Constant.FILE_PUSH_FONT, Context.MODE_PRIVATE)));
				bw.write(retStr);
			} catch (Exception e) {
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return retStr;
	}

}
