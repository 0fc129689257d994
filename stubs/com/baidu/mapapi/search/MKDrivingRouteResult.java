// Stand-in for the Baidu map SDK 2.x MKDrivingRouteResult: a driving plan between two nodes.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.plan = new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
