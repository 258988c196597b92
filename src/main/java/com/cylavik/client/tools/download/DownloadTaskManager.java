/*
 * Tracks downloads in four collections. infoList holds every task and is loaded from the database.
 * downloadingMap holds running tasks, limited by maxThreadCount. waitingQueue holds tasks waiting
 * for a slot in first-in, first-out order. pausingList holds paused tasks. Public methods move a
 * DownloadTask between these collections, set the TaskInfo flags to match, and run a task by
 * handing its DownloadThread to DownloadTaskService. When a running task leaves the map,
 * downloadNext starts the head of the queue. Until the service registers, every added task waits.
 */
package com.cylavik.client.tools.download;

import android.content.Context;

import com.cylavik.client.tools.download.database.DatabaseManager;
import com.cylavik.client.tools.download.database.TaskInfo;
import com.cylavik.client.tools.utils.XMLog;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 用于管理DownloadTask类的类
 * 使用者可以对 DownloadTask 和 TaskInfo 在应用内进行控制
 */
public class DownloadTaskManager{
	private Context context;
	private DownloadTaskService downloadTaskService;
	private List<TaskInfo> infoList;
	private Map<TaskInfo, DownloadTask> downloadingMap;
	private Queue<DownloadTask> waitingQueue;
	private List<DownloadTask> pausingList;
	private DatabaseManager databaseManager;
	private int maxThreadCount = 5;
	
	protected DownloadTaskManager(Context context){
		// The map and queue are concurrent collections; pausingList is a plain list and is only
		// touched inside synchronized methods.
		downloadingMap = new ConcurrentHashMap<TaskInfo, DownloadTask>();
		waitingQueue = new ConcurrentLinkedQueue<DownloadTask>();
		pausingList = new LinkedList<DownloadTask>();
		this.context = context;
		databaseManager = DatabaseManager.getInstance(context);
		// Fills infoList, which addTask and removeTask iterate, so it must be loaded before either
		// is called.
		checkAppStatus();
	}

	public synchronized Map<TaskInfo,DownloadTask> getDownloadingMap(){
		return downloadingMap;
	}
	
	public synchronized TaskInfo getTaskInfoById(long taskId){
		TaskInfo taskInfo = null;
		// Searches running tasks only, so a waiting or paused id returns null.
		for(TaskInfo info : downloadingMap.keySet()){
			if(info.getTaskId() == taskId){
				taskInfo = info;
				break;
			}
		}
		return taskInfo;
	}
	
	public synchronized Queue<DownloadTask> getWaitingQueue(){
		return waitingQueue;
	}
	
	/**
	 * 添加一个下载任务到下载队列中,并实例化 TaskInfo 对象，完成下载操作
	 */
	public synchronized long addTask(String url, String saveFile) {
		
		// Null or blank input returns -1 without touching the database.
		if(url == null || url.trim().length() == 0 || saveFile == null || saveFile.trim().length() == 0){
			return -1;
		}
		
		boolean isTaskAdded = false;
		long taskId = -1;
		TaskInfo taskInfo = null;
		for(TaskInfo info : infoList){
			// A match on either the URL or the save path reuses that task. For example, a new URL
			// with an existing save path gets the existing id and TaskInfo, which keeps its old
			// URL.
			if(info.getUrl().equals(url) || info.getSaveFile().equals(saveFile)){
				taskInfo = info;
				taskId = info.getTaskId();
				break;
			}
		}

		if(taskInfo == null){
			// Only an unmatched pair gets a new database row; its id comes from the database.
			taskId = databaseManager.addTaskToDb(url, saveFile);
			taskInfo = new TaskInfo();
			taskInfo.setTaskId(taskId);
			taskInfo.setUrl(url);
			taskInfo.setSaveFile(saveFile);
			taskInfo.setHasDownloaded(false);
		}

		// A task already running or queued is not added again; its existing id is returned.
		if (downloadingMap.containsKey(taskInfo)) {
			isTaskAdded =  true;
		}else{
			Iterator<DownloadTask> iterator = waitingQueue.iterator();
			while(iterator.hasNext()){
				DownloadTask task = iterator.next();
				if(task.getTaskInfo().equals(taskInfo)){
					isTaskAdded = true;
					break;
				}
			}
		}
		
		if(!isTaskAdded){
			// A paused task of this URL gives way to the new one, so no resume can run it beside it.
			removePausedTask(taskInfo.getTaskId());
			DownloadTask downloadTask = new DownloadTask(this, context, taskInfo);
			DownloadThread downloadThread = new DownloadThread(downloadTask);
			downloadTask.setDownloadThread(downloadThread);
			// Runs at once while fewer than maxThreadCount tasks are running and the service has
			// started. Otherwise it joins the tail of the waiting queue, which is served in
			// first-in, first-out order.
			if(downloadTaskService != null && downloadingMap.size() < maxThreadCount){
				XMLog.i("download", taskInfo.getSaveFile() + " start");
				taskInfo.setIsDownloading(true);
				taskInfo.setWaitDownload(false);
				downloadingMap.put(taskInfo, downloadTask);
				XMLog.i("downloadingMapSize", downloadingMap.size() + " ");
				downloadTaskService.executeDownloadThread(downloadThread);
			} else{
				XMLog.i("download", taskInfo.getSaveFile() + " wait");
				taskInfo.setIsDownloading(false);
				taskInfo.setWaitDownload(true);
				waitingQueue.add(downloadTask);
			}
			// Guards against a second entry when an existing TaskInfo was reused.
			if(!infoList.contains(taskInfo)){
				infoList.add(taskInfo);
			}
			// task_started is broadcast even when the task was only queued.
			downloadTask.startDownload();
		}

		return taskId;
	}

