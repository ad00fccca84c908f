package com.kh.headgps.android.k;

import android.content.Context;

import com.kh.headgps.android.HeadGpsApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public final class HeartBeatHandler extends IoHandlerAdapter {

	private static final String tag = MessageHandler.class.getSimpleName();
	private Context context = null;
	private int port = 0;
	HeartBeatClient client = null;
	private Timer timer = null;
	TimerTask pingTask = new AliveCheckTask(this);
	private HeadGpsApplication app = null;

	public HeartBeatHandler(HeartBeatClient mac, HeadGpsApplication app,
			Context context) {
		client = mac;
		this.context = context;
		this.app = app;
		timer = new Timer();
	}

	public final void exceptionCaught(IoSession iosession, Throwable throwable) {
		throwable.printStackTrace();

	}

	public final void messageReceived(IoSession iosession, Object obj) {
		try {
			JSONObject jsonobject = ((JSONObject) (new JSONObject(
					obj.toString())));
			String s;
			if (!jsonobject.getString("ip").equals("")) {
				s = jsonobject.getString("ip");
				port = Integer.parseInt(jsonobject.getString("port"));
				this.client.connectTo(s, port);
			}

		} catch (Exception exception) {
		}
	}

	public final void messageSent(IoSession iosession, Object obj) {
		timer.schedule(pingTask, 10000L);
	}

	public final void sessionClosed(IoSession iosession) {
		if (timer != null) {
			timer.cancel();
		}
	}

	public final void sessionCreated(IoSession iosession) {
	}

	public final void sessionIdle(IoSession iosession, IdleStatus idlestatus) {
	}

	public final void sessionOpened(IoSession iosession) {
	}

}
