/*
 * Opens NewBigPictureFragmentActivity when a gallery picture is clicked. Its bundle carries the
 * type WayPoint, the waypoint file path, the tapped image path and the fragment's shared modified
 * flag.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenPictureClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;
   private final String imagePath;

   OpenPictureClickListener(WayPointResultFragment fragment, String imagePath) {
      this.fragment = fragment;
      this.imagePath = imagePath;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(this.fragment.getActivity(), NewBigPictureFragmentActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("type", "WayPoint");
      bundle.putString("filePath", this.fragment.filePath);
      bundle.putString("imagePath", this.imagePath);
      // The modified flag travels under the key cameraCount. For example, it is 3 after a picture
      // delete and 0 right after a list load.
      bundle.putInt("cameraCount", WayPointResultFragment.modifiedFlag);
      intent.putExtras(bundle);
      this.fragment.startActivity(intent);
   }
}
