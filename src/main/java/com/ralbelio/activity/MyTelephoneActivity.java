/*
 * Shows the current user's list of entries, fetched as JSON from a REST endpoint, and sends a
 * tapped entry to one of two screens depending on its public-type flag. onCreate reads the menu
 * name and type from the starting intent, builds the views and an adapter over the shared
 * ListData, then InitData sends a request under GET_MYTELLPHONE. onSuccess replaces the contents
 * of ListData in place and notifies the adapter. A broadcast with action "refresh_mytell_huoban"
 * triggers RefreshAll, which repeats the query under GET_MYTELLPHONE_RESH without touching the
 * loading indicator. The receiver is registered in InitView and unregistered in onDestroy.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyTelephoneActivity extends BaseActivity implements AdapterView.OnItemClickListener,NetGetJsonTools.OnRequestJsonResult{
	
	private static final String TAG = "MyTelephoneActivity";
	private TextView title_view, loading_tv,title_right_tv;
	private View cut_view;
	private ImageButton back_img;
	private LoadingImg loading_process;
	private RelativeLayout rl_layout;
	private NetGetJsonTools netgetJsonTools;
	
	private MyTelephoneAdapter courseadapater;
	private ListView course_listview;
	/**
	 * The one list instance shared with the adapter; results are copied into it with clear/addAll
	 * rather than replacing it, so the adapter keeps reading the same object.
	 */
	private ArrayList<TelephoneVo> ListData;
	
	private String menuName,menuType;
	/**
	 * Only ever set to false, in onTimeOut and onError, and then passed straight to stopLoading.
	 */
	private Boolean isLoading = true;
	
	/**
	 * Request codes tell the callbacks which query answered: 1 is the first load, which drives the
	 * loading indicator, and 3 is a broadcast-driven refresh, which does not.
	 */
	private static final int GET_MYTELLPHONE = 1;
	private static final int GET_MYTELLPHONE_RESH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jinpincourse);
		Intent it = getIntent();
		menuName = it.getStringExtra("MenuName");
		menuType = it.getStringExtra("MenuType");
		netgetJsonTools = new NetGetJsonTools();
		// InitView must run first, because InitData uses loading_process and the adapter must
		// exist before any result arrives.
		InitView();
		InitData();
	}

	public void InitView(){
		// Registered here so the receiver's lifetime matches the unregister call in onDestroy.
		registerBoradcastReceiver();
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		// A click on the loading indicator reaches onClick and reruns InitData, acting as a retry
		// after a failure.
		loading_process.setOnClickListener(this);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		back_img = (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_view = (TextView)findViewById(R.id.detail_title_tv);
		title_view.setText(menuName);
		cut_view = findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		title_right_tv = (TextView)findViewById(R.id.detail_title_right_tv);
		title_right_tv.setText("添加");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);
		rl_layout = (RelativeLayout)findViewById(R.id.jinpincourse_layout1);
		rl_layout.setVisibility(View.GONE);
		
		course_listview = (ListView)findViewById(R.id.jinpincourse_listview);
		ListData = new ArrayList<TelephoneVo>();		
		courseadapater = new MyTelephoneAdapter(MyTelephoneActivity.this, MyTelephoneActivity.this, ListData);
		course_listview.setAdapter(courseadapater);
		course_listview.setOnItemClickListener(this);		
	}
	
	public void InitData() {
		loading_process.startLoading(loading_tv, "正在加载数据...");

		String url = "";
		try {
			// The URL is the configured server base plus the endpoint, app key, user id and UTF-8
			// encoded user type; UTF-8 is a charset every Java platform must support, so the catch
			// below is not reached in practice.
			url = app.getAppConfig().getRestfulServer() + "WSGetXiaoHuoBan"+"?&ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&typeID="+URLEncoder.encode(app.getUser_2().getusertype(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply arrives through onSuccess, onTimeOut or onError of this activity, tagged with
		// GET_MYTELLPHONE.
		netgetJsonTools.getFromUrl(GET_MYTELLPHONE, url,  0, this, false);
		netgetJsonTools.setOnRequestJsonResult(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			Intent intent = new Intent(MyTelephoneActivity.this,MyTellTagAddActivity.class);
			startActivity(intent);
			break;
		case R.id.loadingimg_process:
			InitData();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Runs the same query as InitData, but under GET_MYTELLPHONE_RESH and without starting the
	 * indicator, so its timeouts and errors fall into the default branches and are silent.
	 */
	private void RefreshAll() {
		String url = "";
		try {
			url = app.getAppConfig().getRestfulServer() + "WSGetXiaoHuoBan"+"?&ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&typeID="+URLEncoder.encode(app.getUser_2().getusertype(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		netgetJsonTools.getFromUrl(GET_MYTELLPHONE_RESH, url,  0, this, false);
		netgetJsonTools.setOnRequestJsonResult(this);
	}
	
	/**
	 * 广播接收，收到后刷新列表
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_mytell_huoban");
		registerReceiver(mBroadcastReceiver, intentFilter);	
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only the single action added to the filter reaches this receiver, and this check
			// repeats that filter.
			if(intent.getAction().equals("refresh_mytell_huoban")){
				RefreshAll();
			}
			
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The flag is compared without regard to case: "N" opens the detail screen with the name,
		// office id and dorm id, "Y" opens the class list with the dorm id passed as ClassTerm,
		// and any other value does nothing.
		if(ListData.get(arg2).getPublic_Type().equalsIgnoreCase("N")){
			Intent it = new Intent(MyTelephoneActivity.this,MyTelephoneDetailActivity.class);
			it.putExtra("TitleName", ListData.get(arg2).getOfficesName());
			it.putExtra("XHBTypeID", ListData.get(arg2).getOfficeId());
			it.putExtra("XHBDateID", ListData.get(arg2).getDormID());
			startActivity(it);
		}else if(ListData.get(arg2).getPublic_Type().equalsIgnoreCase("Y")){
			Intent it = new Intent(MyTelephoneActivity.this,MyTelephoneClassActivity.class);
			it.putExtra("MenuName", ListData.get(arg2).getOfficesName());
			it.putExtra("ClassTerm", ListData.get(arg2).getDormID());
			startActivity(it);
		}
	}
	
	/**
	 * Reads rows straight from the list it is given, which is ListData, so it shows whatever
	 * onSuccess last copied in.
	 */
	class MyTelephoneAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
		private Context mContext;
		private List<TelephoneVo> mappList;
		private Activity mActivity;
		
		public MyTelephoneAdapter(Activity mActivity,Context c, List<TelephoneVo> appList) {
			this.mActivity = mActivity;
			this.mContext = c;
			mappList = appList;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mappList.size();
		}

		@Override
		public Object getItem(int position) {
			return mappList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not stay stable when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a fresh row, which is inflated and given a holder; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.course_item, null);
				
				holder.course_name = (TextView) convertView.findViewById(R.id.course_context);
				holder.course_count = (TextView)convertView.findViewById(R.id.course_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.course_name.setText(mappList.get(position).getOfficesName());
			holder.course_count.setVisibility(View.VISIBLE);
			// The count comes from getPic_Id, so a value of 12 shows as "(12)".
			holder.course_count.setText("("+String.valueOf(mappList.get(position).getPic_Id())+")");
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView course_name;
		TextView course_count;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		case GET_MYTELLPHONE:
			// Only the first load stops the indicator; the "true" argument matches the false that
			// onTimeOut and onError pass.
			loading_process.stopLoading(true, "");
			ParseJsonOfNewsDetail pasejson = new ParseJsonOfNewsDetail();
			// A null parse result leaves ListData untouched, so the rows already shown stay on
			// screen.
			ArrayList<TelephoneVo> tmpListData =  (ArrayList<TelephoneVo>) pasejson.paseJsonMyTellList(respondStr);
			if (tmpListData != null) {
				ListData.clear();
				ListData.addAll(tmpListData);
				courseadapater.notifyDataSetChanged();
			}
			break;
		// The refresh reply updates the list the same way but leaves the loading indicator alone.
		case GET_MYTELLPHONE_RESH:
			ParseJsonOfNewsDetail pasejsonResh = new ParseJsonOfNewsDetail();
			ArrayList<TelephoneVo> tmpListDataResh =  (ArrayList<TelephoneVo>) pasejsonResh.paseJsonMyTellList(respondStr);
			if (tmpListDataResh != null) {
				ListData.clear();
				ListData.addAll(tmpListDataResh);
				courseadapater.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onTimeOut(int requestcode) {
		Log.i(TAG, "onTimeOut");
		switch (requestcode) {
		case GET_MYTELLPHONE:
			// Only a first-load timeout is shown to the user; refresh timeouts are only logged.
			isLoading = false;
			loading_process.stopLoading(isLoading, "网络连接超时！");
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		Log.i(TAG, "onError"+errStr);
		switch (requestcode) {
		// As with timeouts, only first-load errors are shown, with the server's error text as the
		// message.
		case GET_MYTELLPHONE:
			isLoading = false;
			loading_process.stopLoading(isLoading, errStr);
			break;
		default:
			break;
		}
		
	}

}
