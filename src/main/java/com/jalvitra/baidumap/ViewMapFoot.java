/*
 * Footer panel inflated into itself from a layout. It exposes text views that other code fills, as
 * MyPoiOverlay does with detail and address. Its button starts a driving search from the
 * application's stored city and start node to the stored destination city and end node, and the
 * result arrives in MapSearch's driving callback.
 */
package com.jalvitra.baidumap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;

public class ViewMapFoot extends RelativeLayout {

	Context mContext;
	GloableApplication App;
	public TextView TV_Detail;
	public TextView TV_Addr;
	public Button Bt_toAddr;
	public TextView TV_Phone;
	public TextView TV_Addr1;

	public ViewMapFoot(Context context) {
		super(context);

		// In a layout editor, inflation and the application lookup are skipped, so every field
		// stays null.
		if (!isInEditMode()) {
			// A ViewGroup skips onDraw by default; this turns drawing on.
			this.setWillNotDraw(false);
			this.mContext = context;
			App = (GloableApplication) mContext.getApplicationContext();


			LayoutInflater.from(mContext).inflate(
					R.layout.map_widget_foot, this, true);

			TV_Detail = (TextView) findViewById(R.id.TV_Detail);
			TV_Addr = (TextView) findViewById(R.id.TV_Addr);
			Bt_toAddr = (Button) findViewById(R.id.Bt_toAddr);
			TV_Phone = (TextView) findViewById(R.id.TV_Phone);
			TV_Addr1 = (TextView) findViewById(R.id.TV_Addr1);
			
			Bt_toAddr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The start node, end node and destination city are set only by tapping a POI,
					// so the button needs a prior tap.
					App.mSearch.drivingSearch(App.LocCity, App.stNode,App.toCity, App.enNode);
				}
			});
		}

	}

}
