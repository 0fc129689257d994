/*
 * Lists staff phone entries from a local SQLite table, filtered by a name typed into the search
 * box, and refreshes that table from the server's GetTeacherAddressList endpoint. On start it asks
 * TelephoneDataBase for all rows and goes to the server only when none come back; the refresh
 * button also forces a server fetch. parseJsonTell parses a successful response, and onSuccess
 * then replaces every row of tblTeacher in msg005.db inside one transaction. The list shows only
 * search results. Tapping one builds a TellDetailVo for TellDeatialInFoActivity, and the add
 * button opens TeacherAddTellActivity with empty fields.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.TeacherphoneDetailAdapter;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.widget.LoadingImg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教职工电话列表界面，支持按姓名查找
 */
public class TeacherTellActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult, AdapterView.OnItemClickListener
{
	/**
	 * Request code passed to getFromUrl and matched in onSuccess.
	 */
	private static final int GET_TEACHERTELL=0;
	private static final String TAG="TeacherTellActivity";
	
	private GloableApplication app;
	private NetGetJsonTools netTools;	 
	private ArrayList<TelephoneVo> TeacherData;
	private RelativeLayout teach_layout;
	private LinearLayout pubtell_layout;
	private EditText teacher_edit;
	private ListView tellDetailistview;
	private TeacherphoneDetailAdapter telephoneAdapter;
	private ImageButton tellDetail_refesh,tell_add;
	private ImageButton back_img;		
	private TextView title_tv;
	private View cut_view;
	 
	/**
	 * Number of entries parsed by the last parseJsonTell; onSuccess takes a value above zero as
	 * the signal to rewrite the table.
	 */
	private int countsize=0;
	private LoadingImg loading_process;
	private TextView loading_tv;
	/**
	 * Set true when a fetch starts and false on timeout or error. It is passed to stopLoading
	 * along with a message: empty on success, the error text on failure.
	 */
	private Boolean isLoading=true;
	private TelephoneDataBase TeacherTitleData;
	
