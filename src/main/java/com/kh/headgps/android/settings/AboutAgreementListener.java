/*
 * Click handler for the About page's top-bar left button; a click hands a new ConfigFragment, with
 * the hosting activity, to PageNavigator.addFragment.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class AboutAgreementListener implements View.OnClickListener
{
  final AboutFragment owner;

  AboutAgreementListener(final AboutFragment aboutFragment)
  {
    owner = aboutFragment;
  }

  @Override
  public final void onClick(final View v)
  {
    PageNavigator.addFragment(owner.getActivity(), new ConfigFragment(), true);
  }
}
