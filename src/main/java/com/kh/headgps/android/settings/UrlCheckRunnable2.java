/*
 * Runs the HEAD check for HelpFragment2 off the main thread and posts the resulting status code to
 * the fragment's handler as the message's what field.
 */
package com.kh.headgps.android.settings;

import android.os.Message;

final class UrlCheckRunnable2 implements Runnable {
    private final String url;
    final HelpFragment2 owner;

    UrlCheckRunnable2(HelpFragment2 helpfragment, String url) {
        owner = helpfragment;
        this.url = url;
    }

    public final void run() {
        try {
            Message message = new Message();
            // If anything here throws, no message is posted and the handler is never called for
            // this check.
            message.what = HelpFragment2.checkUrlStatus(url);

            owner.handler.sendMessage(message);
        } catch (Exception e) {
        }
    }
}
