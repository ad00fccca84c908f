/*
 * Handles the left button of the upload screen's header. Each tap adds a new SecondFragment on the
 * fragment's activity through PageNavigator, with no login check, unlike the other three upload
 * listeners.
 */
package com.kh.headgps.android.upload;

import android.view.View;

import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.export.PageNavigator;

final class NavigateHomeClickListener implements View.OnClickListener {
    NavigateHomeClickListener(UploadFragment paramUploadFragment) {
        this.fragment = paramUploadFragment;
    }

    public void onClick(View paramView) {
        PageNavigator.addFragment(fragment.getActivity(), new SecondFragment(), true);

    }


    final UploadFragment fragment;
}
