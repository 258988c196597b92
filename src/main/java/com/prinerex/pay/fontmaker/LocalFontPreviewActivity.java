/*
 * Shows a dialog-sized preview of one locally stored font and installs it on request. onCreate
 * picks the font from the application's cached local-font list. init sizes the window and renders
 * sample text in the font, and setViews wires the two buttons and builds the Handler. installFont
 * picks an install route from device checks on FontApplication, usually confirms in a dialog,
 * shows the shared ProgressDialog pd and runs the FontInstallManager call on a new thread. Each
 * worker thread posts the installer's integer result to handler, which dismisses pd and reports
 * the outcome as a toast or dialog.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.ActivityJumpController;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.controller.FontInstallManager;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.ZHConverter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class LocalFontPreviewActivity extends Activity {
	/**
	 * Typefaces loaded from the font's local files in init; zhTypeface is only set for the zh, ko,
	 * ja and tw languages.
	 */
	Typeface enTypeface;
	Typeface zhTypeface;
	private Button btnUseButton;
	private Button btnCancleButton;
	Handler handler;
	/**
	 * Created in installFont before any worker thread starts, shown while the install runs and
	 * dismissed by handler when the result arrives; handleMessage relies on it being non-null.
	 */
	ProgressDialog pd;
	/**
	 * Process-wide singleton holding the cached font list and the device checks used to pick an
	 * install route.
	 */
	FontApplication app=FontApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_font_preview);
		// List index of the font to show; a missing extra selects the first font, and the value
		// must be a valid index into the cached list or get() throws.
		int pos = getIntent().getIntExtra("pos", 0);
		// The list is loaded once and kept on the application object, so later openings reuse it
		// instead of reading storage again.
		if (app.getLocalFonts() == null) {
			List<Font> localFonts = DataCenter.getLocalFonts(getApplicationContext(), true);
			app.setLocalFonts(localFonts);
		}
		Font font = app.getLocalFonts().get(pos);
		init(font);
		setViews(font);
	}

	/**
	 * Sizes the window and fills the sample views; onCreate calls it before setViews.
	 */
	private void init(Font font) {
		WindowManager m = getWindowManager();  
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参值
		// For example, a 1080 by 1920 display gives a 972 by 1728 window, shown as a centred panel
		// rather than full screen.
		p.height = (int) (d.getHeight() * 0.9);   //高度设置为屏幕的0.9
		p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
		getWindow().setAttributes(p);     //设置生效
		getWindow().setGravity(Gravity.CENTER);
		TextView title = (TextView) findViewById(R.id.local_preview_title);
		title.setText(font.getFontName());
		getWindow().setBackgroundDrawableResource(R.drawable.local_preview);
		TextView currentcontent = (TextView)findViewById(R.id.current_content);
		TextView changedcontent = (TextView)findViewById(R.id.repalce_content);
		try {
	
		// zh, ko, ja and tw fonts carry two files, a zh file and an en file, while any other
		// language uses only the en file.
		String fontlanguge = font.getLauguage();
		if ("zh".equals(fontlanguge) || "ko".equals(fontlanguge)||"ja".equals(fontlanguge)||"tw".equals(fontlanguge)) {
				String desc = "《フォント管理ツール》へようこそ   ，友達にお勧めすることを忘れないでください、簡単に楽しく使用して、あなたに楽しい経験をもたらすことを願って";
				if (font.getLauguage().equals("ko")) {
					desc = "《폰트집사》를 사용하신것을 환영합니다. 저희가 당신에게 유쾌한 체험을 드렸기를 바라며 좋은 소프트웨어는 친구들에게 추천하는것도 잊지마세요";
				}
				// For zh neither branch runs, so both views keep the layout's own text; ja keeps
				// the first sample and ko gets the second, since desc was replaced just above.
				if (font.getLauguage().equals("ja")||font.getLauguage().equals("ko")) {
					currentcontent.setText(desc);
					changedcontent.setText(desc);
				}
				else if(font.getLauguage().equals("tw"))
				{
					// tw shows R.string.content passed through ZHConverter with mode 0 instead of
					// a fixed sample.
					desc= ZHConverter.convert(getString(R.string.content),0,this);
					currentcontent.setText(desc);
					changedcontent.setText(desc);
				}
			// Only the title and changedcontent get the new typeface, while currentcontent keeps
			// its default one, so the panel shows the same text in both fonts. If either file
			// fails to load, both views fall back to Typeface.DEFAULT.
			try {
			zhTypeface = Typeface.createFromFile(font.getZhLocalPath());
			enTypeface = Typeface.createFromFile(font.getEnLocalPath());
			title.setTypeface(zhTypeface);
			changedcontent.setTypeface(zhTypeface);
			} catch (Exception e) {
				e.printStackTrace();
				title.setTypeface(Typeface.DEFAULT);
				changedcontent.setTypeface(Typeface.DEFAULT);
			}
		} else {	
				try {
					currentcontent.setText(getString(R.string.localpreview));
					changedcontent.setText(getString(R.string.localpreview));
				// Text is set before the file is loaded, so the sample still appears when
				// createFromFile throws.
				enTypeface = Typeface.createFromFile(font.getEnLocalPath());
				title.setTypeface(enTypeface);
				changedcontent.setTypeface(enTypeface);
				}catch (Exception e) {
					e.printStackTrace();
					title.setTypeface(Typeface.DEFAULT);
					changedcontent.setTypeface(Typeface.DEFAULT);
				}
		}
		} catch (Exception e) {
		}
	}

	private void setViews(final Font font) {
		btnUseButton= (Button) findViewById(R.id.replace);
		btnCancleButton= (Button) findViewById(R.id.cancle);
		btnUseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Root access is requested on every tap, before installFont chooses a route.
				FontApplication.getInstance().requestRootPermission();
				try {
					installFont(font);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}	
		});
		
		btnCancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built here on the main thread, so handleMessage runs on the UI thread and may touch
		// views even though the messages come from worker threads.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pd.dismiss();
				// msg.what is the integer the FontInstallManager call returned; codes not listed
				// only dismiss pd.
				switch (msg.what) {
				case Constant.INSTALL_FONT_SUCCESS:
					showRebootAlert(LocalFontPreviewActivity.this,R.string.succes_mes_all);
					break;
				case Constant.INSTALL_FONT_FAILED:
					Toast.makeText(LocalFontPreviewActivity.this, getString(R.string.failed_mes),Toast.LENGTH_LONG).show();
					break;
					
				case Constant.INSTALL_ZH_FONT_SUCCESS:
					showRebootAlert(LocalFontPreviewActivity.this, R.string.succes_mes_zh);
					break;
					
				case Constant.INSTALL_EN_FONT_SUCCESS:
					showRebootAlert(LocalFontPreviewActivity.this, R.string.succes_mes_en);
					break;
					
				case Constant.INSTALL_SA_FONT_SUCCESS:
					pd.dismiss();
					AlertDialog.Builder alert = new AlertDialog.Builder(LocalFontPreviewActivity.this);
		       		alert.setTitle(R.string.title);
	        		alert.setMessage(R.string.install_mes_samsungS4_success);
	        		alert.setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {
	     				
	     				@Override
	     				public void onClick(DialogInterface dialog, int which) {
	     					dialog.dismiss();
	     				}
	     			}).show();
					break;
					
				case Constant.INSTALL_MEMORY_NOT_ENOUGH:
					Toast.makeText(LocalFontPreviewActivity.this,
							getString(R.string.memory_not_enough),
							Toast.LENGTH_LONG).show();
					break;
					
				// On ZIP_MIUI_FONT_SUCCESS the user is sent to the system font setting, and the
				// toast text depends on app.isXiaomi2S().
				case Constant.ZIP_MIUI_FONT_SUCCESS:
					pd.dismiss();
					ActivityJumpController.jumpToMIUIFontSetting(LocalFontPreviewActivity.this);
					if(app.isXiaomi2S())
					{
						Toast.makeText(LocalFontPreviewActivity.this,
								getString(R.string.string_miui_zip_success1),
								Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(LocalFontPreviewActivity.this,
								getString(R.string.string_miui_zip_success),
								Toast.LENGTH_LONG).show();
					}
					break;
					
				case Constant.ZIP_MIUI_FONT_FAILED:
					Toast.makeText(LocalFontPreviewActivity.this,
							getString(R.string.string_miui_zip_failed),
							Toast.LENGTH_LONG).show();
					break;
					
				case Constant.INSTALL_SA_FONT_FAILED:
					Toast.makeText(LocalFontPreviewActivity.this, "sorry,failed", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				pd.dismiss();
			}
		};
	}
	
	public void installFont(final Font fd) throws IOException, JSONException {
		// A new non-cancelable dialog for each attempt; the user cannot close it, so only
		// handler's message dismisses it.
		pd=new ProgressDialog(this);
		pd.setCancelable(false);
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setTitle(R.string.title);
		// The checks run in this order and the first true one wins, so a device reporting both
		// isMIUI and isSamsung takes the MIUI route; root matters only for the last fallback.
		if (app.isMIUI()) {
			// The font with DEFAULT_FONT_ID is not installed here; the user is sent to the system
			// font setting to select it instead.
			if (fd.getFontId() == Constant.DEFAULT_FONT_ID) {
				ActivityJumpController.jumpToMIUIFontSetting(this);
				Toast.makeText(this, R.string.samsung_install_jump,
						Toast.LENGTH_LONG).show();
			} else {
				alert.setMessage(R.string.install_mes_miui);
				alert.setNeutralButton(R.string.string_install,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								pd.setMessage(getString(R.string.string_miui_zip_mes));
								pd.show();
								new Thread(new Runnable() {

									@Override
									public void run() {
										int retValue = FontInstallManager
												.installMIUIFont(LocalFontPreviewActivity.this,
														fd.getFontName(),
														fd.getZhLocalPath(), fd.getEnLocalPath());
										// The installer's return code becomes msg.what, so the
										// user only gets a result message if it matches one of the
										// Constant codes in handleMessage.
										handler.sendEmptyMessage(retValue);
									}
								}).start();
							}
						}).setNegativeButton(R.string.cancle, null);
				alert.show();
			}
		} else if (app.isXiaomi2S()) {
			if (fd.getFontId() == Constant.DEFAULT_FONT_ID) {
				ActivityJumpController.jumpToMIUIFontSetting(this);
				Toast.makeText(this, R.string.xiaomi_install_jump,
						Toast.LENGTH_LONG).show();
			} else {
				// Same flow as the isMIUI branch, apart from the dialog message and the toast for
				// the default font.
				Log.i("xiaomi", "access");
				alert.setMessage(R.string.install_mes_miui1);
				alert.setNeutralButton(R.string.string_install,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								pd.setMessage(getString(R.string.string_miui_zip_mes));
								pd.show();
								new Thread(new Runnable() {

									@Override
									public void run() {
										int retValue = FontInstallManager
												.installMIUIFont(LocalFontPreviewActivity.this,
														fd.getFontName(),
														fd.getZhLocalPath(), fd.getEnLocalPath());
										handler.sendEmptyMessage(retValue);
									}
								}).start();
							}
						}).setNegativeButton(R.string.cancle, null);
				alert.show();
			}
		} else if (app.isSamsung())
		{
			if(!app.getIsSamsungS4()){
				if(fd.getFontId()==Constant.DEFAULT_FONT_ID)
				{
					ActivityJumpController.jumpToSamsungSetting(this);
			        Toast.makeText(this, R.string.samsung_install_jump,Toast.LENGTH_LONG).show();
				}
				else
				{
					// On this route pd is not shown and nothing is posted to handler.
					FontInstallManager.installFontBySamsung(this, fd.getFontLocalPath(), fd.getFontName());
				}
			}
			else{
				if(fd.getFontId()==Constant.DEFAULT_FONT_ID)
				{
					ActivityJumpController.jumpToSamsungSetting(this);
					Toast.makeText(this, R.string.samsung_install_jump,Toast.LENGTH_LONG).show();
				}
				else{
					// The native library must be loaded before getFileString is called on
					// com.cool.font.pack.DataCenter. A result containing "default" gives flag 1
					// and a prompt to open the settings screen instead of installing.
					System.loadLibrary("datacenter");
				    int flag=com.cool.font.pack.DataCenter.getFileString().contains("default")?1:0;
				    if(flag==1){
				    	alert.setMessage(R.string.install_mes_samsungS4_default);
		        		alert.setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {
		     				
		     				@Override
		     				public void onClick(DialogInterface dialog, int which) {
		     					dialog.dismiss();
		     					ActivityJumpController.jumpToSamsungSetting(LocalFontPreviewActivity.this);
		     					Toast.makeText(LocalFontPreviewActivity.this, R.string.samsung_select_jump,Toast.LENGTH_LONG).show();
		     				}
		     			}).setNegativeButton(R.string.cancle,null).show();
				    }
				    else{
	       				// The font name is wrapped in “ and ” after the localized question text.
	       				alert.setMessage(getString(R.string.install_mes_samsungS4)+"“"+fd.getFontName()+"”?");
	       				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	       				
	       				@Override
	       				public void onClick(DialogInterface dialog, int which) {
	       					dialog.dismiss();
	       					pd.setMessage(getString(R.string.wait_mes));
	       					pd.show();
	       					new Thread(new Runnable() {
	       						
	       						@Override
	       						public void run() {
	       							// Only the zh file path is passed on this route.
	       							int ret= FontInstallManager.installFontsBySamsungS4(LocalFontPreviewActivity.this,fd.getZhLocalPath());
	       							handler.sendEmptyMessage(ret);
	       						}
	       					}).start();
	       				}
	       			}).setNegativeButton(R.string.cancle, null).show();
				    }            	
				}
			}
		} else if (app.isPhoneHasRoot()) {
			// With root, installNormal lets the user choose which of the font's files to install.
			installNormal(fd);
		} else {
			alert.setTitle(R.string.title).setMessage(R.string.no_root_mes);
			alert.setPositiveButton(R.string.ok, null);
			alert.show();
		}
	}	
	
	/**
	 * Reached only when the earlier device checks in installFont failed and app.isPhoneHasRoot()
	 * is true. It builds the confirm dialog and starts the install on a worker thread.
	 */
	private void installNormal(final Font fd) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final FontApplication application = FontApplication.getInstance();
		// choices[0] marks the zh file and choices[1] the en file; both start unchecked, and the
		// listeners below write into them.
		final boolean[] choices = {false,false};
		try{
		String lau = fd.getLauguage();
		if (lau.equals("zh")||lau.equals("tw")||lau.equals("ko")||lau.equals("ja")){
			alert.setTitle(R.string.string_choose_install_title)
					.setIcon(R.drawable.icon);
			// When only one file exists, a one-item list is shown. Its listener writes the
			// matching slot directly instead of choices[which], because the single item's index is
			// always 0.
			if (!new File(fd.getEnLocalPath()).exists()) {
				alert.setMultiChoiceItems(R.array.string_single_font_zh,
						choices, new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								choices[0] = isChecked;
							}
						});
			} else if (!new File(fd.getZhLocalPath()).exists()) {
				alert.setMultiChoiceItems(R.array.string_single_font_en,
						choices, new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								choices[1] = isChecked;
							}
						});
			} else {
				alert.setMultiChoiceItems(R.array.string_multiple_font_item,
						choices, new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								// which indexes choices directly, so item 0 controls the zh path
								// and item 1 the en path, as used when the paths are built below.
								choices[which] = isChecked;
							}
						});
			}
			alert.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With nothing checked, only a toast is shown and no install starts.
							if(!choices[0]&&!choices[1])
							{
								Toast.makeText(LocalFontPreviewActivity.this, R.string.string_choose_none_tip, Toast.LENGTH_SHORT).show();
							}
							else{
								dialog.dismiss();
								String zhPath = fd.getZhLocalPath();
								String enPath = fd.getEnLocalPath();
								// An unchecked file's path is replaced with an empty string before
								// both paths go to installFontsByNormal. For example, checking
								// only the first item passes the zh path and an empty en path.
								if (!choices[0]) {
									zhPath = "";
								}
								if (!choices[1]) {
									enPath = "";
								}
								// Copied into final locals so the worker Runnable can capture
								// them.
								final String tmpZhPath = zhPath;
								final String tmpEnPath = enPath;
								pd.setMessage(getString(R.string.installing_wait_mes));
								pd.show();
								new Thread(new Runnable() {

									@Override
									public void run() {
										int retValue = FontInstallManager.installFontsByNormal(tmpZhPath,
												tmpEnPath,
												application.isSdkGreaterThanApi14(),
												application.isMIUI());
										handler.sendEmptyMessage(retValue);
									}
								}).start();
							}
							
						}
					}).setNegativeButton(R.string.cancle, null).show();
		}
		else{	
				
				 // Other languages offer only the en file, and no dialog appears when that file is
				 // missing.
				 if(new File(fd.getEnLocalPath()).exists()){
						alert.setTitle(R.string.title)
								.setIcon(R.drawable.icon);
						alert.setMessage(getString(R.string.install_font_message));
						alert.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										final String tmpEnPath = fd.getEnLocalPath();
										pd.setMessage(getString(R.string.installing_wait_mes));
										pd.show();
										new Thread(new Runnable() {

											@Override
											public void run() {
												int retValue = FontInstallManager
														.installFontsByNormalForeign(
																tmpEnPath,
																application.isSdkGreaterThanApi14(),
																application.isMIUI());
												handler.sendEmptyMessage(retValue);
											}
										}).start();
									}
								}).setNegativeButton(R.string.cancle, null).show();
					}
		}
		}
		catch (Exception e) {
			// Any exception above, such as a null language making lau.equals throw, falls back to
			// the same file-choice dialog that zh, ko, ja and tw get.
			alert.setTitle(R.string.string_choose_install_title)
			.setIcon(R.drawable.icon);
	if (!new File(fd.getEnLocalPath()).exists()) {
		alert.setMultiChoiceItems(R.array.string_single_font_zh,
				choices, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {
						choices[0] = isChecked;
					}
				});
	} else if (!new File(fd.getZhLocalPath()).exists()) {
		alert.setMultiChoiceItems(R.array.string_single_font_en,
				choices, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {
						choices[1] = isChecked;
					}
				});
	} else {
		alert.setMultiChoiceItems(R.array.string_multiple_font_item,
				choices, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {
						choices[which] = isChecked;
					}
				});
	}
	alert.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!choices[0]&&!choices[1])
					{
						Toast.makeText(LocalFontPreviewActivity.this, R.string.string_choose_none_tip, Toast.LENGTH_SHORT).show();
					}
					else{
						dialog.dismiss();
						String zhPath = fd.getZhLocalPath();
						String enPath = fd.getEnLocalPath();
						if (!choices[0]) {
							zhPath = "";
						}
						if (!choices[1]) {
							enPath = "";
						}
						final String tmpZhPath = zhPath;
						final String tmpEnPath = enPath;
						pd.setMessage(getString(R.string.installing_wait_mes));
						pd.show();
						new Thread(new Runnable() {

							@Override
							public void run() {
								int retValue = FontInstallManager.installFontsByNormal(tmpZhPath,
										tmpEnPath,
										application.isSdkGreaterThanApi14(),
										application.isMIUI());
								handler.sendEmptyMessage(retValue);
							}
						}).start();
					}
					
				}
			}).setNegativeButton(R.string.cancle, null).show();
		}
	}
	
	/**
	 * Offers a restart now through FontInstallManager.rebootPhone, or later, which only closes the
	 * dialog. mes is the string resource handler picks for the part that was installed.
	 */
	protected void showRebootAlert(Context context, int mes) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.title).setMessage(mes);
		alert.setPositiveButton(R.string.reboot_now,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						FontInstallManager.rebootPhone();
					}
				}).setNeutralButton(R.string.reboot_later, null);
		alert.show();
	}
}
