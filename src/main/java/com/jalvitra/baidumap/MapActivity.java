package com.jalvitra.baidumap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 校园地图：地图、定位/跟随与搜索按钮、地点详情与驾车路线
 */
public class MapActivity extends BaseActivity {
	/** 校园中心：没有定位时作为当前位置 */
	private static final double CAMPUS_LAT = 28.1820;
	private static final double CAMPUS_LNG = 113.0790;
	private static final String CAMPUS_CITY = "长沙";

	private String menuName, menuType, IsRed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.mBMapManager = new BMapManager(getApplicationContext());
		setContentView(R.layout.map_main_layout);

		menuName = getIntent().getStringExtra("MenuName");
		menuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		if (IsRed == null) {
			IsRed = "0";
		}
		((TextView) findViewById(R.id.detail_title_tv)).setText(menuName);
		((ImageButton) findViewById(R.id.detail_title_back)).setOnClickListener(this);

		app.locData = new LocationData();
		app.locData.latitude = CAMPUS_LAT;
		app.locData.longitude = CAMPUS_LNG;
		app.LocCity = CAMPUS_CITY;
		app.toCity = CAMPUS_CITY;

		app.mMapView = (MapView) findViewById(R.id.bmapView);
		app.mMapView.getController().setZoom(17);
		app.mMapView.getController().setCenter(new GeoPoint((int) (CAMPUS_LAT * 1000000),
				(int) (CAMPUS_LNG * 1000000)));
		app.mLocationOverlay = new MyLocationOverlay(app.mMapView);
		app.mLocationOverlay.setData(app.locData);
		app.mMapView.getOverlays().add(app.mLocationOverlay);
		app.mMapView.refresh();

		new MapSearch(this, this);
		app.mCloudSearch = new MapCloudSearch(this, this);
		app.SugInfolist = new ArrayList<MKSuggestionInfoVo>();
		app.CloudPoiInfoList = new ArrayList<CloudPoiInfo>();

		((ViewGroup) findViewById(R.id.map_widget_nav_btn)).addView(new ViewUIBtn(this));
		app.mViewMapFoot = new ViewMapFoot(this);
		app.mViewMapFoot.setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.map_widget_foot)).addView(app.mViewMapFoot);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (app.mMapSearchDialog != null && app.mMapSearchDialog.isShowing()) {
			app.mMapSearchDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * A red-dot menu is cleared on the way out, and the result tells the service tab to refresh.
	 */
	public void finish() {
		boolean Ischange = false;
		if (IsRed.equals("1")) {
			Ischange = true;
			TitleDataBase titledatebase = new TitleDataBase();
			titledatebase.updateIsRed(app.getUser_2().getId(), menuType, "0");
			titledatebase.updateRefreshTime(app.getUser_2().getId(), menuType,
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		}
		Intent data = new Intent(this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
