/*
 * Shows a paged, searchable list of public telephone entries fetched from a REST server, filtered
 * by a type chosen in a popup list and by a search key. Requests go out through one
 * NetGetJsonTools instance, and replies come back to onSuccess, onTimeOut or onError, keyed by
 * request code. The fields pageIndex, isLoading, countSize and currentCountSize are shared across
 * the refresh, scroll and reply paths to drive paging and the footer text. When the activity
 * closes, it may clear a stored red-dot flag and report the change to the caller.
 */
package com.ralbelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.ListDailogAdapter;
import com.ralbelio.adapter.TelephonePublicAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetGetJsonTools.OnRequestJsonResult;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.widget.RefreshListView;
import com.ralbelio.widget.RefreshListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BianMinActivity extends BaseActivity implements OnRefreshListener,OnScrollListener,OnItemClickListener,OnRequestJsonResult{
	private ImageButton Back_Img;
	private TextView Title_Tv;
	private View cut_view;
	private NetGetJsonTools JsonTools;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<TelephoneVo> ListData;
	private ArrayList<TelephoneVo> TypeListData;
	private static final int GET_BIANMIN_CONTENT = 11;
	private static final int GET_BIANMIN_TYPE = 10;
	private RefreshListView refreshListView;
	private TelephonePublicAdapter publicAdapter;
	private View footer_view;
	private TextView footView_textView;
	private boolean isLoading;
	private int pageIndex;
	private TextView Title_right_Tv;
	private TextView Type_Tv;
	private PopupWindow popupWindow = null;
	private LayoutInflater layout_inflater;
	private LinearLayout layout;
	private String sType;
	private String sTypeName;
	/**
	 * Total entry count reported by the server; currentCountSize is the number of entries loaded
	 * so far.
	 */
	private int countSize;
	private int currentCountSize;
	private TextView Find_Tv;
	private EditText Condition_Et;
	private String FindStr;
	/**
	 * Raw key of the last content request, reused for the next-page loads so paging stays on the
	 * same query.
	 */
	private String SearchStr;
	private String ConditionStr;
	private String menuName;
	private String menuType;
	private String IsRed;
	private TitleDataBase titledatebase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmin);
		menuName = getIntent().getStringExtra("MenuName");
		menuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		// Defaulting to "0" keeps the IsRed.equals call in finish from hitting a null when the
		// extra is absent.
		if(IsRed==null){
			IsRed="0";
		}
		InitView();
		InitData();
	}
	
	private void InitView() 
	{
		layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Back_Img = (ImageButton)findViewById(R.id.detail_title_back);
		Back_Img.setOnClickListener(this);
		Title_Tv = (TextView)findViewById(R.id.detail_title_tv);
		Title_Tv.setText(menuName);
		
		cut_view = findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		
		Title_right_Tv = (TextView)findViewById(R.id.detail_title_right_tv);
		Title_right_Tv.setText("添加");
		Title_right_Tv.setVisibility(View.VISIBLE);
		Title_right_Tv.setOnClickListener(this);
		
		Type_Tv = (TextView)findViewById(R.id.bianmin_type_tv);
		Type_Tv.setOnClickListener(this);
		Find_Tv = (TextView)findViewById(R.id.bianmin_find_tv);
		Find_Tv.setOnClickListener(this);
		Condition_Et = (EditText)findViewById(R.id.bianmin_find_et);
		Condition_Et.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps FindStr in step with the box with all spaces removed, so "a b" becomes
				// "ab".
				FindStr = Condition_Et.getText().toString().replaceAll(" ", "");
			}});
		refreshListView = (RefreshListView)findViewById(R.id.bianmin_listview);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView)footer_view.findViewById(R.id.textview_fotter_text);
		// The footer is hidden and then shown again, so it starts visible with the loading text
		// for the first request.
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
		
	}
	
	private void InitData() {
		JsonTools = new NetGetJsonTools();
		TypeListData= new ArrayList<TelephoneVo>();
		ListData = new ArrayList<TelephoneVo>();
		publicAdapter = new TelephonePublicAdapter(refreshListView,this,this,ListData);
		refreshListView.setAdapter(publicAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);
		// Paging starts at page 0 with an empty type and key, so the first content request has no
		// type or key filter.
		pageIndex = 0;
		FindStr = "";
		ConditionStr = "";
		sTypeName = "";
		sType = "" ;
		GetFrmSrvType();
		GetFrmSrvContent(0,sType,FindStr);
	}
	
	/**
	 * Builds an entry whose id is empty, the same value sType holds when no type filter is set.
	 */
	private TelephoneVo addType(){
		TelephoneVo tempvo = new TelephoneVo();
		tempvo.setOfficesName("全部");
		tempvo.setOfficeId("");
		return tempvo;
	}
	private void GetFrmSrvType() {
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetPublicTellType" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId();
		// Sends request code 10 with expiry argument 1; the reply fills TypeListData for the type
		// popup.
		JsonTools.getFromUrl(GET_BIANMIN_TYPE, urlpath, 1,
				this, true);
		JsonTools.setOnRequestJsonResult(this);
	}
	
	private void GetFrmSrvContent(int expireSecond,String stype,String skey) {
		// If URL encoding throws, ConditionStr keeps its earlier value, so the URL carries the
		// previous key.
		SearchStr = skey;
		try {
			ConditionStr = URLEncoder.encode(skey, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSGetPublicTellList" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId() + "&TellTypeId="+stype
				+ "&pageindex=" + pageIndex
				+ "&pagesize=" + 10
				+ "&sKey=" + ConditionStr;
		JsonTools.getFromUrl(GET_BIANMIN_CONTENT, urlpath, expireSecond,
				this, true);
		JsonTools.setOnRequestJsonResult(this);
	}
	public void createPopupWindow(final ArrayList<TelephoneVo> tempList,int iType) {
		layout = (LinearLayout) layout_inflater.inflate(R.layout.list_dialog, null);
		ListView tools_listview = (ListView)layout.findViewById(R.id.dialog_listview);
		ListDailogAdapter toolsadpater = new ListDailogAdapter(this,tempList,iType);
		tools_listview.setAdapter(toolsadpater);
		// Expects popupWindow to be already constructed, as showPopupWindow does, and sizes it to
		// half of height and width.
		popupWindow.setHeight(height/2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(width/2);
		tools_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				popupWindow = null;
				sType = tempList.get(position).getOfficeId() ;
				sTypeName = tempList.get(position).getOfficesName() ;
				Type_Tv.setText(sTypeName);
				// Picking a type empties the list, resets to page 0 and reloads with the current
				// search key and the new type.
				ListData.clear();
				publicAdapter.notifyDataSetChanged();
				isLoading = true;
				pageIndex = 0;
				GetFrmSrvContent(0,sType,FindStr);
			}});
	}
	public void showPopupWindow(ArrayList<TelephoneVo> tempList,int iType,View v,int x,int y) {
	        // A new PopupWindow is built on every show, and the item handler sets the field to
	        // null after dismissing.
	        popupWindow = null;
	        popupWindow = new PopupWindow(this);     
	        createPopupWindow(tempList,iType);
	        popupWindow.showAtLocation(v, Gravity.LEFT|Gravity.TOP,x,y);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_title_back:
			this.finish();
			break;
		case R.id.bianmin_type_tv:
			// Places the type popup at the left edge, 125 pixels below a point one view-height
			// down from the window top.
			showPopupWindow(TypeListData,2,v,0,v.getHeight()+125);
            break;
		case R.id.bianmin_find_tv:
			// Re-reads the box rather than trusting the watcher, then restarts paging from page 0
			// with the new key.
			FindStr = Condition_Et.getText().toString().replaceAll(" ", "");
			ListData.clear();
			publicAdapter.notifyDataSetChanged();
			isLoading = true;
			pageIndex = 0;
			GetFrmSrvContent(0,sType,FindStr);
			break;
		case R.id.detail_title_right_tv:
			// An empty user id means no login, so the user is sent to LoginActivity instead of the
			// add screen.
			if(app.getUser_2().getId().equals("")){
				Toast.makeText(this, "请您先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this, BianMinAddActivity.class);
				intent.putExtra("TypeListData", TypeListData);
				this.startActivity(intent);
			}
			break;
		}
	}
	private static String getStringToday() {
		Date currentTime = new Date();
		// Pattern yields year/month/day then 24-hour time, stored as the menu's refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}
	private void OpenSqlUpdate(String menu_type){
		titledatebase = new TitleDataBase();
		// Clears the red flag for this user and menu type, then records the current time as its
		// refresh time.
		titledatebase.updateIsRed(app.getUser_2().getId(),menu_type,"0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(),menu_type,getStringToday());
	}
	@Override
	public void finish() {
		boolean Ischange;
		// Only a red menu is updated here; isChange tells MainActivity whether that stored state
		// was changed.
		if(IsRed.equals("1")){
			Ischange = true;
			OpenSqlUpdate(menuType);
		} else {
			Ischange = false;
		}
		Intent data = new Intent(this,MainActivity.class);		
		data.putExtra( "isChange", Ischange );		
		setResult(RESULT_OK, data );
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// List positions run one ahead of ListData indices, so position k reads ListData[k-1];
		// with 10 entries the footer at position 11 fails the check.
		if(position<=ListData.size()){
			Intent intent = new Intent(this,BianMinDetailActivity.class);
			intent.putExtra("Log_path", ListData.get(position-1).getPublic_BigLog());
			intent.putExtra("Company", ListData.get(position-1).getPublic_Company());
			intent.putExtra("JieShao", ListData.get(position-1).getPublic_HelperType());
			intent.putExtra("Name", ListData.get(position-1).getPublic_Name());
			intent.putExtra("Tell1", ListData.get(position-1).getPublic_Tell1());
			intent.putExtra("Tell2", ListData.get(position-1).getPublic_Tell2());
			intent.putExtra("QQ", ListData.get(position-1).getPublic_QQ());
			intent.putExtra("Address", ListData.get(position-1).getPublic_Address());
			this.startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Hands the first visible index to the list, which needs it for its own pull-to-refresh
		// handling.
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The next page loads only when the footer row (getCount()-1) is visible and a total
			// has been received. The isLoading flag stops repeat requests until a reply clears
			// it.
			if (refreshListView.getLastVisiblePosition() == (refreshListView
					.getCount() - 1)&&(countSize!=0)) {
				// When every entry is loaded, no request is sent; for example, 25 of 25 shows the
				// finished text.
				if(currentCountSize==countSize){
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
					break;
				}else if (isLoading == false) {
					// Passes SearchStr, not FindStr, so typing in the box without pressing find
					// does not change the next page's query.
					GetFrmSrvContent(0,sType,SearchStr);
					footView_textView.setText("数据正在加载...");
					footer_view.setVisibility(View.VISIBLE);
				}
				// Set even when a load is already running, so a scroll to the bottom sends at most
				// one request until a reply clears the flag.
				isLoading = true;
			}
			break;
		}		
	}
	@Override
	public void onRefresh() {
		// The call passes pageIndex, which is 0 here, as the expiry argument, and page 0 makes
		// onSuccess replace the list.
		isLoading = true;
		pageIndex = 0;
		GetFrmSrvContent(pageIndex,sType,FindStr);
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		ParseJsonOfNewsDetail parser = new ParseJsonOfNewsDetail();		
		switch (requestcode) {
		case GET_BIANMIN_TYPE:
			ArrayList<TelephoneVo> temptypeList = parser.paseJsonBianminType(respondStr);
			if (null != temptypeList) {
				// Types are replaced only when parsing returns a list; a null result keeps the
				// earlier types.
				TypeListData.clear();
				TypeListData.addAll(temptypeList);
			}
			break;
		case GET_BIANMIN_CONTENT:
			refreshListView.onRefreshComplete();
			// Any content reply finishes the pull animation and unlocks paging, even when it holds
			// no rows.
			isLoading = false;
			ArrayList<TelephoneVo> tempList = parser.paseJsonBianminList(respondStr);
			// The parser's Count is the server total; a total of 0 shows the empty text and leaves
			// ListData untouched.
			countSize = parser.Count;
			if(countSize==0){
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else {
				if (null != tempList) {
					// A page-0 reply replaces the list, so a refresh does not duplicate rows;
					// later pages are appended.
					if (pageIndex == 0) {
						ListData.clear();
					}
					pageIndex++;
					ListData.addAll(tempList);
					currentCountSize = ListData.size();
					// With a total of 25 and pages of 10, the third reply brings the list to 25
					// and shows the finished text.
					if(currentCountSize==countSize){
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Passes the current key to the adapter along with the data change.
					publicAdapter.setFindStr(FindStr);
					publicAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onTimeOut(int requestcode) {
		switch (requestcode) {
		// Only content requests are handled; a failed type request leaves TypeListData as it was.
		case GET_BIANMIN_CONTENT:
			refreshListView.onRefreshComplete();
			isLoading = false;
			footView_textView.setText("数据加载失败");
			footer_view.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		switch (requestcode) {
		// Like a timeout, an error unlocks paging so the next scroll to the bottom can retry the
		// same page.
		case GET_BIANMIN_CONTENT:
			refreshListView.onRefreshComplete();
			isLoading = false;
			footView_textView.setText("数据加载失败");
			footer_view.setVisibility(View.VISIBLE);
			break;
		}
	}
}
