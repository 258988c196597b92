/*
 * Reacts to download task callbacks for fonts, font-installer APKs and thumbnails, each keyed by a
 * download id that indexes FontApplication's map of DownloadInfo records. For fonts and APKs, the
 * start and progress callbacks draw a progress notification under that id. Pause, finish and error
 * drop the map entry, then either cancel that notification or replace it with a result
 * notification. A finished font is unpacked on a worker thread, which saves its metadata,
 * refreshes the local font list and broadcasts downloadFontFinish. A failed font with a backup URL
 * is queued once more under a new id. The tip_flag field, set in onReceive from result extras,
 * decides whether the completion toast is shown.
 */
package com.prinerex.pay.fontmaker.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prinerex.pay.fontmaker.R;
import com.prinerex.pay.fontmaker.bean.DownloadInfo;
import com.prinerex.pay.fontmaker.bean.Font;
import com.prinerex.pay.fontmaker.controller.DataCenter;
import com.prinerex.pay.fontmaker.controller.FontApplication;
import com.prinerex.pay.fontmaker.utils.Constant;
import com.prinerex.pay.fontmaker.utils.FileUtils;
import com.prinerex.pay.fontmaker.utils.MD5Generate;
import com.prinerex.pay.fontmaker.utils.StatUtils;
import com.cylavik.client.tools.download.DownloadTaskManager;
import com.cylavik.client.tools.download.DownloadTaskReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载状态的广播接收器
 * 
 */
public class DownloadTaskStatusReceiver extends DownloadTaskReceiver {
	/**
	 * These hold per-download working values. The Font branch of downloadFinished writes them and
	 * its worker thread reads them later. They are instance fields, so each Font completion
	 * overwrites them.
	 */
	private String folder;
	private String fileName;
	private String apkFile;
	private Font font;
	/**
	 * Set to true in onReceive when a task_finished broadcast carries result extras, and never
	 * reset in this class. While it is true the completion toast is skipped, and the value is sent
	 * along on the downloadFontFinish broadcast.
	 */
	boolean tip_flag;
	/**
	 * These are source labels sent to StatUtils; typeSource and typeReason below are the keys of
	 * the failure-stat parameter map.
	 */
	String googleCodeString="google-code";
	String ourServerString="our-server";
	String otherMarketString="other-market";
	String typeSource="source";
	
