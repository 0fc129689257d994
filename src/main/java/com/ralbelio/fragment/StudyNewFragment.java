package com.ralbelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbelio.R;
import com.ralbelio.adapter.ServiceNewAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuClassVo;
import com.ralbelio.vo.MenuItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 学习生活模块 **/
public class StudyNewFragment extends Fragment {

	private GloableApplication app;

	private ListView service_listview; // 服务列表

	// 数据适配器
	private ServiceNewAdapter sadapter;

	// 数据队列
	private ArrayList<MenuClassVo> MenuData;// 常用菜单
	private ArrayList<MenuClassVo> MenuOtherData;// 非常用菜单

	private static final int STUDY_RQ_CODE = 1;
	private final int PID = 2;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_serivicenew, container,
				false);

		app = (GloableApplication) getActivity().getApplicationContext();

		initData();
		initView();

		return rootView;
	}

	private String getDataNow() {

		/** 获取当前时间 **/
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	private void initData() {

		// 经数据库处理后的队列
		ArrayList<MenuItemVo> twoMenuDatas = (ArrayList<MenuItemVo>) app
				.getMenuMgr().getMenus(PID);// 二级菜单队列

		ArrayList<MenuItemVo> twoMenuData = new ArrayList<MenuItemVo>();
		this.MenuData = new ArrayList<MenuClassVo>();
		this.MenuOtherData = new ArrayList<MenuClassVo>();
		if (twoMenuDatas.size() > 0) {
			String MenuID = twoMenuDatas.get(0).getMenuClass();
			String MenuName = twoMenuDatas.get(0).getMenuClassName();

			MenuClassVo tempvo = new MenuClassVo();
			// 数据库调用处理
			TitleDataBase titledatebase = new TitleDataBase();
			ArrayList<MenuItemVo> ArrayDatabase = new ArrayList<MenuItemVo>();

			for (MenuItemVo item : twoMenuDatas) {

				// 筛选二级子菜单
				if (Integer.valueOf(item.getPrntMenuType()).intValue() == PID) {
					// 判断数据，是否有当前用户相关的数据，没有则先添加
					if (titledatebase.HaveMenuOfCode(app.getUser_2().getId(),
							item.getMenuType())) {
						// 第一次获取到当前菜单的数据,写入数据库
						titledatebase = new TitleDataBase();
						if (Integer.valueOf(item.getPrntMenuType()).intValue() > 1) {
							MenuItemVo tmpTitlevo = item;
							tmpTitlevo.setCode(app.getUser_2().getId());
							// 时间暂未获取
							if (tmpTitlevo.getMenu_DataTime().length() <= 0) {
								tmpTitlevo.setMenu_DataTime(this.getDataNow());
							}
							// 添加第一条数据
							if (item.getIsAppShow().equals("1"))
								titledatebase.insertTitleData(tmpTitlevo);
						}
					} else {
						// 从数据库里获取已读的时间
						titledatebase = new TitleDataBase();
						ArrayList<MenuItemVo> ListData = new ArrayList<MenuItemVo>();
						titledatebase.getTitleDataOfMenu(ListData, app
								.getUser_2().getId(), item.getMenuType());

						if (item.getIsAppShow().equals("1")) {
							if (app.CompareData(ListData.get(0)
									.getMenu_DataTime(), item
									.getMenu_DataTime(), true)) {
								// 要显示小红点
								// 数据库更新
								titledatebase.updateIsRed(app.getUser_2()
										.getId(), item.getMenuType(), "1");
								item.setIsRead("1");
							} else {
								// 不显示小红点，进入已读状态
								item.setIsRead("0");
							}
						} else {
							// 更新为不显示小红点
							titledatebase.updateIsRed(app.getUser_2().getId(),
									item.getMenuType(), "0");
							// 不显示
							item.setIsRead("0");
						}

					}

					if (MenuID.equals(item.getMenuClass())) {
						if (item.getIsAppShow().equals("1"))
							twoMenuData.add(item);
					} else {
						if (twoMenuData.size() > 0) {
							tempvo.setID(MenuID);
							tempvo.setName(MenuName);
							tempvo.setMenuList(twoMenuData);
							MenuData.add(tempvo);
						}
						twoMenuData = new ArrayList<MenuItemVo>();
						tempvo = new MenuClassVo();
						// 添加进入二子目录的第一条子菜单
						if (item.getIsAppShow().equals("1")) {
							twoMenuData.add(item);
							// 重置下一个二子菜单头
							MenuID = item.getMenuClass();
							MenuName = item.getMenuClassName();
						}
					}
				}
			} // forEach

			// 收尾
			if (twoMenuData.size() > 0) {
				MenuClassVo tempvo1 = new MenuClassVo();
				tempvo1.setID(MenuID);
				tempvo1.setName(MenuName);
				tempvo1.setMenuList(twoMenuData);
				MenuData.add(tempvo1);
			}
		}

		// 常见菜单中的超出 8个菜单的部分
		if (MenuData.size() > 0) {

			for (int i = 0; i < MenuData.size(); i++) {

				ArrayList<MenuItemVo> tmpOther = new ArrayList<MenuItemVo>();
				ArrayList<MenuItemVo> tmpList = new ArrayList<MenuItemVo>();

				int iNew = 0; // 有新闻
				ArrayList<MenuItemVo> tmpMenuData = MenuData.get(i)
						.getMenuList();
				MenuClassVo tmpvo = new MenuClassVo();
				if (tmpMenuData.size() > 8) {

					tmpvo.setID(MenuData.get(i).getID());
					tmpvo.setName(MenuData.get(i).getName());
					for (int j = 0; j < tmpMenuData.size(); j++) {
						// 前7个保留，最后一格留给“更多”
						if (j < 7)
							tmpList.add(tmpMenuData.get(j));
						else {
							tmpOther.add(tmpMenuData.get(j));
							// 有新闻，小红点
							if (tmpMenuData.get(j).getIsRead().equals("1"))
								iNew++;

						}

					}

					tmpvo.setMenuList(tmpOther);
					if (tmpOther.size() > 0) {
						MenuOtherData.add(tmpvo);
						// 添加一个label
						MenuItemVo tmp = new MenuItemVo();
						tmp.setMenuName("更多");
						if (iNew > 0)
							// 新闻
							tmp.setIsRead("1");
						else
							tmp.setIsRead("0");
						tmpList.add(tmp);
						MenuData.get(i).setMenuList(tmpList);
					}
				}
			}

		}

	}

	private void initView() {
		registerBoradcastReceiver();
		
		service_listview = (ListView) rootView
				.findViewById(R.id.servicenew_listview);
		sadapter = new ServiceNewAdapter(getActivity(), MenuData, MenuOtherData);
		service_listview.setAdapter(sadapter);

	}

	public void RefreshAll() {
		initData();
		sadapter.changeData(MenuData, MenuOtherData);
		sadapter.notifyDataSetChanged();

		Intent mIntent = new Intent("menu_info_coming");
		mIntent.putExtra("F_Pid", "2");
		getActivity().sendBroadcast(mIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STUDY_RQ_CODE: // 学习生活
			if (resultCode == getActivity().RESULT_OK) {
				boolean isChange = data.getExtras().getBoolean("isChange");
				// 刷新
				if (isChange) {

					RefreshAll();

					Intent mIntent = new Intent("menu_info_coming");
					mIntent.putExtra("F_Pid", "2");
					getActivity().sendBroadcast(mIntent);

				}
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收广播：新闻通知事件刷新
			String action = intent.getAction();
			if (action.equals("refresh_news_by_login")) {
				Log.v("StudyNewFragment", "StudyNewFragment刷新了");
				RefreshAll();

				Intent mIntent = new Intent("menu_info_coming");
				mIntent.putExtra("F_Pid", "2");
				getActivity().sendBroadcast(mIntent);
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_news_by_login");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
