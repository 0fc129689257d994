// Stand-in for the Baidu map SDK 2.x MKRoute: the points a route passes, start to end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	MKRoute(GeoPoint start, GeoPoint end) {
		points.add(start);
		points.add(end);
	}

	public ArrayList<GeoPoint> getPoints() {
		return points;
	}
}
