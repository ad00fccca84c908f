/*
 * Click handler that does nothing; MessageAdapter sets it on other senders' text rows to replace a
 * recycled row's listener.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class EmptyTextClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    EmptyTextClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View paramView) {
    }
}
