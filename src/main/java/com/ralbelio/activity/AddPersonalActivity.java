/*
 * Form screen that submits one person record: a name, a code and a user type picked from a spinner
 * are posted to the server's PostBaseUser endpoint. onCreate preselects the spinner from the
 * signed-in user's type, registers the request callbacks on a NetGetJsonTools instance, and then
 * wires the views. A tap on the submit view sends the form and starts the progress indicator. The
 * callbacks stop it, and on success they hide the submit view and show post_personal1 in its
 * place.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.widget.ProcessImg;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonalActivity extends BaseActivity{

	private EditText edit_personalname;
	private EditText edit_personalcode;
	
	private TextView post_personal;
	private ImageButton image_personalback;
	private GloableApplication app;
	private TextView post_personal1;
	
	private NetGetJsonTools netTools;
	private NetGetJsonTools.OnRequestJsonResult onRequestResult;
	private ProcessImg  process_img;
	
	/**
	 * Request code passed to postFromUrl and matched in onSuccess to identify this request's
	 * result.
	 */
	private final int POST_PERSONAL=23;
	
	/**
	 * 下拉框
	 */
	private Spinner spinner_checktype;
	private ArrayAdapter spinneradapter;
	
	/**
	 * Spinner position to preselect, derived from the signed-in user's type in onCreate.
	 */
	private int iItem=0;
	
    /**
     * 用户类型
     */
    private String userType = "";
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_personal);
		process_img = (ProcessImg) findViewById(R.id.iv_post_process);
		
		app = (GloableApplication)getApplication();
		// The user type is shifted down by one to get a spinner position. For example, type 2
		// gives position 1, which SpinnerSelectedListener maps to "学生". A type of 0 or less is
		// clamped to position 0.
		iItem=app.getUser_2().getiUsertype()-1;
		if(iItem<0){
			iItem=0;
		}
		netTools=new NetGetJsonTools();
		// Callbacks are registered before initListView wires the submit view, so no request can be
		// sent before a result handler exists.
		setOnRequestResult();
		initListView();
	}
	private void setOnRequestResult(){
		//设置请求回调结果；
		onRequestResult=new NetGetJsonTools.OnRequestJsonResult() {
			
			
			 
			public void onTimeOut(int requestcode) {
				if (process_img != null) {
					process_img.stopProcess();
				}
				showToast("网络连接不稳定，请稍后重试");
			}
			
			public void onSuccess(int requestcode, String respondStr) {
				
				switch(requestcode){
				
				 
					case POST_PERSONAL:{
						
						showToast("提交成功。");
						// Hiding the submit view after success removes the way to post the same
						// form again from this screen.
						post_personal1.setVisibility(View.VISIBLE);
						post_personal.setVisibility(View.GONE);
						break;
					
					}
					
				} 
				// The progress indicator stops for every request code, not only POST_PERSONAL.
				if (process_img != null) {
					process_img.stopProcess();
				} 
			}
			
			
			public void onError(int requestcode, int code, String errStr) {
				if (process_img != null) {
					process_img.stopProcess();
				}
				showToast(errStr);
			}
		};
		netTools.setOnRequestJsonResult(onRequestResult); 
	}
	private void initListView(){
	
	 
		edit_personalname = (EditText) findViewById(R.id.add_editpersonalname);
		edit_personalcode = (EditText) findViewById(R.id.add_personalcode);
	
		spinner_checktype=(Spinner) findViewById(R.id.Spinner_checktype);
		spinneradapter = ArrayAdapter.createFromResource(this, R.array.pepoletype, android.R.layout.simple_spinner_item);
		spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_checktype.setAdapter(spinneradapter);
		// The listener is attached before setSelection, so the preselected position can fill
		// userType. Until a selection is reported, userType stays an empty string and is posted
		// that way.
		spinner_checktype.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner_checktype.setSelection(iItem,true);
		spinner_checktype.setVisibility(View.VISIBLE);
	
		post_personal=(TextView)findViewById(R.id.postpersonal);	
		post_personal1=(TextView)findViewById(R.id.postpersonal1);	
		post_personal.setOnClickListener(this);
		
		image_personalback=(ImageButton)findViewById(R.id.addpersonal_back);	
		image_personalback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
 	}
	private void postAddPersonal(){

		 JSONArray headParams = new JSONArray();
			JSONObject PepoleKey = new JSONObject();
			String urlPath = app.getAppConfig().getRestfulServer( ) + "PostBaseUser";
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			try {
				long mills=Calendar.getInstance().getTimeInMillis();
				// Each value is URL-encoded as UTF-8 before it goes into the JSON, so non-ASCII
				// names travel as percent-escapes inside the JSON string.
				PepoleKey.put("username", URLEncoder.encode(edit_personalname.getText().toString(), "utf-8"));
				PepoleKey.put("usercode", URLEncoder.encode(edit_personalcode.getText().toString(), "utf-8"));
				PepoleKey.put("usertype", URLEncoder.encode(userType, "utf-8"));
				PepoleKey.put("user_upname", URLEncoder.encode(app.getUser_2().getId(), "utf-8"));
				// Update_time is the device clock in epoch milliseconds, sent as a decimal string.
				PepoleKey.put("Update_time", URLEncoder.encode(String.valueOf(mills), "utf-8"));
				
				headParams.put(PepoleKey);
				 
				JSONObject Authorization=new JSONObject();
				// The resulting body is {"Person":[{...}]}, with one object in the array, and it
				// is sent as a single form field named content.
				Authorization.put("Person",headParams);
				
				String content=String.valueOf(Authorization); 
				
				params.add(new BasicNameValuePair("content", content)); 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 	
			
			// The result comes back through the callbacks set in setOnRequestResult, keyed by
			// POST_PERSONAL.
			netTools.postFromUrl(POST_PERSONAL,urlPath,0, params,getApplicationContext());
			
			process_img.startProcess();
	}
	
	/**
	 * 用户类型选择事件的监听器
	 * 
	 */
     class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
 
			// Positions beyond 3 leave userType at its previous value.
			switch (position) {
			case 0:
				userType = "老师";
				break;
			case 1:
				userType = "学生";
				break;
			case 2:
				userType = "校友";
				break;
			case 3:
				userType = "家长";
				break;
			default:
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    }
  
	/**
	 * Only the submit view is routed here; the back button has its own listener that finishes the
	 * activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postpersonal:
			postAddPersonal();
			break;
 
		default:
			break;
		}
		
		
	}

}
