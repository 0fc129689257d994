/*
 * Shows the dining menu list fetched from the server for the current user and opens
 * ShowAppThrSelfActivity for a tapped row. onCreate reads the title, menu type and red-dot flag
 * from the Intent, binds an empty list to the adapter, then sends WSGetFoodMenu. onSuccess fills
 * that same list from the parsed reply. finish clears the red dot and stamps the refresh time in
 * TitleDataBase when the flag was "1", and returns isChange to the caller.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ShowAppThrAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.widget.LoadingImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 就餐餐厅
 */
public class ShowAppThrActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult, android.widget.AdapterView.OnItemClickListener {
	private NetGetJsonTools JsonTools;
	private ImageButton Back_img;
	private TextView Title_tv;
	private String TitleName;
	private ListView ShowappThr_Listview;
	private ArrayList<MenuItemVo> ListData;
	private ShowAppThrAdapter showAdapter;
	/**
	 * Request code echoed back to onSuccess for the menu request.
	 */
	private static final int GET_FOOTMENU = 2;
	private LoadingImg loading_process; // 进度条
	private TextView loading_tv; // 登陆加载内容文本
	/**
	 * IsRed "1" means the caller marked this menu with a red dot; menuType keys the database
	 * update in finish.
	 */
	private String IsRed, menuName, menuType;
	private TitleDataBase titledatebase; // 数据库_栏目信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showappthr);
		JsonTools = new NetGetJsonTools();
		TitleName = getIntent().getStringExtra("MenuName");
		menuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		// Defaulting to "0" keeps the equals call in finish from hitting null.
		if (IsRed == null) {
			IsRed = "0";
		}
		InitView();
		GetFrmSrv();
	}

	private void InitView() {
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process); // 进度条
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv); // 登陆内容文本

		Back_img = (ImageButton) findViewById(R.id.detail_title_back);
		Back_img.setOnClickListener(this);
		Title_tv = (TextView) findViewById(R.id.detail_title_tv);
		Title_tv.setText(TitleName);

		ShowappThr_Listview = (ListView) findViewById(R.id.showappthr_listview);
		ListData = new ArrayList<MenuItemVo>();
		// The adapter keeps this list, and onSuccess changes it in place, so notifyDataSetChanged
		// shows the new rows.
		showAdapter = new ShowAppThrAdapter(this, ListData);
		ShowappThr_Listview.setAdapter(showAdapter);

		ShowappThr_Listview.setOnItemClickListener(this);

	}

	private void GetFrmSrv() {
		loading_process.startLoading(loading_tv, "正在加载数据...");
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetFoodMenu" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId();
		JsonTools.getFromUrl(GET_FOOTMENU, urlpath, 0,
				this, true);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_FOOTMENU:
			ParseJsonOfNewsDetail pasejson = new ParseJsonOfNewsDetail();
			ArrayList<MenuItemVo> tempList = pasejson
					.paseJsonOfFood(respondStr);
			// A null parse result leaves the current rows as they are.
			if (tempList != null) {
				ListData.clear();
				ListData.addAll(tempList);
				showAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		loading_process.stopLoading(true, "");
		showToast("访问网络超时！");

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		showToast(errStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position <= ListData.size()) {
			Intent intent = new Intent(this, ShowAppThrSelfActivity.class);
			// The row's MenuName becomes the next screen's title and its MenuType is passed as
			// FootID.
			intent.putExtra("TitleName", ListData.get(position).getMenuName());
			intent.putExtra("FootID", ListData.get(position).getMenuType());
			startActivity(intent);
		}
	}

	/********************** 数据库操作 **********************/
	// 获得当前时间字符串
	private static String getStringToday() {
		Date currentTime = new Date();
		// Year, month and day separated by slashes, then a 24-hour time to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	// 更新数据库 更新红点更新时间
	private void OpenSqlUpdate(String menu_type) {
		// Both updates are keyed by the current user id and menu_type: IsRed becomes "0" and the
		// refresh time becomes now.
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type,
				getStringToday());
	}

	@Override
	public void finish() {
		// isChange is true only when this screen cleared a red dot, so the caller knows to redraw.
		boolean Ischange = false;
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(menuType);
		}
		Intent data = new Intent(this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		// The result is set before super.finish so that it reaches the caller; the back button in
		// onClick and the default back key both end up here.
		setResult(RESULT_OK, data);
		super.finish();
	}
}
