/*
 * Shows the details of one card transaction passed in the "MingXi" intent extra. InitView binds
 * the views and puts the stored card number in the header, then InitData copies the record's
 * fields into them, so the two must run in that order.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.TrjnDTOVo;

public class CardNoteDetailActivity extends BaseActivity {
	//标题
	private TextView title_tv;
	private ImageButton back_img;
	
	//控件
	private TrjnDTOVo trjnVo;
	private TextView CardNote_Code_tv,CardNote_Type_tv,CardNote_Data_tv,
			   CardNote_Amt_tv,CardNote_NowAmt_tv,CardNote_PosId_tv,
			   CardNote_Accname_tv,CardNote_SystemName_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardnotedetail);
		InitView();
		InitData();
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("流水明细");
		
		CardNote_Code_tv = (TextView) findViewById(R.id.notedetail_card);
		// The card number comes from the logged-in user, not from the passed record.
		CardNote_Code_tv.setText("帐号  "+app.getUser_2().getCardCode()+"  交易明细");
		CardNote_Type_tv = (TextView) findViewById(R.id.notedetail_type);
		CardNote_Data_tv = (TextView) findViewById(R.id.notedetail_time);
		CardNote_Amt_tv = (TextView) findViewById(R.id.notedetail_amt);
		CardNote_NowAmt_tv = (TextView) findViewById(R.id.notedetail_nowamt);
		CardNote_Accname_tv = (TextView) findViewById(R.id.notedetail_accname);
		CardNote_SystemName_tv = (TextView) findViewById(R.id.notedetail_sysname1);
		CardNote_PosId_tv = (TextView) findViewById(R.id.notedetail_pos);
	}

	private void InitData() {
		trjnVo = new TrjnDTOVo();
		// The new instance is replaced right away by the passed record, whose field values are
		// shown unchanged.
		trjnVo = (TrjnDTOVo) getIntent().getSerializableExtra("MingXi");
		CardNote_Type_tv.setText(trjnVo.getTranName());
		CardNote_Data_tv.setText(trjnVo.getEffectData());
		CardNote_Amt_tv.setText(trjnVo.getFTranAmt());
		CardNote_NowAmt_tv.setText(trjnVo.getNowAmt());
		CardNote_Accname_tv.setText(trjnVo.getAccName());
		CardNote_SystemName_tv.setText(trjnVo.getSystemname1());
		CardNote_PosId_tv.setText(trjnVo.getPos());
	}
	
	@Override
	public void onClick(View v) {
		// Only the title back button is handled; any other click does nothing.
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
