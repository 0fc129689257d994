/*
 * Shows the detail of one complaint, identified by the "SugID" intent extra, by fetching it from
 * the REST server and filling the text views. onCreate reads the id, binds the views and then
 * starts the request with a loading indicator; the result arrives through the OnRequestJsonResult
 * callbacks. The divider and extra label stay hidden until a parsed record is shown.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfRepair;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.LoadingImg;

public class SuggestDetailActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {
	private ImageButton back_img;
	private TextView title_tv;
	private TextView title,content,addtime,status,remark,show;
	private View cut;
	private NetGetJsonTools JsonTools;
	private String SugID="";
	private RepairVo SuggestData;
	private LoadingImg loading_process;
	private TextView loading_tv;
	private static final int GET_SUGDETAIL=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestdetail);
		GetInfo();
		// InitView must come before InitData, since InitData starts the loading indicator that
		// InitView binds.
		InitView();
		InitData();
	}
	private void GetInfo(){
		SugID=getIntent().getStringExtra("SugID");
	}
	private void InitView(){
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("投诉详情");
		
		title = (TextView) findViewById(R.id.suggestdetail_title);
		content = (TextView) findViewById(R.id.suggestdetail_content);
		addtime = (TextView) findViewById(R.id.suggestdetail_time);
		status = (TextView) findViewById(R.id.suggestdetail_status);
		remark = (TextView) findViewById(R.id.suggestdetail_remark);
		cut = findViewById(R.id.suggestdetail_cut);
		// Hidden until onSuccess has a parsed record, so an empty or failed load shows neither the
		// divider nor the label.
		cut.setVisibility(View.GONE);
		show = (TextView) findViewById(R.id.suggestdetail_show);
		show.setVisibility(View.GONE);
		
	}
	private void InitData(){
		SuggestData = new RepairVo();
		JsonTools = new NetGetJsonTools();
		loading_process.startLoading(loading_tv, "正在加载数据...");
		GetUrlData();
	}
	private void GetUrlData(){
		// The query carries the app key, the current user id and SugID; GET_SUGDETAIL comes back
		// as requestcode in the callbacks.
		String UrlPath = app.getAppConfig().getRestfulServer()+"WSGetSuggestionsDetail"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&SugID="+SugID;
		JsonTools.getFromUrl(GET_SUGDETAIL, UrlPath, 0, this, false);
		JsonTools.setOnRequestJsonResult(this);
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
	public void onSuccess(int requestcode, String respondStr) {
		// The indicator is stopped before parsing, so it stops even when the response cannot be
		// parsed.
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_SUGDETAIL:
			ParseJsonOfRepair paseJson = new ParseJsonOfRepair();
			SuggestData = paseJson.paseSuggestdetail(respondStr);
			// A null parse result leaves the views unchanged and the hidden parts hidden.
			if(SuggestData!=null){
				title.setText(SuggestData.getTitle());
				
				// Two ideographic spaces indent the first line of the content.
				content.setText("\u3000\u3000"+SuggestData.getContent());
				addtime.setText(SuggestData.getTime());
				status.setText(SuggestData.getStatusName());
				remark.setText(SuggestData.getRemark());
				
				cut.setVisibility(View.VISIBLE);
				show.setVisibility(View.VISIBLE);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Timeout and error both end the loading indicator and only show a toast; neither retries.
		loading_process.stopLoading(true, "");
		showToast("网络连接不稳定，请稍后重试");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		showToast(errStr);
	}
	
}
