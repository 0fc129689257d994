// Stand-in for the Baidu map SDK 2.x MyLocationOverlay: draws the user's position; FOLLOWING keeps it centred.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Draws the user's position as two blue circles, and in FOLLOWING mode each setData or
 * setLocationMode call centres the map on it.
 */
public class MyLocationOverlay extends Overlay {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	private final MapView mapView;
	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		follow();
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
		follow();
	}

	private GeoPoint point() {
		return new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
	}

	private void follow() {
		if (mode == LocationMode.FOLLOWING && data != null)
			mapView.getController().animateTo(point());
		mapView.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (data == null)
			return;
		Point px = view.toPixels(point());
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0x551E88E5);
		canvas.drawCircle(px.x, px.y, 30, p);
		p.setColor(0xFF1E88E5);
		canvas.drawCircle(px.x, px.y, 10, p);
	}
}
