/*
 * Static wrappers that report analytics events, errors and page sessions through the Umeng SDK and
 * drive its update check. Each event method sends a fixed event id with a fixed label, the
 * caller's string or a map of attributes. Several public methods go through a private helper that
 * supplies the label. initUMengs turns on feedback reply notifications, error capture and a silent
 * update check. updateUMengs can be called again with needPrompt true to show toasts for the
 * no-update and failed cases.
 */
package com.prinerex.pay.fontmaker.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

public class StatUtils {
	/**
	 * 初始化友盟反馈、错误统计和更新
	 * */
	public static void initUMengs(Context context) {
		/** 反馈统计 */
		UMFeedbackService.enableNewReplyNotification(
				context.getApplicationContext(), NotificationType.NotificationBar);

		/** 自动捕捉错误 */
		MobclickAgent.onError(context);

		/** update */
		updateUMengs(context, false);

	}

	/**
	 * Called from the activity's own onPause; the SDK measures a session between this and the
	 * matching onResume.
	 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/**
	 * Turns on SDK debug logging and sets report policy 0 for this context.
	 */
	public static void onDebug(Context context) {
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setDefaultReportPolicy(context, 0);
	}

	/**
	 * Auto popup is turned off, so the update dialog is shown only by the listener, when the
	 * status is 0. With needPrompt false, statuses 1 and 3 are silent, and any other status does
	 * nothing.
	 */
	public static void updateUMengs(final Context context,
			final boolean needPrompt) {
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateResponse) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateResponse);
					break;
				case 1: // has no update
					if (needPrompt)
						Toast.makeText(context, R.string.string_no_update,
								Toast.LENGTH_SHORT).show();
					break;
				case 3: // check failed
					if (needPrompt)
						Toast.makeText(context,
								R.string.string_check_update_failed,
								Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/* 统计下载的字体 */
	public static void downloadFont(Context context, String fontName) {
		// Counts each font download under download_font, with the font name as label.
		MobclickAgent.onEvent(context, "download_font", fontName);
	}

	public static void installFontMIUI(Context context, String fontName) {
		// Each install path sends two events: the method label on use_font_way and the font name
		// on use_font, so per-font totals do not depend on the method.
		MobclickAgent.onEvent(context, "use_font_way", "miui");
		MobclickAgent.onEvent(context, "use_font", fontName);
	}

	public static void installFontSamsung(Context context, String fontName) {
		MobclickAgent.onEvent(context, "use_font_way", "samsung");
		MobclickAgent.onEvent(context, "use_font", fontName);
	}

	public static void installFontNormal(Context context, String fontName) {
		MobclickAgent.onEvent(context, "use_font_way", "normal");
		MobclickAgent.onEvent(context, "use_font", fontName);
	}

	/* 在线列表点击 */
	public static void clickOnlineFont(Context context, String fontName) {
		MobclickAgent.onEvent(context, "click_online_font", fontName);
	}

	/* 分享次数 */
	public static void clickShare(Context context) {
		MobclickAgent.onEvent(context, "share_num");
	}

	// 统计更多字体两种下载方式
	public static void downloadFontFromOurServer(Context context, String str) {
		// Two separate event ids record which source a font download came from, each labeled with
		// the caller's string.
		MobclickAgent.onEvent(context, "dwonload_from_our_server", str);
	}
	public static void downloadFontFromMarketServer(Context context, String str) {
		MobclickAgent.onEvent(context, "dwonload_from_market_server", str);
	}

	/* 捕获异常 */
	public static void reportError(Context context, Throwable throwable) {
		// Failures while reporting are caught and printed, so an error report never throws back
		// into the caller.
		try {
			MobclickAgent.reportError(context,
					Log.getStackTraceString(throwable));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void downloadFontSuccessForStat(Context context, String str) {
		MobclickAgent.onEvent(context, "download_font_success_for_stat", str);
	}

	public static void downloadFontFailedForStat(Context context,
			Map<String, String> map) {
		// The map form carries several caller-chosen attributes in one event instead of a single
		// label.
		MobclickAgent.onEvent(context, "download_font_failed_for_stat", map);
	}

	public static void clickPicBtnFonts(Context context) {
		// The Chinese labels passed to the private helpers are the values that appear in reports,
		// so reports group by them as written.
		clickPicBtn(context, "字体");
	}

	public static void clickPicBtnBgs(Context context) {
		clickPicBtn(context, "背景");
	}

	public static void choosePicBgsFromLocal(Context context) {
		choosePicBgs(context, "相册");
	}

	public static void choosePicBgsFromCamera(Context context) {
		choosePicBgs(context, "相机");
	}

	public static void choosePicBgsFromDefault(Context context) {
		choosePicBgs(context, "默认");
	}

	public static void savePic(Context context, Map<String, String> map) {
		MobclickAgent.onEvent(context, "pic_save_image", map);
	}

	public static void sharePic(Context context, Map<String, String> map) {
		MobclickAgent.onEvent(context, "pic_share_image", map);
	}

	public static void shareSinaAuth(Context context) {
		// Sharing events use one event id per channel, and the label tells an attempt from a
		// success or an authorization.
		MobclickAgent.onEvent(context, "share_sina_auth", "新浪微博授权");
	}

	public static void shareSinaPic(Context context) {
		MobclickAgent.onEvent(context, "pic_share_sina_image", "新浪微博分享");
	}
	
	public static void shareSinaPicSuccess(Context context) {
		MobclickAgent.onEvent(context, "pic_share_sina_image", "新浪微博分享成功");
	}

	public static void shareTencentAuth(Context context) {
		MobclickAgent.onEvent(context, "share_tencent_auth", "腾讯微博授权");
	}

	public static void shareTencentPic(Context context) {
		MobclickAgent.onEvent(context, "pic_share_tencent_image", "腾讯微博分享");
	}

	public static void shareTencentPicSuccess(Context context) {
		MobclickAgent.onEvent(context, "pic_share_tencent_image", "腾讯微博分享成功");
	}

	public static void shareMessagePic(Context context) {
		MobclickAgent.onEvent(context, "pic_share_message_image", "短信分享");
	}

	public static void shareMorePic(Context context) {
		MobclickAgent.onEvent(context, "pic_share_more_image", "更多分享");
	}

	/**
	 * All background-source events go to choose_pic_bgs and differ only by label: album, camera or
	 * default.
	 */
	private static void choosePicBgs(Context context, String str) {
		MobclickAgent.onEvent(context, "choose_pic_bgs", str);
	}

	private static void clickPicBtn(Context context, String str) {
		MobclickAgent.onEvent(context, "click_pic_btn", str);
	}

	public static void clickPay(Context context) {
		// click_pay carries no label, while start_pay below carries an attribute map.
		MobclickAgent.onEvent(context, "click_pay");
	}

	public static void startPay(Context context, Map<String, String> map) {
		MobclickAgent.onEvent(context, "start_pay", map);
	}

}
