/*
 * Registered by ChannelFragment.k for the MESSAGE broadcast and acts on two extras independently.
 * A true "flag" refreshes the joined list. A non-null channel id with type 261 shows an alert and
 * drops that channel's row.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;

/** 接收频道消息广播, 被踢出时提示并移除该频道 */
final class KickOffReceiver extends BroadcastReceiver {
	
	final ChannelFragment outer;

	KickOffReceiver(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		Bundle localBundle = paramIntent.getExtras();
		if (localBundle != null) {
			if (localBundle.getBoolean("flag")) {
				((JoinedChannelAdapter) this.outer.joinChannelList
						.getAdapter()).refresh();
			}
			String str = localBundle.getString("channelid");
			// Integer.parseInt throws NumberFormatException when "type" is missing or not numeric,
			// but it is only reached after a non-null channel id.
			if ((str != null)&&(Integer.parseInt(localBundle.getString("type")) == 261)) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						paramContext);
				localBuilder.setTitle(this.outer.getString(R.string.alert_kick_off));
				localBuilder.setPositiveButton(paramContext
						.getString(R.string.alert_ok),
						new DialogDismissListener());
				localBuilder.create().show();
				// Removes only the adapter row; the fragment's list and the database are
				// unchanged.
				this.outer.removeJoinedChannel(str);
			}
		}
	}
}
