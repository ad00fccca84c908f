/*
 * Click handler for voice rows from other senders. It reads the message at the stored position and
 * has the adapter's context, cast to MessageActivity, play the stored voice for that id.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class VoiceClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    private final int position;

    VoiceClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View paramView) {

        MessageActivity adapterChildClass = (MessageActivity) this.adapter.context;
        adapterChildClass.playStoredVoice(((MessageItem) this.adapter.messages.get(this.position)).getMsgId());
    }
}
