/*
 * Click handler for own voice rows. It reads the message at the stored position when clicked and
 * has the adapter's context, cast to MessageActivity, play its voice by id.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class MessageItemClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    private final int position;

    MessageItemClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View paramView) {

        MessageActivity adapterChildClass = (MessageActivity) this.adapter.context;
        adapterChildClass.playVoice(((MessageItem) this.adapter.messages.get(this.position)).getMsgId());
    }
}
