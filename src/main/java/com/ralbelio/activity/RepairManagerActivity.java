/*
 * Shows a paged, searchable list of records of one of three kinds, chosen by the "SType" extra,
 * and opens a detail screen for a tapped row. Each load goes through getUrlData, which builds a
 * request from sType, the search text and pageIndex. The reply arrives in onSuccess, where page 0
 * replaces the rows and later pages are appended. Search, pull-to-refresh, scroll-to-bottom paging
 * and the network callbacks all share pageIndex, isLoading, countSize and currentCountSize:
 * isLoading stops a second request from starting while one is pending, and the two counts decide
 * when paging stops.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ralbelio.adapter.RepairManagerAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfRepair;
import com.ralbelio.vo.RepariManagerVo;
import com.ralbelio.widget.RefreshListView;
import com.ralbelio.widget.RefreshListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RepairManagerActivity extends BaseActivity implements OnRefreshListener, OnScrollListener, OnItemClickListener,
		NetGetJsonTools.OnRequestJsonResult {

	// 报修信息
	private static final int GET_REPAIRMANAGER = 10;
	// 建议信息
	private static final int GET_SUGGESTMANAGER = 11;
	/**
	 * Request code for the third kind; onSuccess uses these codes to pick which parser reads the
	 * reply.
	 */
	private static final int GET_SAFEMANAGER = 12;
	private TitleDataBase titledatebase;
	private TextView title_tv;
	private ImageButton back_img;
	private TextView Find_Tv;
	private EditText Condition_Et;

	private RefreshListView repairlistview;

	private View footer_view;
	private TextView footView_textView;
	/**
	 * Set while a request is pending; onSuccess, onTimeOut and onError each clear it.
	 */
	private boolean isLoading;

	private RepairManagerAdapter repairAdapter;
	private ArrayList<RepariManagerVo> ListData;

	/**
	 * Copied from the launching intent: MenuName becomes the title, and MenuName and MenuType are
	 * passed on to the detail screen.
	 */
	private String MenuName;
	private String MenuType;
	private String IsRed;

	/**
	 * Selects the record kind; any value other than the three names checked in getUrlData means no
	 * request is sent.
	 */
	private String sType = "";
	
	/**
	 * Search text with spaces removed; it is URL-encoded into each request and handed to the
	 * adapter after each page arrives.
	 */
	private String FindStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairmanager);
		GetInfo();
		InitView();
		InitData();
	}

	/**
	 * Reads the launch extras; a null IsRed falls back to "0" and a null SType to "", so the
	 * equalsIgnoreCase checks on sType never run on null.
	 */
	@SuppressWarnings("deprecation")
	private void GetInfo() {
		 MenuName = this.getIntent().getStringExtra("MenuName");
		MenuType = this.getIntent().getStringExtra("MenuType");
		 IsRed = this.getIntent().getStringExtra("IsRed");
		sType = this.getIntent().getStringExtra("SType");
		if (IsRed == null) {
			IsRed = "0";
		}
		if (sType == null) {
			sType = "";
		}
	}

	private void InitView() {
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		Find_Tv = (TextView) findViewById(R.id.include_find_tv);
		Find_Tv.setOnClickListener(this);

		Condition_Et = (EditText) findViewById(R.id.include_find_et);
		Condition_Et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// FindStr follows the box on every edit, so scroll loading of later pages uses the
				// new text even before find is pressed. Paging restarts from page 0 so the next load
				// replaces the rows instead of appending to them.
				FindStr = Condition_Et.getText().toString().replaceAll(" ", "");				
				pageIndex = 0;
			}
		});

		repairlistview = (RefreshListView) findViewById(R.id.repairmanager_listview);

		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		// 初始化将底部隐藏
		footer_view.setVisibility(View.GONE);
		repairlistview.addFooterView(footer_view);

		// 设置初始值
		footView_textView.setText("数据正在加载...");
		// The footer shows the loading text at once because InitData starts the first load right
		// after this.
		footer_view.setVisibility(View.VISIBLE);

	}

	private NetGetJsonTools JsonTools;

	/**
	 * ListData is the list given to the adapter and is only cleared and refilled in place, never
	 * replaced; after binding and registering listeners, page 0 is requested.
	 */
	private void InitData() {
		JsonTools = new NetGetJsonTools<RepairManagerActivity>();
		isLoading = false;
		ListData = new ArrayList<RepariManagerVo>();
		repairAdapter = new RepairManagerAdapter(this, ListData, sType);
		repairlistview.setAdapter(repairAdapter);

		repairlistview.setOnRefreshListener(this);
		repairlistview.setOnScrollListener(this);
		repairlistview.setOnItemClickListener(this);

		pageIndex = 0;
		getUrlData(0);
	}
	

	/**
	 * Sends one page request for the current sType, search text and pageIndex; id goes to
	 * getFromUrl unchanged, and every caller here passes 0. Example: the RepairManager kind with
	 * empty FindStr and pageIndex 2 gives a WGGetMyWx request with an empty skey, pageindex=2 and
	 * pagesize=10. If encoding fails, the search term is sent empty.
	 */
	private void getUrlData(int id) {
		String urlpath;
		String conditionStr = "";
		try {
			conditionStr = URLEncoder.encode(FindStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (sType.equalsIgnoreCase("RepairManager")) {//报修
			urlpath = app.getAppConfig().getRestfulServer() + "WGGetMyWx" + "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
					+ app.getUser_2().getId() + "&skey=" + conditionStr
					+ "&pageindex=" + pageIndex + "&pagesize=10";
			JsonTools.getFromUrl(GET_REPAIRMANAGER, urlpath, id, this,false);
			
		} else if (sType.equalsIgnoreCase("SuggestManager")) {//投诉
			urlpath = app.getAppConfig().getRestfulServer() + "WSGetSug" + "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId()
					+ "&skey=" + conditionStr + "&pageindex=" + pageIndex + "&pagesize=10";
			JsonTools.getFromUrl(GET_SUGGESTMANAGER, urlpath, id, this,false);
			
		}else if (sType.equalsIgnoreCase("SafeManager")) {//安全报告 
			urlpath = app.getAppConfig().getRestfulServer() + "WSGetSugSafe" + "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId()
					+ "&skey=" + conditionStr + "&pageindex=" + pageIndex + "&pagesize=10"+"&Type=4";
			JsonTools.getFromUrl(GET_SAFEMANAGER, urlpath, id, this,false);
			
		}
		// Registers this activity for the reply callbacks on each call.
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		// Search clears the rows at once and marks a load as pending, so pull-to-refresh and
		// scroll paging wait until the new page-0 reply arrives.
		case R.id.include_find_tv:
			FindStr = Condition_Et.getText().toString().replaceAll(" ", "");
			ListData.clear();
			repairAdapter.notifyDataSetChanged();
			isLoading = true;
			pageIndex = 0;
			getUrlData(0);
			break;

		}
	}

	private int pageIndex = 0;
	private int currentCountSize;
	private int countSize;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List positions are one ahead of ListData indexes. With 5 rows, positions 1 to 5 open
		// rows 0 to 4, while position 6 fails the check and is ignored.
		if (position - 1 < ListData.size()) {
			Intent it = new Intent(this, PubListDetailActivity.class);
			it.putExtra("ID", ListData.get(position - 1).getID());
			it.putExtra("MenuName", this.MenuName);
			it.putExtra("MenuType", this.MenuType);
			// Each kind sends its own message type to the detail screen; only the repair kind
			// passes the row's own status, and the others pass an empty one.
			if (this.sType.equalsIgnoreCase("SuggestManager")) {
				it.putExtra("MsgType", "SUG");
				it.putExtra("Status", "");
			} else if (this.sType.equalsIgnoreCase("SafeManager")) { // 安全管理
				it.putExtra("MsgType", "SAFE");// 安全
				it.putExtra("Status", "");
			} else {
				it.putExtra("MsgType", "Repair");
				it.putExtra("Status", ListData.get(position - 1).getStatus());
			}
			RepairManagerActivity.this.startActivity(it);
		}

	}

	@Override
	public void onRefresh() {

		// A refresh during a pending load only ends the refresh indicator, so no second request
		// starts.
		if (isLoading) {
			repairlistview.onRefreshComplete();
			return;
		}
		isLoading = true;
		// Resetting to page 0 makes onSuccess replace the rows instead of appending.
		pageIndex = 0;
		getUrlData(0);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 获取listview第一个显示的position索引
		repairlistview.setFirstItemIndex(firstVisibleItem);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 判断是否滚动到底部
			if (repairlistview.getLastVisiblePosition() == (repairlistview.getCount() - 1)) {

				// countSize stays 0 until a reply reports a nonzero total, so reaching the bottom
				// before that, or after an empty result, loads nothing.
				if (countSize != 0) {
					// Example: with a total of 23 and 20 rows loaded over two pages, pageIndex is
					// 2, so the next scroll to the bottom requests page 2, and its 3 rows make the
					// counts equal.
					if (currentCountSize == countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					} else {
						if (isLoading == false) {
							getUrlData(0);
							footView_textView.setText("数据正在加载...");
							footer_view.setVisibility(View.VISIBLE); // 加载更多
						}
						// Set even when a load is already pending, so scrolling cannot start
						// another request before a callback clears it.
						isLoading = true;
					}
				}

			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		default:
			break;
		}

	}

	@SuppressWarnings("static-access")
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Ends the refresh indicator and clears the pending flag before parsing, whatever the
		// reply holds.
		repairlistview.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {

		case GET_REPAIRMANAGER:
			// 解析json数据
			ParseJsonOfRepair pase = new ParseJsonOfRepair();
			ArrayList<RepariManagerVo> tempList = pase.paseManager(respondStr);
			// Count is the total reported by the server, not the size of this page; a total of 0
			// leaves the rows as they are and shows the no-data footer.
			countSize = pase.Count;
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else {
				if (tempList != null) {
					// Page 0 means a refresh or a new search, so old rows are dropped before the
					// new ones are added.
					if (pageIndex == 0) {
						ListData.clear();
					}
					// pageIndex advances only when a page is parsed, so after a null page the next
					// scroll asks for the same page again.
					pageIndex++;
					ListData.addAll(tempList);
					currentCountSize = ListData.size();
					if (currentCountSize == countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					// The adapter receives the search text in effect when this page arrived.
					repairAdapter.setFindStr(FindStr);
					repairAdapter.notifyDataSetChanged();
				}
			}

			break;
		case GET_SUGGESTMANAGER:
			// 解析json数据
			ParseJsonOfRepair paseSug = new ParseJsonOfRepair();
			// Same handling as the repair case, using the suggestion parser.
			ArrayList<RepariManagerVo> tempSugList = paseSug.paseSugManager(respondStr);
			countSize = paseSug.Count;
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else {
				if (tempSugList != null) {
					if (pageIndex == 0) {
						ListData.clear();
					}
					pageIndex++;
					ListData.addAll(tempSugList);
					currentCountSize = ListData.size();
					if (currentCountSize == countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					repairAdapter.setFindStr(FindStr);
					repairAdapter.notifyDataSetChanged();
				}
			}
			break;
		case GET_SAFEMANAGER:
			// 安全
			// 解析json数据
			ParseJsonOfRepair paseSafe = new ParseJsonOfRepair();
			// Same handling again, using the safety parser.
			ArrayList<RepariManagerVo> tempSafeList = paseSafe.paseSafeManager(respondStr);
			countSize = paseSafe.Count;
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else {
				if (tempSafeList != null) {
					if (pageIndex == 0) {
						ListData.clear();
					}
					pageIndex++;
					ListData.addAll(tempSafeList);
					currentCountSize = ListData.size();
					if (currentCountSize == countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					repairAdapter.setFindStr(FindStr);
					repairAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		repairlistview.onRefreshComplete();
		isLoading = false;
		showToast("网络连接不稳定，请稍后重试");

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Same reset as a timeout, with the server's error text shown to the user.
		repairlistview.onRefreshComplete();
		isLoading = false;
		showToast(errStr);

	}
}
