/*
 * Shows a paged list of items fetched from the server for one menu type, with pull-to-refresh,
 * loading more as the user scrolls, and a link that dials the first item's phone number. onCreate
 * reads the intent extras, builds the list and its footer, then requests page 0. Each response
 * comes back through onSuccess, onTimeOut or onError. Together they keep pageIndex, countSize,
 * currentCountSize and isLoading consistent, and scrolling and refreshing read those fields to
 * decide whether to ask for another page. On finish, a menu that was flagged red is marked read in
 * TitleDataBase and the caller is told through the result.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.FormasGreenAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.FormasTermVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormsGreenActivity extends BaseActivity implements RefreshListView.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,NetGetJsonTools.OnRequestJsonResult {

	/**请求标识**/
	private static final int GET_GREEN = 1;
	private ImageButton back_img;
	private NetGetJsonTools JsonTools;
	private TextView title_tv;
	private RefreshListView formas_green_list;
	private ArrayList<FormasTermVo> formastermListdata;
	private FormasGreenAdapter fomasgreenadapter;
	private TextView footView_textView;
	private View footer_view;
	/**
	 * Index of the next page to request; it is advanced only after a page parses successfully.
	 */
	private int pageIndex = 0;
	private TextView link_tv;
	private String MenuType,IsRed,TitleName;
	/**
	 * Set while a request is in flight so that scrolling does not fire a second request; each of
	 * the three callbacks clears it.
	 */
	private boolean isLoading;
	private String ShowApp;
	/**
	 * Total the list should reach, taken from the parser's Count plus one; 0 means no page has
	 * loaded yet.
	 */
	private int countSize = 0;
	/**
	 * Number of items currently held; once it equals countSize every page has been fetched.
	 */
	private int currentCountSize = 0;
	private TitleDataBase titledatebase;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formsgreen);
		// Must run before InitView, which reads TitleName and ShowApp, and before InitData, which
		// needs the list created here.
		GetIntentStr();
		InitView();
		InitData();
	}

