// Stand-in for the Baidu map SDK 2.x MKRoutePlan: one way of going, made of routes.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return route;
	}
}
