/*
 * Receives the help page's status result on the handler's thread and decides what the WebView
 * shows.
 */
package com.kh.headgps.android.settings;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HelpHandler
    extends Handler
{

  /**
   * A weak reference, so a queued message does not keep a closed fragment alive; once it is
   * cleared, handleMessage returns at once.
   */
  WeakReference ref;

  HelpHandler(final HelpFragment helpFragment)
  {
    ref = new WeakReference<>(helpFragment);
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    final HelpFragment helpFragment = (HelpFragment) ref.get();
    if (helpFragment == null)
    {
      return;
    }
    if ((helpFragment.progressDialog != null) && helpFragment.progressDialog.isShowing())
    {
      helpFragment.progressDialog.dismiss();
    }

    // msg.what is either an HTTP status or -1 from HelpWebViewClient. A value from 200 to 399,
    // such as 302, loads the help URL. A value like 404, 500 or -1 stops the current load and
    // shows the bundled error page for the current locale.
    if ((msg.what >= 200) && (msg.what < 400))
    {
      helpFragment.webView.loadUrl(helpFragment.url);
    }
    else
    {
      helpFragment.webView.stopLoading();
      helpFragment.webView.clearView();

      if (HelpFragment.localeCode().equals("zh_CN"))
      {
        helpFragment.webView.loadUrl("file:///android_asset/headgps_error_cn.htm");
      }
      else
      {
        helpFragment.webView.loadUrl("file:///android_asset/headgps_error_en.htm");
      }
    }
  }
}
