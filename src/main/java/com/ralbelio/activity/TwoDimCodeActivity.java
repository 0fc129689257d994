/*
 * Shows two QR code images under a titled header with a back button; app.AreaBoolean() chooses the
 * pictures, true giving the ndapp and ios drawables and false giving ndapp in both.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;

/**
 * 二维码页面
 * 
 */
public class TwoDimCodeActivity extends BaseActivity {
	private ImageButton back_img;
	private TextView title_tv;

	private ImageView Android_img;
	private ImageView Ios_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimcode);
		InitView();
	}

	/**
	 * 各控件初始化
	 */
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		// The back button reports to this activity's onClick, which closes the screen.
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("二维码");
		
		Android_img = (ImageView) findViewById(R.id.ndappimg);
		Ios_img = (ImageView) findViewById(R.id.iosimg);
		//地区控制
		if(app.AreaBoolean()){						
			Android_img.setImageDrawable(getApplication().getResources()
					.getDrawable(R.drawable.ndapp));
			Ios_img.setImageDrawable(getApplication().getResources()
					.getDrawable(R.drawable.ios));
		}else{						
			Android_img.setImageDrawable(getApplication().getResources()
					.getDrawable(R.drawable.ndapp));
			Ios_img.setImageDrawable(getApplication().getResources()
					.getDrawable(R.drawable.ndapp));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		};
	}

}
