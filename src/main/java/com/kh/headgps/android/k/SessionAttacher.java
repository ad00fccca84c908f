package com.kh.headgps.android.k;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

final class SessionAttacher implements IoFutureListener {

	final HeartBeatClient client;

	SessionAttacher(HeartBeatClient mac) {
		client = mac;
	}

	@Override
	public final void operationComplete(IoFuture iofuture) {
		ConnectFuture connectfuture = (ConnectFuture) iofuture;
		if (connectfuture.isConnected()) {
			client.session = connectfuture.getSession();
			client.sendHeartbeat();
		}
	}
}
