package com.kh.headgps.android.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.export.GpsUtil;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.k.HeartBeatClient;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class PositionService {
	HeadGpsService gpsService = null;
	private NotificationManager notificationManager;
	private HeadgpsDatabase database = null;
	boolean networkConnected = true;
	boolean locationEnabled = true;
	String userId = "";
	private String token = "";
	String sessionId = "";
	HeartBeatClient locationTracker = null;
	private Timer timer = null;
	String lastUpdateTime = "";
	String positionUpdateInterval = "";
	HeadGpsApplication app = null;

	static final String TAG = PositionService.class.getSimpleName();
	// 定义一个广播
	private GpsBroadcastReceiver gpsReceiver = null;
	private BroadcastReceiver connectionReceiver = null;
	// 获得GPS位置，经度&纬度的服务。
	LocationHelper locationCalculator = null;
	private PowerManager.WakeLock wakeLock = null;
	private int distance = 0;
	private int accuracy = 0;
	private String gpsTime ="";
	Handler handler = new PositionHandler(this);

	public PositionService(final HeadGpsService service) {
		this.gpsService = service;
	}

	// sends the encrypted position to the server when network and location are available
	static void uploadPosition(final PositionService service, final String position) {
		if (service.networkConnected && service.locationEnabled) {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			try {
				HttpPost post = new HttpPost("http://203.0.113.10/khl/message");
				entity.addPart("message", new StringBody("msg_posupdate",
						Charset.forName("UTF-8")));
				entity.addPart("userid", new StringBody(service.userId,
						Charset.forName("UTF-8")));
				entity.addPart("sessionid", new StringBody(service.sessionId,
						Charset.forName("UTF-8")));
				entity.addPart("posinfo", new StringBody(
						DesUtils.desEncryptToHex(position, "CHANGEME"),
						Charset.forName("UTF-8")));
				entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
				entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
				PositionPostTask uploadTask = new PositionPostTask(service, (byte) 0);
				post.setEntity(entity);
				uploadTask.execute(new HttpPost[] { post });
			} catch (Exception e) {
				Log.e("Service - Upload Position", e.toString());
			}
		}
	}

	final boolean isTimeUp(final String lastTime, final String timerUpdate) {
		boolean reult = true;
		SimpleDateFormat sdFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		if ("".equals(lastTime)) {
			lastUpdateTime = sdFormat.format(new Date());
		} else {
			Calendar lastCalendar = Calendar.getInstance();
			Calendar openCalendar = Calendar.getInstance();
			try {
				lastCalendar.setTime(sdFormat.parse(lastTime));
				lastCalendar.add(Calendar.MINUTE,
						Integer.parseInt(timerUpdate));
				if (lastCalendar.getTimeInMillis() <= openCalendar
						.getTimeInMillis()) {
					reult = true;
				} else {
					reult = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				reult = false;
			}
		}
		return reult;
	}

	public final void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.periodicTask != null) {
			this.periodicTask.cancel();
			this.periodicTask = null;
		}
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
		if (this.locationTracker != null) {
			this.locationTracker.disposeConnectors();
		}

		// stop gps service
		Intent intent = new Intent(gpsService, HeadGpsService.class);
		Bundle b = new Bundle();
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add("PositionService");
		values1.add("false");
		b.putStringArrayList("Request", values1);
		intent.putExtras(b);
		gpsService.startService(intent);
		if (this.gpsReceiver != null) {
			gpsService.unregisterReceiver(this.gpsReceiver);
			this.gpsReceiver = null;
		}
		if (this.connectionReceiver != null) {
			gpsService.unregisterReceiver(this.connectionReceiver);
			this.connectionReceiver = null;
		}
	}

	public final void pause() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.periodicTask != null) {
			this.periodicTask.cancel();
			this.periodicTask = null;
		}
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
		if (this.locationTracker != null) {
			this.locationTracker.disposeConnectors();
		}
		if (this.gpsReceiver != null) {
			gpsService.unregisterReceiver(this.gpsReceiver);
		}
		if (this.connectionReceiver != null) {
			gpsService.unregisterReceiver(this.connectionReceiver);
		}
	}

	public final void start() {

		this.database = new HeadgpsDatabase(gpsService);
		this.database.open();
		this.timer = new Timer();

		app = (HeadGpsApplication) gpsService.getApplication();

		// 获取登录用户的userid、token和sessionid
		Cursor cUser = this.database.queryLoginUsers();

		cUser.moveToFirst();

		while (!cUser.isAfterLast()) {
			this.userId = cUser.getString(0);
			this.token = cUser.getString(1);
			this.sessionId = cUser.getString(2);
			cUser.moveToNext();
		}
		cUser.close();

		this.notificationManager = (NotificationManager) gpsService
				.getSystemService(gpsService.NOTIFICATION_SERVICE);
		// network availability check
		this.networkConnected = gpsService.isNetworkAvailable();
		// location service check
		this.locationEnabled = GpsUtil.isGpsEnabled(gpsService);

		this.connectionReceiver = new PositionService$ConnectionChangeReceiver(this);
		final IntentFilter serviceFilter = new IntentFilter();
		serviceFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		gpsService.registerReceiver(this.connectionReceiver, serviceFilter);

		Cursor cuser = database.queryPosUpdate();
		cuser.moveToFirst();
		if (cuser.isAfterLast() == false) {
			this.positionUpdateInterval = cuser.getString(0);
			if (this.positionUpdateInterval == null) {
				this.positionUpdateInterval = gpsService
						.getString(R.string.configure_default_position_update);
			}
		}else{
			this.positionUpdateInterval = gpsService
					.getString(R.string.configure_default_position_update);
		}
		cuser.close();

		Cursor cDistance = database.queryPosDistance();
		cDistance.moveToFirst();
		if (cDistance.isAfterLast() == false) {
			this.distance = cDistance.getInt(0);
		}else{
			this.distance = Integer.parseInt(gpsService
					.getString(R.string.config_position_default));
		}		
		this.distance = this.distance + Integer.parseInt(gpsService.getString(R.string.config_position_min));
		cDistance.close();
		
		Cursor cAccuary = database.queryPosAccuary();
		cAccuary.moveToFirst();
		if (!cAccuary.isAfterLast()) {
			
			String Accuary = cAccuary.getString(0);
			if (!(Accuary == null)) {
				if(Accuary.equals(gpsService.getString(R.string.config_channel_accuracy_value1))){
					this.accuracy = 0; 
				}else if(Accuary.equals(gpsService.getString(R.string.config_channel_accuracy_value2))){
					this.accuracy = 1; 
				}
			}
		}
		cAccuary.close();
		if(this.accuracy == 0){
			this.accuracy = 0;
		}
		
		Cursor cTime = database.queryPosUpdate();
		cTime.moveToFirst();
		if (!cTime.isAfterLast()) {
			
			String time = cTime.getString(0);
			if (!(time == null) && time.equals(gpsService.getString(R.string.configure_channel_time_1))) {
				this.gpsTime = gpsService.getString(R.string.configure_channel_time_default);
			}
			else {
				try{
					this.gpsTime = Integer.toString(Integer.parseInt(time)*60*1000);
				}catch(Exception e){	
					this.gpsTime = gpsService.getString(R.string.configure_channel_time_default);
				}
			}
		}
		cTime.close();
		if(this.gpsTime.equals("")){
			this.gpsTime = gpsService.getString(R.string.configure_channel_time_default);
		}
		// 注册一个广播
		this.gpsReceiver = new GpsBroadcastReceiver(this, (byte) 0);
		final IntentFilter gpsReceiverFilter = new IntentFilter();
		gpsReceiverFilter.addAction("com.kh.headgps.android.service.gps");
		gpsService.registerReceiver(gpsReceiver, gpsReceiverFilter);

		Intent intent = new Intent(gpsService,
				HeadGpsService.class);
		Bundle b = new Bundle();
		ArrayList<String> values = new ArrayList<String>();
		values.add("PositionService");
		values.add("true");
		b.putStringArrayList("Request", values);
		b.putString("GpsTime", this.gpsTime);
		b.putInt("Accuracy", this.accuracy);
		b.putString("Distance", Integer.toString(this.distance));
		intent.putExtras(b);
		gpsService.startService(intent);

		this.locationTracker = new HeartBeatClient(gpsService, app);
		
		this.timer.schedule(this.periodicTask, 3 * 1000, 30 * 1000);
	}

	public final void refreshApplication() {
		app = (HeadGpsApplication) gpsService.getApplication();
	}

	TimerTask periodicTask = new PositionTimerTask(this);

}
