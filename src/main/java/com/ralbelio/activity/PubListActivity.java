/*
 * Shows a paged list of mail, meeting, notice or news items fetched as JSON, with the kind chosen
 * by the MsgType extra. onCreate reads the extras, builds the list with a status footer and
 * requests page 0. Each response arrives in onSuccess, onTimeOut or onError, which append to
 * ListData and update the footer. Pull-to-refresh resets pageIndex so the next response replaces
 * the rows, and stopping at the bottom while idle asks for the next page. finish clears the menu's
 * unread flag in TitleDataBase when IsRed was "1".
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
import com.ralbelio.adapter.PubListAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.PubListVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PubListActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,
		AbsListView.OnScrollListener, RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	
	/**
	 * Request code sent with every list request and matched in onSuccess.
	 */
	private static final int GET_LIST = 10;

	private String MenuName;
	private String MenuType;

	private String MsgType;

	/**
	 * List kind derived in getInfo: 1 mail, 2 meeting (the fallback), 3 notice, 4 news. It picks
	 * the endpoint in getUrlData and is handed to the adapter.
	 */
	private int iMsgType;

	private RefreshListView refreshListView;
	private View footer_view;
	private NetGetJsonTools JsonTools;
	private TextView footView_textView;
	/**
	 * Next page to request; it starts at 0 and goes up by one for each response that yields a
	 * non-null list.
	 */
	private int pageIndex;
	/**
	 * Set while a request is outstanding so scrolling to the bottom does not start a second one;
	 * every callback clears it.
	 */
	private boolean isLoading;
	private int countSize;
	/**
	 * Items held in ListData after the last append; once it equals countSize, every page has been
	 * loaded.
	 */
	private int currentCountSize;
	
	private PubListAdapter pubAdapter;

	private TextView title_tv;
	private ImageButton back_img;

	private TitleDataBase titledatebase;

	private String IsRed;

	private ArrayList<PubListVo> ListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);

		// getInfo must run first, because InitView needs MenuName and InitData needs iMsgType.
		getInfo();
		InitView();
		InitData();

	}

	private void getInfo() {
		MenuName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		MsgType = getIntent().getStringExtra("MsgType");
		IsRed = getIntent().getStringExtra("IsRed");
		if (IsRed == null) {
			IsRed = "0";
		}
		// MsgType must be present in the intent, since equalsIgnoreCase is called on it; "mail"
		// and "MAIL" both give 1.
		if (MsgType.equalsIgnoreCase("Mail")) {
			iMsgType = 1;
		} else if (MsgType.equalsIgnoreCase("Notice")) {
			iMsgType = 3;
		} else if (MsgType.equalsIgnoreCase("News")) {
			iMsgType = 4;
		} else {
			iMsgType = 2;
		}
	}

	private void InitView() {
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		refreshListView = (RefreshListView) findViewById(R.id.public_listview);

		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer,
				null);
		footView_textView = (TextView) footer_view
				.findViewById(R.id.textview_fotter_text);

		// After it is added to the list, the footer is shown with the loading text, which covers
		// the first request made by InitData.
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);

	}

	private void InitData() {
		ListData = new ArrayList<PubListVo>();
		JsonTools = new NetGetJsonTools();

		// The adapter shares the ListData instance that onSuccess fills, so notifyDataSetChanged
		// is enough to show new rows.
		pubAdapter = new PubListAdapter(refreshListView, this, ListData,
				iMsgType);
		refreshListView.setAdapter(pubAdapter);

		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);

		pageIndex = 0;
		getUrlData(0);
	}

	/**
	 * Builds the URL from the server, app key, user id, pageIndex and a fixed page size of 10; the
	 * default branch is never taken, because getInfo only yields 1 to 4. Example: mail page 2
	 * calls WSGetEmilList with pageindex=2&pagesize=10.
	 */
	private void getUrlData(int expireSecond) {
		String urlpath = "";
		switch (iMsgType) {
		case 1:
			urlpath = app.getAppConfig().getRestfulServer()
					+ "WSGetEmilList" + "?ak="
					+ app.getAppConfig().getRestfuAppKey() + "&id="
					+ app.getUser_2().getId() + "&pageindex=" + pageIndex
					+ "&pagesize=10";
			break;
		case 2:
			urlpath = app.getAppConfig().getRestfulServer()
					+ "WSGetMeetList" + "?ak="
					+ app.getAppConfig().getRestfuAppKey() + "&id="
					+ app.getUser_2().getId() + "&pageindex=" + pageIndex
					+ "&pagesize=10";
			break;
		case 3:
			urlpath = app.getAppConfig().getRestfulServer()
					+ "WSGetNoticeList" + "?ak="
					+ app.getAppConfig().getRestfuAppKey() + "&id="
					+ app.getUser_2().getId() + "&pageindex=" + pageIndex
					+ "&pagesize=10";
			break;
		case 4:
			urlpath = app.getAppConfig().getRestfulServer()
					+ "WSGetNewsList" + "?ak="
					+ app.getAppConfig().getRestfuAppKey() + "&id="
					+ app.getUser_2().getId() + "&pageindex=" + pageIndex
					+ "&pagesize=10";
			break;
		default:
			break;
		}

		// The answer comes back to this activity as onSuccess, onTimeOut or onError with GET_LIST.
		JsonTools.getFromUrl(GET_LIST, urlpath, expireSecond, this, true);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	

	/**
	 * Zero-padded year/month/day hour:minute:second of the current time, stored by OpenSqlUpdate
	 * as the refresh time.
	 */
	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	private void OpenSqlUpdate(String menu_type) {
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type,
				getStringToday());
	}

	/**
	 * With IsRed "1", the unread flag is cleared and isChange is true; setResult must precede
	 * super.finish for the caller to receive it.
	 */
	@Override
	public void finish() {
		boolean Ischange = false;
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(MenuType);
		}
		Intent data = new Intent(PubListActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onRefresh() {
		// pageIndex 0 makes onSuccess clear ListData first, so the refreshed page replaces the old
		// rows instead of being appended.
		isLoading = true;
		pageIndex = 0;
		getUrlData(pageIndex);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Acts only when scrolling stops with the last row in view, the footer included.
			if (refreshListView.getLastVisiblePosition() == (refreshListView
					.getCount() - 1)) {

				if (countSize == 0) {
					// 沒有資料
				} else if (currentCountSize == countSize) {
					// 數據全部加載完畢
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					// 按順序取得資料
					if (!isLoading) {
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					isLoading = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Cleared before parsing, so the loading state resets even for an empty or unparsable
		// response.
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_LIST:
			PubParseJson paser = new PubParseJson();
			ArrayList<PubListVo> tempList = new ArrayList<PubListVo>();

			tempList = paser.parseJson(respondStr);
			countSize = paser.Count;

			// An empty result leaves ListData and pageIndex unchanged.
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				break;
			}
			if (tempList != null) {
				// pageIndex 0 means a first load or a refresh, so the old rows are dropped.
				if (pageIndex == 0) {
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize = ListData.size();

				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				pubAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		// Only the loading state and footer change here; ListData and pageIndex stay as they were,
		// so a later refresh or scroll requests the same page again.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions are shifted by one, so position 1 opens ListData index 0; any position whose
		// shifted index is not below ListData.size() is ignored.
		if (arg2 - 1 < ListData.size()) {

			Intent intent = new Intent(this, PubListDetailActivity.class);
			intent.putExtra("ID", ListData.get(arg2 - 1).getID());

			intent.putExtra("MenuName", MenuName);
			intent.putExtra("MenuType", MenuType);
			intent.putExtra("MsgType", MsgType);
			startActivity(intent);
		}

	}

}
