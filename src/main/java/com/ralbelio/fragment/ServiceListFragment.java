/*
 * Shows a paged list of server items in a pull-to-refresh list, with a search box and a post
 * button. When iShowApp is 27 it requests WGGetSWZL through NetGetJsonTools with a keyword and
 * page size 10, parsed by ParseJsonOfNewsDetail; otherwise it requests Newsget through NetTools
 * with page size 5, parsed by HWDSAXParser. Both replies reach onSuccess, which appends to the
 * shared data list, advances pageIndex and sets the footer text. Refresh, search and a changed
 * post reset pageIndex to 0 so the next reply replaces the list, while an idle scroll to the end
 * asks for the next page, guarded by isLoading.
 */
package com.ralbelio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.activity.InfomationPostActivity;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.adapter.ServiceListAdapter;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.vo.ResponseNews;
import com.ralbelio.widget.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements every listener it registers on its views and on both network helpers, so
 * all callbacks arrive on this one instance and share its paging fields.
 */
@SuppressLint("ValidFragment")
public class ServiceListFragment extends Fragment implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		NetTools.OnRequestResult, View.OnClickListener,NetGetJsonTools.OnRequestJsonResult {

	private GloableApplication app;
	private RefreshListView newsListView;
	private ServiceListAdapter newsListAdapter;
	private View rootView;
	private NetTools netTools;
	private NetGetJsonTools JsonTool;
	private List<NewsItemVo> data;
	private RelativeLayout rlayout;
	private EditText Condition_Et;
	private View footer_view;
	private TextView footView_textView,post_tv;
	/**
	 * True while a page request is outstanding; onSuccess, onTimeOut and onError all clear it.
	 */
	private boolean isLoading;
	/**
	 * Page number sent with the next request; onSuccess increments it after each non-null page,
	 * and 0 means the reply replaces data instead of appending.
	 */
	private int pageIndex;
	/**
	 * Total reported by the last reply, compared with the accumulated size; it stays 0 until a
	 * non-empty reply, and while it is 0 scrolling never requests more.
	 */
	private int countSize;
	/**
	 * Size of data after the last append; when it equals countSize every page is loaded.
	 */
	private int currentCountSize;
	private static final int GET_NEWS = 1; // 请求网络数据标示
	private static final int RQUEST_SCODE = 2; //发布新闻请求码

	private static final int GET_LOST_THING = 3; // 请求网络数据标示
	private int type;
	private TextView Find_Tv;
	/**
	 * Box text with spaces removed; it is copied into queryStr only on page-0 requests, so later
	 * pages keep the query that started the list even if the box is edited meanwhile.
	 */
	private String FindStr = "";
	private String queryStr = "";
	private String menuName;
	private int iShowApp;

