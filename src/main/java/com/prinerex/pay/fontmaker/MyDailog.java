/*
 * Provides a two-button dialog whose button actions are chosen by comparing its title with the
 * pay_title, download_success and cancel_title strings. For pay_title, OK charges font price times
 * 100 and, on success, starts the font download and broadcasts "loadThumbnailFinish". For
 * download_success, OK opens the newest local font's preview. For cancel_title, OK downloads, and
 * the second button clears the font's "pay" flag and finishes the host activity. The pay and
 * cancel paths read font, downloadBtn and relativeLayout, so those titles need the eight-argument
 * constructor.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.bean.DownloadInfo;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.selvalor.pay.Charging;
import com.selvalor.pay.PayHandler;
import com.cylavik.client.tools.download.DownloadTaskManager;

import java.util.HashMap;
import java.util.Map;

public class MyDailog extends Dialog{
	String title;
	String content;
	String button1;
	String button2;
	Font font;
	Context context;
	Button downloadBtn;
	RelativeLayout relativeLayout;
	
	public MyDailog(Context context,String title,String content,String button1,String button2) {
		super(context);
		this.title=title;
		this.context=context;
		this.content=content;
		this.button1=button1;
		this.button2=button2;

	}

    public MyDailog(Context context,String title,String content,String button1,String button2 , Font f ,Button  downloadBtn,RelativeLayout relativeLayout) {
        super(context);
        this.title=title;
        this.context=context;
        this.content=content;
        this.button1=button1;
        this.button2=button2;
        this.font = f ;
        this.downloadBtn = downloadBtn ;
        this.relativeLayout = relativeLayout ;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dialog);
		getWindow().setBackgroundDrawableResource(R.drawable.local_preview);
		TextView titleView=(TextView) findViewById(R.id.dialog_title);
		titleView.setText(this.title);
		TextView contentView=(TextView) findViewById(R.id.dialog_content);
		contentView.setText(this.content);
		contentView.invalidate();
		Button ok=(Button) findViewById(R.id.ok);
		Button cancle=(Button) findViewById(R.id.cancle);
		ok.setText(button1);
		cancle.setText(button2);
		cancle.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{   
					// Dismissing comes first, so the dialog closes whatever the title turns out to
					// be.
					MyDailog.this.dismiss();
					if(title.equals(context.getString(R.string.cancel_title)))
					{
					    // Stores false under "fontId" plus the font id, for example "fontId12".
					    // The cast on the next line requires the context to be an Activity.
					    SharedPreferences sp = context.getSharedPreferences("pay",context.MODE_PRIVATE);
					    sp.edit().putBoolean("fontId"+font.getFontId(), false).commit();
						((Activity)context).finish();
					}
						
				}
		});
		ok.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MyDailog.this.dismiss();
				// The branch is chosen by string equality with the localized title, so a title
				// that matches none of the three strings only dismisses the dialog.
				if(title.equals(context.getString(R.string.pay_title)))
				{
					StatUtils.clickPay(context);
					PayHandler payHandler = new PayHandler(context)
					{
						
						@Override
						public void success()
						{
							Map<String, String> valueMap = new HashMap<String, String>();
							valueMap.put("status", "success");
							valueMap.put("name", font.getFontName());
							StatUtils.startPay(context, valueMap);
							
							Toast.makeText(context, "支付成功，开始下载!", Toast.LENGTH_LONG).show();
							
							// start download.
							downloadFont();
							
							Intent it = new Intent();
							it.setAction("loadThumbnailFinish");
							context.sendBroadcast(it);
						}
						
						@Override
						public void failed()
						{
							Map<String, String> valueMap = new HashMap<String, String>();
							valueMap.put("status", "failed");
							valueMap.put("name", font.getFontName());
							StatUtils.startPay(context, valueMap);
							
							Toast.makeText(context, "支付失败，请检查SIM卡或稍后重试!", Toast.LENGTH_LONG).show();
						
						}
					};
					// The amount passed is the font price times 100; a price of 2 passes 200. The
					// handler's success or failure callback decides what happens next.
					Charging.pay(context, font.getFontPrice()*100, payHandler);
				}
				else if(title.equals(context.getString(R.string.download_success)))
				{
					// The preview opens at the last index of the local font list; with 3 fonts,
					// pos is 2.
					int size = FontApplication.getInstance().getLocalFonts()
                    .size();
					Intent intent =new Intent();
					intent.putExtra("pos", (size - 1));
					intent.setClass(context, LocalFontPreviewActivity.class);
					context.startActivity(intent);
				}
				else if (title.equals(context.getString(R.string.cancel_title)))
				{
					//start download.
				    downloadFont();
				}
				
						
				}
	});
		

	}
	
    protected void downloadFont() {
        // download font directly.
        Toast.makeText(context,
        font.getFontName() + " "
        + context.getString(R.string.download_mes),
        Toast.LENGTH_LONG).show();
        
        DownloadInfo info = new DownloadInfo();
        // The file name is the hash of the download URL plus ".apk", so the same URL always maps
        // to the same file in FOLDER_FONT. The path field stores the hash alone.
        String fileSaveName = Constant.FOLDER_FONT + MD5Generate.getMD5Pass(font.getDownloadUr()) + ".apk";
        
        info.setName(font.getFontName());
        info.setType(DownloadInfo.DownloadType.Font);
        info.setFont(font);
        info.setPath(MD5Generate.getMD5Pass(font.getDownloadUr()));
        info.setSaveFile(fileSaveName);
        
        DownloadTaskManager taskManager =  FontApplication.getInstance().getDownloadTaskManager(3);
        // The task id returned here is the key for this DownloadInfo in the shared download map,
        // which ties the running task back to its font.
        long taskId = taskManager.addTask(font.getDownloadUr(), fileSaveName); 
        FontApplication.getInstance().getDownloadMap().put(taskId, info);
        
        StatUtils.downloadFont(context, font.getFontName());
        // Hides the download button and shows the layout passed in, so the caller's view changes
        // as soon as the task is queued.
        downloadBtn.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
    }
	
}
