package com.jalvitra.baidumap;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 校园地点搜索：按关键字查询学校的地点（WSGetMapPlace），结果放入 App.CloudPoiInfoList，
 * 选中的地点显示在地图上，详情显示在底部面板。
 */
public class MapCloudSearch implements NetGetJsonTools.OnRequestJsonResult {
	Context mContext;
	Activity mActivity;
	GloableApplication App;
	private NetGetJsonTools JsonTools;
	/** The latest request; an older answer arriving after it is dropped. */
	private int lastRequest = 0;
	/** 0: fill the dialog's list; 1: also show every result on the map. */
	private int searchType;

	public MapCloudSearch(Context context, Activity activity) {
		this.mContext = context;
		mActivity = activity;
		App = (GloableApplication) mContext.getApplicationContext();
		JsonTools = new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
	}

	public void CloudSeach(String keyWord, int type) {
		String key = "";
		try {
			key = URLEncoder.encode(keyWord, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		searchType = type;
		lastRequest++;
		String url = App.getAppConfig().getRestfulServer() + "WSGetMapPlace?ak="
				+ App.getAppConfig().getRestfuAppKey() + "&id="
				+ App.getUser_2().getId() + "&keyword=" + key;
		JsonTools.getFromUrl(lastRequest, url, 0, mContext, true);
	}

	@Override
	public void onSuccess(int requestcode, String result) {
		if (requestcode != lastRequest) {
			return;
		}
		// The dialog's adapter holds App.CloudPoiInfoList, so it is refilled in place.
		App.CloudPoiInfoList.clear();
		try {
			JSONObject jsonobj = new JSONObject(result);
			if (jsonobj.getString("status").equals("1")) {
				JSONArray jsonList = jsonobj.getJSONArray("PList");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject o = jsonList.getJSONObject(i);
					CloudPoiInfo info = new CloudPoiInfo();
					info.title = o.getString("Title");
					info.address = o.getString("Address");
					info.city = o.getString("City");
					info.latitude = o.getDouble("Lat");
					info.longitude = o.getDouble("Lng");
					info.extras.put("phone", o.getString("Phone"));
					info.extras.put("intro", o.getString("Intro"));
					App.CloudPoiInfoList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			App.CloudPoiInfoList.clear();
			if (App.mMapSearchDialog != null) {
				App.mMapSearchDialog.CloudAdapter.notifyDataSetChanged();
			}
			App.ToastMessage(mContext, "数据解析失败，请稍后重试");
			return;
		}
		if (App.mMapSearchDialog != null) {
			App.mMapSearchDialog.CloudAdapter.notifyDataSetChanged();
		}
		if (searchType == 1) {
			if (App.CloudPoiInfoList.size() > 0) {
				CloudLoadMap(new ArrayList<CloudPoiInfo>(App.CloudPoiInfoList));
			} else {
				App.ToastMessage(mContext, "抱歉，未找到结果");
			}
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		if (requestcode == lastRequest) {
			App.ToastMessage(mContext, "网络连接不稳定，请稍后重试");
		}
	}

	@Override
	public void onError(int requestcode, int errCode, String errMsg) {
		if (requestcode == lastRequest) {
			App.ToastMessage(mContext, errMsg);
		}
	}

	/**
	 * Marks the places on the map, centres the first and shows its details in the foot panel,
	 * with the route nodes set from the user's position to it.
	 */
	public void CloudLoadMap(List<CloudPoiInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (CloudPoiInfo info : list) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = info.title;
			poi.address = info.address;
			poi.city = info.city;
			poi.pt = new GeoPoint((int) (info.latitude * 1000000), (int) (info.longitude * 1000000));
			pois.add(poi);
		}
		MyPoiOverlay poiOverlay = new MyPoiOverlay(mActivity, App.mMapView, App.mSearch, mContext);
		poiOverlay.setData(pois);
		App.mMapView.getOverlays().clear();
		App.mMapView.getOverlays().add(App.mLocationOverlay);
		App.mMapView.getOverlays().add(poiOverlay);
		App.mMapView.refresh();
		App.mMapView.getController().animateTo(pois.get(0).pt);

		poiOverlay.onTap(0);
		// The end node gets the place's point as well as its name.
		App.enNode.pt = pois.get(0).pt;
		App.mViewMapFoot.TV_Phone.setText("电话：" + list.get(0).extras.get("phone"));
		App.mViewMapFoot.TV_Addr1.setText(String.valueOf(list.get(0).extras.get("intro")));
	}
}