	/**
	 * type is sent as TType or type, menuName goes to the adapter and detail screen, and ShowApp
	 * picks the request path and whether the search box shows.
	 */
	public ServiceListFragment(int type, String menuName,int ShowApp) {

		this.type = type;
		this.menuName = menuName;
		this.iShowApp = ShowApp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, which attaches the adapter to the list view found
		// there and sends the first request.
		rootView = inflater.inflate(R.layout.fragment_service_list, container,
				false);
		app = (GloableApplication) getActivity().getApplicationContext();
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		newsListView = (RefreshListView) rootView.findViewById(R.id.service_list_view);
		//发布
		post_tv=(TextView)rootView.findViewById(R.id.service_bottm_post);
		post_tv.setOnClickListener(this);
		//查询
		rlayout=(RelativeLayout)rootView.findViewById(R.id.service_list_find_rlyout);
		Find_Tv=(TextView)rootView.findViewById(R.id.service_list_find_tv);
		Find_Tv.setOnClickListener(this);
		Condition_Et=(EditText)rootView.findViewById(R.id.service_list_find_et);
		Condition_Et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Spaces are stripped on every edit, so FindStr holds the box text without spaces.
				// A page-0 request takes whatever FindStr holds, and later pages keep that query.
				FindStr=Condition_Et.getText().toString().replaceAll(" ", "");				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		//根据功能号，决定是否显示查询框
		if (iShowApp==27) {
			rlayout.setVisibility(View.VISIBLE);
			
		}else {
			rlayout.setVisibility(View.GONE);
		}
		//加载更多数据脚部
		footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer,null);
		footView_textView=(TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		newsListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);

	}

	private void initData() {
		isLoading = false;
		data = new ArrayList<NewsItemVo>();
		newsListAdapter = new ServiceListAdapter(getActivity(), newsListView,
				data, menuName,iShowApp);
		newsListView.setAdapter(newsListAdapter);
		newsListView.setOnRefreshListener(this);
		newsListView.setOnScrollListener(this);
		newsListView.setOnItemClickListener(this);// 点击事件
		netTools = new NetTools();
		JsonTool= new NetGetJsonTools<>();
		netTools.setOnRequestResult(this);
		pageIndex = 0;
		getUrlData(0); // 目前不用缓存
	}

	/**
	 * Builds the request for the current pageIndex and sends it; expireSecond reaches only the
	 * NetTools path, while the search path always passes 0. Example: on page 0 with box text "a
	 * b", FindStr is "ab", queryStr becomes "ab" and skey=ab is sent.
	 */
	private void getUrlData(int expireSecond) {
		if(iShowApp==27)
		{
			String conditionStr="";
			try
			{
				if (pageIndex == 0) {
					queryStr = FindStr;
				}
				// If encoding throws, conditionStr stays empty and the request goes out with an
				// empty skey.
				conditionStr=URLEncoder.encode(queryStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
			
				e.printStackTrace();
			}
			String urlpath=app.getAppConfig().getRestfulServer()+"WGGetSWZL"+"?ak="+app.getAppConfig().getRestfuAppKey()
					+ "&id="+app.getUser_2().getId()+"&TType="+this.type+"&skey="+conditionStr
					+ "&pageindex="+pageIndex+"&pagesize=10";
			JsonTool.getFromUrl(GET_LOST_THING, urlpath, 0,getActivity(), true);
			// The JSON helper's listener is set on every request, whereas the NetTools listener is
			// set once in initData.
			JsonTool.setOnRequestJsonResult(this);
		}else
		{
			String url = app.getAppConfig().getRestfulServer() + "Newsget"
					+ "?type=" + this.type + "&pageindex=" + pageIndex + "&pagesize=5"
					+ "&vid=" + app.getVID();
			// A non-empty access token counts as logged in; then id and token are sent, otherwise
			// both parameters go out empty.
			if (app.getUser_2().getAccess_Token() != null && app.getUser_2().getAccess_Token().length() > 0) //已经登录
			{
				url += "&id=" + app.getUser_2().getId()+ "&Access_Token="
						+app.getUser_2().getAccess_Token() + "&res=";
				
			} else {
				url += "&id=&Access_Token=&res=";
			}
	
			netTools.getFromUrl(GET_NEWS, url, expireSecond, getActivity()
					.getApplicationContext());
		}
		
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {

		// Runs for both paths; ending the refresh animation and clearing isLoading first lets the
		// next scroll request again even if the reply holds nothing.
		newsListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_LOST_THING:

			ParseJsonOfNewsDetail pase = new ParseJsonOfNewsDetail();
			ArrayList<NewsItemVo> tempList = pase.paseNewsList(respondStr);
			countSize = pase.Count;
			// 无数据
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				return;
			}
			if (tempList != null) {
				// A page-0 reply replaces the list; later pages append. Example: a total of 23 at
				// size 10 grows data to 10, 20, then 23, where the sizes match and the footer
				// shows the all-loaded text.
				if (pageIndex == 0) {
					data.clear();
				}
				pageIndex++;

				data.addAll(tempList);
				currentCountSize = data.size();
				// 当前数据等于总数时提示全部加载完毕
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				// The adapter receives FindStr, the current box text, not queryStr.
				newsListAdapter.setFindStr(FindStr);
				newsListAdapter.notifyDataSetChanged();
			}
			break;

		case GET_NEWS:


			HWDSAXParser parser = new HWDSAXParser();
			ResponseNews responseNews = parser.parseResponseNews(respondStr);
			countSize = responseNews.getCount();
			// 无数据
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				return;
			}
			List<NewsItemVo> tempData = responseNews.getNewsItemVos();
			if (tempData != null) {
				if (pageIndex == 0) {
					data.clear();
				}
				pageIndex++;

				data.addAll(tempData);
				currentCountSize = data.size();
				// 当前数据等于总数时提示全部加载完毕
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				newsListAdapter.notifyDataSetChanged();

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		// A timeout ends loading like a success but leaves pageIndex unchanged, so the next idle
		// scroll to the bottom asks for the same page again.
		newsListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode) {
		case GET_NEWS:
			Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
			break;
		case GET_LOST_THING:
			Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode,int code, String errStr) {
		// Errors are handled as timeouts are, except that the toast shows the helper's error text.
		newsListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		
		switch (requestcode) {
		case GET_NEWS:
			Toast.makeText(getActivity(), errStr, Toast.LENGTH_SHORT).show();
			break;
		case GET_LOST_THING:
			Toast.makeText(getActivity(), errStr, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Data index is position minus one; any position above data.size() is the footer row and
		// is ignored.
		if (arg2 > data.size()) {
			return; // 点击的是脚部
		} else {
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("newsId", data.get(arg2-1).getId());
			intent.putExtra("titlename", menuName);
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滚动到空闲时，且最后一个可见item是列表最后一项时，加载更多
			if (newsListView.getLastVisiblePosition() == (newsListView
					.getCount() - 1) && countSize!=0) {
				// 当前数据条数等于总数，不再加载
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
					return;
				}
				// isLoading blocks a second page request until a reply clears it.
				if (!isLoading) {
					getUrlData(0);
					footView_textView.setText("数据正在加载...");
					footer_view.setVisibility(View.VISIBLE);
				}
				// isLoading is set true here whether or not a request was just sent.
				isLoading = true;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the reply replace data rather than append to it.
		isLoading = true;
		pageIndex = 0;
		getUrlData(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Each scroll passes the first visible position to the list view.
		newsListView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_list_find_tv: //查找
			// The box is read again so the search uses its current text; clearing data and
			// resetting pageIndex make the reply a fresh first page.
			FindStr=Condition_Et.getText().toString().replaceAll(" ", "");
			data.clear();
			newsListAdapter.notifyDataSetChanged();
			isLoading = true;
			pageIndex = 0;
			getUrlData(0);
			break;
		case R.id.service_bottm_post: //发布
			// An empty user id counts as not logged in and opens the login screen instead of the
			// post screen.
			if (app.getUser_2().getId().equals("")) {
				Toast.makeText(getActivity(), "请您先登录！", Toast.LENGTH_SHORT).show();
				Intent intent =new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), InfomationPostActivity.class);
				intent.putExtra("MenuName", menuName+"发布");
				intent.putExtra("stype", "3");
				intent.putExtra("MenuType",String.valueOf(type));
				startActivityForResult(intent, RQUEST_SCODE);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQUEST_SCODE:
                if (resultCode == Activity.RESULT_OK){
                	// Here data is the result Intent, which shadows the list field; only IsChange
                	// true reloads page 0.
                	boolean isChange = data.getBooleanExtra("IsChange",false);
                	if(isChange){
                		isLoading = true;
                		pageIndex = 0;
        				getUrlData(0);
        			}
                }
                break;
        default:
        		break;
    }
}

}
