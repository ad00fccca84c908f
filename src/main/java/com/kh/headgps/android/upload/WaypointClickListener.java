/*
 * Opens the local waypoint list from the upload screen, but only after AppUtils confirms login. It
 * puts a returnType of UploadFragment in the new fragment's arguments and passes true as
 * PageNavigator's last argument.
 */
package com.kh.headgps.android.upload;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointLocalFragment;

final class WaypointClickListener implements View.OnClickListener
{
  WaypointClickListener(UploadFragment uploadfragment)
  {
    this.fragment = uploadfragment;
  }

  public void onClick(View view)
  {
    if (AppUtils.checkLoginOrPrompt(this.fragment.getActivity()))
    {
      Bundle args = new Bundle();
      args.putString("returnType", "UploadFragment");
      PageNavigator.addFragment(fragment.getActivity(), new WayPointLocalFragment(), args, true);

    }
  }

  final UploadFragment fragment;
}
