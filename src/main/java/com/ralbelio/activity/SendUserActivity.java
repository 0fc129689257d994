/*
 * Collects an ID card number, name and sex to activate the account passed in the starting Intent,
 * then logs that account in. The submit click runs checkInfo and then PostInfo, which sends
 * request POST_SEND. When its reply has status "1", onSuccess calls getLoginSrv, which sends
 * GET_LOGING. That reply is turned into a User by parseJsonLoading, stored in app, and followed by
 * a menu refresh, a broadcast and the start of MainActivity. The sex field is filled only by
 * picking from the popup built in onClick, and sRequest carries a failed login's message from
 * parsing to onSuccess.
 */
package com.ralbelio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ListDailogAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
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
 * 用户激活-用户信息补充页面
 * 
 */
public class SendUserActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult {
	private ImageButton back_img; // 标题返回
	private TextView title_tv, Send_tv, tishi_tv; // 标题文字
	private NetGetJsonTools netJsonTools; // 连网工具
	/**
	 * Request codes handed to netJsonTools and echoed back to the callbacks, where onSuccess
	 * switches on them to tell the activation reply from the login reply.
	 */
	private static final int POST_SEND = 2; // 连网发送
	private static final int GET_LOGING = 3; // 连网登陆
	private EditText Code_et, Name_et, Sex_et; // 身份证，姓名,性别
	private LoadingImg loading_process; // 加载进度条
	private TextView loading_tv; // 登陆说明文字
	private String zhanghao, password; // 帐号 密码
	/**
	 * sRequest is written by parseJsonLoading only in its failure branch and shown by onSuccess
	 * when no User comes back.
	 */
	private String status = "", sRequest = "";// 返回状态 msg字段
	/**
	 * Rebuilt on every click of the sex field; the popup adapter and its item click handler both
	 * read it, so a clicked position indexes into this list.
	 */
	private ArrayList<TelephoneVo> toolsData; // Dialog数据
	private ListDailogAdapter toolsadpater; // 列表适配器
	private ListView tools_listview; // Dialog列表
	private LinearLayout layout; // Dialog layout
	private LayoutInflater layout_inflater; // 页面layout加入器
	/**
	 * Replaced on each showPopupWindow call and set to null after an item is picked.
	 */
	private PopupWindow popupWindow = null; // Dialog布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senduser);
		netJsonTools = new NetGetJsonTools();
		// Registers this activity for replies; PostInfo and getLoginSrv register it again after
		// issuing each request.
		netJsonTools.setOnRequestJsonResult(this);

		// Account and password from the launching Intent; PostInfo and getLoginSrv both build
		// their requests from these two values.
		zhanghao = getIntent().getStringExtra("Zhanghao");
		password = getIntent().getStringExtra("Password");

