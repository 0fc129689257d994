/*
 * Lists groups that match a search key, 15 per page, with the same paging rules as the contact
 * detail screen. A search or pull-to-refresh resets pageIndex to 0, and scrolling to the bottom
 * asks for the next page. onSuccess replaces or adds rows depending on pageIndex. Replies from
 * NetGetJsonTools are told apart by request code. Join and leave replies flip the isIn flag of the
 * entry at position and broadcast refresh_mytell_huoban.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.MytellTagAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetGetJsonTools.OnRequestJsonResult;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.TitleItemVo;
import com.ralbelio.widget.RefreshListView;
import com.ralbelio.widget.RefreshListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 小伙伴查找标签界面
 */
public class MyTellTagActivity extends BaseActivity
		implements OnRefreshListener, OnScrollListener, OnRequestJsonResult, OnItemClickListener {

	private ImageButton back_img;// 返回
	private TextView title_tv;// 标题
	private TextView find_tv;// 查找
	private EditText condition_et;// 查询条件
	private RefreshListView mytell_list;
	private View footer_view;
	private TextView footView_textView;
	private boolean isLoading;// 列表是否在加载更多
	private NetGetJsonTools netJsonTools;// 网络请求数据类
	/**
	 * Request codes that onSuccess, onTimeOut and onError switch on.
	 */
	private static final int GET_MYTELLTAG = 10;// 列表项网络数据请求
	private static final int GET_OUTTAG = 11;// 退出小组
	private static final int GET_INTAG = 12;// 加入小组
	private ArrayList<TitleItemVo> tag_listdata;
	private MytellTagAdapter mytellAdapter;
	private int countSize;// 总条数
	private int currentCountSize;// 当前的数目
	private int pageIndex;
	/**
	 * Index into tag_listdata whose isIn flag a join or leave reply flips; it starts at 0.
	 */
	private int position = 0;
	private String FindKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytelltag);

		InitView();// 初始化UI
		InitData();// 初始化网络数据
	}

	/**
	 * 初始化UI控件
	 */
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("查找标签");

		find_tv = (TextView) findViewById(R.id.find_mytelltag);
		find_tv.setOnClickListener(this);

		condition_et = (EditText) findViewById(R.id.eidt_mytelltag);
		mytell_list = (RefreshListView) findViewById(R.id.mytelltag_list_view);

		// The footer is added before the adapter is set and shows the loading, empty, failure and
		// end-of-list messages.
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		mytell_list.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}

	private void InitData() {
		isLoading = false;
		tag_listdata = new ArrayList<TitleItemVo>();
		mytellAdapter = new MytellTagAdapter(this, tag_listdata);
		mytell_list.setAdapter(mytellAdapter);

		mytell_list.setOnRefreshListener(this);
		mytell_list.setOnScrollListener(this);
		mytell_list.setOnItemClickListener(this);

		netJsonTools = new NetGetJsonTools();
		netJsonTools.setOnRequestJsonResult(this);

		pageIndex = 0;
		getUrlData();
	}

	/**
	 * 获取数据
	 */
	private void getUrlData() {

		// Only the search key is URL-encoded; if encoding fails, an empty key is sent.
		String finsCondititon = "";
		try {
			finsCondititon = URLEncoder.encode(FindKey, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Page size is 15, so a countSize of 40 needs pages 0, 1 and 2, which leave the list at
		// 15, 30 and 40 rows.
		String urlpath = app.getAppConfig().getRestfulServer() + "WSGetGroupList" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&sKey=" + finsCondititon
				+ "&pageindex=" + pageIndex + "&pagesize=15";

		netJsonTools.getFromUrl(GET_MYTELLTAG, urlpath, 0, this, false);

		netJsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * 退出群
	 * 
	 * @param groupid
	 *            群id
	 */
	private void OutGroup(String groupid) {
		String urlpath = app.getAppConfig().getRestfulServer() + "WSPostOutGroup?" + "ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&GroupID=" + groupid;

		netJsonTools.getFromUrl(GET_OUTTAG, urlpath, 0, this, false);

		netJsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * 加入群
	 * 
	 * @param groupid
	 *            群id
	 */
	private void InGroup(String groupid) {
		// The join request is sent with the GET_OUTTAG code, so its reply is handled in the same
		// onSuccess branch as a leave reply.
		String urlpath = app.getAppConfig().getRestfulServer() + "WSPostIntoGroup?" + "ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&GroupID=" + groupid;

		netJsonTools.getFromUrl(GET_OUTTAG, urlpath, 0, this, false);

		netJsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;

		case R.id.find_mytelltag:
			// All spaces are stripped from the key; resetting pageIndex makes the reply replace
			// the current rows.
			FindKey = condition_et.getText().toString().replaceAll(" ", "");
			isLoading = false;
			pageIndex = 0;
			getUrlData();
			break;

		default:
			break;
		}
	}

	/**
	 * Tapping a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Refresh completion and the isLoading reset run before the switch, so they apply to list,
		// join and leave replies alike.
		mytell_list.onRefreshComplete();
		isLoading = false;

		switch (requestcode) {
		case GET_MYTELLTAG:
			ArrayList<TitleItemVo> tempList;
			ParseJsonOfNewsDetail paseJson = new ParseJsonOfNewsDetail();
			tempList = paseJson.paseJsonOfMytellTag(respondStr);
			countSize = paseJson.Count;

			// A zero total clears the list and shows the no-data text; a null parse result with a
			// non-zero total changes nothing.
			if (countSize == 0) {
				tag_listdata.clear();
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				mytellAdapter.notifyDataSetChanged();
			} else if (tempList != null) {
				// Page 0 replaces the rows and later pages add to them; the footer reports
				// completion once the row count equals countSize.
				if (pageIndex == 0) {
					tag_listdata.clear();
				}
				pageIndex++;
				tag_listdata.addAll(tempList);

				currentCountSize = tag_listdata.size();

				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				mytellAdapter.setFindStr(FindKey);
				mytellAdapter.notifyDataSetChanged();
			}

			break;

		case GET_OUTTAG:

			// Toggles membership locally instead of reloading; the list must hold an entry at
			// position, or get throws IndexOutOfBoundsException.
			boolean bool = tag_listdata.get(position).getIsIn();

			tag_listdata.get(position).setIsIn(!bool);

			mytellAdapter.notifyDataSetChanged();

			Intent intent = new Intent("refresh_mytell_huoban");
			sendBroadcast(intent);
			break;
		// Handles GET_INTAG the same way: flip isIn, refresh the adapter and broadcast.
		case GET_INTAG:
			boolean boole = tag_listdata.get(position).getIsIn();

			tag_listdata.get(position).setIsIn(!boole);

			mytellAdapter.notifyDataSetChanged();

			Intent mIntent = new Intent("refresh_mytell_huoban");
			sendBroadcast(mIntent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// The toast shows for any request code, but list state is reset only for GET_MYTELLTAG, so
		// a timed-out join or leave leaves isLoading and any running refresh as they were.
		showToast("网络连接不稳定，请稍后重试！");
		switch (requestcode) {
		case GET_MYTELLTAG:
			mytell_list.onRefreshComplete();
			isLoading = false;
			footView_textView.setText("数据加载失败");
			footer_view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// As with timeouts, only a failed list request resets the refresh and loading state and
		// shows the failure text.
		showToast(errStr);
		switch (requestcode) {
		case GET_MYTELLTAG:
			mytell_list.onRefreshComplete();
			isLoading = false;
			footView_textView.setText("数据加载失败");
			footer_view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Gives RefreshListView the first visible index on every scroll event.
		mytell_list.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:// 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
			break;

		// When scrolling stops on the last row, footer included, with a known total, either the
		// end is reported or the next page is requested.
		case OnScrollListener.SCROLL_STATE_IDLE:// 屏幕停止滚动
			// 判断是否滚动到底部
			if (mytell_list.getLastVisiblePosition() == (mytell_list.getCount() - 1) && countSize != 0) {

				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (!isLoading) {
						getUrlData();
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Set even if a request is already running, so no further page is requested
					// until a reply clears it.
					isLoading = true;
				}

			}
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触屏且滑动
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh during a load is ended at once; otherwise pageIndex returns to 0 so the reply
		// replaces the list.
		if (isLoading) {
			mytell_list.onRefreshComplete();
			return;
		}
		isLoading = true;
		pageIndex = 0;
		getUrlData();
	}
}
