/*
 * Delete button handler for the channel info page. A tap only opens a confirmation dialog titled
 * with the channel id. The deletion itself runs in ChannelInfoDeleteConfirmListener when OK is
 * pressed, and Cancel just dismisses the dialog.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;

final class ChannelInfoDeleteClickListener implements android.view.View.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoDeleteClickListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
			builder.setTitle(outer.channelId);
			// The prompt places the channel id between two string resources.
			builder.setMessage(outer.getString(R.string.alert_delete_channel_msg1)+outer.channelId+outer.getString(R.string.alert_delete_channel_msg2));
			builder.setPositiveButton(outer.getString(R.string.alert_ok), new ChannelInfoDeleteConfirmListener(outer));
			builder.setNegativeButton(outer.getString(R.string.alert_cancel),  new DialogDismissListener());
			builder.create().show();
	}
}
