/*
 * Shows a searchable directory of organisations and their departments, loaded from a REST endpoint
 * twenty entries per request and paged in as the user scrolls to the bottom. Typing in the search
 * box, pulling to refresh or first opening the screen all reset the page index to 0 and call
 * GetDataFrmSrv. The answer comes back through onSuccess, onTimeOut or onError, which clear
 * isLoading and update the footer text. Tapping a row opens either a further organisation list or
 * a contact detail screen. On finish, a menu entry marked as unread is cleared in the local title
 * database and the result is returned to MainActivity.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.AddScndTellListAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.widget.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener,AbsListView.OnScrollListener{
	private static final String TAG = "TelephoneActivity";
	private ImageView telphone_Image;
	private TextView title_tv;
	private NetGetJsonTools JsonTools;
	/**
	 * Request code passed to JsonTools and matched in each result callback.
	 */
	private static final int GET_TELL = 2;
	private RefreshListView refreshListView;
	private ArrayList<TelephoneVo> ListData;
	private AddScndTellListAdapter telAdapter;
	/**
	 * PID is set to empty in InitData and is never changed here, so every request sends an empty
	 * Pid.
	 */
	private String PID,FindStr;
	private EditText edit_text;
	private TextView footView_textView;
	private View footer_view;
	/**
	 * currentCountSize is the number of rows held after the last append. countSize is the total
	 * reported by the server as Count. Paging stops once the two are equal.
	 */
	private int currentCountSize;
	private int countSize;
	/**
	 * Index of the next page to request. onSuccess increments it only after a page is added.
	 */
	private int pageIndex;
	private String menuName,menuType;
	private TitleDataBase titledatebase;
	private String IsRed;
	private static final String TAGONE = "OfficeDetail";
	private boolean isLoading ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_tellphone);
		Intent it = getIntent();
		menuName = it.getStringExtra("MenuName");
		menuType = it.getStringExtra("MenuType");
		IsRed = it.getStringExtra("IsRed");
		// A missing IsRed extra is treated as "0", so finish() has a non-null value to compare.
		if(null == IsRed){
			IsRed = "0";
		}
		// InitView must run before InitData because InitData attaches the adapter to the list that
		// InitView looks up. The text watcher in turn relies on JsonTools, which only InitData
		// creates.
		InitView();
		InitData();
	}
	private void InitView(){
		telphone_Image = (ImageView)findViewById(R.id.detail_title_back);
		telphone_Image.setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText(menuName);
		edit_text = (EditText)findViewById(R.id.Depater_eidt);
		edit_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are stripped before searching, so "a b" is sent as "ab". A new query
				// always restarts at page 0.
				FindStr = edit_text.getText().toString().replaceAll(" ", "");
				isLoading = true;
				pageIndex = 0;
				// An answer still on its way belongs to the earlier text; it is dropped, not listed.
				JsonTools.stop();
				GetDataFrmSrv(FindStr);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		refreshListView = (RefreshListView)findViewById(R.id.telephone_listView);
		footer_view = LayoutInflater.from(TelephoneActivity.this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		// The footer is added before the adapter is set, then shown with the loading text until
		// the first answer replaces it.
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}
	private void InitData(){
		JsonTools = new NetGetJsonTools<TelephoneVo>();
		PID = "";
		FindStr = "";
		ListData = new ArrayList<TelephoneVo>();
		telAdapter = new AddScndTellListAdapter(TelephoneActivity.this, ListData);
		refreshListView.setAdapter(telAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);
		pageIndex = 0;
		isLoading = true;
		GetDataFrmSrv(FindStr);
	}
	/**
	 * 获取网络数据
	 * @param condition  输入查询的字符串
	 * 
	 */
	private void GetDataFrmSrv(String condition){
		// If encoding threw, Cond would stay empty and the request would search with no key.
		String Cond = "";
		try {
			Cond = URLEncoder.encode(condition, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With pageIndex 2 and query "ab", the tail of the URL reads
		// "&sKey=ab&pageindex=2&pagesize=20".
		String UrlPath =app.getAppConfig().getRestfulServer()+"WGGetCompany"
		+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()
		+"&Pid="+PID+"&sKey="+Cond
		+"&pageindex="+pageIndex+"&pagesize=20";
		JsonTools.getFromUrl(GET_TELL,UrlPath , 1, this, true);
		JsonTools.setOnRequestJsonResult(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)  {
		// 列表头部占据位置0，数据从位置1开始
		if(position >= 1 && position <= ListData.size()){
			switch (ListData.get(position-1).getType()) {
			// Type 1 rows come from GetCom and carry a Pid, which opens that organisation's own
			// listing.
			case 1:
			// 1为单位
				Intent intent = new Intent(TelephoneActivity.this, TelephoneDetailActivity.class);
				intent.putExtra("Pid", ListData.get(position-1).getPid());
				intent.putExtra("DepartName", ListData.get(position-1).getDepartmentName());
				startActivity(intent);
				break;
			// Type 2 rows come from GetDep. Their contact fields are copied into a TellDetailVo.
			case 2:	
				Intent it = new Intent(TelephoneActivity.this, TellDeatialInFoActivity.class);
				TellDetailVo tellvo = new TellDetailVo();
				ArrayList<InfoVo> tempList = new ArrayList<InfoVo>();
				InfoVo infoV = new InfoVo();
				tellvo.setCode("");
				tellvo.setHeadImage("");
				tellvo.setNameOffice(ListData.get(position-1).getDepartmentName());
				tellvo.setZwDepart(ListData.get(position-1).getOfficesName());
				// Only non-empty fields become entries. For example, a phone and an address with
				// no fax give two entries, typed 2 and 3.
				if(ListData.get(position-1).getTelephoneOne().length()>0){
					InfoVo tempvo = new InfoVo();
					tempvo.setType(2);
					tempvo.setContent(ListData.get(position-1).getTelephoneOne());
					tempvo.setDiscrible("办公电话");
					tempList.add(tempvo);
				}
				if(ListData.get(position-1).getTelephoneTwo().length()>0){
					InfoVo tempvo = new InfoVo();
					tempvo.setType(2);
					tempvo.setContent(ListData.get(position-1).getTelephoneTwo());
					tempvo.setDiscrible("传真");
					tempList.add(tempvo);
				}
				if(ListData.get(position-1).getOfficeAddress().length()>0){
					InfoVo tempvo = new InfoVo();
					tempvo.setType(3);
					tempvo.setContent(ListData.get(position-1).getOfficeAddress());
					tempvo.setDiscrible("地址");
					tempList.add(tempvo);
				}
				
				tellvo.setInfoList(tempList);
				it.putExtra("TellDetail", tellvo);
				startActivity(it);
				break;
			default:
				break;
			}
		}
	}
	
	//解析json
	private ArrayList<TelephoneVo> parseJsonTell(String strResult) {
		ArrayList<TelephoneVo> mListData = new ArrayList<TelephoneVo>();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			// Count is read before the arrays, and organisations are listed ahead of departments.
			// When status is not "1", null is returned and countSize keeps its earlier value.
			if(jsonobj.getString("status").equals("1")){
				countSize = jsonobj.getInt("Count");
				String GetCom =jsonobj.getString("GetCom");
				String GetDep = jsonobj.getString("GetDep");
				JSONArray jsonComList = new JSONArray(GetCom);
				@SuppressWarnings("unused")
				JSONObject json = new JSONObject();
				if (jsonComList.length() > 0) {
					for (int i = 0; i < jsonComList.length(); i++) {
						json = (JSONObject) jsonComList.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setPid(json.getString("Company_Code"));
						tempvo.setDepartmentName(json.getString("Company_name"));
						tempvo.setType(1);
						mListData.add(tempvo);
					}
				}
				JSONArray jsonDepList = new JSONArray(GetDep);
				@SuppressWarnings("unused")
				JSONObject jsondep = new JSONObject();
				if (jsonDepList.length() > 0) {
					for (int j = 0; j < jsonDepList.length(); j++) {
						jsondep = (JSONObject) jsonDepList.opt(j);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setOfficesName(jsondep.getString("DepName"));
						tempvo.setTelephoneOne(jsondep.getString("Tell"));
						tempvo.setTelephoneTwo(jsondep.getString("Fax"));
						tempvo.setOfficeAddress(jsondep.getString("Address"));
						tempvo.setType(2);
						mListData.add(tempvo);
					}
				}
			}else{

				mListData = null;
			}
		} catch (JSONException e) {
			// On a parse error, whatever rows were already added are still returned.
			e.printStackTrace();
		}
		return mListData;

	}
	//解析json
	private ArrayList<TelephoneVo> parseJsonOfficeTell(String strResult) {
		ArrayList<TelephoneVo> mListData = new ArrayList<TelephoneVo>();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			JSONArray jsonObjs = jsonobj.getJSONArray("Response");
		
			for (int i = 0 ;i < jsonObjs.length();i++) {
	 
				TelephoneVo tmpTellItem = new TelephoneVo();
				JSONObject jsonObj= (JSONObject)jsonObjs.opt(i);
		 
				tmpTellItem.setOfficesName(jsonObj.getString("CompanyName"));
				tmpTellItem.setTelephoneOne(jsonObj.getString("Phone1"));
				tmpTellItem.setTelephoneTwo(jsonObj.getString("Phone2"));
				tmpTellItem.setTelephoneThr("");
				tmpTellItem.setTelephoneFor("");
				tmpTellItem.setTelephoneFiv("");
				tmpTellItem.setOfficePinYin(jsonObj.getString("PYQC"));
				tmpTellItem.setOfficeminPY(jsonObj.getString("PYJC"));
				tmpTellItem.setPid(jsonObj.getString("pid"));
				tmpTellItem.setOfficeId(jsonObj.getString("id"));
				
				mListData.add(tmpTellItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListData;
		
	}
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch(requestcode){
		case GET_TELL://获取列表
			ArrayList<TelephoneVo> tmpListData = parseJsonTell(respondStr);
			// A total of 0 empties the list and shows "no data" even when rows were parsed.
			if(countSize == 0){
				ListData.clear();
				telAdapter.notifyDataSetChanged();
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			}else{
				if(null != tmpListData){
					// Page 0 replaces the list, so a new search or a refresh never mixes with
					// older rows.
					if(pageIndex == 0){
						ListData.clear();
					}
					pageIndex++;
					ListData.addAll(tmpListData);
					currentCountSize = ListData.size();
					// Each page appends its organisations and departments together. With Count 45,
					// the list holds 20, then 40, then 45, at which point the footer reads "all
					// data loaded".
					if(currentCountSize == countSize){
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					telAdapter.setFindStr(FindStr);
					telAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:

		}
	}

	@Override
	public void onTimeOut(int requestcode) {
	switch(requestcode){
	case GET_TELL://TimeOut
		// A timeout shows the same footer text as a finished list. Because isLoading is cleared
		// and pageIndex is unchanged, the next idle scroll to the bottom asks for the same page
		// again.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
	break;
	default:

	}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		switch(requestcode){
		case GET_TELL://Error
			// Handled exactly like a timeout: the refresh ends, and a later scroll to the bottom
			// may retry the same page.
			refreshListView.onRefreshComplete();
			isLoading = false;
			footView_textView.setText("数据全部加载完毕");
			footer_view.setVisibility(View.VISIBLE);
		break;
		default:

		}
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
	private static String getStringToday() {
		Date currentTime = new Date(); 
		// Gives the local time as "yyyy/MM/dd HH:mm:ss", which is stored as the menu's refresh
		// time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateString = formatter.format(currentTime);

		return dateString;
	}
	/**
	 * Marks the menu entry as read ("0") and stamps its refresh time for the current user.
	 */
	private void OpenSqlUpdate(String menu_type){
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type, getStringToday());
	}
	@Override
	public void finish() {
		boolean Ischange=false;
		if(IsRed.equals("1")){
			Ischange=true;
			OpenSqlUpdate(menuType);
		}
		Intent data = new Intent(this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		data.putExtra("MenuType", menuType);
		setResult(RESULT_OK, data);
		super.finish();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The first visible index is passed on to the list on every scroll.
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The last row is the footer, so this holds only when the footer is on screen.
			if(refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1){
				if(countSize != 0){//数据不为空
					if(currentCountSize == countSize){
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}else{
						// isLoading stops a second request for the same page while one is still
						// pending. A reply clears it.
						if(!isLoading){
							GetDataFrmSrv(FindStr);
							footView_textView.setText("数据正在加载...");
							footer_view.setVisibility(View.VISIBLE);
						}
						// The flag is set even when no request was sent, so it stays true until
						// the pending reply arrives.
						isLoading = true;
						
					}
				}
			}
		break;
		default:
		break;
		}	
	}
	@Override
	public void onRefresh() {
		// 下拉刷新
		isLoading = true;
		// Page 0 makes onSuccess clear the list before adding the fresh first page.
		pageIndex = 0;
		GetDataFrmSrv(FindStr);
	}
}
