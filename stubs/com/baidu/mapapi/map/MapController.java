// Stand-in for the Baidu map SDK 2.x MapController: records the map's centre and visible span.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;
	private GeoPoint center = new GeoPoint(0, 0);
	private int latSpanE6 = 180000000;
	private int lonSpanE6 = 360000000;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint pt) {
		center = pt;
		view.invalidate();
	}

	public void animateTo(GeoPoint pt) {
		setCenter(pt);
	}

	/** Level 1 shows the whole world; each level halves the span. */
	public void setZoom(float level) {
		lonSpanE6 = (int) (360000000 / Math.pow(2, level - 1));
		latSpanE6 = lonSpanE6 / 2;
		view.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
		view.invalidate();
	}

	GeoPoint getCenter() {
		return center;
	}

	int getLatSpanE6() {
		return latSpanE6;
	}

	int getLonSpanE6() {
		return lonSpanE6;
	}
}
