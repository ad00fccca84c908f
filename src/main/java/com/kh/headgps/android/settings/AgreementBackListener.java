/*
 * Click handler for the agreement page's top-bar left button; it passes a new AboutFragment to
 * PageNavigator.addFragment for the owner fragment's activity.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class AgreementBackListener
  implements View.OnClickListener
{
  final AgreementFragment owner;

  AgreementBackListener(AgreementFragment paramAgreementFragment)
  {
    this.owner = paramAgreementFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    PageNavigator.addFragment(owner.getActivity(), new AboutFragment(), true);
  }
}
