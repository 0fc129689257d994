// Stand-in for the Baidu map SDK 2.x MKSearch: driving routes as a straight line between two points.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	/** The error code of "no result". */
	private static final int NO_RESULT = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** Routes between the nodes' points; a node without a point gives no result. */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult res = start != null && start.pt != null && end != null && end.pt != null
				? new MKDrivingRouteResult(start, end) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(res, res == null ? NO_RESULT : 0);
			}
		});
		return 0;
	}
}
