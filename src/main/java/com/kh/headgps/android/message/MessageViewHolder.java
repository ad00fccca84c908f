/*
 * Caches the views of one inflated message row, so MessageAdapter looks them up once per row
 * instead of on every bind.
 */
package com.kh.headgps.android.message;

import android.widget.LinearLayout;
import android.widget.TextView;

/** A view holder for list items in the messsage list. */
final class MessageViewHolder {

    /**
     * Views in the right-hand block used for the user's own messages.
     */
    protected TextView ownDate;
    protected TextView ownName;
    protected TextView ownMsg;

    /**
     * Views in the left-hand block for other senders and notices; photoView shows the avatar as
     * its background.
     */
    protected TextView photoView;
    protected TextView date;
    protected TextView name;
    protected TextView leftMsg;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout marginLayout;
}
