// Stand-in for the Baidu map SDK 2.x RouteOverlay: holds a route and draws it as a line.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
	private List<GeoPoint> points = new ArrayList<GeoPoint>();

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		points = route.getPoints();
	}

	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (GeoPoint pt : points) {
			min = Math.min(min, pt.getLatitudeE6());
			max = Math.max(max, pt.getLatitudeE6());
		}
		return points.isEmpty() ? 0 : max - min;
	}

	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (GeoPoint pt : points) {
			min = Math.min(min, pt.getLongitudeE6());
			max = Math.max(max, pt.getLongitudeE6());
		}
		return points.isEmpty() ? 0 : max - min;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xFF1E88E5);
		p.setStrokeWidth(8);
		// Only a plain line joining the points is drawn, unlike Baidu's RouteOverlay, which also
		// marks the route's start and end with icons.
		for (int i = 1; i < points.size(); i++) {
			Point a = view.toPixels(points.get(i - 1));
			Point b = view.toPixels(points.get(i));
			canvas.drawLine(a.x, a.y, b.x, b.y, p);
		}
	}
}
