/*
 * Controls one download and reports its events. It pairs a TaskInfo with its DownloadThread, which
 * must be set through setDownloadThread before pause, resume or remove is called. Each state
 * change is sent as a broadcast limited to this app's package and carrying task_id, and
 * DownloadTaskReceiver dispatches it. Progress, finish and error also update TaskInfo and the
 * database. Finish and error then call back into the manager, which frees this task's slot and
 * starts the next waiting task.
 */
package com.cylavik.client.tools.download;

import android.content.Context;
import android.content.Intent;

import com.cylavik.client.tools.download.database.TaskInfo;
import com.cylavik.client.tools.utils.XMLog;

/**
 * 下载任务类
 */
public class DownloadTask{
	
	private DownloadTaskManager taskManager;
	private Context context;
	private TaskInfo taskInfo;
	private DownloadThread downloadThread;
	
	public DownloadTask(DownloadTaskManager taskManager, Context context, TaskInfo info){
		this.taskManager = taskManager;
		this.context = context;
		this.taskInfo = info;
	}
	
	/**
	 * 开始下载任务时调用
	 */
	public void startDownload(){
		notifyDownloadStart();
	}

	/**
	 * 取消下载任务时调用
	 */
	public void removeDownload(){
		// Pause and remove both only clear the thread's downloading flag; the broadcast action is
		// what tells them apart.
		downloadThread.setShouldDownloading(false);
		notifyDownloadCanceled();
	}

	/**
	 * 暂停下载任务时调用
	 */
	public void pauseDownload(){
		downloadThread.setShouldDownloading(false);
		notifyDownloadPause();
	}

	/**
	 * 重新开始下载已暂停的任务时调用
	 */
	public void resumeDownload(){
		downloadThread.setShouldDownloading(true);
		notifyDownloadResume();
	}

	/**
	 * 更新文件长度
	 */
	public void updateContentLength(long totalSize){
		// Keeps the in-memory total and the stored total in step; notifyDownloadFinish later
		// copies this total into the downloaded size.
		taskInfo.setTotalSize(totalSize);
		taskManager.getDatabaseManager().updateTaskTotalLengthInDb(taskInfo.getTaskId(), totalSize);
		XMLog.i("notifyUpdateContentLength", taskInfo.getTaskId() + " " + totalSize);
	}

	/**
	 * 通知任务下载开始
	 */
	public void notifyDownloadStart(){
		Intent intent = new Intent("task_started");
		// Setting the package means only receivers inside this app get the event.
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		context.sendBroadcast(intent);
		XMLog.i("notifyDownloadStart", taskInfo.getTaskId() + "");
	}

	/**
	 * 通知任务下载暂停
	 */
	public void notifyDownloadPause(){
		Intent intent = new Intent("task_paused");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		context.sendBroadcast(intent);
		XMLog.i("notifyDownloadPause", taskInfo.getTaskId() + "");
	}

	/**
	 * 通知任务下载重新开始
	 */
	public void notifyDownloadResume(){
		Intent intent = new Intent("task_resumed");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		context.sendBroadcast(intent);
		XMLog.i("notifyDownloadResume", taskInfo.getTaskId() + "");
	}

	/**
	 * 通知任务下载完成
	 */
	public void notifyDownloadFinish(){
		Intent intent = new Intent("task_finished");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		// Only the finish event is sent ordered, so receivers get it one at a time by priority and
		// can abort it; the other events are normal broadcasts.
		context.sendOrderedBroadcast(intent, null);
		// Stores the full size as progress, passing 1 where notifyProgressChanged passes 0.
		taskManager.getDatabaseManager().updateTaskProgressInDb(taskInfo.getTaskId(), taskInfo.getTotalSize(), 1);
		taskInfo.setDownloadedSize(taskInfo.getTotalSize());
		taskInfo.setIsDownloading(false);
		taskInfo.setWaitDownload(false);
		taskInfo.setHasDownloaded(true);
		// Removes this task from the running map and promotes the head of the waiting queue into
		// the freed slot.
		taskManager.continueDownload(taskInfo);
		XMLog.i("notifyDownloadFinish", taskInfo.getTaskId() + "");
	}

	/**
	 * 通知任务下载取消
	 */
	public void notifyDownloadCanceled(){
		Intent intent = new Intent("task_removed");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		context.sendBroadcast(intent);
		XMLog.i("notifyDownloadCanceled", taskInfo.getTaskId() + "");
	}

	/**
	 * 通知任务下载进度发生改变
	 */
	public void notifyProgressChanged(long downloadSize, long totalSize){
		Intent intent = new Intent("task_updated");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		intent.putExtra("task_download_size", downloadSize);
		intent.putExtra("task_total_size", totalSize);
		context.sendBroadcast(intent);
		taskInfo.setDownloadedSize(downloadSize);
		// Every progress event writes to the database as well as broadcasting, so the stored
		// progress follows the last reported size.
		taskManager.getDatabaseManager().updateTaskProgressInDb(taskInfo.getTaskId(), downloadSize, 0);
		XMLog.i("notifyProgressChanged", downloadSize + " " + taskInfo.getTaskId());
	}

	/**
	 * 通知任务下载错误
	 */
	public void notifyDownloadError(String errorMes){
		Intent intent = new Intent("task_error");
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_id", taskInfo.getTaskId());
		intent.putExtra("task_error_mes", errorMes);
		context.sendBroadcast(intent);
		taskInfo.setIsDownloading(false);
		taskInfo.setWaitDownload(false);
		taskInfo.setHasDownloaded(false);
		// As on finish, the failed task's slot is freed and the next waiting task starts.
		taskManager.downloadError(taskInfo);
		XMLog.i("notify_error", errorMes);
	}
	
	/**
	 * 返回任务的TaskInfo对象
	 */
	public TaskInfo getTaskInfo(){
		return taskInfo;
	}
	
	public DownloadThread getDownloadThread() {
		return downloadThread;
	}
	
	public void setDownloadThread(DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}
}
