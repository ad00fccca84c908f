package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

/**
 * Opens the agreement page (AgreementFragment) from the about page on each click.
 */
final class UrlCheckClickListener implements View.OnClickListener {
    final AboutFragment owner;

    UrlCheckClickListener(AboutFragment about) {
        owner = about;
    }

    public final void onClick(View view) {
        PageNavigator.addFragment(owner.getActivity(), new AgreementFragment(), true);
    }
}
