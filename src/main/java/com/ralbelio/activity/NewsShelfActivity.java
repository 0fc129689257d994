/*
 * Shows a paged news list for the menu type passed in the intent and opens a detail or post screen
 * on tap. initView sets the title and the publish button from intent extras and menu permissions;
 * initData wires the RefreshListView, footer and adapter, then requests page 0. getUrlData builds
 * the Newsget URL from menuType and pageIndex. NetTools replies in onSuccess, which appends the
 * page and advances pageIndex, or in onTimeOut or onError, which show a failure. Pull-to-refresh
 * resets pageIndex to 0, scrolling to the last row loads the next page, and isLoading keeps
 * requests from overlapping.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.NewsShelfAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetTools;
import com.ralbelio.util.PubFunction;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.vo.ResponseNews;
import com.ralbelio.vo.ShowAppVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表界面
 */
public class NewsShelfActivity extends BaseActivity implements RefreshListView.OnRefreshListener, NetTools.OnRequestResult ,AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	private static final int GET_STUDY = 0;
	private View footer_view;
	private TextView footView_textView;
	/**
	 * Number of items held in data, compared with countSize to decide whether more pages remain.
	 */
	private int currentCountSize;
	private NetTools netTools;
	private NewsShelfAdapter newsShelfAdapter;
	private List<NewsItemVo> data;
	private RefreshListView refreshListView;
	private boolean isLoading;
	/**
	 * Zero-based page sent with the next request; onSuccess increments it after each page that
	 * returns a list.
	 */
	private int pageIndex;
	private String menuType;
	/**
	 * Total item count from the last reply; 0 stops paging in onScrollStateChanged.
	 */
	private int countSize;
	private TextView titleTv;
	private String menuName;
	private ImageButton quitIb;
	/**
	 * When this is "1", finish clears the red-dot flag in TitleDataBase and reports isChange as
	 * true.
	 */
	private String IsRed; // 消息红点
	private TextView postinfo_tv;
	/**
	 * Title passed to InfomationPostActivity when the publish link is tapped.
	 */
	private String Discrible_info="";
	private int iShowApp; // 29 为报警
	private TitleDataBase titledatebase;
	private TextView right_tv;
	/**
	 * getIsPostInfo value that hides the publish button.
	 */
	private static final String IS_POSTINFO = "0";
	private MenuItemVo menuItemVo;
	private GloableApplication App_N;
	private View cut_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_newshelf);
		
		menuName = getIntent().getStringExtra("MenuName");
		menuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		iShowApp = getIntent().getIntExtra("ShowApp", 0);
		
		// Missing extras become "" or, for IsRed, "0", so the URL, the title and the equals call
		// in finish never see null.
		if(menuName == null){
			menuName = "";
		}
		if(menuType == null){
			menuType = "";
		}
		if(IsRed == null){
			IsRed = "0";
		}
		
		// Both branches take the same application object; only the log message differs.
		if(savedInstanceState == null){
			Log.e("NewsShelfActivity=====>","第一次 App 初始化");
			App_N = (GloableApplication)getApplication();
		}else{
			Log.e("NewsShelfActivity=====>","再次调用 App 初始化");
			App_N = (GloableApplication)getApplication();
		}
		
		initView();
		initData();
	}
	
	private void initView()
	{
		refreshListView = (RefreshListView) this.findViewById(R.id.study_view);
		titleTv = (TextView) findViewById(R.id.detail_title_tv);
		titleTv.setText(menuName);
		quitIb = (ImageButton) this.findViewById(R.id.detail_title_back);
		quitIb.setOnClickListener(this);
		
		postinfo_tv = (TextView)findViewById(R.id.study_link);
		postinfo_tv.setOnClickListener(this);
		right_tv = (TextView) this.findViewById(R.id.detail_title_right_tv);
		right_tv.setText("管理");
		right_tv.setOnClickListener(this);
		cut_view = findViewById(R.id.detail_title_cut);
			
		if(iShowApp == 29){ // 报警
			Discrible_info = "报警";	
			postinfo_tv.setText("我要报警");
			right_tv.setVisibility(View.VISIBLE);
			cut_view.setVisibility(View.VISIBLE);
		}else{
			postinfo_tv.setText("我要发布");	
			Discrible_info = menuName + "发布";
			right_tv.setVisibility(View.GONE);
			cut_view.setVisibility(View.GONE);
		}
		
    	if(App_N.getUser_2().getUserName().length()>0){
    		Log.e("NewsShelfActivity=====>","App_N 不为空指针");
    	}
		
		//-----对信息发布按钮功能的修改;getIsPostInfo:1是可以发布，0是不能发布-----
		if(App_N.getMenuMgr().getMenus(2)!=null){
			ArrayList<MenuItemVo> tempList = (ArrayList<MenuItemVo>)App_N.getMenuMgr().getMenus(2);
			if(tempList!=null){
				PubFunction pubfunction = new PubFunction(tempList,menuType);
				ShowAppVo showappvo = pubfunction.getShowPower();
				if(showappvo!=null){
					// A null IsPostInfo, or one equal to "0", hides the button, and any other
					// value shows it. If the menus or the matching ShowAppVo are missing, the
					// button keeps its layout visibility.
					boolean ispostinfo = showappvo.getIsPostInfo()==null?true:showappvo.getIsPostInfo().equals(IS_POSTINFO)? true:false;
					if(ispostinfo){
						postinfo_tv.setVisibility(View.GONE);
					}else{
						postinfo_tv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private void initData()
	{
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView)footer_view.findViewById(R.id.textview_fotter_text);		
		footer_view.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require.
		refreshListView.addFooterView(footer_view);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
		data = new ArrayList<NewsItemVo>();
		newsShelfAdapter  = new NewsShelfAdapter(refreshListView, this, data);
		refreshListView.setAdapter(newsShelfAdapter);
		
		netTools = new NetTools();
		netTools.setOnRequestResult(this);
		pageIndex = 0;
		getUrlData(0);
	}
	
	private void getUrlData(int expireSecond)
	{
		// pagesize is fixed at 10, and pageIndex is read from the field, so callers set it before
		// calling.
		String url = app.getAppConfig().getRestfulServer()+"Newsget?type="+menuType+"&pageindex="+pageIndex+"&pagesize=10"+"&vid="+app.getVID();
		
		// A logged-in user adds id and token. Otherwise both keys are sent empty, so the query
		// always has the same parameters.
		if(app.getUser_2().getAccess_Token()!=null&&app.getUser_2().getAccess_Token().length()>0){
			url = url + "&id="+app.getUser_2().getId()+"&Access_Token="+app.getUser_2().getAccess_Token()+"&res="; //加入id和Access_Token;
		}else{
			url = url + "&id="+""+"&Access_Token="+""+"&res="; //加入id和Access_Token;
		}
		
		netTools.getFromUrl(GET_STUDY, url, expireSecond, getApplicationContext());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position 0 是下拉刷新头部
		if (position >= 1 && position <= data.size())
		{
			NewsItemVo newsItem =  data.get(position - 1);
			String medioType = newsItem.getMedioType();
			// Types are compared case-insensitively, and any unlisted type falls through to the
			// generic detail screen.
			if (medioType.equalsIgnoreCase("MOV"))
			{
				Intent intent = new Intent(NewsShelfActivity.this, VideoDetailActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename","");
				startActivity(intent);
				
			}else if (medioType.equalsIgnoreCase("PPT"))
			{
				Intent intent = new Intent(NewsShelfActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename", "课件详情");
				intent.putExtra("sType", "1");
				startActivity(intent);
				
			}else if(medioType.equalsIgnoreCase("TEST")){
				Intent intent = new Intent(NewsShelfActivity.this, QuestionActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename", "试题");
				startActivity(intent);

			}else if(medioType.equalsIgnoreCase("Question")){
				Intent intent = new Intent(NewsShelfActivity.this, QuestionActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename", "在线调查");
				startActivity(intent);
			}else if(medioType.equalsIgnoreCase("NOTICE")){
				Intent intent = new Intent(NewsShelfActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename", menuName+"详情");
				intent.putExtra("DetailType", "NOTICE");
				startActivity(intent);
			}else
			{
				Intent intent = new Intent(NewsShelfActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", newsItem.getId());
				intent.putExtra("titlename", menuName+"详情");
				intent.putExtra("sType", "1");
				startActivity(intent);
				
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
    	// Passes the first visible row to RefreshListView on every scroll.
    	refreshListView.setFirstItemIndex(firstVisibleItem);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch(scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止时
				// Triggers only when scrolling stops with the last row visible. For example, 10
				// items plus header and footer give a count of 12, so the last position is 11.
				if(refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1 )
				{
					// 0 means nothing was loaded or the server reported an empty list, so no
					// further request is made.
					if (countSize == 0)
					{
						return;
					}
					// With countSize 25 and pages of 10, 10 and 5 loaded, currentCountSize is 25
					// and no request follows.
					if(currentCountSize == countSize) // 所有界面的数据已经加载完毕
					{
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
						break;
					}
					else if (!isLoading)
					{
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// This blocks a second request until a reply clears the flag.
					isLoading = true;
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑动时
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指触击滚动
				break;
		}
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr)
	{
		// The refresh animation ends and isLoading is cleared on every reply, before the reply is
		// parsed.
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode)
		{
			case GET_STUDY:
				HWDSAXParser parser = new HWDSAXParser();
				ResponseNews responseNews =  parser.parseResponseNews(respondStr);
				countSize = responseNews.getCount();
				// An empty result returns before data is touched, so rows already shown stay and
				// the adapter is not notified.
				if (countSize == 0)
				{
					footView_textView.setText("暂无数据");
					footer_view.setVisibility(View.VISIBLE);
					return;
				}
				List<NewsItemVo> tempData = responseNews.getNewsItemVos();
				if (tempData != null)
				{
					// A refresh has reset pageIndex to 0, so old rows are dropped and the first
					// page replaces them instead of being appended.
					if (pageIndex == 0)
					{
						data.clear();
					}
					// pageIndex advances only when the reply carried a list; a null list leaves
					// the page and the rows unchanged.
					pageIndex++;
					data.addAll(tempData);
					currentCountSize = data.size();
					if(currentCountSize == countSize)
					{
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					newsShelfAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onTimeOut(int requestcode)
	{
		// Failures leave pageIndex unchanged, so a later scroll or refresh asks for the same page
		// again.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode)
		{
			case GET_STUDY:
				Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
		}		
	}
	
	@Override
	public void onError(int requestcode, int code, String errStr)
	{
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode)
		{
			case GET_STUDY:
				Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onRefresh()
	{
		// isLoading is set here so a scroll to the bottom cannot start a page request while the
		// refresh is pending.
		isLoading = true;
		pageIndex = 0;
		getUrlData(0);
	}
	
	/**
	 * Formats the current time as text for updateRefreshTime.
	 */
	private static String getStringToday() {
		Date currentTime = new Date(); 
		SimpleDateFormat  formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
		return formatter.format(currentTime);
	}
	
	/**
	 * For the current user and this menu type, resets the red-dot flag to "0" and stores the
	 * current time as the refresh time.
	 */
	private  void OpenSqlUpdate(String menu_type){
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(),menu_type, "0");		
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type, getStringToday());
	}
	
	@Override
	public void finish()
	{
		// finish is overridden so that every exit through finish, including the back button's
		// default handling, clears the red dot and sets the result.
		boolean Ischange = false;
		if(IsRed.equals("1")){
			Ischange = true;
			OpenSqlUpdate(menuType); // 修改消息状态
		}
		Intent data = new Intent(NewsShelfActivity.this, MainActivity.class);
    	data.putExtra("isChange", Ischange);
    	data.putExtra("MenuType", menuType);
    	// -1 is the value of Activity.RESULT_OK; the caller receives isChange and MenuType.
    	setResult(-1, data);
		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.detail_title_back:
				finish();
				break;
			case R.id.detail_title_right_tv: // 报警管理
				// right_tv is only visible for 29, and the check is repeated here.
				if(iShowApp == 29){ // 报警
					Intent it = new Intent(NewsShelfActivity.this, RepairManagerActivity.class);
		    		it.putExtra("MenuName", "报警管理");
		    		it.putExtra("MenuType", menuType);
					it.putExtra("IsRed","0");
		    		it.putExtra("SType", "SafeManager");
		    		startActivity(it);
				}
				break;
			case R.id.study_link: // 信息发布
				// An empty user id is treated as not logged in, and the user is sent to
				// LoginActivity instead.
				if(app.getUser_2().getId().equals("")){
					// 未登录；			
					showToast("请您先登录，再发布信息！");
					Intent intent = new Intent();
					intent.setClass(NewsShelfActivity.this, LoginActivity.class);
					startActivity(intent);	
				}else{
					// The two branches differ only in stype, "4" for 29 and "3" otherwise.
					if(iShowApp ==29){ // 报警
						Intent intent = new Intent(NewsShelfActivity.this,InfomationPostActivity.class);
						intent.putExtra("MenuName", Discrible_info);
						intent.putExtra("stype", "4");
						intent.putExtra("MenuType", menuType);
						startActivity(intent);
					}else{
						Intent intent = new Intent(NewsShelfActivity.this,InfomationPostActivity.class);
						intent.putExtra("MenuName", Discrible_info);
						intent.putExtra("stype", "3");
						intent.putExtra("MenuType", menuType);
						startActivity(intent);
					}			
				}
				break;
			default:
				break;
		}		
	}
		
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, but the extras are only read in onCreate, so the
		// list keeps its original menu here.
		setIntent(intent);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a constant marker is saved; onRestoreInstanceState reads it back just for logging,
		// and onCreate rebuilds the list from the intent extras.
		outState.putInt( "param", 1 );
		Log.i("保存Activity状态==================>", "onSaveInstanceState called. put param: " +1);
		super.onSaveInstanceState(outState);
	}
	 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	 
		Log.i("重新唤醒Activity==================>", "onRestoreInstanceState called. get param: "
				+ savedInstanceState.getInt("param") );
		super.onRestoreInstanceState(savedInstanceState);
	}
}
