/*
 * Left top-bar button on the Help page; a click hands a new ConfigFragment, with the help page's
 * activity, to PageNavigator.addFragment.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class HelpFeedbackListener implements View.OnClickListener
{
  final HelpFragment owner;

  HelpFeedbackListener(final HelpFragment helpFragment)
  {
    owner = helpFragment;
  }

  @Override
  public final void onClick(final View v)
  {
    PageNavigator.addFragment(owner.getActivity(), new ConfigFragment(), true);
  }
}
