/*
 * Lists the user's messages, with a built chat-summary row at index 0 followed by the stored
 * messages. The list reloads on resume, on either broadcast action, and after each deletion. Each
 * reload keeps the rows' delete checkbox state by matching message codes. Tapping a row opens a
 * screen chosen by message type. Long-pressing a row that is not a chat opens a popup offering
 * delete this one, delete the checked ones, or delete all.
 */
package com.ralbelio.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.activity.ChatListActivity;
import com.ralbelio.activity.MessageNotify;
import com.ralbelio.activity.MoviesDetailActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.adapter.ListDailogAdapter;
import com.ralbelio.adapter.MessageAdapter;
import com.ralbelio.data.ChatDataBase;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.ZSMsgVo;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

	private View rootView;
	private MessageAdapter messageAdapter;
	private ListView refreshListView;
	/**
	 * Popup menu entries; each entry's type (1, 2 or 3) selects the delete action in the popup's
	 * click handler.
	 */
	private ArrayList<TelephoneVo> ToolsData;
	private GloableApplication app;
	private MsgDataBase msgDataBase;
	/**
	 * Screen width in pixels, used to make the popup half as wide as the screen.
	 */
	private int width;
	/**
	 * Index of the long-pressed row, read later by the delete-this-one action.
	 */
	private int D_Position;
	private PopupWindow popupWindow = null;
	private LinearLayout layout;
	private ChatDataBase chatDataBase;
	private List<ZSMsgVo> data;
	private LayoutInflater layout_inflater;
	/***
	 * 消息广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("new_msg_coming")|| action.equals("new_msg_coming_refresh")) {
				// Reloads the list from the databases whenever a new-message or refresh broadcast
				// arrives.
				getMsgDataFromDb();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container,
				false);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度
		app = (GloableApplication) getActivity().getApplication(); // 获得Application的实例
		data = new ArrayList<ZSMsgVo>();
		msgDataBase = new MsgDataBase();
		chatDataBase = new ChatDataBase();
		// The adapter is bound to data, which getMsgDataFromDb clears and refills in place, so
		// notifyDataSetChanged is enough to redraw.
		messageAdapter = new MessageAdapter(this, data);
		initView();
		return rootView;
	}

	private void initView() {
		registerBoradcastReceiver();// 注册消息通知广播

		layout_inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 布局填充服务

		refreshListView = (ListView) rootView.findViewById(R.id.message_listview);
		refreshListView.setAdapter(messageAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				if (position <= data.size()) {
					// Types are compared without regard to case; any type not matched below falls
					// through to the generic news detail screen with an empty title.
					if (data.get(position).getMsgType().equalsIgnoreCase("Chat")) {
						NotificationManager mNotificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						// Cancels the notification with id 2 before opening the chat list.
						mNotificationManager.cancel(2);
						Intent intent = new Intent(getActivity(),ChatListActivity.class);
						startActivity(intent);
					} else if (data.get(position).getMsgType() .equalsIgnoreCase("Test")) {
						Intent intent = new Intent(getActivity(), MessageNotify.class);
						intent.putExtra("MsgTitle", data.get(position).getTitle());
						intent.putExtra("MsgContent",data.get(position).getBody());
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						startActivity(intent);
					} else if (data.get(position).getMsgType()  .equalsIgnoreCase("LostNotify")) {
						Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						intent.putExtra("newsId", data.get(position).getBusinessId());
						intent.putExtra("titlename", "招领详情");
						startActivity(intent);
					} else if (data.get(position).getMsgType().equalsIgnoreCase("Question")) {
						Intent intent = new Intent(getActivity(),QuestionActivity.class);
						intent.putExtra("titlename", "问卷调查");
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						intent.putExtra("newsId", data.get(position).getBusinessId());
						intent.putExtra("flag", data.get(position).getCommitFlag());
						startActivity(intent);
					} else if (data.get(position).getMsgType() .equalsIgnoreCase("Notice")) {
						Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						intent.putExtra("newsId", data.get(position).getBusinessId());
						intent.putExtra("titlename", "会议通知详情");
						intent.putExtra("DetailType", "NOTICE");
						startActivity(intent);
					} else if (data.get(position).getMsgType() .equalsIgnoreCase("Film")) { // 电影
						Intent intent = new Intent(getActivity(),MoviesDetailActivity.class);
						intent.putExtra("MoviesType", 1);
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						intent.putExtra("NewsId", data.get(position).getBusinessId());
						intent.putExtra("titlename", "电影详情");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
						intent.putExtra("MsgCode", data.get(position).getMsgCode());
						intent.putExtra("newsId", data.get(position).getBusinessId());
						intent.putExtra("titlename", "");
						startActivity(intent);
					}
				}
			}
		});

		refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Highlights the long-pressed row; getMsgDataFromDb clears this highlight with -1
				// on the next reload.
				messageAdapter.setSelectItem(position);
				messageAdapter.notifyDataSetChanged();
				if (!data.get(position).getMsgType().equalsIgnoreCase("Chat")) {
					ShowPopMenu(position, view);
				}
				// Returning true consumes the long press, so a plain item click does not also
				// fire.
				return true;
			}
		});

	}

	private void ShowPopMenu(int position, View arg1) {
		D_Position = position;
		ToolsData = new ArrayList<TelephoneVo>();
		TelephoneVo tempvo = new TelephoneVo();
		tempvo.setType(1);
		tempvo.setOfficesName("删除本条");
		ToolsData.add(tempvo);

		TelephoneVo tempvo1 = new TelephoneVo();
		tempvo1.setType(2);
		tempvo1.setOfficesName("删除勾选");
		ToolsData.add(tempvo1);

		TelephoneVo tempvo2 = new TelephoneVo();
		tempvo2.setType(3);
		tempvo2.setOfficesName("删除所有");
		ToolsData.add(tempvo2);
		// With Gravity.CENTER, x=0 and y=row height act as offsets from the window centre, so the
		// popup appears just below the middle.
		showPopupWindow(arg1, 0, arg1.getHeight());

	}

	public void showPopupWindow(View v, int x, int y) {
		// A fresh PopupWindow is built on every long press, and the click handler nulls it again
		// after dismissing.
		popupWindow = null;
		popupWindow = new PopupWindow(getActivity());
		createPopupWindow();
		popupWindow.showAtLocation(v, Gravity.CENTER, x, y);
	}

	public void createPopupWindow() {
		layout = (LinearLayout) layout_inflater.inflate(R.layout.list_dialog,null);
		ListView tools_listview = (ListView) layout .findViewById(R.id.dialog_listview);
		ListDailogAdapter toolsadpater = new ListDailogAdapter(getActivity(),ToolsData, 2);
		tools_listview.setAdapter(toolsadpater);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(width / 2);
		tools_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The popup is closed before the delete runs, and each branch reloads the list
				// afterwards.
				popupWindow.dismiss();
				popupWindow = null;
				switch (ToolsData.get(position).getType()) {
				case 1:
					// The chat row can't be D_Position, because a long press on a Chat row never
					// opens this popup.
					msgDataBase.DeleteMsg(data.get(D_Position).getMsgCode(),app.getUser_2().getId());
					getMsgDataFromDb();
					break;
				case 2:
					deleteMsg();
					break;
				case 3:
					msgDataBase.DeleteAllMsg(app.getUser_2().getId());
					getMsgDataFromDb();
					break;

				}
			}
		});
	}
	@Override
	public void onResume() {
		getMsgDataFromDb();
		super.onResume();
	}

	/**
	 * Builds the chat-summary row with message code "0". When chats exist, its status is the
	 * new-message count and its time and body come from the latest chat. Otherwise those fields
	 * are "0" and empty strings.
	 */
	private ZSMsgVo addDataItem() {
		ArrayList<ChatVo> tempList = new ArrayList<ChatVo>();
		chatDataBase.getMsgData(tempList, app.getUser_2().getId(), "");
		ZSMsgVo tempvo = new ZSMsgVo();
		tempvo.setMsgCode("0");
		tempvo.setMsgType("Chat");
		tempvo.setTitle("新消息会话");
		tempvo.setBusinessId("");
		tempvo.setCheckContent("");
		tempvo.setCheckTime("");
		tempvo.setClickEvent("");
		tempvo.setCommitFlag("");
		tempvo.setFrom("");
		if (tempList.size() > 0) {
			tempvo.setStatue(String.valueOf(chatDataBase.getMsgCoutNew(app.getUser_2().getId(), "")));
			ChatVo chatvo = chatDataBase.getMaxMsgInfo(app.getUser_2().getId());
			if (chatvo != null) {
				tempvo.setTime(chatvo.getTimes());
				tempvo.setBody(chatvo.getContent());
			} else {
				tempvo.setTime("");
				tempvo.setBody("");
			}
		} else {
			tempvo.setStatue("0");
			tempvo.setTime("");
			tempvo.setBody("");
		}
		return tempvo;
	}

	private void getMsgDataFromDb() {
		List<ZSMsgVo> tempData = new ArrayList<ZSMsgVo>();
		// Copies the current rows first, because data is cleared next and their deleteChk flags
		// must be carried over.
		for (ZSMsgVo zsMsgVo : data) {
			tempData.add(zsMsgVo);
		}
		data.clear();
		data.add(addDataItem());
		// Appends the user's stored messages after the chat row that was just added.
		msgDataBase.getMsgData(data, 0, 100, app.getUser_2().getId());
		// Restores each checkbox by message code; a row whose code is no longer stored simply
		// loses its flag.
		for (ZSMsgVo zsMsgVo : data) {
			for (ZSMsgVo tempZsMsgVo : tempData) {
				if (zsMsgVo.getMsgCode().equals(tempZsMsgVo.getMsgCode())) {
					zsMsgVo.setDeleteChk(tempZsMsgVo.isDeleteChk());
				}
			}

		}
		messageAdapter.setSelectItem(-1);
		messageAdapter.notifyDataSetChanged();
	}

	public void deleteMsg() {
		boolean isSelected = false;
		// A first pass only checks whether anything is ticked, so an empty selection shows a toast
		// instead of reloading.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isDeleteChk()) {
				isSelected = true;
				break;
			}
		}
		if (isSelected) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isDeleteChk()) {
					msgDataBase.DeleteMsg(data.get(i).getMsgCode(), app.getUser_2().getId());
				}
			}
			// Reloads once, after all checked messages have been deleted.
			getMsgDataFromDb();
		} else {
			Toast.makeText(getActivity(), "您暂未选中需要删除的消息", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 注册消息
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("new_msg_coming"); // 收到通知
		intentFilter.addAction("new_msg_coming_refresh"); // 刷新消息
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/***
	 * 注销消息
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration in initView, so no broadcast reaches this fragment after it
		// is destroyed.
		getActivity().unregisterReceiver(mBroadcastReceiver);// 注销消息广播
		super.onDestroy();
	}
}
