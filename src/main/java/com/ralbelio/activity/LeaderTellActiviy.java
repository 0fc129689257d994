/*
 * Shows a phone directory, reading it from local SQLite tables first and asking the server only
 * when the local query returns no rows or the user presses refresh. A non-empty sID selects the
 * per-menu public list (request GET_PubTell, table tblPubAllTell); an empty sID selects the leader
 * list (GET_LDTELL, tblLDTell). A server reply is parsed and written over the cached rows in one
 * transaction, then copied into LeaderData, the list the adapter draws from. Typing in the search
 * box re-runs the local query with the filter. Tapping a row opens a detail screen, and finish
 * reports back to the caller whether the menu's red-dot flag was cleared.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.PubAllAdapter;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.LdTellVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderTellActiviy extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult,AdapterView.OnItemClickListener {
	private static final String TAG = "LeaderTellActiviy";
	private NetGetJsonTools netgetJsonTools;
	private TextView loading_tv,title_view;
	private String comcode;
	private String IsRed;
	private String menuName;
	private LoadingImg loading_process;
	private ImageButton back_img,refresh_img;
	private Boolean isLoading = true;
	private View cut_view;
	private ListView listview_leader;
	private ArrayList<LdTellVo> LeaderData;
	private TelephoneDataBase PubTellTitleData;
	private EditText find_edit;
	private PubAllAdapter puballadapter;
	/**
	 * The request codes are passed to getFromUrl and come back as requestcode in onSuccess, which
	 * uses them to pick the parser and the table.
	 */
	private static final int GET_PubTell = 1;
	private static final int GET_LDTELL = 2;
	private String sID,sConditon;   //当前menuid
	private TitleDataBase titledatebase;
	/**
	 * Opened by path in onSuccess only for the length of one write, and closed in the finally
	 * block after each write.
	 */
	private static SQLiteDatabase Appdb;
	private String DATABASE_PATH; 
	private String menuType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leadertell);
		app = (GloableApplication)getApplicationContext();
		comcode = app.getUser_2().getId();
		// The database file depends on app.AreaBoolean(): "nongda.db" when true, "dongfang.db"
		// otherwise. onSuccess opens this path directly for its writes.
		DATABASE_PATH = getDatabasePath(app.AreaBoolean() ? "nongda.db" : "dongfang.db").getPath();
		Intent intent = getIntent();
		menuName = intent.getStringExtra("MenuName");
		sID = intent.getStringExtra("ID");
		sConditon = intent.getStringExtra("Conditon");
		menuType = intent.getStringExtra("MenuType");
		IsRed = intent.getStringExtra("IsRed");
		// Defaulting to "0" lets finish call IsRed.equals without a null check when the caller
		// sent no "IsRed" extra.
		if(IsRed == null)  IsRed = "0";
		netgetJsonTools = new NetGetJsonTools();
		// Registers this activity so that onSuccess, onTimeOut and onError receive the results of
		// the requests made in getListDateFrmSvr.
		netgetJsonTools.setOnRequestJsonResult(this);
		InitView();
	}
	public void InitView(){
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		back_img = (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		cut_view = findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		refresh_img = (ImageButton)findViewById(R.id.detail_title_fresh);
		refresh_img.setVisibility(View.VISIBLE);
		refresh_img.setOnClickListener(this);
		title_view = (TextView)findViewById(R.id.detail_title_tv);
		title_view.setText(menuName);
		find_edit = (EditText)findViewById(R.id.eidt_leader);
		find_edit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every space is removed before querying, so "Li Ming" and "LiMing" give the same
                // filter.
                String Findname = find_edit.getText().toString().replaceAll(" ","");// 得到输入框的数据
                PubTellTitleData = new TelephoneDataBase();
                ArrayList<LdTellVo> tempListData = new ArrayList<LdTellVo>();
                // The same sID test as getListDateFrmDB keeps the search on the table that the
                // current mode fills.
                if(!sID.equals("")){
                	PubTellTitleData.getPubAllTellData(tempListData,comcode,menuName,Findname);
                }
                else
                PubTellTitleData.getLDTellData(tempListData,Findname);
                puballadapter.setFindStr(Findname);
                // The list is cleared and refilled in place because the adapter holds this exact
                // ArrayList; assigning a new list would leave the adapter showing the old rows.
                LeaderData.clear();
                LeaderData.addAll(tempListData);
				puballadapter.notifyDataSetChanged();
			}
		});
		
		// Created after the watcher is attached; the watcher reads LeaderData and puballadapter
		// only when the text changes.
		LeaderData = new ArrayList<LdTellVo>();
		listview_leader = (ListView)findViewById(R.id.listview_leader);
		puballadapter = new PubAllAdapter(this,this,LeaderData);
		listview_leader.setAdapter(puballadapter);
		listview_leader.setOnItemClickListener(this);
		// Runs last, so the adapter is already attached when the first load calls
		// notifyDataSetChanged.
		getListDateFrmDB();	
	}


	private void getListDateFrmDB(){
		ArrayList<LdTellVo> tmpListDepater = new ArrayList<LdTellVo>();
		PubTellTitleData = new TelephoneDataBase();
		if(!sID.equals("")){
			PubTellTitleData.getPubAllTellData(tmpListDepater,comcode,menuName,"");
		}
		else
		PubTellTitleData.getLDTellData(tmpListDepater,"");
		// An empty local result, as on a first run before anything is cached, is the only case
		// that triggers a server request here; otherwise the cached rows are shown.
		if(tmpListDepater.size() <= 0){
			getListDateFrmSvr();
		}
		else{
			LeaderData.clear();
			LeaderData.addAll(tmpListDepater);
			puballadapter.notifyDataSetChanged();
		}
	}	
	private void getListDateFrmSvr(){
	    // Set to true before each request; onTimeOut and onError set it to false, and onSuccess
	    // passes it to stopLoading.
	    isLoading = true;
		loading_process.startLoading(loading_tv,"正在加载数据中,请稍后...");
		try {
			String url;
			if(!sID.equals("")){
				// usertype and sConditon are URL-encoded because they may hold spaces or non-ASCII
				// text. sID is appended unencoded as TypeID, and it is the same value
				// parseJsonPubTell compares against "StuPhone", "FromAddress" and "OfficePhone".
				url = app.getAppConfig().getRestfulServer()+"GetMyPhoneList?"+"ID="+app.getUser_2().getId()+"&usertype="+URLEncoder.encode(app.getUser_2().getusertype(),"UTF-8")+"&TypeID="+sID+"&DataID="+URLEncoder.encode(sConditon,"UTF-8");
				netgetJsonTools.getFromUrl(GET_PubTell, url,0,getApplicationContext(),true);			
			}
			else
			{
				url = app.getAppConfig().getRestfulServer()+"WSGetLDPhone?"+"ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId();
				netgetJsonTools.getFromUrl(GET_LDTELL, url,0,getApplicationContext(),true);
			}
	 	} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_fresh:
			// Refresh always goes to the server, even when cached rows exist.
			getListDateFrmSvr();
			break;
		default:break;
		}
	}
	
	private static String getStringToday() {
		Date currentTime = new Date();
		// Formats the current time as year/month/day with a 24-hour clock, the string stored by
		// updateRefreshTime.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}
	
	private void OpenSqlUpdate(String menu_type){
		titledatebase = new TitleDataBase();
		// Sets this user's flag for the menu type to "0" and records the refresh time on the next
		// line.
		titledatebase.updateIsRed(app.getUser_2().getId(),menu_type,"0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(),menu_type,getStringToday());
	}
	/*finish时设置桌面上小红点*/
	@Override
	public void finish() {
		//设置返回时的值
		boolean Ischange = false;
		// The database is updated and isChange is set to true only when the activity was opened
		// with IsRed "1".
		if(IsRed.equals("1")){
		 Ischange = true;
		 OpenSqlUpdate(menuType); 
		}
		Intent data = new Intent(this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		data.putExtra("MenuType", menuType);
		// The result is set before super.finish so the calling activity receives isChange and
		// MenuType.
		setResult(RESULT_OK, data);
		//销毁当前activity
		super.finish();
	}
	/**
	 * The fields read depend on sID. StuPhone and FromAddress rows carry only MBPhone; the other
	 * types carry Phone1/Phone2 and pinyin. On a JSONException this returns an empty list.
	 */
	private ArrayList<LdTellVo> parseJsonPubTell(String strResult) {
		ArrayList<LdTellVo> mListData = new ArrayList<LdTellVo>();
		LdTellVo tmpTellItem = new LdTellVo();
		try {
			JSONObject jsonObj1 = new JSONObject(strResult);
	        JSONArray jsonObjs = jsonObj1.getJSONArray("Response");
	        for(int pp = 0;pp<jsonObjs.length();pp++){
				tmpTellItem = new LdTellVo();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(pp);
				// Company and ID are left empty. Vid takes comcode and Job takes menuName;
				// onSuccess writes these into the Comcode and Condition_name columns, which
				// getPubAllTellData later filters on with comcode and menuName.
				tmpTellItem.setCompany("");
	  			tmpTellItem.setVid(comcode);
				tmpTellItem.setID("");
				tmpTellItem.setvName(jsonObj.getString("Name"));
				tmpTellItem.setJob(menuName);
				if(sID.equals("StuPhone")){
					tmpTellItem.setPhoneQ(jsonObj.getString("MBPhone"));
					tmpTellItem.setTelD("");
					tmpTellItem.setTelQ("");
					tmpTellItem.setPhoneD("");
					tmpTellItem.setPinYin("");
					tmpTellItem.setminPY("");	
				}
				else if(sID.equals("FromAddress")){
					tmpTellItem.setPhoneQ(jsonObj.getString("MBPhone"));
					tmpTellItem.setTelD("");
					tmpTellItem.setTelQ("");
					tmpTellItem.setPhoneD("");
					tmpTellItem.setPinYin("");
					tmpTellItem.setminPY("");	
				}
				else if(sID.equals("OfficePhone")){
					// Phone2 goes to TelQ, which is shown as the office number on click. Phone1
					// goes to PhoneQ, shown as the mobile number.
					tmpTellItem.setTelQ(jsonObj.getString("Phone2"));
					tmpTellItem.setPhoneQ(jsonObj.getString("Phone1"));
					tmpTellItem.setTelD("");
					tmpTellItem.setPhoneD("");
		  			tmpTellItem.setPinYin(jsonObj.getString("PingyingQuan"));
		  			tmpTellItem.setminPY(jsonObj.getString("PYJC"));
				}
				else{
					// Only this last branch fills ID, taking it from OrderID.
					tmpTellItem.setID(jsonObj.getString("OrderID"));
					tmpTellItem.setTelQ(jsonObj.getString("Phone2"));
					tmpTellItem.setPhoneQ(jsonObj.getString("Phone1"));
					tmpTellItem.setTelD("");
					tmpTellItem.setPhoneD("");
		  			tmpTellItem.setPinYin(jsonObj.getString("PingyingQuan"));
		  			tmpTellItem.setminPY(jsonObj.getString("PYJC"));
				}
			   mListData.add(tmpTellItem);
	    	  }
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing discards any rows parsed before the failure, so one item without a required
			// key yields an empty list. onSuccess then leaves the cache untouched.
			mListData.clear();
		}
		return mListData;
	}
	/**
	 * Returns null when status is not "1" or the list is empty, and the caller then keeps the
	 * cached table. A JSONException also returns null.
	 */
	private ArrayList<LdTellVo> parseJsonLDTell(String respondStr) {
		ArrayList<LdTellVo> tempList = new ArrayList<LdTellVo>();
		LdTellVo tmpTellItem = new LdTellVo();
		try {
			JSONObject jsonObj = new JSONObject(respondStr);
			if(jsonObj.getString("status").equals("1")){
				String LDPhoneList = jsonObj.getString("LDPhoneList");
				JSONArray jsonList= new JSONArray(LDPhoneList);
				if(jsonList.length() > 0){
			        for(int pp = 0;pp<jsonList.length();pp++){
						JSONObject jsonObj1 = (JSONObject) jsonList.opt(pp);
						LdTellVo tempvo = new LdTellVo();
						tempvo.setID(jsonObj1.getString("ID"));
						tempvo.setVid("");
						tempvo.setCompany(jsonObj1.getString("Company"));
						tempvo.setvName(jsonObj1.getString("Name"));
						tempvo.setJob(jsonObj1.getString("job"));
						tempvo.setTelQ(jsonObj1.getString("TelQ"));
						tempvo.setTelD(jsonObj1.getString("TelD"));
						tempvo.setPhoneQ(jsonObj1.getString("PhoneQ"));
						tempvo.setPhoneD(jsonObj1.getString("PhoneD"));
						// OrderID arrives as a string and is converted to an int here; onSuccess
						// turns it back into a string for the insert.
						tempvo.setOrderID(Integer.valueOf(jsonObj1.getString("OrderID")));
			  			tempvo.setPinYin(jsonObj1.getString("pyqc"));
			  			tempvo.setminPY(jsonObj1.getString("pyjc"));
						tempList.add(tempvo);
				    }
				}
				else
				tempList = null;
			}
			else{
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
		loading_process.setDiscrible("正在处理数据...");
		ArrayList<LdTellVo> tmpListData = new ArrayList<LdTellVo>();
		ArrayList<LdTellVo> tempList = null;
		switch(requestcode){
		case GET_PubTell:
			tmpListData =  parseJsonPubTell(respondStr);
			// Writing only when rows were parsed keeps an empty or failed reply from deleting the
			// cached list.
			if(tmpListData.size() > 0){
			Appdb = SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
			Appdb.beginTransaction();
			try{
				String sql;
				// Only this user's rows for this menu are deleted. Because the delete and the
				// inserts share one transaction, a failed insert rolls the delete back too.
				sql = "DELETE FROM tblPubAllTell where comcode=? and Condition_name=?;";
				Appdb.execSQL(sql, new Object[]{comcode, menuName});
				for(int i = 0;i<tmpListData.size();i++){
					sql = "INSERT INTO tblPubAllTell(ID,Comcode,Vname,Tell_1,Tell_2,PinYin,minPY,Condition_name) ";
					sql += " VALUES (?,?,?,?,?,?,?,?)";
					Appdb.execSQL(sql, new Object[]{tmpListData.get(i).getID(),tmpListData.get(i).getVid(),tmpListData.get(i).getvName(),
						tmpListData.get(i).getTelQ(),tmpListData.get(i).getPhoneQ(),tmpListData.get(i).getPinYin(),tmpListData.get(i).getminPY(),tmpListData.get(i).getJob()});
				}
				// The commit happens in endTransaction in the finally block; without this call,
				// endTransaction would roll back the delete and the inserts.
				Appdb.setTransactionSuccessful();
				LeaderData.clear();
				LeaderData.addAll(tmpListData);
				puballadapter.notifyDataSetChanged();
			}
			finally{
				Appdb.endTransaction();
				Appdb.close();
			}
			}
			break;
		case GET_LDTELL:
			tempList = parseJsonLDTell(respondStr);
			if(tempList != null){
			Appdb = SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
			Appdb.beginTransaction();
			try{
				String sql;
				// The whole leader table is replaced, with no per-user key, unlike tblPubAllTell.
				sql = "DELETE FROM tblLDTell ";
				Appdb.execSQL(sql);
				for(int i = 0;i<tempList.size();i++){
					sql = "INSERT INTO tblLDTell(ID,Vid,Company,vName,Job,TelQ,TelD,PhoneQ,PhoneD,OrderID,PinYin,minPY) ";
					sql += " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
					Appdb.execSQL(sql, new Object[]{tempList.get(i).getID(),tempList.get(i).getVid(),tempList.get(i).getCompany(),
							tempList.get(i).getvName(),tempList.get(i).getJob(),tempList.get(i).getTelQ(),tempList.get(i).getTelD(),
							tempList.get(i).getPhoneQ(),tempList.get(i).getPhoneD(),String.valueOf(tempList.get(i).getOrderID()),tempList.get(i).getPinYin(),tempList.get(i).getminPY()});
				}
				Appdb.setTransactionSuccessful();
				LeaderData.clear();
				LeaderData.addAll(tempList);
				puballadapter.notifyDataSetChanged();
			}
			finally{
				Appdb.endTransaction();
				Appdb.close();
			}
			}
			break;
		default:break;
		}
		// isLoading is still true here, as set by getListDateFrmSvr.
		loading_process.stopLoading(isLoading ,"");
	}
	
	@Override
	public void onTimeOut(int requestcode) {
		// Set to false so that the stopLoading call gets false along with the timeout message.
		isLoading = false;
		loading_process.stopLoading(isLoading,"获取数据超时...");
		Log.i(TAG, "onTimeOut");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		isLoading = false;
		loading_process.stopLoading(isLoading,errStr);
		Log.i(TAG, "onError"+errStr);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A row opens the detail screen only when the position is inside the current LeaderData.
		if(LeaderData.size() > position){
			Intent intent = new Intent(this, TellDeatialInFoActivity.class);
            TellDetailVo tellvo =new TellDetailVo();
            ArrayList<InfoVo> tempList = new ArrayList<InfoVo>();
            InfoVo tempvo = new InfoVo();
            tellvo.setCode("");
            tellvo.setHeadImage("");
            tellvo.setNameOffice(LeaderData.get(position).getvName());
            tellvo.setZwDepart(LeaderData.get(position).getJob());
            // Each non-empty number becomes one InfoVo, with type 2 for the office numbers (TelQ,
            // TelD) and type 1 for the mobile numbers (PhoneQ, PhoneD). For example, a StuPhone
            // row has only PhoneQ set, so the detail gets one entry labelled 手机号码.
            if(LeaderData.get(position).getTelQ().length() > 0 ){
            tempvo = new InfoVo();
            tempvo.setType(2);
            tempvo.setContent(LeaderData.get(position).getTelQ());
            tempvo.setDiscrible("办公电话");
            tempList.add(tempvo);
            }
            if(LeaderData.get(position).getTelD().length() > 0){
            tempvo = new InfoVo();
            tempvo.setType(2);
            tempvo.setContent(LeaderData.get(position).getTelD());
            tempvo.setDiscrible("办公短号");
            tempList.add(tempvo);
            }
            if(LeaderData.get(position).getPhoneQ().length() > 0){
            tempvo = new InfoVo();
            tempvo.setType(1);
            tempvo.setContent(LeaderData.get(position).getPhoneQ());
            tempvo.setDiscrible("手机号码");
            tempList.add(tempvo);
            }
            if(LeaderData.get(position).getPhoneD().length() > 0){
            tempvo = new InfoVo();
            tempvo.setType(1);
            tempvo.setContent(LeaderData.get(position).getPhoneD());
            tempvo.setDiscrible("手机短号");
            tempList.add(tempvo);
            }
            tellvo.setInfoList(tempList);
            // The detail screen receives everything through the "TellDetail" extra.
            intent.putExtra("TellDetail", tellvo);
			startActivity(intent);
		}
	}	 
}
