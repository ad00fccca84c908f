/*
 * Click handler for the help page's left title button: it opens SecondFragment through
 * PageNavigator instead of popping the back stack.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.export.PageNavigator;

final class ContactClickListener implements View.OnClickListener {
    final HelpFragment2 owner;

    ContactClickListener(HelpFragment2 fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        PageNavigator.addFragment(owner.getActivity(), new SecondFragment(), true);
    }
}
