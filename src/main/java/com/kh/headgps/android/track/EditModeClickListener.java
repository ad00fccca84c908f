/*
 * Flips the owning fragment's editMode flag on each click and keeps the head bar's right button
 * text and the list adapter's checkable state in step with it. Both branches cast
 * owner.trackList's adapter, so that adapter must be a SearchResultAdapter.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.search.SearchResultAdapter;

/**
 * Toggles edit mode for track list items.
 */
final class EditModeClickListener implements View.OnClickListener {
    final SharedTrackFragment owner;

    EditModeClickListener(SharedTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Leaving edit mode: the button returns to the search_edit label, the fragment's exit
        // routine runs, and list rows stop being checkable.
        if (owner.editMode) {
            owner.headBar.getRightButton().setText(owner.getString(R.string.search_edit));
            SharedTrackFragment.exitEditMode(owner);
            ((SearchResultAdapter) owner.trackList.getAdapter()).setCheckable(false);
            owner.editMode = false;
            return;
        }
        // Entering edit mode: the same button now reads search_delete and list rows become
        // checkable.
        owner.headBar.getRightButton().setText(owner.getString(R.string.search_delete));
        ((SearchResultAdapter) owner.trackList.getAdapter()).setCheckable(true);
        owner.editMode = true;
    }
}
