/*
 * Handles the search page's right top-bar button, labelled with configure_default_value. It sets
 * the owner's searchValue to config_search_value2, refreshes the highlight, and saves that value.
 * SearchOption2Listener stores this same value.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.view.View;

import com.kh.headgps.android.R;

final class ResetSearchListener
  implements View.OnClickListener
{
  final SearchConfigFragment owner;

  ResetSearchListener(SearchConfigFragment paramFragment)
  {
	owner = paramFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.searchValue = owner.getString(R.string.config_search_value2);
	owner.highlightSelected();
	
	String searchEngine = owner.searchValue;
	String strSQL = "";
	boolean hasSearchEngine = false;
    // searchStore is created in the owner's l() and set to null in n(). If the query returns at
    // least one row the value is updated, otherwise it is inserted.
    Cursor categoryCursor = owner.searchStore.queryConfig();
	if (categoryCursor != null)
	{
	  if (categoryCursor.getCount() != 0)
	    hasSearchEngine = true;
  	  categoryCursor.close();
	}

	if (hasSearchEngine)
	{
	  owner.searchStore.updateChannelConfig("", strSQL, searchEngine, "", "");
	}
	else
	{
	  owner.searchStore.insertChannelConfig("", strSQL, searchEngine, "", "");
	}
  }
}
