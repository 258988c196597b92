/*
 * Works as a splash screen: it decides whether to request root or only check the phone type,
 * starts a background loader, and after one second opens Main and finishes. The loader fills
 * FontApplication in a fixed order: local fonts, online font sorts, push font, then banners. It
 * sends a broadcast after each step so listening screens can read the new data. The loader thread
 * is not tied to this activity and keeps running after the activity finishes.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.bean.PushFont;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.cylavik.client.tools.utils.NetworkTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
{
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        init();
        loadData();
        
        timer = new Timer();
        
        // The task runs on the Timer's thread, not the UI thread. Leaving this screen first
        // cancels it.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                startActivity(new Intent(MainActivity.this,Main.class));
                MainActivity.this.finish();
            }
        }, 1000);
    }
    

    private void init()
    {
        SharedPreferences sp = getSharedPreferences("startCount",MODE_PRIVATE);
        int startCount = sp.getInt("startNum", 0);
        // "startNum" is only incremented by Main.onResume, so a value of 0 here means Main has
        // never resumed. On that launch root is requested, and on later launches only the phone
        // type is checked.
        if(startCount == 0)
        {
            FontApplication.getInstance().requestRootPermission();
        }
        else
        {
            FontApplication.getInstance().checkPhoneType();
        }
    }
    
    private void loadData()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //load local font.
                List<Font> localFonts = DataCenter.getLocalFonts(getApplicationContext(),true);
                // Each list is stored in FontApplication before its broadcast goes out, so
                // receivers that react to the broadcast already find the data.
                FontApplication.getInstance().setLocalFonts(localFonts);
                
                //notify that local fonts are loaded.
                Intent local_Intent = new Intent();
                local_Intent.setAction("loadLocalFontFinish");
                MainActivity.this.sendBroadcast(local_Intent);
                
                //load online font.
                List<FontSort> onLineFonts = DataCenter.getOnlineFontList(getApplicationContext())  ;
                FontApplication.getInstance().setOnLineFonts(onLineFonts);

              //notify that online fonts are loaded.
                Intent online_Intent = new Intent();
                online_Intent.setAction("loadFontFinish");
                MainActivity.this.sendBroadcast(online_Intent);
                
                //load push font.
                PushFont pushFonts = DataCenter.getPushFont(getApplicationContext());
                FontApplication.getInstance().setPushFonts(pushFonts);
                MainActivity.this.sendBroadcast(new Intent(Constant.ACTION_LOAD_PUSH_FINISH));
                
                //load banner data.
                List<FontBanner> banners = DataCenter.getAllBanners(getApplicationContext());
                FontApplication.getInstance().setBanner(banners);
                
                //notify that banner data is loaded.
                Intent banner_intent = new Intent();
                banner_intent.setAction("loadBannerFinish");
                MainActivity.this.sendBroadcast(banner_intent);
                
                //load banner pic, then notify again.
                if (NetworkTools.isNetworkConnected(getApplicationContext()) && MemoryStatus.externalMemoryAvailable()) {
                    DataCenter.loadBannerPic(banners);
                    MainActivity.this.sendBroadcast(banner_intent);
                }
            }
        }).start();
    }
    @Override
	protected void onPause() {
		super.onPause();
		StatUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling also ends the Timer's thread. If the screen is destroyed before one second
		// passes, Main is never opened from here.
		timer.cancel();
	}
}
