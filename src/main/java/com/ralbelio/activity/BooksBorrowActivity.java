/*
 * Lists the user's borrowed-book records page by page from the server, with pull-to-refresh and
 * load-more on scroll. GetUrlData requests the page held in pageIndex. onSuccess appends the
 * parsed page, advances pageIndex and compares the list size with the server's total to set the
 * footer text. Scrolling to the end while idle asks for the next page unless isLoading is set.
 * finish clears the menu's red-dot flag in the local database when the screen was opened with
 * IsRed "1", and reports that change to the caller through the result intent.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.BooksBorrowAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.BooksVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * @explain 文津借阅信息
 * 
 */
public class BooksBorrowActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult, RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Request code matched in onSuccess.
	 */
	private static final int GET_BOOKSBORROW = 10;

	private TitleDataBase titledatebase;

	// 基础传递数据
	private String menuName;
	private String menuType;
	private String IsRed;

	// 标题栏控件
	private ImageButton back_img;
	private TextView title_tv;
	private NetGetJsonTools JsonTool;

	private boolean isLoading;// 是否在加载
	private int pageIndex;// 当前页码
	private int countSize;// 一共多少条数据
	/**
	 * Number of records held in ListData after the last successful page. It is compared with
	 * countSize to tell whether more pages remain.
	 */
	private int currentCountSize;

	// 列表控件
	private RefreshListView refreshListView;
	private View footer_view;
	private TextView footView_textView;
	private BooksBorrowAdapter borrowAdapter;

	// 数据列表
	private ArrayList<BooksVo> ListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booksborrow);
		GetIntentInfo();
		// InitView must run first, because it finds the list and attaches the footer that
		// InitData's adapter and listeners rely on.
		InitView();
		InitData();
	}

	private void GetIntentInfo() {
		menuName = getIntent().getStringExtra("MenuName");
		menuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		// A missing IsRed defaults to "0" so finish can call equals on it, and the database update
		// is then skipped.
		if (IsRed == null) {
			IsRed = "0";
		}
	}

	private void InitView() {
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(menuName);

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		refreshListView = (RefreshListView) findViewById(R.id.bookborrow_listview);

		footer_view = LayoutInflater.from(BooksBorrowActivity.this).inflate(
				R.layout.list_footer, null);
		footView_textView = (TextView) footer_view
				.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		// The footer starts visible with the loading text because InitData sends the first request
		// right away.
		footer_view.setVisibility(View.VISIBLE);
	}

	private void InitData() {

		ListData = new ArrayList<BooksVo>();
		JsonTool = new NetGetJsonTools();

		borrowAdapter = new BooksBorrowAdapter(BooksBorrowActivity.this,
				ListData);
		refreshListView.setAdapter(borrowAdapter);

		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);

		// Page numbering starts at 0. onSuccess clears the list only when that page arrives.
		pageIndex = 0;
		GetUrlData();
	}

	// 获取文津借阅信息
	private void GetUrlData() {
		// Builds a GET URL with the app key, user id, current pageIndex and a fixed page size of
		// 10.
		String UrlPath = app.getAppConfig().getRestfulServer()
				+ "WSGetWjCx" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId() + "&pageindex="
				+ pageIndex + "&pagesize=10";
		JsonTool.getFromUrl(GET_BOOKSBORROW, UrlPath, 0, this, true);
		JsonTool.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {// 接口点击事件
		switch (v.getId()) {

		case R.id.detail_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 获取系统时间
	private static String getStringToday() {
		Date currentTime = new Date();
		// The pattern uses a 24-hour clock with slashes between the date parts, and this is the
		// text stored as the refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * Opens a new TitleDataBase on each call and writes two updates for this user and menu: red
	 * dot to 0 and refresh time to now.
	 */
	private void OpenSqlUpdate(String menu_type) {// 更新数据库显示状态
		titledatebase = new TitleDataBase();
		// 讲数据库红点状态更新为0
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type,
				"0");
		// 将刷新时间改为当前
		titledatebase.updateRefreshTime(app.getUser_2()
				.getId(), menu_type, getStringToday());
	}

	@Override
	public void finish() {// 返回执行函数
		// isChange tells the caller whether the database was updated. The result is set before
		// super.finish so that it reaches the caller.
		boolean Ischange = false;
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(menuType);
		}
		Intent data = new Intent(BooksBorrowActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		BooksBorrowActivity.this.setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {// 请求回调
		// The refresh header and loading flag are reset before parsing, so a later scroll to the
		// end can request again even if this reply adds nothing.
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_BOOKSBORROW: {
			PubParseJson pase = new PubParseJson();
			ArrayList<BooksVo> tempList = pase.paseJsonBook(respondStr);
			// Count is the total number of records the server reports, not the size of this page.
			countSize = pase.Count;
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				break;
			}
			// A null page leaves the list, pageIndex and footer as they were.
			if (tempList != null) {
				if (pageIndex == 0) {// 如果页面为第一页将所有数据全部清除
					ListData.clear();
				}
				// Example: with a total of 25 and pages of 10, 10 and 5, pageIndex reaches 3 and
				// ListData holds 25 after the third reply. That equals countSize, so the
				// all-loaded text is shown.
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize = ListData.size();
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				borrowAdapter.notifyDataSetChanged();
			}
		}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {// socket连接超时回调
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {// 请求错误回调
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}

	/** 父类 接口点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// 刷新加载事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the list informed of the first visible row on every scroll.
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}

	// 刷新加载事件
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so this holds once the footer row is the last visible
			// row. countSize 0 means nothing has loaded yet or the server had no records, and then
			// no request is made.
			if (refreshListView.getLastVisiblePosition() == (refreshListView
					.getCount() - 1) && countSize != 0) {
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (!isLoading) {
						GetUrlData();
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// isLoading is cleared when the request succeeds or fails. Until then, further scrolls to the
					// end send no more requests.
					isLoading = true;
				}
			}

			break;
		}

	}

	@Override
	public void onRefresh() {// 刷新回调
		// Resetting pageIndex to 0 makes onSuccess replace the list instead of appending to it.
		// isLoading blocks scroll loads until the reply comes back.
		isLoading = true;
		pageIndex = 0;
		GetUrlData();
	}
}
