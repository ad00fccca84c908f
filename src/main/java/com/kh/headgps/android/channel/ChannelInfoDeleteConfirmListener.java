/*
 * Runs after the delete confirmation is accepted. It clears the channel's keyed value in the
 * application, deletes the channel's stored messages from the local database, and reports success
 * only when rows were removed.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;

final class ChannelInfoDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoDeleteConfirmListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
		outer.app.removeKeyedValue(outer.channelId);
		outer.database.open();
		long r = outer.database.deleteMessagesByChannel(outer.channelId);
		// deleteMessagesByChannel returns the number of rows removed, so with zero no dialog
		// appears and deleting an already empty channel gives no feedback.
		if( r > 0 ){
			AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
			builder.setTitle(outer.channelId);
			builder.setMessage(outer.getString(R.string.info_channel_del_msg_success));
			builder.setPositiveButton(outer.getString(R.string.alert_ok), new DialogDismissListener());
			builder.create().show();
		}
		outer.database.close();
	}
}
