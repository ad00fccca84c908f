/*
 * Click handler that closes the activity owning the given MessageMap by calling finish on it.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final MessageMap map;

    FinishClickListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(View paramView) {
        this.map.activity.finish();
    }
}
