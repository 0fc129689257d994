// Stand-in for the Baidu map SDK 2.x CloudPoiInfo: one place of a cloud place search.
package com.baidu.mapapi.cloud;

import java.util.HashMap;
import java.util.Map;

public class CloudPoiInfo {
	public String title;
	public String address;
	public String city;
	public double latitude;
	public double longitude;
	/** The place's own columns, e.g. "phone", "intro". */
	public Map<String, Object> extras = new HashMap<String, Object>();
}
