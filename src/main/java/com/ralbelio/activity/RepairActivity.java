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
import com.ralbelio.adapter.RepairAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfRepair;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 服务维修
 *
 */
public class RepairActivity extends BaseActivity  implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, NetGetJsonTools.OnRequestJsonResult  {

	private static final int GET_REPAIR = 1;
	
	private static final int RQUEST_SCODE = 2;
	
	private TextView title_tv;   //标题
	
	private ImageButton back_img;  //返回按钮
	

	private TextView right_tv;  //右侧标题
	
	private View cut_view; //分割线
	
	private String MenuName;  //标题名称
	
	private String MenuType;  //类别
	
	private String IsRed;    //判断图标是否显示
	
	private TextView post_tv;  //我要报修
	
	/** ------------------  列表相关--------------------*/
	private RefreshListView repairlistview;   //服务维修列表

	private View footer_view; // 加载更多
	
	private TextView footView_textView;
	
	private RepairAdapter repairAdapter;
	
	private int countSize;  //总条数
	
	private int currentCountSize;  //现在条数
	
	private boolean isLoading;

	private int pageIndex=0;

	private ArrayList<RepairVo> ListData;  //总的集合

	private NetGetJsonTools JsonTools;
	
	private TitleDataBase titledatebase;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		GetInfo();
		InitView();
		InitData();
		
	}

	/**
	 * 获取传递的值
	 */
	private void GetInfo() {
		
		MenuName=getIntent().getStringExtra("MenuName");
		
		MenuType=getIntent().getStringExtra("MenuType");
		
		IsRed=getIntent().getStringExtra("IsRed");
		
		// Defaulting to "0" keeps IsRed.equals in finish from failing when the caller sent no
		// flag.
		if(IsRed==null){IsRed="0";}
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		
		title_tv=(TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		
		back_img=(ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		
		post_tv=(TextView)findViewById(R.id.repair_post_tv);
		post_tv.setText("我要报修");
		post_tv.setOnClickListener(this);
		
		right_tv=(TextView)findViewById(R.id.detail_title_right_tv);
		right_tv.setText("管理");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		
		cut_view=findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		
		repairlistview=(RefreshListView)findViewById(R.id.repair_listview);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		repairlistview.addFooterView(footer_view);
		
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据初始化
	 */
	private void InitData() {
		
		JsonTools=new NetGetJsonTools();
		
        isLoading=false;
		
		ListData=new ArrayList<RepairVo>();
		
		repairAdapter = new RepairAdapter(this, ListData, repairlistview);
		
		repairlistview.setAdapter(repairAdapter);
		repairlistview.setOnRefreshListener(this);
		repairlistview.setOnScrollListener(this);
		repairlistview.setOnItemClickListener(this);

		pageIndex=0;
		getUrlData(0);
	}

	/**
	 * 获取相关数据
	 */
	private void getUrlData(int id) {
		// pageIndex is zero-based and advances only in onSuccess, so a retry after a timeout or
		// error asks for the same page again.
		String urlpath=app.getAppConfig().getRestfulServer()+"WSGetRepairList"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()
				+"&pageindex="+pageIndex+"&pagesize="+10;

		JsonTools.getFromUrl(GET_REPAIR, urlpath, id,RepairActivity.this,false);
		JsonTools.setOnRequestJsonResult(this);
		
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
			
		case R.id.detail_title_right_tv:
			Intent it = new Intent(this,RepairManagerActivity.class);
			it.putExtra("MenuName", "报修管理");
			it.putExtra("MenuType", "");
			it.putExtra("IsRed", "0");
			it.putExtra("SType","RepairManager");
			this.startActivity(it);
			break;
			
		case R.id.repair_post_tv:
			Intent intent = new Intent(RepairActivity.this,
					InfomationPostActivity.class);
			intent.putExtra("MenuName", MenuName);
			intent.putExtra("stype", "2"); //作用是发帖子的类型
			intent.putExtra("MenuType", MenuType);
			startActivityForResult(intent,RQUEST_SCODE);
			break;

		default:
			break;
		}
	}
	
	private static String getStringToday() {
		Date currentTime = new Date();
		// The pattern uses a 24-hour clock in the device's default time zone. A new formatter is
		// built on each call.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	private void OpenSqlUpdate(String menu_type) {
		
		titledatebase=new TitleDataBase();
		
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");//0为母页面更改小红点
		// Stores when this menu's red-dot state was last cleared.
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type, getStringToday());
	}
	
	
	/**
	 * 返回键处理页面和数据库
	 */
	@Override
	public void finish() {
		
		boolean Ischange = false;
		// Only a menu that showed the dot clears it in the database and reports isChange to the
		// parent.
		if (IsRed.equals("1")) {  //判断是否还有小红点
			Ischange = true;
			OpenSqlUpdate(MenuType);
		}
		Intent data = new Intent(RepairActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * 刷新回调
	 */
	@Override
	public void onRefresh() {
		// Marking a load in progress keeps a load-more at the bottom from firing while the refresh
		// is pending.
		isLoading = true;
		
		pageIndex=0;
		getUrlData(0);
	}
	/**
	 * 记录第一个可见项位置
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		repairlistview.setFirstItemIndex(firstVisibleItem);
	}

	/**
	 * 滚动到底部时加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (repairlistview.getLastVisiblePosition() == (repairlistview.getCount() - 1)) {
                // countSize stays 0 until a response reports a total, and a zero total means there
                // is nothing to page through.
                if(countSize==0){
					return;
				}
                
                
                if(currentCountSize==countSize){
                	footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}else{
					
					if(!isLoading){
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Set even when a request is already out, so repeated idle events at the
					// bottom send one request until a reply clears the flag.
					isLoading=true;
				}
			}
			break;
		}
	}
	
	/** 单击事件 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 位置0为刷新头部
		if (arg2 >= 1 && arg2 <= ListData.size()) {
			// Positions run header 0, items 1 to ListData.size(), then the footer, so the bound
			// check keeps footer taps from indexing past the list.
			Intent intent = new Intent(RepairActivity.this,
					RepairDetailActivity.class);
			intent.putExtra("Repair_Id", ListData.get(arg2 - 1).getCode());
			this.startActivityForResult(intent,RQUEST_SCODE);
		}
	}

	/**
	 * 成功请求
	 */
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Runs for both refresh and load-more responses, because the header must close either way.
		repairlistview.onRefreshComplete();
		isLoading=false;
		
		switch (requestcode) {
		case GET_REPAIR:
			
			ParseJsonOfRepair paseJson=new ParseJsonOfRepair();
			ArrayList<RepairVo> tempList = paseJson.paseRepair(respondStr);
			countSize=paseJson.Count;
			if (countSize==0) {  //简便处理没有数据的时候
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				return;
			}
			if (tempList != null) {

				// A refresh resets pageIndex to 0, so the first page replaces the list instead of
				// being appended to it.
				if (pageIndex==0) {
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize=ListData.size();
				// Compares loaded rows with the server total. With a Count of 25 and pages of 10,
				// this matches only after the third page.
				if(currentCountSize==countSize){
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				repairAdapter.notifyDataSetChanged();
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * 超时
	 */
	@Override
	public void onTimeOut(int requestcode) {
		
		repairlistview.onRefreshComplete();
		isLoading=false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		showToast("网络连接不稳定，请稍后重试");	
	}

	/**
	 * 错误
	 */
	@Override
	public void onError(int requestcode, int code, String errStr) {

		repairlistview.onRefreshComplete();
		isLoading=false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		showToast(errStr);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RQUEST_SCODE:
			if (resultCode == RESULT_OK) {
				// Child screens must return the flag under "IsChange". This activity sends
				// "isChange" to its own parent, and extra keys are case-sensitive.
				if (data.getBooleanExtra("IsChange", false)) {
					isLoading = true;
					// Reload from the first page so edits made in the child screen replace the
					// cached rows.
					pageIndex=0;
					getUrlData(0);
				}
			}
			break;

		default:
			break;
		}
		
	}

}
