// Stand-in for the Baidu map SDK 2.x MapView: a plain background with its overlays' items drawn on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** The pixel where a point falls, the controller's centre being the view's middle. */
	Point toPixels(GeoPoint pt) {
		GeoPoint c = controller.getCenter();
		int w = getWidth(), h = getHeight();
		float x = w / 2f + (pt.getLongitudeE6() - c.getLongitudeE6()) * (float) w
				/ Math.max(1, controller.getLonSpanE6());
		float y = h / 2f - (pt.getLatitudeE6() - c.getLatitudeE6()) * (float) h
				/ Math.max(1, controller.getLatSpanE6());
		return new Point((int) x, (int) y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this);
	}
}
