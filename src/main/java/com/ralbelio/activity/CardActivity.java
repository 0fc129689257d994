/*
 * Lets the user set up a one-card transaction query and report the card as lost. On creation it
 * asks the server for the account's card number only when none is stored, and separately loads the
 * transaction types into toolsData. A popup list over toolsData lets the user pick one type, and
 * the query button checks the date range and type before opening CardNotesActivity with them as
 * extras. All server replies arrive through onSuccess and are told apart by request code. finish
 * always returns a result to the caller and clears the unread flag in the local database when
 * IsRed was "1".
 */
package com.ralbelio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.DialogChekAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.DialogVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through one JsonTool with this activity as listener, so the request code is
 * the only way onSuccess knows which reply it has.
 */
public class CardActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult{
	/**
	 * One instance is shared by the login, transaction-type and loss requests, and each sender
	 * registers this activity as listener again after calling getFromUrl.
	 */
	private NetGetJsonTools JsonTool;
	
	//头标题及返回
	private TextView Title_Tv;
	private ImageButton Back_Img;
	
	//查询条件
	private TextView Find_Tv,card_show_tv;
	private EditText CardCode_Et,BeginTime_Et,EndTime_Et,Card_Deal_et;
	private RelativeLayout card_rlayout;
	
	//查询条件补充
	private TextView ConditionOne_Tv;//今日
	private TextView ConditionTwo_Tv;
	private TextView ConditionThr_Tv;
	
	//逻辑操作
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");//格式化日期
	/**
	 * Holds today's date as yyyyMMdd and is refreshed by InitData and the "today" shortcut.
	 */
	private String NowData = "";//当前日期
	/**
	 * ID of the confirmed transaction type; it stays empty until the popup's confirm button sets
	 * it, and while empty the query is refused.
	 */
	private String Card_Deal = "";//交易类型
	/**
	 * Either "Today" or "HisBrows", worked out again on each query from whether the begin date
	 * equals today.
	 */
	private String yType="";//类型

	/**
	 * Request codes sent with each getFromUrl and switched on in onSuccess.
	 */
	private static final int GET_CARD_DEAL = 2;//获取一卡通交易类型
	private static final int GET_CARD_LOST = 3;//提交挂失
	private static final int GET_LOGIN = 4;//登录获取一卡通帐号
	
	//挂失
	private TextView Right_Tv;
	
	//弹窗
	private TextView cancle_tv,yes_tv;
	/**
	 * Null whenever no popup is showing, because confirm and cancel both set it back to null after
	 * dismissing.
	 */
	private PopupWindow popupWindow=null;
	private LayoutInflater layout_inflater;
	private LinearLayout layout;
	private ListView listview;
	/**
	 * Shared by the server reply, the popup adapter, the touch handler and the confirm button;
	 * each item carries its own check flag.
	 */
	private ArrayList<DialogVo> toolsData;
	private DialogChekAdapter checkAdapter;
	
	private TitleDataBase titledatebase;
	private String MenuName,MenuType,IsRed;
	private View Cut_View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		JsonTool = new NetGetJsonTools();
		// Menu extras from the launching screen; IsRed defaults to "0" so finish can compare it
		// without a null check.
		MenuName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		if(IsRed == null)
			IsRed = "0";
		
