/*
 * Lets a student activate an account by entering a name, picking a sex and choosing grade,
 * college, major and class from lists fetched from the server, then posting everything and logging
 * in. Touching a picker field sets iItem and requests the WSGetCompany list. onSuccess fills
 * toolsData and opens a searchable popup whose selection stores the chosen id for that field.
 * Posting sends the collected values to WSPostRegOldStudent. A reply with status "1" triggers
 * WSMemberLogin, and a parsed user is stored in the app before MainActivity opens. iItem and
 * toolsData are shared by the touch handlers, the network callback and the popup, so only one list
 * request should be in flight at a time.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ListDailogAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.util.Preferences;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.User;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every network reply through NetGetJsonTools.OnRequestJsonResult and sex changes through
 * the radio group listener; back and post clicks come in through onClick.
 */
public class SendStudentActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult, RadioGroup.OnCheckedChangeListener {
	/**
	 * Request codes handed to JsonTools with each request and switched on in onSuccess, so each
	 * reply is routed to the step that asked for it.
	 */
	private static final int GET_COMPANY = 10;
	private static final int POST_COMPANY = 11;
	private static final int GET_LOGING = 12;
	private TextView Title_Tv, Post_Tv;
	private ImageButton Back_Img;
	private RadioButton Man_r, Women_r;
	private RadioGroup Sex_Radio;
	private NetGetJsonTools JsonTools;
	private EditText Xueyuan_et, ZhuanYe_et, Class_et, Grade_et, Zhanghao_et, Name_et, find_edit;
	/**
	 * toolsData is the list the popup adapter shows and may be filtered; OldToolsData is the full
	 * snapshot taken when the popup opens, used to rebuild toolsData as the search text changes.
	 */
	private ArrayList<TelephoneVo> OldToolsData, toolsData;
	/**
	 * Sent as-is unless the radio group reports a change.
	 */
	private String Sex = "男";
	private LinearLayout layout;
	private LayoutInflater layout_inflater;
	private ListView tools_listview;
	private LoadingImg loading_process;
	private TextView loading_tv;
	private PopupWindow popupWindow = null;
	private ListDailogAdapter toolsadpater;
	/**
	 * The URL-encoded form of "学生", sent as Type_id on every list request.
	 */
	private String UserType_Utf8 = "";
	private String zhanghao;// 由 Intent 传入的账号
	private String password;// 由 Intent 传入的密码
	/**
	 * Which picker the current list request and popup selection belong to: 0 college, 1 major, 2
	 * class, 3 grade.
	 */
	private int iItem = 0;
	/**
	 * grade, xueyuan, zhuanye and classes hold the DormID of the chosen list entry, not the shown
	 * name; an empty string means nothing has been chosen yet.
	 */
	private String grade = "", xueyuan = "", zhuanye = "", classes = "", status = "";
	/**
	 * Holds the server's Msg when a login reply is rejected, so onSuccess can show it.
	 */
	private String sRequest = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendstudent);
		InitData();
		InitView();
	}

	private void InitData() {
		JsonTools = new NetGetJsonTools();
		toolsData = new ArrayList<TelephoneVo>();
		OldToolsData = new ArrayList<TelephoneVo>();
		try {
			// If encoding throws, the exception is only printed and UserType_Utf8 stays empty.
			UserType_Utf8 = URLEncoder.encode("学生", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		zhanghao = getIntent().getStringExtra("zhanghao");
		password = getIntent().getStringExtra("password");
		// Missing extras become empty strings so later URL and JSON encoding never receives null.
		if (zhanghao == null)
			zhanghao = "";
		if (password == null)
			password = "";
	}

	private void InitView() {
		layout_inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		Back_Img = (ImageButton) findViewById(R.id.detail_title_back);
		Back_Img.setOnClickListener(this);
		Title_Tv = (TextView) findViewById(R.id.detail_title_tv);
		Title_Tv.setText("用户激活");
		Post_Tv = (TextView) findViewById(R.id.sendstudent_post);
		Post_Tv.setOnClickListener(this);
		Zhanghao_et = (EditText) findViewById(R.id.sendstudent_zhanghao);
		// The account comes from the Intent and is shown read-only.
		Zhanghao_et.setEnabled(false);
		Zhanghao_et.setText(zhanghao);
		Name_et = (EditText) findViewById(R.id.sendstudent_name);
		Grade_et = (EditText) findViewById(R.id.sendstudent_grade);
		// TYPE_NULL keeps the soft keyboard from opening, so these fields act only as list
		// pickers.
		Grade_et.setInputType(InputType.TYPE_NULL);
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener, so
		// the list is requested once, on ACTION_UP.
		Grade_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean Flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:
					// iItem must be set before the request, because onSuccess reads it to parse
					// the reply and choose which field the popup serves.
					iItem = 3;
					getCompanyNameFromSrv("3", "");
					break;
				case MotionEvent.ACTION_MOVE:
					Flag = false;
					break;
				default:
					Flag = false;
					break;
				}
				return Flag;
			}
		});
		Xueyuan_et = (EditText) findViewById(R.id.sendstudent_xueyuan);
		Xueyuan_et.setInputType(InputType.TYPE_NULL);
		Xueyuan_et.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean Flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:
					iItem = 0;
					getCompanyNameFromSrv("0", "");
					break;
				case MotionEvent.ACTION_MOVE:
					Flag = false;
					break;
				default:
					Flag = false;
					break;
				}
				return Flag;
			}
		});
		ZhuanYe_et = (EditText) findViewById(R.id.sendstudent_zhuanye);
		ZhuanYe_et.setInputType(InputType.TYPE_NULL);
		ZhuanYe_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean Flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:

					// Majors are listed by college, so the chosen college id is sent as the code;
					// with no college chosen, only a toast is shown.
					if (xueyuan.length() > 0) {
						// Disabled to block repeat touches while the request runs; onSuccess,
						// onTimeOut and onError enable it again.
						ZhuanYe_et.setEnabled(false);
						iItem = 1;
						getCompanyNameFromSrv("1", xueyuan);
					} else {
						showToast("请先选择学院信息！");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					Flag = false;
					break;
				default:
					Flag = false;
					break;
				}
				return Flag;
			}
		});
		Class_et = (EditText) findViewById(R.id.sendstudent_banji);
		Class_et.setInputType(InputType.TYPE_NULL);
		Class_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean Flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:

					// Classes are listed by major, so a major must be chosen first and its id is
					// sent as the code.
					if (zhuanye.length() > 0) {
						Class_et.setEnabled(false);
						iItem = 2;
						getCompanyNameFromSrv("2", zhuanye);
					} else {
						showToast("请先选择专业信息！");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					Flag = false;
					break;
				default:
					Flag = false;
					break;
				}
				return Flag;
			}
		});
		Sex_Radio = (RadioGroup) findViewById(R.id.sendstudent_radio);
		Sex_Radio.setOnCheckedChangeListener(this);
		Man_r = (RadioButton) findViewById(R.id.sendstudent_man);
		Women_r = (RadioButton) findViewById(R.id.sendstudent_women);
	}

	/**
	 * @param iType
	 *            4 时显示带搜索框的列表
	 */
	public void createPopupWindow(final int iType) {
		// Requires popupWindow to be created already, which showPopupWindow does. Builds a list
		// view over toolsData with a fresh adapter for the given type.
		layout = (LinearLayout) layout_inflater.inflate(R.layout.list_dialog, null);
		tools_listview = (ListView) layout.findViewById(R.id.dialog_listview);
		toolsadpater = new ListDailogAdapter(SendStudentActivity.this, toolsData, iType);
		tools_listview.setAdapter(toolsadpater);
		if (iType == 4) {
			// Type 4 caps the popup at three fifths of the inherited height value, since a search
			// box sits above a possibly long list.
			popupWindow.setHeight(height * 3 / 5);
		} else {
			popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(width);
		RelativeLayout dialog_rlayout = (RelativeLayout) layout.findViewById(R.id.dialog_rlayout);
		if (iType == 4) {
			// Snapshots the full list so filtering can shrink toolsData and later restore it.
			OldToolsData.clear();
			OldToolsData.addAll(toolsData);
			dialog_rlayout.setVisibility(View.VISIBLE);
		} else {
			dialog_rlayout.setVisibility(View.GONE);
		}
		find_edit = (EditText) layout.findViewById(R.id.dialog_edit);
		find_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Spaces are removed from the query. A non-empty query keeps only entries whose
				// Dname contains it, copying each match into a new object; for example, entries
				// "A1" and "B2" with query "1" leave only "A1". An empty query restores the full
				// snapshot.
				String findStr = find_edit.getText().toString().replaceAll(" ", "");
				if (findStr.equals("") == false) {
					toolsData.clear();
					TelephoneVo tempvo = new TelephoneVo();
					for (int i = 0; i < OldToolsData.size(); i++) {
						if (OldToolsData.get(i).getDname().indexOf(findStr) >= 0) {
							tempvo = new TelephoneVo();
							tempvo.setDormID(OldToolsData.get(i).getDormID());
							tempvo.setDname(OldToolsData.get(i).getDname());
							tempvo.setHouseID(OldToolsData.get(i).getHouseID());
							toolsData.add(tempvo);
						}
					}
					// The adapter also gets the query, so the shown rows and the adapter's query
					// stay in step.
					toolsadpater.setFindStr(findStr);
					toolsadpater.notifyDataSetChanged();
				} else {
					toolsData.clear();
					toolsadpater.setFindStr(findStr);
					toolsData.addAll(OldToolsData);
					toolsadpater.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tools_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window is dismissed and dropped; the next list request builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
				if (iType == 4) {
					// The picked id and name go to the field named by iItem. A new college clears
					// major and class, and a new major clears class, because those lists depend on
					// the earlier choice.
					switch (iItem) {
					case 0:
						// position indexes the possibly filtered toolsData, which is the list the
						// adapter shows, so it matches the tapped row.
						xueyuan = toolsData.get(position).getDormID();
						Xueyuan_et.setText(toolsData.get(position).getDname());
						zhuanye = "";
						ZhuanYe_et.setText("");
						classes = "";
						Class_et.setText("");
						break;
					case 1:
						zhuanye = toolsData.get(position).getDormID();
						ZhuanYe_et.setText(toolsData.get(position).getDname());
						classes = "";
						Class_et.setText("");
						break;
					case 2:
						classes = toolsData.get(position).getDormID();
						Class_et.setText(toolsData.get(position).getDname());
						break;
					case 3:
						grade = toolsData.get(position).getDormID();
						Grade_et.setText(toolsData.get(position).getDname());
						break;
					}
				}
			}
		});
	}

	/**
	 * A new PopupWindow is made on every call before createPopupWindow fills it, then shown with
	 * top gravity at the given offsets from the anchor view's window.
	 */
	public void showPopupWindow(int iType, View v, int x, int y) {
		popupWindow = null;
		popupWindow = new PopupWindow(this);
		createPopupWindow(iType);
		popupWindow.showAtLocation(v, Gravity.TOP, x, y);
	}

	private void getCompanyNameFromSrv(String stype, String scode) {
		// Builds a GET URL from the app key, the current user id, the list type code, the encoded
		// user type and the parent code, which is empty for college and grade; the reply comes
		// back in onSuccess as GET_COMPANY.
		String urlpath = app.getAppConfig().getRestfulServer() + "WSGetCompany" + "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId() + "&type=" + stype + "&Type_id=" + UserType_Utf8 + "&Code=" + scode;
		JsonTools.getFromUrl(GET_COMPANY, urlpath, 1, this, true);
		JsonTools.setOnRequestJsonResult(this);
		loading_process.startLoading(loading_tv, "正在加载数据...");
	}

	/*
	 * 从服务器登陆用户数据
	 */
	private void getLoginSrv() {
		// Logs in with the credentials passed in the Intent, URI-encoded, plus the stored
		// BDUserID; the reply is handled as GET_LOGING.
		String url = "";
		url = app.getAppConfig().getRestfulServer() + "WSMemberLogin?" + "ak=" + app.getAppConfig().getRestfuAppKey() + "&id=" + Uri.encode(zhanghao) + "&password="
				+ Uri.encode(password) + "&BDUserID=" + Preferences.getBDuserid();
		JsonTools.getFromUrl(GET_LOGING, url, 0, this, false);
		JsonTools.setOnRequestJsonResult(this);
		loading_process.startLoading(loading_tv, "正在登录...");
	}

	private void PostInfoSrv() {
		// Each value is URL-encoded as UTF-8 before being put in the JSON, and the whole JSON text
		// is sent as the RetJson form field. If an exception is thrown part way, RetJson stays
		// empty and the post still goes out.
		String RetJson = "";
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("IDName", URLEncoder.encode(zhanghao, "utf-8"));
			postJson.put("Name", URLEncoder.encode(Name_et.getText().toString().replaceAll(" ", ""), "utf-8"));
			postJson.put("Sex", URLEncoder.encode(Sex, "utf-8"));
			postJson.put("PSW", URLEncoder.encode(password, "utf-8"));
			postJson.put("IDCard", "");
			postJson.put("Grade", URLEncoder.encode(grade, "utf-8"));
			postJson.put("College", URLEncoder.encode(xueyuan, "utf-8"));
			postJson.put("Major", URLEncoder.encode(zhuanye, "utf-8"));
			postJson.put("Classes", URLEncoder.encode(classes, "utf-8"));
			postJson.put("BDUserID", URLEncoder.encode(Preferences.getBDuserid(), "utf-8"));
			RetJson = postJson + "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlpath = app.getAppConfig().getRestfulServer() + "WSPostRegOldStudent";
		params.add(new BasicNameValuePair("ak", app.getAppConfig().getRestfuAppKey()));
		params.add(new BasicNameValuePair("id", zhanghao));
		params.add(new BasicNameValuePair("RetJson", RetJson));
		JsonTools.postFromUrl(POST_COMPANY, urlpath, 0, params, this);
		JsonTools.setOnRequestJsonResult(this);
		loading_process.startLoading(loading_tv, "正在激活帐号...");
	}

	/**
	 * Only the name is required, judged after removing spaces, so "  " fails with a toast; grade,
	 * college, major and class may still be empty.
	 */
	private boolean CheckInfo() {
		boolean Flag = false;
		if (!Name_et.getText().toString().replaceAll(" ", "").equals("")) {
			Flag = true;
		} else {
			showToast("请输入姓名！");
		}
		return Flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			this.finish();
			break;
		case R.id.sendstudent_post:
			if (CheckInfo()) {
				// The post button stays disabled until onSuccess for POST_COMPANY, onTimeOut or
				// onError enables it again, which blocks double submits.
				Post_Tv.setEnabled(false);
				PostInfoSrv();
			}
			break;
		}
	}

	/**
	 * 解析登录返回的用户信息，失败时返回 null
	 * 
	 * @param respondStr
	 * @return
	 */
	private User parseJsonLoading(String respondStr) {
		// Succeeds only when status is "1" and Userinfo is non-empty; Userinfo is itself JSON text
		// and is parsed a second time. Any missing key throws JSONException and the result is
		// null. replace("null", "") removes that substring anywhere in a value, so "null" becomes
		// an empty string.
		User tempvo = new User();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(respondStr);
			String status = jsonobj.getString("status");
			String Userinfo = jsonobj.getString("Userinfo");
			if (status.equals("1") && !Userinfo.equals("")) {
				JSONObject jsonobj1 = new JSONObject(Userinfo);
				tempvo.setZhangHao(zhanghao);
				tempvo.setPassword(password);
				// Both the id and the access token are taken from CardCode.
				tempvo.setId(jsonobj1.getString("CardCode").replace("null", ""));
				tempvo.setAccess_Token(jsonobj1.getString("CardCode").replace("null", ""));
				tempvo.setUserName(jsonobj1.getString("Name").replace("null", ""));
				tempvo.setSex(jsonobj1.getString("Sex").replace("null", ""));
				tempvo.setDayOfBirth(jsonobj1.getString("BirthDay").replace("null", ""));
				tempvo.setzzmm(jsonobj1.getString("Polite").replace("null", ""));
				tempvo.setusertype(jsonobj1.getString("Type").replace("null", ""));
				tempvo.setPhone1(jsonobj1.getString("Phone1").replace("null", ""));
				tempvo.setPhone2(jsonobj1.getString("Phone2").replace("null", ""));
				tempvo.setQQ(jsonobj1.getString("QQ").replace("null", ""));
				tempvo.setWeixin("");
				tempvo.setUserNc(jsonobj1.getString("UserNC").replace("null", ""));
				tempvo.setisLD(jsonobj1.getString("isld").replace("null", ""));
				tempvo.setCompany_name(jsonobj1.getString("company_2_name").replace("null", ""));
				tempvo.setDispix(jsonobj1.getString("company_2_name").replace("null", ""));
				tempvo.setMajorId(jsonobj1.getString("company_2_name").replace("null", ""));
				tempvo.setCollege(jsonobj1.getString("CollegeName").replace("null", ""));
				tempvo.setMajor(jsonobj1.getString("MajorName").replace("null", ""));
				tempvo.setClasses(jsonobj1.getString("ClassesName").replace("null", ""));
				tempvo.setCollege_Id(jsonobj1.getString("College").replace("null", ""));
				tempvo.setMajor_Id(jsonobj1.getString("Major").replace("null", ""));
				tempvo.setClasses_Id(jsonobj1.getString("Classes").replace("null", ""));
				tempvo.setGrade(jsonobj1.getString("Grade").replace("null", ""));
				tempvo.setAreaID(jsonobj1.getString("AreaID").replace("null", ""));
				tempvo.setDormID(jsonobj1.getString("DormID").replace("null", ""));
				tempvo.setDoorID(jsonobj1.getString("DoorID").replace("null", ""));
				tempvo.setAddress(jsonobj1.getString("DormName").replace("null", ""));
				tempvo.setRegion_Guo(jsonobj1.getString("Region1").replace("null", ""));
				tempvo.setRegion_Sheng(jsonobj1.getString("Region2").replace("null", ""));
				tempvo.setRegion_Shi(jsonobj1.getString("Region3").replace("null", ""));
				tempvo.setRegion_Xian(jsonobj1.getString("Region4").replace("null", ""));
				tempvo.setRegion_Guo_Name(jsonobj1.getString("Region1Name").replace("null", ""));
				tempvo.setRegion_Sheng_Name(jsonobj1.getString("Region2Name").replace("null", ""));
				tempvo.setRegion_Shi_Name(jsonobj1.getString("Region3Name").replace("null", ""));
				tempvo.setRegion_Xian_Name(jsonobj1.getString("Region4Name").replace("null", ""));
				tempvo.setRegionName(jsonobj1.getString("RegionName").replace("null", ""));
				tempvo.setFromSchool(jsonobj1.getString("FromSchool").replace("null", ""));
			} else {
				// On rejection the server message is kept for onSuccess to show. If Msg itself is
				// missing, the catch returns null and sRequest keeps whatever it held before.
				sRequest = jsonobj.getString("Msg");
				tempvo = null;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			tempvo = null;
		}
		return tempvo;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The loading indicator is stopped first for every request code.
		loading_process.stopLoading(true, "");
		JSONObject jsonobj;
		ParseJsonOfNewsDetail parsejson = new ParseJsonOfNewsDetail();
		switch (requestcode) {
		case GET_COMPANY:
			ArrayList<TelephoneVo> tempCompanyList = new ArrayList<TelephoneVo>();
			// The reply is parsed by iItem. A null result enables all four pickers again and
			// reports that there is no data.
			tempCompanyList = parsejson.paseJsonCompany(respondStr, iItem);
			if (tempCompanyList != null) {
				toolsData.clear();
				toolsData.addAll(tempCompanyList);
				switch (iItem) {
				case 0:
					// Each popup is anchored below the field that was touched, and that field is
					// enabled again because the major and class handlers disabled it.
					showPopupWindow(4, Xueyuan_et, 0, Xueyuan_et.getHeight() + 140);
					Xueyuan_et.setEnabled(true);
					break;
				case 1:
					showPopupWindow(4, ZhuanYe_et, 0, ZhuanYe_et.getHeight() + 140);
					ZhuanYe_et.setEnabled(true);
					break;
				case 2:
					showPopupWindow(4, Class_et, 0, Class_et.getHeight() + 140);
					Class_et.setEnabled(true);
					break;
				case 3:
					showPopupWindow(4, Grade_et, 0, Grade_et.getHeight() + 140);
					Grade_et.setEnabled(true);
					break;
				}
			} else {
				Xueyuan_et.setEnabled(true);
				ZhuanYe_et.setEnabled(true);
				Class_et.setEnabled(true);
				Grade_et.setEnabled(true);
				showToast("暂无数据！");
			}
			break;
		case POST_COMPANY:
			String jsstatus = "";
			try {
				// The button is enabled before parsing, so a malformed reply cannot leave it
				// disabled.
				Post_Tv.setEnabled(true);
				jsonobj = new JSONObject(respondStr);
				jsstatus = jsonobj.getString("status");
				String msg = jsonobj.getString("Msg");
				showToast(msg);
				// The server message is shown in every case; only status "1" goes on to log in
				// with the same credentials.
				if (jsstatus.equals("1")) {
					getLoginSrv();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case GET_LOGING:
			User uservo = parseJsonLoading(respondStr);
			if (uservo != null) {
				// Any previous user is cleared and logged out before the new user is stored. Menu
				// data is then refreshed for the new id, a "refresh_news_by_login" broadcast is
				// sent and MainActivity is started; this activity is not finished.
				app.setUser(null);
				app.loginOut();
				showToast("登陆成功！欢迎" + uservo.getUserName() + " 登录掌上后勤！");
				app.setUser(uservo);
				TitleDataBase titledatebase = new TitleDataBase();
				titledatebase.RefreshMenuData(app.getUser_2().getId());
				Intent mIntent = new Intent("refresh_news_by_login");
				sendBroadcast(mIntent);
				Intent it = new Intent(SendStudentActivity.this, MainActivity.class);
				startActivity(it);
			} else {
				showToast(sRequest);
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// A timeout enables every picker and the post button again, since any of them may have
		// been disabled by the request in flight.
		loading_process.stopLoading(true, "");
		Xueyuan_et.setEnabled(true);
		ZhuanYe_et.setEnabled(true);
		Class_et.setEnabled(true);
		Grade_et.setEnabled(true);
		Post_Tv.setEnabled(true);
		showToast("网络连接不稳定，请稍稍后重试！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Same recovery as a timeout, but the error text from the request is shown.
		loading_process.stopLoading(true, "");
		Xueyuan_et.setEnabled(true);
		ZhuanYe_et.setEnabled(true);
		Class_et.setEnabled(true);
		Grade_et.setEnabled(true);
		Post_Tv.setEnabled(true);
		showToast(errStr);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the male button's sets the female value.
		if (Man_r.getId() == checkedId) {
			Sex = "男";
		} else {
			Sex = "女";
		}
	}
}
