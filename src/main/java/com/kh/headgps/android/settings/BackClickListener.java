/*
 * Back handler for the search settings top bar; a click pops the activity's support fragment back
 * stack.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final SearchConfigFragment owner;

  BackClickListener(SearchConfigFragment paramFragment)
  {
    this.owner = paramFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.getActivity().getSupportFragmentManager().popBackStack();
  }
}
