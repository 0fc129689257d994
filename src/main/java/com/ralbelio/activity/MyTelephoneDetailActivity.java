/*
 * Shows a paged, searchable list of contacts for the group or category passed in by the launching
 * intent, and lets the user leave a group or message the contacts they ticked. onCreate reads the
 * intent extras, builds the list with a footer status row, then requests page 0. Every request
 * goes through NetGetJsonTools and its reply comes back to onSuccess, onTimeOut or onError, told
 * apart by request code. The scroll, refresh and search handlers share pageIndex, isLoading,
 * countSize and currentCountSize with those callbacks. A new search or refresh must reset
 * pageIndex to 0 before calling getUrlData, so that the reply replaces the list instead of adding
 * to it.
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
import com.ralbelio.adapter.MyTellAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetGetJsonTools.OnRequestJsonResult;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.MyTellVo;
import com.ralbelio.vo.TitleItemVo;
import com.ralbelio.widget.RefreshListView;
import com.ralbelio.widget.RefreshListView.OnRefreshListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的―＞通讯录 详细列表
 */
public class MyTelephoneDetailActivity extends BaseActivity
		implements OnRefreshListener, OnScrollListener, OnRequestJsonResult, OnItemClickListener {

	private ImageButton back_img;// 返回
	private TextView title_tv;// 标题
	private TextView out_tv;// 退出
	private TextView find_tv;// 查找
	private View cut_view;// 分隔线
	private EditText condition_et;// 查询条件
	private RefreshListView mytell_list;
	private View footer_view;
	private TextView footView_textView;
	/**
	 * Stops a second page request from starting while one is in flight; the scroll and refresh
	 * handlers set it and every reply callback clears it.
	 */
	private boolean isLoading;// 列表是否在加载更多
	private NetGetJsonTools netJsonTools;// 网络请求数据类
	/**
	 * Request codes handed to getFromUrl and switched on in onSuccess to tell a page reply from a
	 * leave-group reply.
	 */
	private static final int GET_MYTELL = 10;// 我的通讯录获取数据
	private static final int GET_OUTTAG = 11;// 退出群
	private String TitleName;
	private String XHBTypeID;
	private String XHBDateID;
	/**
	 * Total reported by the server through the parser's Count; zero means an empty result, and the
	 * scroll handler then never asks for more.
	 */
	private int countSize;// 总条数
	private int currentCountSize;// 当前的数目
	private ArrayList<MyTellVo> TellData_List;// 存储通讯录实体类
	private MyTellAdapter mytelladapter;// 通讯录数据适配器
	/**
	 * Zero-based page to request next; onSuccess increments it after each page is added, so after
	 * pages 0 and 1 have loaded it is 2.
	 */
	private int pageIndex;// 当前页数
	private String FindKey = "";// 查询条件
	private ArrayList<MyTellVo> OldData_List;
	private TextView post_infomation;// 发送信息
	private List<TitleItemVo> personal_list;

	/**
	 * True only when XHBTypeID equals "Group", ignoring case; it decides whether the leave button
	 * and its divider are shown.
	 */
	private boolean bool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytelephonedetail);

		GetDataFromTo(); // 获取大标题和群组ID
		InitView(); // 初始化UI界面
		InitData(); // 初始化数据和一些控件的监听器
	}

	/**
	 * Must run before InitView, which reads TitleName and bool; the XHBTypeID extra must be
	 * non-null because equalsIgnoreCase is called on it.
	 */
	private void GetDataFromTo() {
		TitleName = getIntent().getStringExtra("TitleName");
		XHBTypeID = getIntent().getStringExtra("XHBTypeID");
		XHBDateID = getIntent().getStringExtra("XHBDateID");

		if (XHBTypeID.equalsIgnoreCase("Group")) {
			bool = true;
		} else {
			bool = false;
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(TitleName);

		out_tv = (TextView) findViewById(R.id.detail_title_right_tv);
		out_tv.setText("退出");
		out_tv.setOnClickListener(this);

		cut_view = findViewById(R.id.detail_title_cut);

		if (bool) {
			out_tv.setVisibility(View.VISIBLE);
			cut_view.setVisibility(View.VISIBLE);
		} else {
			out_tv.setVisibility(View.GONE);
			cut_view.setVisibility(View.GONE);
		}

		find_tv = (TextView) findViewById(R.id.find_mytell);
		find_tv.setOnClickListener(this);

		condition_et = (EditText) findViewById(R.id.eidt_mytell);
		mytell_list = (RefreshListView) findViewById(R.id.mytell_list_view);

		// The footer is inflated with no parent and added here, before InitData sets the adapter;
		// its text doubles as the loading, empty and end-of-list message.
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		mytell_list.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);

		post_infomation = (TextView) findViewById(R.id.mytell_postinfomation);
		post_infomation.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		isLoading = false;
		TellData_List = new ArrayList<MyTellVo>();
		OldData_List = new ArrayList<MyTellVo>();
		mytelladapter = new MyTellAdapter(this, TellData_List);
		mytell_list.setAdapter(mytelladapter);

		mytell_list.setOnRefreshListener(this);
		mytell_list.setOnScrollListener(this);
		mytell_list.setOnItemClickListener(this);

		netJsonTools = new NetGetJsonTools();
		netJsonTools.setOnRequestJsonResult(this);

		// Page 0 is requested with expireSecond 0.
		pageIndex = 0;

		getUrlData(0);
	}

	/**
	 * 获取数据
	 */
	private void getUrlData(int expireSecond) {
		// The empty defaults mean an encoding failure sends blank parameters instead of stopping
		// the request.
		String stype = "";
		String FindCondition = "";
		String SXHBTypeID = "";
		String SXHBDateID = "";
		try {
			stype = URLEncoder.encode(app.getUser_2().getusertype(), "utf-8");

			FindCondition = URLEncoder.encode(FindKey, "utf-8");

			SXHBTypeID = URLEncoder.encode(XHBTypeID, "utf-8");

			SXHBDateID = URLEncoder.encode(XHBDateID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Page size is fixed at 10, so a countSize of 25 needs pages 0, 1 and 2, which leave the
		// list at 10, 20 and 25 rows.
		String url = app.getAppConfig().getRestfulServer() + "WSGetXiaoHuoBanDetail?" + "ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&typeID=" + stype
				+ "&XHBTypeID=" + SXHBTypeID + "&XHBDateID=" + SXHBDateID + "&pageindex=" + pageIndex + "&pagesize="
				+ 10 + "&sKey=" + FindCondition;

		netJsonTools.getFromUrl(GET_MYTELL, url, expireSecond, this, true);

		netJsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * 退出通讯录群
	 * 
	 * @param groupid
	 */
	private void OutGroup(String groupid) {
		// 小伙伴退组
		String urlpath = app.getAppConfig().getRestfulServer() + "WSPostOutGroup?" + "ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&GroupID=" + groupid;

		// Leaving uses GET_OUTTAG and expireSecond 0, and its reply is handled in the GET_OUTTAG
		// branch of onSuccess.
		netJsonTools.getFromUrl(GET_OUTTAG, urlpath, 0, this, false);

		netJsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;

		case R.id.detail_title_right_tv:
			// XHBDateID is sent as the group id.
			OutGroup(XHBDateID);
			break;

		case R.id.find_mytell:
			// All spaces are stripped, so "a b" searches for "ab"; pageIndex goes back to 0 so the
			// reply replaces the current rows.
			FindKey = condition_et.getText().toString().replaceAll(" ", "");
			OldData_List.clear();
			isLoading = false;
			pageIndex = 0;
			getUrlData(0);
			break;

		case R.id.mytell_postinfomation:
			// An empty user id is treated as not logged in.
			if (app.getUser_2().getId().length() > 0) {
				personal_list = new ArrayList<TitleItemVo>();
				// Collects only rows whose isSendMsg flag is set, copying id, name and head image
				// into TitleItemVo entries for the message screen.
				for (int i = 0; i < TellData_List.size(); i++) {
					if (TellData_List.get(i).getisSendMsg()) {
						TitleItemVo tempvo = new TitleItemVo();
						tempvo.setCode(TellData_List.get(i).getVid());
						tempvo.setTitleName(TellData_List.get(i).getName());
						tempvo.setImgPath(TellData_List.get(i).getHeadImg());
						personal_list.add(tempvo);
					}
				}

				if (personal_list.size() > 0) {
					Intent intent = new Intent(this, MessageInfoActivity.class);
					// The cast relies on personal_list being an ArrayList, which is Serializable.
					intent.putExtra("PersonalInfo", (Serializable) personal_list);
					intent.putExtra("From", "MyTelephoneDetailActivity");
					startActivity(intent);
				} else {
					showToast("请勾选接收信息的人，再操作！");
				}
			} else {
				showToast("您还未登录，请先登录...");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The code treats list position 1 as the first contact and reads index position - 1.
		if (position <= TellData_List.size()) {
			Intent intent = new Intent(this, PubListDetailActivity.class);
			intent.putExtra("ID", TellData_List.get(position - 1).getVid());
			intent.putExtra("MenuName", "人员");
			intent.putExtra("MenuType", "");
			intent.putExtra("MsgType", "XHB");
			intent.putExtra("Name", TellData_List.get(position - 1).getName());
			intent.putExtra("HeadImg", TellData_List.get(position - 1).getHeadImg());
			intent.putExtra("IsTeacher", TellData_List.get(position - 1).getisTeacher());
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Refresh completion and the isLoading reset happen before the switch, so any successful
		// reply ends a pull-to-refresh, including a leave-group reply.
		mytell_list.onRefreshComplete();
		isLoading = false;

		switch (requestcode) {
		case GET_MYTELL:
			ArrayList<MyTellVo> tempList;
			ParseJsonOfNewsDetail paseJson = new ParseJsonOfNewsDetail();
			tempList = paseJson.paseJsonOfMyTellDetail(respondStr);
			countSize = paseJson.Count;
			// A zero total empties the list whatever page was asked for and shows the no-data
			// text.
			if (countSize == 0) {
				TellData_List.clear();
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				mytelladapter.notifyDataSetChanged();
			} else if (tempList != null) {
				// Page 0 replaces the rows and later pages add to them; when the row count reaches
				// countSize, for example 25 of 25, the footer shows the all-loaded text.
				if (pageIndex == 0) {
					TellData_List.clear();
				}
				pageIndex++;
				TellData_List.addAll(tempList);

				currentCountSize = TellData_List.size();

				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				// The adapter is given the current search key along with the new rows.
				mytelladapter.setFindStr(FindKey);
				mytelladapter.notifyDataSetChanged();
			}

			break;

		case GET_OUTTAG:
			JSONObject jsonobj;
			try {

				jsonobj = new JSONObject(respondStr);
				// A status of "1" broadcasts refresh_mytell_huoban and closes the screen; any
				// other status shows the server's Msg, and a JSON parse failure only prints the
				// stack trace.
				if (jsonobj.getString("status").equals("1")) {
					Intent intent = new Intent("refresh_mytell_huoban");
					sendBroadcast(intent);
					finish();
				} else {
					showToast(jsonobj.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// On timeout the footer shows the all-loaded text and pull-to-refresh is ended. isLoading
		// is cleared so a later scroll can request the page again.
		mytell_list.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		showToast("网络连接不稳定，请稍后重试！");
		switch (requestcode) {

		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Handles errors like a timeout but shows the error text supplied by the caller.
		mytell_list.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		showToast(errStr);
		switch (requestcode) {

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible index to RefreshListView on every scroll event.
		mytell_list.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:// 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
			break;

		// When scrolling stops with the last row of getCount(), footer included, visible and a
		// non-zero total known, either the end is reported or the next page is requested.
		case OnScrollListener.SCROLL_STATE_IDLE:// 屏幕停止滚动
			// 判断是否滚动到底部
			if (mytell_list.getLastVisiblePosition() == (mytell_list.getCount() - 1) && countSize != 0) {

				// An equal count means every row has arrived, so no request is made.
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (!isLoading) {
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// isLoading is set even when a request is already running. It blocks further
					// page requests until a reply clears it.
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
		// A refresh during a load is ended at once; otherwise pageIndex goes back to 0 so the
		// reply replaces the list.
		if (isLoading) {
			mytell_list.onRefreshComplete();
			return;
		}
		isLoading = true;
		pageIndex = 0;
		getUrlData(0);
	}
}
