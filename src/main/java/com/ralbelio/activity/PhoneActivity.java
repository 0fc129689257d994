/*
 * A phone directory search screen: the user types a keyword, and results arrive from a REST
 * endpoint in pages of ten, shown in a pull-to-refresh list. The search button, pull-to-refresh
 * and scrolling to the bottom all call GetDataFrmSrv with the current key and pageIndex. Replies
 * come back through onSuccess, onTimeOut or onError, which clear isLoading, replace or extend
 * PhoneData and set the footer text. Tapping a row copies its non-empty fields into a TellDetailVo
 * for a detail screen. On finish, a screen launched with IsRed "1" marks its menu entry as read in
 * the local database and reports isChange to the caller.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.PhoneAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfPhone;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.PhoneVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.widget.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhoneActivity extends BaseActivity implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, NetGetJsonTools.OnRequestJsonResult {

	private RefreshListView phone_listview;
	private ImageButton back_img;
	private TextView title_tv, find_tv, footView_textView;
	private EditText find_edit;
	private View footer_view;
	private ArrayList<PhoneVo> PhoneData;
	private PhoneAdapter phoneAdapter;
	private NetGetJsonTools<ArrayList<PhoneVo>> JsonTools;
	private TitleDataBase titledatebase;
	/**
	 * pageIndex is the zero-based page sent to the server and grows only after a successful
	 * non-empty page. countSize is the total count reported by the parser, and currentCountSize is
	 * how many rows PhoneData holds. Comparing the two decides whether more pages remain.
	 */
	private int pageIndex, countSize, currentCountSize;
	/**
	 * FindStr starts empty, so onRefresh sends nothing until a key has been typed.
	 */
	private String FindStr = "", IsRed, menuType, menuName;
	/**
	 * isLoading is true while a request is outstanding, and every reply path sets it back to
	 * false.
	 */
	private boolean isLoading; 

	/**
	 * Request code passed to getFromUrl and matched in onSuccess.
	 */
	private static final int GET_TEACHER_TELL = 10;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phone);

		menuName=getIntent().getStringExtra("MenuName");
		menuType=getIntent().getStringExtra("MenuType");
		// Defaulting to "0" when the extra is absent lets finish() call equals on IsRed without a
		// null check.
		IsRed = getIntent().getStringExtra("IsRed");
		if(IsRed==null)
			IsRed="0";

		// InitView must run first, because InitData attaches the adapter and listeners to the list
		// view it finds, and the title uses menuName read above.
		InitView(); 
		InitData();
	}

	private void InitView() {
		back_img = (ImageButton) this.findViewById(R.id.detail_title_back);
		// The back button and the search text both route taps to onClick below.
		back_img.setOnClickListener(this);
		title_tv = (TextView) this.findViewById(R.id.detail_title_tv);
		title_tv.setText(menuName);
		find_tv = (TextView) this.findViewById(R.id.phone_find_tv);
		find_tv.setOnClickListener(this);
		find_edit = (EditText) this.findViewById(R.id.edit);
		find_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Spaces are stripped on every edit. Paging and pull-to-refresh use the current
				// text even if the search button was not pressed again, starting from the first page.
				FindStr = find_edit.getText().toString().replaceAll(" ", "");
				pageIndex = 0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phone_listview = (RefreshListView) this.findViewById(R.id.phone_listview);
		// The footer is added here, before InitData sets the adapter, and is reused for every
		// status message (prompt, loading, done, empty, failure).
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView=(TextView)footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		phone_listview.addFooterView(footer_view);
		footView_textView.setText("请输入条件检索电话信息.");
		footer_view.setVisibility(View.VISIBLE);
	}

	private void InitData() {

		pageIndex = 0; 
		isLoading=false;
		PhoneData = new ArrayList<PhoneVo>();
		JsonTools = new NetGetJsonTools<ArrayList<PhoneVo>>();
		// The adapter shares the PhoneData list, so clearing or adding to it and then calling
		// notifyDataSetChanged is how the view is updated.
		phoneAdapter = new PhoneAdapter(phone_listview, PhoneActivity.this, this, PhoneData);
		phone_listview.setAdapter(phoneAdapter);
		phone_listview.setOnRefreshListener(this);
		phone_listview.setOnScrollListener(this);
		phone_listview.setOnItemClickListener(this);


	}
	/**
	 * An empty key sends no request. Otherwise the key is URL-encoded as UTF-8 and sent with the
	 * user id, pageindex=pageIndex and a fixed pagesize of 10.
	 */
	private void GetDataFrmSrv(String str) {
		try {
			if(str.length()>0){
				str = URLEncoder.encode(str,"utf-8");
				String urlpath=app.getAppConfig().getRestfulServer()+"WSGetTeacherPhone"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&pageindex="+pageIndex+"&pagesize=10"+"&skey="+str;
				JsonTools.getFromUrl(GET_TEACHER_TELL,urlpath, 0,  this,true);
				JsonTools.setOnRequestJsonResult(this);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		// A new search clears the visible list at once and resets to page 0, so the reply replaces
		// rather than appends.
		case R.id.phone_find_tv:
			FindStr=find_edit.getText().toString().replaceAll(" ", "");
			PhoneData.clear(); 
			phoneAdapter.notifyDataSetChanged();
			isLoading=true;
			pageIndex=0;
			GetDataFrmSrv(FindStr);
			break;
		default:
			break;
		}
	}


	/**
	 * Builds the "yyyy/MM/dd HH:mm:ss" timestamp that OpenSqlUpdate stores as the refresh time.
	 */
	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * For the current user, sets the menu type's red flag to "0" and records the refresh time.
	 */
	private void OpenSqlUpdate(String menu_type){
		titledatebase=new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(),menu_type, getStringToday());
	}
	/**
	 * Every exit through finish(), the back button included, sets a result for the caller. The
	 * database update happens only when the screen was opened with IsRed "1", and the result is
	 * set before super.finish().
	 */
	@Override
	public void finish() {
		Intent data = new Intent(PhoneActivity.this,MainActivity.class);
		boolean Ischange=false;
		if(IsRed.equals("1")){
			Ischange=true;
			OpenSqlUpdate(menuType);
		}
		data.putExtra("isChange", Ischange);
		data.putExtra("MenuType", menuType);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row i of PhoneData sits at list position i+1, hence the repeated position-1. The check
		// skips taps past the data: with 10 rows the footer is at position 11, and 11-1=10 is not
		// less than 10.
		if ((position - 1) < PhoneData.size()) {
			Intent intent = new Intent(this, TellDeatialInFoActivity.class);
			TellDetailVo tellvo = new TellDetailVo();
			ArrayList<InfoVo> tempList = new ArrayList<InfoVo>();
			InfoVo tempvo = new InfoVo();
			// The title line joins the name and PO_Name with four spaces.
			tellvo.setNameOffice(PhoneData.get(position-1).getName()+"    "+PhoneData.get(position-1).getPO_Name());
			tellvo.setCode(PhoneData.get(position-1).getCode());
			tellvo.setHeadImage(PhoneData.get(position-1).getHeadImg());
			tellvo.setZwDepart(PhoneData.get(position-1).getCompany());
			// Department and office are merged into one "department/office" entry when both are
			// present. Office alone gets its own label, and department alone is used as is.
			if(PhoneData.get(position-1).getDepartment().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(3);
				String companyname=PhoneData.get(position-1).getDepartment(),discompany="部门";
				if(PhoneData.get(position-1).getOfficeName().length()>0){
					companyname+=("/"+PhoneData.get(position-1).getOfficeName());
					discompany="部门/科室";
				}
				tempvo2.setContent(companyname);
				tempvo2.setDiscrible(discompany); 
				tempList.add(tempvo2);
			}else{
				if(PhoneData.get(position-1).getOfficeName().length()>0){
					InfoVo tempvo2 = new InfoVo();
					tempvo2.setType(3);
					tempvo2.setContent(PhoneData.get(position-1).getOfficeName());
					tempvo2.setDiscrible("科室"); 
					tempList.add(tempvo2);
				}
			}
			// Each remaining field is added only when non-empty, and the list order follows these
			// checks. Mobile and short numbers get type 1, office, fax and home numbers type 2,
			// and text fields type 3.
			if(PhoneData.get(position-1).getPhone_S().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(1);
				tempvo2.setContent(PhoneData.get(position-1).getPhone_S());
				tempvo2.setDiscrible("手机号码"); 
				tempList.add(tempvo2);
			}
			if(PhoneData.get(position-1).getPhone_D().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(1);
				tempvo2.setContent(PhoneData.get(position-1).getPhone_D());
				tempvo2.setDiscrible("手机短号"); 
				tempList.add(tempvo2);
			}
			if(PhoneData.get(position-1).getCollegeName().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(3);
				tempvo2.setContent(PhoneData.get(position-1).getCollegeName());
				tempvo2.setDiscrible("学院"); 
				tempList.add(tempvo2);
			}
			if(PhoneData.get(position-1).getMajorName().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(3);
				tempvo2.setContent(PhoneData.get(position-1).getMajorName());
				tempvo2.setDiscrible("专业"); 
				tempList.add(tempvo2);
			}
			if(PhoneData.get(position-1).getClassName().length()>0){
				InfoVo tempvo2 = new InfoVo();
				tempvo2.setType(3);
				tempvo2.setContent(PhoneData.get(position-1).getClassName());
				tempvo2.setDiscrible("班级"); 
				tempList.add(tempvo2);
			}
			if(PhoneData.get(position-1).getPhone_B().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(2);
				tempvo.setContent(PhoneData.get(position-1).getPhone_B());
				tempvo.setDiscrible("办公电话"); 
				tempList.add(tempvo);
			}
			if(PhoneData.get(position-1).getPhone_C().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(2);
				tempvo.setContent(PhoneData.get(position-1).getPhone_C());
				tempvo.setDiscrible("传真"); 
				tempList.add(tempvo);
			}
			if(PhoneData.get(position-1).getPhone_J().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(2);
				tempvo.setContent(PhoneData.get(position-1).getPhone_J());
				tempvo.setDiscrible("住宅电话"); 
				tempList.add(tempvo);
			} 
			if(PhoneData.get(position-1).getOfficeAddress().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(3);
				tempvo.setContent(PhoneData.get(position-1).getOfficeAddress());
				tempvo.setDiscrible("办公室地址"); 
				tempList.add(tempvo);
			}
			if(PhoneData.get(position-1).getRegionName().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(3);
				tempvo.setContent(PhoneData.get(position-1).getRegionName());
				tempvo.setDiscrible("故乡"); 
				tempList.add(tempvo);
			}
			if(PhoneData.get(position-1).getPone_PO_S().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(1);
				tempvo.setContent(PhoneData.get(position-1).getPone_PO_S());
				tempvo.setDiscrible("配偶手机号码"); 
				tempList.add(tempvo);
			}
			if(PhoneData.get(position-1).getPhone_PO_D().length()>0){
				tempvo = new InfoVo();
				tempvo.setType(1);
				tempvo.setContent(PhoneData.get(position-1).getPhone_PO_D());
				tempvo.setDiscrible("配偶手机短号"); 
				tempList.add(tempvo);
			}
			tellvo.setInfoList(tempList);
			intent.putExtra("TellDetail", tellvo);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Passes the first visible index to the list on every scroll.
		phone_listview.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Acts only when scrolling stops with the last item, the footer, in view. countSize 0
			// means no results yet, so nothing is fetched.
			if (phone_listview.getLastVisiblePosition() == (phone_listview.getCount() - 1)) {
				if (countSize == 0) { 
					return;
				} 
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					// isLoading blocks a second request for the same page until a reply clears
					// it.
					if (!isLoading) {
						GetDataFrmSrv(FindStr); 
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					isLoading = true;
				} 
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh with a key restarts at page 0, so the reply replaces the list.
		if(FindStr.length()>0){
			isLoading=true;
			pageIndex=0;
			GetDataFrmSrv(FindStr);
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Ending the refresh animation and clearing isLoading on every reply lets the next scroll
		// or refresh issue a request.
		phone_listview.onRefreshComplete(); 
		isLoading = false;
		switch (requestcode) {
		case GET_TEACHER_TELL: {
			ParseJsonOfPhone pase = new ParseJsonOfPhone();
			ArrayList<PhoneVo> tempList = pase.pasePhone(respondStr);
			countSize = pase.Count;
			// A zero total clears the list only for a first page (pageIndex 0). A later page keeps
			// the rows already shown.
			if (countSize == 0) {
				if (pageIndex == 0) {
					PhoneData.clear();
					phoneAdapter.notifyDataSetChanged();
				}
				footView_textView.setText("暂无数据"); 
				footer_view.setVisibility(View.VISIBLE);
			} else {
				if (tempList != null) {
					// Page 0 replaces the list and later pages append. For example, with countSize
					// 25, after two pages 20≠25, so the footer hides and scrolling loads more.
					// After the third page 25=25, and the footer shows that all data is loaded.
					if (pageIndex == 0)
						PhoneData.clear(); 
					pageIndex++;
					PhoneData.addAll(tempList);
					currentCountSize = PhoneData.size();
					if (currentCountSize == countSize) {
						footView_textView.setText("数据全部加载完毕");
						footer_view.setVisibility(View.VISIBLE);
					} else {
						footer_view.setVisibility(View.GONE);
					}
					// The adapter receives the key that produced these rows.
					phoneAdapter.setFindStr(FindStr);
					phoneAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * pageIndex is left unchanged on failure, so a later scroll to the bottom or a refresh asks
	 * for the same page again.
	 */
	@Override
	public void onTimeOut(int requestcode) {
		phone_listview.onRefreshComplete(); 
		isLoading = false;
		// A timeout shows a load failure in the footer.
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		phone_listview.onRefreshComplete();
		isLoading = false;
		// An error shows a load failure in the footer.
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}
}
