/*
 * Header right-button handler for the channel info page. A tap asks for confirmation in a dialog
 * titled with the channel id. Only OK, through ChannelInfoLogoutConfirmListener, calls
 * leaveChannel, and Cancel just dismisses the dialog.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;

final class ChannelInfoLogoutClickListener implements android.view.View.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoLogoutClickListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
		builder.setTitle(outer.channelId);
		// The prompt places the channel id between two string resources.
		builder.setMessage(outer.getString(R.string.alert_logout_channel1)+outer.channelId+outer.getString(R.string.alert_logout_channel2));
		builder.setPositiveButton(outer.getString(R.string.alert_ok), new ChannelInfoLogoutConfirmListener(outer));
		builder.setNegativeButton(outer.getString(R.string.alert_cancel), new DialogDismissListener());
		builder.create().show();
	}
}
