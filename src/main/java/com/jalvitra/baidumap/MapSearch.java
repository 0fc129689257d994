/*
 * Creates the application-wide MKSearch and registers one listener that turns asynchronous search
 * results into map overlays and list data. Driving-route results replace every overlay on the
 * shared map view with a route and frame it. POI results replace the overlays with a tappable
 * MyPoiOverlay. Suggestion results refill the shared suggestion list and refresh the search
 * dialog's adapter. All state is shared through the application object: its map manager, map view,
 * search instance, suggestion list and dialog.
 */
package com.jalvitra.baidumap;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.ralbelio.global.GloableApplication;

public class MapSearch {
	/**
	 * Holds the overlay from the last successful driving result; each new result replaces it.
	 */
	RouteOverlay routeOverlay;
	Context mContext;
	Activity mActivity;
	GloableApplication App;

	public MapSearch(Context context, Activity activity) {
		this.mContext = context;
		mActivity = activity;
		App = (GloableApplication) mContext.getApplicationContext();
		// Any earlier search instance on the application is replaced here, and initMapSearch must
		// run before it is used.
		App.mSearch = new MKSearch();
		initMapSearch();

	}

	public void initMapSearch() {
		// The search is bound to the application's map manager; only the driving, POI and
		// suggestion callbacks act, and the others ignore their results.
		App.mSearch.init(App.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				// 起点或终点有歧义(错误号4)时不做处理
				if (error != 4) {
					// Only error 0 with a result draws a route; any other code except 4 shows a
					// toast chosen by getError.
					if (error == 0 && res != null) {
						routeOverlay = new RouteOverlay(mActivity,
								App.mMapView);
						// Only the first route of the first plan is drawn.
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						// Clearing first leaves the route as the only overlay, and refresh redraws
						// the map.
						App.mMapView.getOverlays().clear();
						App.mMapView.getOverlays().add(routeOverlay);
						App.mMapView.refresh();
						
						// Spans are in microdegrees (E6); the map zooms to fit the route and then
						// centres on the start point.
						App.mMapView.getController().zoomToSpan(
								routeOverlay.getLatSpanE6(),
								routeOverlay.getLonSpanE6());
						App.mMapView.getController().animateTo(
								res.getStart().pt);
					}
					else
					{
						App.ToastMessage(mContext,getError(error));
					}
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {

				// On error or a null result a not-found toast appears; a result with zero POIs
				// changes nothing and leaves earlier overlays on the map.
				if (iError != 0 || result == null) {
					App.ToastMessage(mContext,"抱歉，未找到结果");
					return;
				}
				if (result.getCurrentNumPois() > 0) {

					// The overlay gets the shared search and context so that tapping a POI can
					// prepare a driving search.
					MyPoiOverlay poiOverlay = new MyPoiOverlay(mActivity,
							App.mMapView,App.mSearch,mContext);
					poiOverlay.setData(result.getAllPoi());
					App.mMapView.getOverlays().clear();
					App.mMapView.getOverlays().add(poiOverlay);
					App.mMapView.refresh();
					// 移动到第一个有坐标的结果
					for (MKPoiInfo info : result.getAllPoi()) {
						if (info.pt != null) {
							App.mMapView.getController().animateTo(info.pt);
							break;
						}
					}
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				// A null result or list keeps the previous suggestions unchanged.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				// Clearing first means the list holds only this result; entries with a null key
				// are skipped, so three suggestions with one null key give two rows.
				App.SugInfolist.clear();
				for (MKSuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null) {
						MKSuggestionInfoVo SugInfo = new MKSuggestionInfoVo();
						SugInfo.setCity(info.city);
						SugInfo.setDistrict(info.district);
						SugInfo.setKey(info.key);
						App.SugInfolist.add(SugInfo);
					}
				}

				// App.mMapSearchDialog must already exist; its adapter keeps the list reference it
				// was given, so notifying is enough for it to re-read the refilled list.
				App.mMapSearchDialog.sugAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			// Maps error codes to messages: 2 gives a network connection error, 3 a network data
			// error and 300 an authorization failure; 100 and every other code give the not-found
			// text.
			public String getError(int error) {
				String rt = "抱歉，未找到结果";
				switch (error) {
				case 100:
					break;
				case 2:
					rt = "网络连接错误";
					break;
				case 3:
					rt = "网络数据错误";
					break;
				case 300:
					rt = "授权验证失败";
					break;
				default:
					rt = "抱歉，未找到结果";
					break;
				}
				return rt;
			}

		});

	}
}