	String typeReason="reason";
	
	
	/**
	 * tip_flag is recorded before the intent goes to the base receiver, so anything that base call
	 * triggers sees the new value. Other actions pass straight through.
	 */
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("task_finished")) {

			// Passing false returns the existing result extras without creating a map, so null
			// means no earlier receiver set any.
			Bundle bundle = this.getResultExtras(false);
			if (bundle==null) {

				Log.e("ss",tip_flag+"");
			}
			else{
				tip_flag=true;
				Log.e("ss2",tip_flag+"");
			}
			
		}

		super.onReceive(context, intent);
	}

	@Override
	public void downloadStart(Context context, long id) {
		super.downloadStart(context, id);
		// Progress 0 creates the notification that is stored on the DownloadInfo; later progress
		// calls reuse it.
		notify(context, id, 0);
	}

	@Override
	public void downloadPause(Context context, long id) {
		super.downloadPause(context, id);
		NotificationManager notiMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is narrowed to int, as in every notify and cancel here. Removing the map entry
		// means later callbacks for this id find no record and do nothing.
		notiMgr.cancel((int) id);
		//缓存中也删除
		FontApplication.getInstance().getDownloadMap().remove(id);
	}

	@Override
	public void progressChanged(Context context, long id, long completeSize,
			long size) {
		super.progressChanged(context, id, completeSize, size);

		/**
		 * 如果你有自已的通知栏，在这里刷新进度就可以了
		 */
		int progress = Double.valueOf((completeSize * 1.0 / size) * 100)
				.intValue();
		// The percentage is truncated: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99. With
		// a size of 0 the double division gives NaN or Infinity, which intValue turns into 0 or
		// Integer.MAX_VALUE.
		notify(context, id, progress);
	}

	@Override
	public void downloadFinished(final Context context, long id) {
		super.downloadFinished(context, id);
		DownloadInfo downloadInfo = FontApplication.getInstance().getDownloadMap().get(id);

		// The handler is bound to the looper of the thread running downloadFinished. The toast and
		// the preference write therefore run there, once the worker has unpacked the font and
		// saved its metadata.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The toast is suppressed once onReceive has set tip_flag.
					if(!tip_flag){
					Toast.makeText(
							context,
							downloadInfo.getName() + " "
									+ context.getString(R.string.client_down_over),
							Toast.LENGTH_LONG).show();}
					SharedPreferences sp = context.getSharedPreferences("pay",
							Context.MODE_PRIVATE);
					// Only a fontId key that already exists in the pay preferences is flipped to
					// true; a font with no stored entry gets none.
					if (sp.contains("fontId" + downloadInfo.getFont().getFontId())
							)
					sp.edit().putBoolean("fontId" + downloadInfo.getFont().getFontId(), true).commit();
				}
			}
		};
		
		
		// Nothing more happens for ids missing from the map, for example after a pause removed
		// them.
		if (downloadInfo != null) {
		try {
			/**
			 * 下载完成，如果是 apk 则进行安装，如果是字体，这进行相 关的操作
			 */
			if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.parse("file://"
						+ downloadInfo.getSaveFile()),
						"application/vnd.android.package-archive");
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			} else if (downloadInfo.getType() == DownloadInfo.DownloadType.Font) {
				folder = Constant.FOLDER_FONT;
				fileName = downloadInfo.getPath();
				font = downloadInfo.getFont();
				// The apk is FOLDER_FONT + path + .apk. Before queuing a backup, downloadError
				// sets path to the MD5 of the download URL, so the retried file resolves to the
				// same name here.
				apkFile = folder + fileName + ".apk";
				if(font!=null){
				// Local paths are set before the worker starts. They name the .apk and the -zh.ttf
				// and -en.ttf files in the same folder.
				font.setFontLocalPath(apkFile);
				font.setZhLocalPath(folder + fileName + "-zh.ttf");
				font.setEnLocalPath(folder + fileName + "-en.ttf");
				font.setDownloadDate(System.currentTimeMillis());
//save json
				new Thread(
						new Runnable() {
							// The order matters: unpack, then write the .meta JSON, then post
							// message 0, then reload the local fonts. This way the broadcast's pos
							// refers to the refreshed list.
							public void run() {
								FileUtils.unzipApk(apkFile, folder,
										fileName);
								DataCenter.saveFontJsonStr(font, folder+fileName
										+ ".meta");
								handler.sendEmptyMessage(0);
								
								List<Font> fonts = DataCenter
										.getLocalFonts(context,true);
								FontApplication.getInstance().setLocalFonts(fonts);
								/*
								 * 下载完之后需要对监听器进行通知，让对应界面进行更新
								 */
								Intent intent = new Intent();
								intent.putExtra("tip_flag", tip_flag);
								// indexOf gives -1 when no equal Font is in the reloaded list.
								intent.putExtra("pos", FontApplication.getInstance().getLocalFonts().indexOf(downloadInfo.getFont()));
								intent.setAction("downloadFontFinish");
								context.sendBroadcast(intent);
							}
						}).start();
				
				// A non-null backup URL is reported as our-server, otherwise as google-code.
				// downloadError clears the backup URL when it queues the retry, so a finished
				// retry reports google-code.
				if (font.getBackUpUrl()!=null) {
					StatUtils.downloadFontSuccessForStat(context, ourServerString);
				}
				else{
					StatUtils.downloadFontSuccessForStat(context, googleCodeString);
				}
				} else {
					// This is reached when the Font record carries no Font object. The failure
					// toast is shown and control falls through to the cleanup at the end.
					Toast.makeText(
							context,
							downloadInfo.getName()
									+ " "
									+ context.getString(R.string.client_download_failed),
							Toast.LENGTH_LONG).show();
				}
				
				// the success notification is only for a font that was unpacked
				if (font != null) {
				/*
				 * 通知栏，需要自定义库存显示
				 */
				Notification noti = new Notification(
						R.drawable.icon,
						context.getString(R.string.client_download_success),
						System.currentTimeMillis());

				// The result notification uses the download layout and is posted under the same
				// id, replacing the progress notification.
				RemoteViews mRemoteViews = new RemoteViews(
						context.getPackageName(), R.layout.client_notifdown);
				mRemoteViews.setTextViewText(R.id.tv_client_download_title,
						downloadInfo.getName());

				mRemoteViews.setImageViewResource(R.id.ivDownloadStatus,
						R.drawable.icon);
				mRemoteViews
						.setTextViewText(R.id.tv_client_download_content,
								context.getString(R.string.client_download_success_tip));

				mRemoteViews.setTextViewText(R.id.tv_client_download_state,
						context.getString(R.string.client_download_success));

				noti.flags = Notification.FLAG_AUTO_CANCEL;
				noti.contentView = mRemoteViews;

				try {
					// The tap target depends on whether the main activity has started. Classes are
					// looked up by name, and a lookup failure is only logged, leaving the
					// notification without a content intent.
					if (FontApplication.getInstance().isHasStartMainActivity()) {

						Intent intent = new Intent(
								context,
								Class.forName("com.prinerex.pay.fontmaker.Main"));
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, 0, intent, 0);

						noti.contentIntent = pendingIntent;

					} else {

						Intent intent = new Intent(
								context,
								Class.forName("com.prinerex.pay.fontmaker.MainActivity"));
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, 0, intent, 0);
						noti.contentIntent = pendingIntent;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				NotificationManager notiMgr = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notiMgr.notify((int) id, noti);
				FontApplication.getInstance().getDownloadMap().remove(id);
				
				// Returning skips the cancel at the end, which would otherwise remove the success
				// notification just posted.
				return;
				}

			} else if(downloadInfo.getType() == DownloadInfo.DownloadType.Thumbnail)  {
				Font font = downloadInfo.getFont();
				// replaceAll treats dat as a regex and replaces every occurrence in the path, not
				// only the extension. So thumbs/a.dat becomes thumbs/a.tmp, but data/a.dat becomes
				// tmpa/a.tmp.
				String unzipFile = font.getThumbnailLocalPath().replaceAll("dat", "tmp");
				FileUtils.unzipTmpTTf(unzipFile,font.getThumbnailLocalPath());
				
				Intent intent = new Intent();
				intent.setAction("loadThumbnailFinish");
				context.sendBroadcast(intent);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Only thumbnail failures are broadcast; an exception for an APK or a font is just
			// logged.
			if (downloadInfo.getType() == DownloadInfo.DownloadType.Thumbnail) {
				context.sendBroadcast(new Intent("loadThumbnailFailed"));
			}
			}

		// This cleanup covers every path that did not return: APK, thumbnail, a font without a
		// Font object, other types and caught exceptions.
		FontApplication.getInstance().getDownloadMap().remove(id);
		NotificationManager notiMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMgr.cancel((int) id);
		}
	}

	@Override
	public void downloadError(Context context, long id, String errorMsg) {
		super.downloadError(context, id, errorMsg);
		// The record is fetched and removed up front; the backup retry below puts it back under
		// its new id.
		DownloadInfo downloadInfo = FontApplication.getInstance().getDownloadMap().get(id);
		FontApplication.getInstance().getDownloadMap().remove(id);
	
		NotificationManager notiMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (downloadInfo != null) {
			// Thumbnail failures only broadcast, then reach the cancel at the end.
			if (downloadInfo.getType() == DownloadInfo.DownloadType.Thumbnail) {
				Intent intent = new Intent();
				intent.setAction("loadThumbnailFailed");
				context.sendBroadcast(intent);

			}else {
				
				// The retry needs a font that still has a backup URL. The URL is cleared after
				// queuing, so each record is retried at most once.
				if(downloadInfo.getType() == DownloadInfo.DownloadType.Font&&downloadInfo.getFont()!=null&&downloadInfo.getFont().getBackUpUrl()!=null){
					StatUtils.downloadFontFromOurServer(context, downloadInfo.getFont().getFontName());	
					Map<String, String> params=new HashMap<String, String>();
					params.put(typeReason, errorMsg);
					// The source label is google-code when the backup URL contains that host name,
					// and other-market otherwise.
					if (downloadInfo.getFont().getBackUpUrl().contains("googlecode.com")) {
						params.put(typeSource, googleCodeString);
					}
					else{
						params.put(typeSource, otherMarketString);
					}
					StatUtils.downloadFontFailedForStat(context, params);
					try {
						String apkFile ;
						// The same MD5 is stored as the path, so downloadFinished rebuilds
						// FOLDER_FONT + md5 + .apk, matching the file given to addTask.
						apkFile=Constant.FOLDER_FONT+MD5Generate.getMD5Pass(downloadInfo.getFont().getDownloadUr())+".apk";
						downloadInfo.setPath(MD5Generate.getMD5Pass(downloadInfo.getFont().getDownloadUr()));
						DownloadTaskManager downloadManager = FontApplication.getInstance().getDownloadTaskManager(3);
						// the failed task holds the same save file, which addTask would take for it
						downloadManager.removeTask(id);
						long backupId=downloadManager.addTask(downloadInfo.getFont().getBackUpUrl(), apkFile);
						downloadInfo.getFont().setBackUpUrl(null);
						// Re-registering under the new id lets the progress, finish and error
						// callbacks of the backup download find the record. If anything above
						// throws, it is only logged and the record stays out of the map.
						FontApplication.getInstance().getDownloadMap().put(backupId, downloadInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// This is the final failure: it is reported as our-server whatever the URL
					// was, with a short toast.
					Map<String, String> params=new HashMap<String, String>();
					params.put(typeReason, errorMsg);
					params.put(typeSource, ourServerString);
					StatUtils.downloadFontFailedForStat(context, params);
					
					Toast.makeText(
							context,
							downloadInfo.getName()
									+ " "
									+ context.getString(R.string.client_download_failed),
							Toast.LENGTH_SHORT).show();
					Font font = downloadInfo.getFont();

					// A priced, non-limited font is marked as unpaid in the pay preferences.
					if (font != null && !font.getFontLimit()&& font.getFontPrice()!=0) {
						SharedPreferences sp = context.getSharedPreferences("pay",
								Context.MODE_PRIVATE);
						sp.edit().putBoolean("fontId" + font.getFontId(), false).commit();
					}
					// The interrupted notification is posted under the same id, replacing the
					// progress one.
					Notification noti = new Notification(
							R.drawable.icon,
							context.getString(R.string.client_download_interupter),
							System.currentTimeMillis());

					RemoteViews mRemoteViews = new RemoteViews(
							context.getPackageName(), R.layout.client_notifdown);
					mRemoteViews.setTextViewText(R.id.tv_client_download_title,
							downloadInfo.getName());
					mRemoteViews.setImageViewResource(R.id.ivDownloadStatus,
							R.drawable.icon);
					mRemoteViews
							.setTextViewText(R.id.tv_client_download_content,
									context.getString(R.string.client_download_interupter_tip));
					mRemoteViews.setTextViewText(R.id.tv_client_download_state,
							context.getString(R.string.client_download_interupter));

					try {

						if (FontApplication.getInstance().isHasStartMainActivity()) {
							Intent intent = new Intent(
									context,
									Class.forName("com.prinerex.pay.fontmaker.Main"));
							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0, intent, 0);
							
							noti.contentIntent = pendingIntent;
						} else {

							Intent intent = new Intent(
									context,
									Class.forName("com.prinerex.pay.fontmaker.MainActivity"));
							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0, intent, 0);
							noti.contentIntent = pendingIntent;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					noti.flags = Notification.FLAG_AUTO_CANCEL;
					noti.contentView = mRemoteViews;
										notiMgr.notify((int) id, noti);
					// Returning skips the cancel below, so the interrupted notification stays.
					return;
				}
			}
			// This is reached for thumbnails and after a backup retry, and clears the old id's
			// notification.
			notiMgr.cancel((int) id);	
			
		}

	}

	/**
	 * Builds the progress notification once per download and keeps it on the DownloadInfo. Later
	 * calls change only the bar and the percentage; the title is set only at creation. Thumbnails,
	 * other types and ids missing from the map post nothing.
	 */
	private void notify(Context context, long id, int progress) {
		// 推知通知
		DownloadInfo downloadInfo =  FontApplication.getInstance().getDownloadMap().get(id);
		if (downloadInfo != null) {

			if (downloadInfo.getType() == DownloadInfo.DownloadType.Font
					|| downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
				// 如果通知已经在这里了，直接更新进度就可以了
				Notification noti = downloadInfo.getNotification();

				if (noti == null) {
					noti = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());

					// 在这里更新 Notification 视图
					RemoteViews contentViews = new RemoteViews(context.getPackageName(),
							R.layout.client_notifpd);
					contentViews.setProgressBar(R.id.client_pb, 100, progress,
							false);
					contentViews.setTextViewText(R.id.client_download_title,
							downloadInfo.getName());
					contentViews.setTextViewText(R.id.client_have_download,
							progress + "%");

					noti.contentView = contentViews;
					downloadInfo.setNotification(noti);
				} else {
					// Updating the kept contentView and posting again under the same id refreshes
					// the progress shown.
					noti.contentView.setProgressBar(R.id.client_pb, 100,
							progress, false);
					noti.contentView.setTextViewText(R.id.client_have_download,
							progress + "%");
				}

				// A font opens the main screen when tapped; an APK gets a PendingIntent for an
				// empty Intent.
				if (downloadInfo.getType() == DownloadInfo.DownloadType.Font) {
					try {

						if (FontApplication.getInstance().isHasStartMainActivity()) {
							Intent intent = new Intent(
									context,
									Class.forName("com.prinerex.pay.fontmaker.Main"));
							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0, intent, 0);
							noti.contentIntent = pendingIntent;
						} else {

							Intent intent = new Intent(
									context,
									Class.forName("com.prinerex.pay.fontmaker.MainActivity"));
							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0, intent, 0);
							noti.contentIntent = pendingIntent;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					noti.contentIntent = PendingIntent.getActivity(context, 0,
							new Intent(), 0);
				}

				NotificationManager notiMgr = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notiMgr.notify((int) id, noti);
			}

		}

	}
}
