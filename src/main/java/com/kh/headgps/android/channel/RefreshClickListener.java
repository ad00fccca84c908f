/*
 * Bound to the top bar's left button. It empties both lists and asks the server again; the screen
 * changes only when onResult rebinds the adapters.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import java.util.ArrayList;

//频道刷新
final class RefreshClickListener implements View.OnClickListener {
	final ChannelFragment outer;

	RefreshClickListener(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onClick(View paramView) {
		outer.myChannels = new ArrayList();
		outer.joinedChannels = new ArrayList();
		outer.requestChannelList();
	}

}
