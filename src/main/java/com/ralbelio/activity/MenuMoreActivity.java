/*
 * Lists menu classes taken from the MENU intent extra, narrowed to the class whose ID equals the
 * MenuID extra, through a ServiceNewAdapter. When a screen started with request code 1 or 2
 * returns RESULT_OK with isChange set, items of the returned MenuType in the first class are
 * marked read, the list redraws and refresh_news_by_login is broadcast.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ServiceNewAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.MenuClassVo;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

public class MenuMoreActivity extends BaseActivity {

	private ImageButton back_img;
	private TextView title_tv;

	private ListView menumore_listview;
	private ServiceNewAdapter sadapter;

	/**
	 * The adapter holds this same list object, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MenuClassVo> MenuOtherData;
	private String MenuID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menumore);
		MenuOtherData = new ArrayList<MenuClassVo>();
		MenuOtherData = (ArrayList<MenuClassVo>) getIntent().getSerializableExtra(
				"MENU");
		MenuID = getIntent().getStringExtra("MenuID");
		InitData();
		initView();
	}

	/** 初始化数据 */
	private void InitData() {
		// Keeps only classes whose ID matches MenuID; with IDs A, B, C and MenuID B only B
		// remains, while with MenuID D all three stay.
		ArrayList<MenuClassVo> tempList = new ArrayList<MenuClassVo>();
		for (int j = 0; j < MenuOtherData.size(); j++) {
			if (MenuOtherData.get(j).getID().equals(MenuID)) {
				tempList.add(MenuOtherData.get(j));
			}
		}
		if (tempList.size() > 0) {
			// The list is cleared and refilled rather than reassigned, so the same object is kept.
			MenuOtherData.clear();
			MenuOtherData.addAll(tempList);
		}
	}

	/**
	 * 初始化页面数据
	 */
	private void initView() {
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("更多");

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		menumore_listview = (ListView) findViewById(R.id.menumore_listview);
		sadapter = new ServiceNewAdapter(this, MenuOtherData, null);
		menumore_listview.setAdapter(sadapter);
	}

	/** 为控件添加监听事件的方法 */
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

	/** 刷新页面数据 */
	private void RefreshAll(String menutype) {
		ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
		// Works on the first class only, so it needs at least one entry in MenuOtherData.
		tempList = MenuOtherData.get(0).getMenuList();

		if (tempList.size() > 0) {
			for (int j = 0; j < tempList.size(); j++) {
				// With menutype X, every item of type X gets IsRead set to 0 and items of other
				// types stay unchanged.
				if (tempList.get(j).getMenuType().equals(menutype)) {
					tempList.get(j).setIsRead("0");
				}
			}
			MenuOtherData.get(0).setMenuList(tempList);
		}
		sadapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
		case 2:
			// -1 equals Activity.RESULT_OK; the returned intent must carry the isChange and
			// MenuType extras.
			if (resultCode == -1) {
				boolean isChange = false;
				isChange = data.getExtras().getBoolean("isChange");
				String MenuType = "";
				MenuType = data.getExtras().getString("MenuType");
				if (isChange) {
					RefreshAll(MenuType);
					Intent mIntent = new Intent("refresh_news_by_login");
					sendBroadcast(mIntent);
				}
			}
			break;

		default:
			break;
		}
	}
}
