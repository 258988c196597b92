/*
 * Shows the online font catalogue: a banner pager with indicator dots on top, a language spinner,
 * and a list of downloadable fonts that leaves out fonts already installed. Data comes from caches
 * in FontApplication. When those caches are empty, onResume fetches fonts and banners on
 * background threads. Each result arrives as a broadcast that the inner receiver handles on the
 * main thread. parse rebuilds the shown list whenever the online list, the local fonts or the
 * chosen language change. The receiver is registered in onCreate and unregistered in onDestroy, so
 * it also updates views while the activity is stopped.
 */
package com.prinerex.pay.fontmaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.adapter.OnlineListAdapter;
import com.prinerex.pay.fontmaker.adapter.SlideImageAdapter;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.controller.DownloadThumbnailManager;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.MemoryStatus;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.image.indicator.control.SlideImageLayout;
import com.cylavik.client.tools.utils.NetworkTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineActivity extends Activity {

	/**
	 * Recreated whenever the shown list is rebuilt from scratch. Null until the first time both
	 * online and local fonts are available.
	 */
	private OnlineListAdapter adapter;
	private ListView onlineListView;
	private ProgressBar progress;
	private TextView text;
	Button share_button;

	private SlideImageAdapter slideBannerAdp;
	/**
	 * One page view per banner, or three placeholder pages when there are no banners. The
	 * indicator dots in imageCircleViews are kept at the same count.
	 */
	private ArrayList<View> imagePageViews = new ArrayList<View>();

	private ViewGroup main = null;  
	private ViewPager viewPager = null;
    private ViewGroup imageCircleView = null;  
    private ImageView imageCircleViews[] = null; 
     
    private Bitmap bitmapIcon[] = null;
    
    
    private SlideImageLayout slideLayout = null;  
	
    
 
	/**
	 * Online fonts grouped by language. Spinner entry i maps to element i, because spinnerLanguage
	 * adds labels in list order.
	 */
	private List<FontSort> onLineAllFonts = null;
	private List<Font> onLineFonts = null;
	private List<Font> localFonts = null;
	private List<FontBanner> bannerlist = null;	
	
	/**
	 * The list last passed to the adapter. Item clicks index into it, so it must stay in step with
	 * the adapter.
	 */
	private List<Font> mobileShowList = new ArrayList<Font>();
	
	private Spinner spinner;
	/**
	 * Language index chosen in the spinner. A later font reload keeps the same language by reading
	 * it.
	 */
	private int selectLanIndex = 0;
	private int index = 0;
	
	ArrayAdapter<String> spinnerAdapter;
	private BroadcastReceiver myReceiver;
	
	boolean top = false;
	
	ImageView top_shade;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before initView and onResume, so the loadFontFinish and loadBannerFinish
		// broadcasts from the threads started in onResume are already caught.
		IntentFilter filter = new IntentFilter();
		filter.addAction("loadFontFinish");
		filter.addAction("deleteFontFinish");
		filter.addAction("loadThumbnailFinish");
		filter.addAction("downloadFontFinish");
		filter.addAction("loadBannerFinish");
		myReceiver = new Broadcast();
		this.registerReceiver(myReceiver, filter);
		
		initView(index);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	int scrollPos;
	int scrolledY;
	int scrolledX;
	int scrollTop;
	int tmp;
	
	/**
	 * The parameter shadows the field index, and the spinnerAdapter declared inside shadows the
	 * field of the same name. Builds the whole view tree from the cached data before calling
	 * setContentView.
	 */
	private void initView(int index){

        	
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);	
		
		localFonts = FontApplication.getInstance().getLocalFonts();
		onLineAllFonts = FontApplication.getInstance().getOnLineFonts();
		bannerlist = FontApplication.getInstance().getBanner(); 
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_online, null);
		
		spinner = (Spinner) main.findViewById(R.id.spinnerText);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);  
		onlineListView = (ListView) main.findViewById(R.id.onlinelist);
		onlineListView.setDividerHeight(0);
		
		progress = (ProgressBar) main.findViewById(R.id.online_progressBar);
		text = (TextView) main.findViewById(R.id.wait_download_msg);
		share_button =  (Button) main.findViewById(R.id.share);
		imageCircleView = (ViewGroup) main.findViewById(R.id.layout_circle_images);
		top_shade = (ImageView) main.findViewById(R.id.divide_shade_top);
		
		slideLayout = new SlideImageLayout(this);	
		
		share_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatUtils.clickShare(OnlineActivity.this);
				// Stores a screenshot of the window in FontApplication. The intent below points at
				// myfont_temp.png on external storage, and this listener does not write that file
				// itself.
				FontApplication.getInstance().setShareBitmap(takeScreenShot(OnlineActivity.this));
				
				File file = new File(Environment.getExternalStorageDirectory() +
						"/myfont_temp.png");
				Uri uri = Uri.fromFile(file);
				Intent intent =new Intent(Intent.ACTION_SEND); 
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_text));  
				intent.putExtra(Intent.EXTRA_STREAM, uri);  
				intent.setType("image/png");  
				startActivity(intent);
			}
		});
		
		// Banner pictures are read from disk under a name made from the MD5 of the ad URL plus
		// .png. If a file is missing or cannot be decoded, that page falls back to the bundled
		// image01 drawable.
		if(bannerlist!= null && bannerlist.size()>0){
			bitmapIcon = new Bitmap[bannerlist.size()];
			imageCircleViews = new ImageView[bannerlist.size()];  
	        //图片滚动指示控件,根据图片的个数设置图片的数量
	        slideLayout.setCircleImageLayout(bannerlist.size());  
			for (int i = 0; i < bannerlist.size(); i++) { 
				FontBanner banner = bannerlist.get(i);
				fileIcon = new File(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
				if (fileIcon.exists()){	
					try{
						FileInputStream fis = new FileInputStream(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
						bitmapIcon[i] = BitmapFactory.decodeStream(fis);
						fis.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
				if(bitmapIcon[i] != null){
					imagePageViews.add(slideLayout.getSlideImageLayout(bitmapIcon[i]));
				}else{
					imagePageViews.add(slideLayout.getSlideImageLayout(BitmapFactory.decodeResource(getResources(), R.drawable.image01)));
				}
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
		        //并将自定义ImageView加入父类ViewGroup中
		        imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));  
			}
		}else{
				
			// With no cached banners, three placeholder pages and three dots are shown until
			// loadBannerFinish replaces them.
			imageCircleViews = new ImageView[3];  
	        //图片滚动指示控件,根据图片的个数设置图片的数量
	        slideLayout.setCircleImageLayout(3);  
			for (int i = 0; i < 3; i++) { 
	
				//初始化图片的放置方式
				imagePageViews.add(slideLayout.getSlideImageLayout(BitmapFactory.decodeResource(getResources(), R.drawable.image01)));
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
		        //并将自定义ImageView加入父类ViewGroup中
		        imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));  
			}
		}
		 setContentView(main);
		
		slideBannerAdp = new SlideImageAdapter(imagePageViews, this);
		viewPager.setAdapter(slideBannerAdp); 
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
		
		// The list and spinner are filled only when both caches are present. Otherwise onResume
		// starts the fetch, and the receiver fills them later.
		if(onLineAllFonts!= null && onLineAllFonts.size()>0&&localFonts!=null){
			spinner.setVisibility(View.VISIBLE);
			onLineFonts = onLineAllFonts.get(index).getFontList();
			mobileShowList = parse(onLineFonts,localFonts);
			adapter = new OnlineListAdapter(mobileShowList,OnlineActivity.this);
			onlineListView.setAdapter(adapter);
			
			spinnerLanguage(onLineAllFonts, spinnerAdapter);
			spinner.setAdapter(spinnerAdapter);	
		}
		
		onlineListView.setOnItemClickListener(new ItemClickListener());
		
		onlineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// The top shade shows only while the finger drags the list. Flinging or idling
				// hides it.
				if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
					top_shade.setVisibility(View.VISIBLE);
				}else{
					top_shade.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectLanIndex = position;
				// Works because spinner entries were added in the same order as onLineAllFonts.
				onLineFonts = onLineAllFonts.get(selectLanIndex).getFontList();
				
				mobileShowList = parse(onLineFonts,localFonts);
				adapter = new OnlineListAdapter(mobileShowList,OnlineActivity.this);
				onlineListView.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
			}
		});
	}
	@Override
	public void onResume(){
		super.onResume();
		// Reloads all three caches, since other screens or the background threads may have changed
		// them while this activity was away.
		bannerlist = FontApplication.getInstance().getBanner();  
		onLineAllFonts = FontApplication.getInstance().getOnLineFonts();
		localFonts = FontApplication.getInstance().getLocalFonts();
		
		
		if (onLineAllFonts!= null && onLineAllFonts.size()>0&&localFonts!=null){
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			else{
				// Relies on onLineFonts having been set by initView or by the receiver before this
				// point.
				mobileShowList = parse(onLineFonts,localFonts);
				adapter = new OnlineListAdapter(mobileShowList,OnlineActivity.this);
				onlineListView.setAdapter(adapter);
			}
		}
		else if (NetworkTools.isNetworkConnected(OnlineActivity.this)
				&& MemoryStatus.externalMemoryAvailable() ){
			// Network and disk work runs off the main thread. The result comes back through the
			// loadFontFinish broadcast, which the receiver handles on the main thread, where views
			// may be touched. An empty list (the fetch failed) is broadcast too, and the receiver
			// then shows the error.
			new Thread(new Runnable(){

				public void run() {
					try{

						// Tests the field, not the cache. The inner variables shadow the fields,
						// so the fields stay unchanged here and the receiver later reads the new
						// values back from FontApplication.
						if(localFonts == null ){
							List<Font> localFonts = DataCenter.getLocalFonts(OnlineActivity.this,true);
							FontApplication.getInstance().setLocalFonts(localFonts);
						}
						List<FontSort> onLineFonts = DataCenter.getOnlineFontList(OnlineActivity.this); 
						FontApplication.getInstance().setOnLineFonts(onLineFonts);				
						Intent online_Intent = new Intent(); 
						online_Intent.setAction("loadFontFinish");
						sendBroadcast(online_Intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}			
			}).start();
			progress.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
		}
		else if(!NetworkTools.isNetworkConnected(OnlineActivity.this)) {
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
		else{
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		}
		// The "ret" flag in the "count" preferences becomes true only after every banner picture
		// has been decoded from disk. Until then, each resume re-sends loadBannerFinish so the
		// receiver retries building the pages.
		if(bannerlist!=null && bannerlist.size()>0){
			boolean ret = getSharedPreferences("count", MODE_PRIVATE).getBoolean("ret", false);
			if(!ret){
				Intent banner_Intent = new Intent();
				banner_Intent.setAction("loadBannerFinish");
				sendBroadcast(banner_Intent);
			}
			if(slideBannerAdp!=null){
				slideBannerAdp.notifyDataSetChanged();
			}
		}else if(NetworkTools.isNetworkConnected(OnlineActivity.this)
				&& MemoryStatus.externalMemoryAvailable() ){
			// Downloads the banner list and its pictures. It broadcasts only when at least one
			// banner exists, so an empty result leaves the placeholder pages in place.
			new Thread(new Runnable(){

				public void run() {
					try {
						List<FontBanner> banner = DataCenter.getAllBanners(OnlineActivity.this);
						FontApplication.getInstance().setBanner(banner);
						DataCenter.loadBannerPic(banner);
						if(banner.size() > 0){
							Intent online_Intent = new Intent(); 
							online_Intent.setAction("loadBannerFinish");
							sendBroadcast(online_Intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}).start();
		}
		else if(!NetworkTools.isNetworkConnected(OnlineActivity.this)){
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the list shown for one language. Fonts whose id matches a local font are dropped,
	 * then fonts whose download failed are moved to the front. Returns a new list, or null when
	 * the online list is null or empty. The passed list, the cached one, is left as it is. Example:
	 * online [1,2,3], local [2] gives [1,3]; failed ids "3","1" move 3 to the front, then 1,
	 * giving [1,3].
	 */
	private List<Font> parse(List<Font> list,List<Font> local){
		if(list!=null&&list.size()>0){
			list = new ArrayList<Font>(list);
			List<Font> showList = new ArrayList<Font>();
			// The inner loop stops at the first match, so each local font removes at most one
			// online entry with the same id.
			for(int i=0;i<local.size();i++){
				for(int j=0;j<list.size();j++){
					if(list.get(j).getFontId() == local.get(i).getFontId()){
						list.remove(list.get(j));
						break;
					}
				}
			}
			List<String> failedList = getDownFailedFontId();
			if( failedList != null && failedList.size()>0){
				int fontid;
				Font tmpFont;
				for(int i=0;i<failedList.size();i++){
					// Each stored id must be a decimal number, or parseInt throws
					// NumberFormatException.
					fontid = Integer.parseInt(failedList.get(i));
					for(int j=0;j<list.size();j++){
						if(list.get(j).getFontId() == fontid){
							tmpFont = list.get(j);
							list.remove(list.get(j));
							// Later failed ids are placed in front of earlier ones, so the last
							// failed id in preference order ends up first.
							list.add(0, tmpFont);
							break;
						}
					}
				}
			}
			showList.addAll(list);
			return showList;
		}
		return null;
	}

	// 语言选择初始化选项
	public void spinnerLanguage(List<FontSort> onLineAllFonts,
			ArrayAdapter<String> spinnerAdapter) {
		// Each language code is used as a key into the app's manifest meta-data bundle, and the
		// string stored there becomes the spinner label.
		for (int i = 0; i < onLineAllFonts.size(); i++) {
			String lan = onLineAllFonts.get(i).getLanguage();
			String languagetile = null;
			ApplicationInfo appInfo = null;
			try {
				appInfo = this.getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Bundle bundle = appInfo.metaData;
			languagetile = bundle.getString(lan);
			spinnerAdapter.add(languagetile);
		}
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	/**
	 * Each key in the "pay" preferences is taken to carry a six-character prefix before the font
	 * id. Every value must be a Boolean, or the cast throws ClassCastException. A false value
	 * marks a failed download, so only those ids are returned.
	 */
	private List<String> getDownFailedFontId(){
		List<String> list;
		SharedPreferences sp = getSharedPreferences("pay", Context.MODE_PRIVATE);
		Map<String,?>  map = sp.getAll();
		String idString;
		Boolean value;
		if(map != null){
			 list = new ArrayList<String>();
			 for(Map.Entry<String, ?>  entry : map.entrySet()){
				 idString = entry.getKey().substring(6);
				 value = (Boolean) entry.getValue();
				 if(!value){
					 list.add(idString);
				 }
			 }
			 return list;
		}
		return null;
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Hides the progress views, shows the list, and then either refreshes the existing adapter or
	 * builds the first one from onLineFonts and localFonts.
	 */
	public void loadOver(){
		if(progress!=null&&text!=null){
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			onlineListView.setVisibility(View.VISIBLE);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		else{
			mobileShowList = parse(onLineFonts,localFonts);
			adapter = new OnlineListAdapter(mobileShowList,OnlineActivity.this);
			onlineListView.setAdapter(adapter);
		}
	}
   /**
    * Runs on the main thread, so it may touch views directly. Each action re-reads the caches it
    * needs from FontApplication before rebuilding anything.
    */
   class Broadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("deleteFontFinish")){
			localFonts = FontApplication.getInstance().getLocalFonts();
			// A deleted font is no longer local, so parse puts it back into the online list.
			mobileShowList = parse(onLineFonts,localFonts);
			// No adapter yet while the online list has not loaded; loadOver makes it then.
			if (adapter != null) {
				adapter.setFontList(mobileShowList);
				adapter.notifyDataSetChanged();
			}
		}
		// This if is separate from the else-if chain below, but deleteFontFinish matches none of
		// those actions, so only one branch runs per broadcast.
		if (intent.getAction().equals("loadThumbnailFinish")){
			adapter.notifyDataSetChanged();
		}
		
		else if(intent.getAction().equals("loadFontFinish")){
			onLineAllFonts = FontApplication.getInstance().getOnLineFonts();
			localFonts = FontApplication.getInstance().getLocalFonts();
			// The background fetch stores an empty list when it fails, so a size of zero means the
			// error toast is shown.
			if(onLineAllFonts.size() == 0 ){
				Toast.makeText(OnlineActivity.this, getString(R.string.get_data_error), Toast.LENGTH_LONG).show();
				progress.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
			}
			else if(onLineAllFonts.size()>0){
				// Reuses selectLanIndex so the language chosen before the reload stays selected.
				onLineFonts = onLineAllFonts.get(selectLanIndex).getFontList();
				if(spinnerAdapter != null){
					spinnerAdapter.notifyDataSetChanged();
				}else{
					spinner.setVisibility(View.VISIBLE);
					// Built the same way as in initView, for the case where the first load
					// happened after initView had found no data.
					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(OnlineActivity.this, R.layout.spinner_item);	
					spinnerLanguage(onLineAllFonts, spinnerAdapter);
					spinner.setAdapter(spinnerAdapter);
				}
				// Refreshes the list once the local fonts are known, even when there are none.
				if(localFonts != null)
					loadOver();
			}
		}
		else if(intent.getAction().equals("downloadFontFinish")){
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			localFonts= FontApplication.getInstance().getLocalFonts();
			// A newly downloaded font is now local, so rebuilding drops it from the list.
			mobileShowList = parse(onLineFonts,localFonts);
			adapter.setFontList(mobileShowList);
			adapter.notifyDataSetChanged();
		}
		else if(intent.getAction().equals("loadBannerFinish")){
			bannerlist = FontApplication.getInstance().getBanner();  // 先更新广告栏列表
			boolean ret = context.getSharedPreferences("count",Context.MODE_PRIVATE).getBoolean("ret", false);
			if(!ret){
				// Rebuilt from scratch so that pages and dots do not pile up across repeated
				// broadcasts. removeAllViews clears the old dots first.
				imagePageViews = new ArrayList<View>();
				if(bannerlist != null && bannerlist.size()>0){
					int count =0;
					bitmapIcon = new Bitmap[bannerlist.size()];
					// one dot a page, as initView makes them
					imageCircleViews = new ImageView[bannerlist.size()];
					slideLayout.setCircleImageLayout(bannerlist.size());
					imageCircleView.removeAllViews();
					for (int i = 0; i < bannerlist.size(); i++) { 
						FontBanner banner = bannerlist.get(i);
						File fileIcon = new File(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
						if (fileIcon.exists()){	
							try{
								FileInputStream fis = new FileInputStream(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
								bitmapIcon[i] = BitmapFactory.decodeStream(fis);
								fis.close();
							} catch(IOException e){
								e.printStackTrace();
							}
						}
						if(bitmapIcon[i] != null){
							imagePageViews.add(slideLayout.getSlideImageLayout(bitmapIcon[i]));
							// Counts pictures actually decoded. Example: 3 banners with 2 files on
							// disk gives count 2, so "ret" stays false and the next onResume
							// broadcasts again to retry.
							count++;
						}else{
							imagePageViews.add(slideLayout.getSlideImageLayout(BitmapFactory.decodeResource(getResources(), R.drawable.image01)));
						}
						imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
						imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));
					}
					Log.i("count1", "count"+count);
					if(count == bannerlist.size() ){
						// Once every picture is present, later resumes skip the rebuild and only
						// refresh the adapter.
						context.getSharedPreferences("count",Context.MODE_PRIVATE).edit().putBoolean("ret", true).commit();
					}
					slideBannerAdp = new SlideImageAdapter(imagePageViews, OnlineActivity.this);
					viewPager.setAdapter(slideBannerAdp); 
				}
			}
			// Reached on every loadBannerFinish, including when "ret" is already true. In that
			// case the existing page list is handed to the adapter again.
			if(bannerlist.size()> 0 ){
				if(slideBannerAdp != null){
					slideBannerAdp.setImage(imagePageViews);
					slideBannerAdp.notifyDataSetChanged();
				}
			}else{
				// With an empty banner list the loop does not run, so the adapter receives an
				// empty page list.
				bitmapIcon = new Bitmap[bannerlist.size()];
				bannerlist = FontApplication.getInstance().getBanner();
				imagePageViews = new ArrayList<View>();
				for (int i = 0; i < bannerlist.size(); i++) { 
					FontBanner banner = bannerlist.get(i);
					fileIcon = new File(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
					if (fileIcon.exists()){	
						try{
							FileInputStream fis = new FileInputStream(Constant.FOLDER_BANNER_PIC+MD5Generate.getMD5Pass(banner.getFontAdUrl())+".png");
							bitmapIcon[i] = BitmapFactory.decodeStream(fis);
							fis.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					if(bitmapIcon[i] != null){
						imagePageViews.add(slideLayout.getSlideImageLayout(bitmapIcon[i]));
					}else{
						imagePageViews.add(slideLayout.getSlideImageLayout(BitmapFactory.decodeResource(getResources(), R.drawable.image01)));
					}
				}
				slideBannerAdp.setImage(imagePageViews);
				slideBannerAdp.notifyDataSetChanged();
			}
		}
		
	} 

}
	File fileIcon;
	/**
	 * Keeps the indicator dots in step with the visible banner page and tells slideLayout which
	 * page is current.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {  
		  
        @Override  
        public void onPageScrollStateChanged(int state) {  
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
        }  
  
        @Override  
        public void onPageSelected(int index) {  
            // 设置图片滚动指示器背景  
            slideLayout.setPageIndex(index);  
            // Marks the dot at index as selected and every other dot as not selected. This assumes
            // imageCircleViews has one entry per page.
            for (int i = 0; i < imageCircleViews.length; i++) {  
            	imageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);  
                // 不是当前选中的page，其小圆点设置为未选中的状态  
                if (index != i) {  
                	imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);  
                }  
            }  
        }           
    } 
   /**
	 * OnItemClick Listener.
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * position indexes mobileShowList, the same list that was given to the current adapter.
		 * putExtra accepts the Font only because Font is Serializable or Parcelable.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Font font = mobileShowList.get(position);
			intent.putExtra("font", font);
			intent.setClass(OnlineActivity.this, OnlinePreviewActivity.class);
			OnlineActivity.this.startActivity(intent);
			StatUtils.clickOnlineFont(OnlineActivity.this, font.getFontName());
		}

	};
	/**
	 * Turns on the decor view's drawing cache and returns the cached bitmap, which covers the
	 * whole window.
	 */
	private Bitmap takeScreenShot(Activity activity){  
	       //View是你需要截图的View  
	       View view = activity.getWindow().getDecorView();
	       view.setDrawingCacheEnabled(true);  
	       view.buildDrawingCache();  
	       return view.getDrawingCache();
	    } 
	@Override 
    protected void onDestroy() { 
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it the receiver would outlive the
		// activity.
		unregisterReceiver(myReceiver);
		DownloadThumbnailManager.getInstance(this).destroy();
		FontApplication.getInstance().setHasStartMainActivity(false);

    } 
}
