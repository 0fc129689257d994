// Stand-in for the Baidu map SDK 2.x MKSuggestionInfo: one suggested keyword.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
	public String district;
}
