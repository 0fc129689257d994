/*
 * Shows one paged list of food entries for the FootID passed in the launching intent, loading ten
 * items per request from the WSGetFoodDetail service. onCreate builds the views and fires the
 * first request. Later pages are requested from onScrollStateChanged when the list comes to rest
 * on its footer, and onRefresh restarts at page zero. Every reply arrives in onSuccess, onTimeOut
 * or onError. These share pageIndex, countSize, currentCountSize and isLoading with the scroll
 * handler to decide whether another page may be requested and what the footer says.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.ShowAppThrSelfAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class ShowAppThrSelfActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult, AbsListView.OnScrollListener, RefreshListView.OnRefreshListener 
	{

	private RefreshListView refreshListView;
	private ShowAppThrSelfAdapter showAdapter;

	private ArrayList<MoviesVo> ListData;
	private String TitleName;
	private String FootID;
	private TextView Title_tv;

	private NetGetJsonTools JsonTools;
	private static final int GET_FOOTLIST = 2;

	/**
	 * Zero-based page to request next; onSuccess advances it only after a page has been added.
	 */
	private int pageIndex;
	/**
	 * Size of ListData after the last successful page, compared with countSize (the server total)
	 * to detect the end of the data.
	 */
	private int currentCountSize;
	private int countSize;
	/**
	 * Blocks a second page request while one is pending; every response callback clears it.
	 */
	private boolean isLoading;

	private View footer_view;
	private TextView footView_textView;

	private ImageButton Back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_newshelf);
		TitleName = getIntent().getStringExtra("TitleName");
		FootID = getIntent().getStringExtra("FootID");
		JsonTools = new NetGetJsonTools();
		InitView();
		InitData();
	}

	private void InitView() {
		Back_img = (ImageButton) this.findViewById(R.id.detail_title_back);
		Back_img.setOnClickListener(this);
		Title_tv = (TextView) this.findViewById(R.id.detail_title_tv);
		Title_tv.setText(TitleName);
		refreshListView = (RefreshListView) this.findViewById(R.id.study_view);
		// 给ListView添加底部的"加载数据中"提示信息
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		// The footer is added before setAdapter in InitData and stays the last row, so the scroll
		// check compares the last visible position with getCount() - 1 to tell that the footer is
		// on screen.
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}

	private void InitData() {
		ListData = new ArrayList<MoviesVo>();
		showAdapter = new ShowAppThrSelfAdapter(refreshListView, this, ListData);
		refreshListView.setAdapter(showAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		pageIndex = 0;
		getUrlData(0);// 获取数据
	}

	/**
	 * The argument is only the cache expiry handed to getFromUrl; the page sent is always the
	 * current pageIndex field, with a fixed page size of 10.
	 */
	private void getUrlData(int expireSecond) {
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetFoodDetail"+ "?ak=" + app.getAppConfig().getRestfuAppKey()+"&id="+
				app.getUser_2().getId() + "&FootID=" + FootID+ "&pageindex=" + pageIndex
				+ "&pagesize=10";
		JsonTools.getFromUrl(GET_FOOTLIST, urlpath, expireSecond, this, true);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			this.finish();
			break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态
			// countSize stays 0 until a reply with data arrives, so scrolling before that, or
			// after an empty result, never requests more.
			if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1
					&& countSize != 0) {
				// 加载更多数据
				if (currentCountSize == countSize) {
					// 没有更多数据了，则给listview加上底部提示“数据全部加载完毕”
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (!isLoading) {
						getUrlData(0);// 获取数据
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Set even when a request is already pending, so repeated idle events cannot
					// start duplicate requests.
					isLoading = true;
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL: // 触摸滚动状态
			break;
		case SCROLL_STATE_FLING: // 滑翔状态
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_FOOTLIST:
			ParseJsonOfNewsDetail parser = new ParseJsonOfNewsDetail();
			ArrayList<MoviesVo> tempList = parser.paseJsonFoodList(respondStr);
			// Count is the total reported by the server, not the size of this page.
			countSize = parser.Count;
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else if (tempList != null) {
				// Page zero replaces the list, so a pull-to-refresh discards the old rows instead
				// of appending duplicates.
				if (pageIndex == 0) {
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize = ListData.size();
				// Example: with a total of 25 and pages of 10, 10 and 5, the sizes are 10, 20 and
				// 25; only the third equals the total and shows the finished footer.
				if (currentCountSize == countSize) {
					// 没有更多数据了，则给listview加上底部提示“数据全部加载完毕”
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				showAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("加载失败");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode) {
		case GET_FOOTLIST:
			Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("加载失败");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode) {
		case GET_FOOTLIST:
			Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// isLoading is set first so a scroll that ends during the refresh does not also request a
		// page.
		isLoading = true;
		pageIndex = 0;
		// pageIndex, here 0, is passed as the cache expiry; the page itself comes from the field
		// that was just reset.
		getUrlData(pageIndex);// 获取数据
	}

}
