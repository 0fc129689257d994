/*
 * Opens a chat with the people passed in the PersonalInfo extra and posts typed messages to all of
 * them. With exactly one person the chat is keyed by that person's code and its stored history is
 * shown. Otherwise the post is a group send and no history is loaded. A successful post is written
 * to ChatDataBase and appended to the list, and the input is cleared only if it still holds the
 * sent text. Incoming-message broadcasts refresh the list, and finish reports whether any arrived
 * when the screen was opened from ChatListActivity.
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
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.TitleItemVo;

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

/**
 * 信息详情
 */
public class MessageInfoActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {
	private NetGetJsonTools JsonTools;

	/**
	 * Sent as ChatType with every post, and onSuccess uses it to choose between one stored row and
	 * one row per recipient.
	 */
	private static final int CHAT_TYPE_SING = 1;
	private static final int CHAT_TYPE_MORE = 2;

	private ImageButton back_img;

	private TextView title_tv;

	private ListView message_listview;
	private EditText message_et;
	private TextView message_post;

	/**
	 * Replaced in InitData by the serializable PersonalInfo extra.
	 */
	private List<TitleItemVo> personalList = new ArrayList<TitleItemVo>();
	private String Names;

	private ChatListDetailAdapter chatdetailAdapter;
	private ArrayList<ChatVo> ListData;
	private ChatDataBase chatDataBase;

	private int ChatType = CHAT_TYPE_SING;
	private String Code = "";

	private boolean HaveNewMessage = false;

	private String From;

