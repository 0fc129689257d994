/*
 * Searches books by a typed keyword and shows the results, ten per page, in a pull-to-refresh list
 * with a status footer below the rows. onCreate reads the menu extras, wires the views and
 * listeners, then creates the JSON tool, list data and adapter; nothing is requested until the
 * search button, a pull refresh or an idle scroll at the bottom calls GetUrlData. onSuccess
 * appends each page, advances pageIndex and compares the loaded count with the server total to
 * stop paging. The click, scroll, refresh and network callbacks all share isLoading, pageIndex,
 * countSize and currentCountSize. On finish, a red-dot menu is marked read in the local menu
 * database and a change flag is returned to the caller.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.BooksFindAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.BooksInfoVo;
import com.ralbelio.widget.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BooksFindActivity extends BaseActivity implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener,NetGetJsonTools.OnRequestJsonResult,AdapterView.OnItemClickListener 
{
	/**
	 * Request code passed to getFromUrl and matched again in onSuccess to route the response.
	 */
	private static final int GET_BOOKSFIND = 10;
	private String menuName/*菜单名称*/,menuType/*菜单类型*/,
			IsRed;//是否为红点菜单
	private TextView title_tv/*标题*/,Find_Tv,footView_textView;
	private ImageButton back_img;//返回按钮
	private EditText Condition_Et;
	private NetGetJsonTools JsonTool;//json数据提取类
	private int pageIndex;//当前加载的页码
    private boolean isLoading;//是否正在加载
	private RefreshListView refreshListView;
	private ArrayList<BooksInfoVo> ListData;//Json数据源
	private BooksFindAdapter bookfindAdapter;//数据填充器
	private View footer_view;
    private String FindStr = "";//查询条件
    /**
     * Set inside GetUrlData, so scroll-to-load pages continue the query that produced the rows on
     * screen even if the field text has changed since.
     */
    private String SearchStr = "";//最近一次发出的查询条件
    /**
     * countSize is the server's total (pase.Count) and currentCountSize is the number of rows held
     * after the last append. Equal values mean every page is loaded. A countSize of 0 turns off
     * loading more on scroll.
     */
    private int countSize;
    private int currentCountSize;
    private TitleDataBase titledatebase;//该用户当前所有的菜单数据库对象
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booksfind);
		GetIntentInfo();
        //执行初始化View视图事件
        InitView();
        //执行初始化数据事件
        InitData();
	}
	/***************************************************************
	 * 获取从前一个Activity跳转过来的Intent中的信息
	 **************************************************************/
    private void GetIntentInfo()
	{
		menuName = this.getIntent().getStringExtra("MenuName");
		menuType = this.getIntent().getStringExtra("MenuType");
		IsRed = this.getIntent().getStringExtra("IsRed");
		//如果获取为空，则设置为未更新
		if(IsRed == null)
		{
			// The "0" default lets finish() call IsRed.equals without a null check.
			IsRed = "0";
		}
	}
    /*****************************************************************
     * 初始化View视图事件
     ****************************************************************/
    private void InitView()
    {
    	title_tv = (TextView)findViewById(R.id.detail_title_tv);
    	title_tv.setText(menuName);
    	back_img = (ImageButton)findViewById(R.id.detail_title_back);
    	// Taps on back and on Find_Tv both go to this activity's onClick, which tells them apart
    	// by view id.
    	back_img.setOnClickListener(this);
    	
    	Find_Tv = (TextView)findViewById(R.id.booksfind_find_tv);
    	Find_Tv.setOnClickListener(this);
    	
    	Condition_Et = (EditText)findViewById(R.id.booksfind_find_et);
    	Condition_Et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Keeps FindStr in step with the field, with spaces removed, so a pull refresh uses
				// the current text even before the search button is pressed; scroll loads keep the
				// last searched text (SearchStr). For example, "a b" becomes "ab".
				FindStr = Condition_Et.getText().toString().replaceAll(" ", "");//去除空格
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
    	
    	refreshListView = (RefreshListView)findViewById(R.id.bookborrow_listview);
    	footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
    	footView_textView = (TextView)footer_view.findViewById(R.id.textview_fotter_text);
    	// The footer ends up visible but blank; the search, load and result handlers later write
    	// their messages into footView_textView.
    	footer_view.setVisibility(View.GONE);//先隐藏底部提示
    	refreshListView.addFooterView(footer_view);
        //提示信息
    	footView_textView.setText("");
    	footer_view.setVisibility(View.VISIBLE);
    }
    /*********************************************************************
     * 初始化数据
     ********************************************************************/
    private void InitData()
    {
    	JsonTool = new NetGetJsonTools();
    	ListData = new ArrayList<BooksInfoVo>();
    	//设置填充返回信息源适配器
    	bookfindAdapter = new BooksFindAdapter(BooksFindActivity.this,ListData);
    	refreshListView.setAdapter(bookfindAdapter);
		refreshListView.setOnRefreshListener(this);//下拉刷新监听器
		refreshListView.setOnScrollListener(this);//滚动条监听事件
		refreshListView.setOnItemClickListener(this);
		// With page 0, the next successful response replaces the rows instead of appending to
		// them.
		pageIndex = 0;//初始化页面索引为首页
    }
    /******************************************************************
     * 根据查询条件来获取数据
     * @param findstr
     ******************************************************************/
    private void GetUrlData(String findstr)
    {
    	// Recorded before encoding, so later page loads reuse the raw text.
    	SearchStr = findstr;
    	String ConditionStr = "";
    	try {
			// Encodes the text as UTF-8 so it cannot break the query string; for example "a&b"
			// becomes "a%26b". If encoding fails, ConditionStr stays empty.
			ConditionStr = URLEncoder.encode(findstr,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// pageindex is the zero-based pageIndex and pagesize is fixed at 10. After two loaded
    	// pages, the next request sends pageindex=2.
    	String UrlPath = app.getAppConfig().getRestfulServer()+"WSGetTsCx"+"?ak="+
    	                  app.getAppConfig().getRestfuAppKey()+"&id="+
    			          app.getUser_2().getId()+"&pageindex="+pageIndex+"&pagesize=10"+
    	                  "&skey="+ConditionStr;//请求网路连接URL
    	//下载网络数据
    	JsonTool.getFromUrl(GET_BOOKSFIND, UrlPath, 0, this, true);
    	JsonTool.setOnRequestJsonResult(this);
    }
    /*****************************************************************
     * 重写监听器的事件处理方法
     ****************************************************************/
	@Override
	public void onClick(View v) {
		// The search path clears the rows and resets to page 0 before any request, so results from
		// a new keyword never mix with old ones.
		switch(v.getId())
		{
		// The bianmin_find_tv id takes the same path as the book search button.
		case R.id.bianmin_find_tv:
		case R.id.booksfind_find_tv://图书查询
			FindStr = Condition_Et.getText().toString().replaceAll(" ", "");//去除空格
			ListData.clear();//清除源数据
			bookfindAdapter.notifyDataSetChanged();//更新数据适配器
			// Marking loading before the request stops an idle scroll at the bottom from starting
			// a second page request while this one is pending.
			isLoading = true;//更新为正在加载数据
        	pageIndex = 0;//操作数据，页码需回归为首页
        	if(FindStr.length()>0)
        	{
        		footView_textView.setText("正在加载数据...");
            	footer_view.setVisibility(View.VISIBLE);
        		GetUrlData(FindStr);
        	}
			else
			{
				// With an empty keyword, no request is sent and the footer is left blank.
				footView_textView.setText("");
	    		footer_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.detail_title_back://返回键
			BooksFindActivity.this.finish();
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
        // A new formatter is built on each call and gives a 24-hour "year/month/day
        // hour:minute:second" stamp.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(currentTime);
    }
    /********************************************************************
	 * 根据菜单类型来打开操作本地数据库来更改红点否和刷新时间
	 * @param menu_type
	 *******************************************************************/
	private void OpenSqlUpdate(String menu_type)
	{
		// Both updates are keyed by the current user's id and the menu type: the red-dot flag is
		// set to "0" and the refresh time is stamped.
		titledatebase = new TitleDataBase();
		
		titledatebase.updateIsRed(app.getUser_2().getId()/*id*/,menu_type,"0");
		titledatebase.updateRefreshTime(app.getUser_2().getId()/*id*/,menu_type,getStringToday());
		
	}
    
	@Override
	public void finish() {
		// Ischange is true only when the screen was opened as a red-dot menu, and only then is the
		// database touched.
		boolean Ischange = false;//是否需要更新
		//根据类型码判断该菜单是否有更新
		if(IsRed.equals("1"))
		{
			Ischange = true;
			OpenSqlUpdate(menuType);
		}
		Intent data = new Intent(this,MainActivity.class);
		data.putExtra("isChange", Ischange);
		// -1 equals Activity.RESULT_OK. The result must be set before super.finish() to reach the
		// caller.
		setResult(-1,data);
		super.finish();
	}
	/***************************************************************
	 * json数据查询成功处理方法
	 **************************************************************/
	@Override
	public void onSuccess(int requestcode, String respondStr) 
	{
		// The refresh header is closed and loading cleared first, for every request code.
		refreshListView.onRefreshComplete();//并通知系统刷新完毕
		isLoading = false;//将判断是否正在加载数据变量更改为false
		switch(requestcode)
		{
		case GET_BOOKSFIND://图书查询
			//解析json数据源
			PubParseJson pase = new PubParseJson();
			ArrayList<BooksInfoVo> tempList = pase.paseJsonBookFind(respondStr);
			countSize = pase.Count;
			// When the total is zero, the existing rows are kept and only the footer changes.
			if(countSize == 0)
			{
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			}
			else if(tempList != null)
			{
				// On page 0 the old rows stay on screen through a refresh and are cleared only
				// once the new first page arrives.
				if(pageIndex == 0)
				{
					ListData.clear();//先清除源数据
				}
				pageIndex++;//页数自增
				ListData.addAll(tempList);//追加源数据
				currentCountSize = ListData.size();//获取当前已加载的数据总量
				// Example: a total of 25 loads as 10, 20, then 25. After the third page the sizes
				// match, the footer reports everything loaded, and scroll loading stops.
				if(currentCountSize == countSize)//如果全部加载完毕
				{
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				// The adapter receives FindStr, the field's current text, not SearchStr.
				bookfindAdapter.setFindStr(FindStr);
				bookfindAdapter.notifyDataSetChanged();//更新数据适配器
			}
			break;
		default:break;
		}
	}
	/***************************************************************
	 * json网络访问超时处理方法
	 **************************************************************/
	@Override
	public void onTimeOut(int requestcode) {
		// Clearing isLoading lets the next bottom scroll or pull refresh retry; the rows are left
		// unchanged.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("");
	}
	/***************************************************************
	 * 网络访问错误处理方法
	 **************************************************************/
	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Handled the same way as a timeout: the flag is cleared and the footer blanked, and
		// errStr is not shown.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("");
	}
	/***************************************************************
	 * 列表项点击事件处理方法
	 **************************************************************/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	/***************************************************************
	 * 滚动监听事件
	 **************************************************************/
	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem,
			int arg2, int arg3) {
		// Passes the first visible position to the list on every scroll event.
		refreshListView.setFirstItemIndex(firstVisiableItem);//获取当前页面第一个项条索引
	}
	/***************************************************************
	 * 滚动状态事件响应
	 **************************************************************/
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		switch(scrollState)
		{
		case SCROLL_STATE_TOUCH_SCROLL://手触摸屏滑动
			break;
		case SCROLL_STATE_IDLE:
			int lastVisiableItem = refreshListView.getLastVisiblePosition();//获取当前页面最后一个项条索引
			// Loads more only when the last position is visible and a response has already
			// reported a non-zero total.
			if(lastVisiableItem == refreshListView.getCount()-1 && countSize != 0)
			{
				// Once everything is loaded, the footer message is shown and the break leaves the
				// switch without requesting.
				if(currentCountSize == countSize)//如果已加载的数据量等于总数据量
            	{
					//显示数据全部加载完成
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
            		break;
            	}
            	//判断是否正在加载数据
                if (!isLoading && SearchStr.length()>0) 
                {
                	GetUrlData(SearchStr);
                	footView_textView.setText("数据正在加载...");
    				footer_view.setVisibility(View.VISIBLE);
                }
                //isloading视为true标识正在加载数据
                isLoading = true;
			}
			break;
			case SCROLL_STATE_FLING:
				break;
		default:break;
		}
	}
	/***************************************************************
	 * 下拉刷新数据
	 **************************************************************/
	@Override
	public void onRefresh() {
		// A refresh reruns the field's current text from page 0. If the field is empty, the header
		// is closed at once and no request is sent.
		isLoading = true;//设置为true标识正在加载数据
    	pageIndex = 0;//操作数据，页码需回归为首页
    	if(FindStr.length()>0)
    	{
    		GetUrlData(FindStr);//发出查询命令
    	}
    	else
    	{
    		refreshListView.onRefreshComplete();
    		isLoading = false;
    	}
	}

}
