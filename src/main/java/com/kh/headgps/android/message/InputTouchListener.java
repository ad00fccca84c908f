/*
 * Touch handler for a MessageActivity that swaps the send button for the photo and picture
 * buttons, resets the header once after a load, and hides the soft keyboard.
 */
package com.kh.headgps.android.message;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputTouchListener implements
        android.view.View.OnTouchListener {

    final MessageActivity activity;

    InputTouchListener(MessageActivity messageActivity) {
        activity = messageActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        activity.sendButton.setVisibility(View.GONE);
        activity.photoButton.setVisibility(View.VISIBLE);
        activity.pictureButton.setVisibility(View.VISIBLE);
        // The loaded flag is cleared right after resetHeader, so the header reset runs only on the
        // first touch after loaded is set.
        if (activity.loaded) {
            MessageActivity.resetHeader(activity);
            activity.loaded = false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.self
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.messageInput.getWindowToken(), 0);

        return false;
    }
}
