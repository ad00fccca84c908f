package com.kh.headgps.android.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The member maps' receiver of ...action.FINISH (closes the map) and ...action.MESSAGE (shows
 * "SenderName : MessageText" at the top when the broadcast names a sender).
 */
final class MessageActionReceiver extends BroadcastReceiver {
	final Activity map;

	MessageActionReceiver(Activity map) {
		this.map = map;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.kh.headgps.android.action.FINISH".equals(intent.getAction())) {
			this.map.finish();
			return;
		}
		String name = intent.getStringExtra("SenderName");
		if (name != null) {
			Toast toast = Toast.makeText(this.map, name + " : " + intent.getStringExtra("MessageText"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();
		}
	}
}
