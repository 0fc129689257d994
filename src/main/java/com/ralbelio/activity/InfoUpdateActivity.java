package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一项个人信息（titlename/infoname/valuesname），提交到服务器并保存到本地用户，
 * 成功后以 RESULT_OK 返回。
 */
public class InfoUpdateActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {

	private static final int POST_PERSONALINFO = 1;

	private String titleName;
	private String infoName;
	private String valuesName;
	private String newValue;

	private ImageButton back_img;
	private TextView title_tv;
	private TextView save_tv;
	private TextView discrible_tv;
	private EditText info_edit;
	private NetGetJsonTools JsonTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_update);
		titleName = getIntent().getStringExtra("titlename");
		infoName = getIntent().getStringExtra("infoname");
		valuesName = getIntent().getStringExtra("valuesname");
		if (infoName == null) {
			infoName = "";
		}

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(titleName);
		save_tv = (TextView) findViewById(R.id.detail_title_right_tv);
		save_tv.setText("保存");
		save_tv.setVisibility(View.VISIBLE);
		save_tv.setOnClickListener(this);

		discrible_tv = (TextView) findViewById(R.id.info_update_discrible);
		discrible_tv.setText(titleName + "：");
		info_edit = (EditText) findViewById(R.id.info_update_edit);
		info_edit.setText(infoName);
		info_edit.setSelection(infoName.length());

		JsonTools = new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			newValue = info_edit.getText().toString().trim();
			if (newValue.length() == 0) {
				showToast("请输入" + titleName);
			} else if (newValue.equals(infoName)) {
				finish();
			} else {
				postInfoData();
			}
			break;
		default:
			break;
		}
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "utf-8");
	}

	// 与 MainActivity.postPersonalInfoData 相同的格式提交
	private void postInfoData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject PepoleKey = new JSONObject();
			PepoleKey.put("code", encode(app.getUser_2().getId()));
			PepoleKey.put("usertype", encode(app.getUser_2().getusertype()));
			PepoleKey.put("valuesname", encode(valuesName));
			PepoleKey.put("values", encode(newValue));
			PepoleKey.put("Update_time", encode(String.valueOf(Calendar.getInstance().getTimeInMillis())));
			JSONArray headParams = new JSONArray();
			headParams.put(PepoleKey);
			JSONObject Authorization = new JSONObject();
			Authorization.put("PersonInfo", headParams);
			params.add(new BasicNameValuePair("content", String.valueOf(Authorization)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		startLoading("正在提交...");
		String urlPath = app.getAppConfig().getRestfulServer() + "PostTeacherInfo";
		JsonTools.postFromUrl(POST_PERSONALINFO, urlPath, 0, params, this);
	}

	// 保存到本地用户
	private void saveToUser() {
		User user = app.getUser_2();
		if (valuesName.equalsIgnoreCase("usernc")) {
			user.setUserNc(newValue);
		} else if (valuesName.equalsIgnoreCase("DepartMent_id")) {
			user.setDepartMent_name(newValue);
		}
		app.setUser(user);
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		stopLoading();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if (jsonobj.getString("status").equals("1")) {
				saveToUser();
				showToast("修改成功");
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(jsonobj.getString("Msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("提交失败！");
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		stopLoading();
		showToast(TimeOutStr);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		stopLoading();
		showToast(errStr);
	}
}
