/*
 * Click handler for the birthday page's left title-bar button; it pops the activity's fragment
 * back stack, leaving the page without saving.
 */
package com.kh.headgps.android.export;

import android.view.View;

final class BirthdayCancelListener implements View.OnClickListener
{
    final BirthdayFragment fragment;

    BirthdayCancelListener(BirthdayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
