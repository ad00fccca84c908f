/*
 * Pops the latest back stack entry of the host activity's support fragment manager when the bound
 * view is tapped.
 */
package com.kh.headgps.android.channel;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
	
	final ChannelHostFragment outer;

	LogoutClickListener(ChannelHostFragment paramChannelHostFragment) {
		outer = paramChannelHostFragment;
	}

	public final void onClick(View paramView) {
		this.outer.getActivity().getSupportFragmentManager().popBackStack();
	}

}
