/*
 * Screen for picking a year and month; the choice is shown in condition_tv, which starts at the
 * current month. Tapping the condition text opens a date dialog opened at the first day of the
 * chosen month, with its day column hidden. Picking a date rewrites sNowYear and sNowMonth. Those
 * two strings, with sNowMonth always zero-padded to two digits, are the shared state that both the
 * label and the next dialog read.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GzFindActivity extends BaseActivity {

	private ImageButton back_img;
	private TextView title_tv,condition_tv,Gzfind_tv;
	private String MenuName;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
	private int year,month,day;
	private String sNowYear,sNowMonth;
	private int iNowYear;
	private int iNowMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzfind);
		GetIntentData();
		InitView();
		InitData();
	}
	
	private void GetIntentData(){
		
		MenuName = getIntent().getStringExtra("MenuName");
	}
	
	private void InitView(){
		
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		
		condition_tv = (TextView) findViewById(R.id.gzfind_condition);
		condition_tv.setOnClickListener(this);
		Gzfind_tv = (TextView) findViewById(R.id.gzfind_find);
		Gzfind_tv.setOnClickListener(this);
	}
	
	private void InitData(){
		Calendar c = Calendar.getInstance();
		sNowYear =String.valueOf(c.get(Calendar.YEAR)); 
		iNowYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added; a MONTH value of 2 gives 3, which is
		// padded to "03".
		iNowMonth = c.get(Calendar.MONTH)+1;
		if (iNowMonth<10) {
			sNowMonth="0"+String.valueOf(iNowMonth);
		}else{
			sNowMonth=String.valueOf(iNowMonth);
		}
		condition_tv.setText(sNowYear+" 年  "+sNowMonth+" 月");
	}
	
	@SuppressLint("NewApi")
	private void ShowTimeForm() {
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		SimpleDateFormat datamodle = new SimpleDateFormat("yyyyMMdd");
			try {
				// The string is built as year + two-digit month + "01", for example sNowYear
				// followed by "07" and "01". If parsing fails, the dialog falls back to today.
				Date mydate = datamodle.parse(sNowYear+sNowMonth+"01");
				mycalendar.setTime(mydate);
			} catch (ParseException e) {
				e.printStackTrace();
				Date mydate = new Date();	
				mycalendar.setTime(mydate);
			}
		year = mycalendar.get(Calendar.YEAR); 
		month = mycalendar.get(Calendar.MONTH); //返回月份+1从0开始计算，所以一月返回为0
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new MyDatePickerDialog(this, Datelistener, year,month, day);
		if (dpd != null) {
			// Reaches two levels into the picker's child views and hides the third child as the
			// day column, so it depends on the platform's internal layout of DatePicker.
			ViewGroup mDatePicker = (ViewGroup) ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0);
			mDatePicker.getChildAt(2).setVisibility(View.GONE);// 隐藏天，只显示年和月
		}
		// The cancel button's handler is empty, so pressing it closes the dialog without changing
		// the selection.
		dpd.setButton2("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface arg0, int arg1) {
				 
			 }
			});		
		dpd.setCanceledOnTouchOutside(true);
		dpd.show();
	}
	
	/**
	 * monthOfYear arrives counting from 0, so updateDate adds one and pads it before writing
	 * sNowMonth and sNowYear and refreshing the label; iNowYear and iNowMonth are left untouched.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();	
		}
		private void updateDate() {
			int imonth = month+1;
			if (imonth <= 9) {
				sNowMonth = "0"+String.valueOf(imonth);
			} else {
				sNowMonth = String.valueOf(imonth);
			}
            sNowYear = String.valueOf(year);
           
            condition_tv.setText(sNowYear+" 年  "+sNowMonth+" 月");
		}
	};
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.gzfind_condition:
			ShowTimeForm();
			break;
		default:
			break;
		}
	}
	
	/**
	 * ShowTimeForm uses this subclass only so that the dialog's onStop can be replaced.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year,
		int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);

		}
		@Override
		protected void onStop() {
			// 空实现，不调用父类的 onStop
		}
	}
}
