/*
 * Bar of two map buttons. The locate button toggles the location overlay between following and
 * normal modes and swaps its icon, keeping the mode in App.mCurBtnType. The search button creates
 * and shows a new MapSearchDialog and stores it on the application object, where MapSearch reaches
 * its suggestion adapter.
 */
package com.jalvitra.baidumap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MyLocationOverlay;
import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;

public class ViewUIBtn extends RelativeLayout {

	public ImageButton btn_research;
	public ImageButton btn_locate;
	Context mContext;
	GloableApplication App ;
	public ViewUIBtn(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setWillNotDraw(false);
			this.mContext = context;
			App = (GloableApplication)mContext.getApplicationContext();
			LayoutInflater.from(mContext).inflate(
					R.layout.map_widget_nav_btn, this, true);

			btn_research = (ImageButton) findViewById(R.id.btn_search);
			btn_locate = (ImageButton) findViewById(R.id.btn_locate);
			
			initViewUIBtn();
		}
	}

	public void initViewUIBtn() {
		// The mode resets to LOC on each construction, so the first tap switches to following.
		App.mCurBtnType = GloableApplication.E_BUTTON_TYPE.LOC;
		btn_locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Taps cycle LOC to FOLLOW and back to LOC; any other value is ignored.
				switch (App.mCurBtnType) {
				case LOC:
					App.mLocationOverlay
							.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
					btn_locate.setImageDrawable(getResources().getDrawable(
							R.drawable.main_icon_follow));
					App.mCurBtnType = GloableApplication.E_BUTTON_TYPE.FOLLOW;
					break;
				case FOLLOW:
					App.mLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
					btn_locate.setImageDrawable(getResources().getDrawable(
							R.drawable.custom_loc));
					App.mCurBtnType = GloableApplication.E_BUTTON_TYPE.LOC;
					break;
				default:
					break;
				}
			}
		});


		btn_research.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog on every tap also replaces App.CloudPoiInfoList with an empty list.
				App.mMapSearchDialog = new MapSearchDialog(mContext);
				App.mMapSearchDialog.show();
			}
		});


	}

}
