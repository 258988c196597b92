/*
 * Turns the push message held by FontApplication into a single system notification whenever this
 * receiver gets a broadcast. Each push id is remembered in the "pushSp" preferences as "push<id>"
 * = true, so an id is shown at most once. The id is marked after the attempt even if the target
 * class lookup throws. Tapping the notification opens Main once the main activity has started,
 * otherwise MainActivity, and an analytics event is logged on display.
 */
package com.prinerex.pay.fontmaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.PushFont;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.EnvInfo;
import com.umeng.analytics.MobclickAgent;

public class PushReceiver extends BroadcastReceiver {
    PushFont pushFont;
    @Override
    public void onReceive(Context context, Intent intent) {
	PushFont pushFont=FontApplication.getInstance().getPushFonts();	
	String appname =  context.getString(R.string.app_name);
	EnvInfo env=EnvInfo.getEnvInfo(context);
	String packetname=env.getPkgName();
	SharedPreferences sp = context.getSharedPreferences("pushSp", Context.MODE_PRIVATE);
	// With no push message available nothing happens and nothing is stored.
	if(pushFont!=null){
	    int id=pushFont.getPushId();
	    String content=pushFont.getPushFonts();
            boolean flag=sp.getBoolean("push"+id, false);
            //不是已经推送的id，则可以发送
            if(!flag){ 
        		try {
        		    MyNotify(context, appname, content, packetname);
        		} catch (ClassNotFoundException e) {
        		    e.printStackTrace();
        		}
        	    // 保存已经推送消息的id
        	    sp.edit().putBoolean("push"+id, true).commit();
        	}
	}
    }

    private void MyNotify(Context context, String appname, String descript,
	    String packetname) throws ClassNotFoundException {
	NotificationManager mNotificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification notification = new Notification(R.drawable.icon,
		"new font", System.currentTimeMillis());
	notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动移除
	Intent intent;
	// The target activity is resolved by name at runtime, which is why ClassNotFoundException can
	// reach onReceive.
	if (FontApplication.getInstance().isHasStartMainActivity()) {
	    intent= new Intent(context, Class.forName("com.prinerex.pay.fontmaker.Main"));
	
	} else{
	    intent= new Intent(context, Class.forName("com.prinerex.pay.fontmaker.MainActivity"));
	}
	// NEW_TASK is needed because the activity is started from a receiver context, not from an
	// activity.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		intent, 0);// 点击会打开主界面
	// 设置展开后的view
	notification.setLatestEventInfo(context.getApplicationContext(),
		appname, descript, contentIntent);

	MobclickAgent.onEvent(context, "notification_dispaly", appname);
	// The fixed id 0 makes a newer push replace any earlier one still in the status bar.
	mNotificationManager.notify(0, notification);
    }
}
