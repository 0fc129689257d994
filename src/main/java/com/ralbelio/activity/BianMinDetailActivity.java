/*
 * Shows one convenience-phone entry passed in through intent extras and lets the user open the
 * dialer for either number. InitData reads the strings, and InitView puts them into the text
 * views. InitView hides each row whose value is empty, and hides the picture when no path is
 * given. Phone numbers that are present are underlined, and a tap on either one is handled in
 * onClick.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;

/**
 * 
 * @explain 便民电话详情界面
 * 
 */
public class BianMinDetailActivity extends BaseActivity {

	// 标题栏控件
	private ImageButton Back_Img;
	private TextView Title_Tv;

	private RelativeLayout rlayout_Name;
	private RelativeLayout rlayout_Tell1;
	private RelativeLayout rlayout_Tell2;
	private RelativeLayout rlayout_QQ;
	private RelativeLayout rlayout_Address;

	private TextView Company_Tv;
	private TextView JieShao_Tv;
	private TextView Name_Tv;
	private TextView Tell1_Tv;
	private TextView Tell2_Tv;
	private TextView QQ_Tv;
	private TextView Address_Tv;

	private ImageView Log_img;

	private String Company;
	private String JieShao;
	private String Name;
	private String Tell1;
	private String Tell2;
	private String QQ;
	private String Address;
	private String Log_path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmindetail);
		InitData();
		InitView();
	}

	/**
	 * Every extra read here except Company and JieShao is expected to be non-null, because
	 * InitView calls equals or length on each of them.
	 */
	private void InitData() {
		Log_path = getIntent().getStringExtra("Log_path");
		Company = getIntent().getStringExtra("Company");
		JieShao = getIntent().getStringExtra("JieShao");
		Name = getIntent().getStringExtra("Name");
		Tell1 = getIntent().getStringExtra("Tell1");
		Tell2 = getIntent().getStringExtra("Tell2");
		QQ = getIntent().getStringExtra("QQ");
		Address = getIntent().getStringExtra("Address");
	}

	private void InitView() {
		Back_Img = (ImageButton) findViewById(R.id.detail_title_back);
		Back_Img.setOnClickListener(this);
		Title_Tv = (TextView) findViewById(R.id.detail_title_tv);
		Title_Tv.setText("便民电话详情");

		rlayout_Name = (RelativeLayout) findViewById(R.id.bianmindetail_rlayout_name);
		rlayout_Tell1 = (RelativeLayout) findViewById(R.id.bianmindetail_rlayout_tell1);
		rlayout_Tell2 = (RelativeLayout) findViewById(R.id.bianmindetail_rlayout_tell2);
		rlayout_QQ = (RelativeLayout) findViewById(R.id.bianmindetail_rlayout_qq);
		rlayout_Address = (RelativeLayout) findViewById(R.id.bianmindetail_rlayout_address);

		Log_img = (ImageView) findViewById(R.id.bianmindetail_img);
		// The picture takes the full width and a quarter of the inherited height value.
		Log_img.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height / 4));

		Company_Tv = (TextView) findViewById(R.id.bianmindetail_company);
		Company_Tv.setText(Company);

		JieShao_Tv = (TextView) findViewById(R.id.bianmindetail_jieshao);
		JieShao_Tv.setText(JieShao);

		Name_Tv = (TextView) findViewById(R.id.bianmindetail_name);
		Name_Tv.setText(Name);
		// An empty value hides the whole row, including its label, not just the text.
		if (Name.equals("")) {
			rlayout_Name.setVisibility(View.GONE);
		}

		Tell1_Tv = (TextView) findViewById(R.id.bianmindetail_tell1);
		Tell1_Tv.setText(Tell1);
		if (Tell1.equals("")) {
			rlayout_Tell1.setVisibility(View.GONE);
		} else {
			// The underline is added to the paint's existing flags. Only
			// present numbers get the underline that marks them as tappable.
			Tell1_Tv.getPaint().setFlags(Tell1_Tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		// The listener is set even when the row is hidden, but a gone view receives no taps.
		Tell1_Tv.setOnClickListener(this);

		Tell2_Tv = (TextView) findViewById(R.id.bianmindetail_tell2);
		Tell2_Tv.setText(Tell2);
		if (Tell2.equals("")) {
			rlayout_Tell2.setVisibility(View.GONE);
		} else {
			Tell2_Tv.getPaint().setFlags(Tell2_Tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		Tell2_Tv.setOnClickListener(this);

		QQ_Tv = (TextView) findViewById(R.id.bianmindetail_qq);
		QQ_Tv.setText(QQ);
		if (QQ.equals("")) {
			rlayout_QQ.setVisibility(View.GONE);
		}

		Address_Tv = (TextView) findViewById(R.id.bianmindetail_address);
		Address_Tv.setText(Address);
		if (Address.equals("")) {
			rlayout_Address.setVisibility(View.GONE);
		}

		// 配图
		if (Log_path.length() > 0) {
			asynLoadImage(imageLoader, Log_img, Log_img, Log_path, 0);// 拓展父类方法
		} else {
			// No path means no picture area at all.
			Log_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {// 接口点击事件
		switch (v.getId()) {

		case R.id.detail_title_back:
			this.finish();
			break;
		case R.id.bianmindetail_tell1:
			// Spaces are removed before the tel: URI is built, e.g. "010 1234 5678" becomes
			// 01012345678. ACTION_DIAL opens the dialer with the number filled in and does not
			// place the call itself.
			String telephonenumber1 = Tell1_Tv.getText().toString()
					.replaceAll(" ", "");
			Toast.makeText(getApplicationContext(), "电话:" + telephonenumber1,
					Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + telephonenumber1));
			// NEW_TASK starts the dialer in its own task.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startSafely(intent1);

			break;
		case R.id.bianmindetail_tell2:
			// Same handling as the first number, using the second text view.
			String telephonenumber2 = Tell2_Tv.getText().toString()
					.replaceAll(" ", "");
			Toast.makeText(getApplicationContext(), "电话:" + telephonenumber2,
					Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + telephonenumber2));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startSafely(intent2);

			break;
		}
	}
}
