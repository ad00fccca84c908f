package com.kh.headgps.android.message;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DateUtils;

public class MessageActivity$MsgReceiver extends BroadcastReceiver {
	final MessageActivity activity;

	public MessageActivity$MsgReceiver(MessageActivity activite) {
		this.activity = activite;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String cid = null;
		if (activity.isResumed) {
			if (extras != null) {
				cid = extras.getString("channelid");
				if (cid != null) {
					if (cid != null && cid.equals(activity.channelId)) {
						String type = extras.getString("type");
						MessageAdapter adapter = (MessageAdapter) activity.messageList
								.getAdapter();
						if (Integer.parseInt(type) == 261 && extras.getString("userid").equals(activity.application.getSearchHint())) {
							AlertDialog.Builder alert = new AlertDialog.Builder(activity.self);
							alert.setTitle(activity.getString(R.string.alert_kick_off));
							alert.setPositiveButton(activity.getString(R.string.alert_ok),
									new DialogDismissListener());
							alert.create().show();
						} else {
							activity.trimMessages();
							int lastId = adapter.getLastMsgId();
							if (lastId != 0) {
								activity.readReporter.loadLatestMessages(
										Integer.toString(lastId),
										activity.channelId);
							} else {
								if (type.equals("4") || type.equals("8")
										|| type.equals("2")) {
									activity.readReporter.sendNewMessage(
											extras.getString("channelid"),
											extras.getString("msgid"),
											extras.getString("userid"),
											extras.getString("type"),
											DateUtils.toLocalTime(extras
													.getString("msgtime")));
								} else if (Integer.parseInt(type) == 259 || Integer.parseInt(type) == 260 || Integer.parseInt(type) == 261) {
									MessageItem msgItem = new MessageItem();
									String msgTime = DateUtils.toLocalTime(extras
										.getString("msgtime"));
									msgItem.setTime(msgTime);
									msgItem.setType(Integer.parseInt(type));
									msgItem.setMsgId(extras.getString("msgid"));
									msgItem.setChannelId(extras.getString("channelid"));
									msgItem.setUserId(extras.getString("userid"));
									activity.self.addSystemMessage(msgItem);
								}
							}
						}

					} else {
						activity.unreadFlag.setVisibility(View.VISIBLE);
					}
					activity.application.removeFavorite(activity.channelId);
					activity.application.removeKeyedValue(activity.channelId);
					activity.showBackgroundNotification();
				} else {
					boolean finish = extras.getBoolean("finish");
					if (finish) {
						activity.finish();
					}
				}
			}
		} else {
			int lastId = ((MessageAdapter) activity.messageList.getAdapter())
					.getLastMsgId();
			activity.unreadCount = lastId;
		}
		if (cid == null && extras.getBoolean("finish")) {
			activity.finish();
		}
	}
}
