/*
 * Builds the "more" settings screen: a login/logout row, navigation rows to other activities, and
 * a manual update check. onCreateView creates the network helpers and their callbacks, then
 * initView wires every row's click handler and registers a broadcast receiver, and onResume
 * redraws the login labels. An update check sends a request through netTool, stores the parsed
 * version fields in the "shareUtile" preferences, then reads those same preferences back to choose
 * a forced or optional update. A red dot on the update row is shown by the "new_more_coming_show"
 * broadcast and hidden after a successful download. Logging out rebuilds the menu manager and
 * broadcasts refresh actions to other screens.
 */
package com.ralbelio.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.activity.AboutUsActivity;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.MessageMadeActivity;
import com.ralbelio.activity.ModifyPWDActivity;
import com.ralbelio.activity.PersonalInfoUpdateActivity;
import com.ralbelio.activity.TwoDimCodeActivity;
import com.ralbelio.activity.UserKnowActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.net.MenuMgr;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetTools;
import com.ralbelio.util.StoreFileObject;
import com.ralbelio.vo.VersionInfo;
import com.ralbelio.widget.UpdateManager;

import java.io.IOException;

public class MoreFragment extends Fragment {

	private View rootView;
	private TextView tv_username;
	private TextView tv_unlogin;
	/**
	 * Red dot on the update row, hidden at start; the broadcast receiver shows it and
	 * onDownSuccess hides it again.
	 */
	private ImageView showRed_img;
	private RelativeLayout loginLayout;
	private RelativeLayout modifyPwd_layout;
	private RelativeLayout personalInfo_post;
	private RelativeLayout subscribe_setting_layout;
	private RelativeLayout about_twodimcode;
	private RelativeLayout about_layout;
	private RelativeLayout update_layout;
	private RelativeLayout userknow_layout;
	/**
	 * Replaced by a new UpdateManager on every doUpdateVersion call.
	 */
	private UpdateManager update;
	
	private GloableApplication app;
	
	private NetTools netTool;
	private NetTools.OnRequestResult	onRequestResult;
	
	private NetGetJsonTools JsonTool;
	private NetGetJsonTools.OnRequestJsonResult onRequestJsonResult;
	private MenuMgr myMenuMgr;
	/**
	 * Static, so it is shared by all instances; initMenuMgr sets it and the GET_NEMUS success
	 * branch writes the menu cache to it.
	 */
	private static String cachePath;
	/**
	 * Request code that marks a JSON response as the menu list in the JSON success callback.
	 */
	private final static int GET_NEMUS = 14;
	
