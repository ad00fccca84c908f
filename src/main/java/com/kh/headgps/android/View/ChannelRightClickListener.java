/*
 * Click listener that ChannelTopBar.buildLayout attaches to the bar's right button. It keeps a
 * reference to the bar that created it.
 */
package com.kh.headgps.android.View;

import android.view.View;

final class ChannelRightClickListener implements android.view.View.OnClickListener {

    final ChannelTopBar topBar;

    ChannelRightClickListener(ChannelTopBar channeltopbar) {
        topBar = channeltopbar;
    }

    @Override
    public final void onClick(View view) {
    }
}
