/*
 * OK handler of the leave dialog. It only delegates to the fragment's leaveChannel, which sends
 * the request and whose reply is handled in onResult.
 */
package com.kh.headgps.android.channel;

import android.content.DialogInterface;

final class ChannelInfoLogoutConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoLogoutConfirmListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
		outer.leaveChannel();
	}
}
