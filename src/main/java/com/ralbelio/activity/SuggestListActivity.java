/*
 * Lists the current user's complaints in pages of ten fetched from the REST server, with
 * pull-to-refresh and loading more when scrolled to the end. pageIndex picks the page to request
 * and advances only after a page is parsed. countSize holds the server's total and
 * currentCountSize the rows held so far; when they are equal, the footer reports that everything
 * is loaded. isLoading blocks a second end-of-list request until a callback clears it. Tapping a
 * row opens its detail, and a successful new complaint from the post screen reloads from the first
 * page.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.SuggestListAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfRepair;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class SuggestListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, NetGetJsonTools.OnRequestJsonResult {
	private ImageButton back_img;
	private TextView title_tv;
	private TextView right_title_tv;
	private View cut_view;
	private TextView post_tv;
	private RefreshListView suggestlistview;
	private SuggestListAdapter suggestadapter;
	private ArrayList<RepairVo> ListData;
	
	private View footer_view;
	private TextView footView_textView;
	
	private NetGetJsonTools JsonTools;//从网络获取，并解析数据
	private boolean isLoading;
	private int countSize;
	private int pageIndex;
	private int currentCountSize;//当前List中的总数
	private static final int GET_SUGGEST=1;
	private static final int RQUEST_SCODE=2;
	
	private String titlename;
	private String MenuType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestlist);
		GetInfo();
		InitView();
		InitData();
	}
	private void GetInfo(){
		titlename = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
	}
	private void InitView(){
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(titlename);
		
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		
		right_title_tv = (TextView) findViewById(R.id.detail_title_right_tv);
		right_title_tv.setText("管理");
		right_title_tv.setOnClickListener(this);
		right_title_tv.setVisibility(View.VISIBLE);
		
		cut_view = findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		
		post_tv = (TextView) findViewById(R.id.suggest_post_tv);
		post_tv.setText("我要投诉");
		post_tv.setOnClickListener(this);
		
		suggestlistview = (RefreshListView) findViewById(R.id.suggest_listview);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		
		footer_view.setVisibility(View.GONE);
		// The footer is added before the adapter is set and shows the loading text during the
		// first fetch.
		suggestlistview.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
		
	}
	private void InitData(){
		JsonTools = new NetGetJsonTools();
		isLoading = false;
		ListData = new ArrayList<RepairVo>();
		suggestadapter = new SuggestListAdapter(this, ListData, suggestlistview);
		
		suggestlistview.setAdapter(suggestadapter);
		suggestlistview.setOnRefreshListener(this);
		suggestlistview.setOnScrollListener(this);
		suggestlistview.setOnItemClickListener(this);
		
		
		pageIndex = 0;
		// First load: pageIndex 0 makes onSuccess clear the list before adding.
		getUrlData(0);
		
	}
	
	private void getUrlData(int page) {
		// The page in the URL comes from the field pageIndex; the page argument is only passed on
		// to getFromUrl.
		String urlpath = app.getAppConfig().getRestfulServer()+"WSGetSuggestionsList"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&pageindex="+pageIndex+"&pagesize=10";
		JsonTools.getFromUrl(GET_SUGGEST, urlpath, page, this, false);
		JsonTools.setOnRequestJsonResult(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			Intent it = new Intent(this,RepairManagerActivity.class);
			it.putExtra("MenuName", "投诉管理");
			it.putExtra("MenuType", "");
			it.putExtra("IsRed", "0");
			it.putExtra("SType", "SuggestManager");
			startActivity(it);
			break;
		case R.id.suggest_post_tv:
			Intent intent = new Intent(this,InfomationPostActivity.class);
			intent.putExtra("MenuName", "投诉");
			intent.putExtra("stype", "0");
			intent.putExtra("MenuType", "");
			startActivityForResult(intent, RQUEST_SCODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		isLoading=true;
		// Resetting to 0 makes the next onSuccess replace the list rather than append to it.
		pageIndex=0;
		getUrlData(0);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		suggestlistview.setFirstItemIndex(firstVisibleItem);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Acts only when scrolling stops with the last row, the footer, visible and a total
			// already known; countSize stays 0 until the first response.
			if(suggestlistview.getLastVisiblePosition()==suggestlistview.getCount()-1&&countSize!=0){//最后一行
				// With a total of 25: pages 0 and 1 give 20 rows, so page 2 is requested; after it
				// arrives the 25 rows equal the total and no more requests are made.
				if(currentCountSize==countSize){
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}else{
					// isLoading stops a second request while one is pending. It is reset in
					// onSuccess, onTimeOut and onError.
					if(!isLoading){
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					isLoading=true;
				}
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions are one ahead of ListData indexes, so position 1 opens ListData[0];
		// positions past ListData.size(), such as the footer, are ignored.
		if(arg2<=ListData.size()){
			Intent intent = new Intent(this,SuggestDetailActivity.class);
			intent.putExtra("SugID", ListData.get(arg2-1).getCode());
			startActivity(intent);
		}
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The refresh state and isLoading are cleared first, so a later scroll or refresh can
		// request again even if parsing yields nothing.
		suggestlistview.onRefreshComplete();
		isLoading=false;
		switch (requestcode) {
		case GET_SUGGEST:
			ParseJsonOfRepair paseJson = new ParseJsonOfRepair();
			ArrayList<RepairVo> tempList = paseJson.paseSuggest(respondStr);
			countSize = paseJson.Count;
			// A total of 0 shows the empty-list text and returns before the current rows are
			// touched.
			if(countSize==0){
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				return;
			}
			if(tempList!=null){
				// Page 0 (first load, refresh or reload after posting) replaces the rows; later
				// pages append.
				if(pageIndex==0){
					ListData.clear();
				}
				// pageIndex advances only when a page was parsed, so a page that fails is
				// requested again on the next scroll to the end.
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize=ListData.size();
				if(currentCountSize==countSize){
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				suggestadapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		suggestlistview.onRefreshComplete();
		isLoading=false;
		// Timeout and error show the same failure footer text.
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		showToast("网络连接不稳定，请稍后重试");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		suggestlistview.onRefreshComplete();
		isLoading=false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		showToast(errStr);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case RQUEST_SCODE:
				if(resultCode==RESULT_OK){
					// The post screen reports through the "IsChange" extra; only a true value
					// reloads from page 0.
					boolean IsChange = data.getBooleanExtra("IsChange", false);
					if(IsChange){
						isLoading=true;
						pageIndex=0;
						getUrlData(0);
					}
				}
				break;
		}
	}

}
