/*
 * Background job for HelpFragment that puts the HEAD status of the help URL into msg.what and
 * posts it to the fragment's HelpHandler. If anything in that sequence throws, nothing is posted.
 */
package com.kh.headgps.android.settings;

import android.os.Message;

final class UrlCheckRunnable implements Runnable
{
  final HelpFragment owner;

  private final String url;

  UrlCheckRunnable(final HelpFragment helpFragment, final String url1)
  {
    owner = helpFragment;
    url = url1;
  }

  @Override
  public final void run()
  {
    try
    {
      final Message msg = new Message();
      msg.what = HelpFragment.fetchStatusCode(url);
      owner.handler.sendMessage(msg);
    }
    catch (final Exception e)
    {
    }
  }
}
