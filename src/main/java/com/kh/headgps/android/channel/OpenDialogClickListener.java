/*
 * Pushes ChannelConfigFragment onto the activity when the top bar's right button is tapped, using
 * the same third argument, true, as the other navigation calls here.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.settings.ChannelConfigFragment;

//设置我的频道
final class OpenDialogClickListener implements View.OnClickListener {
	final ChannelFragment outer;

	OpenDialogClickListener(ChannelFragment paramChannelFragment) {
		outer = paramChannelFragment;
	}

	public final void onClick(View paramView) {
		PageNavigator.addFragment(outer.getActivity(), new ChannelConfigFragment(), true);
	}

}
