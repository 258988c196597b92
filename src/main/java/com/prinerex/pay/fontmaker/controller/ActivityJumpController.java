/*
 * Opens system settings or a vendor theme app through explicit or action intents, with each vendor
 * jump built by the private jumpToApp helper. The public methods differ in how they handle
 * failure. The font-theme jump only logs a failure. The display jump tries a second activity and
 * then shows a dialog. The text-size jump lets any exception reach the caller.
 */
package com.prinerex.pay.fontmaker.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.prinerex.pay.fontmaker.R;

/**
 * class desc ： 页面跳转控制层
 */
public class ActivityJumpController {

    /**
     * 描述：跳转到MIUI系统字体设置界面
     */
    public static void jumpToMIUIFontSetting(Context ct) {
        try {
            // An explicit package and activity pair; if that component is not installed,
            // startActivity throws and the catch below only logs it, so the caller gets no signal.
            jumpToApp(ct, "com.android.thememanager", "com.android.thememanager.ThemeResourceTabActivity");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 描述：跳转到三星手机系统字体设置界面
     */
    public static void jumpToSamsungSetting(Context ct) {
        try {
            jumpToApp(ct, "com.android.settings", "com.android.settings.ScreenDisplay");
        } catch (Exception e) {
            try {
                // Second component name, tried only when the first one cannot be started.
                jumpToApp(ct, "com.android.settings", "com.android.settings.DisplaySettings");
            } catch (Exception e1) {
                e1.printStackTrace();
                // Both targets failed, so the user is told through an alert built from app
                // resources instead of failing silently.
                AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                builder.setIcon(R.drawable.icon)
                        .setTitle(R.string.title)
                        .setMessage(R.string.string_jump_to_samsung_failed)
                        .setPositiveButton(R.string.ok, null);
                builder.show();
            }
        }

    }

    /**
     * 跳转到系统字体设置界面
     */
    public static void jumpToSystemTextSizeSetting(Context ct) {
        // An action intent with no explicit component and no new-task flag; unlike the other
        // jumps, nothing here catches a failure.
        Intent i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        ct.startActivity(i);
    }

    private static void jumpToApp(Context ct,
                                  String packName,
                                  String activityName,
                                  String intentAction,
                                  String intentCategory) throws Exception {

        Intent it = new Intent(intentAction);
        // setClassName pins the exact component; a null intentAction leaves the intent without an
        // action.
        it.setClassName(packName, activityName);
        if (intentCategory != null) {
            it.addCategory(intentCategory);
        }

        // The new-task flag lets this start from a non-Activity context such as the application
        // context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ct.startActivity(it);
    }

    /**
     * Shorthand with neither action nor category set.
     */
    private static void jumpToApp(Context ct, String packName, String activityName) throws Exception {
        jumpToApp(ct, packName, activityName, null, null);
    }
}
