/*
 * Shows a paged list of campus scenery entries for one menu type, five per page, with pull
 * refresh, loading more at the bottom, and tap-to-open image screens. onCreate builds the views,
 * footer and adapter, then InitData reads the menu extras and requests the first page at once.
 * paseJsonOfCampus parses each response and also sets countSize from the server total. onSuccess
 * then appends the page, advances pageIndex and ends paging when the loaded size reaches
 * countSize. isLoading is shared between the scroll, refresh and network callbacks to keep bottom
 * loads from overlapping. On finish, a red-dot menu is marked read in the local database and a
 * change flag is returned.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.CampusAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.CampusVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusSceneryActivity extends BaseActivity implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener ,AdapterView.OnItemClickListener,NetGetJsonTools.OnRequestJsonResult {
	/**
	 * Request code sent with getFromUrl and matched in onSuccess.
	 */
	private static final int GET_CAMPUS = 1;
	private RefreshListView refreshListView/* 下拉刷新控件 */;
	private CampusAdapter campusadapter/*自定义数据配置器*/;
	private ArrayList<CampusVo> ListData/*数据源*/;
	private NetGetJsonTools JsonTools/*Json访问工具类*/;
	private TextView titleTv/*标题*/,footView_textView /*上拉加载数据提示*/;
	private ImageButton quitIb/* 退出 */;
	private NetGetJsonTools.OnRequestJsonResult onRequestJsonResult;/*接口回调方法及回调对象*/
	/**
	 * countSize starts at 0, so loading more on scroll stays off until a response reports a
	 * non-zero total.
	 */
	private int pageIndex/*页面索引*/,countSize = 0/*数据总量*/,currentCountSize/*当前数据量*/;
	private boolean isLoading/*判断是否正在加载数据*/;
	private String menuName/*菜单名称*/,menuType/*菜单类型*/,
			IsRed;//是否为红点菜单
	private TitleDataBase titledatebase;//该用户当前所有的菜单数据库对象
	private View footer_view;/*上拉加载数据底视图*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_newshelf);
		InitView();
		InitData();
	}
	/********************************************************
	 * 初始化视图
	 *******************************************************/
	private void InitView() {
		refreshListView = (RefreshListView) findViewById(R.id.study_view);
		titleTv = (TextView)findViewById(R.id.detail_title_tv);
		quitIb = (ImageButton)findViewById(R.id.detail_title_back);//退出
		quitIb.setOnClickListener(this);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView)footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);
		refreshListView.setOnRefreshListener(this);//下拉刷新监听器
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);
		
		// The loading message is shown up front because InitData sends the first request
		// immediately.
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
		//初始化Array数组数据源
		ListData = new ArrayList<CampusVo>();
		campusadapter = new CampusAdapter(refreshListView,this,ListData);//初始化数据适配器
		refreshListView.setAdapter(campusadapter);
		
	}
	/**********************************************************
	 * 初始化数据
	 *********************************************************/
	private void InitData() {
		//从Intent中获取上一个Activity传过来的信息
		menuName = this.getIntent().getStringExtra("MenuName");
		menuType = this.getIntent().getStringExtra("MenuType");
		IsRed = this.getIntent().getStringExtra("IsRed");
		//如果获取为空，则设置为未更新
		if(IsRed == null)
		{
			// The "0" default lets finish() call IsRed.equals without a null check.
			IsRed = "0";
		}
		
		titleTv.setText(menuName);
		JsonTools = new NetGetJsonTools();//初始化JSON数据解析工具
		// The listener is registered once, before the first request is sent.
		JsonTools.setOnRequestJsonResult(this);//设置接口回调方法
		pageIndex = 0;//设置起始页为首页
		// The argument is the cache parameter named expireSecond below; every call in this class
		// passes 0.
		getUrlData(0);
	}
	/*****************************************************************
	 * 获取网络数据
	 * @param expireSecond 缓存参数
	 ****************************************************************/
	private void getUrlData(int expireSecond) {
		// type carries the menu type from the intent, and pageindex is the zero-based pageIndex
		// with a page size of 5. After two loaded pages, the next request sends pageindex=2.
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetBeautifulSchool?" + 
				 "ak="+ app.getAppConfig().getRestfuAppKey() +
				 "&id=" + app.getUser_2().getId() + 
				 "&type="+menuType+
				 "&pageindex=" + pageIndex
				+ "&pagesize=5";
		//启动线程下载解析网络数据
		JsonTools.getFromUrl(GET_CAMPUS, urlpath,
				expireSecond, this/*上下文*/, true);
	}
	/*************************************************************
	 * 监听器事件处理方法
	 ************************************************************/
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.detail_title_back:
			CampusSceneryActivity.this.finish();
			break;
			default:break;
		}
		
	}
	
	/*************************************************************
     * 获取当前时间
     * @return 当前时间，String型
     ***********************************************************/
    @SuppressLint("SimpleDateFormat")
	private static String getStringToday() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(currentTime);
    }
    /********************************************************************
	 * 根据菜单类型来打开操作本地数据库来更改红点否和刷新时间
	 *******************************************************************/
	private void OpenSqlUpdate(String menu_type)
	{
		titledatebase = new TitleDataBase();
		
		titledatebase.updateIsRed(app.getUser_2().getId()/*id*/,menu_type,"0");
		titledatebase.updateRefreshTime(app.getUser_2().getId()/*id*/,menu_type,getStringToday());
		
	}
    
	public void finish() {
		boolean Ischange = false;//是否需要更新
		//根据类型码判断该菜单是否有更新
		if(IsRed.equals("1"))
		{
			Ischange = true;
			OpenSqlUpdate(menuType);//更新数据库操作
		}
		Intent data = new Intent(this,MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(-1,data);
		super.finish();
	}
	
	/***********************************************************************
	 * 刷新监听器方法
	 **********************************************************************/
	public void onRefresh() {
		// Always refetches page 0 for this menu type. The current rows are replaced only when the
		// response arrives in onSuccess.
		isLoading = true;
		pageIndex = 0;
		getUrlData(0);
	}
	/*********************************************************************
	 *滚动页面方法
	 ********************************************************************/
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visiableItemCount, int totalItemCount) {
		// Passes the first visible position to the list on every scroll event.
		refreshListView.setFirstItemIndex(firstVisiableItem);
	}
	/*********************************************************************
	 * 滚动状态监听器方法
	 ********************************************************************/
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			int lastVisiableItem = refreshListView.getLastVisiblePosition();
			// Loads more only when the last position is visible and a non-zero total has been
			// parsed.
			if (lastVisiableItem == refreshListView.getCount() - 1
					&& countSize != 0) // 如果当前页面滑动到底部
			{
				if(currentCountSize == countSize)//如果已加载的数据量等于总数据量
            	{
					//显示数据全部加载完成
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
            		break;
            	}
				if(!isLoading)//如果当前没有数据加载则重新加载数据
				{
					// pageIndex has already been advanced by onSuccess, so this asks for the next
					// page.
					getUrlData(0);
					footView_textView.setText("数据正在加载...");
		    		footer_view.setVisibility(View.VISIBLE);
				}
				isLoading = true;//正在加载数据
				
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The entry is read at arg2 - 1, so position 1 maps to the first entry, and positions
		// beyond the list, such as a trailing footer row, are skipped.
		if (arg2 <= ListData.size()) {
			Intent intent = new Intent(CampusSceneryActivity.this,
					ShowImageOfUniversityActivity.class);
			intent.putExtra("TitleName", ListData.get(arg2 - 1).getTitle());
			intent.putExtra("TitleId", ListData.get(arg2 - 1).getMenuId());
			// pic_count holds the response's Count value, which paseJsonOfCampus copies into every
			// entry.
			intent.putExtra("TitleNum", String.valueOf(ListData.get(arg2 - 1).getPic_count()));
			
			this.startActivity(intent);
		}
	}
	
	/**
	 * Returns the entries from one response and, as a side effect, sets countSize when status is
	 * "1". It returns null when status is not "1" or the BSchool array is empty. Example: status
	 * "1", Count 12 and five objects give five CampusVo, each with pic_count 12 and countSize 12.
	 */
	private ArrayList<CampusVo> paseJsonOfCampus(String respondStr) {
		ArrayList<CampusVo> tempList = new ArrayList<CampusVo>();
		CampusVo tempvo = new CampusVo();
		String status = "";
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			status = jsonobj.getString("status");
			if (status.equals("1")) {
				countSize = jsonobj.getInt("Count");
				String BSchool = jsonobj.getString("BSchool");
				// BSchool is read as text and then parsed into an array.
				JSONArray jsonList = new JSONArray(BSchool);
				if (jsonList.length() > 0) {
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonobj1 = (JSONObject) jsonList.opt(i);
						tempvo = new CampusVo();
						tempvo.setTitle(jsonobj1.getString("Title"));
						tempvo.setDiscrible(jsonobj1.getString("Content"));
						tempvo.setMenuId(jsonobj1.getString("ID"));
						tempvo.setReleaseTime(jsonobj1.getString("AddTime"));
						tempvo.setPicPath(jsonobj1.getString("Pic"));
						tempvo.setPic_count(countSize);
						tempList.add(tempvo);
					}
				} else {
					tempList = null;
				}
			} else {
				tempList = null;
			}

		} catch (JSONException e) {
			// On a parse failure, the entries built so far are returned rather than null, and
			// countSize may already be updated.
			e.printStackTrace();
		}
		return tempList;
	}
	/*********************************************************************
	 * 该方法能过接口回调方法解析JSON数据
	 ********************************************************************/
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_CAMPUS:
			ArrayList<CampusVo> tempList = paseJsonOfCampus(respondStr);
			// countSize changes only on a status-"1" response, so after a failed parse it can
			// still hold the previous total.
			if(countSize == 0)
			{
				footView_textView.setText("暂无数据");
	    		footer_view.setVisibility(View.VISIBLE);
			}
			else if (tempList != null) {
				// On page 0 the old rows stay visible through a refresh and are cleared only once
				// the new first page arrives.
				if(pageIndex == 0)
				{
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tempList);// 追加源数据
				currentCountSize = ListData.size();//当前已经加载的数据量
            	// Example: a total of 12 loads as 5, 10, then 12. After the third page the sizes
            	// match and the footer reports everything loaded.
            	if(currentCountSize == countSize)//如果已加载的数据量等于总数据量
            	{
            		footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
            	}
            	campusadapter.notifyDataSetChanged();//更新数据适配器
			}
			else
			{
				// A null list, from a non-"1" status or an empty array, shows no data but keeps
				// any rows already on screen.
				footView_textView.setText("暂无数据");
	    		footer_view.setVisibility(View.VISIBLE);
			}
			break;
		default:break;
		}
	}
	/*********************************************************************
	 * 接口回调方法的超时处理方法
	 ********************************************************************/
	@Override
	public void onTimeOut(int requestcode) {
		// Clearing isLoading lets the next bottom scroll or refresh retry. The message appears
		// both in the footer and as a toast.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("请求超时!");
		footer_view.setVisibility(View.VISIBLE);
		showToast("请求超时!");
	}
	/***********************************************************************
	 * 接口回调方法的访问失败处理方法
	 **********************************************************************/
	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Like a timeout, but the message shown is the errStr from the request tool.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText(errStr);
		footer_view.setVisibility(View.VISIBLE);
		showToast(errStr);
	}

}
