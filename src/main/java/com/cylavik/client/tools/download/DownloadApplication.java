/*
 * Creates one DownloadTaskManager when the app starts, starts DownloadTaskService, and later
 * receives the running service back through setDownloadTaskService. The service's thread pool is
 * sized by whichever comes last: the first getDownloadTaskManager call or the service registering
 * itself. The two flags keep initThreadPool to at most one call. Only the first getter call of
 * either form takes effect.
 */
package com.cylavik.client.tools.download;

import android.app.Application;
import android.content.Intent;

/**
 * 继承Application，外部使用者可以通过继承这个类来进行相关设置。
 */
public class DownloadApplication extends Application{

	private DownloadTaskManager downloadTaskManager;
	private DownloadTaskService downloadTaskService;
	private boolean hasInit = false;
	private boolean hasInitManager = false;
	private boolean hasInitService = false;
	/**
	 * Pool size and manager limit used when no count is given.
	 */
	private int maxCount = 5;
	
	@Override
	public void onCreate() {
		super.onCreate();
		downloadTaskManager = new DownloadTaskManager(this);
		Intent intent = new Intent(this, DownloadTaskService.class);
		// Starting the service is asynchronous, so downloadTaskService is still null when onCreate
		// returns.
		startService(intent);
	}
	
	public DownloadTaskManager getDownloadTaskManager(){
		if(!hasInitManager){
			hasInitManager = true;
			if(downloadTaskService != null){
				downloadTaskService.initThreadPool(maxCount);
				hasInitService = true;
			}
		}
		return downloadTaskManager;
	}
	
	/**
	 * A later call with a different count returns the manager unchanged.
	 */
	public DownloadTaskManager getDownloadTaskManager(int maxThreadCount){
		if(!hasInitManager){
			hasInitManager = true;
			maxCount = maxThreadCount;
			downloadTaskManager.setMaxThreadCount(maxCount);
			
			if(downloadTaskService != null){
				downloadTaskService.initThreadPool(maxCount);
				hasInitService = true;
			}
		}
		return downloadTaskManager;
	}
	
	protected DownloadTaskService getDownloadTaskService(){
		return downloadTaskService;
	}
	
	protected void setDownloadTaskService(DownloadTaskService service){
		this.downloadTaskService = service;
		// The getter already ran without a service, so the pool is created here.
		if(hasInitManager && !hasInitService){
			downloadTaskService.initThreadPool(maxCount);
			hasInitService = true;
		}
		// Each registration hands the service to the manager, which then starts tasks that were
		// queued before it.
		downloadTaskManager.setDownloadTaskService(downloadTaskService);
	}
}
