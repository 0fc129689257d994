/*
 * Lets the user edit classroom query filters (a date, a set of buildings and a set of lesson
 * periods) and hands them back to the caller as a list of InfoVo tagged with type 1, 2 or 3.
 * onCreate splits the incoming "Condition" list into per-type fields and text views, requests the
 * building list from the server, and builds the fixed lesson list. Tapping a row opens either a
 * date picker or a bottom popup of checkable DialogVo items, and the popup's confirm view rewrites
 * the matching condition list. The title-bar confirm rebuilds conditionData and finishes with
 * RESULT_OK.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.DialogChekAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.DialogVo;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.PubListVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClassRoomConditionActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult{
	
	private LayoutInflater layout_inflater;
	private TextView title_right_tv;
	private View cut_view;
	private TextView title_tv;
	private ImageButton back_img;
	/**
	 * Filters passed in and returned. Type 1 is the date, 2 a building and 3 a lesson period.
	 * getCondData clears and refills this same list before it is returned.
	 */
	private ArrayList<InfoVo> conditionData = new ArrayList<InfoVo>();
	
	private TextView Data_tv;
	private TextView Houser_tv;
	private TextView Lesson_tv;
	
	private String TimeData = "";
	private String Hourse = "";
	private String Lesson = "";
	private NetGetJsonTools ToosJson;
	/**
	 * Request code passed to getFromUrl and matched in onSuccess to pick out the building-list
	 * response.
	 */
	private static final int GET_HOURSE = 2;
	
	private int year;
	private int month;
	private int day;
	
	/**
	 * Buildings and lessons currently chosen. Their content strings decide which popup items start
	 * checked.
	 */
	private ArrayList<InfoVo> cond_hourse = new ArrayList<InfoVo>();
	private ArrayList<InfoVo> cond_lesson = new ArrayList<InfoVo>();
	
	
	private PopupWindow popupWindow = null;
	private LinearLayout layout;
	private ListView listview;
	private DialogChekAdapter checkAdapter;
	private TextView cancle_tv;
	private TextView yes_tv;
	
	/**
	 * Option lists shown in the popups. Only onSuccess fills All_Hourse, and only getLesson fills
	 * All_Lesson.
	 */
	private ArrayList<DialogVo> All_Hourse = new ArrayList<DialogVo>();
	private ArrayList<DialogVo> All_Lesson = new ArrayList<DialogVo>();
	
	/**
	 * Items of the open popup. addAll copies references, so these are the same DialogVo objects as
	 * in All_Hourse or All_Lesson, and a toggle here also changes the master list even if the
	 * popup is then cancelled.
	 */
	private ArrayList<DialogVo> toolsData;
	/**
	 * Which popup is open: 2 for buildings, 3 for lessons. The yes_tv branch of onClick reads it
	 * to decide which list to rewrite.
	 */
	private int type = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroomcondition);
		// Null when the caller passed no "Condition" extra. InitData then skips the building
		// request and the lesson list, so the lesson popup has nothing to show.
		conditionData = (ArrayList<InfoVo>) getIntent().getSerializableExtra("Condition");
		InitView();
		InitData();
	}
	
	private void InitView(){
		layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
	    back_img.setOnClickListener(this);
	    title_tv = (TextView) findViewById(R.id.detail_title_tv);
	    title_tv.setText("查询条件");
	    title_right_tv = (TextView) findViewById(R.id.detail_title_right_tv);
	    title_right_tv.setText("确定");
	    title_right_tv.setOnClickListener(this);
	    title_right_tv.setVisibility(View.VISIBLE);
	    
	    cut_view = findViewById(R.id.detail_title_cut);
	    cut_view.setVisibility(View.VISIBLE);
	    
	    Data_tv = (TextView) findViewById(R.id.condition_data);
	    Data_tv.setOnClickListener(this);
	    Houser_tv = (TextView) findViewById(R.id.condition_hourse);
	    Houser_tv.setOnClickListener(this);
	    Lesson_tv = (TextView) findViewById(R.id.condition_jc);
	    Lesson_tv.setOnClickListener(this);
	}
	
	/**
	 * Builds the building-list URL from the app config and the current user id. The reply arrives
	 * in onSuccess under GET_HOURSE.
	 */
	private void getHourseURL(){
		String urlPath = null;
		urlPath = app.getAppConfig().getRestfulServer()
				+ "WSGetBuild" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId();
		ToosJson.getFromUrl(GET_HOURSE, urlPath, 10,this, true);
		ToosJson.setOnRequestJsonResult(this);
	}
	
	/**
	 * Matches by display text: a building counts as selected when some current filter's content
	 * equals its title.
	 */
	private boolean getIsCheckHourse(String str){
		boolean resulr = false;
		for(InfoVo temp:cond_hourse){
			if(temp.getContent().equals(str)){
				resulr = true;
				break;
			}
		}
		return resulr;
	}
	
	private boolean getIsCheckLesson(String str){
		boolean resulr = false;
		for(InfoVo temp:cond_lesson){
			if(temp.getContent().equals(str)){
				resulr = true;
				break;
			}
		}
		return resulr;
	}
	
	/**
	 * Rebuilds the five fixed lesson periods with IDs "1" to "5" and checks those whose names
	 * appear in cond_lesson, so it must run after cond_lesson is filled.
	 */
	private void getLesson(){
		All_Lesson.clear();
		DialogVo tempVo =new DialogVo();
		tempVo.setName("1大节");
		tempVo.setID("1");
		tempVo.setIsCheck(getIsCheckLesson("1大节"));
		All_Lesson.add(tempVo);
		
		DialogVo tempVo1 =new DialogVo();
		tempVo1.setName("2大节");
		tempVo1.setID("2");
		tempVo1.setIsCheck(getIsCheckLesson("2大节"));
		All_Lesson.add(tempVo1);
		
		DialogVo tempVo2 =new DialogVo();
		tempVo2.setName("3大节");
		tempVo2.setID("3");
		tempVo2.setIsCheck(getIsCheckLesson("3大节"));
		All_Lesson.add(tempVo2);
		
		DialogVo tempVo3 =new DialogVo();
		tempVo3.setName("4大节");
		tempVo3.setID("4");
		tempVo3.setIsCheck(getIsCheckLesson("4大节"));
		All_Lesson.add(tempVo3);
		
		DialogVo tempVo4 =new DialogVo();
		tempVo4.setName("5大节");
		tempVo4.setID("5");
		tempVo4.setIsCheck(getIsCheckLesson("5大节"));
		All_Lesson.add(tempVo4);
	}
	
	private void InitData(){
		// Created before the null check so that a later tap on the building row can still send a
		// request when no conditions were passed.
		ToosJson=new NetGetJsonTools();
		if(conditionData!=null){
			TimeData = "";
			Hourse = "";
			Lesson = "";
			cond_hourse.clear();
			cond_lesson.clear();
			// Only the last type 1 entry survives as the date. Building and lesson names are
			// joined with ", ", so buildings "A" then "B" show as "A, B".
			for(int i=0;i<conditionData.size();i++){
				switch (conditionData.get(i).getType()) {
				case 1:
					TimeData = conditionData.get(i).getContent();
					break;
				case 2:
					if(Hourse.length()>0){
						Hourse = Hourse + ", "+conditionData.get(i).getContent();
					}else{
						Hourse = conditionData.get(i).getContent();
					}
					cond_hourse.add(conditionData.get(i));
					break;
				case 3:
					if(Lesson.length()>0){
						Lesson = Lesson + ", "+conditionData.get(i).getContent();
					}else{
						Lesson = conditionData.get(i).getContent();
					}
					cond_lesson.add(conditionData.get(i));
					break;
				default:
					break;
				}
			}
			getHourseURL();
			getLesson();
			
			Data_tv.setText(TimeData);
			Houser_tv.setText(Hourse);
			Lesson_tv.setText(Lesson);
		}
	}
	
	/**
	 * The output always starts with one date entry, even when the date text is empty, followed by
	 * the buildings and then the lessons. The date entry carries the same text as both content and
	 * description.
	 */
	private void getCondData(){
		if(conditionData==null){
			conditionData = new ArrayList<InfoVo>();
		}
		conditionData.clear();
		TimeData = Data_tv.getText().toString();
		InfoVo tempvo = new InfoVo();
		tempvo.setType(1);
		tempvo.setContent(TimeData);
		tempvo.setDiscrible(TimeData);
		conditionData.add(tempvo);
		conditionData.addAll(cond_hourse);
		conditionData.addAll(cond_lesson);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			getCondData();
			// setResult delivers the extras to whichever activity started this one for a result.
			// Naming ClassRoomActivity in the intent does not redirect it.
			Intent it = new Intent(this,ClassRoomActivity.class);
			it.putExtra("Condition", conditionData);
			setResult(Activity.RESULT_OK, it);
			finish();
			break;
		case R.id.condition_data:
			ShowTimeForm();
			break;
		case R.id.condition_hourse:
			// When no buildings are loaded yet, the request is sent but showPopupWindow below
			// still gets the empty list and shows nothing. A tap after onSuccess has run opens the
			// popup.
			if(All_Hourse.size()<=0){
				getHourseURL();
			}
			type = 2;
			showPopupWindow(All_Hourse, v, 0, 0);
			break;
		case R.id.condition_jc:
			type = 3;
			showPopupWindow(All_Lesson, v, 0, 0);
			break;
		// Reached through the popup's confirm view, which createPopupWindow wires to this
		// listener. Each checked item becomes an InfoVo with content set to its name and
		// description set to its ID.
		case R.id.yes_tv:
			if(type==2){
				Hourse = "";
				cond_hourse.clear();
				for(int i=0;i<toolsData.size();i++){
					if(toolsData.get(i).getIsCheck()){
						InfoVo tempvo = new InfoVo();
						tempvo.setType(2);
						tempvo.setContent(toolsData.get(i).getName());
						tempvo.setDiscrible(toolsData.get(i).getID());
						cond_hourse.add(tempvo);
						if(Hourse.length()<=0){
							Hourse = toolsData.get(i).getName();
						}else{
							Hourse = Hourse + ", "+toolsData.get(i).getName();
						}
					}
				}
				Houser_tv.setText(Hourse);
			}else if(type==3){
				Lesson = "";
				cond_lesson.clear();
				for(int i=0;i<toolsData.size();i++){
					if(toolsData.get(i).getIsCheck()){
						InfoVo tempvo = new InfoVo();
						tempvo.setType(3);
						tempvo.setContent(toolsData.get(i).getName());
						tempvo.setDiscrible(toolsData.get(i).getID());
						cond_lesson.add(tempvo);
						if(Lesson.length()<=0){
							Lesson = toolsData.get(i).getName();
						}else{
							Lesson = Lesson + ", "+toolsData.get(i).getName();
						}
					}
				}
				Lesson_tv.setText(Lesson);
			}
			// Dismissing the popup and dropping the reference, here and in the cancel handler,
			// lets showPopupWindow build a fresh window on the next tap.
			popupWindow.dismiss();
			popupWindow=null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * For an empty list it only replaces toolsData and opens nothing. x and y offset the window
	 * from the bottom centre.
	 */
	public void showPopupWindow(ArrayList<DialogVo> tempList,View v,int x,int y) {
		toolsData = new ArrayList<DialogVo>();
		if (tempList.size() > 0) {
			popupWindow = null;
			popupWindow = new PopupWindow(this);
			toolsData.clear();
			toolsData.addAll(tempList);
			// onClick has already set type, so passing it back in leaves it unchanged.
			createPopupWindow(toolsData,type);
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		}
	}
	
	private void createPopupWindow(ArrayList<DialogVo> tempList, int iType){
		type = iType;
		layout = (LinearLayout) layout_inflater.inflate(R.layout.list_check_dialog, null);
		listview = (ListView)layout.findViewById(R.id.list_check_view);
		cancle_tv = (TextView)layout.findViewById(R.id.cancle_tv);
		yes_tv = (TextView)layout.findViewById(R.id.yes_tv);
		
		checkAdapter = new DialogChekAdapter(this, toolsData);
		listview.setAdapter(checkAdapter);
		
		/* 设置弹窗的高度为半个手机屏幕*/
		popupWindow.setHeight(height / 2);
		/* 触摸弹窗以外部分，窗口消失*/
		popupWindow.setOutsideTouchable(true);
		/* 使窗口获得焦点*/
		popupWindow.setFocusable(true);
		
		/* 设置弹窗内容*/
		popupWindow.setContentView(layout);
		// Full width and half height both come from the inherited width and height fields.
		popupWindow.setWidth(width);
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the item's check flag and redraws the list. Nothing reaches the condition
				// lists until the confirm view is tapped.
				boolean ischeck = toolsData.get(position).getIsCheck();
				toolsData.get(position).setIsCheck(!ischeck);
				checkAdapter.notifyDataSetChanged();
			}
		});
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				popupWindow=null;
			}
		});
		
		// Sends the confirm view to the activity's onClick, under case R.id.yes_tv.
		yes_tv.setOnClickListener(this);
	}
	/**
	 * 显示时间选择器
	 * **/
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "deprecation", "unused" })
	private void ShowTimeForm(){
		// Reads the field as yyyy-MM-dd. Text that fails to parse, such as an empty field, falls
		// back to today.
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);         
		// updateDate writes the same yyyy-MM-dd pattern, so a previously picked date is read back
		// and preselected.
		SimpleDateFormat datamodle=new SimpleDateFormat("yyyy-MM-dd");
		Date mydate;
		try {
			mydate = datamodle.parse(Data_tv.getText().toString());
			mycalendar.setTime(mydate); 
		} catch (ParseException e) {
			e.printStackTrace();
			mydate=new Date(); 
			mycalendar.setTime(mydate); 
		}
		year=mycalendar.get(Calendar.YEAR);         
		// Calendar months are zero-based, which is what DatePickerDialog expects. updateDate adds
		// one back for display.
		month=mycalendar.get(Calendar.MONTH);
		day=mycalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new MyDatePickerDialog(ClassRoomConditionActivity.this, Datelistener, year,month,day);
        dpd.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			} 
		});
        dpd.setCanceledOnTouchOutside(true);
        dpd.show(); 
	}
	/**
	* 日期选择对话框，停止时不做处理
	* */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context,OnDateSetListener callBack,int year, int monthOfYear, int dayOfMonth) {   
			super(context, callBack, year, monthOfYear, dayOfMonth);   
		}   
		
		/**
		 * The empty body has no super call, so the base dialog's own stop handling never runs.
		 */
		@SuppressLint("NewApi")
		@Override    
		protected void onStop() { 
			
		}
	}
	/**
	* 监听对话框里面的日期设置事件 
	*/
	private DatePickerDialog.OnDateSetListener Datelistener=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			year=myyear;
			month=monthOfYear;
			day=dayOfMonth;
			updateDate();
		}
		
		private void updateDate() {
			String smonth = "";
			// Converts the zero-based month and pads single digits: month 0 and day 5 give
			// "-01-05" after the year.
			int imonth = month+1;
			if(imonth<=9){
				smonth ="0"+String.valueOf(imonth);
			}else{
				smonth=String.valueOf(imonth);
			}
			String sDay = "";
			if(day<=9){
				sDay = "0"+String.valueOf(day);
			}else{
				sDay =String.valueOf(day);
			}
			Data_tv.setText(new StringBuilder().append(year).append("-").append(smonth).append("-").append(sDay).toString());
		}
	};

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch(requestcode){
		case GET_HOURSE:
			PubParseJson pase = new PubParseJson();
			ArrayList<PubListVo> tempList = pase.parseJson(respondStr);
			// A null or empty parse result leaves any buildings already loaded in place.
			if(tempList!=null&&tempList.size()>0){
				All_Hourse.clear();
				for(int i=0;i<tempList.size();i++){
					DialogVo tempVo = new DialogVo();
					tempVo.setID(tempList.get(i).getID());
					tempVo.setName(tempList.get(i).getTitle());
					// Preselects buildings whose title matches a current filter, so the popup
					// reflects the conditions passed in.
					tempVo.setIsCheck(getIsCheckHourse(tempList.get(i).getTitle()));
					All_Hourse.add(tempVo);
				}
			}
		break;
		default:
		break;
		}
	}

	/**
	 * Timeouts and errors are ignored. All_Hourse stays empty, and the next tap on the building
	 * row sends the request again.
	 */
	@Override
	public void onTimeOut(int requestcode) {
		
	}

	@Override
	public void onError(int requestcode,int code, String errStr) {
		
	}

}
