/*
 * Closes the position settings page by popping the activity's support fragment back stack.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener {
    final ConfigPositionFragment owner;

    ReturnClickListener(ConfigPositionFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
