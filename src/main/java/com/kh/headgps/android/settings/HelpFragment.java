/*
 * Shows the online help page in a WebView after first checking that it responds. onCreateView
 * builds the header, resolves the locale-specific help URL, shows a spinner and starts
 * UrlCheckRunnable on a new thread. That thread sends the status of a HEAD request to HelpHandler,
 * which dismisses the spinner and loads either the URL or a bundled error page. HelpWebViewClient
 * keeps navigation inside the WebView and reports load errors to the same handler. The url,
 * webView, progressDialog and handler fields are package-visible because those helpers read them.
 */
package com.kh.headgps.android.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.kh.headgps.android.R;
import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.View.TopBar;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HelpFragment
    extends BaseFragment
{
  private View rootView = null;

  private LinearLayout headerLayout = null;

  private TopBar headerBar = null;

  /**
   * Set in onCreateView; HelpHandler loads it only when the status check passes.
   */
  String url = null;

  WebView webView = null;

  ProgressDialog progressDialog = null;

  /**
   * Built with the fragment, so it already exists when UrlCheckRunnable and HelpWebViewClient post
   * to it; it holds the fragment weakly.
   */
  HelpHandler handler = new HelpHandler(this);

  /**
   * Any default language starting with zh yields zh_CN, and every other language, such as fr or
   * de, yields en_US. HelpHandler reuses this result to pick the error page, so the help URL and
   * the error page always agree on language.
   */
  static String localeCode()
  {
    final Locale locale = Locale.getDefault();
    final String language = locale.getLanguage();
    if (language.substring(0, 2).equals("zh"))
    {
      return "zh_CN";
    }
    return "en_US";
  }

  // HEAD request; an I/O failure counts as reachable (200)
  static int fetchStatusCode(final String url)
  {
    // Only IOException is caught here; any other exception propagates to UrlCheckRunnable, which
    // drops it.
    try
    {
      final HttpHead req = new HttpHead(url);
      final HttpClient client = new DefaultHttpClient();
      final HttpResponse response = client.execute(req);
      return response.getStatusLine().getStatusCode();
    }
    catch (final IOException e)
    {
    }
    return 200;
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savsedInstanceState)
  {
    rootView = inflater.inflate(R.layout.helpfragment_z, container, false);
    headerBar = new TopBar(getActivity());
    headerBar.setShowRight(false);
    headerBar.setTitle(getString(R.string.configure_help));
    headerBar.setLeftText(getString(R.string.userlogin_configure));
    headerBar.buildLayout();
    headerBar.getLeftButton().setOnClickListener(new HelpFeedbackListener(this));

    headerLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
    headerLayout.addView(headerBar);

    webView = (WebView) rootView.findViewById(R.id.webview_help);
    final String language = localeCode();
    // The language code goes into the path before HostSetting.url is applied; for example, en_US
    // yields a path ending in /help/en_US/index.htm.
    url = com.kh.headgps.android.network.HostSetting.url("http://203.0.113.10/help/" + language + "/index.htm");
    final WebViewClient webViewClient = new HelpWebViewClient(this);
    webView.setWebViewClient(webViewClient);

    final String pageUrl = url;
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(getString(R.string.HeadGpsLoading));
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(true);
    // The spinner is shown before the thread starts, so HelpHandler's isShowing check finds it.
    // Because it is cancelable, the user can close it while the check runs.
    progressDialog.show();
    final UrlCheckRunnable workRunnable = new UrlCheckRunnable(this, pageUrl);
    // The network request runs off the calling thread; its result comes back only through the
    // handler.
    new Thread(workRunnable).start();
    // JavaScript is enabled here, before any page loads, because loadUrl runs later in
    // HelpHandler.
    webView.getSettings().setJavaScriptEnabled(true);
    return rootView;
  }

  @Override
  public final void onSaveInstanceState(final Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

}
