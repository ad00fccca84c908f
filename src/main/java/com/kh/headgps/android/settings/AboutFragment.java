/*
 * Builds the About screen. It inflates the layout and adds a TopBar with no right side, whose left
 * button returns to a new ConfigFragment through AboutAgreementListener. It fills the agreement
 * text from an HTML string resource and wires the terms button to UrlCheckClickListener.
 */
package com.kh.headgps.android.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.View.TopBar;

public final class AboutFragment
    extends BaseFragment
{
  private View rootView = null;

  private LinearLayout headerLayout = null;

  private TopBar headerBar = null;

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savsedInstanceState)
  {
    rootView = inflater.inflate(R.layout.about_z, container, false);
    headerBar = new TopBar(getActivity());
    headerBar.setShowRight(false);
    headerBar.setTitle(getString(R.string.configure_about_title));
    headerBar.setLeftText(getString(R.string.configure_title));
    // The title, left text and hidden right side are set before buildLayout, and the left button
    // is fetched only after it.
    headerBar.buildLayout();
    headerBar.getLeftButton().setOnClickListener(new AboutAgreementListener(this));

    headerLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
    headerLayout.addView(headerBar);

    final TextView aggrement = (TextView) rootView.findViewById(R.id.about_aggrement);
    // Html.fromHtml renders the resource's markup as styled text instead of showing raw tags.
    aggrement.setText(Html.fromHtml(getResources().getString(R.string.configure_about_aggrement)));

    final Button termsButton = (Button) rootView.findViewById(R.id.configure_agreement_button);
    termsButton.setOnClickListener(new UrlCheckClickListener(this));

    return rootView;

  }

  @Override
  public final void onSaveInstanceState(final Bundle outState)
  {
    // Only delegates to the base class; nothing of this fragment goes into the bundle, and the
    // views are rebuilt in onCreateView.
    super.onSaveInstanceState(outState);
  }

}
