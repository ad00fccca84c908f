package com.kh.headgps.android.k;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.network.ContextTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.message.ContactCache;
import com.kh.headgps.android.message.OnlineUserEventListener;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class MessageHandler extends IoHandlerAdapter {

	private static final String tag = MessageHandler.class.getSimpleName();
	private Context context = null;
	private int count = 0;
	private HeartBeatClient client = null;
	private HeadGpsApplication app = null;

	public MessageHandler(HeartBeatClient mac, HeadGpsApplication app,
			Context context) {
		client = mac;
		this.context = context;
		this.app = app;
	}

	@Override
	public void exceptionCaught(IoSession iosession, final Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession iosession, Object obj) throws Exception {
		try {
			client.resetMissedPings();
			String message = obj.toString();
			if (message.equals("1")) {
				if (!client.isAlive()) {
					// connection re-established so change alive to true
					client.setAlive(true);
				}
			} else if (message.equals("2")) {
				return;
			} else {
				JSONObject jsonobject = null;
				jsonobject = ((JSONObject) (new JSONObject(obj.toString())));
				try {
					if (!jsonobject.getString("y").equals("")) {
						Intent intent = new Intent(
								"com.kh.headgps.android.action.MESSAGE");
						intent.putExtra("type", jsonobject.getString("y"));
						intent.putExtra("channelid", jsonobject.getString("c"));
						intent.putExtra("userid", jsonobject.getString("u"));
						intent.putExtra("msgtime", jsonobject.getString("t"));
						intent.putExtra("msgid", jsonobject.getString("m"));
						intent.putExtra("flag", true);

						app.putKeyedValue(jsonobject.getString("c"),
								jsonobject.getString("m"));
						app.addFavorite(jsonobject.getString("c"));

						String notificationText = "";
						String channelId = jsonobject.getString("c");
						final NotificationManager notificationmanager2 = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						Intent i = new Intent(context, FragmentMain.class);
						i.putExtra("channelid", channelId);
						i.setAction("android.intent.action.MAIN");
						i.addCategory("android.intent.category.LAUNCHER");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						builder.setContentIntent(PendingIntent
								.getActivity(context, R.string.app_name, i,
										PendingIntent.FLAG_UPDATE_CURRENT));
						builder.setSmallIcon(R.drawable.headgps_notifier_message_z);
						builder.setWhen(System.currentTimeMillis());
						builder.setAutoCancel(true);
						builder.setContentTitle(context.getString(R.string.notify_msg_new));
						if (app.isNotificationSoundEnabled()) {
							builder.setTicker(context.getString(R.string.notify_msg_new));
							builder.setSound(RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						}
						if (TextUtils.isEmpty(notificationText)) {
							notificationText = context
									.getString(R.string.notify_msg_read);
							builder.setContentText(notificationText);
						}
						Notification notification = builder.getNotification();

						RemoteViews contentView = new RemoteViews(
								context.getPackageName(), R.layout.notify_view);
						contentView.setTextViewText(R.id.notify_time, "ssss");
						notificationmanager2.notify(R.string.app_name,
								notification);
						context.sendBroadcast(intent);

						if (jsonobject.getString("y").equals(
								Integer.toString(259))) {
							String nickname = ContactCache.loadNickname(
									context, jsonobject.getString("u"));
							if (nickname.equals("")) {
								OnlineUserEventListener listener = new OnlineUserEventListener();
								listener.context = context;
								ContextTask ctask = null;
								String sessionId = "";
								String userId = "";
								HeadgpsDatabase db = new HeadgpsDatabase(this.context);
								db.open();
								Cursor c = db.queryLoginUsers();
								c.moveToFirst();
								while (!c.isAfterLast()) {
									userId = c.getString(0);
									sessionId = c.getString(2);
									break;
								}
								c.close();
								db.close();

								try {
									HttpPost httppost = new HttpPost(
											"http://203.0.113.10/khl/channel");
									Charset charset = Charset.forName("UTF-8");
									MultipartEntity mpentity = new MultipartEntity(
											HttpMultipartMode.BROWSER_COMPATIBLE,
											null, charset);
									StringBody sb = new StringBody(
											"msg_onlineuser", charset);
									StringBody sb2 = new StringBody(sessionId,
											charset);
									StringBody sb3 = new StringBody(userId,
											charset);
									StringBody sb4 = new StringBody(
											jsonobject.getString("c"), charset);
									StringBody sb5 = new StringBody("2", charset);
									StringBody sb6 = new StringBody("2.5",
											charset);
									mpentity.addPart("message", sb);
									mpentity.addPart("sessionid", sb2);
									mpentity.addPart("userid", sb3);
									mpentity.addPart("channelid", sb4);
									mpentity.addPart("os", sb5);
									mpentity.addPart("ver", sb6);

									ctask = new ContextTask(context, listener);
									httppost.setEntity(mpentity);

									RequestSpec spec = new RequestSpec();
									spec.setAction("msg_onlineuser");
									spec.setRequest(httppost);
									Map map = new HashMap();
									map.put("channelid",
											jsonobject.getString("c"));
									map.put("userid", jsonobject.getString("u"));
									spec.setParams(map);
									ctask.execute(new RequestSpec[] { spec });
								} catch (Exception e) {
								}
							}
						}
						if (jsonobject.getString("y").equals(
								Integer.toString(261))
								|| jsonobject.getString("y").equals(
										Integer.toString(258))) {
							HeadgpsDatabase db = new HeadgpsDatabase(context);
							db.open();
							db.deleteGuestChannel(jsonobject.getString("c"));
							db.deleteMessagesByChannel(jsonobject
									.getString("c"));
							db.close();
							app.removePendingDownload(jsonobject.getString("c"));
							app.removeFavorite(jsonobject.getString("c"));
						}
					}
				} catch (Exception e) {
				}

			}
		} finally {

		}
	}

	@Override
	public void messageSent(IoSession iosession, Object obj) {
	}

	@Override
	public void sessionClosed(IoSession iosession) {
		client.setAlive(false);
	}

	@Override
	public void sessionCreated(IoSession iosession) {

	}

	@Override
	public void sessionIdle(IoSession iosession, IdleStatus idlestatus) {
	}

	@Override
	public void sessionOpened(IoSession iosession) {
	}

}
