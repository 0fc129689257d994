/*
 * Shows a paged, pull-to-refresh list of news items of one `type`, fetched five at a time from the
 * REST server and appended to a shared `data` list that backs `NewsListAdapter`. `onCreateView`
 * builds the footer and adapter, then requests page 0. Replies arrive in `onSuccess`, `onTimeOut`
 * or `onError`, which end the refresh, clear `isLoading` and update the footer text. Scrolling to
 * the last row requests the next page, and a pull-down or a `refresh_news_by_login` broadcast
 * starts again from page 0. Tapping a row opens a question or a news-detail screen.
 */
package com.ralbelio.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.adapter.NewsListAdapter;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetTools;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.vo.ResponseNews;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment keeps a non-default constructor, so when the system recreates it through the no-arg
 * constructor, `type` falls back to 5.
 */
@SuppressLint("ValidFragment")
public class NewsListFragment extends Fragment implements RefreshListView.OnRefreshListener, NetTools.OnRequestResult,
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * News category sent as the `type` query parameter; it also selects which submenus are handed
     * to the adapter.
     */
    private int type = 5;
    private NewsListAdapter newsListAdapter;
    private RefreshListView newsListView;
    private boolean isLoading;

    /**
     * Zero-based page to request next; a successful reply increments it.
     */
    private int pageIndex;

    private NetTools netTools;

    /**
     * `countSize` is the total reported by the server and `currentCountSize` is how many items are
     * held. Loading stops once they are equal.
     */
    private int countSize;
    private int currentCountSize;

    // 添加数据到ListView
    private List<NewsItemVo> data;

    // 底部条
    private View footer_view;
    private TextView footView_textView;

    private GloableApplication app;

    /**
     * Submenus whose parent type equals `type`; `updataTrdMenu` refills this same list object in
     * place.
     */
    private ArrayList<MenuItemVo> trdMenuData;

    private static final int GET_NEWS = 0;

    public NewsListFragment() {
	Log.v("NewsListFragment====>", "调用了NewListFragment()空对象");
    }

    public NewsListFragment(int type) {
	this.type = type;

    }

    /**
     * `app` must be assigned before `initData`, because both `getTrdMenu` and `getUrlData` read
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
	app = (GloableApplication) getActivity().getApplicationContext();
	initView();
	initData();
	return rootView;
    }

    private void initView() {
	newsListView = (RefreshListView) rootView.findViewById(R.id.news_list_view);

	// The footer is added here, before `initData` sets the adapter. It starts showing the loading
	// text until the first reply replaces it.
	footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
	footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);

	footer_view.setVisibility(View.GONE);
	newsListView.addFooterView(footer_view);
	footView_textView.setText("数据正在加载...");
	footer_view.setVisibility(View.VISIBLE);

    }

    /**
     * Registers the login broadcast, wires the adapter and listeners, and requests page 0 with
     * `pageIndex` reset.
     */
    private void initData() {
	registerBoradcastReceiver();
	isLoading = false;

	data = new ArrayList<NewsItemVo>();// 数据源
	trdMenuData = new ArrayList<MenuItemVo>();
	trdMenuData = getTrdMenu(type);
	newsListAdapter = new NewsListAdapter(getActivity(), newsListView, data, trdMenuData);

	newsListView.setAdapter(newsListAdapter);
	newsListView.setOnRefreshListener(this);
	newsListView.setOnScrollListener(this);
	newsListView.setOnItemClickListener(this);
	netTools = new NetTools();
	netTools.setOnRequestResult(this);

	pageIndex = 0;
	getUrlData(0);
    }

    /**
     * Keeps only the items from `getMenus(3)` whose parent menu type, compared as an int, equals
     * `prntMenuType`; an empty source gives an empty list.
     */
    private ArrayList<MenuItemVo> getTrdMenu(int prntMenuType) {

	Log.v("菜单缓存列表=====", String.valueOf(app.getMenuMgr().getMenus(3).size()));

	ArrayList<MenuItemVo> trdMenuDatas = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(3);
	ArrayList<MenuItemVo> trdMenuData = new ArrayList<MenuItemVo>();

	// 添加新闻对应的2级菜单子菜单
	for (MenuItemVo item : trdMenuDatas) {
	    if (Integer.valueOf(item.getPrntMenuType()).intValue() == prntMenuType)
		trdMenuData.add(item);
	}
	return trdMenuData;
    }

    /**
     * Does nothing until `onCreateView` has set `app`. Otherwise it re-filters `getMenus(3)` for
     * `type` into the list the adapter received and asks the adapter to refresh.
     */
    public void updataTrdMenu() {
	if (app != null) {
	    ArrayList<MenuItemVo> trdMenuDatas = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(3);
	    trdMenuData.clear();
	    for (MenuItemVo item : trdMenuDatas) {
		if (Integer.valueOf(item.getPrntMenuType()).intValue() == this.type)
		    trdMenuData.add(item);
	    }
	    newsListAdapter.updataTrdMenu();
	}
    }

    /**
     * The page size is fixed at 5. Every call in this class passes 0 for `expireSecond`, which
     * goes straight to `NetTools`.
     */
    private void getUrlData(int expireSecond) {// 获取网络数据

	String url = app.getAppConfig().getRestfulServer() + "Newsget?type=" + type + "&pageindex=" + pageIndex
		+ "&pagesize=5" + "&vid=" + app.getVID();

	// With a non-empty access token the user's id and token are appended; otherwise the same keys
	// are sent with empty values.
	if (app.getUser_2().getAccess_Token() != null && app.getUser_2().getAccess_Token().length() > 0) {
	    url += "&id=" + app.getUser_2().getId() + "&Access_Token=" + app.getUser_2().getAccess_Token()
		    + "&res=";
	} else {
	    url += "&id=&Access_Token=&res=";
	}

	netTools.getFromUrl(GET_NEWS, url, expireSecond, getActivity().getApplicationContext());
    }

    /**
     * Resetting `pageIndex` to 0 makes the next successful reply replace the list instead of
     * appending to it.
     */
    @Override
    public void onRefresh() { // 下拉刷新
	isLoading = true;
	pageIndex = 0; // 下拉刷新，PageIndex应为0
	getUrlData(0);

    }

    @Override
    public void onSuccess(int requestcode, String respondStr) {
	newsListView.onRefreshComplete(); // 下拉刷新完成
	isLoading = false;
	switch (requestcode) {
	case GET_NEWS:
	    HWDSAXParser parser = new HWDSAXParser();
	    ResponseNews responseNews = parser.parseResponseNews(respondStr);
	    countSize = responseNews.getCount();

	    // A total of 0 shows the empty message and leaves `data`, `pageIndex` and the adapter
	    // untouched.
	    if (countSize == 0) {
		footView_textView.setText("暂无数据");
		footer_view.setVisibility(View.VISIBLE);
		break;
	    }
	    List<NewsItemVo> tempData = responseNews.getNewsItemVos();

	    if (tempData != null) {
		// The list is cleared only after a reply for page 0 has parsed, so a failed refresh keeps
		// the old items visible.
		if (pageIndex == 0)
		    data.clear();
		pageIndex++;

		data.addAll(tempData);
		currentCountSize = data.size();
		// Example: with a total of 12, three pages of 5, 5 and 2 bring `data` to 12 and the
		// finished message appears.
		if (currentCountSize == countSize) { // 已经全部加载完毕
		    footView_textView.setText("数据全部加载完毕");
		    footer_view.setVisibility(View.VISIBLE);
		}
		newsListAdapter.notifyDataSetChanged();
	    }

	    break;
	}
    }

    /**
     * Shows the failure footer for any request code; the toast is shown only for `GET_NEWS`.
     */
    @Override
    public void onTimeOut(int requestcode) {
	newsListView.onRefreshComplete(); // 下拉刷新完成
	isLoading = false;
	footView_textView.setText("数据加载失败");
	footer_view.setVisibility(View.VISIBLE);
	switch (requestcode) {
	case GET_NEWS:

	    Toast.makeText(getActivity(), "网络连接不稳定，访问超时！", Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * Besides resetting the refresh state, this only shows the failure footer; no code-specific
     * handling is done.
     */
    @Override
    public void onError(int requestcode, int code, String errStr) {
	newsListView.onRefreshComplete(); // 下拉刷新完成
	isLoading = false;
	footView_textView.setText("数据加载失败");
	footer_view.setVisibility(View.VISIBLE);

	switch (requestcode) {

	}
    }

    /**
     * Passes the first visible row to `RefreshListView` on every scroll event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	newsListView.setFirstItemIndex(firstVisibleItem);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState) {
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

	    // Load the next page only once scrolling stops on the last row and a total count is known.
	    // The fragment is marked as loading after the request so further idle events don't send it
	    // again. A reply clears the flag.
	    if (newsListView.getLastVisiblePosition() == (newsListView.getCount() - 1) && countSize != 0) {

		// When every item is already held, no request is sent and the finished message is shown
		// again.
		if (currentCountSize == countSize) { // 已经全部加载完毕
		    footView_textView.setText("数据全部加载完毕");
		    footer_view.setVisibility(View.VISIBLE);
		    break;
		}

		if (isLoading == false) {

		    getUrlData(0);
		    footView_textView.setText("数据正在加载...");
		    footer_view.setVisibility(View.VISIBLE);

		}
		isLoading = true;
	    }
	    break;
	}

    }

    /**
     * List position p maps to `data` index p - 1, so position 1 opens `data[0]`. Positions above
     * `data.size()`, such as the footer, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (position <= data.size()) {
	    NewsItemVo newsItem = data.get(position - 1);
	    // A media type of `Question`, compared without case, opens the survey screen; any other
	    // type opens the news detail.
	    if (newsItem.getMedioType().equalsIgnoreCase("Question")) {
		Intent intent = new Intent(getActivity(), QuestionActivity.class);
		intent.putExtra("newsId", newsItem.getId());
		intent.putExtra("titlename", "在线调查");
		startActivity(intent);
	    } else {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("newsId", data.get(position - 1).getId());

		intent.putExtra("titlename", "");

		startActivity(intent);
	    }

	}

    }

    /**
     * 注册广播接收器，用于接收用户信息广播，广播类型：“refresh_news_by_login”
     */
    private void registerBoradcastReceiver() {
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("refresh_news_by_login");

	// Registered against the hosting activity each time the view is created; `onDestroy`
	// unregisters it through the same activity.
	getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

    }

    // 定义广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    // A login broadcast reloads from page 0 so that the list is fetched again with the user's
	    // token.
	    if (action.equals("refresh_news_by_login")) {
		pageIndex = 0;
		getUrlData(0);
	    }
	}

    };

    @Override
    public void onDestroy() {
	// `getActivity()` must still return the activity here, because the receiver was registered on
	// it.
	getActivity().unregisterReceiver(mBroadcastReceiver);
	super.onDestroy();
    }
}
