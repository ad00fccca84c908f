/*
 * Handles the back button in the channel settings top bar: a click pops the owning activity's
 * fragment back stack.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
    final ChannelConfigFragment owner;

    BackClickListener2(ChannelConfigFragment owner) {
      this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
	owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