		// Views are bound after the login request is sent; InitData needs BeginTime_Et and
		// EndTime_Et, so it must run after InitView.
		getLoadingInfo();
		InitView();
		InitData();
	}

	//获取一卡通账号信息
	private void getLoadingInfo() {
		// Only sends a login request when no card number is stored; the password is URI-encoded
		// and the reply is handled under GET_LOGIN.
		if(app.getUser_2().getCardCode() == null || app.getUser_2().getCardCode().equals("")){
			StringBuffer URL= new StringBuffer();
			URL.append(app.getAppConfig().getRestfulServer())
					.append("WSMemberLogin")
					.append("?ak=")
					.append(app.getAppConfig().getRestfuAppKey())
					.append("&id=")
					.append(app.getUser_2().getId())
					.append("&password=")
					.append(Uri.encode(app.getUser_2().getPassword()))
					.append("&BDUserID=")
					.append(Preferences.getBDuserid());
			JsonTool.getFromUrl(GET_LOGIN, URL.toString(), 0, this, false);
			JsonTool.setOnRequestJsonResult(this);
			
		}
	}

	//初始化控件
	private void InitView() {
		//初始化弹窗Layout
		layout_inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Title_Tv = (TextView)findViewById(R.id.detail_title_tv);
		Title_Tv.setText(MenuName);
		
		Back_Img = (ImageButton)findViewById(R.id.detail_title_back);
		Back_Img.setOnClickListener(this);
		
		Right_Tv = (TextView)findViewById(R.id.detail_title_right_tv);
		Right_Tv.setText("挂失");
		Right_Tv.setVisibility(View.VISIBLE);
		Right_Tv.setOnClickListener(this);
		
		Cut_View = findViewById(R.id.detail_title_cut);
		Cut_View.setVisibility(View.VISIBLE);
		
		card_rlayout = (RelativeLayout) findViewById(R.id.card_rlayout_show);
		card_rlayout.setVisibility(View.GONE);
		card_show_tv = (TextView) findViewById(R.id.card_show);
		
		Find_Tv = (TextView)findViewById(R.id.card_find);
		Find_Tv.setOnClickListener(this);
		
		CardCode_Et = (EditText)findViewById(R.id.card_hao);
		// With no card number, a notice saying no card is bound is shown instead of a prefilled
		// field; a successful GET_LOGIN reply hides it again.
		if (TextUtils.isEmpty(app.getUser_2().getCardCode())) {
			card_show_tv.setText("您还没有绑定一卡通帐号！");
			card_rlayout.setVisibility(View.VISIBLE);
		} else {
			CardCode_Et.setText(app.getUser_2().getCardCode());
		}
		
		BeginTime_Et = (EditText)findViewById(R.id.card_begindate);
		EndTime_Et = (EditText)findViewById(R.id.card_enddate);
		Card_Deal_et = (EditText)findViewById(R.id.card_deal);
		// TYPE_NULL keeps the soft keyboard from opening, so the field works as a picker that only
		// the popup fills.
		Card_Deal_et.setInputType(InputType.TYPE_NULL);
		Card_Deal_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP
				// to this listener.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 result = true;
					    break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						 result = true;
						 // Re-marks the confirmed type as checked before opening, so choices left
						 // unconfirmed in a cancelled popup are dropped; with nothing confirmed
						 // yet, the flags stay as they were.
						 if(Card_Deal.length() > 0){
							 for (int i=0; i<toolsData.size(); i++){
								 if(toolsData.get(i).getID().equals(Card_Deal))
									   toolsData.get(i).setIsCheck(true);
								   else
									   toolsData.get(i).setIsCheck(false);
							   }
						 }
						 showPopupWindow(toolsData, v, 0, 0);
						break;
				}
				return result;
			}
		});
		
		//查询条件补充控件
		ConditionOne_Tv = (TextView)findViewById(R.id.card_time_cond_one);
		ConditionOne_Tv.setOnClickListener(this);
		ConditionTwo_Tv = (TextView)findViewById(R.id.card_time_cond_two);
		ConditionTwo_Tv.setOnClickListener(this);
		ConditionThr_Tv = (TextView)findViewById(R.id.card_time_cond_thr);
		ConditionThr_Tv.setOnClickListener(this);
	}

	private void InitData() {
		// Created before the type request is sent so onSuccess can fill it; until the reply
		// arrives the popup shows an empty list.
		toolsData = new ArrayList<DialogVo>();
		getDealFrmSrv();
		// The default range is today to today, which matches yType "Today".
		NowData = getNowData(0);
		BeginTime_Et.setText(NowData);
		EndTime_Et.setText(NowData);
		yType = "Today";
	}

	//请求服务器交易类型数据
	private void getDealFrmSrv(){
		StringBuffer sb = new StringBuffer();
		sb.append(app.getAppConfig().getRestfulServer())
			.append("GettranItem")
			.append("?ak=")
			.append(app.getAppConfig().getRestfuAppKey())
			.append("&id=")
			.append(app.getUser_2().getId());
		JsonTool.getFromUrl(GET_CARD_DEAL, sb.toString(), 0, this, true);
		JsonTool.setOnRequestJsonResult(this);
	}
	
	//当前日期往前推iCondition天的日期
	private String getNowData(int iCondition){
		// Goes back whole days from now, e.g. iCondition 4 subtracts 4*86,400,000 = 345,600,000
		// ms, then formats as yyyyMMdd in the default time zone.
		Date curDate = new Date(System.currentTimeMillis()-iCondition*24*60*60*1000);
		return simpleDateFormat.format(curDate);
	}
	
	//跳转到一卡通交易明细页面
	private void getCardFrmSrv(){
		// The date fields are passed as raw text along with the confirmed type ID; the card number
		// is not put in the intent.
		Intent intent = new Intent(CardActivity.this,CardNotesActivity.class);
		intent.putExtra("TitleName", "一卡通查询");
		intent.putExtra("yType", yType);
		intent.putExtra("B_Data", BeginTime_Et.getText().toString());
		intent.putExtra("E_Data", EndTime_Et.getText().toString());
		intent.putExtra("trjnObject", Card_Deal);
		startActivity(intent);
	}
	
	//挂失操作
	private void postCardLost(String password){
		// Sends the card number and the URI-encoded password typed into the dialog; the reply's
		// message is shown under GET_CARD_LOST.
		StringBuffer sb = new StringBuffer();
		sb.append(app.getAppConfig().getRestfulServer())
		.append("GetReport")
		.append("?ak=")
		.append(app.getAppConfig().getRestfuAppKey())
		.append("&id=")
		.append(app.getUser_2().getId())
		.append("&CardId=")
		.append(app.getUser_2().getCardCode())
		.append("&pwd=")
		.append(Uri.encode(password));
		JsonTool.getFromUrl(GET_CARD_LOST, sb.toString(), 0, this, false);
		JsonTool.setOnRequestJsonResult(this);
	}
	
	//输入密码对话框
	private void ShowFrmLost(){
		LayoutInflater factory = LayoutInflater.from(this);//用于载入对话框布局文件
		// The card number is shown but disabled; only the password field is read when the user
		// confirms.
		final View textEntryView = factory.inflate(R.layout.dialog_edit, null);//载入指定布局文件
		EditText card = (EditText)textEntryView.findViewById(R.id.username_edit);
		card.setText(app.getUser_2().getCardCode());
		card.setEnabled(false);
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("挂失")
				.setView(textEntryView)
				.setPositiveButton("确认", 
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								System.out.println("-------------->"+6);
								EditText Pwd = (EditText)textEntryView.findViewById(R.id.password_edit);
								String InpPwd = Pwd.getText().toString();
								// An empty password only shows a toast, and no request is sent.
								if(InpPwd.length() <= 0)
									showToast("请输入一卡通密码！");
								else
									postCardLost(InpPwd);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								System.out.println("-------------->"+2);
								dialog.dismiss();
							}
						})
				.create();
		dlg.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//一卡通查询条件（今日及往前的日期范围）
		case R.id.card_time_cond_one:
			// Shortcuts set the range: today to today, four days ago to yesterday, or eight days
			// ago to yesterday.
			NowData = getNowData(0);
			BeginTime_Et.setText(NowData);
			EndTime_Et.setText(NowData);
			break;
		case R.id.card_time_cond_two:
			BeginTime_Et.setText(getNowData(4));
			EndTime_Et.setText(getNowData(1));
			break;
		case R.id.card_time_cond_thr:
			BeginTime_Et.setText(getNowData(8));
			EndTime_Et.setText(getNowData(1));
			break;
		case R.id.card_find:
			// Only the begin date decides the type, so a range that begins today counts as "Today"
			// whatever the end date is.
			if(BeginTime_Et.getText().toString().equals(getNowData(0)))
				yType="Today";
			else
				yType="HisBrows";
			// Checks run in order and only the first failure is shown: card bound, type chosen,
			// both dates non-empty after removing spaces, end not before begin.
			if(TextUtils.isEmpty(app.getUser_2().getCardCode()))
				showToast("您未绑定一卡通帐号，不能查询！");
			else if(Card_Deal.length() <= 0)
				showToast("请选择交易类型再查询！");
			else if(BeginTime_Et.getText().toString().replace(" ", "").length() <= 0)
				showToast("请输入查询的开始日期！");
			else if(EndTime_Et.getText().toString().replace(" ", "").length() <= 0)
				showToast("请输入查询的结束日期！");
			else if((Integer.valueOf(EndTime_Et.getText().toString().replace(" ", "")))<
					(Integer.valueOf(BeginTime_Et.getText().toString().replace(" ", ""))))
				showToast("查询的开始日期不能大于结束日期！");
			else
				getCardFrmSrv();
			break;
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			if(TextUtils.isEmpty(app.getUser_2().getCardCode()))
				showToast("您未绑定一卡通帐号，不能挂失！");
			else
				ShowFrmLost();
			break;
		case R.id.yes_tv:
			// The first checked item becomes the confirmed type; if none is checked, the previous
			// text and Card_Deal are kept.
			for (int i = 0; i < toolsData.size(); i++) {
				if (toolsData.get(i).getIsCheck()) {
					Card_Deal_et.setText(toolsData.get(i).getName());
					Card_Deal = toolsData.get(i).getID();
					break;
				}
			}
			popupWindow.dismiss();
			popupWindow = null;
			break;
		default:
			break;
		}
	}

	//显示 数据字典弹窗
	private void showPopupWindow(ArrayList<DialogVo> tempList, View v, int x,
			int y) {
		// Each opening builds a new window, and createPopupWindow inflates a new layout and
		// adapter over the shared toolsData.
		popupWindow = null;
		popupWindow = new PopupWindow(this);
		createPopupWindow();
		popupWindow
		.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
	}
	
	@SuppressWarnings("deprecation")
	private void createPopupWindow() {
		layout = (LinearLayout) layout_inflater.inflate(
				R.layout.list_check_dialog, null);
		listview = (ListView) layout.findViewById(R.id.list_check_view);
		cancle_tv = (TextView) layout.findViewById(R.id.cancle_tv);
		yes_tv = (TextView) layout.findViewById(R.id.yes_tv);
		
		checkAdapter = new DialogChekAdapter(this,
				toolsData);
		listview.setAdapter(checkAdapter);
		// Sized to half of the inherited height field and the full inherited width.
		popupWindow.setHeight(height/2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(width);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears every flag, then sets the tapped item to the opposite of its old state,
				// so at most one item is checked and tapping a checked item clears them all.
				boolean ischeck = toolsData.get(arg2).getIsCheck();
				for(int i=0; i<toolsData.size(); i++)
					toolsData.get(i).setIsCheck(false);
				toolsData.get(arg2).setIsCheck(ischeck ? false : true);
				checkAdapter.notifyDataSetChanged();
			}
		});
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		// The confirm tap is handled in onClick under R.id.yes_tv, which copies the selection out.
		yes_tv.setOnClickListener(this);
	}
	
	//当前时间
	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}
	
	//更新消息中心状态数据
	private void OpenSqlUpdate(String menu_type) {
		// Sets this user's red flag for the menu to "0" and stamps the refresh time in yyyy/MM/dd
		// HH:mm:ss.
		titledatebase = new TitleDataBase();
		// 更新isRed状态
		titledatebase.updateIsRed(app.getUser_2().getId(),menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(),
				menu_type, getStringToday());
	}
	
	//消息中心改变状态
	@Override
	public void finish() {
		// Every close goes through here, including the title back button, so the caller always
		// gets isChange and MenuType; the database is touched only when IsRed is "1".
		Intent data = new Intent(CardActivity.this,MainActivity.class);
		boolean isChange = false;
		if(IsRed.equals("1")){
			isChange = true;
			OpenSqlUpdate(MenuType);//更新消息中心状态
		}
		data.putExtra("isChange", isChange);//是否改变消息中心状态
		data.putExtra("MenuType", MenuType);//哪个子菜单
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		//获取一卡通交易类型
		case GET_CARD_DEAL:
			PubParseJson pase = new PubParseJson();
			// A null parse result leaves the current list unchanged; otherwise the list is
			// replaced in place so the adapter keeps the same instance.
			ArrayList<DialogVo> tempList = pase.parseJsonDialog(respondStr);
			if (tempList != null) {
				toolsData.clear();
				toolsData.addAll(tempList);
			}
			break;
		case GET_CARD_LOST:
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				// Shows the server's Msg field; a reply that is not JSON or has no Msg shows a
				// generic failure toast.
				showToast(jsonobj.getString("Msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("未能获取挂失结果！");
			}
			break;
		case GET_LOGIN:
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(respondStr);
				// A card number is taken only when status is "1" and Userinfo, itself a JSON
				// string, is non-empty; JSON errors are only logged.
				String status = jsonobj.getString("status");
				String Userinfo = jsonobj.getString("Userinfo");
				if(status.equals("1")){
					if(!Userinfo.equals("")){
						JSONObject JsonUser = new JSONObject(Userinfo);
						// Removing the literal text "null" turns a null card number into an empty
						// string, which the length check then skips.
						String code = JsonUser.getString("SchNo").replace("null", "");
						if(code.length() > 0){
							// The code is stored both on the user object and in Preferences, and
							// the screen is updated to show it.
							app.getUser_2().setCardCode(code);
							Preferences.setCardCode(code);
							card_rlayout.setVisibility(View.GONE);
							CardCode_Et.setText(code);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Timeouts and errors get the same handling for every request code.
		showToast("网络连接不稳定，请稍后重试");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		showToast(errStr);
	}
}
