/*
 * Shows a locale-specific help page in a WebView. A spinner dialog is shown while
 * UrlCheckRunnable2 sends a HEAD request on a background thread and posts the status code to
 * UrlStatusHandler. The handler dismisses the dialog, then loads the page for codes 200 to 399 or
 * a bundled error page otherwise. Load errors reported later by HelpWebViewClient2 go to the same
 * handler as -1, so they also end on the error page.
 */
package com.kh.headgps.android.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HelpFragment2 extends BaseFragment {

    /**
     * Set in onCreateView and read later by the handler, which loads it once the check succeeds.
     */
    String url = null;

    private View rootView = null;
    private LinearLayout headLayout = null;
    private TopBar titleBar = null;

    WebView webView = null;
    /**
     * Dismissed by the handler only if still showing, because setCancelable(true) lets the user
     * close it first.
     */
    ProgressDialog loadingDialog = null;

    /**
     * Built when the fragment is constructed, so it is bound to the looper of the constructing
     * thread, and messages from the check thread are handled there.
     */
    UrlStatusHandler handler = new UrlStatusHandler(this);

    /**
     * Only a language of "zh" gives "zh_CN"; every other language, for example "fr", gives
     * "en_US".
     */
    static String currentLocale() {
        String localeString = Locale.getDefault().getLanguage().substring(0, 2);
        if (localeString.equals("zh"))
            return "zh_CN";
        return "en_US";
    }

    // Status code of a HEAD request; 200 is assumed when the request fails with an I/O error.
    static int checkUrlStatus(final String url) {
        // Any status the server returns, such as 404, is passed on unchanged; the handler decides
        // that only 200 to 399 count as reachable.
        int ret = HttpStatus.SC_OK;

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpHead head = new HttpHead(url);
            // execute blocks on the network, so in this code it is only reached from
            // UrlCheckRunnable2's background thread.
            HttpResponse res = client.execute(head);

            ret = res.getStatusLine().getStatusCode();
        } catch (IOException connectionExcetion) {
        }

        return ret;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.helpfragment_z, container, false);

        titleBar = new TopBar(getActivity());
        titleBar.setShowRight(false);
        titleBar.setTitle(getString(R.string.recommended));
        titleBar.setLeftText(getString(R.string.Return));
        titleBar.buildLayout();

        // The Return-labelled button navigates forward to SecondFragment through
        // ContactClickListener.
        titleBar.getLeftButton().setOnClickListener(new ContactClickListener(this));

        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(titleBar);

        webView = (WebView) rootView.findViewById(R.id.webview_help);

        // The path embeds currentLocale(), so the page differs between zh_CN and en_US.
        url = com.kh.headgps.android.network.HostSetting.url("http://203.0.113.10/help/" + currentLocale() + "/reflink.htm");

        webView.getSettings().setSupportMultipleWindows(true);
        // Load failures go through HelpWebViewClient2, which reports them to the handler.
        webView.setWebViewClient(new HelpWebViewClient2(this));

        String requestUrl = url;

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.HeadGpsLoading));
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Check the page in the background; the handler then loads it or an error page.
        new Thread(new UrlCheckRunnable2(this, requestUrl)).start();

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
