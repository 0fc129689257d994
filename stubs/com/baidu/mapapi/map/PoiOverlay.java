// Stand-in for the Baidu map SDK 2.x PoiOverlay: holds places and draws each as a numbered marker.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		pois = data;
	}

	public MKPoiInfo getPoi(int i) {
		return pois.get(i);
	}

	/**
	 * This always returns false, and the stub's draw never calls it, so a subclass override never
	 * runs. Baidu's overlay calls it when a marker is tapped.
	 */
	protected boolean onTap(int i) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(24);
		for (int i = 0; i < pois.size(); i++) {
			MKPoiInfo info = pois.get(i);
			if (info.pt == null)
				continue;
			Point px = view.toPixels(info.pt);
			p.setColor(0xFFE53935);
			canvas.drawCircle(px.x, px.y, 14, p);
			p.setColor(0xFF000000);
			canvas.drawText((i + 1) + " " + info.name, px.x + 18, px.y + 8, p);
		}
	}
}
