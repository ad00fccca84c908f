/*
 * Runs a map download in the background from the map file name, path and display name carried by
 * the start intent. onStartCommand prepares the target directory, shows a progress notification,
 * marks the map as status 3 in the offline map table, broadcasts a start event and hands off to
 * MapUnzipTask on a new thread. downloadFile streams a URL into a file, updating that notification
 * and broadcasting progress, and markDownloadComplete sets the map's status to 2. These methods
 * share the fields filled in onStartCommand, so it must run before either of them. Every broadcast
 * uses one action, and receivers tell the events apart by their extras.
 */
package com.kh.headgps.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.kh.headgps.android.db.OfflineMapDao;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.model.DownloadRecord;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载服务
 * 
 */
public class HeadGpsDownLoadService extends Service {

	// 通知
	Notification statusBarNotification;
	// 通知视图
	RemoteViews notificationView;
	// 通知管理器
	NotificationManager notificationManager;
	// 通知Id
	int appId = 0;
	// 下载结果处理器
	Handler progressHandler = new DownloadResultHandler(this);
	// 等待下载的地图文件名
	String appName;
	// 等待下载的地图名字
	String appDisplayName;

	/**
	 * Filled from the app_path extra on each start command.
	 */
	String appPath = null;
	// 主窗口
	private Intent mainIntent;
	// 跳转的intent
	PendingIntent contentIntent;

	// 发送下载成功的广播
	static void sendDownloadSuccessBroadcast(HeadGpsDownLoadService service) {
		// Static and given the service, so it can be called from outside, such as from the result
		// handler; receivers spot this event by the isSuccess extra, where a failure carries
		// isError and a start carries isStart.
		Intent intent = new Intent("com.kh.headgps.android.service.download");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", true);
		intent.putExtras(bundle);
		intent.setAction("com.kh.headgps.android.service.download");
		service.sendBroadcast(intent);
	}

