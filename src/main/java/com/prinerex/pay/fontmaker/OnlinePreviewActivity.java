/*
 * Shows one online font in a window sized to 90% of the screen, loads its preview thumbnail when
 * it is missing, and starts, tracks, pauses or sells the font download. onCreate sizes the window,
 * then initData binds the views and picks the button label from the price and the "pay"
 * preferences, then setViews builds the adapter, queues the thumbnail and restores any running
 * progress. Download state lives in FontApplication's download map, keyed by task id. The
 * Broadcast receiver, live between onStart and onStop, looks each task up there to update
 * progress, open the local preview or reset the button.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.adapter.OnlinePreviewAdapter;
import com.prinerex.pay.fontmaker.bean.DownloadInfo;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.DownloadThumbnail;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.cylavik.client.tools.download.DownloadTaskManager;
import com.cylavik.client.tools.utils.NetworkTools;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnlinePreviewActivity extends Activity{
    public static final String ORDER_INFO_PRODUCT_NAME = "productName";
    public static final String ORDER_INFO_SKY_ID = "skyId";
    public static final String ORDER_INFO_PORTAL_ID = "portalId";
    public static final String ORDER_INFO_CHANNEL_ID = "channelId";
    public static final String ORDER_INFO_ORDER_DESC = "orderDesc";
    public static final String ORDER_INFO_TOKEN = "token";
    public static final String ORDER_INFO_SYSTEM_ID = "systemId";
    public static final String ORDER_INFO_CARD_TYPE_INDEX = "cardTypeIndex";
    public static final String ORDER_INFO_PAY_METHOD = "payMethod";
    
    public static final String STRING_PAY_STATUS   = "pay_status";
    public static final String STRING_PAY_PRICE    = "pay_price";
    public static final String STRING_ERROR_CODE   = "error_code";
    public static final String STRING_MSG_CODE     = "msg_code";
    public static final String STRING_CHARGE_STATUS = "3rdpay_status";
    
    String path;
    ListView previewList;
    OnlinePreviewAdapter previewAdapter;
    /**
     * Read from the "font" intent extra in initData. Most handlers dereference it, so the extra
     * must be present.
     */
    Font font=null;
    Button download_cancle,downloadBtn;
    ProgressBar thumbnailProgress;   
    ProgressBar downloadProgress;
    TextView percentTv;
    RelativeLayout relativeLayout;
    DownloadInfo info ;
    BroadcastReceiver myReceiver;
    int downloadPercent=0;
    /**
     * Holds the task id from the latest broadcast or cancel. It is 0 when a broadcast carries no
     * "task_id".
     */
    long currentTaskId = 0;
    private TextView mHinTextView = null;
    private String mOrderInfo = null;
    /**
     * One timer runs the 5-second thumbnail timeout. onDestroy cancels it, which drops any pending
     * check.
     */
    Timer timer=new Timer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_preview);
        // For example, a 1080x1920 display gives a 972x1728 window (the int cast truncates).
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.9);   //高度设置为屏幕的0.9
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(R.drawable.online_preview_bg); 
        // initData must run first, because setViews reads font, the progress views and the button
        // that it assigns.
        initData();
        setViews();
        ImageView close=(ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
				
			}
		});
        
    }
    
	/**
	 * Registered here and unregistered in onStop, so progress broadcasts only reach the screen
	 * while it is visible. The priority only affects ordered broadcasts.
	 */
	protected void onStart() {// 开始广播注册
	    super.onStart();
	    IntentFilter iFilter=new IntentFilter();
	    iFilter.setPriority(100);
	    iFilter.addAction("loadThumbnailFinish");
	    iFilter.addAction("loadThumbnailFailed");
	    iFilter.addAction("downloadFontFinish");
	      iFilter.addAction("task_finished");
          iFilter.addAction("task_started");
          iFilter.addAction("task_updated");
          iFilter.addAction("task_error");
	    myReceiver=new Broadcast();
	    registerReceiver(myReceiver, iFilter);  }
	 
	 /**
	  * downloadFontFinish is tested in its own if. Every other action goes through a single
	  * else-if chain, so each intent takes at most one of those branches.
	  */
	 class Broadcast extends BroadcastReceiver{
         public void onReceive(Context context, Intent intent) {
        	 
        	 if(intent.getAction().equals("downloadFontFinish")){
        		boolean flag= intent.getBooleanExtra("tip_flag", false);
        	    int pos=intent.getIntExtra("pos", 0); 
        	    
        	    Log.e("111111111", flag+"");
        	    Log.e("22222222", pos+"");
        	    
        	    // A true tip_flag replaces this screen with the local preview at the given list
        	    // position.
        	    if(flag){
        	    //down 完毕后跳转
        	    Intent local_intent = new Intent(OnlinePreviewActivity.this, LocalFontPreviewActivity.class);
        	    local_intent.putExtra("pos", pos);
        	    startActivity(local_intent);
        	    finish();
        	    }
        	        	    }  
     	    if  ((intent.getAction().equals("loadThumbnailFinish"))){                 
                 thumbnailProgress.setVisibility(View.GONE);
                 // The thumbnail file now exists, so refreshing the adapter redraws the list with
                 // the image.
                 previewAdapter.notifyDataSetChanged();
               }
             else if((intent.getAction().equals("loadThumbnailFailed"))){
        	     thumbnailProgress.setVisibility(View.GONE);
               }
        	  
        	 else if(intent.getAction().equals("task_updated")){
                 currentTaskId = intent.getLongExtra("task_id", 0);
                 DownloadInfo curInfo = FontApplication.getInstance().getDownloadMap().get(currentTaskId);
                 if(curInfo!=null&&curInfo.getType().equals(DownloadInfo.DownloadType.Font)){
                	 Font cFont = curInfo.getFont();
                     // Only the font shown here updates the bar. Tasks for other fonts are
                     // ignored.
                     if((font.getFontId()==cFont.getFontId())&&(downloadProgress!=null)&&(percentTv!=null)) {
                     downloadProgress.setVisibility(View.VISIBLE);
                     percentTv.setVisibility(View.VISIBLE);
                     long task_download_size = intent.getLongExtra("task_download_size", 0);
                     long task_total_size = intent.getLongExtra("task_total_size",0);  
                    // Example: 512000 of 2048000 bytes gives 0.25*100 = 25. A zero total makes the
                    // double NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
                    int percent =Double.valueOf(task_download_size*1.0/task_total_size*100).intValue();
                    downloadProgress.setProgress(percent);
                    percentTv.setText(percent+"%");
                    // Stored on the Font held in the map, so setViews can restore this percentage
                    // when the screen is opened again.
                    cFont.setDownloadProgress(percent);
                     }
                   }
        	 } else if (intent.getAction().equals("task_finished")) {
                 currentTaskId = intent.getLongExtra("task_id", 0);
                 DownloadInfo curInfo = FontApplication.getInstance().getDownloadMap().get(currentTaskId);
                 // The early return skips tasks that were never put in the map.
                 if (curInfo== null) return;
                 try {
                     if(curInfo.getType().equals(DownloadInfo.DownloadType.Font)){
                     if(curInfo.getFont().getFontId() == font.getFontId())
                     {
                    	// Result extras only reach later receivers when the broadcast was sent
                    	// ordered. That is why this receiver takes part in ordering through its
                    	// priority.
                    	Bundle bundle = new Bundle();
         				bundle.putString("order_msg", "zhongnan");
         			   setResultExtras(bundle);
                     }

                }
                } catch (Exception e) {
                	e.printStackTrace();
                }
             }
         
        	 else if (intent.getAction().equals("task_started")) { 
        		 currentTaskId = intent.getLongExtra("task_id", 0);
        	        DownloadInfo curInfo = FontApplication.getInstance().getDownloadMap().get(currentTaskId);
        	        // This branch only checks that the task is a font download, not which font,
        	        // before showing the bar.
        	        if(curInfo!=null&&curInfo.getType().equals(DownloadInfo.DownloadType.Font)){
        	            //显示下载进度条
        	            downloadProgress.setVisibility(View.VISIBLE);
        	            percentTv.setVisibility(View.VISIBLE);
        	        }
             }
        	 else if (intent.getAction().equals("task_error")){
        		 currentTaskId = intent.getLongExtra("task_id", 0);
        	    DownloadInfo curInfo = FontApplication.getInstance().getDownloadMap().get(currentTaskId);
        	    if(curInfo!=null&&curInfo.getType().equals(DownloadInfo.DownloadType.Font)&&curInfo.getFont().getFontId()==font.getFontId()){
        	        // With no backup URL the button comes back for another try. With a backup URL
        	        // only the bar resets to 0%.
        	        if(curInfo.getFont().getBackUpUrl() == null){ 
        	        relativeLayout.setVisibility(View.GONE);
       	            downloadBtn.setVisibility(View.VISIBLE);
       	            downloadBtn.setText(getString(R.string.download));
       	            //计费
       	            Font font=curInfo.getFont();
       	            if (!font.getFontLimit()){
       	            if(font.getFontPrice()!=0){             
                        // Writing the key, even as false, makes initData's contains check true, so
                        // the pay label is not applied next time.
                        SharedPreferences sp = context.getSharedPreferences("pay", MODE_PRIVATE);                        
                        sp.edit().putBoolean("fontId"+font.getFontId(), false).commit();
       	              }
       	            
       	          }
        	        } else{
                        downloadProgress.setProgress(0);
                        percentTv.setText("0%");
        	        }
        	  }
          }
        }
	 }
	 
	 
	protected void onStop() {//stop 广播取消注册
	super.onStop();
	unregisterReceiver(myReceiver);
	}

	protected void onDestroy() {
	super.onDestroy();
	timer.cancel();
	}
    
    public void initData() {
    	font=(Font) getIntent().getSerializableExtra("font");
  	    thumbnailProgress=(ProgressBar)findViewById(R.id.pb_download_priview);
  	    downloadProgress=(ProgressBar)findViewById(R.id.pb_downloadFont);
  	    percentTv=(TextView)findViewById(R.id.tv_downloadPercent);
  	    download_cancle=(Button)findViewById(R.id.download_cancle);
  	    relativeLayout=(RelativeLayout)findViewById(R.id.downlode_layout);
  	    relativeLayout.setVisibility(View.GONE);
  	    previewList=(ListView)findViewById(R.id.list_preview_online);
  	    previewList.setDividerHeight(0);
  	    downloadBtn=(Button)findViewById(R.id.download);
  	    // The price is kept as text so it can be put into the pay label below.
  	    int price=font.getFontPrice();
  	    String str=String.valueOf(price);
  	    //判断是否是用户计费
  	    SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
  	    // The pay label is shown only when the font is not limited, has a non-zero price and has
  	    // no "fontId<id>" key yet. replaceAll swaps every '0' character in download_pay for the
  	    // price, e.g. 3 turns each 0 into 3.
  	    if(!font.getFontLimit()&&(price!=0)){
  	        if(!sp.contains("fontId"+font.getFontId())){
             
  	            downloadBtn.setText(getString(R.string.download_pay).replaceAll("0", str));
  	        }
  	    }
  	  
  	    // The button's text decides later, in setDownloadBtnEvent, whether a tap downloads or
  	    // opens the purchase dialog.
  	    downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				setDownloadBtnEvent();
				
			}
		});
  	    download_cancle.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				setCancleDownloadEvent(); 
				
			}
		});
  
  	}
    
    private void setViews()
        {	
    	path=font.getThumbnailLocalPath();
    	File file = new File(path);
            previewAdapter = new OnlinePreviewAdapter(this,font);
            // A fetch starts only when the thumbnail is missing, the network is up and external
            // storage is usable. Otherwise the spinner is hidden.
            if(!(file.exists())&&NetworkTools.isNetworkConnected(this)&&MemoryStatus.externalMemoryAvailable()){
              //加载预览图
            DownloadThumbnailManager dm = DownloadThumbnailManager.getInstance(getApplicationContext());
            Map<String,DownloadThumbnail> downloadingMap = dm.getDownloadingMap();
            List<String> waitingKeyList = dm.getWaitingKeyList();
            Map<String,DownloadThumbnail> waitingMap = dm.getWaitingMap();
            // A thumbnail already downloading is left alone. A queued one is taken off both
            // waiting structures so it is not fetched twice.
            if(!downloadingMap.containsKey(font.getThumbnailUrl())){
            if(waitingMap.containsKey(font.getThumbnailUrl())){
              waitingMap.remove(font.getThumbnailUrl());
              waitingKeyList.remove(font.getThumbnailUrl());
            }

              thumbnailProgress.setVisibility(View.VISIBLE);
              //加载预览图超过五秒
              info=new DownloadInfo();
              info.setType(DownloadInfo.DownloadType.Thumbnail);
              info.setFont(font);
              // The download goes to a temp path where every "dat" in the path becomes "tmp", e.g.
              // preview.dat becomes preview.tmp.
              info.setSaveFile(path.replaceAll("dat", "tmp"));
              new Thread(new Runnable() {
				
				
				public void run() {
				    // After 5 seconds, if the temp file still does not exist, message 0 asks the
				    // main-thread handler to hide the spinner. The timer thread does not touch the
				    // views itself.
				    timer.schedule(new TimerTask() {
			            @Override
			            public void run() {
			        	File file= new File(font.getThumbnailLocalPath().replaceAll("dat", "tmp"));
			        	if(!file.exists()){
			            //缩略图下载出错
				            messageHandler.sendEmptyMessage(0);}
				        }
			            }, 5 * 1000);
				    DownloadTaskManager downloadTaskManager = FontApplication.getInstance().getDownloadTaskManager(3);
		        	  long taskId = downloadTaskManager.addTask(font.getThumbnailUrl(), path.replaceAll("dat", "tmp"));
		        	  // Mapping the task id to a Thumbnail-type info lets the receiver find it,
		        	  // while the font-only branches skip it.
		        	  FontApplication.getInstance().getDownloadMap().put(taskId, info);	
				}
			}).start();
            }
            } else{
            thumbnailProgress.setVisibility(View.GONE);
            }     
            previewList.setAdapter(previewAdapter); 
            // Scans every tracked task for this font id, so reopening the screen mid-download
            // shows the saved percentage, e.g. 40%.
            Map<Long,DownloadInfo> downloadMap = FontApplication.getInstance().getDownloadMap();
            Iterator<Map.Entry<Long, DownloadInfo>> iterator = downloadMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Long,DownloadInfo> entry =  iterator.next();
                if(entry.getValue().getFont()!=null){
                //判断下载
                if(entry.getValue().getFont().getFontId()==font.getFontId()){
                downloadPercent =entry.getValue().getFont().getDownloadProgress();
                downloadProgress.setProgress(downloadPercent);
                percentTv.setText(downloadPercent+"%");
                downloadProgress.setVisibility(View.VISIBLE);
                percentTv.setVisibility(View.VISIBLE);
                      }
             }
              }
            
        }  
    
    /**
     * Built in a field initializer while the activity is created, so its messages are handled on
     * the main thread.
     */
    private Handler messageHandler = new Handler() {
	    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		    thumbnailProgress.setVisibility(View.GONE);
		    break;
		}
	    }
	};

    private void setDownloadBtnEvent(){
        // The plain "download" text means the font is free, limited or already marked in the
        // preferences. Any other text is the pay label and leads to the purchase dialog.
        if(downloadBtn.getText().toString().equals(getString(R.string.download))){
        if (NetworkTools.isNetworkConnected(this) && MemoryStatus.externalMemoryAvailable())
        {	
        	boolean flag=true;
        	int fontid=87;
        	if((font.getFontId()==fontid)||flag){
        	downloadFont();
        	}
		}else if (!NetworkTools.isNetworkConnected(this)){
		    Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}else{
		    Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		}
        } else{
        	// Every '0' in the tip text becomes the price, followed by the font name and a
        	// question mark.
        	String str=getString(R.string.tip).replaceAll("0", String.valueOf(font.getFontPrice()))+""+font.getFontName()+"?";
    		MyDailog myDailog=new MyDailog(this,getString(R.string.pay_title),str,getString(R.string.buy),getString(R.string.cancle),font,downloadBtn,relativeLayout);
    	    myDailog.show();
        }
        
    }

	protected void downloadFont() {
	Toast.makeText(this, font.getFontName()+" "+getString(R.string.download_mes), Toast.LENGTH_SHORT).show();
	DownloadInfo fontinfo = new DownloadInfo();
	// The file name is the MD5 of the download URL plus ".apk", so one URL always maps to the same
	// file in FOLDER_FONT.
	String fileSaveName = Constant.FOLDER_FONT+MD5Generate.getMD5Pass(font.getDownloadUr())+".apk";
	fontinfo.setName(font.getFontName());
	fontinfo.setType(DownloadInfo.DownloadType.Font);
	fontinfo.setFont(font);
	fontinfo.setPath(MD5Generate.getMD5Pass(font.getDownloadUr()));
	fontinfo.setSaveFile(fileSaveName);
	//发送字体下载信息
	DownloadTaskManager downloadTaskManager = FontApplication.getInstance().getDownloadTaskManager(3);
    long taskId = downloadTaskManager.addTask(font.getDownloadUr(), fileSaveName);
    // The font info is registered under its task id so the receiver's task_* branches can match
    // broadcasts to this font.
    FontApplication.getInstance().getDownloadMap().put(taskId, fontinfo); 
	//统计下载字体信息
	StatUtils.downloadFont(OnlinePreviewActivity.this,font.getFontName());
    // The download button is swapped for the progress layout, which holds the cancel button.
    downloadBtn.setVisibility(View.GONE);
    relativeLayout.setVisibility(View.VISIBLE);
	}
	
	public void setCancleDownloadEvent(){
        DownloadTaskManager downloadTaskManager = FontApplication.getInstance().getDownloadTaskManager();
        Map<Long,DownloadInfo> downloadMap = FontApplication.getInstance().getDownloadMap();
        Iterator<Map.Entry<Long, DownloadInfo>> iterator = downloadMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Long,DownloadInfo> entry =  iterator.next();
                //判断下载
                if(entry.getValue().getFont().getFontId()==font.getFontId()){
                    // Free or limited fonts are simply paused. Paid fonts are paused and then a
                    // dialog offers to continue or download later.
                    if(font.getFontLimit()|| (font.getFontPrice()==0)){
                    currentTaskId = entry.getKey();
                    downloadTaskManager.pauseTask(currentTaskId);
	                }else if(entry.getValue().getFont().getFontId()==font.getFontId()&&!font.getFontLimit()&&(font.getFontPrice()!=0)){
					currentTaskId = entry.getKey();
					downloadTaskManager.pauseTask(currentTaskId);
				   // "##" in the cancel text is replaced by the font name.
				   String str=getString(R.string.cancel_content).replaceAll("##", font.getFontName());
				     final MyDailog myDailog=new MyDailog(this,getString(R.string.cancel_title),str,getString(R.string.continue_download),getString(R.string.next_download),font,downloadBtn,relativeLayout);
		             myDailog.show();
                }
	        }
	    }
             // The button comes back after the loop, whether or not a task for this font was
             // found.
             relativeLayout.setVisibility(View.GONE);
             downloadBtn.setVisibility(View.VISIBLE);
            
    }
	 
	    
}