	/**
	 * The same "shareUtile" preference file that the version callback writes, so doUpdateVersion
	 * and showUpdateVessionDialog read what the last check stored.
	 */
	private SharedPreferences sharefile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_more, container, false);
		sharefile = getActivity().getSharedPreferences("shareUtile", Context.MODE_PRIVATE);
		app = (GloableApplication) this.getActivity().getApplication();
		// netTool must exist before iniNetRequestEvent runs, because that method registers the
		// callback on it.
		netTool = new NetTools();
		iniNetRequestEvent();
		JsonTool = new NetGetJsonTools();
		IniNetGetJsonRequestEvent();
		// initView runs last: it needs rootView, and it fills the text views that refreshView uses
		// in onResume.
		initView();
		return rootView;
	}
	
	private void IniNetGetJsonRequestEvent() {
		onRequestJsonResult = new NetGetJsonTools.OnRequestJsonResult() {
			
			@Override
			public void onTimeOut(int requestcode) {
				
			}
			
			@Override
			public void onSuccess(int requestcode, String respondStr) {
				switch (requestcode) {
				case GET_NEMUS:
					MenuMgr munuMgr = app.getMenuMgr();
					// Parses the menus for the current user's id, so getUser_2 must be non-null
					// when this response arrives.
					munuMgr.parseJsonMulti(getActivity(), respondStr, app.getUser_2().getId());
					// Tells listeners of "refresh_news_by_login" to reload for the new menu set.
					Intent mIntent = new Intent("refresh_news_by_login");
					getActivity().sendBroadcast(mIntent);
					try {
						// If writing fails, the exception is only printed; the parsed menus stay
						// in memory.
						StoreFileObject.writeObject(cachePath, munuMgr);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}				
			}
			
			@Override
			public void onError(int requestcode, int code, String errStr) {
				
			}
		};
		
		
	}
	
	private void iniNetRequestEvent() {
		onRequestResult = new NetTools.OnRequestResult() {
			
			@Override
			public void onTimeOut(int requestcode) {

				
			}
			
			@Override
			public void onSuccess(int requestcode, String respondStr) {
				HWDSAXParser parser = new HWDSAXParser();
				// If the response does not parse, version is null and the whole callback does
				// nothing, with no message to the user.
				VersionInfo version = parser.parseVersionInfo(respondStr);
				if (version != null) {
					SharedPreferences share = getActivity().getApplication()
							.getSharedPreferences("shareUtile",
									Context.MODE_PRIVATE); // 实例化SharedPreferences对象
					share.edit().putString("apkurl", version.getURL()).commit();
					share.edit().putString("number", version.getNumber())
							.commit();
					share.edit().putString("note", version.getNote()).commit();
					// Both flags are cleared before one of them is set, so results from an earlier
					// check cannot survive; mustUpdate is tested first, so it wins when both are
					// "true".
					share.edit().putBoolean("mustUpdate", false).commit();
					share.edit().putBoolean("canUpdate", false).commit();
					if (version.getMustUpdate().equalsIgnoreCase("true")) {
						share.edit().putBoolean("mustUpdate", true).commit();
					} else if (version.getHasNewVersion().equalsIgnoreCase(
							"true")) {
						share.edit().putBoolean("canUpdate", true).commit();
					}
					// Compares the server number with the local version, ignoring case. For
					// example, "2.1" against "2.1" shows the toast; any other value tries the
					// dialog, which starts nothing if neither flag was set.
					if (version.getNumber().equalsIgnoreCase(
							app.getAppConfig().getAppVersion())) {
						Toast.makeText(getActivity().getApplicationContext(),
								"当前已经是最新版本，无需更新。", Toast.LENGTH_SHORT).show();
					} else {
						showUpdateVessionDialog();
					}

				}
				
				
			}
			
			@Override
			public void onError(int requestcode, int code, String errStr) {

				
			}
		};
		netTool.setOnRequestResult(onRequestResult);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refreshView();
	}
	
	private void refreshView()
	{   String discrible = "";
		// Logged in means a user exists with a non-empty access token; the login row's click
		// handler uses the same test.
		if (app.getUser_2() != null && app.getUser_2().getAccess_Token() != null && app.getUser_2().getAccess_Token().length()>0)
		{    if(app.getUser_2().getiUsertype() == 1){
			    discrible = app.getUser_2().getCompany_name();
			}else if(app.getUser_2().getiUsertype() ==2){
				discrible = new StringBuilder(String.valueOf(app.getUser_2().getMajor())).append(app.getUser_2().getClasses()).toString();
			}
			tv_username.setText("欢迎      "+discrible+app.getUser_2().getUserName());
			tv_username.setVisibility(View.VISIBLE);
			tv_unlogin.setText("注销");
			
		}
		else
		{
			tv_username.setVisibility(View.INVISIBLE);			
			tv_unlogin.setText("未登录");
		}
	}
	
	/**
	 * isMust selects a forced update, otherwise an optional one; cancelling or terminating the
	 * update exits the app through exitPro.
	 */
	private void doUpdateVersion(boolean isMust){
		update = new UpdateManager(getActivity());
		update.setOnUpdateResult(new UpdateManager.OnUpdateResult() {
			
			@Override
			public void onUpdateCancel() {
				app.exitPro();
				
			}
			
			@Override
			public void onTeminate() {
				app.exitPro();
				
			}
			
			@Override
			public void onNetworkError() {
				
				
			}
			
			@Override
			public void onLateUpdate() {
				
				
			}
			
			@Override
			public void onDownSuccess() {
				// Clearing both flags makes the next showUpdateVessionDialog call return false;
				// the broadcast lets other screens hide their own indicator.
				sharefile.edit().putBoolean("mustUpdate", false).commit();
				sharefile.edit().putBoolean("canUpdate", false).commit();
				showRed_img.setVisibility(View.GONE);
				Intent mIntent = new Intent("new_more_coming_gone");
				getActivity().sendBroadcast(mIntent);
				
			}
		});
		// Missing preference values fall back to empty strings, so the dialog still opens, with
		// blank fields.
		update.setApkUrl(sharefile.getString("apkurl", ""));
		update.setTitleMsg("有可用新版本" + sharefile.getString("number", ""));
		update.setUpdateMsg(sharefile.getString("note", ""));
		if(isMust){
			update.setNeedFocusUpdate(true);
		}
		else {
			update.setCanUpdate(true);
			
		}
		update.checkUpdate();
				
	}
	// Returns whether an update dialog was started.
	private boolean showUpdateVessionDialog(){
		
		boolean ret = true;

		// The forced flag is checked before the optional one, so doUpdateVersion runs at most once
		// per call.
		if (sharefile.getBoolean("mustUpdate", false)) {
			doUpdateVersion(true);
		}else if (sharefile.getBoolean( "canUpdate", false)) {
			doUpdateVersion(false);
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	private void getVessionInfo() {
		// The query string starts with "?&" because every parameter is appended with a leading
		// "&"; vid needs a non-null user.
		String url = new StringBuilder(String.valueOf(app.getAppConfig().getRestfulServer()))
				.append("Newappversionget?").append("&device=android&os=android")
				.append("&CurrentVersion=")
				.append(app.getAppConfig().getAppVersion())
				.append("&vid=")
				.append(app.getUser_2().getId())
				.append("&School=")
				.append(app.getAppConfig().getAreaFlag()).toString();
		// Request code 10; the success callback does not check the code, so every response from
		// netTool is parsed as version info.
		netTool.getFromUrl(10, url, 0, getActivity());
	}
	
	private void initMenuMgr() {
		// The cache file lives under the app's private files directory at "/Cache/menus".
		cachePath = new StringBuilder(String.valueOf(getActivity().getFilesDir().getAbsolutePath())).append("/Cache/menus").toString();
        myMenuMgr = new MenuMgr();
        // The host activity is cast to the JSON callback type, so it must implement
        // OnRequestJsonResult or this line throws ClassCastException.
        myMenuMgr.init(getActivity(),(NetGetJsonTools.OnRequestJsonResult) getActivity(), cachePath);
        app.setMenuMgrRef(myMenuMgr);
	}
	
	private void initView()
	{
		registerBoradcastReceiver();
		tv_username = (TextView) rootView.findViewById(R.id.user_name);
		tv_unlogin = (TextView) rootView.findViewById(R.id.unlogin_txt);
		
		showRed_img = (ImageView) rootView.findViewById(R.id.checkupdate_red_icon);
		showRed_img.setVisibility(View.GONE);
		
		loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
		loginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged in, the row asks for confirmation and then logs out; otherwise it
				// opens LoginActivity.
				if (app.getUser_2() != null && app.getUser_2().getAccess_Token() != null && app.getUser_2().getAccess_Token().length()>0)
				{
					AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("您确定要注销当前帐号吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The logout order: clear the user, log out, redraw the labels, ask
							// news and messages to refresh, then rebuild the menu manager for the
							// logged-out state.
							app.setUser(null);
							app.loginOut();	
							refreshView();
							Intent mIntent = new Intent("refresh_news_by_login");
							getActivity().sendBroadcast(mIntent);
							Intent intent = new Intent(
									"new_msg_coming_refresh");
							getActivity().sendBroadcast(intent);
							initMenuMgr();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
					
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(MoreFragment.this.getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}	
				
			}
		});
		
		modifyPwd_layout = (RelativeLayout) rootView.findViewById(R.id.edit_password_layout);
		modifyPwd_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty id counts as not logged in; getUser_2 and its id must be non-null, or
				// this throws.
				if (app.getUser_2().getId().toString().equals(""))
				{
					Toast.makeText(getActivity(), "请您先登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), ModifyPWDActivity.class);
					getActivity().startActivity(intent);
					
				}
					
			}
		});
		
		personalInfo_post = (RelativeLayout) rootView.findViewById(R.id.edit_updatepersonal_layout);
		personalInfo_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if (app.getUser_2().getId().toString().equals("")) {
					Toast.makeText(getActivity(), "请您先登录！", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							PersonalInfoUpdateActivity.class);
					getActivity().startActivity(intent);

				}
			
			}
		})	;
		
		subscribe_setting_layout = (RelativeLayout) rootView.findViewById(R.id.subscribe_setting_layout);
		subscribe_setting_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageMadeActivity.class);
				getActivity().startActivity(intent);
				
			}
			
		});
		
		about_twodimcode = (RelativeLayout) rootView.findViewById(R.id.about_twocode_layout);
		about_twodimcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TwoDimCodeActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		about_layout = (RelativeLayout) rootView.findViewById(R.id.about_us);
		about_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUsActivity.class);
				getActivity().startActivity(intent);
				
			}
		});
		
		update_layout = (RelativeLayout) rootView.findViewById(R.id.check_update_layout);
		update_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only starts the request; the outcome arrives in onRequestResult, which shows the
				// toast or the update dialog.
				getVessionInfo();
				
			}
		});
		
		userknow_layout = (RelativeLayout) rootView.findViewById(R.id.user_know);
		userknow_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), UserKnowActivity.class);
				getActivity().startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Reacts only to "new_more_coming_show"; the filter registers no other action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("new_more_coming_show"))
			{
				showRed_img.setVisibility(View.VISIBLE);
				
			}
		}
	};
	private void registerBoradcastReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_more_coming_show");
		// Registered each time initView runs, from onCreateView, and unregistered in onDestroy.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters while getActivity() is still available, before the superclass teardown runs.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
}
