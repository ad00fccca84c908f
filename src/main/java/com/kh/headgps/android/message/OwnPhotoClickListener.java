/*
 * Click handler for picture rows from other senders. It starts PhotoViewer with the message id as
 * the "msgid" extra, then asks the adapter to redraw its rows.
 */
package com.kh.headgps.android.message;

import android.content.Intent;
import android.view.View;

final class OwnPhotoClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    private final String msgId;

    OwnPhotoClickListener(MessageAdapter adapter, String msgId) {
        this.adapter = adapter;
        this.msgId = msgId;
    }

    public final void onClick(View paramView) {

        Intent intent = new Intent(adapter.context, PhotoViewer.class);
        intent.putExtra("msgid", msgId);
        adapter.context.startActivity(intent);
        adapter.self.notifyDataSetChanged();
    }
}
