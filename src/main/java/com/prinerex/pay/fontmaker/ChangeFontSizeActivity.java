/*
 * Lets the user pick one of four text scales and applies it to the whole system configuration.
 * When FontApplication reports an API above 14, it only opens the system text size setting, shows
 * a tip and closes. Otherwise it shows four radio buttons, preselected from the index saved in the
 * "config" preferences. The use button opens a confirmation dialog whose OK starts an AsyncTask
 * that runs changeSize; changeSize saves the index and pushes the scale through reflection on the
 * activity manager, trying updatePersistentConfiguration first and updateConfiguration second.
 * StatUtils is told of every pause and resume.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.controller.ActivityJumpController;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.StatUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ChangeFontSizeActivity extends Activity {

	/**
	 * Id passed to showDialog by the use button and matched in onCreateDialog.
	 */
	private static final int DIALOG_CHANGE_FONT_SIZE = 1;

	/**
	 * Preference key for the index 0–3 of the last applied size; changeSize writes it and initView
	 * reads it back.
	 */
	private static final String KEY_RADIO_CHECKED = "KEY_RADIO_CHECKED";
	private SharedPreferences sp;

	private Button btnUse;
	private RadioButton smallRadio;
	private RadioButton normalRadio;
	private RadioButton largeRadio;
	private RadioButton largestRadio;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this branch sp and the views are never set, so every other method in the class is
		// only reachable through the else branch.
		if (FontApplication.getInstance().isSdkGreaterThanApi14()) {
			ActivityJumpController.jumpToSystemTextSizeSetting(this);
			Toast.makeText(this, R.string.tip_text_size, Toast.LENGTH_LONG)
					.show();
			finish();

		} else {
			setContentView(R.layout.activity_change_font_size);
			sp = getSharedPreferences("config", Context.MODE_PRIVATE);
			initView();
		}
	}

	/**
	 * Returns true for any item, so no menu event reaches super; only home acts, by closing the
	 * screen.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	private void initView() {

		ImageView imageView = (ImageView) findViewById(R.id.icon_top);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.size_radio);
		smallRadio = (RadioButton) findViewById(R.id.rd_size_small);
		normalRadio = (RadioButton) findViewById(R.id.rd_size_normal);
		largeRadio = (RadioButton) findViewById(R.id.rd_size_large);
		largestRadio = (RadioButton) findViewById(R.id.rd_size_largest);

		// The default 1 checks "normal" on first launch; a stored value outside 0–3 leaves no
		// button checked.
		int lastChecked = sp.getInt(KEY_RADIO_CHECKED, 1);
		switch (lastChecked) {
		case 0:
			smallRadio.setChecked(true);
			break;
		case 1:
			normalRadio.setChecked(true);
			break;
		case 2:
			largeRadio.setChecked(true);
			break;
		case 3:
			largestRadio.setChecked(true);
			break;
		default:
			break;
		}

		btnUse = (Button) findViewById(R.id.btnUse);
		btnUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_CHANGE_FONT_SIZE);
			}
		});
	}



	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CHANGE_FONT_SIZE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.change_size);
			builder.setMessage(R.string.change_size_msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							final ProgressDialog pd = new ProgressDialog(
									ChangeFontSizeActivity.this);
							pd.setTitle(R.string.change_size);
							pd.setMessage(getString(R.string.change_size_waiting));
							// Read on the UI thread and handed to the task as params[0]; if
							// nothing is checked the id is -1, which changeSize treats as scale 1
							// without saving an index.
							final int id = radioGroup
									.getCheckedRadioButtonId();
							// The reflective update runs off the UI thread; onPostExecute
							// dismisses pd and finishes the activity when doInBackground returned
							// true, which it does unless changeSize throws.
							new AsyncTask<Integer, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(
										Integer... params) {
									try {
										changeSize(params[0]);
										return true;
									} catch (Exception e) {
										return false;
									}
								}
								@Override
								protected void onPostExecute(
										Boolean result) {
									pd.dismiss();
									if (result) {
										finish();
									}
								}
							}.execute(id);
						}
					});
			builder.setNegativeButton(R.string.cancle, null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Maps a radio id to a saved index and a scale: small gives 0 and 0.9, normal 1 and 1.0, large
	 * 2 and 1.2, largest 3 and 1.5. For example, rd_size_large commits 2 and applies 1.2. The
	 * index is committed before the scale is applied, so it stays saved even if applying fails.
	 */
	private void changeSize(int id) throws IOException {
		float fontScale = 1;
		switch (id) {
		case R.id.rd_size_small:
			sp.edit().putInt(KEY_RADIO_CHECKED, 0).commit();
			fontScale = 0.9f;
			break;
		case R.id.rd_size_normal:
			sp.edit().putInt(KEY_RADIO_CHECKED, 1).commit();
			break;
		case R.id.rd_size_large:
			sp.edit().putInt(KEY_RADIO_CHECKED, 2).commit();
			fontScale = 1.2f;
			break;
		case R.id.rd_size_largest:
			sp.edit().putInt(KEY_RADIO_CHECKED, 3).commit();
			fontScale = 1.5f;
			break;
		default:
			break;

		}
		changeFontScale(fontScale);
	}

	/**
	 * Falls back to updateConfiguration only when the persistent update throws; if both throw, a
	 * toast is posted. No exception leaves this method, so the background task still returns true.
	 */
	private void changeFontScale(float fontScale) {
		boolean suc = false;
		try {
			updatePersistentConfiguration(fontScale);
			suc = true;
		} catch (Exception e) {
        }
		if (!suc) {
			try {
				updateConfiguration(fontScale);
				suc = true;
			} catch (Exception e) {
				// This runs in the background task; the toast is shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChangeFontSizeActivity.this, R.string.change_font_size_error,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Gets the activity manager from ActivityManagerNative.getDefault, reads its current
	 * Configuration, sets only the fontScale field and sends the whole object back, so every other
	 * setting goes back unchanged. getDeclaredMethod searches only the runtime class itself, not
	 * its superclasses, so a method declared elsewhere throws NoSuchMethodException here. That
	 * exception, like any other reflection failure, reaches changeFontScale.
	 */
	private Object updatePersistentConfiguration(float fontScale)
			throws Exception {
		Class<?> cls = Class.forName("android.app.ActivityManagerNative");
		Method getAm = cls.getDeclaredMethod("getDefault");
		getAm.setAccessible(true);
		Object am = getAm.invoke(null);
		Method getConf = am.getClass().getDeclaredMethod("getConfiguration");
		getConf.setAccessible(true);
		Configuration conf = (Configuration) getConf.invoke(am);
		Field f = conf.getClass().getDeclaredField("fontScale");
		f.setAccessible(true);
		f.set(conf, fontScale);
		Class<?>[] params = { Configuration.class };
		Method updateConf = am.getClass().getDeclaredMethod(
				"updatePersistentConfiguration", params);
		updateConf.setAccessible(true);
		Object[] args = new Object[1];
		args[0] = conf;
		return updateConf.invoke(am, args);
	}

	/**
	 * Same lookup and fontScale change, but the configuration is applied through
	 * updateConfiguration. The call is made twice with the same arguments, and the second result
	 * is returned.
	 */
	private Object updateConfiguration(float fontScale) throws Exception {
		Class<?> cls = Class.forName("android.app.ActivityManagerNative");
		Method getAm = cls.getDeclaredMethod("getDefault");
		getAm.setAccessible(true);
		Object am = getAm.invoke(null);
		Method getConf = am.getClass().getDeclaredMethod("getConfiguration");
		getConf.setAccessible(true);
		Configuration conf = (Configuration) getConf.invoke(am);
		Field f = conf.getClass().getDeclaredField("fontScale");
		f.setAccessible(true);
		f.set(conf, fontScale);
		Class<?>[] params = { Configuration.class };
		Method updateConf = am.getClass().getDeclaredMethod("updateConfiguration", params);
		updateConf.setAccessible(true);
		Object[] args = new Object[1];
		args[0] = conf;
		updateConf.invoke(am, args);

		updateConf = am.getClass().getDeclaredMethod("updateConfiguration",params);
		updateConf.setAccessible(true);
		return updateConf.invoke(am, args);
	}


	/**
	 * Pairs with StatUtils.onResume below, so every resume is matched by a pause.
	 */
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
}
