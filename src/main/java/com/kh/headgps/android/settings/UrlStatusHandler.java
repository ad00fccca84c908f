/*
 * Handles the status code from the URL check and the -1 from web load errors. It dismisses the
 * loading dialog, then loads the help URL or the bundled error page that matches currentLocale().
 */
package com.kh.headgps.android.settings;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class UrlStatusHandler extends Handler {
    /**
     * Holds the fragment weakly; when it has been collected, handleMessage returns without doing
     * anything.
     */
    WeakReference activityRef;

    UrlStatusHandler(HelpFragment2 fragment) {
        activityRef = new WeakReference<HelpFragment2>(fragment);
    }

    public final void handleMessage(Message message) {
        HelpFragment2 fragment = (HelpFragment2) activityRef.get();
        if (fragment == null) {
            return;
        }

        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        // Codes 200 to 399 load the page. Anything else, including -1 from HelpWebViewClient2 and
        // 404, stops the current load and shows the error page for the locale.
        if (message.what >= 200 && message.what < 400) {
            fragment.webView.loadUrl(fragment.url);
        } else {
            fragment.webView.stopLoading();
            fragment.webView.clearView();
            if (HelpFragment2.currentLocale().equals("zh_CN"))
                fragment.webView.loadUrl("file:///android_asset/headgps_error_cn.htm");
            else
                fragment.webView.loadUrl("file:///android_asset/headgps_error_en.htm");
        }
    }
}
