/*
 * Stores recent search queries as suggestions under the authority string given in the constructor.
 */
package com.kh.headgps.android.map;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    public SearchSuggestionProvider() {
        setupSuggestions("com.kh.headgps.android.map.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }
    
}
