/*
 * Loads the members of a group from a web service, lets the user type one message and posts it to
 * all of them, then records the sent text locally. onCreate reads the intent extras, builds the
 * views and starts the member request. The send button stays disabled until that request returns
 * at least one member. Results of both requests arrive in onSuccess, onTimeOut and onError, which
 * tell them apart by request code. A successful post stores one row per member in ChatDataBase but
 * adds only one row to the visible list, and a broadcast receiver reloads stored messages for the
 * current Code.
 */
package com.ralbelio.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ChatListDetailAdapter;
import com.ralbelio.data.ChatDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.net.CacheMgr;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.MyTellVo;
import com.ralbelio.vo.TitleItemVo;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageGroupInfoActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {
	/**
	 * Request codes given to NetGetJsonTools and matched again in each result callback, so a new
	 * request needs its own value here and its own case there.
	 */
	private static final int GET_GROUPMYTELL = 10;
	private static final int POST_MESSAGE = 11;

	private NetGetJsonTools JsonTools;

	private boolean isSend_bool = false;

	// 本次发送的原始内容
	private String sentContent = "";

	private ImageButton back_img;

	private LoadingImg LoadingImg_press;
	private TextView LoadingImg_tv;

	private TextView title_tv;

	private ListView message_listview;
	private EditText message_et;
	private TextView message_post;

	/**
	 * Members parsed from the GET_GROUPMYTELL response; PostMessageToSrv sends to each entry's
	 * code, and a successful post writes one local row per entry.
	 */
	private ArrayList<TitleItemVo> personalList;

	// 小伙伴群
	private String TYPEID;
	private String DATEID;
	private String Names;
	/**
	 * Taken from the COUNTNUM extra, 0 when absent, and sent as the page size, so the service is
	 * asked for that many members starting at page 0.
	 */
	private int CountSize;

	private ChatDataBase chatDataBase;
	private ChatListDetailAdapter chatdetailAdapter;
	private ArrayList<ChatVo> ListData;

	/**
	 * ChatType is sent with every post, while Code stays empty here and is the key used to read,
	 * mark and match stored messages.
	 */
	private int ChatType = 2;
	private String Code = "";

	private boolean HaveNewMessage = false;

	private CacheMgr cacheMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_messageinfo);

		// Extras are read first because InitView sets the title from Names and getUrlData encodes
		// TYPEID and DATEID.
		GetFrmDate();
		// Views must exist before InitData, since getUrlData starts the loading indicator and
		// InitData attaches the adapter to the list view.
		InitView();
		InitData();
	}

	private void InitView() {
		// 注册广播
		registerBoradcastReceiver();

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setWidth(width / 2);
		title_tv.setText(Names);

		LoadingImg_press = (LoadingImg) findViewById(R.id.loadingimg_process);
		LoadingImg_tv = (TextView) findViewById(R.id.loadingimg_tv);

		message_listview = (ListView) findViewById(R.id.messageinfo_listview);
		message_et = (EditText) findViewById(R.id.messageinfo_et);
		message_post = (TextView) findViewById(R.id.messageinfo_post);
		message_post.setOnClickListener(this);

		// The button stays disabled until onSuccess has loaded at least one member, so nothing can
		// be posted before the member list is known.
		message_post.setEnabled(false);
	}

	private void GetFrmDate() {
		TYPEID = getIntent().getStringExtra("TYPEID");
		DATEID = getIntent().getStringExtra("DATEID");
		Names = getIntent().getStringExtra("Name");
		CountSize = getIntent().getIntExtra("COUNTNUM", 0);
	}

	private void InitData() {
		cacheMgr = new CacheMgr();

		personalList = new ArrayList<TitleItemVo>();

		JsonTools = new NetGetJsonTools();
		// The request starts before ListData and the adapter exist; its success branch only
		// touches personalList and the send button, so that order is fine.
		getUrlData(0);

		// 初始化消息列表
		ListData = new ArrayList<ChatVo>();
		chatDataBase = new ChatDataBase();
		chatdetailAdapter = new ChatListDetailAdapter(this, ListData);
		message_listview.setAdapter(chatdetailAdapter);

		// 定位到底部消息
		message_listview.setSelection(chatdetailAdapter.getCount() - 1);
	}

	/**
	 * Builds the member query from the user type, TYPEID and DATEID, each URL-encoded as UTF-8,
	 * and issues it under GET_GROUPMYTELL. If encoding fails, the affected values stay empty
	 * strings. The query asks for page 0 with CountSize entries and ends with an empty sKey.
	 */
	private void getUrlData(int expireSecond) {
		LoadingImg_press.startLoading(LoadingImg_tv, "正在加载人员数据...");

		String stype = "";
		String SXHBTypeID = "";
		String SXHBDateID = "";

		try {
			stype = URLEncoder.encode(app.getUser_2().getusertype(), "utf-8");
			SXHBTypeID = URLEncoder.encode(TYPEID, "utf-8");
			SXHBDateID = URLEncoder.encode(DATEID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = new StringBuilder().append(app.getAppConfig().getRestfulServer()).append("WSGetXiaoHuoBanDetail?")
				.append("ak=").append(app.getAppConfig().getRestfuAppKey()).append("&id=").append(app.getUser_2().getId())
				.append("&typeID=").append(stype).append("&XHBTypeID=").append(SXHBTypeID).append("&XHBDateID=")
				.append(SXHBDateID).append("&pageindex=0").append("&pagesize=").append(CountSize).append("&sKey=")
				.toString();

		JsonTools.getFromUrl(GET_GROUPMYTELL, url, expireSecond, this, true);
		JsonTools.setOnRequestJsonResult(this);
	}

	// 刷新聊天内容
	private void RefreshData() {
		// 刷新信息状态
		chatDataBase.UpdataIsNew(app.getUser_2().getId(), Code);

		// UpdataIsNew runs before the reload, so the rows read back reflect that update.
		ArrayList<ChatVo> templist = new ArrayList<ChatVo>();
		chatDataBase.getMsgData(templist, app.getUser_2().getId(), Code);

		// An empty query result leaves the rows already on screen in place, instead of clearing
		// them.
		if (templist.size() > 0) {
			ListData.clear();
			ListData.addAll(templist);

			chatdetailAdapter.notifyDataSetChanged();
			// 定位到底部消息
			message_listview.setSelection(chatdetailAdapter.getCount() - 1);
		}
	}

	// 发送消息，并更新到本地
	private void PostMessageToSrv() {
		LoadingImg_press.startLoading(LoadingImg_tv, "正在努力发送中...");

		String content = "";
		try {
			// The raw text is kept in sentContent for the local rows written on success, while the
			// encoded form goes to the server; for example a space becomes "+" in content.
			sentContent = message_et.getText().toString();
			content = URLEncoder.encode(sentContent, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String urlpath = new StringBuilder().append(app.getAppConfig().getRestfulServer())
				.append("WSUserPushMessges").toString();

		// One object holding ToID is built per member, so three members give a To array of three
		// entries.
		JSONArray jsonlist = new JSONArray();

		for (int i = 0; i < personalList.size(); i++) {
			JSONObject json = new JSONObject();

			try {
				json.put("ToID", personalList.get(i).getCode());
				jsonlist.put(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("FromID", app.getUser_2().getId());
			// Content holds the URL-encoded text inside the JSON, and the JSON as a whole travels
			// as the MsgJson form field.
			jsonobj.put("Content", content);
			jsonobj.put("ChatType", String.valueOf(ChatType));
			jsonobj.put("To", jsonlist);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ak", app.getAppConfig().getRestfuAppKey()));
		params.add(new BasicNameValuePair("id", app.getUser_2().getId()));
		params.add(new BasicNameValuePair("MsgJson", String.valueOf(jsonobj)));

		JsonTools.postFromUrl(POST_MESSAGE, urlpath, 0, params, this);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			this.finish();
			break;
		case R.id.messageinfo_post:
			// Only the space character is removed for this check, so text made only of spaces is
			// refused, while the text actually sent keeps its spaces.
			if (message_et.getText().toString().replaceAll(" ", "").length() > 0) {
				if (CacheMgr.checkNetwork(this)) {
					// Disabled before posting so a second tap cannot send again until a
					// POST_MESSAGE callback re-enables it.
					message_post.setEnabled(false);
					PostMessageToSrv();
				} else {
					showToast("未能检测到网络连接！");
				}
			} else {
				showToast("发送内容不能为空！");
			}
			break;
		}
	}

	// 获取当前手机时间，作为信息声明时间
	private String getNowDataTime() {
		// Uses the device clock and default time zone; HH gives 24-hour time, and the date parts
		// are separated by slashes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		case GET_GROUPMYTELL:
			LoadingImg_press.stopLoading(true, "装载完毕!");

			ParseJsonOfNewsDetail paseJson = new ParseJsonOfNewsDetail();
			// When the parser returns null, the previous member list and button state are left
			// unchanged.
			ArrayList<MyTellVo> tempList = paseJson.paseJsonOfMyTellDetail(respondStr);

			if (tempList != null) {
				personalList.clear();

				for (int i = 0; i < tempList.size(); i++) {
					TitleItemVo tempvo = new TitleItemVo();

					tempvo.setCode(tempList.get(i).getVid());
					tempvo.setTitleName(tempList.get(i).getName());
					tempvo.setImgPath(tempList.get(i).getHeadImg());

					personalList.add(tempvo);
				}

				if (personalList.size() > 0) {
					isSend_bool = true;
					message_post.setEnabled(true);
				} else {
					isSend_bool = false;
					showToast("没有找到发送对象！");
					message_post.setEnabled(false);
				}
			}
			break;
		case POST_MESSAGE:
			LoadingImg_press.stopLoading(true, "发送完毕！");

			message_post.setEnabled(true);

			// 获取当前时间，并批量插入数据
			String sendtime = getNowDataTime();

			// 插入个人数据库并显示
			for (int i = 0; i < personalList.size(); i++) {
				// Each member gets its own stored row keyed by its code; with three members, three
				// rows are inserted with the same sendtime.
				ChatVo tempvo = new ChatVo();
				tempvo.setCode(personalList.get(i).getCode());
				tempvo.setCodeName(app.getUser_2().getUserName());
				// The text is the raw input captured when the post was made.
				tempvo.setContent(sentContent);
				tempvo.setHeadImg("");
				tempvo.setIsComMsg("2");
				tempvo.setIsNew("0");
				tempvo.setMsg_Type("1");
				tempvo.setTimes(sendtime);
				tempvo.setUserId(app.getUser_2().getId());

				chatDataBase.insertMsgData(tempvo);
			}
			// A single display row with an empty code stands for the whole group message, so the
			// visible list grows by one however many members there are.
			ChatVo tempvo = new ChatVo();
			tempvo.setCode("");
			tempvo.setCodeName(app.getUser_2().getUserName());
			tempvo.setContent(sentContent);
			tempvo.setHeadImg("");
			tempvo.setIsComMsg("2");
			tempvo.setIsNew("0");
			tempvo.setMsg_Type("1");
			tempvo.setTimes(sendtime);
			tempvo.setUserId(app.getUser_2().getId());

			ListData.add(tempvo);
			chatdetailAdapter.notifyDataSetChanged();
			// 定位到底部消息
			message_listview.setSelection(chatdetailAdapter.getCount() - 1);

			// 清空内容
			message_et.setText("");
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Only POST_MESSAGE is handled here; a timeout or error on GET_GROUPMYTELL leaves the send
		// button disabled and shows nothing.
		switch (requestcode) {
		case POST_MESSAGE:
			LoadingImg_press.stopLoading(false, "发送失败！");
			message_post.setEnabled(true);
			showToast("网络连接不稳定，请稍后重试");
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		switch (requestcode) {
		case POST_MESSAGE:
			LoadingImg_press.stopLoading(false, "发送失败！");
			message_post.setEnabled(true);

			showToast("网络连接不稳定，请稍后重试");
			break;
		}
	}

	/**
	 * Any new_msg_coming broadcast sets HaveNewMessage. When the broadcast's R_Code extra equals
	 * Code, the stored conversation is reloaded and the notification with id 2 is cancelled.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// 每次发送广播的时候都会调用onReceive()方法
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String R_Code = intent.getExtras().getString("R_Code");

			// 收到新的信息，校验是否为新信息
			if (action.equals("new_msg_coming")) {
				// 通知有新消息
				HaveNewMessage = true;

				// 判断是否是这个人的信息
				if (R_Code.equals(Code)) {
					RefreshData();

					// 取消通知栏中的消息提示
					NotificationManager db = (NotificationManager) getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					db.cancel(2);
				}
			}
		}
	};

	/**
	 * Called from InitView and undone in onDestroy; the two calls must stay paired so the receiver
	 * does not outlive the activity.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_msg_coming");

		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);

		super.onDestroy();
	}
}
