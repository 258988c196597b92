/*
 * Process-wide holder for cached font lists, banners, push data, the current font choice and
 * device flags, reached through the static getInstance. onCreate stores the instance and runs
 * checkPhoneType, which sets manufacturer, ROM, model and SDK flags from Build for other code to
 * read. requestRootPermission reruns that detection and probes for su only when no vendor flag is
 * set and root is not yet known. setShareBitmap also writes the bitmap as a PNG to external
 * storage.
 */
package com.prinerex.pay.fontmaker.controller;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.prinerex.pay.fontmaker.bean.DownloadInfo;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.bean.FontBanner;
import com.prinerex.pay.fontmaker.bean.FontSort;
import com.prinerex.pay.fontmaker.bean.PushFont;
import com.cylavik.client.tools.download.DownloadApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontApplication extends DownloadApplication {
	/**
	 * These caches stay null until their setters are called, so readers must allow for null.
	 */
	private List<FontSort> onLineFonts = null; // 在线字体缓存
	private List<Font> localFonts = null; // 本地字体缓存
    private List<FontBanner> fontBanner = null;//banner缓存
    private PushFont pushFonts = null;//push缓存

    /**
     * Package-private; normally set through setShareBitmap, which also saves it to storage.
     */
    Bitmap shareBitmap;
    /**是否进入了MainActivity*/
    private boolean hasStartMainActivity=false;

    
    public boolean isHasStartMainActivity() {
		return hasStartMainActivity;
	}
	public void setHasStartMainActivity(boolean hasStartMainActivity) {
		this.hasStartMainActivity = hasStartMainActivity;
	}


    /**是否不是MIUI系统 打不开系统字体设置界面*/
    private boolean isNotMIUIRom = false;
	/**是否是小米2S<br>
	 * Xiaomi
	 * mi1s*/
	private boolean isXiaomi2S=false;
	/**是否是Samsung S4*/
	private boolean isSamsungS4 = false;
	
	public boolean isNotMIUIRom() {
		return isNotMIUIRom;
	}
	public void setNotMIUIRom(boolean isNotMIUIRom) {
		this.isNotMIUIRom = isNotMIUIRom;
	}
	public boolean isXiaomi2S() {
		return isXiaomi2S;
	}
	public void setIsSamsungS4(boolean isSamsungS4){
		this.isSamsungS4 = isSamsungS4;
	}
	public boolean getIsSamsungS4(){
		return this.isSamsungS4;
	}
	public void setIsXiaomi2S(boolean isXiaomi2S) {
		this.isXiaomi2S = isXiaomi2S;
	}
	
	/** 腾讯QQ相关支持 */
	private boolean hasTencent;	
	    
	public boolean isHasTencent() {
		return hasTencent;
	}
	public void setHasTencent(boolean hasTencent) {
		this.hasTencent = hasTencent;
	}
	
	/** 是否使用过首页上的字体图片 */
	private boolean  hasClickMenuPic; 
    
    	
	public boolean isHasClickMenuPic() {
		return hasClickMenuPic;
	}
	public void setHasClickMenuPic(boolean hasClickMenuPic) {
		this.hasClickMenuPic = hasClickMenuPic;
	}
    /** 当前选择的字体信息 */
    private Font currentFont;    

    

	public Font getCurrentFont() {
		return currentFont;
	}
	public void setCurrentFont(Font currentFont) {
		this.currentFont = currentFont;
	}

	
	/** 将要更换的字体文件*/
	private File filePath;
	/** 是否免费字体*/
	private boolean isFreeDownload;

	
	public File getFilePath() {
		return filePath;
	}
	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}



	
	public boolean isFreeDownload() {
		return isFreeDownload;
	}
	public void setFreeDownload(boolean isFreeDownload) {
		this.isFreeDownload = isFreeDownload;
	}



	private static FontApplication fontApplication;
	/**
	 * Returns null until onCreate has run.
	 */
	public static FontApplication getInstance() {
		return fontApplication;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before detection runs, so getInstance works from then on.
		fontApplication = this;  
		
		checkPhoneType(); //首先获取设备信息
		
	}
	/** 手机是否有root权限 */
	public boolean isPhoneHasRoot(){
		return isPhoneHasRoot;
	}
	

	public boolean isMIUI() {
		return isMIUI;
	}


	public void setMIUI(boolean isMIUI) {
		this.isMIUI = isMIUI;
	}


	public boolean isSamsung() {
		return isSamsung;
	}
	public void setSamsung(boolean isSamsung) {
		this.isSamsung = isSamsung;
	}
	public void setPhoneHasRoot(boolean isPhoneHasRoot){
		this.isPhoneHasRoot = isPhoneHasRoot;
	}
	/**
	 * 本地缓存字体列表
	 */	
	public List<Font> getLocalFonts() {
		return localFonts;
	}
	/**
	 * 所有在线字体
	 */
	public List<FontSort> getOnLineFonts() {
		return onLineFonts;
	}
	public void setOnLineFonts(List<FontSort> onLineFonts) {
		this.onLineFonts = onLineFonts;
	}
	public void setLocalFonts(List<Font> localFonts) {
		this.localFonts = localFonts;
	}


	/**
	 * 所有banner
	 */
    public List<FontBanner> getBanner() {
        return fontBanner;
    }
    public void setBanner(List<FontBanner> fontBanner) {
        this.fontBanner = fontBanner;
    }

    
    /**
     * 所有push
     */
    public PushFont getPushFonts() {
    	return pushFonts;
    }
    public void setPushFonts(PushFont pf) {
    	this.pushFonts = pf;
    }

    
    /** 手机是否有root权限 */
