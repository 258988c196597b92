/*
 * Started service that owns the download thread pool. On each start command it registers itself
 * with DownloadApplication, which sizes the pool once through initThreadPool and passes the
 * service to the manager. executeDownloadThread submits a DownloadThread to the pool as a
 * Runnable, so the download runs on a pool thread; initThreadPool must run before it.
 */
package com.cylavik.client.tools.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供执行下载线程的线程池的服务
 */
public class DownloadTaskService extends Service {
	
	private ExecutorService executorService;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The cast requires the app's application class to be DownloadApplication or a subclass,
		// otherwise it throws ClassCastException.
		DownloadApplication download = (DownloadApplication) getApplicationContext();
		download.setDownloadTaskService(this);
		return super.onStartCommand(intent, flags, startId);
	}

	protected void initThreadPool(int maxThreadCount){
		// A count of zero or less falls back to 5; for example, 0 gives five threads.
		executorService = Executors.newFixedThreadPool(maxThreadCount <= 0 ? 5 : maxThreadCount);
	}
	
	protected void executeDownloadThread(Thread downloadThread){
		executorService.execute(downloadThread);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running downloads finish; the pool's threads end with them.
		if (executorService != null) {
			executorService.shutdown();
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted.
		manager.cancelAll();
	}
}
