/*
 * POI overlay whose tap fills the shared footer with the tapped POI's one-based number, name and
 * address and makes the footer visible. It also stores on the application object the route start
 * (current location), the route end (POI name) and the destination city, which the footer's button
 * uses for a driving search.
 */
package com.jalvitra.baidumap;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralbelio.global.GloableApplication;

public class MyPoiOverlay extends PoiOverlay {
	MKSearch mSearch =null;
	Context mContext;
	GloableApplication App;
	
	public MyPoiOverlay(Activity activity, MapView mapView,MKSearch search,Context context) {
		super(activity, mapView);
		mSearch = search;
		App = (GloableApplication)context.getApplicationContext();
	}

	@Override
	protected boolean onTap(int i) {
		// The base tap handling runs before the footer is filled.
		super.onTap(i);
		MKPoiInfo info = getPoi(i);
		// The index is zero-based but shown one-based, so i = 0 is shown as "1、" plus the name.
		App.mViewMapFoot.TV_Detail.setText(String.valueOf(i + 1)
				+ "、" + info.name);
		App.mViewMapFoot.TV_Addr.setText(info.address);
		App.mViewMapFoot.setVisibility(View.VISIBLE);
		
		App.stNode = new MKPlanNode();
		// Degrees become truncated microdegrees, so a latitude of 39.915123 gives 39915123.
		App.stNode.pt = new GeoPoint((int)(App.locData.latitude*1000000),(int)(App.locData.longitude*1000000));
		
		App.enNode = new MKPlanNode();
		// The end node is named only, with no point.
		App.enNode.name = info.name ;
		
		App.toCity = info.city;
		
		return true;
	}
	
}
