/*
 * Lets the user type a group name and submit it to the server as a new group. onClick checks the
 * field and calls CreateTag, which builds a JSON payload, appends it to the request URL and hands
 * it to NetGetJsonTools with this activity as the listener. The reply arrives in onSuccess,
 * onTimeOut or onError, each of which re-enables the input and shows a toast. A status of "1" in
 * onSuccess also sends the refresh_mytell_huoban broadcast. A text watcher shows the clear icon
 * only while the field holds text.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈，添加分组
 */
public class MyTellTagAddActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult{
	private ImageButton back_img;
	private TextView title_tv,post_tv;
	private EditText tagadd_et;
	private ImageView tag_img;
	private RelativeLayout tagadd_rlayout;
	private NetGetJsonTools JsonTools;
	/**
	 * Request code sent with the group request and matched in onSuccess; replies with any other
	 * code are ignored there.
	 */
	private static final int POST_TAG = 0x0A;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytell_tagadd);
		InitView();
	}

	private void InitView()
	{
		back_img = (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText("添加");
		tagadd_et = (EditText)findViewById(R.id.mytelltagadd_et);
		post_tv = (TextView)findViewById(R.id.mytelltagadd_do);
		post_tv.setOnClickListener(this); //提交
		tag_img = (ImageView)findViewById(R.id.mytelltagadd_clear);
		tag_img.setOnClickListener(this);
		tagadd_rlayout = (RelativeLayout)findViewById(R.id.mytelltagadd_rlayout);
		tagadd_rlayout.setOnClickListener(this);

		
		tagadd_et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The raw text is tested here, so a field holding only spaces still shows the
				// clear icon, although onClick rejects it on submit.
				if(!tagadd_et.getText().toString().equals(""))
					tag_img.setVisibility(View.VISIBLE);
				else
					tag_img.setVisibility(View.GONE);
			}
			@Override
			public void afterTextChanged(Editable s){}
		});
	}
	
	/**
	 * 添加分组
	 */
	private void CreateTag(){
		// A new NetGetJsonTools is created for each submission, so the field always refers to the
		// latest request.
		JsonTools = new NetGetJsonTools();
		JSONObject jsonobj = new JSONObject();
		try {
			// Every space is removed before URL-encoding, so "my group" is sent as "mygroup". If
			// encoding or a put fails, the exception is only printed and the request still goes
			// out with whatever keys were already set.
			String grouptag_name = URLEncoder.encode(tagadd_et.getText().toString().replaceAll(" ", ""),"UTF-8");
			jsonobj.put("GroupName", grouptag_name);
			jsonobj.put("GroupMemo", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The JSON object is appended in its string form as the RetJson query parameter, after the
		// app key and the current user's id.
		String urlpath = app.getAppConfig().getRestfulServer() + "WSPostAddGroup?"
				+ "ak=" + app.getAppConfig().getRestfuAppKey() + "&id="+ app.getUser_2().getId()+"&RetJson=" + String.valueOf(jsonobj);
		JsonTools.getFromUrl(POST_TAG, urlpath, 0, this,false);
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_title_back: // 返回
			finish();
			break;
		case R.id.mytelltagadd_do: // 提交
			// Uses the same space stripping as CreateTag, so input made only of spaces gets a
			// toast and no request is sent.
			if(!tagadd_et.getText().toString().replaceAll(" ", "").equals("")){
				CreateTag();
				// The field and button stay disabled while the request is pending. onSuccess, onTimeOut and
				// onError each enable them again.
				tagadd_et.setEnabled(false);
				post_tv.setEnabled(false);
			}else{
				showToast("请输入标签名，再创建!");
			}
			break;
		case R.id.mytelltagadd_clear: //清空文本内容
			tagadd_et.setText("");
			tag_img.setVisibility(View.GONE);
			break;
		case R.id.mytelltagadd_rlayout: //打开标签页面
			Intent intent = new Intent(MyTellTagAddActivity.this,MyTellTagActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		case POST_TAG:
			tagadd_et.setEnabled(true);
			post_tv.setEnabled(true);
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				// Only "1" triggers the broadcast, but the server's Msg is shown as a toast for
				// any status.
				if(jsonobj.getString("status").equals("1")){
					Intent mIntent = new Intent("refresh_mytell_huoban");
					sendBroadcast(mIntent);		
				}
				showToast(jsonobj.getString("Msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		tagadd_et.setEnabled(true);
		post_tv.setEnabled(true);
		showToast("网络连接不稳定，请稍后重试！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		tagadd_et.setEnabled(true);
		post_tv.setEnabled(true);
		showToast(errStr);
	}
}
