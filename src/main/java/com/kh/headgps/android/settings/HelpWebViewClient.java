/*
 * WebViewClient for the help page that keeps every link inside the same WebView and reports load
 * errors to the fragment's HelpHandler.
 */
package com.kh.headgps.android.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient
    extends WebViewClient
{
  final HelpFragment owner;

  HelpWebViewClient(final HelpFragment helpFragment)
  {
    owner = helpFragment;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
  {
    // Loading the link here and returning true keeps navigation in this WebView instead of handing
    // the link to another app.
    view.loadUrl(url);
    return true;
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode, final String description,
      final String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);

    // a failing local error page must not trigger another error-page load
    if (!failingUrl.equals("file:///android_asset/headgps_error_cn.htm")
        && !failingUrl.equals("file:///android_asset/headgps_error_en.htm"))
    {
      // -1 lies outside 200 to 399, so HelpHandler replaces the page with the local error page.
      owner.handler.sendEmptyMessage(-1);
    }

  }
}
