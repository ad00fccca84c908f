/*
 * Click handler for picture rows of the user's own messages. It starts PhotoViewer with the
 * message id as the "msgid" extra, then notifies the adapter so the list redraws.
 */
package com.kh.headgps.android.message;

import android.content.Intent;
import android.view.View;

final class PhotoClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    private final String msgId;

    PhotoClickListener(MessageAdapter adapter, String msgId) {
        this.adapter = adapter;
        this.msgId = msgId;
    }

    public final void onClick(View paramView) {

        Intent intent = new Intent(this.adapter.context, PhotoViewer.class);
        intent.putExtra("msgid", msgId);
        this.adapter.context.startActivity(intent);
        this.adapter.self.notifyDataSetChanged();
    }
}
