/*
 * Lists the current user's chat conversations from the local ChatDataBase, each marked with its
 * count of unread messages. InitData loads the rows before InitView builds the adapter over the
 * same ListData, so the adapter starts with them. RefreshData reloads on a "new_msg_coming"
 * broadcast, after a row tap marks it read, and when MessageInfoActivity returns with isChange
 * set. An HTML help text takes the list's place while there are no conversations, and the
 * broadcast receiver registered in InitView is released in onDestroy.
 */
package com.ralbelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ChatListAdapter;
import com.ralbelio.data.ChatDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.TitleItemVo;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Request code for opening MessageInfoActivity, matched in onActivityResult.
	 */
	private static final int NEW_MESSAGE_INFO=3;//新消息
	
	private ImageButton back_img;//返回
	private TextView title_tv;//标题
	private TextView discrible_tv;//没有会话显示说明
	private ListView chat_listview;//消息列表
	private ChatListAdapter chatAdapter;//消息adapter
	/**
	 * Shared with ChatListAdapter, so reloads clear and refill this instance instead of replacing
	 * it.
	 */
	private ArrayList<ChatVo> ListData;
	
	//数据库
	private ChatDataBase chatDataBase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlist);
		InitData();
		InitView();
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData()
	{
		ListData=new ArrayList<ChatVo>();
		chatDataBase=new ChatDataBase();
		ArrayList<ChatVo> tempList=new ArrayList<ChatVo>();
		// getMsgData fills the passed list for the user's id rather than returning one.
		chatDataBase.getMsgData(tempList, app.getUser_2().getId(), "");
		// An empty load leaves ListData empty, so the help text will show.
		if(tempList.size()>0)
		{
			ListData.clear();
			ListData.addAll(tempList);
		}
		for(int i=0;i<ListData.size();i++)
		{
			// Each conversation's unread count is looked up by its code and stored as a string
			// through setIsNew.
			int num=chatDataBase.getMsgCoutNew(app.getUser_2().getId(), ListData.get(i).getCode());
			ListData.get(i).setIsNew(String.valueOf(num));
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void InitView()
	{
		registerBoradcastReceiver();
		
		back_img=(ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv=(TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText("消息");
		
		discrible_tv=(TextView)findViewById(R.id.chatlist_discrible);
		String discrible="<html><head><title></title></head><body> " +
				"<b>系统提示</b>" +
				"<br></br>" +
				"<br>你还没有创建新的会话，你可以通过以下步骤来建立新消息会话：</br>"+
				"<br>第一步：点击下方的“服务”栏目；</br>"+
				"<br></br>"+
				"<br>第二步：选择服务栏目中“我的小伙伴”(如果你没有登录，请先登录！)；</br>"+
				"<br></br>"+
				"<br>第三步：点开小伙伴中的分组，选择成员（可以点击成员或者勾选成员），点击发送消息，即可创建新消息会话了；</br>"+
				"<br></br>"+
				"<br>注意：小伙伴成员的分组，是系统根据你所完善的信息来进行智能分配的，你个人信息完善越详细，那么你看到的分组成员也将越多！</br>"+
				"</body></html> ";
		discrible_tv.setText(Html.fromHtml(discrible));
		
		chat_listview=(ListView)findViewById(R.id.chatlist_listview);
		chatAdapter=new ChatListAdapter(this, ListData);
		chat_listview.setAdapter(chatAdapter);
		// The help text is visible only when the adapter has zero rows.
		if(chatAdapter.getCount()==0)
		{
			discrible_tv.setVisibility(View.VISIBLE);
		}
		else
		{
			discrible_tv.setVisibility(View.GONE);
		}
		chat_listview.setOnItemClickListener(this);
	}
	
	private void RefreshData()
	{
		// A fresh ChatDataBase is created on every reload.
		chatDataBase=new ChatDataBase();
		ArrayList<ChatVo> tempList=new ArrayList<ChatVo>();
		chatDataBase.getMsgData(tempList, app.getUser_2().getId(), "");
		// When the reload is empty, the current rows, adapter and help-text visibility are left
		// unchanged.
		if(tempList.size()>0)
		{
			ListData.clear();
			ListData.addAll(tempList);
			for(int i=0;i<ListData.size();i++)
			{
				int num=chatDataBase.getMsgCoutNew(app.getUser_2().getId(), ListData.get(i).getCode());
				ListData.get(i).setIsNew(String.valueOf(num));
			}
			chatAdapter.notifyDataSetChanged();
			if(chatAdapter.getCount()==0)
			{
				discrible_tv.setVisibility(View.VISIBLE);
			}
			else
			{
				discrible_tv.setVisibility(View.GONE);
			}
		}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position<=ListData.size())
		{
			// The conversation is marked read and the list reloaded before the message screen
			// opens, so its unread count is already cleared on return.
			chatDataBase.UpdataIsNew(app.getUser_2().getId(), ListData.get(position).getCode());
			RefreshData();
			Intent intent=new Intent(this, MessageInfoActivity.class);
			// MessageInfoActivity takes a list of TitleItemVo; a single entry with the
			// conversation's code and name is sent, plus a "From" extra naming this caller.
			ArrayList<TitleItemVo> personal_list=new ArrayList<TitleItemVo>();
			TitleItemVo tempvo=new TitleItemVo();
			tempvo.setCode(ListData.get(position).getCode());
			tempvo.setTitleName(ListData.get(position).getCodeName());
			personal_list.add(tempvo);
			intent.putExtra("PersonalInfo", personal_list);
			intent.putExtra("From", "ChatListActivity");
			startActivityForResult(intent, NEW_MESSAGE_INFO);
		}
	}
	
	/**
	 * 注册新消息广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_msg_coming");
		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	/**
	 * 接收消息广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action; the string check repeats it
			// before reloading.
			if (intent.getAction().equals("new_msg_coming")) {
				RefreshData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in InitView so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case NEW_MESSAGE_INFO:
                if (resultCode == RESULT_OK) {
                    // Reload only when the message screen reports through its result extras that
                    // something changed.
                    Boolean isChange = data.getExtras().getBoolean("isChange");
                    if(isChange)
                    {
                    	RefreshData();
                    }
                }
                break;
            default:
                break;
        }
    }
}
