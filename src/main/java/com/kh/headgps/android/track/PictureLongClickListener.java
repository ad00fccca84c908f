/*
 * Long-click listener on a gallery photo that shows a confirmation dialog. OK hands this listener
 * and the image path to DeletePictureConfirmListener, and Cancel uses CancelDeletePictureListener.
 */
package com.kh.headgps.android.track;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;

// 照片长按监听器
final class PictureLongClickListener implements View.OnLongClickListener {
    private final String imagePath;
    final WayPointDetailFragment trackFragment;

    PictureLongClickListener(WayPointDetailFragment trackFragment, String imagePath) {
        this.trackFragment = trackFragment;
        this.imagePath = imagePath;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(trackFragment.getActivity());
        // The title reuses the alert_ok string that also labels the positive button; all texts
        // come from the activity's resources.
        deleteDialogBuilder.setTitle(trackFragment.getActivity().getResources().getString(R.string.alert_ok))
                .setMessage(trackFragment.getActivity().getResources().getString(R.string.SureDeleteThisPicture))
                .setPositiveButton(trackFragment.getActivity().getResources().getString(R.string.alert_ok),
                        new DeletePictureConfirmListener(this, imagePath))
                .setNegativeButton(trackFragment.getActivity().getResources().getString(R.string.Cancel),
                        new CancelDeletePictureListener(this)).show();
        // Returning true marks the long press as consumed, so no ordinary click is delivered for
        // the same touch.
        return true;
    }
}
