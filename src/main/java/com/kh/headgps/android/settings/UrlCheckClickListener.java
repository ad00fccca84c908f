package com.kh.headgps.android.settings;

import android.view.View;

/**
 * Passes its AboutFragment to the static AboutFragment.checkUrl on each click.
 */
final class UrlCheckClickListener implements View.OnClickListener {
    final AboutFragment owner;

    UrlCheckClickListener(AboutFragment about) {
        owner = about;
    }

    public final void onClick(View view) {
        AboutFragment.checkUrl(owner);
    }
}
