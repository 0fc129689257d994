/*
 * Shows a login screen that fills the account field from the application's current user, loads a
 * description text, and on login validates input, saves the account and remember choice, then
 * sends the credentials to the WSMemberLogin service. All requests go through one NetGetJsonTools
 * instance, and the request codes tell the replies apart in onSuccess, onTimeOut and onError. A
 * successful login stores the parsed User in the application, refreshes menu data, broadcasts
 * refresh_news_by_login, sets up a MenuMgr and closes the screen. parseJsonLoading must run before
 * the failure branch, because it sets the status and sRequest fields that branch reads.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.net.MenuMgr;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.util.StoreFileObject;
import com.ralbelio.vo.User;
import com.ralbelio.widget.ProcessImg;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult
{

	private EditText userName, pwd;
	private Button btn_regitst;
	private Button btn_login;
	private TextView title_tv, discrible_tv;
	private ImageButton back_img;
	private CheckBox ckb_remenber;

	/**
	 * Holds the server's Msg text from a failed login, which onSuccess shows as a toast; it keeps
	 * its previous value when parsing throws before Msg is read.
	 */
	private String sRequest = "";
	/**
	 * Last status string read from a login reply, which onSuccess compares with 2 and 3 to pick a
	 * follow-up screen.
	 */
	private String status = "0";

	/**
	 * Request codes are passed to getFromUrl and come back to the callbacks, which use them to
	 * tell replies apart; GET_NEMUS is handled in onSuccess, though no call in this class issues
	 * it.
	 */
	private static final int GET_LOGIN = 10;
	private static final int GET_NEMUS = 14;
	private static final int GET_DISCRIBLE = 99;

	private NetGetJsonTools netJsonTools;

	private ProcessImg process_img;
	/**
	 * Static so the GET_NEMUS branch of onSuccess can write the menu cache to the path built in
	 * initMenuMgr; it is null until initMenuMgr has run.
	 */
	private static String cachePath;
	private MenuMgr myMenuMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The helper is created before InitView and getDiscrible because getDiscrible sends its
		// request through it at once.
		netJsonTools = new NetGetJsonTools();
		netJsonTools.setOnRequestJsonResult(this);
		InitView();
		getDiscrible();
	}

	/**
	 * 更新信息项
	 */
	private void initMenuMgr()
	{
		// Builds the cache path under the app's private files directory, for example
		// <filesDir>/Cache/menus, and registers the new MenuMgr with the application, where the
		// GET_NEMUS branch later fetches it through app.getMenuMgr().
		app = (GloableApplication) getApplication();
		cachePath = getFilesDir().getAbsolutePath() + "/Cache/" + "menus";
		myMenuMgr = new MenuMgr();
		myMenuMgr.init(this, this, cachePath);
		app.setMenuMgrRef(myMenuMgr);
	}

	/**
	 * 初始化页面
	 */
	private void InitView()
	{
		process_img = (ProcessImg) findViewById(R.id.iv_regist_process);
		discrible_tv = (TextView) findViewById(R.id.loging_discrible);
		userName = (EditText) findViewById(R.id.login_account);
		userName.setText(app.getUser_2().getZhangHao());
		// setRawInputType asks for a numeric keyboard without changing how the existing text is
		// displayed.
		userName.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		pwd = (EditText) findViewById(R.id.login_password);
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(app.GetShowMsg());
		btn_regitst = (Button) findViewById(R.id.btn_register);
		btn_regitst.setGravity(Gravity.CENTER);
		btn_regitst.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btnLogin);
		btn_login.setOnClickListener(this);
		ckb_remenber = (CheckBox) findViewById(R.id.login_remember_box);
		// The stored flag is a string compared case-insensitively, so true or TRUE checks the box
		// and any other value clears it.
		if (Preferences.getUser_Remember().equalsIgnoreCase("true"))
		{
			ckb_remenber.setChecked(true);
		}
		else
		{
			ckb_remenber.setChecked(false);
		}
	}

	/** 获取登陆描述 **/
	private void getDiscrible()
	{
		// Builds a GET URL such as <server>WSGetViewContent?ak=<key>&id=<user id>&type=1; the
		// reply arrives in onSuccess under GET_DISCRIBLE.
		String urlpath = app.getAppConfig().getRestfulServer() + "WSGetViewContent"
				+ "?ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId() + "&type=" + 1;
		netJsonTools.getFromUrl(GET_DISCRIBLE, urlpath, 1, this, true);
		netJsonTools.setOnRequestJsonResult(this);
	}

	/** 检查用户账号、密码输入情况 */
	private boolean checkInput()
	{
		// Returns true only when both fields are non-empty; the account is checked first, so with
		// both empty only the account prompt is shown.
		boolean btip = false;
		if (userName.getText().toString().length() == 0)
		{
			showToast("请输入用户名！");
		}
		else
		{
			if (pwd.getText().toString().length() == 0)
			{

				showToast("请输入密码！");
			}
			else
			{
				btip = true;
			}
		}

		return btip;
	}

	/**
	 * 页面跳转接收接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 is the one onClick uses to start RegisterActivity; on RESULT_OK the
		// views are set up again, which reloads the account field from the application's user.
		switch (requestCode)
		{
		case 20:
			if (resultCode == Activity.RESULT_OK)
			{
				InitView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View view)
	{
		Intent intent = null;
		switch (view.getId())
		{
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.btnLogin:
			if (checkInput())
			{
				// The account and the remember flag are saved before the request is sent, so they
				// persist even if the login then fails.
				Preferences.setUserZhangHao(userName.getText().toString());
				// 判断是否选择“记住密码”
				if (ckb_remenber.isChecked())
				{
					Preferences.setUser_Remember("true");
				}
				else
				{
					Preferences.setUser_Remember("false");
				}
				// Both credentials go through Uri.encode so characters such as & or spaces cannot
				// split the query; the BDUserID value is appended as stored.
				String url = app.getAppConfig().getRestfulServer() + "WSMemberLogin?"
						+ "ak=" + app.getAppConfig().getRestfuAppKey() + "&id="
						+ Uri.encode(userName.getText().toString()) + "&password="
						+ Uri.encode(pwd.getText().toString()) + "&BDUserID="
						+ Preferences.getBDuserid();
				netJsonTools.getFromUrl(GET_LOGIN, url, 0, this, false);
				// The spinner starts and the button is disabled until a GET_LOGIN outcome arrives;
				// each failure, timeout and error path turns the button back on, while a
				// successful login finishes the screen instead.
				process_img.startProcess();
				btn_login.setEnabled(false);
				netJsonTools.setOnRequestJsonResult(this);
			}
			break;
		case R.id.btn_register:
			intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 20);
			break;
		}
	}

	/**
	 * 解析用户登陆数据
	 */
	private User parseJsonLoading(String res)
	{
		// Returns a filled User only when status is 1 and Userinfo is non-empty; otherwise Msg
		// goes into sRequest and null is returned. getString throws on any absent key, so one
		// missing field or malformed JSON also yields null through the catch.
		User tempvo = new User();
		JSONObject jsonobj;
		try
		{
			jsonobj = new JSONObject(res);
			// status is stored in the field before Userinfo is read, so onSuccess can still branch
			// on it when Userinfo is absent and parsing throws.
			status = jsonobj.getString("status");
			String Userinfo = jsonobj.getString("Userinfo");
			if (status.equals("1") && !Userinfo.equals(""))
			{

				JSONObject jsonobj1 = new JSONObject(Userinfo);
				// Account and password come from the input fields, not from the reply.
				tempvo.setZhangHao(userName.getText().toString());
				tempvo.setPassword(pwd.getText().toString());
				// Each value gets every occurrence of the text null removed, so a JSON null, which
				// getString renders as null, becomes an empty string; CardCode fills both the id
				// and the access token.
				tempvo.setId(("" + jsonobj1.getString("CardCode")).replace("null", ""));
				tempvo.setAccess_Token(("" + jsonobj1.getString("CardCode"))
						.replace("null", ""));
				tempvo.setUserName(("" + jsonobj1.getString("Name")).replace("null", ""));
				tempvo.setSex(("" + jsonobj1.getString("Sex")).replace("null", ""));
				tempvo.setDayOfBirth(("" + jsonobj1.getString("BirthDay")).replace("null",
						""));
				tempvo.setzzmm(("" + jsonobj1.getString("Polite")).replace("null", ""));
				tempvo.setusertype(("" + jsonobj1.getString("Type")).replace("null", ""));
				tempvo.setPhone1(("" + jsonobj1.getString("Phone1")).replace("null", ""));
				tempvo.setPhone2(("" + jsonobj1.getString("Phone2")).replace("null", ""));
				tempvo.setQQ(("" + jsonobj1.getString("QQ")).replace("null", ""));
				// Weixin is not read from the reply and is always set empty.
				tempvo.setWeixin("");
				tempvo.setUserNc(("" + jsonobj1.getString("UserNC")).replace("null", ""));
				tempvo.setisLD(("" + jsonobj1.getString("isld")).replace("null", ""));
				tempvo.setCompany_Id(("" + jsonobj1.getString("company_2_id")).replace(
						"null", ""));
				tempvo.setCompany_name(("" + jsonobj1.getString("company_2_name")).replace(
						"null", ""));
				tempvo.setDispix(("" + jsonobj1.getString("company_2_name")).replace(
						"null", ""));
				tempvo.setMajorId(("" + jsonobj1.getString("company_2_name")).replace(
						"null", ""));
				tempvo.setCollege(("" + jsonobj1.getString("CollegeName")).replace("null",
						""));
				tempvo.setMajor(("" + jsonobj1.getString("MajorName")).replace("null", ""));
				tempvo.setClasses(("" + jsonobj1.getString("ClassesName")).replace("null",
						""));
				tempvo.setCollege_Id(("" + jsonobj1.getString("College")).replace("null",
						""));
				tempvo.setMajor_Id(("" + jsonobj1.getString("Major")).replace("null", ""));
				tempvo.setClasses_Id(("" + jsonobj1.getString("Classes")).replace("null",
						""));
				tempvo.setGrade(("" + jsonobj1.getString("Grade")).replace("null", ""));
				tempvo.setAreaID(("" + jsonobj1.getString("AreaID")).replace("null", ""));
				tempvo.setDormID(("" + jsonobj1.getString("DormID")).replace("null", ""));
				tempvo.setDoorID(("" + jsonobj1.getString("DoorID")).replace("null", ""));
				tempvo.setAddress(("" + jsonobj1.getString("DormName")).replace("null", ""));

				tempvo.setRegion_Guo(("" + jsonobj1.getString("Region1")).replace("null",
						""));
				tempvo.setRegion_Sheng(("" + jsonobj1.getString("Region2")).replace("null",
						""));
				tempvo.setRegion_Shi(("" + jsonobj1.getString("Region3")).replace("null",
						""));
				tempvo.setRegion_Xian(("" + jsonobj1.getString("Region4")).replace("null",
						""));

				tempvo.setRegion_Guo_Name(("" + jsonobj1.getString("Region1Name")).replace(
						"null", ""));
				tempvo.setRegion_Sheng_Name(("" + jsonobj1.getString("Region2Name"))
						.replace("null", ""));
				tempvo.setRegion_Shi_Name(("" + jsonobj1.getString("Region3Name")).replace(
						"null", ""));
				tempvo.setRegion_Xian_Name(("" + jsonobj1.getString("Region4Name"))
						.replace("null", ""));

				tempvo.setRegionName(("" + jsonobj1.getString("RegionName")).replace(
						"null", ""));
				tempvo.setFromSchool(("" + jsonobj1.getString("FromSchool")).replace(
						"null", ""));
				tempvo.setDepartMent_id(("" + jsonobj1.getString("DepartMent_id")).replace(
						"null", ""));
				tempvo.setDepartMent_name(("" + jsonobj1.getString("DepartMent")).replace(
						"null", ""));
				// The User's CardCode comes from the reply's SchNo, while the reply's CardCode
				// went into the id above.
				tempvo.setCardCode(("" + jsonobj1.getString("SchNo")).replace("null", ""));
				// These three use replaceAll with a plain-letter pattern, which matches the same
				// text as replace.
				tempvo.setStu_Dormdetail(("" + jsonobj1.getString("DormDetail"))
						.replaceAll("null", ""));
				tempvo.setStu_FamilyName(("" + jsonobj1.getString("FamilyName"))
						.replaceAll("null", ""));
				tempvo.setStu_FamilyTell(("" + jsonobj1.getString("FamilyTell"))
						.replaceAll("null", ""));
			}
			else
			// 登陆失败
			{
				// A missing Msg key throws here and also ends in a null result.
				sRequest = jsonobj.getString("Msg");
				tempvo = null;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			tempvo = null;
		}

		return tempvo;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr)
	{
		switch (requestcode)
		{
		case GET_LOGIN:
			User uservo = null;
			// Besides the User, this call updates status and sRequest, which the failure branch
			// below reads.
			uservo = parseJsonLoading(respondStr);
			if (uservo != null)
			{
				showToast("登陆成功！欢迎" + uservo.getUserName() + " 登录"
						+ app.GetShowMsg() + "！");
				// The user is saved in the application first; the menu refresh, broadcast and
				// MenuMgr setup follow, and only then does the screen close.
				app.setUser(uservo);
				// 此处跟新底部title
				TitleDataBase titledatebase = new TitleDataBase();
				titledatebase.RefreshMenuData(app.getUser_2().getId());
				// 此处更改各页面的顶部内容
				Intent mIntent = new Intent("refresh_news_by_login");
				// Other screens listening for refresh_news_by_login use this broadcast to update
				// their top content.
				sendBroadcast(mIntent);
				initMenuMgr();
				finish();
			}
			else
			// 登陆失败
			{

				// Status 2 and 3 each open a different screen with the typed credentials, using
				// extra keys that differ in case (Zhanghao and Password versus zhanghao and
				// password); whatever the status, the button is re-enabled and sRequest is shown.
				if (status.equals("2"))
				{
					Intent intent = new Intent(LoginActivity.this,
							SendUserActivity.class);
					intent.putExtra("Zhanghao", userName.getText().toString());
					intent.putExtra("Password", pwd.getText().toString());
					startActivity(intent);
				}
				else if (status.equals("3"))
				{
					Intent intent = new Intent(LoginActivity.this,
							SendStudentActivity.class);
					intent.putExtra("zhanghao", userName.getText().toString());
					intent.putExtra("password", pwd.getText().toString());
					startActivity(intent);
				}

				btn_login.setEnabled(true);
				showToast(sRequest);
			}
			// The spinner is stopped on both the success and the failure path.
			if (process_img != null)
			{
				process_img.stopProcess();
			}
			break;
		case GET_NEMUS:
			// Parses the menu reply into the application's MenuMgr for the current user,
			// broadcasts the refresh, then serialises the manager to cachePath; a write failure is
			// only logged, so the in-memory menus stay in use.
			MenuMgr munuMgr = app.getMenuMgr();
			munuMgr.parseJsonMulti(this, respondStr, app.getUser_2().getId());

			Intent mIntent = new Intent("refresh_news_by_login");
			sendBroadcast(mIntent);

			try
			{
				StoreFileObject.writeObject(cachePath, munuMgr);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			break;
		case GET_DISCRIBLE:
			JSONObject jsonobj1;
			try
			{
				// The description is shown only when status is 1; any other status or bad JSON
				// leaves the text view unchanged.
				jsonobj1 = new JSONObject(respondStr);
				if (jsonobj1.getString("status").equals("1"))
				{
					discrible_tv.setText(jsonobj1.getString("Content"));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode)
	{
		// Only the login request reacts to a timeout; a timed-out description or menu request is
		// ignored.
		switch (requestcode)
		{
		case GET_LOGIN:
			if (process_img != null)
			{
				process_img.stopProcess();
			}
			btn_login.setEnabled(true);
			showToast("网络连接异常,登录请求超时！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr)
	{
		// A login error restores the button and shows errStr from the helper; errors for other
		// requests are ignored.
		switch (requestcode)
		{
		case GET_LOGIN:
			if (process_img != null)
			{
				process_img.stopProcess();
			}
			btn_login.setEnabled(true);
			showToast(errStr);
			break;
		default:
			break;
		}
	}
}
