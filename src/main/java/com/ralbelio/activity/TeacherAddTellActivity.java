/*
 * Shows a form for one staff phone entry, filled in from the launching intent's extras, and posts
 * an add, update or delete request for it to the server's PostTeacherTel endpoint. onCreate reads
 * the extras and picks the labels and the spinner's starting item in GetTellDiscrible. It then
 * registers the network callback and builds the views. A tap on the update or delete text sets
 * ibutton and calls postData. The success callback uses ibutton to choose which button to swap for
 * its alternate view. The spinner listener keeps pepole_telltype in step with the value later sent
 * as Tell_type.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.widget.ProcessImg;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAddTellActivity extends BaseActivity 
{
	private GloableApplication app;
	private ProcessImg  process_img;
	private NetGetJsonTools netTools;
	private NetGetJsonTools.OnRequestJsonResult onRequestResult;
	
	/**
	 * These are filled from the intent extras. iFlag holds the record id sent as "id", and the
	 * spinner can later change pepole_telltype.
	 */
	private String    pepole_name,pepole_tell,pepole_tell2,iFlag,pepole_telltype;
	private String    pepole_optype,sTell1,sTell2;
	/**
	 * iItem is the spinner position derived from the phone type (0 for landline, 1 for mobile).
	 * ibutton records the last posted action: 1 is an update with the caller's op type, 2 is an
	 * update when the op type is empty, and 3 is a delete.
	 */
	private int       iItem=0,ibutton=0;
	
	private EditText  edit_name,edit_tell,edit_tell2; 
	private TextView  text_postupdate,text_postdelete,text_postupdate1,text_postdelete1;
	 
	private Spinner   spinner_check; 
	private ArrayAdapter  spinneradapter; 
	private ImageButton telladd_back;
	private TextView text_tell,text_tell2;
    private final int POST_TELL=22;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_add_personal);
		
		// getExtras returns null when the intent carries no extras, so callers must pass every key
		// read below; TeacherTellActivity passes all six.
		Bundle bundle=getIntent().getExtras();		 
		iFlag=bundle.getString("pepole_id");
		pepole_name=bundle.getString("pepole_name"); 
		pepole_tell=bundle.getString("pepole_tell");
		pepole_tell2=bundle.getString("pepole_tell2");
		pepole_telltype=bundle.getString("pepole_telltype");
		pepole_optype=bundle.getString("pepole_optype");
		// Runs before initListView, which reads the sTell1, sTell2 and iItem values set here.
		GetTellDiscrible(pepole_telltype);
		
		process_img=(ProcessImg) findViewById(R.id.iv_post_process);
		
		app=(GloableApplication)getApplication();
		netTools=new NetGetJsonTools();
		setOnRequestResult(); 
		initListView();
	}
	
	private void setOnRequestResult()
	{
		onRequestResult=new NetGetJsonTools.OnRequestJsonResult(){
			@Override
			public void onSuccess(int requestcode, String respondStr) 
			{
				// Only POST_TELL gets specific handling, but the progress image is stopped for any
				// request code.
				switch (requestcode) {
				case POST_TELL:
					showToast("提交成功。");
					// After a delete the delete text is replaced by its alternate view. After
					// either kind of update the update text is replaced instead, so the clickable
					// view of that action is hidden.
					if (ibutton==3) {
						text_postdelete1.setVisibility(View.VISIBLE);
						text_postdelete.setVisibility(View.GONE);
					}else {
						text_postupdate1.setVisibility(View.VISIBLE);
						text_postupdate.setVisibility(View.GONE);	
					}
					break; 
				}
				if(process_img!=null)
					process_img.stopProcess();
			}
			@Override
			public void onTimeOut(int requestcode) 
			{
				if(process_img!=null)
					process_img.stopProcess();
				showToast("请求超时。");
			}
			@Override
			public void onError(int requestcode, int code, String errStr) 
			{
				if(process_img!=null)
					process_img.stopProcess();
				showToast("请求错误。"+errStr);
			}
		};
		netTools.setOnRequestJsonResult(onRequestResult);
	}
	
	/**
	 * Maps the incoming phone type to a spinner item and two field labels. An empty type starts a
	 * new landline entry and is the only case that overwrites pepole_telltype. "手机号" selects item
	 * 1 with mobile labels, and any other value falls back to item 0.
	 */
	private void GetTellDiscrible(String tellType) 
	{
		if ("".equals(tellType)) 
		{
			iItem=0;
			pepole_telltype="座机号";
			sTell1="住宅电话：";
			sTell2="办公电话：";
		}else if (tellType.equals("手机号")) 
		{
			iItem=1;
			sTell1="手机号码：";
			sTell2="手机短号：";
		}  
		else 
		{
			iItem=0;
			sTell1="住宅电话";
			sTell2="办公电话";
		}
	}
	private void initListView()
	{
		text_tell=(TextView)findViewById(R.id.telephone_textView1);
		text_tell.setText(sTell1);
		text_tell2=(TextView)findViewById(R.id.telephone_textView2);
		text_tell2.setText(sTell2);
		
		edit_name=(EditText)findViewById(R.id.add_editname);
		edit_name.setText(pepole_name);
		edit_tell=(EditText)findViewById(R.id.telephone_one);
		edit_tell.setText(pepole_tell);
		edit_tell2=(EditText)findViewById(R.id.telephone_two);
		edit_tell2.setText(pepole_tell2);
		
		spinner_check=(Spinner)findViewById(R.id.Spinner_check);
		// Entries come from R.array.plantes; the listener treats position 0 as landline and every
		// other position as mobile.
		spinneradapter=ArrayAdapter.createFromResource(this,R.array.plantes,android.R.layout.simple_spinner_item);
		spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_check.setAdapter(spinneradapter);
		spinner_check.setOnItemSelectedListener(new SpinnerSelectedListener());
		// The listener is attached before this call, so the selection it reports also sets
		// pepole_telltype and the labels.
		spinner_check.setSelection(iItem,true);
		spinner_check.setVisibility(View.VISIBLE);
		
		text_postdelete1=(TextView)findViewById(R.id.post_deletetext1);
		text_postdelete=(TextView)findViewById(R.id.post_deletetext);
		text_postdelete.setOnClickListener(this);
		text_postupdate1=(TextView)findViewById(R.id.post_updatetext1);
		text_postupdate=(TextView)findViewById(R.id.post_updatetext);
		text_postupdate.setOnClickListener(this);
		// Delete is offered only when the passed op type is empty; the add button in
		// TeacherTellActivity passes "1", which hides it.
		if (pepole_optype.equals("")) {
			text_postdelete.setVisibility(View.VISIBLE);
		}else {
			text_postdelete.setVisibility(View.GONE);
		}
		telladd_back=(ImageButton) findViewById(R.id.telephoneadd_back);
		telladd_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	{
		  @Override
		  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		  { 
			if (position==0) {
				pepole_telltype="座机号";
				text_tell.setText("住宅电话：");
				text_tell2.setText("办公电话：");
			}else {
				pepole_telltype="手机号";
				text_tell.setText("手机号码：");
				text_tell2.setText("手机短号：");
			}
		  }
		  @Override
		  public void onNothingSelected(AdapterView<?> parent)
		  {
		  }
 }
	
	/**
	 * Builds {"Person":[{...}]} with every value except id URL-encoded as UTF-8, for example "Li
	 * Ming" becomes "Li+Ming". The result is posted as one form field named content. Update_time
	 * is the current epoch milliseconds. A JSON or encoding exception is only printed, and the
	 * post still runs with whatever params were added.
	 */
	private void postData(String sDatatype)
	{
		JSONArray headParams=new JSONArray();
		JSONObject PepoleKey = new JSONObject();
		String urlPath=app.getAppConfig().getRestfulServer()+"PostTeacherTel"; 	 
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		try {
			long mills = Calendar.getInstance().getTimeInMillis();
			 
			PepoleKey.put("id", iFlag);
			PepoleKey.put("username", URLEncoder.encode(edit_name.getText().toString(),"utf-8"));
			PepoleKey.put("Phone",URLEncoder.encode(edit_tell.getText().toString(),"utf-8")); 
			PepoleKey.put("Phone1", URLEncoder.encode(edit_tell2.getText().toString(),"utf-8"));
			PepoleKey.put("Tell_type",URLEncoder.encode(pepole_telltype,"utf-8"));
			// The logged-in user's id is sent as the editor of the record.
			PepoleKey.put("user_upname",URLEncoder.encode(app.getUser_2().getId(),"utf-8"));
			PepoleKey.put("Update_time",URLEncoder.encode(String.valueOf(mills),"utf-8"));
			PepoleKey.put("Optype",URLEncoder.encode(sDatatype,"utf-8"));
			headParams.put(PepoleKey);
			
			JSONObject Authorization = new JSONObject();
			Authorization.put("Person",headParams); 
			String content=String.valueOf(Authorization);
			params.add(new BasicNameValuePair("content",content));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The progress image starts once the post is issued and is stopped in each of the three
		// callbacks.
		netTools.postFromUrl(POST_TELL, urlPath,0, params,getApplicationContext());
		process_img.startProcess();
	}
	@Override
	public void onClick(View v) 
	{
		int id=v.getId();
		switch (id) 
		{
			// An empty op type sends "2"; otherwise the caller's op type goes out unchanged, for
			// example "1" from the add button.
			case R.id.post_updatetext:
				if (pepole_optype.equals("")) {
					ibutton=2;
					postData("2");
				}else {
					ibutton=1;
					postData(pepole_optype); 
				}
				break;
			case R.id.post_deletetext:
				ibutton=3;
				postData("3");
				break; 
		}
	}
}
