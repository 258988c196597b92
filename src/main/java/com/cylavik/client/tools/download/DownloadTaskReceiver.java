/*
 * Base receiver for the seven actions that DownloadTask broadcasts. onReceive reads the task id,
 * sizes and error message from the extras, then for the matching action calls the id-only hook and
 * afterwards the Context hook. Every hook is empty, so a subclass overrides only the ones it
 * needs. Extras missing from an intent read as 0 or null; for example, task_download_size on
 * task_started reads as 0.
 */
package com.cylavik.client.tools.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载过程中下载任务相关事件的广播接受类。 通过继承 DownloadTaskReceiver 并处理相关事件来控制下载任务的相关操作。
 * 需要在清单文件中的 application 下注册 receiver ： <receiver
 * android:name="com.cylavik.client.tools.download.DownloadTaskReceiver">
 * <intent-filter> <action android:name="task_started" /> <action
 * android:name="task_paused" /> <action android:name="task_resumed" /> <action
 * android:name="task_updated" /> <action android:name="task_finished" /> <action
 * android:name="task_removed" /> <action android:name="task_error" />
 * </intent-filter> </receiver>
 */
public class DownloadTaskReceiver extends BroadcastReceiver {

	/**
	 * The receiver must be declared in the manifest with these actions, because DownloadTask only
	 * sets the package on its intents.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// All extras are read up front whatever the action; only task_updated carries sizes and
		// only task_error carries a message.
		long taskId = intent.getExtras().getLong("task_id");
		long downloadSize = intent.getExtras().getLong("task_download_size");
		long totalSize = intent.getExtras().getLong("task_total_size");
		String errorMes = intent.getExtras().getString("task_error_mes");
		// An action not listed here falls through without calling any hook.
		if (action.equals("task_started")) {
			this.downloadStart(taskId);
			// Both overloads run, id-only first, so a subclass overriding both handles the event
			// twice.
			this.downloadStart(context, taskId);
		} else if (action.equals("task_paused")) {
			this.downloadPause(taskId);
			this.downloadPause(context, taskId);
		} else if (action.equals("task_resumed")) {
			this.downloadResumed(taskId);
			this.downloadResumed(context, taskId);
		} else if (action.equals("task_finished")) {
			// task_finished is sent ordered, so a hook here can call abortBroadcast to stop
			// lower-priority receivers.
			this.downloadFinished(taskId);
			this.downloadFinished(context, taskId);
		} else if (action.equals("task_removed")) {
			this.downloadCanceled(taskId);
			this.downloadCanceled(context, taskId);
		} else if (action.equals("task_updated")) {
			// Called once for each progress step the download reports.
			this.progressChanged(taskId, downloadSize, totalSize);
			this.progressChanged(context, taskId, downloadSize, totalSize);
		} else if (action.equals("task_error")) {
			// errorMes is null for every action except task_error.
			this.downloadError(taskId, errorMes);
			this.downloadError(context, taskId, errorMes);
		}
	}
	
	/**
	 * 当开始下载时回调业务方法，需要在应用代码进行重写该方法
	 */
	public void downloadStart(Context context, long taskId) {
	
	}

	/**
	 * 当暂停下载时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadPause(Context context, long taskId) {
	}

	/**
	 * 当重新开始下载已暂停的任务时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadResumed(Context context, long taskId) {
	}

	/**
	 * 当完成下载时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadFinished(Context context, long taskId) {
	}

	/**
	 * 当取消下载任务时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadCanceled(Context context, long taskId) {
	}

	/**
	 * 当下载进度发生变化时回调业务方法，需要在应用代码进行重写该方法。 (此广播回调方法可用于数据库更新和界面更新操作)
	 */
	public void progressChanged(Context context, long taskId, long downloadSize,
			long totalSize) {
	}

	/**
	 * 当下载过程产生错误时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadError(Context context, long taskId, String mes) {
	}

	/**
	 * 当开始下载时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadStart(long taskId) {
	}

	/**
	 * 当暂停下载时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadPause(long taskId) {
	}

	/**
	 * 当重新开始下载已暂停的任务时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadResumed(long taskId) {
	}

	/**
	 * 当完成下载时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadFinished(long taskId) {
	}

	/**
	 * 当取消下载任务时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadCanceled(long taskId) {
	}

	/**
	 * 当下载进度发生变化时回调业务方法，需要在应用代码进行重写该方法。 (此广播回调方法可用于数据库更新和界面更新操作)
	 */
	public void progressChanged(long taskId, long downloadSize, long totalSize) {
	}

	/**
	 * 当下载过程产生错误时回调业务方法，需要在应用代码进行重写该方法。
	 */
	public void downloadError(long taskId, String mes) {
	}
}
