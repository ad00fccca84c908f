/*
 * WebViewClient for the help page. It keeps every link inside the same WebView and reports load
 * errors to UrlStatusHandler, which then shows the bundled error page.
 */
package com.kh.headgps.android.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient2 extends WebViewClient {
    final HelpFragment2 owner;

    HelpWebViewClient2(HelpFragment2 helpfragment) {
        owner = helpfragment;
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        // The two error pages are excluded, so a failure while loading one of them does not send
        // -1 again and trigger the same load over and over.
        if (!failingUrl.equals("file:///android_asset/headgps_error_cn.htm")) {
            if (!failingUrl.equals("file:///android_asset/headgps_error_en.htm")) {
                owner.handler.sendEmptyMessage(-1);
            }
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this client has handled the URL by loading it in
        // the same view.
        view.loadUrl(url);
        return true;
    }
}
