/*
 * Handles the Return button of the local waypoint list by reading the owning fragment's returnType
 * and opening the matching page through PageNavigator, with the home page as the fallback.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class BackClickListener implements View.OnClickListener {					//WayPointLocalFragment
    BackClickListener(WayPointLocalFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only the exact strings WayPointMain, WayPointShare and UploadFragment select a specific
        // page. Any other value, or null when the fragment got no returnType argument, opens the
        // home fragment.
        if (fragment.returnType != null) {
            if (fragment.returnType.equals("WayPointMain")) {
                PageNavigator.addFragment(fragment.getActivity(), new WayPointMainFragment(), false);
            } else if (fragment.returnType.equals("WayPointShare")) {
                PageNavigator.addFragment(fragment.getActivity(), new WayPointShareFragment(), false);
            } else if (fragment.returnType.equals("UploadFragment")) {
                PageNavigator.addFragment(fragment.getActivity(), new com.kh.headgps.android.upload.UploadFragment(), false);
            } else {
                PageNavigator.addFragment(fragment.getActivity(), new com.kh.headgps.android.HeadGpsHomeFragment(), false);
            }
        } else {
            PageNavigator.addFragment(fragment.getActivity(), new com.kh.headgps.android.HeadGpsHomeFragment(), false);
        }
    }

    final WayPointLocalFragment fragment;
}
