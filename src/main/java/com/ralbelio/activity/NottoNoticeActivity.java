package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class NottoNoticeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	
	private static final int POST_PERNOTTOTICE = 1;
	
	private RelativeLayout rela_layout;
	private TextView nottonotice_tv2;
	private TextView title_tv;
	private TextView post_btn;
	private ProcessImg process_img;
	private ImageButton back_btn;
	private RadioGroup radio_yy;
	private RadioButton radio_shijia;
	private RadioButton radio_bingjia;
	private RadioButton radio_qita;
	private EditText shijia_reason;
	private NetGetJsonTools netTools;
	private String sReason="事假";
	private String NoticeId;
	private NetGetJsonTools.OnRequestJsonResult onRequestResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nottonotice);
		NoticeId=getIntent().getStringExtra("notice_id");
		netTools=new NetGetJsonTools();
		setOnRequestResult();
		InitView();
	}
	
	public void  InitView(){
		
		process_img=(ProcessImg) findViewById(R.id.iv_pernottonotice_process);
		
		title_tv=(TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("不参会");
		back_btn=(ImageButton) findViewById(R.id.detail_title_back);
		back_btn.setOnClickListener(this);
		
		post_btn=(TextView) findViewById(R.id.nottonotice_post);
		post_btn.setOnClickListener(this);
		
		rela_layout=(RelativeLayout) findViewById(R.id.nottonotice_layout);
		
		nottonotice_tv2=(TextView) findViewById(R.id.nottonotice_tv2);
		radio_yy=(RadioGroup) findViewById(R.id.reason);
		radio_yy.setOnCheckedChangeListener(this);
		radio_shijia=(RadioButton) findViewById(R.id.shijia);
		radio_bingjia=(RadioButton) findViewById(R.id.bingjia);
		shijia_reason=(EditText) findViewById(R.id.nottonotice_yy);
	}
	
	/**
	 * 组织json
	 */
	public String  getDonotNoticeJson(){
		String content="";
		JSONArray jsonList = new JSONArray(); 
		JSONObject jsonObj=new JSONObject();
		try {
			JSONObject PepoleKey = new JSONObject();
			
			PepoleKey.put("name",URLEncoder.encode(shijia_reason.getText().toString(),"utf-8"));
			PepoleKey.put("phone",URLEncoder.encode(sReason,"utf-8"));
			jsonList.put(PepoleKey);
			JSONObject Authorization = new JSONObject();
			Authorization.put("per", jsonList);
			Authorization.put("postType","2");
			content=String.valueOf(Authorization);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return content;
	}
	/**
	 * 提交数据到服务器
	 */
	public void postDataToSvr(String RetJson){

		
		String urlPath =  app.getAppConfig().getRestfulServer() + "WSPostNews" + "?ak=" 
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId()+"&AtcID="+NoticeId+"&RetJson="+RetJson;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
 
	    params.add(new BasicNameValuePair("RetJson", RetJson));
		
		netTools.getFromUrl(POST_PERNOTTOTICE, urlPath, 0, getApplicationContext(), true);
		process_img.startProcess();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			
			finish();
			break;
		case R.id.nottonotice_post:
			if (shijia_reason.getText().toString().replace(" ", "").equals("")) {
				showToast("请先填写原因，再提交！");
				return ;
			}
			String jsonStr=getDonotNoticeJson();
			if (!jsonStr.equals("")) {
				postDataToSvr(jsonStr);
			}else {
				showToast("内容不完善，请检查后再提交！");
			}
			
			break;
		}
		
	}
	
	
	private void setOnRequestResult(){
		
		onRequestResult = new  NetGetJsonTools.OnRequestJsonResult(){

			@Override
			public void onSuccess(int requestcode, String respondStr) {
				
				switch (requestcode) {
				case POST_PERNOTTOTICE:
					showToast("提交成功！");
					break;
				default:
					break;
				}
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(radio_shijia.getId()==checkedId){
			sReason="事假";
			nottonotice_tv2.setText("事假原因:");
		}else if(radio_bingjia.getId()==checkedId){
			sReason="病假";
			nottonotice_tv2.setText("病假原因:");
		}else{
			sReason="其他";
			nottonotice_tv2.setText("其他原因:");
		}
	}
}
