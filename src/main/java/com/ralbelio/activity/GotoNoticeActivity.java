/*
 * Lets the user name up to four people attending a notice and submit them to the server. Each row
 * has a checkbox, a name and a phone. The first row is prefilled with the current user's name and
 * phone. On submit, getJsonStr turns the checked rows into a JSON string, and postDataToSvr
 * appends it to the WSPostNews request along with the notice id and starts a progress indicator.
 * The listener registered in onCreate stops that indicator and shows a toast for success, timeout
 * or error.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.widget.ProcessImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GotoNoticeActivity extends BaseActivity {

	private ImageButton back_img;
	private TextView title_tv;
	private NetGetJsonTools netTools;
	private ProcessImg process_img;
	private static final int POST_PERGONOTICE = 1;
	private CheckBox check_one,check_two,check_thr,check_for;
	private EditText name_one,phone_one,name_two,phone_two,name_thr,
	                 phone_thr,name_for,phone_for;
	private TextView post_btn;
	private String NoticeId;
	private NetGetJsonTools.OnRequestJsonResult onRequestResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gotonotice);
		// The notice id received here is sent as AtcID with every submission.
		NoticeId = getIntent().getStringExtra("notice_id");
		netTools =new NetGetJsonTools();
		// The result listener is registered before any view can trigger a request, so every
		// response is routed to it.
		setOnRequestResult();
		InitView();
		
	}
	
	public void InitView(){
		process_img = (ProcessImg) findViewById(R.id.iv_personalinfo_process);
		back_img =(ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("参加会议人员");
		
		check_one = (CheckBox) findViewById(R.id.gotonotice_cb);
		check_two = (CheckBox) findViewById(R.id.gotonotice_cb_two);
		check_thr = (CheckBox) findViewById(R.id.gotonotice_cb_thr);
		check_for = (CheckBox) findViewById(R.id.gotonotice_cb_for);
		
		name_one = (EditText) findViewById(R.id.gotonotice_name_one);
		name_one.setText(app.getUser_2().getUserName());
		name_two = (EditText) findViewById(R.id.gotonotice_name_two);
		name_thr = (EditText) findViewById(R.id.gotonotice_name_thr);
		name_for = (EditText) findViewById(R.id.gotonotice_name_for);
		
		phone_one = (EditText) findViewById(R.id.gotonotice_phone_one);
		// Phone1 is used when it is non-empty; otherwise Phone2 is shown.
		if (app.getUser_2().getPhone1().length() > 0) {
			phone_one.setText(app.getUser_2().getPhone1());
		} else {
			phone_one.setText(app.getUser_2().getPhone2());
		}
		phone_two = (EditText) findViewById(R.id.gotonotice_phone_two);
		phone_thr = (EditText) findViewById(R.id.gotonotice_phone_thr);
		phone_for = (EditText) findViewById(R.id.gotonotice_phone_for);
		
		post_btn = (TextView) findViewById(R.id.gotonotice_ok_btn);
		post_btn.setOnClickListener(this);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.gotonotice_ok_btn:
			String jsonStr = getJsonStr(); 
			// getJsonStr returns "" only when encoding or JSON building throws. With no box
			// checked it still returns an object with an empty "per" array, so the checkbox test
			// is what blocks an empty submission.
			if (!jsonStr.equals("") && (check_one.isChecked() || check_two.isChecked()
					|| check_thr.isChecked() || check_for.isChecked())) {
				postDataToSvr(jsonStr);
			} else {
				showToast("无人员数据！");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * RetJson is appended to the query string exactly as given, so its already URL-encoded names
	 * and phones reach the server inside the request URL.
	 */
	public void postDataToSvr(String RetJson){
		 String urlPath = app.getAppConfig().getRestfulServer() + "WSPostNews"+
				"?ak="+app.getAppConfig().getRestfuAppKey()
				+ "&id="+app.getUser_2().getId()
				+ "&AtcID=" + NoticeId
				+ "&RetJson=" + RetJson;
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("RetJson",RetJson));
		 netTools.getFromUrl(POST_PERGONOTICE, urlPath, 0,getApplicationContext(), true);
		 process_img.startProcess();
}
	/**
	 * Builds {"per":[{"name":..,"phone":..},...],"postType":"1"} from the checked rows, in row
	 * order. Spaces are removed from each value before it is URL-encoded as UTF-8, so a phone
	 * typed as "138 0000" is sent as "1380000".
	 */
	public String getJsonStr() {
		String content = "";
		JSONArray jsonList = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		try {			
			
			if (check_one.isChecked()) {
				JSONObject PepoleKey = new JSONObject();
				PepoleKey.put("name", URLEncoder.encode(name_one.getText().toString().replace(" ", ""),"utf-8"));
				PepoleKey.put("phone", URLEncoder.encode(phone_one.getText().toString().replace(" ", ""),"utf-8"));
				jsonList.put(PepoleKey);
			}
			if (check_two.isChecked()) {
				JSONObject PepoleKey = new JSONObject();
				PepoleKey.put("name", URLEncoder.encode(name_two.getText().toString().replace(" ", ""),"utf-8"));
				PepoleKey.put("phone", URLEncoder.encode(phone_two.getText().toString().replace(" ", ""),"utf-8"));
				jsonList.put(PepoleKey);
			}
			if (check_thr.isChecked()) {
				JSONObject PepoleKey = new JSONObject();
				PepoleKey.put("name", URLEncoder.encode(name_thr.getText().toString().replace(" ", ""),"utf-8"));
				PepoleKey.put("phone", URLEncoder.encode(phone_thr.getText().toString().replace(" ", ""),"utf-8"));
				jsonList.put(PepoleKey);
			}
			if (check_for.isChecked()) {
				JSONObject PepoleKey = new JSONObject();
				PepoleKey.put("name", URLEncoder.encode(name_for.getText().toString().replace(" ", ""),"utf-8"));
				PepoleKey.put("phone", URLEncoder.encode(phone_for.getText().toString().replace(" ", ""),"utf-8"));
				jsonList.put(PepoleKey);
			}
			
			JSONObject Authorization = new JSONObject();
			Authorization.put("per", jsonList);
			Authorization.put("postType", "1");
			content = String.valueOf(Authorization);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}  
	
	private void setOnRequestResult() {
		onRequestResult = new NetGetJsonTools.OnRequestJsonResult() {

			@Override
			public void onSuccess(int requestcode, String respondStr) {
				switch (requestcode) {
				case POST_PERGONOTICE:
					showToast("提交成功！");
					break;				
				default:
					break;
				}
				// The null check covers a response that arrives when process_img has not been set
				// by InitView.
				if (process_img != null)
					process_img.stopProcess();
			}

			@Override
			public void onTimeOut(int requestcode) {
				if (process_img != null)
					process_img.stopProcess();
				showToast("网络连接超时！");
			}

			@Override
			public void onError(int requestcode, int code, String errStr) {
				if (process_img != null)
					process_img.stopProcess();
				showToast("提交失败！" + errStr);
			}
		};
		netTools.setOnRequestJsonResult(onRequestResult);
	}
}
