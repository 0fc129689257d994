/*
 * Lists the classes for the term passed in as "ClassTerm" (sent by MyTelephoneActivity for "Y"
 * entries), fetched for the current user, with each row showing the class name and its member
 * count. onCreate reads the extras, builds the views and adapter over ListData, then InitData
 * sends one request under GET_MYTELLPHONE. onSuccess copies the parsed rows into ListData and
 * notifies the adapter. Tapping a row opens MyTelephoneDetailActivity. Tapping a row's image opens
 * MessageGroupInfoActivity only when the count is above zero; otherwise a toast is shown.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MyTelephoneClassActivity extends BaseActivity implements AdapterView.OnItemClickListener,NetGetJsonTools.OnRequestJsonResult{
	
	private static final String TAG = "MyTelephoneClassActivity";
	private TextView title_view, loading_tv;
	private ImageButton back_img;
	private LoadingImg loading_process;
	private NetGetJsonTools netgetJsonTools;
	
	private MyTelephoneAdapter courseadapater;
	private ListView course_listview;
	/**
	 * Shared with the adapter and filled in place by onSuccess, so the adapter's reference stays
	 * valid.
	 */
	private ArrayList<TelephoneVo> ListData;
	
	private String menuName,ClassTerm;
	private Boolean isLoading = true;
	
	private static final int GET_MYTELLPHONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytelephoneclass);
		Intent it = getIntent();
		menuName = it.getStringExtra("MenuName");
		// The term is URL-encoded into the request in InitData.
		ClassTerm = it.getStringExtra("ClassTerm");
		netgetJsonTools = new NetGetJsonTools();
		// InitView must come first, because InitData needs loading_process and onSuccess needs the
		// adapter.
		InitView();
		InitData();
	}

	public void InitView(){
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_process.setOnClickListener(this);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		back_img = (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_view = (TextView)findViewById(R.id.detail_title_tv);
		title_view.setText(menuName);
		course_listview = (ListView)findViewById(R.id.mytelephoneclass_listview);
		ListData = new ArrayList<TelephoneVo>();		
		courseadapater = new MyTelephoneAdapter(MyTelephoneClassActivity.this, MyTelephoneClassActivity.this, ListData);
		course_listview.setAdapter(courseadapater);
		course_listview.setOnItemClickListener(this);
	}
	
	public void InitData() {
		loading_process.startLoading(loading_tv, "正在加载数据...");

		String url = "";
		try {
			// The URL adds the encoded term as the Nj parameter to the server base, app key and
			// user id.
			url = app.getAppConfig().getRestfulServer() + "WSGetClass"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&Nj="+URLEncoder.encode(ClassTerm,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Results come back to this activity's callbacks tagged GET_MYTELLPHONE, the only code
		// handled here.
		netgetJsonTools.getFromUrl(GET_MYTELLPHONE, url,  1, this, true);
		netgetJsonTools.setOnRequestJsonResult(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.loadingimg_process:
			// Clicking the loading indicator reruns the whole load as a retry.
			InitData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Sends the same three extras, under the same keys, as the "N" branch of
		// MyTelephoneActivity, so the detail screen gets the same input from either screen.
		Intent it = new Intent(MyTelephoneClassActivity.this,MyTelephoneDetailActivity.class);
		it.putExtra("TitleName", ListData.get(arg2).getOfficesName());
		it.putExtra("XHBTypeID", ListData.get(arg2).getOfficeId());
		it.putExtra("XHBDateID", ListData.get(arg2).getDormID());
		startActivity(it);
	}
	
	
	private class MyTelephoneAdapter extends BaseAdapter{
		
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
			return position;
		}

		/**
		 * position is final so that the image click listener below can capture it.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.title_img_item, null);
				
				holder.course_name = (TextView) convertView.findViewById(R.id.title_content_item_tv);
				holder.course_img = (ImageView)convertView.findViewById(R.id.title_img_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name and count go into one label, so a class "A" with 30 members reads "A
			// (30人)".
			holder.course_name.setText(mappList.get(position).getOfficesName()+" ("+String.valueOf(mappList.get(position).getPic_Id())+"人)");
			// A new listener is set on every bind, so a recycled row's image always acts on the
			// row currently shown rather than the one it was first created for.
			holder.course_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A count of zero or less means there is no one to message, so only a toast is
					// shown.
					if(mappList.get(position).getPic_Id()>0){
						Intent intent = new Intent(mActivity,MessageGroupInfoActivity.class);
						intent.putExtra("TYPEID", mappList.get(position).getOfficeId());
						intent.putExtra("DATEID", mappList.get(position).getDormID());
						// The member count is passed along with the group's ids and name.
						intent.putExtra("COUNTNUM", mappList.get(position).getPic_Id());
						intent.putExtra("Name",mappList.get(position).getOfficesName());
						mActivity.startActivity(intent);	
					}else{
						showToast("该班级没有人员信息，不能发送消息！");
					}				
				}
			});
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView course_name;
		ImageView course_img;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		case GET_MYTELLPHONE:
			// Stops the indicator in the success state before parsing; if the parse returns null,
			// the old rows stay.
			loading_process.stopLoading(true, "");
			ParseJsonOfNewsDetail pasejson = new ParseJsonOfNewsDetail();
			ArrayList<TelephoneVo> tmpListData =  (ArrayList<TelephoneVo>) pasejson.paseJsonMyTellList(respondStr);
			if (tmpListData != null) {
				ListData.clear();
				ListData.addAll(tmpListData);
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
			// Timeouts and errors pass false to stopLoading, so the indicator shows a failure
			// message and a tap on it retries.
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
		case GET_MYTELLPHONE:
			isLoading = false;
			loading_process.stopLoading(isLoading, errStr);
			break;
		default:
			break;
		}
		
	}

}