	// 已发送的内容
	private String SentText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_messageinfo);

		// InitData runs first because InitView builds the adapter over ListData and sets the title
		// from Names.
		InitData();
		InitView();
	}

	private void InitData() {
		JsonTools = new NetGetJsonTools();

		// 获取从哪个界面跳转过来的
		From = this.getIntent().getStringExtra("From");
		// A missing extra becomes an empty string, so the equalsIgnoreCase call in finish always
		// has a value to work on.
		if (From == null) {
			From = "";
		}

		// 获取人员信息列表，并格式化聊天对象名称
		personalList = (List<TitleItemVo>) getIntent().getSerializableExtra("PersonalInfo");

		// Names are joined with commas, so titles A, B and C give "A,B,C".
		Names = "";
		for (int i = 0; i < personalList.size(); i++) {
			if (Names.equals("")) {
				Names = personalList.get(i).getTitleName();
			} else {
				Names = new StringBuilder().append(Names).append(",").append(personalList.get(i).getTitleName()).toString();
			}
		}

		// Exactly one entry makes a single chat keyed by its code; zero or several entries make a
		// group send with an empty Code.
		if (personalList.size() == 1) {
			ChatType = CHAT_TYPE_SING;
			Code = personalList.get(0).getCode();
		} else {
			ChatType = CHAT_TYPE_MORE;
			Code = "";
		}

		// 初始化消息列表
		ListData = new ArrayList<ChatVo>();
		chatDataBase = new ChatDataBase();

		// 读取聊天内容
		if (ChatType == CHAT_TYPE_SING) {
			// Group sends start with an empty list, since no history is read for them.
			chatDataBase.getMsgData(ListData, app.getUser_2().getId(), Code);
		}
	}

	private void InitView() {
		// 注册广播
		registerBoradcastReceiver();

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setWidth(width / 2);
		title_tv.setText(Names);

		message_listview = (ListView) findViewById(R.id.messageinfo_listview);
		// 初始化消息列表
		chatdetailAdapter = new ChatListDetailAdapter(this, ListData);
		message_listview.setAdapter(chatdetailAdapter);

		// 定位到底部消息
		message_listview.setSelection(chatdetailAdapter.getCount() - 1);

		message_et = (EditText) findViewById(R.id.messageinfo_et);
		message_post = (TextView) findViewById(R.id.messageinfo_post);
		message_post.setOnClickListener(this);
	}

	// 刷新聊天内容
	private void RefreshData() {
		// 刷新信息状态
		chatDataBase.UpdataIsNew(app.getUser_2().getId(), Code);

		// The reload comes after UpdataIsNew, and an empty result keeps the rows already shown.
		ArrayList<ChatVo> templist = new ArrayList<ChatVo>();
		chatDataBase.getMsgData(templist, app.getUser_2().getId(), Code);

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
		// Raw text is saved for the local rows and for the clear check in onSuccess; the encoded
		// copy is read from the field again.
		SentText = message_et.getText().toString();
		String content = "";
		try {
			content = URLEncoder.encode(message_et.getText().toString(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String urlpath = new StringBuilder().append(app.getAppConfig().getRestfulServer())
				.append("WSUserPushMessges").toString();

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

		// Request code 10 must match the case in onSuccess, or a successful post is never
		// recorded.
		JsonTools.postFromUrl(10, urlpath, 0, params, this);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			this.finish();
			break;
		case R.id.messageinfo_post:
			// Only empty text is refused; unlike the group screen, spaces-only text is sent and no
			// network check is made.
			if (message_et.getText().toString().length() > 0) {
				message_post.setEnabled(false);
				PostMessageToSrv();
			} else {
				showToast("发送内容不能为空！");
			}
			break;
		}
	}

	// 获取当前手机时间，作为信息声明时间
	private String getNowDataTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Re-enabled for every request code, before the switch decides what else to do.
		message_post.setEnabled(true);

		switch (requestcode) {
		case 10:
			if (ChatType == CHAT_TYPE_SING) {
				ChatVo tempvo = new ChatVo();
				// A single chat stores and shows the same row, keyed by the one recipient's Code.
				tempvo.setCode(Code);
				tempvo.setCodeName(app.getUser_2().getUserName());
				tempvo.setContent(SentText);
				tempvo.setHeadImg("");
				tempvo.setIsComMsg("2");
				tempvo.setIsNew("0");
				tempvo.setMsg_Type("1");
				tempvo.setTimes(getNowDataTime());
				tempvo.setUserId(app.getUser_2().getId());

				chatDataBase.insertMsgData(tempvo);
				ListData.add(tempvo);
				chatdetailAdapter.notifyDataSetChanged();

				// 定位到底部消息
				message_listview.setSelection(chatdetailAdapter.getCount() - 1);

				// 清空内容
				if (message_et.getText().toString().equals(SentText)) {
					// The field is cleared only when it still equals SentText, so anything typed
					// while the post was pending is kept.
					message_et.setText("");
				}
			} else {
				// 获取当前时间，并批量插入数据
				String sendtime = getNowDataTime();

				// 插入个人数据库并显示
				for (int i = 0; i < personalList.size(); i++) {
					// One stored row per recipient, keyed by that recipient's code, all with the
					// same sendtime.
					ChatVo tempvo = new ChatVo();
					tempvo.setCode(personalList.get(i).getCode());
					tempvo.setCodeName(app.getUser_2().getUserName());
					tempvo.setContent(SentText);
					tempvo.setHeadImg("");
					tempvo.setIsComMsg("2");
					tempvo.setIsNew("0");
					tempvo.setMsg_Type("1");
					tempvo.setTimes(sendtime);
					tempvo.setUserId(app.getUser_2().getId());

					chatDataBase.insertMsgData(tempvo);
				}
				// One display row with an empty code represents the group message, so the list
				// grows by one.
				ChatVo tempvo = new ChatVo();
				tempvo.setCode("");
				tempvo.setCodeName(app.getUser_2().getUserName());
				tempvo.setContent(SentText);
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
				if (message_et.getText().toString().equals(SentText)) {
					message_et.setText("");
				}
			}

			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Handles every request code the same way: it re-enables the button and shows a fixed
		// message.
		message_post.setEnabled(true);
		showToast("网络连接不稳定，消息发送失败！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		message_post.setEnabled(true);
		// The error text from NetGetJsonTools is shown to the user as is.
		showToast(errStr);
	}

	/**
	 * Any new_msg_coming broadcast sets HaveNewMessage. Only one whose R_Code equals Code reloads
	 * the list and cancels the notification with id 2.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// 每次发送广播的时候都会调用onReceive()方法
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String R_Code = intent.getExtras().getString("R_Code");

			// 收到新的信息，校验是否为新信息
			if (action.equals("new_msg_coming")) {
				// 通知有新信息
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

	@Override
	public void finish() {
		// HaveNewMessage is true after any new_msg_coming broadcast during this screen, including
		// ones for other codes.
		boolean Ischange = HaveNewMessage;

		// A result is set only when From matches ChatListActivity, ignoring case; from any other
		// caller the activity finishes without one.
		if (From.equalsIgnoreCase("ChatListActivity")) {
			// 通知列表界面更新数据
			Intent data = new Intent(MessageInfoActivity.this, ChatListActivity.class);
			data.putExtra("isChange", Ischange);

			setResult(RESULT_OK, data);
		}

		super.finish();
	}
}