private void GetIntentStr(){
		
		TitleName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		ShowApp = getIntent().getStringExtra("ShowApp");
		// An absent IsRed extra becomes "0" so finish() can call equals on it without a null
		// check.
		if (IsRed==null) {
			IsRed = "0";
		}
		formastermListdata =new ArrayList<FormasTermVo>();
}
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(TitleName);
	
		link_tv  = (TextView) findViewById(R.id.formasgreen_link);
		link_tv.setOnClickListener(this);
		// The ShowApp extra must be present, because equals is called on it; the value "4" hides
		// the dial link.
		if (ShowApp.equals("4")) {
			link_tv.setVisibility(View.GONE);
		}
		formas_green_list = (RefreshListView) findViewById(R.id.formasgreen_list);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer,null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		formas_green_list.addFooterView(footer_view);
		// The footer starts out visible with the loading text, because the first page is requested
		// straight away in InitData.
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}
	
	private void InitData() {
		fomasgreenadapter = new FormasGreenAdapter(this,formas_green_list,formastermListdata,TitleName,ShowApp);
		formas_green_list.setAdapter(fomasgreenadapter);
		formas_green_list.setOnRefreshListener(this);
		formas_green_list.setOnScrollListener(this);
		formas_green_list.setOnItemClickListener(this);
		JsonTools = new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
		pageIndex = 0;
		GetUrlData(0);
	}
	private void GetUrlData(int expireSecond) {
		// The query asks for five items per page at the current pageIndex, for the current user
		// and MenuType.
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetOrgInfoList?"
				+ "ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&type="
				+MenuType+"&pageindex="+pageIndex+"&pagesize=5";
		// expireSecond is passed straight to NetGetJsonTools; every caller here passes 0, which
		// the scroll handler's comment describes as fetching live data.
		JsonTools.getFromUrl(GET_GREEN, urlpath, expireSecond, this,true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.formasgreen_link:
			if (formastermListdata.isEmpty()) {
				Toast.makeText(this, "产品方暂未公布联系方式", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the first item's phone is used, with the listed punctuation and symbols
			// stripped. If nothing is left, the "no contact published" toast is shown instead of
			// dialing.
			String telephonenumber =formastermListdata.get(0).getLinkPhone().replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]",""); 
			if (!telephonenumber.equals("")) {
				Toast.makeText(getApplicationContext(),"申请"+ TitleName+"服务", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephonenumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startSafely(intent);
			} else {
				Toast.makeText(this, "产品方暂未公布联系方式", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item index is arg2 - 1, so list positions run one above the item indices, and
		// positions past the item count are ignored.
		if(arg2<=formastermListdata.size()){
			// The first item opens a detail screen built from its own picture, content and contact
			// fields; every other item opens a news detail screen by its menu id.
			if (arg2==1) {
				Intent it = new Intent(FormsGreenActivity.this, FormsDetailActivity.class);
				it.putExtra("TitleName", TitleName+"介绍");
				it.putExtra("PicPath", formastermListdata.get(arg2-1).getMaxPic());
				it.putExtra("Content", formastermListdata.get(arg2-1).getContent());
				it.putExtra("LinkName", formastermListdata.get(arg2-1).getLinkName());
				it.putExtra("LinkTell", formastermListdata.get(arg2-1).getLinkPhone());
				it.putExtra("LinkAddress",formastermListdata.get(arg2-1).getLinkAddress());
				startActivity(it);
			}else{
				Intent intent = new Intent(FormsGreenActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", formastermListdata.get(arg2-1).getMenu_id());
				intent.putExtra("titlename", TitleName+"详情");
				startActivity(intent);
			}
			
		}
	

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible position to RefreshListView on every scroll callback.
		formas_green_list.setFirstItemIndex(firstVisibleItem);	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 当不滚动的时候,判断是否滚动到底部
			if (formas_green_list.getLastVisiblePosition() == (formas_green_list.getCount() - 1)) {// 判断是否滚动到数据
				// Until one page has loaded there is no total to compare against, so reaching the
				// bottom does nothing.
				if(countSize==0)
					return;
				if (currentCountSize==countSize) {// 数据已经加载出
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (!isLoading) {// 没有加载新的单位数据
						GetUrlData(0);//0表示实时获取服务器新数据
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Set even when a request is already running, so the flag stays true until a
					// callback clears it.
					isLoading = true;
				}
			}
			break;
		}
		  
	}

	@Override
	public void onRefresh() {
		// pageIndex goes back to 0 so that onSuccess clears the old items before adding the new
		// first page.
		isLoading = true;
		pageIndex = 0;// 如果刷新必须现在重第一页开始
		GetUrlData(0);
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		formas_green_list.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_GREEN:
			 ParseJsonOfNewsDetail  parsJson = new ParseJsonOfNewsDetail();
			 // The parser receives pageIndex before it is incremented, so it sees the page that
			 // was actually requested.
			 ArrayList<FormasTermVo> tempList = parsJson.paseJsonOfGreen(respondStr, pageIndex);
			 if (tempList != null){
				 if (pageIndex == 0)
					 formastermListdata.clear();
				 // For example, if the parser reports Count 9, countSize becomes 10, and the
				 // footer switches to "all loaded" once two full pages of five have been added.
				 countSize = (parsJson.Count+1);
				 pageIndex = pageIndex + 1;
				 formastermListdata.addAll(tempList);
				 currentCountSize = formastermListdata.size();
					if (currentCountSize==countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
				 fomasgreenadapter.notifyDataSetChanged();
			 }
			 else{
				 // A null parse leaves pageIndex unchanged, so the next scroll to the bottom asks
				 // for the same page again.
				 footView_textView.setText("暂无数据");
				 footer_view.setVisibility(View.VISIBLE);
			 }
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		formas_green_list.onRefreshComplete();
		isLoading = false;
		// pageIndex is not advanced on timeout or error, so a later scroll or refresh retries the
		// same page; the footer is hidden rather than left showing the loading text.
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.GONE);
		switch (requestcode) {
		case GET_GREEN:
			Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();	
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		formas_green_list.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.GONE);
		switch (requestcode) {
		case GET_GREEN:
			Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();	
			break;
		default:
			break;
		}
	}

	private static String getStringToday() {
		   Date currentTime = new Date();
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		   String dateString = formatter.format(currentTime);
		   return dateString;
		}
	
	/**
	 * Clears the red flag for this user and menu, and stamps the current time as its refresh time
	 * in TitleDataBase.
	 */
	private void OpenSqlUpdate(String menu_type){
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type, getStringToday());
	}
    @Override
	public void finish() {
    	boolean Ischange = false;
		// The menu is marked read only if it arrived flagged red. MainActivity is then told
		// through isChange whether anything changed.
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(MenuType);
		}
    	Intent data = new Intent(this,MainActivity.class);
		data.putExtra("isChange",Ischange);
		// The result has to be set before super.finish() so that it reaches the calling activity.
		setResult(RESULT_OK, data);
    	super.finish();
	}
}
