/*
 * Hosts OnlineActivity and LocalActivity as embedded children and swaps which one's window view
 * fills the layout_news_main container when the online or local tab text is tapped. initViews, run
 * from onCreate, creates the shared intent, layout params and container that both tap handlers
 * reuse, and shows OnlineActivity first. On the first resume after the "startNum" counter is found
 * at 0, the counter is set to 1 and a no-root tip may appear. The same tip is shown when a
 * "getRoot" broadcast arrives while the screen is started. Back must be pressed twice within five
 * seconds to finish the screen.
 */
package com.prinerex.pay.fontmaker;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.StatUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends ActivityGroup {
	private TextView tvonline;
	private TextView tvlocal;
	private View vNewsMain;
	private Intent intent = null;
	private RelativeLayout rlNewsMain;
	private RelativeLayout.LayoutParams params = null;
	private BroadcastReceiver myReceiver; 
	/**
	 * Number of back presses in the current five-second window, either 0 or 1; a press while it is
	 * 1 finishes the screen.
	 */
	private int backClickTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and cleared in onDestroy, so FontApplication's flag is true only while this
		// screen exists.
		FontApplication.getInstance().setHasStartMainActivity(true);
		setContentView(R.layout.main);
		SharedPreferences sp_count = getSharedPreferences("count",
				MODE_PRIVATE);
		sp_count.getBoolean("ret", false);
		// Sets "ret" in the "count" preferences back to false on every creation; commit writes it
		// synchronously.
		sp_count.edit().putBoolean("ret", false).commit();
		tvonline = (TextView) findViewById(R.id.online);
		tvlocal = (TextView) findViewById(R.id.local);
		StatUtils.initUMengs(this);
		// Must run before either tap handler can fire, because both read the intent, params and
		// rlNewsMain fields it sets.
		initViews();
		tvlocal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tvlocal.getBackground().equals(R.drawable.main_button_bg))
					tvlocal.setClickable(false);

				tvlocal.setBackgroundResource(R.drawable.main_button_bg_right);
				tvlocal.setTextColor(getResources().getColor(R.color.white));
				tvlocal.setShadowLayer(1, 2, 2,
						getResources().getColor(R.color.selbutextcolor));
				tvonline.setBackgroundResource(R.drawable.main_button);
				tvonline.setTextColor(getResources().getColor(
						R.color.nselbutextcolor));
				tvonline.setShadowLayer(0, 0, 0,
						getResources().getColor(R.color.selbutextcolor));
				// The single intent field is retargeted rather than recreated; the id string names
				// this child in the LocalActivityManager.
				intent.setClass(Main.this, LocalActivity.class);
				vNewsMain = getLocalActivityManager().startActivity(
						"LocalActivity", intent).getDecorView();
				// Only the chosen child's view stays in the container, and a view that is still
				// attached to a parent cannot be added a second time.
				rlNewsMain.removeAllViews();
				rlNewsMain.addView(vNewsMain, params);
			}
		});
		tvonline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tvonline.getBackground().equals(R.drawable.main_button_bg))
					tvonline.setClickable(false);

				tvonline.setBackgroundResource(R.drawable.main_button_bg_left);
				tvonline.setTextColor(getResources().getColor(R.color.white));
				tvonline.setShadowLayer(1, 2, 2,
						getResources().getColor(R.color.selbutextcolor));
				tvlocal.setBackgroundResource(R.drawable.main_button);
				tvlocal.setTextColor(getResources().getColor(
						R.color.nselbutextcolor));
				tvlocal.setShadowLayer(0, 0, 0,
						getResources().getColor(R.color.selbutextcolor));
				intent.setClass(Main.this, OnlineActivity.class);
				vNewsMain = getLocalActivityManager().startActivity(
						"OnlineActivity", intent).getDecorView();
				rlNewsMain.removeAllViews();
				rlNewsMain.addView(vNewsMain, params);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatUtils.onResume(this);
		SharedPreferences sp = getSharedPreferences("startCount", MODE_PRIVATE);
		int startCount = sp.getInt("startNum", 0);
		// The block runs only while the counter is 0 and stores 1, so the tip check happens once
		// per fresh preferences file. MainActivity reads this same key before this screen starts.
		if (startCount == 0) {
			SharedPreferences.Editor editor = getSharedPreferences("startCount",
					MODE_PRIVATE).edit();
			startCount++;
			editor.putInt("startNum", startCount).commit();
			FontApplication app = FontApplication.getInstance();

			if (!app.isSamsung() && !app.isMIUI() && !app.isXiaomi2S()
					&& !app.isPhoneHasRoot()) {
				showRootTip();
			}
		}
	}

	@Override
	protected void onStart() 
	{  
	    super.onStart();
		IntentFilter mFilter = new IntentFilter();  
		mFilter.addAction("getRoot");  
		mFilter.addAction("actionjumplocal"); 
	    myReceiver = new Broadcast();
		registerReceiver(myReceiver, mFilter);  
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatUtils.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with registerReceiver in onStart, so "getRoot" is handled only between start and
		// stop, and each start makes a new receiver.
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadThumbnailManager.getInstance(this).destroy();
		FontApplication.getInstance().setHasStartMainActivity(false);
	}

	public void showRootTip() {
		FontApplication app = FontApplication.getInstance();
		boolean showTip = !app.isMIUI() && !app.isPhoneHasRoot()
				&& !app.isSamsung() && !app.isXiaomi2S();
		if (showTip) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.title).setMessage(R.string.no_root_mes)
					.setPositiveButton(R.string.ok, null);
			builder.show();
		}
	}

	// 监听两次 返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A second press while the counter is still 1, meaning within five seconds of the
			// first press, exits. The counter is then set back to 0.
			if (backClickTime == 1) {
				finish();
				backClickTime = 0;
			} else {
				Toast.makeText(this, R.string.back_confirm, Toast.LENGTH_LONG)
						.show();
				backClickTime = backClickTime + 1;

				// The timer runs on its own thread, resets the counter after 5000 ms, and then
				// cancels itself so its thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						backClickTime = 0;
						timer.cancel();

					}
				}, 5000);
			}
		}

		else if (keyCode != KeyEvent.KEYCODE_SEARCH) {

			// The search key falls through and returns true without reaching super, so it is
			// consumed. Every other non-back key goes to the default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initViews() {

		intent = new Intent(this, OnlineActivity.class);
		vNewsMain = getLocalActivityManager().startActivity("OnlineActivity",
				intent).getDecorView();
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		rlNewsMain.addView(vNewsMain, params);

	}

	/**
	 * Only the "getRoot" action leads to any work. Other actions in the filter arrive here and do
	 * nothing.
	 */
	class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data.getAction().equals("getRoot")) {
				showRootTip();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it = null;
		switch (item.getItemId()) {
		case R.id.help:
			it = new Intent(Main.this, HelpActivity.class);
			startActivity(it);
			break;
		case R.id.contactUs:
			it = new Intent(Main.this, ContactUsActivity.class);
			startActivity(it);
			break;
		case R.id.change_size:
			it = new Intent(Main.this, ChangeFontSizeActivity.class);
			startActivity(it);
			break;
		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, including ids that no case handles.
		return true;
	}
	
}
