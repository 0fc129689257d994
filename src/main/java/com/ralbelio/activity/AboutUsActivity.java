/*
 * Shows a contact page: a logo, the app version and a list of labelled entries, where tapping a
 * phone entry opens the dialer and tapping a web entry opens a browser. onCreate fills the entry
 * list first and then builds the views, because the list adapter is handed that list.
 * app.AreaBoolean() is read in both steps and picks both the entry set and the logo. Each entry's
 * iType decides what a tap does: 1 does nothing, 2 dials the number held in vName, and 3 opens
 * vName as an http address.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.AboutUsAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.LdTellVo;

import java.util.ArrayList;

public class AboutUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageButton back_img;
	private TextView title_tv;
	private ImageView Log_img;
	private TextView version_tv;
	private ListView about_listview;
	/**
	 * Backing list for the adapter; onItemClick reads it by the tapped position, so list order and
	 * row order must stay the same.
	 */
	private ArrayList<LdTellVo> about_listdata;
	private AboutUsAdapter aboutadapter;
	
	
	/**
	 * 电话号码
	 */
	private String telephonenumber;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		// InitData has to run before InitView, which hands about_listdata to the adapter; in the
		// other order the adapter would receive null.
		InitData();
		
		InitView();
		
	 
	}
	
	private void InitData(){
		
		about_listdata = new ArrayList<LdTellVo>();
		// Two fixed entry sets chosen by the area flag: the first has eight entries, four of them
		// dialable, and the other has six, two of them dialable. Company holds the label text and
		// vName the value that onItemClick acts on; Job is always empty here.
		if(app.AreaBoolean()){
		
		LdTellVo tempvo = new LdTellVo();
		tempvo.setCompany("合作单位：");
		tempvo.setvName("示范学府总务处|示范学府数据处");
		tempvo.setJob("");
		tempvo.setiType(1);
		about_listdata.add(tempvo);

		LdTellVo tempvo1 = new LdTellVo();
		tempvo1.setCompany("客服中心：");
		tempvo1.setvName("示范楼A座");
		tempvo1.setJob("");
		tempvo1.setiType(1);
		about_listdata.add(tempvo1);
		
		LdTellVo tempvo2 = new LdTellVo();
		tempvo2.setCompany("客服电话：");
		tempvo2.setvName("0000-00000001");
		tempvo2.setJob("");
		tempvo2.setiType(2);
		about_listdata.add(tempvo2);
		
		LdTellVo tempvo3 = new LdTellVo();
		tempvo3.setCompany("客服手机：");
		tempvo3.setvName("10000000002");
		tempvo3.setJob("");
		tempvo3.setiType(2);
		about_listdata.add(tempvo3);
		
		LdTellVo tempvo4 = new LdTellVo();
		tempvo4.setCompany("客服短号：");
		tempvo4.setvName("00003");
		tempvo4.setJob("");
		tempvo4.setiType(2);
		about_listdata.add(tempvo4);
		
		LdTellVo tempvo5 = new LdTellVo();
		tempvo5.setCompany("技术支持：");
		tempvo5.setvName("示例信息技术集团");
		tempvo5.setJob("");
		tempvo5.setiType(1);
		about_listdata.add(tempvo5);
		
		LdTellVo tempvo6 = new LdTellVo();
		tempvo6.setCompany("产品官网：");
		tempvo6.setvName("www.vendor.example");
		tempvo6.setJob("");
		tempvo6.setiType(3);
		about_listdata.add(tempvo6);
		
		LdTellVo tempvo7 = new LdTellVo();
		tempvo7.setCompany("联系电话：");
		tempvo7.setvName("10000000004");
		tempvo7.setJob("");
		tempvo7.setiType(2);
		about_listdata.add(tempvo7);
		
		
		}else{
			
			LdTellVo tempvo = new LdTellVo();
			tempvo.setCompany("合作单位：");
			tempvo.setvName("示范书院|示范学府数据处");
			tempvo.setJob("");
			tempvo.setiType(1);
			about_listdata.add(tempvo);

			LdTellVo tempvo1 = new LdTellVo();
			tempvo1.setCompany("客服中心：");
			tempvo1.setvName("示范楼B座");
			tempvo1.setJob("");
			tempvo1.setiType(1);
			about_listdata.add(tempvo1);
			
			LdTellVo tempvo2 = new LdTellVo();
			tempvo2.setCompany("客服电话：");
			tempvo2.setvName("0000-00000005");
			tempvo2.setJob("");
			tempvo2.setiType(2);
			about_listdata.add(tempvo2);
			
			LdTellVo tempvo3 = new LdTellVo();
			tempvo3.setCompany("技术支持：");
			tempvo3.setvName("示例信息技术集团");
			tempvo3.setJob("");
			tempvo3.setiType(1);
			about_listdata.add(tempvo3);
			
			LdTellVo tempvo4 = new LdTellVo();
			tempvo4.setCompany("产品官网：");
			tempvo4.setvName("www.vendor.example");
			tempvo4.setJob("");
			tempvo4.setiType(3);
			about_listdata.add(tempvo4);
			
			LdTellVo tempvo5 = new LdTellVo();
			tempvo5.setCompany("联系电话：");
			tempvo5.setvName("10000000004");
			tempvo5.setJob("");
			tempvo5.setiType(2);
			about_listdata.add(tempvo5);
		}
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("联系我们");
		Log_img = (ImageView) findViewById(R.id.about_us_imagelogo);
		
		// The same flag as in InitData decides the logo, so the logo matches the entry set that
		// was built.
		if(app.AreaBoolean()){
			 		
			Log_img.setImageDrawable((getApplication().getResources().getDrawable(R.drawable.logo)));
		}else{
			Log_img.setImageDrawable((getApplication().getResources().getDrawable(R.drawable.dongfang_logo)));
		}
		
		version_tv = (TextView) findViewById(R.id.about_us_version);
		// The version text comes from the app config at runtime.
		version_tv.setText("Android版  V" + app.getAppConfig().getAppVersion());
		about_listview = (ListView) findViewById(R.id.about_us_listview);
		
		aboutadapter = new AboutUsAdapter(AboutUsActivity.this, about_listdata);
		about_listview.setAdapter(aboutadapter);
		about_listview.setOnItemClickListener(this);
	
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.detail_title_back:
			finish();
			break;
	
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// Positions outside the data list are ignored.
		if(position<this.about_listdata.size()){
			
			switch(this.about_listdata.get(position).getiType()){
			// Hyphens are removed before the tel: URI is built, so "12-34" becomes "1234".
			// ACTION_DIAL only fills in the dialer, and the user still places the call. The
			// working-hours toast is shown as the dialer opens.
			case 2:{
				telephonenumber =this.about_listdata.get(position).getvName().toString().replaceAll("-", "");
 
				 
				Toast.makeText(getApplicationContext(), "工作时间:每天8：30-18：00", Toast.LENGTH_LONG).show();
				Intent intent=new Intent("android.intent.action.DIAL", Uri.parse("tel:"+telephonenumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startSafely(intent);
				break;
			}case 3:{
			
				String url="http://"+this.about_listdata.get(position).getvName().toString(); 
				Uri uri=Uri.parse(url);
				Intent intent1=new Intent("android.intent.action.VIEW",uri); 
				startActivity(intent1);
				break;
			}
			
			}
			
		}
		
		
		
	}
}
