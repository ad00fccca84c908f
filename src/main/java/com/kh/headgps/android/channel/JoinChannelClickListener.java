/*
 * Handles the join button on the current-channel bar. It opens ChannelLoginFragment only when the
 * login check passes and fewer than 4 channels are joined; otherwise it shows a limit alert.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;

/** 频道连接监听*/
final class JoinChannelClickListener implements View.OnClickListener {
	final ChannelFragment outer;

	JoinChannelClickListener(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onClick(View paramView) {
		// When this returns false nothing more happens here; any prompt comes from AppUtils.
		boolean bHave = AppUtils.checkLoginOrPrompt(this.outer.getActivity());
		if (bHave==true) {
			// Uses the fragment's last loaded list. With 4 entries the alert shows; right after
			// requestChannelList empties the list, the count reads 0 until the reply is bound.
			if (this.outer.joinedChannels.size() >= 4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.outer.getActivity());
				builder.setTitle(R.string.login_channel_title);
				builder.setMessage(this.outer
						.getString(R.string.alert_join_channel_max));
				builder.setPositiveButton(
						this.outer.getString(R.string.alert_ok),
						new DialogDismissListener());
				builder.create().show();
			} else {
				PageNavigator.addFragment(this.outer.getActivity(),
						new ChannelLoginFragment(), true);
			}
		}
	}

}