private boolean isPhoneHasRoot;
    
    /** 是否是Miui手机 */
private boolean isMIUI;

    /** 是否是samsung 手机 */
    private boolean isSamsung;
    
    /** 当前SDK是不是大于Android 4.0 */
    private boolean isSdkGreaterThanApi14;
    
	
    public boolean isSdkGreaterThanApi14() {
		return isSdkGreaterThanApi14;
	}
	public void setSdkGreaterThanApi14(boolean isSdkGreaterThanApi14) {
		this.isSdkGreaterThanApi14 = isSdkGreaterThanApi14;
	}

	/**
     * 下载缓存
     */
	private Map<Long, DownloadInfo> downloadMap = new HashMap<Long, DownloadInfo>();
	public Map<Long, DownloadInfo> getDownloadMap() {
		return downloadMap;
	}
	public void setDownloadMap(Map<Long, DownloadInfo> downloadMap) {
		this.downloadMap = downloadMap;
	}

	public void saveToSdCard(Bitmap bitmap) {    
        OutputStream os = null;    
        
        try {      
            // A fixed file name at the external storage root, so each call overwrites the previous
            // image.
            os = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/myfont_temp.png"));  
            // PNG is lossless, so the quality value 80 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
            os.close();
        } catch(Exception ex) {      
            ex.printStackTrace();      
        }        
    }
	public Bitmap getShareBitmap() {
		return shareBitmap;
	}
	public void setShareBitmap(Bitmap shareBitmap) {
		// The save runs first, and a failed save is only logged; the field is set either way.
		saveToSdCard(shareBitmap);
		
		this.shareBitmap = shareBitmap;
	}
	
	/** 
     * 描述：是否是中文环境 
     */  
    public boolean isZh() {  
        // Language codes are lower-case and carry no region, so a Taiwan locale still yields "zh".
        String language = Locale.getDefault().getLanguage();  
        if (language.equals("zh") || language.equals("tw")) {  
            return true;  
        }  
        return false;  
    }
    
	
	
    // 检测手机类型
    public void checkPhoneType(){
        
        // Flags are only ever set to true here and never reset, so repeated calls can only add
        // flags.
        String manufacturer = Build.MANUFACTURER;  
        int sdkVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        String displayStr = Build.DISPLAY;
        String brand = Build.BRAND;
        
        // 检测是不是三星的机器
        if(manufacturer!=null && manufacturer.trim().contains("samsung") && sdkVersion >= Build.VERSION_CODES.GINGERBREAD){ // 只适用三星
            // Models containing "google" or "nexus" are excluded from the manufacturer flag.
            if(model == null || ((!model.trim().toLowerCase().contains("google") ) && ! model.trim().toLowerCase().contains("nexus"))){
                // 不是Nexus 手机
                this.setSamsung(true);
            }
        }
        // 检测是S4
        if(model.trim().toLowerCase().contains("i95")|| model.trim().toLowerCase().contains("i9192")  ||
        		model.trim().toLowerCase().contains("i9195")||model.trim().toLowerCase().contains("i9198") || model.trim().toLowerCase().contains("i9295")  ||
        		model.trim().toLowerCase().contains("i537") 
        		|| model.trim().toLowerCase().contains("i337")
        		 || model.trim().toLowerCase().contains("i545")|| model.trim().toLowerCase().contains("l720")  || model.trim().toLowerCase().contains("c101")){
        this.setIsSamsungS4(true);
        } 
        
        
        // ICE_CREAM_SANDWICH is API 14, so API 14 itself also sets this flag.
        if(sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            setSdkGreaterThanApi14(true);
        }
        
      //检测是不是Miui的手机
        if(displayStr!=null && displayStr.toLowerCase().contains("miui")){
            // 是MIUI的手机
            this.setMIUI(true);
            
        }
        
        if(brand.equals("Xiaomi") && model.trim().contains("MI 2")){ // 是小米2S
            this.setIsXiaomi2S(true);
        }
        if(brand.equals("Xiaomi") && model.trim().contains("1S")){ // 是小米2S
            this.setIsXiaomi2S(true);
        }
        if(brand.equals("Xiaomi") && model.trim().contains("MI-")){ // 是MIUI的手机
            this.setMIUI(true);
        }
        
    }
    
    

    // 请求Root权限
    public  boolean requestRootPermission(){
    	// Detection is rerun first, so the vendor flags below are current.
    	checkPhoneType();
    	boolean result = true;

        // With any of the three vendor flags set, or root already confirmed, no probe runs and
        // true is returned.
        if(!isSamsung() && !isMIUI() && !isXiaomi2S()){
            if(!isPhoneHasRoot()){
                try{
                    // Without an su binary, exec throws, and the catch below returns false.
                    Process process =  Runtime.getRuntime().exec("su");
                    
                    DataOutputStream  dos = new DataOutputStream(process.getOutputStream());
    
                    // Sends exit so the shell ends; waitFor then blocks until su returns, which
                    // may include waiting on a grant prompt.
                    dos.writeBytes("exit\n");
                    dos.flush();
    
                    int ret = process.waitFor();
                    // Exit code 0 means root was granted; the cached flag lets later calls skip
                    // the probe.
                    if(ret == 0){
                        // 获取root 权限
                        isPhoneHasRoot = true;
                        
                    }else{
                        // 没有获取root权限
                    	
                        isPhoneHasRoot = false;
                        result = false;
                    }
                }catch(Exception ex){
                    // no su to start: no root
                    result = false;
                }
            }
        }
        return result;
    }

	
}
