/*
 * Shows a survey fetched from the server, one question per page in a ViewPager, and posts the
 * user's answers back. InitData requests the survey, onSuccess parses it into the shared questions
 * field, and showData builds the pager and header from it. checkInput copies each page's widget
 * state into its Question object, both when the user swipes forward and when the submit button is
 * pressed. commitAnswer then serialises every question's stored answer. If the screen was opened
 * from a message, that message is marked read on entry and marked committed after a successful
 * post.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.QuestionViewPagerAdapter;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfQuestion;
import com.ralbelio.vo.Question;
import com.ralbelio.vo.Questions;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 调查 
 */
public class QuestionActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult{
	private ImageButton back_img;
	private TextView title_tv,title;
	private TextView loading_tv;
	private LoadingImg loading_process; 
	/**
	 * Request codes passed to NetGetJsonTools; the same value comes back in onSuccess, onTimeOut
	 * and onError so each callback can tell which request finished.
	 */
	private final int GET_QUESTIONS = 10;
	private final int POST_ANSWER = 20;
	private String flag,TitleName,ContentId,msgCode;

	private TextView Post_tv; 
	private NetGetJsonTools JsonTool;
	/**
	 * Replaced by the parsed survey in onSuccess; the pager, checkInput and commitAnswer all read
	 * the question list from this object.
	 */
	private Questions questions = new Questions();
	//  0:单选 1：多选 2：简答题
	private static String TYPE_OP_REDIO = "0";
	private static String TYPE_OP_CHECK = "1";
	private static String TYPE_OP_TEXT = "2";
	private ViewPager viewPager;
	private QuestionViewPagerAdapter vpgrAdapter;
	LinearLayout question_top;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		InitView();
		InitData();
	} 

	private void InitView(){ 
		loading_process = (LoadingImg)findViewById(R.id.loadingimg_process);
		loading_tv = (TextView)findViewById(R.id.loadingimg_tv); 
		back_img =  (ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv); 
		Post_tv = (TextView) findViewById(R.id.question_post);
		// InitData hides this button again right away; showData decides its visibility once the
		// survey has loaded.
		Post_tv.setVisibility(View.VISIBLE);
		Post_tv.setOnClickListener(this);
	}
	private void InitData(){
		JsonTool = new NetGetJsonTools();
		Intent intent = getIntent();
		if(intent != null ) {
			TitleName =  getIntent().getStringExtra("titlename");
			ContentId = getIntent().getStringExtra("newsId");
			msgCode = intent.getStringExtra("MsgCode");
			if(TitleName != null){
				title_tv.setText(TitleName);
			}else{
				title_tv.setText("调查");
			} 
			if(msgCode != null && msgCode.length()>0){
				updateMsgReadStatus();
			}
			Post_tv.setVisibility(View.GONE); //提交按钮默认是隐藏的 
			// Without a newsId extra nothing is requested, so the screen keeps only its title.
			if(ContentId != null){
				loading_process.startLoading(loading_tv, "正在加载数据...");
				// The query carries the app key, the current user's id and the survey id taken
				// from the "newsId" extra.
				String urlpath = app.getAppConfig().getRestfulServer()+"WSGetQuestionList"+"?ak="+app.getAppConfig().getRestfuAppKey()
						+"&id="+app.getUser_2().getId()+"&Quesid="+ContentId;
				JsonTool.getFromUrl(GET_QUESTIONS, urlpath, 1, this, true); 
				JsonTool.setOnRequestJsonResult(this);
			}
		} 
	}
	private void updateMsgReadStatus(){
		MsgDataBase msgDb = new MsgDataBase();
		msgDb.updateMsgStatus(msgCode, "1", app.getUser_2().getId());	
	} 
	private void updateMsgFlag(){
		MsgDataBase msgDb = new MsgDataBase();
		msgDb.updateMsgCommitFlag(msgCode, "1", app.getUser_2().getId());	
	}
	/**
	 * Needs questions to be loaded, because both the adapter and the header read from it.
	 */
	private void showData(){
		viewPager = (ViewPager)findViewById(R.id.question_viewpager);
		vpgrAdapter = new QuestionViewPagerAdapter(this, questions.getQuestionList());
		viewPager.setAdapter(vpgrAdapter);  
		// The submit button appears only on the last page; with a single question the first page
		// is the last, so it is shown at once.
		if(questions.getQuestionList().size() == 1){
			Post_tv.setVisibility(View.VISIBLE);
		}else{
			Post_tv.setVisibility(View.INVISIBLE);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Page index recorded when a drag starts, so that the settled page can be compared
			// with it afterwards.
			int lastPagerIndex=0;
			@Override
			public void onPageSelected(int arg0) {
				Log.i("onPageSelected", "arg0 = "+arg0);
				if(arg0+1==questions.getQuestionList().size()){
					Post_tv.setVisibility(View.VISIBLE);
				}else{
					Post_tv.setVisibility(View.INVISIBLE);
				} 
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				 
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.v("onPageScrollStateChanged", "arg0 = "+arg0); 
				// State 1 is dragging and state 0 is idle. When a drag ends on a later page, for
				// example going from 2 to 3, page 2 is validated, and if it fails the pager
				// scrolls back to 2. Moving backward is never checked.
				if(arg0==0&&lastPagerIndex<viewPager.getCurrentItem()){
					if (!checkInput(lastPagerIndex)){
						viewPager.setCurrentItem(lastPagerIndex, true);
					}
				}else if(1==arg0){ 
					lastPagerIndex  = viewPager.getCurrentItem();
					Log.v("", "lastPagerIndex = "+lastPagerIndex);  
				} 
			}
		});
		LayoutInflater layout_inflater = LayoutInflater.from(this);
		question_top = (LinearLayout)findViewById(R.id.question_top); 
		RelativeLayout Qustions_top = (RelativeLayout)layout_inflater.inflate(  R.layout.question_title_list_item, null);
		((TextView) Qustions_top.findViewById(R.id.quesitons_title)).setText(questions.getTitle());
		((TextView) Qustions_top.findViewById(R.id.questions_times)).setText("发布时间："+questions.getTimes());
		((TextView) Qustions_top.findViewById(R.id.questions_desc)).setText(Html.fromHtml(questions.getDescription()));
		question_top.addView(Qustions_top);

	}
	@Override 
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {  
		case R.id.detail_title_back:
			this.finish();
			break; 
		case R.id.question_post:
			if(checkInput(viewPager.getCurrentItem())){
				commitAnswer();
			} 
			break;
		default:
			break;
		}
	}
	/**
	 * 检查输入是否合法!
	 */
	private boolean checkInput(int position){
		// Reads the answer from the page's widgets into the Question object, which commitAnswer
		// later sends, so a successful check also saves the answer. The widget is found by using
		// the Question itself as its view tag.
		Question question = questions.getQuestionList().get(position);
		// Cleared first so that an answer saved earlier does not survive after its boxes are
		// unchecked.
		question.setAnswer(""); 
		RelativeLayout prntView = (RelativeLayout)vpgrAdapter.getViewGroup(position);
		if(null == prntView){
			Log.e("", "null == prntView  position = "+position); 
		}
		if(question.getOpType().equalsIgnoreCase(TYPE_OP_CHECK)){// 复选框
			LinearLayout chkGroup = (LinearLayout) prntView.findViewWithTag(question);
			if(chkGroup!=null){
				// Each checked box's tag is added with a trailing "|". With boxes "A" and "C"
				// checked the answer becomes "A|C|".
				for (int j = 0; j < chkGroup.getChildCount(); j++) {
					if(chkGroup.getChildAt(j) instanceof CheckBox){
						if(((CheckBox)chkGroup.getChildAt(j)).isChecked()){
							String answerStr = question.getAnswer();
							question.setAnswer(answerStr+(String)((CheckBox)chkGroup.getChildAt(j)).getTag()+"|");
						}
					}
				}  
				if(question.getAnswer() == null){
					showToast("没有可选项，不能提交结果。");
					return false;
				}
				if(!(question.getAnswer().length()>0)){
					showToast("还没有完成选择，不能提交结果。");
					return false;
				} 
				// "A|C|" splits into two parts, because the trailing empty part is dropped, and
				// that count is compared with the question's maximum number of choices.
				String[] answer = question.getAnswer().split("\\|");
				if(answer.length>question.getNumMax()){
					showToast("选项不能超过:"+ (question.getNumMax()) +"，请重新选择！");
					return false;
				}
				String s = question.getAnswer(); 
				// Removes the trailing "|", so "A|C|" is stored as "A|C".
				question.setAnswer(s.substring(0, s.length() - 1));   
			}
		}else if(question.getOpType().equalsIgnoreCase(TYPE_OP_REDIO)){ // 单选
			RadioGroup rdioGroup = (RadioGroup) prntView.findViewWithTag(question);
			if(rdioGroup!=null){
				// Stores the tag of the checked radio button; if none is checked the answer stays
				// empty and the check fails.
				for (int j = 0; j < rdioGroup.getChildCount(); j++) {
					if(rdioGroup.getChildAt(j) instanceof RadioButton){
						if(((RadioButton)rdioGroup.getChildAt(j)).isChecked()){
							question.setAnswer((String)((RadioButton)rdioGroup.getChildAt(j)).getTag());
						}
					}
				}
				if(!(question.getAnswer()!=null && question.getAnswer().length()>0)){
					showToast(question.getQuestionTxt()+" 还没有完成选择，不能提交结果。");
					return false;
				}
			}
		}else if(question.getOpType().equalsIgnoreCase(TYPE_OP_TEXT)){ // 填空
			// Free-text answers are stored as typed; an empty answer still passes.
			EditText answerEdt = (EditText) prntView.findViewWithTag(question);
			if(answerEdt!=null){
				question.setAnswer(answerEdt.getText().toString());
			}
		}  
		return true;
	}
	/**
	 * Posts the app key, the user id, the survey id and "Rstr", a JSON object whose "Answer" array
	 * holds one entry per question with QueID, OpType and Ans.
	 */
	private void commitAnswer(){
		String url = app.getAppConfig().getRestfulServer()+"WSPostQuestion";
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("ak", app.getAppConfig().getRestfuAppKey())); 
		params.add(new BasicNameValuePair("id", app.getUser_2().getId()));
		params.add(new BasicNameValuePair("Quesid", ContentId));
		JSONArray headParams; 
		String content=""; 
		try {
			headParams = new JSONArray();
			for (int i = 0; i < questions.getQuestionList().size(); i++) {  
				String opID = questions.getQuestionList().get(i).getID();
				String opType = questions.getQuestionList().get(i).getOpType();
				String opValue = questions.getQuestionList().get(i).getAnswer();
				// Only free-text answers are URL-encoded as UTF-8; choice answers are sent as
				// their tag values.
				if(questions.getQuestionList().get(i).getOpType().equalsIgnoreCase(TYPE_OP_TEXT) ){
					try {
						opValue = URLEncoder.encode(opValue, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				JSONObject jsonobj = new JSONObject(); 
				jsonobj.put("QueID", opID);
				jsonobj.put("OpType", opType);
				jsonobj.put("Ans", opValue);   
				headParams.put(jsonobj);
			} 
			JSONObject jsonobj = new JSONObject();  
			jsonobj.put("Answer", headParams); 
			content = String.valueOf(jsonobj);
			params.add(new BasicNameValuePair("Rstr", content));
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		JsonTool.postFromUrl(POST_ANSWER, url,  0, params, this);
		JsonTool.setOnRequestJsonResult(this);
		loading_process.startLoading(loading_tv, "正在提交数据..."); 
	}

	@Override
	protected void onDestroy() { 
		// Empties the question list before dropping the reference, so the adapter's list is
		// cleared as well.
		if(questions != null){
			questions.getQuestionList().clear();
		}
		questions = null;
		super.onDestroy(); 
	} 
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_QUESTIONS:
			ParseJsonOfQuestion paseJson = new ParseJsonOfQuestion();
			// A null parse result leaves the screen without a pager or header; only the loading
			// indicator is stopped.
			questions = paseJson.paseQuestion(respondStr);  
			if(questions!=null){
				showData();
			} 
			break; 
		case POST_ANSWER:
			showToast("提交成功。");
			// Marks the originating message as committed and hides submit after a successful post.
			updateMsgFlag();
			Post_tv.setVisibility(View.INVISIBLE);
			break; 
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) { 
		// Each outcome stops the loading indicator first, so that a failed request does not leave
		// it spinning.
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_QUESTIONS:
			showToast("网络连接不稳定，获取数据超时！");
			break;
		case POST_ANSWER:
			showToast("网络连接不稳定，提交数据超时！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestcode, int code, String errStr) { 
		loading_process.stopLoading(true, "");
		switch (requestcode) {
		case GET_QUESTIONS:
			showToast(errStr);
			break;
		case POST_ANSWER:
			showToast(errStr);
			break;
		default:
			break;
		}
	}
}
