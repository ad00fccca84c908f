package com.kh.headgps.android.k;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;

final class UserIdSender implements IoFutureListener {

	final HeartBeatClient client;

	UserIdSender(HeartBeatClient mac) {
		client = mac;
	}

	@Override
	public final void operationComplete(IoFuture iofuture) {
		ConnectFuture connectfuture = (ConnectFuture) iofuture;
		if (connectfuture.isConnected()) {
			IoSession iosession = connectfuture.getSession();
			iosession.write(client.userId);
		}
	}
}
