/*
 * Click handler for option button 2 on the search page, which stores the same value as the reset
 * button. It sets searchValue to config_search_value2, refreshes the highlight, then updates the
 * config row if one exists or inserts one if the query returns a null or empty cursor.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.view.View;

import com.kh.headgps.android.R;

final class SearchOption2Listener
  implements View.OnClickListener
{
  final SearchConfigFragment owner;

  SearchOption2Listener(SearchConfigFragment paramFragment)
  {
    this.owner = paramFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.searchValue = owner.getString(R.string.config_search_value2);
	owner.highlightSelected();
	
	String searchEngine = owner.searchValue;
	String strSQL = "";
	// True only for a non-null cursor with a nonzero row count.
	boolean hasSearchEngine = false;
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
