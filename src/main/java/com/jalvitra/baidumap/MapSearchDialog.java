/*
 * Near-full-screen dialog for cloud POI search. Each non-empty edit of the keyword field sets the
 * highlight keyword and runs a cloud search in mode 0. The search button runs mode 1 and closes
 * the dialog. Tapping a row loads just that POI on the map and closes. Rows come from
 * App.CloudPoiInfoList, which is replaced with a new empty list each time a dialog is constructed
 * and is wrapped by CloudAdapter; sugAdapter wraps the shared suggestion list.
 */
package com.jalvitra.baidumap;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;

import java.util.ArrayList;

public class MapSearchDialog extends Dialog implements View.OnClickListener {
	private EditText keyWorldsView = null;
	private ListView SugInfolistview;
	/**
	 * Package-visible so that MapSearch can notify it when new suggestions arrive.
	 */
	SMapSearchItemAdapter sugAdapter;
	MapCloudSearchItemAdapter CloudAdapter;

	Context mContext;
	GloableApplication App;
	private ImageButton SearhBt;

	public MapSearchDialog(Context context) {
		super(context, R.style.mDialog);
		this.mContext = context;
		App = (GloableApplication) mContext.getApplicationContext();
		// A fresh list per dialog keeps rows from an earlier dialog from showing; it must exist
		// before CloudAdapter is built, since the adapter is given this list.
		App.CloudPoiInfoList = new ArrayList<CloudPoiInfo>();
		CloudAdapter = new MapCloudSearchItemAdapter(context,
				App.CloudPoiInfoList);
		sugAdapter = new SMapSearchItemAdapter(context, App.SugInfolist);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below can find its views.
		setContentView(R.layout.activity_map_search);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The math is integer, so the size rounds down. For example, a 1080x1920 screen gives a 1058x1824
		// dialog.
		lp.width = dm.widthPixels * 98 / 100; // 宽度
		lp.height = dm.heightPixels * 95 / 100; // 高度
		window.setAttributes(lp);

		SugInfolistview = (ListView) this.findViewById(R.id.searchlistview);
		// The list shows cloud results through CloudAdapter.
		SugInfolistview.setAdapter(CloudAdapter);
		SugInfolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position <= App.CloudPoiInfoList.size()) {
					// Only the chosen POI is sent in a one-element list, so tapping position 2
					// loads just the third result.
					ArrayList<CloudPoiInfo> InfoList = new ArrayList<CloudPoiInfo>();
					InfoList.add(App.CloudPoiInfoList.get(position));
					App.mCloudSearch.CloudLoadMap(InfoList);
					MapSearchDialog.this.dismiss();
				}

			}
		});
		initkeyWorldsView();

		SearhBt = (ImageButton) findViewById(R.id.searchbt);
		SearhBt.setOnClickListener(this);
	}

	private void initkeyWorldsView() {
		keyWorldsView = (EditText) findViewById(R.id.searchkey);// 获取关键字文本框

		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field starts no search and keeps the old highlight keyword; every other
				// keystroke issues a new search.
				if (s.length() > 0) {
					// The keyword is set before searching so that the rows drawn for the results
					// are highlighted.
					CloudAdapter.setKeyWord(s.toString());
					App.mCloudSearch.CloudSeach(s.toString(), 0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbt: {
			String Keyworld = keyWorldsView.getText().toString();
			String city = App.LocCity;
			// The field's text is searched in mode 1 even when empty, and the dialog then closes.
			App.mCloudSearch.CloudSeach(Keyworld, 1);
			dismiss();
			break;
		}
		}
	}

}
