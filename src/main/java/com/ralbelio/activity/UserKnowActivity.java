/*
 * Fetches the user notice text from the REST server and shows it as HTML, with a loading indicator
 * shown while the request runs. InitView must run before InitData, since InitData starts the
 * indicator and the callbacks write to the views that InitView finds. NetGetJsonTools reports back
 * through onSuccess, onTimeOut or onError. Each of these stops the indicator, and onSuccess parses
 * the reply with paseJson.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.Option;
import com.ralbelio.widget.LoadingImg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户须知类
 */
public class UserKnowActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult {
	/**
	 * Request code passed to getFromUrl and matched in onSuccess to route the reply.
	 */
	private static final int GET_USERKNOW = 1;
	private ImageButton back_img;
	private TextView title_tv;
	private TextView content_tv;

	// Json获取工具
	private NetGetJsonTools JsonTools;
	private Option opData;

	private LoadingImg loading_process;// 进度条
	private TextView loading_tv;// 进度条显示数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userknow);
		InitView();
		InitData();
	}

	/**
	 * 初始化各控件
	 */
	private void InitView() {
		// 加载条
		loading_process = (LoadingImg) super
				.findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		// 返回键
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		// 标题
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(getApplicationContext().getResources().getString(R.string.user_know));
		// 内容
		content_tv = (TextView) findViewById(R.id.userknow_content);
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// 初始化Json
		JsonTools = new NetGetJsonTools();
		opData = new Option();
		// 用户须知Url
		String urlpath = app.getAppConfig().getRestfulServer() + "WSGetXZ"
				+ "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId()+"&School="+app.getAppConfig().getAreaFlag();

		// The URL targets the WSGetXZ endpoint and carries the app key, the current user's id and
		// the area flag as query parameters.
		JsonTools.getFromUrl(GET_USERKNOW, urlpath, 1, this, true);
		JsonTools.setOnRequestJsonResult(this);
		loading_process.startLoading(loading_tv, "正在加载数据中...");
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

	/**
	 * 用户须知Json解析
	 * 
	 * @param strRespond
	 * @return
	 */
	private Option paseJson(String strRespond) {
		Option tempvo = new Option();
		try {
			JSONObject jsonobj = new JSONObject(strRespond);
			// Only status "1" fills in the text, and any other status returns null, so the content
			// is cleared. On a JSONException null is returned as well.
			if (jsonobj.getString("status").equals("1")) {
				tempvo.setOpTxt(jsonobj.getString("Content"));
			} else {
				tempvo = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tempvo = null;
		}
		return tempvo;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The indicator is stopped before parsing, so it also ends when the reply cannot be used.
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_USERKNOW:
			opData = paseJson(respondStr);
			if (opData != null) {
				// The Content text is rendered as HTML through Html.fromHtml; when paseJson
				// returns null, the view is emptied instead.
				content_tv.setText(Html.fromHtml(opData.getOpTxt()));
			} else {
				content_tv.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		loading_process.stopLoading(true, "");
		// A timeout shows a fixed retry message, while onError shows the error text supplied by
		// the request tool.
		showToast("网络连接不稳定，请稍后重试");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		showToast(errStr);
	}

}
