/*
 * Handles any touch on the message screen: it hides the send button and shows the photo and
 * picture buttons. It resets the header once if the activity's loaded flag is set, then hides the
 * soft keyboard tied to the message input.
 */
package com.kh.headgps.android.message;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ActivityTouchListener implements View.OnTouchListener {

    final MessageActivity activity;

    ActivityTouchListener(MessageActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

        this.activity.sendButton.setVisibility(View.GONE);
        this.activity.photoButton.setVisibility(View.VISIBLE);
        this.activity.pictureButton.setVisibility(View.VISIBLE);

        if (this.activity.loaded) {
            MessageActivity.resetHeader(this.activity);
            this.activity.loaded = false;
        }

        ((InputMethodManager) this.activity.self.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.activity.messageInput.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }
}
