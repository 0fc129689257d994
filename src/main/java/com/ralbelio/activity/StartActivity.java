/*
 * Splash screen that shows the school logos, sends a login check and a request for message types,
 * then after one second opens MainActivity and finishes itself. The area flag from the application
 * object picks both the local database file and the pair of logos. Both replies arrive in
 * onSuccess. It may log the user out when the login check fails, or rewrite the user's rows in the
 * local tblRead table. The one-second handler does not wait for either reply.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.widget.LoadingImg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {
	private ImageView UpImg_img, DownImg_img;
	private LoadingImg loading_process;
	private TextView loading_tv;

	private SharedPreferences sharefile;
	private NetGetJsonTools netgetJsonTools;
	/**
	 * Static, reopened for each message-type reply and closed again in the same call.
	 */
	private static SQLiteDatabase Appdb;

	private String DATABASE_PATH;
	private static final int GET_LOADING = 12;
	private static final int GET_MESSAGEREAD = 13;

	/**
	 * Any message triggers the move to MainActivity; onCreate posts one with a one-second delay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			gotoHome();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_start);

		sharefile = this.getSharedPreferences("shareUtile", MODE_PRIVATE);
		// 输入百度的对应APPkey
		Preferences.setSchApiKey("YOUR_BAIDU_API_KEY");
		// The area flag selects one of two database files; onSuccess later opens the same file
		// read-write without a create flag, so it must already exist there.
		if (app.AreaBoolean()) {
			DATABASE_PATH = getDatabasePath("nongda.db").getPath();
		} else {
			DATABASE_PATH = getDatabasePath("dongfang.db").getPath();
		}
		loading_process = (LoadingImg) this.findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) this.findViewById(R.id.loadingimg_tv);
		netgetJsonTools = new NetGetJsonTools();
		netgetJsonTools.setOnRequestJsonResult(this);// 设置监听器
		UpImg_img = (ImageView) this.findViewById(R.id.imageschoollogo);
		DownImg_img = (ImageView) this.findViewById(R.id.imagelogo);
		if (!app.AreaBoolean()) {
			UpImg_img.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.dongfang_schoollogo));
			DownImg_img.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.dongfang_logo));
		} else {
			UpImg_img.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.schoollogo));
			DownImg_img.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.logo));
		}
		// The two requests and the delayed message are started in this order but complete
		// independently.
		this.getLoadingInfo();
		this.getMessageRead();
		handler.sendMessageDelayed(handler.obtainMessage(), 1000);
	}

	private void getMessageRead() {
		String url = app.getAppConfig().getRestfulServer()
				+ "WSGetNewMsgType"+ "?ak=" + app.getAppConfig().getRestfuAppKey()+"&id="+ app.getUser_2().getId()
				+ "&School="+ app.getAppConfig().getAreaFlag();
		netgetJsonTools.getFromUrl(GET_MESSAGEREAD, url, 0,this.getApplicationContext(), false);
	}

	private void getLoadingInfo() {
		loading_process.startLoading(loading_tv, "数据加载中...");
		// The password is URI-encoded so characters such as '&' or '=' do not break the query
		// string.
		String url = app.getAppConfig().getRestfulServer()+ "WSMemberLogin"
				+ "?ak=" + app.getAppConfig().getRestfuAppKey()+"&id="+ app.getUser_2().getId()
				+ "&password="+ Uri.encode(app.getUser_2().getPassword())+"&BDUserID="+ Preferences.getBDuserid();
		netgetJsonTools.getFromUrl(GET_LOADING, url, 0,this.getApplicationContext(), false);
	}

	@Override
	public void onClick(View v) {
	}

	private void gotoHome() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Returns true for status "1" and also when the reply cannot be parsed as JSON, so an
	 * unreadable reply keeps the user logged in; any other status returns false.
	 */
	public Boolean paseJsonLoading(String RespondStr) {
		Boolean b = false;
		try {
			JSONObject jsonObj = new JSONObject(RespondStr);
			if (jsonObj.getString("status").equals("1")) {
				b = true;
			} else {
				b = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			b = true;
		}
		return b;
	}

	/**
	 * Each entry of the MsgType array becomes one MenuItemVo whose code is the current user id and
	 * whose id holds OrderID. Returns null when status is not "1", the array is empty or parsing
	 * fails.
	 */
	private ArrayList<MenuItemVo> paseJsonMessage(String respondStr) {
		ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
		MenuItemVo tempVo = new MenuItemVo();
		try {
			JSONObject jsonObj = new JSONObject(respondStr);
			if (jsonObj.getString("status").equals("1")) {
				String MsgType = jsonObj.getString("MsgType");
				JSONArray jsonList = new JSONArray(MsgType);
				if (jsonList.length() > 0) {
					JSONObject jsonObj_one;
					for (int i = 0; i < jsonList.length(); i++) {
						jsonObj_one = (JSONObject) jsonList.opt(i);
						tempVo = new MenuItemVo();
						tempVo.setCode(app.getUser_2().getId());
						tempVo.setMenuType(jsonObj_one.getString("Menu_code"));
						tempVo.setMenuName(jsonObj_one.getString("Menu_name"));
						tempVo.setMenuLevel(jsonObj_one.getInt("Menu_level"));
						tempVo.setPrntMenuType(jsonObj_one.getString("Pid"));
						tempVo.setId(jsonObj_one.getInt("OrderID"));
						tempVo.setIsRead(jsonObj_one.getString("isSub"));
						tempList.add(tempVo);
					}
				} else {
					tempList = null;
				}
			} else {
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tempList = null;
		}
		return tempList;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Set for every reply; a failed login check then overrides it with the welcome text.
		loading_process.setDiscrible("正在更新数据...");
		switch (requestcode) {
		case GET_LOADING:
			Boolean result = true;
			result = paseJsonLoading(respondStr);
			// A login reply whose status is not "1" clears the stored user and logs out.
			if (!result) {
				loading_process.setDiscrible("欢迎您来到"+ app.GetShowMsg() + "...");
				app.setUser(null);
				app.loginOut();
			}
			break;
		case GET_MESSAGEREAD:
			ArrayList<MenuItemVo> tempList_ms = paseJsonMessage(respondStr);
			if (tempList_ms != null) {
				int i;
				String sql = "";
				Appdb = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
				// The delete and the inserts share one transaction: if any insert throws,
				// endTransaction runs without setTransactionSuccessful and the old rows are kept.
				Appdb.beginTransaction(); // 开始处理数据库
				try {
					// The user's existing rows are removed first, so the new list replaces them
					// rather than adding to them.
					sql = "DELETE FROM tblRead where Vid=?";
					Appdb.execSQL(sql, new Object[] { String.valueOf(app.getUser_2().getId()) });
					for (i = 0; i < tempList_ms.size(); i++) {
						sql = "INSERT INTO tblRead(Vid,Orderid,Menu_code,Menu_name,Menu_level,Pid,IsSub) ";
						sql = sql + " VALUES (?,?,?,?,?,?,?)";
						// Values bind in column order: Vid from code (user id), Orderid from id
						// (OrderID), then menu code, name, level, parent id and the isSub flag,
						// each converted to text.
						Appdb.execSQL(sql, new Object[] {
								String.valueOf(tempList_ms.get(i).getCode()),
								String.valueOf(tempList_ms.get(i).getId()),
								String.valueOf(tempList_ms.get(i).getMenuType()),
								String.valueOf(tempList_ms.get(i).getMenuName()),
								String.valueOf(tempList_ms.get(i).getMenuLevel()),
								String.valueOf(tempList_ms.get(i).getPrntMenuType()),
								String.valueOf(tempList_ms.get(i).getIsRead()) });
					}
					Appdb.setTransactionSuccessful();
				} finally {
					Appdb.endTransaction();// 处理完成
					// Closed right after the transaction, so the static field is not left open
					// between replies.
					Appdb.close();
				}
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
	}

}
