/*
 * Mutable holder for one chat entry: a type code, an own-message flag, time and id strings, a
 * sender name, an avatar bitmap, an untyped payload, and channel and user ids.
 */
package com.kh.headgps.android.message;

import android.graphics.Bitmap;

/**
 * A message item.
 */
public final class MessageItem {

    /**
     * Backing field for the channel id accessors.
     */
    private String key;

    private String time;
    /**
     * Holds the nickname exposed by getNickname, not the message text; text travels in payload.
     */
    private String text;

    private int type;
    private boolean own;
    /**
     * MessageAdapter casts this to Drawable for type 8 and to String for type 4.
     */
    private Object payload;
    private Bitmap photo;
    /**
     * Stored as a string, but MessageAdapter parses it as an int for ordering and lookups.
     */
    private String msgId;
    /**
     * Backing field for the user id accessors.
     */
    private String extra;

    public final String getUserId() {
        return this.extra;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setAvatar(Bitmap bmp) {
        photo = bmp;
    }

    public final void setPayload(Object object) {
        payload = object;
    }

    public final void setUserId(String extra) {
        this.extra = extra;
    }

    public final void setMine(boolean own) {
        this.own = own;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getNickname() {
        return text;
    }

    public final void setNickname(String text) {
        this.text = text;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void setChannelId(String key) {
        this.key = key;
    }

    public final int getType() {
        return this.type;
    }

    public final boolean isOwn() {
        return own;
    }

    public final Bitmap getAvatar() {
        return photo;
    }

    public final String getChannelId() {
        return this.key;
    }
}
