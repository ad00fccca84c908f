/*
 * Handles the confirm button of the picture delete dialog. It removes the chosen path from the
 * fragment's picture list, pushes the shortened list to the app and sets the shared modified flag
 * to 3. It then drops the gallery view at the path's old position.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
   final DeletePictureLongClickListener listener;
   private final String picturePath;

   ConfirmDeleteClickListener(DeletePictureLongClickListener listener, String picturePath) {
      this.listener = listener;
      this.picturePath = picturePath;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // position of the picture in the list, -1 if absent
      int index = 0;
      while (true) {
         if (index >= this.listener.fragment.pictureList.size()) {
            index = -1;
            break;
         }
         if (((String) this.listener.fragment.pictureList.get(index)).equals(this.picturePath)) {
            break;
         }
         index++;
      }

      // The index is looked up before removal because remove shifts later entries down. Both the
      // search and remove(Object) act on the first equal path, so with duplicates the same entry
      // is matched.
      this.listener.fragment.pictureList.remove(this.picturePath);
      this.listener.fragment.app.setPhotoPaths(this.listener.fragment.pictureList);
      WayPointResultFragment.modifiedFlag = 3;
      // Gallery children follow the picture list order here. For example, a path found at index 2
      // removes gallery child 2.
      this.listener.fragment.galleryLayout.removeViewAt(index);
   }
}
