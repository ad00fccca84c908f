package com.kh.headgps.android.k;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.i.JsonMessage;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

public final class HeartBeatClient {
	IoSession session;
	private ConnectFuture primaryFuture;
	private ConnectFuture secondaryFuture;
	private IoConnector primaryConnector;
	private IoConnector secondaryConnector;
	private Context context = null;
	private int missedPings;
	private boolean alive = false;
	private boolean connecting = false;
	private int retryCount = 0;
	private HeadGpsApplication app = null;
	String userId = "";

	public HeartBeatClient(final Context context, HeadGpsApplication app) {
		this.context = context;
		this.app = app;
		initPrimaryConnector();
		initSecondaryConnector();
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			this.userId = DesUtils.desEncryptToHex(
					telephonyManager.getDeviceId(), "CHANGEME");
		} catch (Exception e) {
		}
	}

	private void initPrimaryConnector() {
		primaryConnector = new NioDatagramConnector();
		primaryConnector.setHandler(new com.kh.headgps.android.k.HeartBeatHandler(
				this, app, this.context));
		primaryConnector.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TextLineCodecFactory(Charset
						.forName("UTF-8"), LineDelimiter.WINDOWS.getValue(),
						LineDelimiter.WINDOWS.getValue())));
		primaryConnector.setConnectTimeoutMillis(5000L);
	}

	private void initSecondaryConnector() {
		secondaryConnector = new NioDatagramConnector();
		secondaryConnector.setHandler(new MessageHandler(this, app,
				this.context));
		secondaryConnector.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TextLineCodecFactory(Charset
						.forName("UTF-8"), LineDelimiter.WINDOWS.getValue(),
						LineDelimiter.WINDOWS.getValue())));
		secondaryConnector.setConnectTimeoutMillis(5000L);
	}

	private JsonMessage buildHeartbeatMessage() {
		JsonMessage jsonMessage = new JsonMessage();
		try {
			jsonMessage.putValue("userid", userId);
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
		}
		return jsonMessage;
	}

	public final void connect() {
		this.connecting = true;
		try {
			if (primaryConnector.isDisposed()) {
				initPrimaryConnector();
			}
			primaryFuture = primaryConnector.connect(com.kh.headgps.android.network.HostSetting.address(
					"203.0.113.10", 12349));
			primaryFuture.awaitUninterruptibly();
			primaryFuture.addListener(new UserIdSender(this));
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
			this.connecting = false;
		}
	}

	public final void connectTo(String host, int port) {
		try {
			if (secondaryConnector.isDisposed()) {
				initSecondaryConnector();
			}
			secondaryFuture = secondaryConnector
					.connect(new InetSocketAddress(host, port));
			secondaryFuture.awaitUninterruptibly();
			secondaryFuture.addListener(new SessionAttacher(this));
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
			this.connecting = false;
		}
	}

	public final void setAlive(boolean b) {
		this.alive = b;
	}

	public final void setRequesting(boolean b) {
		this.connecting = b;
	}

	public final boolean isConnected() {
		return session != null ? session.isConnected() : false;
	}

	public final void disposeConnectors() {
		try {
			if (primaryConnector != null && !primaryConnector.isDisposed()) {
				primaryConnector.dispose();
			}
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
		}

		try {
			if (secondaryConnector != null && !secondaryConnector.isDisposed()) {
				secondaryConnector.dispose();
			}
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
		}
	}

	public final void sendHeartbeat() {
		if (userId.equals("")) {
			return;
		}
		int i = 0;
		while (i <= 0) {
			JsonMessage jsonMessage = buildHeartbeatMessage();
			session.write(jsonMessage);
			alive = true;
			connecting = false;
			i++;
		}
	}

	public final void sendPing() {
		if (session.isConnected()) {
			try {
				session.write("1");
			} catch (Exception e) {
			}
			// increment missed pings
			missedPings++;
			if (missedPings == 3) {
				alive = false;
			}
		}
	}

	public final void resetMissedPings() {
		missedPings = 0;
	}

	public final boolean isAlive() {
		return alive;
	}

	public final void disconnect() {
		try {
			session.close(true);
		} catch (Exception e) {
			Log.e("HeartBeat", e.toString());
		}
	}

	public final boolean isRunning() {
		return connecting;
	}

	public final void requestLocation() {
		retryCount++;
	}

	public final void resetFailureCount() {
		retryCount = 0;
	}

	public final int getFailureCount() {
		return retryCount;
	}

}