	// 发送下载失败的广播
	static void sendDownloadErrorBroadcast(HeadGpsDownLoadService service) {
		Intent intent = new Intent("com.kh.headgps.android.service.download");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isError", true);
		intent.putExtras(bundle);
		intent.setAction("com.kh.headgps.android.service.download");
		service.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is driven only through start intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent and no download to go on with.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// 下载的应用程序名
		appName = intent.getStringExtra("app_name");
		// 下载的应用程序path
		appPath = intent.getStringExtra("app_path");
		// 显示的应用程序名
		appDisplayName = intent.getStringExtra("app_name_show");

		// This id is overwritten with 0 just below, so every download posts under notification id
		// 0 and replaces the previous download's notification.
		appId = intent.getIntExtra("app_id", 0);

		// Maps go into this folder under the external storage root, and prepareTargetDir gets the
		// folder together with the map file name.
		String to_path = Environment.getExternalStorageDirectory()
				+ "/amap/mini_mapv2/vmap/";
		ChgExporter2.prepareTargetDir(to_path, appName);
		/**
		 * 更换id = 0
		 */
		appId = 0;

		// 创建一个通知
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built with the old public Notification fields: icon, ticker text and a custom layout
		// whose progress bar runs from 0 to 100.
		statusBarNotification = new Notification();
		statusBarNotification.icon = android.R.drawable.stat_sys_download;
		statusBarNotification.tickerText = getString(R.string.downStart) + ":"
				+ appDisplayName;
		notificationView = new RemoteViews(getPackageName(),
				R.layout.update_version_notification_item);
		// 设置标题
		notificationView.setTextViewText(R.id.notificationTitle,
				getString(R.string.downing) + appDisplayName);
		// 设置百分比
		notificationView.setTextViewText(R.id.notificationPercent, "0%");
		// 设置进度条
		notificationView.setProgressBar(R.id.notificationProgress, 100, 0,
				false);
		// 设置
		statusBarNotification.contentView = notificationView;
		mainIntent = new Intent(this, FragmentMain.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification opens FragmentMain, and SINGLE_TOP reuses it when it is already
		// on top.
		contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		statusBarNotification.contentIntent = contentIntent;
		notificationManager.notify(appId, statusBarNotification);

		OfflineMapDao offlineMapDao = new OfflineMapDao(this);
		// Records are keyed by the map file name: a record whose map path is non-null is updated,
		// otherwise a new aMap_normal record is inserted, and in both cases the status is 3.
		if (offlineMapDao.queryMapByPath(appName).getMapPath() != null) {

			DownloadRecord downloadOffLineMapRecord = offlineMapDao
					.queryMapByPath(appName);
			downloadOffLineMapRecord.setMapStatus(3);
			offlineMapDao.updateMap(downloadOffLineMapRecord);
		} else {

			DownloadRecord downloadOffLineMapRecord = new DownloadRecord();
			downloadOffLineMapRecord.setMapName(appDisplayName);
			downloadOffLineMapRecord.setMapPath(appName);
			downloadOffLineMapRecord.setMapType("aMap_normal");
			downloadOffLineMapRecord.setMapStatus(3);
			offlineMapDao.insertMap(downloadOffLineMapRecord);
		}

		// 发送开始下载的广播
		Intent intentNotification = new Intent(
				"com.kh.headgps.android.service.download");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStart", true);
		intentNotification.putExtras(bundle);
		intentNotification.setAction("com.kh.headgps.android.service.download");
		sendBroadcast(intentNotification);

		// 启动后台任务
		Message message = new Message();
		// The task runs on its own thread so this method returns at once; the fresh Message goes
		// to it along with the service.
		new Thread(new MapUnzipTask(this, message)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 通过url下载
	 * 
	 * @param updateUrl
	 *            更新地址
	 * @param saveFilePath
	 *            下载保存地址
	 * @return 下载的长度
	 */
	public final long downloadFile(String updateUrl, String saveFilePath) throws Exception {

		int downloadRate = 0;// 下载百分比

		long size = 0;
		// 设置http连接
		URL url = new URL(com.kh.headgps.android.network.HostSetting.url(updateUrl));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// The header length is the denominator for the percent below.
		long totalSize = conn.getContentLength();
		// 404 error.
		if (conn.getResponseCode() == 404) {
			// Only 404 is turned into an exception here.
			throw new Exception("fail!");
		}
		// 获得流
		InputStream inputStream = conn.getInputStream();
		// Append is off, so an older file at the same path is overwritten.
		OutputStream outputStream = new FileOutputStream(saveFilePath,
				false);
		byte buffer[] = new byte[1024];

		int hasRead = 0;
		while ((hasRead = inputStream.read(buffer)) != -1) {
			// 写入到文件中
			outputStream.write(buffer, 0, hasRead);
			size += hasRead; // 下载的size的变化
			// Only the first chunk always raises the rate; after that it goes up by one only when
			// the whole-number percent reaches downloadRate + 1. With 1,000,000 bytes read 1024 at
			// a time, the first read shows 1%, then nothing changes until 20,000 bytes (2%), then
			// 30,000 (3%).
			if (downloadRate != 0) {
				if (size * 100 / totalSize - 1 < downloadRate)
					continue;
			}
			downloadRate += 1;
			// 更新状态栏
			notificationView.setTextViewText(R.id.notificationPercent,
					downloadRate + "%");
			notificationView.setProgressBar(R.id.notificationProgress, 100,
					downloadRate, false);
			notificationManager.notify(appId, statusBarNotification);

			// Progress extras: totalSize is the header length, downloadCount is the bytes written
			// so far, updateCount is the shown percent and appName is the display name.
			Intent intent = new Intent(
					"com.kh.headgps.android.service.download");

			Bundle bundle = new Bundle();
			bundle.putLong("totalSize", totalSize);
			bundle.putLong("downloadCount", size);
			bundle.putLong("updateCount", downloadRate);
			bundle.putString("appName", appDisplayName);
			intent.putExtras(bundle);

			intent.setAction("com.kh.headgps.android.service.download");
			sendBroadcast(intent);

		}

		// 关闭资源
		if (conn != null) {
			conn.disconnect();
		}

		inputStream.close();
		outputStream.close();
		// The number of bytes actually written to the file.
		return size;
	}

	/**
	 * Repeats the lookup-then-update-or-insert from onStartCommand with status 2, using the names
	 * that onStartCommand stored.
	 */
	public final void markDownloadComplete() {

		OfflineMapDao offlineMapDao = new OfflineMapDao(this);
		if (offlineMapDao.queryMapByPath(appName).getMapPath() != null) {

			DownloadRecord downloadOffLineMapRecord = offlineMapDao
					.queryMapByPath(appName);
			downloadOffLineMapRecord.setMapStatus(2);
			offlineMapDao.updateMap(downloadOffLineMapRecord);
		} else {

			DownloadRecord downloadOffLineMapRecord = new DownloadRecord();
			downloadOffLineMapRecord.setMapName(appDisplayName);
			downloadOffLineMapRecord.setMapPath(appName);
			downloadOffLineMapRecord.setMapType("aMap_normal");
			downloadOffLineMapRecord.setMapStatus(2);
			offlineMapDao.insertMap(downloadOffLineMapRecord);
		}
	}
}
