/*
 * Registration form. It checks the account, name and password fields in a fixed order and posts
 * them as JSON to the registration service. On a reply whose status is "1", it saves the account
 * name in the app user and Preferences, returns RESULT_OK to the caller and closes. Sex is tracked
 * separately through the radio group listener.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册 
 */
public class RegisterActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,RadioGroup.OnCheckedChangeListener{ 
					
	private ImageButton back_img;
	private TextView Loading_process_tv,loading_tv,title_tv; 
	private LoadingImg loading_process; 	
	
	private EditText zhanghao_tv,mm_one_tv,mm_two_tv,Name_tv;
	private RadioGroup radio_sex;
	private RadioButton wom_rb,man_rb;
	/**
	 * Stays empty if the user never selects a radio button, and is then posted empty.
	 */
	private String sex="";
	/**
	 * Request code matched in the network callbacks.
	 */
	private static final int POST_REGISTER = 1;
	private NetGetJsonTools Jsontools; 
	
	
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);//给当前的activity绑定布局 
		Jsontools = new NetGetJsonTools();
		InitView(); 
	}  
 
	 
	
	private void InitView(){ 
		loading_process = (LoadingImg)findViewById(R.id.loadingimg_process);
		Loading_process_tv = (TextView)findViewById(R.id.loadingimg_tv); 
		
		back_img =  (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		
		loading_tv = (TextView)findViewById(R.id.register_loading);
		loading_tv.setOnClickListener(this);
		
		title_tv = (TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText("注册");
		
		zhanghao_tv = (EditText)findViewById(R.id.register_zhanghao);
		mm_one_tv = (EditText)findViewById(R.id.register_password);
		mm_two_tv = (EditText)findViewById(R.id.register_password_again);
		Name_tv = (EditText)findViewById(R.id.register_name);
		
		radio_sex = (RadioGroup) findViewById(R.id.register_radio);
		radio_sex.setOnCheckedChangeListener(this);
		man_rb = (RadioButton)findViewById(R.id.register_rb_man);
		wom_rb = (RadioButton)findViewById(R.id.register_rb_wom); 
		
	} 
	
	
	/**
	 * Stops at the first failing rule and shows its message. For example, a 5-character account
	 * fails the length rule before the name or passwords are looked at. Account and password each
	 * need at least 6 characters, and the name must not be empty once spaces are removed.
	 */
	private Boolean checkInfo(){
		Boolean bflag = true ;
		if (zhanghao_tv.getText().toString().equals("")){
			 showToast("请输入帐号！");
			 zhanghao_tv.setFocusable(true);
			 bflag = false;
		}else if(zhanghao_tv.getText().toString().length()<6){
			showToast("帐号不能少于6位数！");
			 zhanghao_tv.setFocusable(true);
			 bflag = false;
		}else if(Name_tv.getText().toString().replaceAll(" ", "").equals("")){
			showToast("请输入姓名！");
			 Name_tv.setFocusable(true);
			 bflag = false;
		}else if (mm_one_tv.getText().toString().equals("")){
			showToast("密码不能为空！");
			mm_one_tv.setFocusable(true);
			 bflag = false; 
		}else if (mm_one_tv.getText().toString().length()<6){
			showToast("密码不能少于6位数！");
			mm_one_tv.setFocusable(true);
			 bflag = false; 
		}else if (mm_two_tv.getText().toString().length()<=0){
			showToast("确认密码不能为空！");
			mm_two_tv.setFocusable(true);
			 bflag = false;
		}else if(!mm_one_tv.getText().toString().equals(mm_two_tv.getText().toString())){
			showToast("两次密码不一致，请重新设定！");
			// Only the confirmation field is cleared on a mismatch; the first password is kept.
			mm_two_tv.setText("");
			mm_two_tv.setFocusable(true);
			 bflag = false;
		}
		
		return bflag;
	}
	
	private void PostRegisterInfo(){
		loading_process.startLoading(Loading_process_tv, "正在提交信息...");
		// Every space is removed, not only leading and trailing ones, matching the blank check in
		// checkInfo.
		String name = Name_tv.getText().toString().replaceAll(" ", "");
		String sSex = sex;
		try {
			name = URLEncoder.encode(name, "utf-8");
			// Name and sex are URL-encoded inside the JSON, while the account and password are
			// placed in it unencoded.
			sSex = URLEncoder.encode(sSex, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String urlpath = app.getAppConfig().getRestfulServer()+"WSPostRegUser";
		JSONObject jsonobj = new JSONObject();			 	 
		try {
			jsonobj.put("ID", zhanghao_tv.getText().toString()); 
			jsonobj.put("PSW", mm_one_tv.getText().toString()); 
			// Sends the stored "BDUserID" value from Preferences together with the account.
			jsonobj.put("BDUserID", Preferences.getBDuserid()); 
			jsonobj.put("Name", name); 
			jsonobj.put("Sex", sSex); 
			String RegJson = String.valueOf(jsonobj);
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("ak", app.getAppConfig().getRestfuAppKey())); 
			params.add(new BasicNameValuePair("RegJson", RegJson)); 
			// The loading indicator has already started before this, and the callbacks below stop
			// it.
			Jsontools.postFromUrl(POST_REGISTER, urlpath,  0, params, this);
			Jsontools.setOnRequestJsonResult(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		
	}
	

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back: 
			this.finish(); 
			break;  
		case R.id.register_loading: 
			if(checkInfo()){ 
				PostRegisterInfo();
			}
			break; 
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr) { 
		loading_process.stopLoading(true, "");
		switch (requestcode) { 
		case POST_REGISTER:
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				// A reply missing "status" or "Msg" throws here; it is logged and a failure toast is
				// shown.
				String status = jsonobj.getString("status");
				String Msg = jsonobj.getString("Msg");
				// Status "1" means success; any other value only shows the server's Msg and keeps
				// the form open.
				if(status.equals("1")){
					showToast(Msg);
					// The result Intent goes back to the caller through setResult; the account is
					// saved first so it is available after this screen finishes.
					Intent it = new Intent(this,LoginActivity.class);
					app.getUser_2().setZhangHao(zhanghao_tv.getText().toString());
					Preferences.setUserZhangHao(zhanghao_tv.getText().toString());
					setResult(RESULT_OK, it);
					finish();
				}else{
					showToast(Msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("注册失败，请稍后重试！");
			}
			 
			break; 
		default:
			break;
		}  
	
	}
 
	@Override
	public void onTimeOut(int requestcode) { 
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case POST_REGISTER:
			showToast("网络连接失败，请稍后重试！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) { 
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case POST_REGISTER:
			showToast(errStr);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) { 
		// Any id other than the female button, including -1 when the group is cleared, records
		// male.
		if(wom_rb.getId() ==checkedId){
			sex="女";
		}else{
			sex="男";
		}
		 
	}
  
}
