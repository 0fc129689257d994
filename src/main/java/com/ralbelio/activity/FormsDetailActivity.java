/*
 * Shows one service entry whose title, picture path, text and contact details arrive as intent
 * extras, and lets the user open the phone dialer with the contact number. onCreate calls InitData
 * before InitView because InitView reads the fields that InitData fills. The back button finishes
 * the activity. Tapping the underlined number strips punctuation and, if anything remains, shows a
 * toast and starts a dial intent.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;

public class FormsDetailActivity extends BaseActivity{
	
	private ImageButton back_img;
	private TextView title_tv;
	private String TitleName;
	private String PicPath;
	private ImageView picture_img;
	private TextView content_tv;
	private TextView linkname_tv;
	private TextView linktell_tv;
	private TextView linkaddress_tv;
	private String Content;
	private String LinkName;
	private String LinkTell;
	private String LinkAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_formsdetail);
		InitData();
		InitView();
	}
	
	private void InitView(){
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
	    back_img.setOnClickListener(this);
	    title_tv = (TextView) findViewById(R.id.detail_title_tv);
	    title_tv.setText(TitleName);
	    
	    picture_img = (ImageView) findViewById(R.id.formsdetail_img);
        // The picture spans the full width and a quarter of the inherited height field.
        picture_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height/4));
        // Needs the PicPath extra to be present. An empty string hides the image instead of
        // loading it.
        if(PicPath.equals("")){
        	picture_img.setVisibility(View.GONE);
        }else{
        	asynLoadImage(imageLoader, picture_img, picture_img, PicPath, 0);
        }
        
        content_tv = (TextView) findViewById(R.id.formsdetail_content);
        content_tv.setText(Content);
        
        linkname_tv = (TextView) findViewById(R.id.formsdetail_linkname);
        linkname_tv.setText("联系人:"+LinkName);
        
        linktell_tv = (TextView) findViewById(R.id.formsdetail_linktell);
        linktell_tv.setText(LinkTell);
        // Adds the underline flag while keeping the paint's existing flags.
        linktell_tv.getPaint().setFlags(linktell_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linktell_tv.setOnClickListener(this);
        
        linkaddress_tv = (TextView) findViewById(R.id.formsdetail_linkaddress);
        linkaddress_tv.setText("联系地址："+LinkAddress);
	}
	
	private void InitData(){
		TitleName = getIntent().getStringExtra("TitleName");
		PicPath = getIntent().getStringExtra("PicPath");
		Content = getIntent().getStringExtra("Content");
		LinkName = getIntent().getStringExtra("LinkName");
		LinkTell = getIntent().getStringExtra("LinkTell");
		LinkAddress = getIntent().getStringExtra("LinkAddress");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.formsdetail_linktell:
			// 打开拨号界面：
			
			String telephonenumber = LinkTell.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]","");
			// The pattern removes ASCII and full-width punctuation, spaces and hyphens, so "(12)
			// 34-56" becomes "123456". When nothing is left, no toast is shown and no dialer
			// opens.
			if(!telephonenumber.equals("")){
				Toast.makeText(getApplicationContext(), "申请"+TitleName+"服务", Toast.LENGTH_LONG).show();
				// ACTION_DIAL only fills in the dialer; the user still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+telephonenumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startSafely(intent);
			}
			break;
		default:
			break;
		}
	}

}