	/**
	 * 移除指定ID的任务
	 */
	public synchronized boolean removeTask(long taskId) {
		XMLog.i("download", "remove_taskId : " + taskId);
		Iterator<TaskInfo> iterator = infoList.iterator();
		while (iterator.hasNext()) {
			TaskInfo info = iterator.next();
			if (info.getTaskId() == taskId) {
				XMLog.i("download", "match_remove");
				iterator.remove();
				databaseManager.removeTaskInDb(taskId);
				DownloadTask task = downloadingMap.get(info);
				if(task != null){
					// The slot is handed to the next waiting task before the removed thread's flag
					// is cleared.
					continueDownload(info);
					task.removeDownload();
				}
				Iterator<DownloadTask> ite = waitingQueue.iterator();
				while(ite.hasNext()){
					DownloadTask waitingTask = ite.next();
					TaskInfo waitingInfo = waitingTask.getTaskInfo();
					if(waitingInfo.getTaskId() == taskId){
						ite.remove();
						waitingTask.removeDownload();
						break;
					}
				}
				removePausedTask(taskId);
				File file = new File(info.getSaveFile());
				if(file.exists()){
					file.delete();
				}
				File datFile = new File(info.getSaveFile() + ".dat");
				if(datFile.exists()){
					datFile.delete();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 暂停一项下载任务
	 */
	public synchronized boolean pauseTask(long taskId){
		boolean exist = false;
		DownloadTask task;
		TaskInfo info;
		for(TaskInfo runningInfo : downloadingMap.keySet()){
			if(runningInfo.getTaskId() == taskId){
				task = downloadingMap.get(runningInfo);
				info = runningInfo;
				exist = true;
				info.setIsDownloading(false);
				info.setWaitDownload(false);
				// Removed here first, so the removal inside continueDownload has nothing left to
				// remove.
				downloadingMap.remove(info);
				pausingList.add(task);
				task.pauseDownload();
				continueDownload(info);
				return exist;
			}
		}
		
		Iterator<DownloadTask> ite = waitingQueue.iterator();
		while(ite.hasNext()){
			task = ite.next();
			info = task.getTaskInfo();
			if(info.getTaskId() == taskId){
				exist = true;
				ite.remove();
				info.setIsDownloading(false);
				info.setWaitDownload(false);
				pausingList.add(task);
				task.pauseDownload();
				return exist;
			}
		}
		return exist;
	}
	
	/**
	 * 继续被暂停的下载任务
	 */
	public synchronized boolean resumeTask(long taskId){
		boolean exist = true;
		DownloadTask task;
		TaskInfo info;
		Iterator<DownloadTask> ite = pausingList.iterator();
		while(ite.hasNext()){
			task = ite.next();
			info = task.getTaskInfo();
			if(info.getTaskId() == taskId){
				exist = true;
				ite.remove();
				if(downloadTaskService != null && downloadingMap.size() < maxThreadCount){
					info.setIsDownloading(true);
					info.setWaitDownload(false);
					downloadingMap.put(info, task);
					downloadTaskService.executeDownloadThread(task.getDownloadThread());
				} else{
					info.setIsDownloading(false);
					info.setWaitDownload(true);
					waitingQueue.add(task);
				}
				task.resumeDownload();
				return exist;
			}
		}
		return false;
	}

	public synchronized List<TaskInfo> getAllTask() {
		return infoList;
	}
	
	public synchronized void checkAppStatus() {
		databaseManager.checkAppStatus();
		// Replaces infoList with the database contents; the running map, queue and paused list are
		// left as they are.
		infoList = databaseManager.getAllTask();
	}
	
	/**
	 * Finish and error both lead to downloadNext.
	 */
	protected void continueDownload(TaskInfo taskInfo){
		downloadNext(taskInfo);
	}
	
	protected void downloadError(TaskInfo taskInfo){
		downloadNext(taskInfo);
	}
	
	/**
	 * Frees the given task's slot and starts the head of the queue. For example, with a limit of
	 * 5, five running and two waiting, one finishing leaves four running; the head then starts,
	 * giving five running and one waiting.
	 */
	private synchronized void downloadNext(TaskInfo taskInfo){
		downloadingMap.remove(taskInfo);
		DownloadTask task = waitingQueue.poll();
		if(task != null){
			task.getTaskInfo().setIsDownloading(true);
			task.getTaskInfo().setWaitDownload(false);
			downloadingMap.put(task.getTaskInfo(), task);
			// Uses downloadTaskService, which is set once the service has registered.
			downloadTaskService.executeDownloadThread(task.getDownloadThread());
		}
	}
	
	/**
	 * Affects only later admission checks; the pool's own size comes from initThreadPool.
	 */
	protected void setMaxThreadCount(int maxThreadCount){
		this.maxThreadCount = maxThreadCount;
	}
	
	protected DatabaseManager getDatabaseManager(){
		return databaseManager;
	}
	
	protected synchronized void setDownloadTaskService(DownloadTaskService service){
		this.downloadTaskService = service;
		// Tasks added before the service started have waited for it; downloadNext starts the
		// head of the queue (which is in no slot to free).
		while(downloadingMap.size() < maxThreadCount && !waitingQueue.isEmpty()){
			downloadNext(waitingQueue.peek().getTaskInfo());
		}
	}

	/**
	 * Removes every paused entry with the id, not only the first.
	 */
	private void removePausedTask(long taskId){
		Iterator<DownloadTask> ite = pausingList.iterator();
		while(ite.hasNext()){
			if(ite.next().getTaskInfo().getTaskId() == taskId){
				ite.remove();
			}
		}
	}
}
