/*
 * Collects, once per process, the app's version and package, an app key from manifest metadata,
 * phone identifiers, locale and device model into one cached instance. The first getEnvInfo call
 * does every lookup with the Context it is given and also fills two static JSON objects, one for
 * the device and one for the app; later calls return the cached instance untouched. Each lookup
 * has its own try block, so a failing one leaves its fields at defaults or placeholders while the
 * rest still fill in.
 */
package com.prinerex.pay.fontmaker.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvInfo {
	// 商家key
	private String appKey = null;

	// 手机信息
	private String imei = null;
	private String imsi = null;
	private String mac = null;
	private String pkgName = null;
	private int versionCode;
	private String versionName;
	private String phoneType;
	private String lang;

	private EnvInfo() {
	}

	/**
	 * Cached instance; null until the first getEnvInfo call builds it.
	 */
	private static EnvInfo info = null;

	/**
	 * Only the first call's Context is used; the instance is assigned before its fields are
	 * filled, so every later call gets the same object.
	 */
	public static EnvInfo getEnvInfo(Context ctx) {
		if (info == null) {
			info = new EnvInfo();
			try {
				PackageInfo pack = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);
				info.setVersionCode(pack.versionCode);
				info.setVersionName(pack.versionName);
				info.setPkgName(pack.packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get app key
			try {
				ApplicationInfo app = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle data = app.metaData;
				// A missing metadata bundle throws and is turned into UNKNOWN; a bundle without
				// the key instead leaves the app key null.
				info.setAppKey(data.getString("xinmei_app_key"));
			} catch (Exception e) {
				info.setAppKey("UNKNOWN");// 默认为unknown
			}
			// get imei imsi mac
			try {
				TelephonyManager tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				info.setImei(tm.getDeviceId());
				info.setImsi(tm.getSubscriberId());
				WifiManager wifi = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				info.setMac(wifiInfo.getMacAddress());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Fixed placeholder words replace missing identifiers, so getUserId never joins a null
			// into the id.
			if (info.getImei() == null) {
				info.setImei("imei");
			}
			if (info.getMac() == null) {
				info.setMac("mac");
			}
			if (info.getImsi() == null) {
				info.setImsi("imsi");
			}
			info.setLang(Locale.getDefault().getLanguage());
			info.setPhoneType(Build.MODEL);
			// Device fields go in first, then the user id, language and country are added to the
			// same object.
			initDeviceInfo(ctx, deviceInfo);
			try {
				deviceInfo.put("userId", info.getUserId());
				deviceInfo.put("lang", info.getLang());
				deviceInfo.put("country", Locale.getDefault().getCountry());
			} catch (JSONException e) {
			}
			initAppInfo(ctx, appInfo);
		}
		return info;
	}

	/**
	 * Joins the three identifiers with underscores, e.g. imei 123, imsi 456 and mac aa give
	 * 123_456_aa; with all three missing it is imei_imsi_mac.
	 */
	public String getUserId() {
		return imei + "_" + imsi + "_" + mac;
	}

	/**
	 * Static and shared by all callers; they are created at class load, before any method can run,
	 * and getEnvInfo fills them once.
	 */
	private static JSONObject deviceInfo = new JSONObject();
	private static JSONObject appInfo = new JSONObject();

	/**
	 * Writes the current app key into the shared object on every call, overwriting the earlier
	 * value, and returns that same object rather than a copy.
	 */
	public JSONObject getAppInfo() {
		try {
			appInfo.put("appKey", getAppKey());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return appInfo;
	}

	public JSONObject getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Unlike the shared objects, builds a fresh object each time and returns null if a put fails.
	 */
	public JSONObject getJsonUserId() {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("mac", mac);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Replaces each null string with unknown so every key gets a value; the network type goes in
	 * as the raw integer.
	 */
	private static void initDeviceInfo(Context ctx, JSONObject target) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneType = android.os.Build.MODEL;
		if (phoneType == null) {
			phoneType = "unknown";
		}
		String operator = tm.getNetworkOperator();
		if (operator == null) {
			operator = "unknown";
		}
		String operatorName = tm.getNetworkOperatorName();
		if (operatorName == null) {
			operatorName = "unknown";
		}
		String releaseVersion = Build.VERSION.RELEASE;
		if (releaseVersion == null) {
			releaseVersion = "unknown";
		}
		String sdkVersion = Build.VERSION.SDK;
		if (sdkVersion == null) {
			sdkVersion = "unknown";
		}
		String simCountryIso = tm.getSimCountryIso();
		if (simCountryIso == null) {
			simCountryIso = "unknown";
		}
		int simState = tm.getSimState();
		// Any SIM state outside the range from SIM_STATE_UNKNOWN to SIM_STATE_READY, such as a
		// state added in a later platform release, is reported as SIM_STATE_UNKNOWN.
		if (simState < TelephonyManager.SIM_STATE_UNKNOWN
				|| simState > TelephonyManager.SIM_STATE_READY) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		}
		String display = Build.DISPLAY;
		if (display == null) {
			display = "unknown";
		}
		try {
			target.put("phoneType", phoneType);
			target.put("netType", tm.getNetworkType());
			target.put("operator", operator);
			target.put("operatorName", operatorName);
			target.put("releaseVersion", releaseVersion);
			target.put("sdkVersion", sdkVersion);
			target.put("simCountryIso", simCountryIso);
			target.put("simState", simState);
			target.put("display", display);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A missing package leaves the object empty; a failed put keeps only the keys written before
	 * it.
	 */
	private static void initAppInfo(Context ctx, JSONObject target) {
		try {
			PackageInfo pack = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			target.put("versionCode", pack.versionCode);
			target.put("versionName", pack.versionName);
			target.put("packageName", pack.packageName);
			target.put("sharedUserId", pack.sharedUserId);
			target.put("sharedUserLabel", pack.sharedUserLabel);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
