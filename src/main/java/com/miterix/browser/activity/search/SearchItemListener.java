package com.miterix.browser.activity.search;

/**
 * Handles taps on suggestion rows; SuggestionsAdapter also reads its activity for the arrow.
 */
class SearchItemListener implements SuggestionsAdapter.OnSuggestionClickListener {
	final SearchActivity activity;

	SearchItemListener(SearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Fast links always search by URL.
	 */
	public void onFastLinkClick(SuggestionsAdapter.SuggestionItem item) {
		if (item != null) {
			activity.search(item.url);
		}
	}

	public void onSuggestionClick(SuggestionsAdapter.SuggestionItem item) {
		if (item != null) {
			// History rows search their URL, and keyword rows search their title text.
			if (item.type == 3) {
				activity.search(item.url);
			} else {
				activity.search(item.title);
			}
		}
	}
}
