// Stand-in for the Baidu map SDK 2.x MKSuggestionResult: the suggestions of a keyword.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