	/**
	 * Opened for each successful response and closed again in the finally block of onSuccess.
	 */
	private static SQLiteDatabase Appdb;
	private String DATABASE_PATH;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tellphone_detail);
		// The app's databases directory, where onSuccess opens msg005.db.
		DATABASE_PATH="/data/data/"+getPackageName()+"/databases/";
		app=(GloableApplication)getApplication();
		netTools=new NetGetJsonTools();
		netTools.setOnRequestJsonResult(this); 
		initListView();
	}
	
	private void initListView()
	{	
		loading_process=(LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv=(TextView)findViewById(R.id.loadingimg_tv);
		teach_layout=(RelativeLayout) findViewById(R.id.teach_layout);
		teach_layout.setVisibility(View.VISIBLE);
		pubtell_layout=(LinearLayout)findViewById(R.id.pubtell_layout);
		pubtell_layout.setVisibility(View.GONE);
		
		TeacherData=new ArrayList<TelephoneVo>();
		teacher_edit=(EditText)findViewById(R.id.teacher_eidt);
		teacher_edit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Spaces are stripped before searching, so "Li Ming" is looked up as "LiMing". A
                // query that is empty after stripping clears the list instead of reading the
                // database. Each keystroke runs a new database query.
                String TeacherName=teacher_edit.getText().toString().replaceAll(" ", "");
				TeacherTitleData=new TelephoneDataBase();
				ArrayList<TelephoneVo> tmpListDepater=new ArrayList<TelephoneVo>();
				if (!TeacherName.equals("")) {					 
					TeacherTitleData.getTeacherData(tmpListDepater,TeacherName);	
					// The adapter holds this list, so it is refilled in place and notified instead
					// of being replaced.
					TeacherData.clear();
					TeacherData.addAll(tmpListDepater);
					telephoneAdapter.setFindStr(TeacherName);
	                telephoneAdapter.notifyDataSetChanged();
				}else {
					TeacherData.clear();
					telephoneAdapter.notifyDataSetChanged();
				} 
            }
		});
		
		back_img=(ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv=(TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText("教职工电话");
		cut_view=findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);
		tellDetail_refesh=(ImageButton) findViewById(R.id.detail_title_fresh);
		tellDetail_refesh.setVisibility(View.VISIBLE);
		tellDetail_refesh.setOnClickListener(this);
		tell_add=(ImageButton) findViewById(R.id.teacher_add);
		tell_add.setOnClickListener(this);
		
		TeacherData=new ArrayList<TelephoneVo>();
		tellDetailistview= (ListView) findViewById(R.id.telephoneDetaillist_item); 
		telephoneAdapter=new TeacherphoneDetailAdapter (this,this,TeacherData);
		tellDetailistview.setAdapter(telephoneAdapter);
		tellDetailistview.setOnItemClickListener(this);	
		
		getListDateFrmDB();
	}
	
	/**
	 * Only checks whether the table has any rows. The rows read here are not shown, so the list
	 * stays empty until a name is typed.
	 */
	private void getListDateFrmDB() 
	{
		ArrayList<TelephoneVo> tmpListDepater=new ArrayList<TelephoneVo>();
		TeacherTitleData=new TelephoneDataBase();
		TeacherTitleData.getTeacherData(tmpListDepater,""); 
		if (tmpListDepater.size()<=0) {
			getListDateFrmSvr();
		}
	}
	
	private void getListDateFrmSvr() 
	{
		isLoading=true;
		loading_process.startLoading(loading_tv,"正在更新数据,请稍后...");
		String url=app.getAppConfig().getRestfulServer()+"GetTeacherAddressList?&vid="+app.getVID();
		// The id and token are appended only when a non-empty token exists; otherwise the same
		// keys go with empty values, so the query has the same shape.
		if(app.getUser_2().getAccess_Token()!=null&&app.getUser_2().getAccess_Token().length()>0){
			url=url+"&id="+app.getUser_2().getId()+"&Access_Token="+app.getUser_2().getAccess_Token()+"&res=";
		}else{
			url=url+"&id=&Access_Token=&res=";
		}		
		netTools.getFromUrl(GET_TEACHERTELL, url, 0, getApplicationContext(),true);
	}
	
	/**
	 * Reads the "Response" array, where every key read below is required. On a JSON error the
	 * list is empty and countsize is 0.
	 */
	private ArrayList<TelephoneVo> parseJsonTell(String json)
	{
		ArrayList<TelephoneVo> mListData=new ArrayList<TelephoneVo>();
		countsize=0;
		try 
		{	
			// Expects {"Response":[{...},...]}; for example, two elements give two entries and
			// countsize 2.
			JSONArray jsonObjs=new JSONObject(json).getJSONArray("Response");
			for(int i = 0 ; i<jsonObjs.length() ;i++)
			{
				TelephoneVo tmpTellItem=new TelephoneVo();
				JSONObject jsonObj=((JSONObject)jsonObjs.opt(i));
				tmpTellItem.setTeacherId(jsonObj.getString("id"));
				tmpTellItem.setOfficesName(jsonObj.getString("UserName"));
				tmpTellItem.setTelephoneOne(jsonObj.getString("Phone"));
				tmpTellItem.setTelephoneTwo(jsonObj.getString("Phone1"));
				// The response carries only two numbers, so slots three to five are stored as
				// empty strings.
				tmpTellItem.setTelephoneThr("");
				tmpTellItem.setTelephoneFor("");
				tmpTellItem.setTelephoneFiv("");
				tmpTellItem.setTeacherPinYin(jsonObj.getString("PYQC"));
				tmpTellItem.setTeacherminPY(jsonObj.getString("PYJC"));
                tmpTellItem.setTeacherTellType(jsonObj.getString("phoneType"));
				countsize++;
				mListData.add(tmpTellItem); 
			} 
		} catch (JSONException e) 
		{
			e.printStackTrace();
			mListData.clear();
			countsize=0;
		}
		return mListData;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Guards against positions beyond the current filtered list.
		if (position<TeacherData.size()) {
			Intent intent=new Intent(this, TellDeatialInFoActivity.class);
			TellDetailVo tellvo=new TellDetailVo();
			ArrayList<InfoVo> tempList=new ArrayList<InfoVo>();
			new InfoVo();
			tellvo.setNameOffice(TeacherData.get(position).getOfficesName());
			tellvo.setCode(""); 
			tellvo.setHeadImage("");
			tellvo.setZwDepart("");
		 
			// For type "手机号" the first number gets type 1 with a mobile-number label and the
			// second gets type 2 with a short-number label. For any other type both numbers get
			// type 2 with home and office labels. Empty numbers are skipped, so tempList can end
			// up empty.
			if (TeacherData.get(position).getTeacherTellType().equals("手机号")){
				if (TeacherData.get(position).getTelephoneOne().length()>0) {
					InfoVo tempvo=new InfoVo();
					tempvo.setType(1);
					tempvo.setContent(TeacherData.get(position).getTelephoneOne());
					tempvo.setDiscrible("手机号码");
					tempList.add(tempvo);				
				} 
				if (TeacherData.get(position).getTelephoneTwo().length()>0) {
					InfoVo tempvo=new InfoVo();
					tempvo.setType(2);
					tempvo.setContent(TeacherData.get(position).getTelephoneTwo());
					tempvo.setDiscrible("手机短号");
					tempList.add(tempvo);				
				} 
				
			}else{
				if (TeacherData.get(position).getTelephoneOne().length()>0) {
					InfoVo tempvo=new InfoVo();
					tempvo.setType(2);
					tempvo.setContent(TeacherData.get(position).getTelephoneOne());
					tempvo.setDiscrible("住宅电话");
					tempList.add(tempvo);				
				} 
				if (TeacherData.get(position).getTelephoneTwo().length()>0) {
					InfoVo tempvo=new InfoVo();
					tempvo.setType(2);
					tempvo.setContent(TeacherData.get(position).getTelephoneTwo());
					tempvo.setDiscrible("办公电话");
					tempList.add(tempvo);				
				} 
			} 
			
			tellvo.setInfoList(tempList);
			// The detail screen reads this under the key "TellDetail".
			intent.putExtra("TellDetail",tellvo); 
			startActivity(intent);
		}
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr) 
	{
		switch (requestcode) 
		{
		case GET_TEACHERTELL: 	
			ArrayList<TelephoneVo> tmpListData=parseJsonTell(respondStr);
			// Rows are written only when at least one was parsed, so an empty or failed parse
			// leaves the old table in place.
			if (countsize>0) 
			{
				loading_process.setDiscrible("正在加载数据...");
				Appdb=SQLiteDatabase.openDatabase(DATABASE_PATH+"msg005.db",  
						null, SQLiteDatabase.OPEN_READWRITE);
				// The DELETE and every INSERT share one transaction. If any statement throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, keeping the
				// old rows.
				Appdb.beginTransaction();
				try 
				{
					String sql="DELETE FROM tblTeacher;";
					Appdb.execSQL(sql);				
					for (int i = 0; i < tmpListData.size(); i++) 
					{
						countsize++;
						String sql1="INSERT INTO tblTeacher("+
						"Teacher_Id"+",Teacher_Name"+",Tell_1"+",Tell_2"+",Tell_3"+",Tell_4"+",Tell_5"+",Teacher_pinyin"+",Teacher_minPY,Tell_type)";                                                                                  
						sql1+=" VALUES (?,?,?,?,?,?,?,?,?,?)";
		                 Appdb.execSQL(sql1, new Object[]{
						tmpListData.get(i).getTeacherId(),
						tmpListData.get(i).getOfficesName(),
						tmpListData.get(i).getTelephoneOne(),
						tmpListData.get(i).getTelephoneTwo(),
						tmpListData.get(i).getTelephoneThr(),
						tmpListData.get(i).getTelephoneFor(),
						tmpListData.get(i).getTelephoneFiv(),
						tmpListData.get(i).getTeacherPinYin(),
						tmpListData.get(i).getTeacherminPY(),
						tmpListData.get(i).getTeacherTellType()});
					}
					Appdb.setTransactionSuccessful();
				}finally
				{ 
					loading_process.setDiscrible("数据加载完毕...");
					Appdb.endTransaction();
					Appdb.close();
					loading_process.stopLoading(isLoading,"");
				} 
			}
			else
			{
				loading_process.stopLoading(isLoading,"");
			}
			// The visible list is cleared after every handled response, so new data appears only
			// through the search box.
			TeacherData.clear();
			telephoneAdapter.notifyDataSetChanged();
			break; 
		}
	}

	@Override
	public void onTimeOut(int requestcode)
	{
		// Marks loading as failed so stopLoading shows the timeout message.
		isLoading=false;
		loading_process.stopLoading(isLoading,"网络连接超时！");
		Log.i(TAG,"onTimeOut");
	}

	@Override
	public void onError(int requestcode, int code, String errStr)
	{
		isLoading=false;
		loading_process.stopLoading(isLoading,errStr);
		Log.i(TAG,"onError"+errStr);
	}
    
	@Override
	public void onClick(View v)
	{
		switch(v.getId()) 
		{
		case R.id.detail_title_back:
		    finish();
		 	break;
		case R.id.detail_title_fresh:
		 	getListDateFrmSvr();
		 	break;		
		case R.id.teacher_add:
			Intent intent=new Intent(this, TeacherAddTellActivity.class);
			intent.putExtra("pepole_name", "");
			intent.putExtra("pepole_tell", "");
			intent.putExtra("pepole_tell2", "");
			// Id "0" and op type "1" mark a new entry. With op type "1" the add screen hides
			// delete, and its update button sends "1".
			intent.putExtra("pepole_id","0");
			intent.putExtra("pepole_telltype","");
			intent.putExtra("pepole_optype", "1");
			startActivity(intent);
			break;
		}
	} 

}