		InitView();
	}

	/**
	 * 初始化页面控件
	 */
	private void InitView() {
		// 弹出窗口
		layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process); // 加载进度条
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv); // 登陆内容文本

		back_img = (ImageButton) findViewById(R.id.detail_title_back); // 返回
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv); // 标题
		title_tv.setText("用户激活");

		// 输入身份证数字
		Code_et = (EditText) findViewById(R.id.senduser_code);
		// 输入姓名
		Name_et = (EditText) findViewById(R.id.senduser_name);
		// 选择性别
		Sex_et = (EditText) findViewById(R.id.senduser_sex);
		// TYPE_NULL keeps the soft keyboard closed, so this field gets text only from the popup
		// opened by the click listener.
		Sex_et.setInputType(InputType.TYPE_NULL);
		Sex_et.setOnClickListener(this);
		// 提交
		Send_tv = (TextView) findViewById(R.id.senduser_loading);
		Send_tv.setOnClickListener(this);
		// 提示信息
		tishi_tv = (TextView) findViewById(R.id.sendinfo_tv);
		String discrible = "<html><head><title></title></head>"
				+ "<body><b>温馨提示：</b><br></br>"
				+ "<b>亲爱的14级湖南农大新成员：</b><br></br>"
				+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "此平台由湖南农大后勤提供，将陆续公布我校开学信息，请务必及时关注平台动态。使用此平台就可以同时激活由我校统一提供的“信息平台微信特权卡”，但由联通提供的“信息平台微信特权卡”时间会延迟两个小时后开通，请在登录此平台两小时后重启手机-关机-再开机即可正常使用。<br></br>"
				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "请务必保持此卡在开学前正常使用，一旦停用将无法使用此平台所提供的所有服务。<br></br>"
				+ "湖南农大后勤中心</body></html> ";
		// Html.fromHtml turns the bold and line-break tags of the fixed notice into formatting
		// instead of literal text.
		tishi_tv.setText(Html.fromHtml(discrible));

		// Accepts only digits and x/X for the ID card number; the text input type lets a keyboard
		// that can type X appear, while other letters are filtered out.
		Code_et.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numbers = new char[] { '1', '2', '3', '4', '5', '6',
						'7', '8', '9', '0', 'x', 'X' };
				return numbers;
			}
		});
	}

	/**
	 * 检查填写信息是否无误 true 为无误 ~false 有误
	 */
	private boolean checkInfo() {
		// Checks stop at the first failure, so only one toast shows. Spaces are stripped first, so
		// a 19-character entry with one space passes the 18-character check, and all-space input
		// counts as empty.
		boolean bfalg = true;
		String code = Code_et.getText().toString().replaceAll(" ", "");
		String name = Name_et.getText().toString().replaceAll(" ", "");
		String sex = Sex_et.getText().toString().replaceAll(" ", "");

		if (code.equals("")) {
			showToast("身份证号码不能空！");
			Code_et.setFocusable(true);
			bfalg = false;
		} else if (code.length() != 18) {
			showToast("身份证号码应为18字符！");
			Code_et.setFocusable(true);
			bfalg = false;
		} else if (name.equals("")) {
			showToast("姓名不能为空！");
			Name_et.setFocusable(true);
			bfalg = false;
		} else if (sex.equals("")) {
			showToast("性别不能为空!");
			bfalg = false;
		}
		return bfalg;
	}

	/**
	 * 提交个人信息和登陆服务器
	 */
	private void PostInfo() {
		loading_process.startLoading(loading_tv, "正在激活帐号...");
		String RetJson = "";
		// Each field is URL-encoded as UTF-8 before going into the JSON, whose string form becomes
		// the RetJson form value. If a put or encode throws, RetJson stays "" and the request is
		// still sent.
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("IDCard",
					URLEncoder.encode(Code_et.getText().toString(), "utf-8"));
			postJson.put("Name",
					URLEncoder.encode(Name_et.getText().toString(), "utf-8"));
			postJson.put("Sex",
					URLEncoder.encode(Sex_et.getText().toString(), "utf-8"));
			postJson.put("PSW", URLEncoder.encode(password, "utf-8"));
			RetJson = String.valueOf(postJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String urlpath = app.getAppConfig().getRestfulServer()
				+ "WSPostRegUnicom";

		// Form body: the app key as ak, the account as id, and the JSON built above.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ak", app.getAppConfig()
				.getRestfuAppKey()));
		params.add(new BasicNameValuePair("id", zhanghao));
		params.add(new BasicNameValuePair("RetJson", RetJson));
		// The reply returns through onSuccess with POST_SEND.
		netJsonTools.postFromUrl(POST_SEND, urlpath, 0,
				params, this);
		netJsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * 登陆数据接口
	 */
	private void getLoginSrv() {
		// Builds a GET URL in which the account and password are escaped with Uri.encode, while
		// the app key and the BDUserID from Preferences are appended unescaped.
		String url = app.getAppConfig().getRestfulServer() + "WSMemberLogin?"
				+ "ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
				+ Uri.encode(zhanghao) + "&password=" + Uri.encode(password)
				+ "&BDUserID=" + Preferences.getBDuserid();
		netJsonTools.getFromUrl(GET_LOGING, url, 0, this,
				false);
		netJsonTools.setOnRequestJsonResult(this);
		// The spinner text switches to the login stage; its reply arrives in onSuccess with
		// GET_LOGING.
		loading_process.startLoading(loading_tv, "正在登录...");
	}

	/******************************** PopupWindow **********************/

	/**
	 * 显示PopupWindow @param x @param y
	 */
	public void showPopupWindow(int iType, View v, int x, int y) {
		// A fresh window is made for each call before createPopupWindow, because createPopupWindow
		// sets the size, content and listener on whatever popupWindow holds.
		popupWindow = null;
		popupWindow = new PopupWindow(this);
		// 创建popupwindow
		createPopupWindow(iType);
		popupWindow.showAtLocation(v, Gravity.TOP, x, y);
	}

	/**
	 * 创建PopupWindow
	 */
	public void createPopupWindow(int iType) {
		// Inflates the shared list_dialog layout and binds toolsData to it through the adapter,
		// passing iType on.
		layout = (LinearLayout) layout_inflater
				.inflate(R.layout.list_dialog, null);
		layout.setBackgroundColor(getResources().getColor(R.color.white));

		tools_listview = (ListView) layout.findViewById(R.id.dialog_listview);
		toolsadpater = new ListDailogAdapter(this, toolsData, iType);
		tools_listview.setAdapter(toolsadpater);

		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置点击popWindow外部消失popWindow
		popupWindow.setOutsideTouchable(true);
		// 设置点击popWindow内部，事件由popWindow处理
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// width is a field inherited from BaseActivity.
		popupWindow.setWidth(width);

		((RelativeLayout) layout.findViewById(R.id.dialog_rlayout))
				.setVisibility(View.GONE);
		tools_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a row closes the popup and copies that row's OfficesName into
						// the sex field.
						popupWindow.dismiss();
						popupWindow = null;
						Sex_et.setText(toolsData.get(position).getOfficesName());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.senduser_sex:
			// Builds the two sex choices on every click and shows them with adapter type 2,
			// anchored at Gravity.TOP with a y offset of the field height plus 335 pixels.
			toolsData = new ArrayList<TelephoneVo>();
			TelephoneVo tempvo = new TelephoneVo();
			tempvo.setOfficesName("男");
			toolsData.add(tempvo);
			TelephoneVo tempvo1 = new TelephoneVo();
			tempvo1.setOfficesName("女");
			toolsData.add(tempvo1);
			showPopupWindow(2, Sex_et, 0,
					Sex_et.getHeight() + 335);
			break;
		case R.id.senduser_loading:
			// Activation is sent only when checkInfo passes.
			if (checkInfo()) {
				PostInfo();
			}
			break;
		}
	}

	/**
	 * 解析返回的UserVo
	 * 
	 * @param respondStr
	 * @return Uservo
	 */
	private User parseJsonLoading(String respondStr) {
		// Returns a filled User only when status is "1" and Userinfo is not empty. Userinfo holds
		// a nested JSON string that is parsed a second time. A failure status returns null with
		// Msg stored in sRequest. A missing key throws JSONException and also returns null,
		// leaving sRequest unchanged.
		User tempvo = new User();
		try {
			JSONObject jsonobj = new JSONObject(respondStr); // 整体json数据
			String status = jsonobj.getString("status");
			String Userinfo = jsonobj.getString("Userinfo");

			if (status.equals("1") && !Userinfo.equals("")) {
				JSONObject jsonobj1 = new JSONObject(Userinfo); // user_检测json数据
				tempvo.setZhangHao(zhanghao);
				tempvo.setPassword(password);
				// getString turns a JSON null into the text "null", and replace removes every
				// occurrence of that text, so a null field becomes "". Id and Access_Token both
				// take CardCode.
				tempvo.setId(jsonobj1.getString("CardCode").replace("null", ""));
				tempvo.setAccess_Token(jsonobj1.getString("CardCode").replace(
						"null", "")); // 待重置
				tempvo.setUserName(jsonobj1.getString("Name").replace("null",
						""));
				tempvo.setSex(jsonobj1.getString("Sex").replace("null", ""));
				tempvo.setDayOfBirth(jsonobj1.getString("BirthDay").replace(
						"null", ""));
				tempvo.setzzmm(jsonobj1.getString("Polite")
						.replace("null", ""));
				tempvo.setusertype(jsonobj1.getString("Type")
						.replace("null", ""));
				tempvo.setPhone1(jsonobj1.getString("Phone1").replace("null",
						""));
				tempvo.setPhone2(jsonobj1.getString("Phone2").replace("null",
						""));
				tempvo.setQQ(jsonobj1.getString("QQ").replace("null", ""));
				tempvo.setWeixin(""); // 待更新
				tempvo.setUserNc(jsonobj1.getString("UserNC").replace("null",
						""));
				tempvo.setisLD(jsonobj1.getString("isld").replace("null", ""));
				tempvo.setCompany_name(jsonobj1.getString("company_2_name")
						.replace("null", ""));
				// 转化成DisPix用户图像路径名
				tempvo.setDispix(jsonobj1.getString("company_2_name").replace(
						"null", ""));
				tempvo.setMajorId(jsonobj1.getString("company_2_name").replace(
						"null", ""));
				tempvo.setCollege(jsonobj1.getString("CollegeName").replace(
						"null", ""));// 所在学院
				tempvo.setMajor(jsonobj1.getString("MajorName").replace("null",
						""));// 所在专业

				tempvo.setClasses(jsonobj1.getString("ClassesName").replace(
						"null", ""));// 所在班级

				tempvo.setCollege_Id(jsonobj1.getString("College").replace(
						"null", ""));

				tempvo.setMajor_Id(jsonobj1.getString("Major").replace("null",
						""));// 所在专业

				tempvo.setClasses_Id(jsonobj1.getString("Classes").replace(
						"null", ""));// 所在班级
				tempvo.setGrade(jsonobj1.getString("Grade").replace("null", ""));// 所在届次
				tempvo.setAreaID(jsonobj1.getString("AreaID")
						.replace("null", "")); // 所在校区
				tempvo.setDormID(jsonobj1.getString("DormID").replace("null",
						"")); // 所在楼栋
				tempvo.setDoorID(jsonobj1.getString("DoorID").replace("null",
						"")); // 所在楼层
				tempvo.setAddress(jsonobj1.getString("DormName").replace(
						"null", ""));

				tempvo.setRegion_Guo(jsonobj1.getString("Region1").replace(
						"null", ""));
				tempvo.setRegion_Sheng(jsonobj1.getString("Region2").replace(
						"null", ""));
				tempvo.setRegion_Shi(jsonobj1.getString("Region3").replace(
						"null", ""));
				tempvo.setRegion_Xian(jsonobj1.getString("Region4").replace(
						"null", ""));
				tempvo.setRegion_Guo_Name(jsonobj1.getString("Region1Name")
						.replace("null", ""));
				tempvo.setRegion_Sheng_Name(jsonobj1.getString("Region2Name")
						.replace("null", ""));
				tempvo.setRegion_Shi_Name(jsonobj1.getString("Region3Name")
						.replace("null", ""));
				tempvo.setRegion_Xian_Name(jsonobj1.getString("Region4Name")
						.replace("null", ""));
				tempvo.setRegionName(jsonobj1.getString("RegionName").replace(
						"null", ""));
				tempvo.setFromSchool(jsonobj1.getString("FromSchool").replace(
						"null", ""));

			} else {
				// Msg is read only on failure; if it is absent, the catch below still yields null.
				sRequest = jsonobj.getString("Msg");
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
		// The spinner stops for both request codes before the reply is examined.
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case POST_SEND:
			try {
				// The server's Msg is shown whatever the status. Only status "1" chains into
				// login, and getLoginSrv starts the spinner again.
				JSONObject jsonobj = new JSONObject(respondStr);
				String jsstatus = jsonobj.getString("status");
				String msg = jsonobj.getString("Msg");
				showToast(msg);
				if (jsstatus.equals("1")) {
					getLoginSrv();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case GET_LOGING:
			// 登陆成功保存账户信息
			User uservo = parseJsonLoading(respondStr); // 解析jsonLoading
			// null covers both a failure status and a parse error.
			if (uservo != null) {
				showToast("登陆成功！欢迎" + uservo.getUserName() + " 登录掌上后勤！");
				app.setUser(uservo); // 用户信息写入
				// 获得个人信息栏目结构,建立刷新标记
				TitleDataBase titledatebase = new TitleDataBase();
				// The menu data is refreshed with the id read back from app after setUser has
				// stored the parsed user.
				titledatebase.RefreshMenuData(app.getUser_2().getId());

				// 刷新数据
				Intent mIntent = new Intent("refresh_news_by_login");
				// Broadcasts the action refresh_news_by_login so that registered receivers reload
				// their data.
				sendBroadcast(mIntent);

				// 启动MainActivity
				Intent it = new Intent(this, MainActivity.class);
				// MainActivity is started without finishing this activity.
				startActivity(it);
			} else {
				showToast(sRequest);
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Timeouts of either request end the spinner and show the same message.
		loading_process.stopLoading(true, "");
		showToast("网络连接超时，请稍后重试！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Shows the error text from the network helper whichever request failed.
		loading_process.stopLoading(true, "");
		showToast(errStr);
	}
}
