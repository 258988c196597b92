/*
 * Listens for newly installed packages. When a package's data string contains the name saved under
 * name in the pack preferences, it shows a toast and opens a settings screen through
 * ActivityJumpController.
 */
package com.prinerex.pay.fontmaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.controller.ActivityJumpController;

public class InstallFontApkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packName = intent.getDataString();
			SharedPreferences sp = context.getSharedPreferences("pack",
					Context.MODE_PRIVATE);
			String storeName = sp.getString("name", null);
			// A missing stored name skips everything. contains matches the name anywhere in the
			// package: URI string.
			if (storeName!=null&&packName.trim().contains(storeName)) {
					Log.i("ww", "dff");
					Toast.makeText(context, R.string.samsung_install_jump,
						Toast.LENGTH_LONG).show();
					ActivityJumpController.jumpToSamsungSetting(context);
				}
			} 
		}
	
}
