/*
 * Lets the user search teachers or classes by name and lists the matches through
 * ConditionKbAdapter. The mode starts from the "isTeacher" extra and is switched by two tabs. The
 * find button strips spaces, URL-encodes the text and sends a GetClassNameOrTeacher request whose
 * falg parameter and request code follow the mode. onSuccess uses the request code to choose the
 * teacher or class parser and replaces the shown list with the result. The adapter also receives
 * the "clounm" and "Term" extras and the plain search text.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ConditionKbAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.CourseItemBase;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表查询条件页面
 */
public class ScheduleConditionActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,
		View.OnClickListener {

	private static final String TAG = "ScheduleConditionActivity";

	/**
	 * Request codes are picked by mode when a search is sent; onSuccess uses them to choose the
	 * teacher or class parser.
	 */
	private static final int GET_KBCONDITION_TEACHER = 3;
	private static final int GET_KBCONDITION_CLASS = 4;

	private TextView title_tv;
	private TextView find_tv;
	private TextView tv_teacher ,tv_class ;

	private ListView List_Condition;
	private ConditionKbAdapter conditionkbadpater;
	private ArrayList<CourseItemBase> ConditionData;

	private TextView loading_tv;
	private ImageButton back_img;
	private LoadingImg loading_process;
	private EditText condition_text;
	private GloableApplication app;
	private NetGetJsonTools netTools;
	/**
	 * Sent as the falg query parameter and always kept in step with isTeacher: "teacher" when
	 * true, "class" when false.
	 */
	private String skbFlag;

	private String Term;

	/**
	 * clounm and Term come from the launching intent and are only handed to the adapter.
	 */
	private String clounm;

	private String[] mItems = { "老师", "班级" };
	private boolean isTeacher;
	/**
	 * Search text with spaces removed but not encoded; onSuccess passes it to the adapter.
	 */
	private String Depatername = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedulecondition);

		Intent it = getIntent();

		clounm = it.getStringExtra("clounm");
		Term = it.getStringExtra("Term");
		// A missing extra keeps the field's default of false, so the screen opens in class mode.
		isTeacher = it.getBooleanExtra("isTeacher", isTeacher);
		if (isTeacher) {
			skbFlag = "teacher";
		} else {
			skbFlag = "class";
		}

		app = (GloableApplication) getApplication();

		netTools = new NetGetJsonTools<ScheduleConditionActivity>();
		netTools.setOnRequestJsonResult(this);

		initView();

	}

	private void initView() {
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("课表查询条件");

		find_tv = (TextView) findViewById(R.id.condition_find_tv);
		find_tv.setOnClickListener(this);

		condition_text = (EditText) findViewById(R.id.condition_eidt);
		condition_text.setOnClickListener(this);

		tv_teacher = (TextView) findViewById(R.id.tv_condition_teacher);
		tv_teacher.setOnClickListener(this);

		tv_class = (TextView) findViewById(R.id.tv_condition_class);
		tv_class.setOnClickListener(this);

		// Styles the selected tab blue on item_click and the other grey, then sets the matching
		// hint; onClick repeats this when tabs are switched.
		if (isTeacher) {
			tv_teacher.setBackgroundResource(R.drawable.item_click);
			tv_teacher.setTextColor(getResources().getColor(R.color.blue));
			tv_class.setBackgroundResource(R.drawable.item_no_click);
			tv_class.setTextColor(getResources().getColor(R.color.grey));
			condition_text.setHint("请输入老师姓名");
		} else {
			tv_teacher.setBackgroundResource(R.drawable.item_no_click);
			tv_teacher.setTextColor(getResources().getColor(R.color.grey));
			tv_class.setBackgroundResource(R.drawable.item_click);
			tv_class.setTextColor(getResources().getColor(R.color.blue));
			condition_text.setHint("请输入班级名称(例如：计科14-1)");
		}
		// ConditionData is cleared and refilled in place by onSuccess and never replaced, so the
		// adapter keeps showing it.
		ConditionData = new ArrayList<CourseItemBase>();
		List_Condition = (ListView) findViewById(R.id.conditionDetaillist_item);
		conditionkbadpater = new ConditionKbAdapter(this, this, ConditionData, clounm, Term);
		List_Condition.setAdapter(conditionkbadpater);

	}

	/**
	 * name must already be URL-encoded, which the caller does. The request code is fixed from
	 * isTeacher at send time, so the reply is parsed for that mode even if the user switches tabs
	 * before it arrives.
	 */
	private void getListDateFrmSvr(String name) {

		loading_process.startLoading(loading_tv, "正在加载数据...");
		String url = app.getAppConfig().getRestfulServer() + "GetClassNameOrTeacher" + "?&vid=" + app.getVID() + "&name=" + name + "&falg="
				+ skbFlag;

		if (isTeacher) {
			netTools.getFromUrl(GET_KBCONDITION_TEACHER, url, 0, getApplicationContext(), true);
		} else {
			netTools.getFromUrl(GET_KBCONDITION_CLASS, url, 0, getApplicationContext(), true);
		}
	}

	/**
	 * Each Response element becomes a teacher row whose search condition is the URL-encoded
	 * Cardcode. A missing key throws JSONException, caught outside the loop, so parsing stops
	 * there and returns the rows read so far; a reply without Response gives an empty list.
	 */
	private ArrayList<CourseItemBase> parseJsonConditionKb_Teacher(String strResult) {

		ArrayList<CourseItemBase> mListData = new ArrayList<CourseItemBase>();

		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonObjs = jsonObject.getJSONArray("Response");
			for (int i = 0; i < jsonObjs.length(); i++) {

				CourseItemBase tmpTellItem = new CourseItemBase();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				try {
					tmpTellItem.setCondition(URLEncoder.encode(jsonObj.getString("Cardcode"), "utf-8"));
					tmpTellItem.setTeacherOrClass_name(jsonObj.getString("Name"));
					tmpTellItem.setSexOrNj(jsonObj.getString("Sex"));
					tmpTellItem.setDepater_Name(jsonObj.getString("company_2_name"));
					tmpTellItem.setsFlagKb("teacher");
					mListData.add(tmpTellItem);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mListData;
	}

	/**
	 * Works like the teacher parser but for classes: ClassName is both the shown name and,
	 * URL-encoded, the condition, and ClassNj fills the field that teacher rows use for sex.
	 */
	private ArrayList<CourseItemBase> parseJsonConditionKb_Class(String strResult) {

		ArrayList<CourseItemBase> mListData = new ArrayList<CourseItemBase>();

		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonObjs = jsonObject.getJSONArray("Response");
			for (int i = 0; i < jsonObjs.length(); i++) {

				CourseItemBase tmpTellItem = new CourseItemBase();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				try {
					tmpTellItem.setTeacherOrClass_name(jsonObj.getString("ClassName"));
					tmpTellItem.setSexOrNj( jsonObj.getString("ClassNj"));
					tmpTellItem.setDepater_Name(jsonObj.getString("Company_name"));
					tmpTellItem.setCondition(URLEncoder.encode(jsonObj.getString("ClassName"), "utf-8"));
					tmpTellItem.setsFlagKb("class");
					mListData.add(tmpTellItem);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mListData;
	}
	
	@Override
	public void onSuccess(int requestcode, String respondStr) {

		loading_process.stopLoading(true, "");

		ArrayList<CourseItemBase> tmpListData;
		switch (requestcode) {

		case GET_KBCONDITION_TEACHER:
			tmpListData = parseJsonConditionKb_Teacher(respondStr);

			// Each reply replaces the previous matches rather than adding to them.
			ConditionData.clear();
			ConditionData.addAll(tmpListData);
			// The adapter gets the readable search text, not the encoded one.
			conditionkbadpater.setFindStr(this.Depatername);
			conditionkbadpater.notifyDataSetChanged();

			break;
			
		case GET_KBCONDITION_CLASS:
			tmpListData = parseJsonConditionKb_Class(respondStr);
			ConditionData.clear();
			ConditionData.addAll(tmpListData);
			conditionkbadpater.setFindStr(this.Depatername);
			conditionkbadpater.notifyDataSetChanged();

			
			break;

		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		// Timeouts and errors stop the loading view and leave the previous matches on screen.
		loading_process.stopLoading(true, "");
		this.showToast("数据请求超时！");
		switch (requestcode) {
		case GET_KBCONDITION_TEACHER:
			Log.i(TAG, "onTimeOut");
			break;
		case GET_KBCONDITION_CLASS:
			Log.i(TAG, "onTimeOut");
			break;
		}

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		this.showToast(errStr);

		switch (requestcode) {
		case GET_KBCONDITION_TEACHER:
			Log.i(TAG, "onError" + errStr);
			break;
		case GET_KBCONDITION_CLASS:
			Log.i(TAG, "onError" + errStr);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.detail_title_back:
			finish();
			break;
		// Switching tabs changes only the mode, styling and hint; the current matches stay until
		// the next search.
		case R.id.tv_condition_teacher:
			skbFlag = "teacher";
			isTeacher = true;
			tv_teacher.setBackgroundResource(R.drawable.item_click);
			tv_teacher.setTextColor(getResources().getColor(R.color.blue));
			tv_class.setBackgroundResource(R.drawable.item_no_click);
			tv_class.setTextColor(getResources().getColor(R.color.grey));
			condition_text.setHint("请输入老师姓名");

			break;
		case R.id.tv_condition_class:
			skbFlag = "class";
			isTeacher = false;
			tv_teacher.setBackgroundResource(R.drawable.item_no_click);
			tv_teacher.setTextColor(getResources().getColor(R.color.grey));
			tv_class.setBackgroundResource(R.drawable.item_click);
			tv_class.setTextColor(getResources().getColor(R.color.blue));
			condition_text.setHint("请输入班级名称(例如：计科14-1)");

			break;
		case R.id.condition_find_tv:
			String conditionStr = "";
			try {
				// Depatername is saved before encoding so onSuccess can hand the readable text to
				// the adapter; if encoding fails, no request is sent.
				Depatername = condition_text.getText().toString().replaceAll(" ", "");
				conditionStr = URLEncoder.encode(Depatername, "utf-8");
				getListDateFrmSvr(conditionStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		}

	}
}
