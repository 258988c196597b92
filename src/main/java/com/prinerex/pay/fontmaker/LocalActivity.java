/*
 * Shows the fonts stored on the device in a grid, using the list cached in FontApplication. The
 * list is reloaded on every resume and whenever a "loadLocalFontFinish", "downloadFontFinish" or
 * "deleteFontFinish" broadcast arrives; the receiver is registered in onCreate and removed in
 * onDestroy. A tap opens LocalFontPreviewActivity at the tapped position. A long press on any font
 * but the default offers to delete its files, then rescans storage through DataCenter, stores the
 * new list in FontApplication and broadcasts deleteFontFinish so the grid refreshes. The share
 * button captures the window and sends a share intent.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.adapter.LocalFontAdapter;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.cylavik.client.tools.utils.XMLog;

import java.io.File;
import java.util.List;

public class LocalActivity extends Activity {

	private Broadcast myReceiver;
	private ViewGroup view;
	Button share_button;
	private GridView localList;
	private List<Font> localFonts;
	private LocalFontAdapter adapter;
	private ProgressDialog pd;
	ImageView local_icon;

    private FontApplication application = FontApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();

		filter.addAction("loadLocalFontFinish");
		filter.addAction("downloadFontFinish");
		filter.addAction("deleteFontFinish");
		myReceiver = new Broadcast();
		// Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver was
		// never registered.
		registerReceiver(myReceiver, filter);
		initview();

	}

	private void initview() {
		view = (ViewGroup) this.getLayoutInflater().inflate(
				R.layout.activity_local, null);
		localList = (GridView) view.findViewById(R.id.gridview);
		share_button = (Button) view.findViewById(R.id.share_local);
		local_icon = (ImageView) view.findViewById(R.id.icon_top);
		setContentView(view);
		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatUtils.clickShare(LocalActivity.this);
				// The screenshot is handed to FontApplication; this handler only builds a Uri for
				// myfont_temp.png on external storage and does not write that file itself.
				FontApplication.getInstance().setShareBitmap(takeScreenShot(LocalActivity.this));
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/myfont_temp.png");
				Uri uri = Uri.fromFile(file);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.send_text));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("image/png");
				startActivity(shareIntent);

			}
		});
		local_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes before starting Main, so going back from Main does not return to this
				// screen.
				finish();
				Intent intent = new Intent();
				intent.setClass(LocalActivity.this, Main.class);
				startActivity(intent);
			}
		});
		localList.setOnItemClickListener(new ItemClickListener());
		localList.setOnItemLongClickListener(new ItemLongClickListener());
        localFonts = FontApplication.getInstance().getLocalFonts();
		// getLocalFonts can return null; the adapter then stays null until a later resume or
		// broadcast finds a list.
		if (localFonts != null) {
			adapter = new LocalFontAdapter(localFonts, LocalActivity.this);
			localList.setAdapter(adapter);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
        localFonts = FontApplication.getInstance().getLocalFonts();
		// Same refresh as the receiver: the adapter is built on the first non-null list, and later
		// lists are swapped into the existing adapter, which is then reattached.
		if(adapter==null){
			if (localFonts != null) {
				adapter = new LocalFontAdapter(localFonts, LocalActivity.this);
				localList.setAdapter(adapter);

			}
		}else{
			adapter.setFontList(localFonts);
			localList.setAdapter(adapter);
		}
	}
	
	protected AlertDialog.Builder getDialog(String title, String mes) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title).setMessage(mes);
		return (alert);
	}

	/**
	 * Every registered action triggers the same reload; exceptions are printed so that a failed
	 * refresh does not end the app.
	 */
	class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
                localFonts = FontApplication.getInstance().getLocalFonts();
                if(adapter==null){
                    if (localFonts != null) {
                        adapter = new LocalFontAdapter(localFonts, LocalActivity.this);
                        localList.setAdapter(adapter);
                    }
                }else{
                    adapter.setFontList(localFonts);
                    adapter.notifyDataSetChanged();
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the decor view's drawing cache, so the bitmap covers the whole window, and the view's
	 * cache keeps hold of it.
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// "pos" is an index into the local font list, so the preview must read the same list
			// in the same order.
			intent.putExtra("pos", position);
			intent.setClass(LocalActivity.this, LocalFontPreviewActivity.class);
			startActivity(intent);
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the list the adapter shows, which holds as long as localFonts
			// and the adapter are always updated together.
			final Font font = localFonts.get(position);
			// The default font can't be deleted; the press is still consumed below.
			if (font.getFontId() != Constant.DEFAULT_FONT_ID) {
				AlertDialog.Builder builder = getDialog(
						getString(R.string.title),
						getString(R.string.tip_delete));
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Each font owns four files: the font package, the .meta file named
								// by the MD5 of the download URL (as DownloadTaskStatusReceiver
								// saves it, also after a backup-URL download), and the en and zh
								// font files.
								String[] file = new String[4];
								file[0] = font.getFontLocalPath();
								file[1] = Constant.FOLDER_FONT
										+ MD5Generate.getMD5Pass(font
												.getDownloadUr()) + ".meta";
								file[2] = font.getEnLocalPath();
								file[3] = font.getZhLocalPath();
								// A missing file is only logged, so one absent file does not stop
								// the others from being deleted.
								for (int i = 0; i < file.length; i++) {
									File f = new File(file[i]);
									if (f.exists()) {
										f.delete();
									} else {
										XMLog.i("file delete", "文件不存在");
									}
								}

								// The list is rebuilt from disk after deletion; this local
								// variable shadows the field, which the receiver refreshes when
								// the broadcast below arrives.
								List<Font> localFonts = DataCenter
										.getLocalFonts(LocalActivity.this,
												true);
                                FontApplication.getInstance().setLocalFonts(localFonts);
								Intent intent = new Intent();
								intent.setAction("deleteFontFinish");
								sendBroadcast(intent);
								Toast.makeText(LocalActivity.this,
										R.string.delete_success,
										Toast.LENGTH_LONG).show();

							}
						}).setNegativeButton(R.string.cancle, null);
				builder.show();
			}
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
