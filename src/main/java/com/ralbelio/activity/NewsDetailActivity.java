/*
 * Shows one news item or notice as a list of detail rows fetched from the server, and marks the
 * originating message read. onCreate reads the intent extras and picks the notice layout, with
 * attend and decline buttons, when DetailType is NOTICE in any case. It then wires the views and
 * sends the detail request, whose result arrives in onSuccess, onTimeOut or onError. onSuccess
 * refills listData, which the adapter holds by reference, so notifyDataSetChanged is enough to
 * redraw. Failures show a tappable error label that reruns getUrlData, and row taps either dial a
 * phone row or open another row's resource path.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.NewsDetailAdapter;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.DetailVo;

import java.util.ArrayList;

/**
 * 新闻/通知详情：标题、发布时间、正文文字和图片、联系人、附件。
 * DetailType 为 NOTICE 时是会议通知，底部可选参加或不参加。
 */
public class NewsDetailActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,
		AdapterView.OnItemClickListener {

	/**
	 * Request code echoed back to onSuccess; it is the only code this activity sends, so any other
	 * value falls to the default branch.
	 */
	private static final int GET_NEWS_DETAIL = 0;

	/** 与 ParseJsonOfNewsDetail 中的行类型一致 **/
	private static final int TYPE_TELL = 4;
	/**
	 * Row types checked in onItemClick: type 4 dials the row's content as a phone number, type 5
	 * opens its resource path, and every other type ignores taps.
	 */
	private static final int TYPE_OTHER = 5;

	private String newsId;
	private String titleName;
	/**
	 * Set only when the screen is opened from the message list; a non-empty value triggers the
	 * mark-as-read update in onCreate.
	 */
	private String msgCode;
	/**
	 * Compared with NOTICE ignoring case; null or any other value gives the plain news layout.
	 */
	private String detailType;

	private NetGetJsonTools getnetTools;
	private ImageButton back_img;
	private TextView title_tv;
	private TextView error_tv;
	private ListView detailListView;
	private NewsDetailAdapter detailAdapter;
	/**
	 * Final and shared with detailAdapter, so it is cleared and refilled in place; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private final ArrayList<DetailVo> listData = new ArrayList<DetailVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsId = getIntent().getStringExtra("newsId");
		titleName = getIntent().getStringExtra("titlename");
		msgCode = getIntent().getStringExtra("MsgCode");
		detailType = getIntent().getStringExtra("DetailType");

		// The layout must be set before the notice buttons are looked up and before initView,
		// because both call findViewById on it.
		if (isNotice()) {
			setContentView(R.layout.activity_noticedetail);
			findViewById(R.id.notice_go).setOnClickListener(this);
			findViewById(R.id.notice_no).setOnClickListener(this);
		} else {
			setContentView(R.layout.activity_news_detail);
		}
		initView();

		getnetTools = new NetGetJsonTools();
		getnetTools.setOnRequestJsonResult(this);
		getUrlData();

		// 从消息列表进入时，标记该消息已读
		if (msgCode != null && msgCode.length() > 0) {
			// Writes status "1" for this message code under the current user's id.
			MsgDataBase msgDb = new MsgDataBase();
			msgDb.updateMsgStatus(msgCode, "1", app.getUser_2().getId());
		}
	}

	private boolean isNotice() {
		return "NOTICE".equalsIgnoreCase(detailType);
	}

	private void initView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		// A null or empty title falls back to a generic label.
		if (titleName == null || titleName.length() == 0) {
			titleName = "详情";
		}
		title_tv.setText(titleName);

		error_tv = (TextView) findViewById(R.id.newsdetail_error_show);
		error_tv.setOnClickListener(this);
		// Hidden until a request fails.
		error_tv.setVisibility(View.GONE);

		detailListView = (ListView) findViewById(R.id.detail_webView);
		detailAdapter = new NewsDetailAdapter(this, listData);
		detailListView.setAdapter(detailAdapter);
		detailListView.setOnItemClickListener(this);
	}

	// 获取新闻详细内容
	private void getUrlData() {
		error_tv.setVisibility(View.GONE);
		startLoading("正在加载中...");
		// Built by plain concatenation, e.g. server + WSGetNewsDetail?ak=KEY&id=USER&NewsId=N,
		// with newsId appended as given.
		String getUrl = app.getAppConfig().getRestfulServer() + "WSGetNewsDetail?"
				+ "ak=" + app.getAppConfig().getRestfuAppKey()
				+ "&id=" + app.getUser_2().getId()
				+ "&NewsId=" + newsId;
		// The reply comes back through this activity's OnRequestJsonResult callbacks under
		// GET_NEWS_DETAIL.
		getnetTools.getFromUrl(GET_NEWS_DETAIL, getUrl, 1, this, true);
	}

	private void showError(String str) {
		error_tv.setText(str);
		error_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.newsdetail_error_show:
			// Tapping the error label retries the same request; getUrlData hides the label again
			// before loading.
			getUrlData();
			break;
		case R.id.notice_go:
			// Both notice buttons pass the same id under notice_id and differ only in the target
			// activity.
			Intent go = new Intent(this, GotoNoticeActivity.class);
			go.putExtra("notice_id", newsId);
			startActivity(go);
			break;
		case R.id.notice_no:
			Intent no = new Intent(this, NottoNoticeActivity.class);
			no.putExtra("notice_id", newsId);
			startActivity(no);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DetailVo item = listData.get(position);
		switch (item.getType()) {
		case TYPE_TELL:
			startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContent())));
			break;
		case TYPE_OTHER:
			// An empty resource path is skipped, so no VIEW intent is sent for rows without an
			// attachment.
			if (item.getResourcepath().length() > 0) {
				startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getResourcepath())));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The loading indicator is stopped before the switch, so it ends even for an unknown
		// request code.
		stopLoading();
		switch (requestcode) {
		case GET_NEWS_DETAIL:
			ParseJsonOfNewsDetail parser = new ParseJsonOfNewsDetail();
			ArrayList<DetailVo> tempList = parser.paseNewsDetail(respondStr);
			// A null or empty parse result is treated as missing or deleted content; the rows
			// already shown stay in place and only the error label appears.
			if (tempList != null && tempList.size() > 0) {
				listData.clear();
				listData.addAll(tempList);
				detailAdapter.notifyDataSetChanged();
			} else {
				showError("该内容不存在或已删除");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		stopLoading();
		// The suffix tells the user the label can be tapped to reload.
		showError(TimeOutStr + "，点击重新加载");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		stopLoading();
		showError(errStr + "，点击重新加载");
	}
}
