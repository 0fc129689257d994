/*
 * Shows the contact lines of one directory entry passed in as a serialized TellDetailVo, and lets
 * the user call a listed number after confirming in a dialog. The message button is visible only
 * when the entry's code equals the logged-in user's id. It opens MessageInfoActivity with the
 * entry as a one-item list.
 */
package com.ralbelio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.PersonalTellDetailAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.vo.TitleItemVo;

import java.util.ArrayList;

/**
 * 科室电话详情
 */
public class TellDeatialInFoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView Detail_listview;
	private ArrayList<InfoVo> Detail_datalist;
	private PersonalTellDetailAdapter personaltelldetailAdapter;
	private TextView NameOffice_tv;
	private TextView ZwDepart_tv;
	private TextView Post_Message;
	private ImageButton back_img;
	private TextView title_tv;
	private TellDetailVo TellVo = new TellDetailVo();
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it.
	 */
	private Dialog callDialog;
	/**
	 * Cleaned number kept in a field so the confirm listener can read it after the dialog is
	 * shown.
	 */
	private String Phone_One = ""; // 电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaltelldetail);
		// InitData has to run first because InitView reads TellVo and Detail_datalist.
		InitData();
		InitView();
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		Detail_datalist = new ArrayList<InfoVo>();
		TellVo = (TellDetailVo) this.getIntent().getSerializableExtra(
				"TellDetail");
		// Replaces the empty list created above with the list carried in the intent.
		Detail_datalist = TellVo.getInfoList();
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		this.back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("电话详情");

		NameOffice_tv = (TextView) findViewById(R.id.per_detail_name);
		NameOffice_tv.setText(TellVo.getNameOffice());

		ZwDepart_tv = (TextView) findViewById(R.id.per_detail_zw);
		ZwDepart_tv.setText(TellVo.getZwDepart());

		Post_Message = (TextView) findViewById(R.id.per_post_message);
		Post_Message.setOnClickListener(this);
		if (!TellVo.getCode().equals(app.getUser_2().getId())) {
			Post_Message.setVisibility(View.INVISIBLE);
		} else {
			Post_Message.setVisibility(View.VISIBLE);
		}

		Detail_listview = (ListView) findViewById(R.id.per_listView);
		personaltelldetailAdapter = new PersonalTellDetailAdapter(this,
				Detail_datalist);
		Detail_listview.setAdapter(personaltelldetailAdapter);
		Detail_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detail_title_back:

			finish();
			break;
		case R.id.per_post_message:
			// An empty code, as set for department entries, makes the button do nothing.
			if (!TellVo.getCode().equals("")) {
				if (app.getUser_2().getId().length() > 0) {

					ArrayList<TitleItemVo> personal_list = new ArrayList<TitleItemVo>();
					TitleItemVo tempvo = new TitleItemVo();
					tempvo.setCode(TellVo.getCode());
					tempvo.setImgPath(TellVo.getHeadImage());
					tempvo.setTitleName(TellVo.getZwDepart());
					personal_list.add(tempvo);

					Intent intent = new Intent(TellDeatialInFoActivity.this,
							MessageInfoActivity.class);
					intent.putExtra("PersonalInfo", personal_list);
					intent.putExtra("From", "PersonalTellDetailActivity");
					startActivity(intent);
				} else {
					showToast("您还未登录，请先登录...");
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 当点击列表项时拨打电话
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int num,
			long id) {

		// Only type 1 and type 2 lines can be dialed, so tapping an address (type 3) does nothing.
		switch (Detail_datalist.get(num).getType()) {
		case 1:
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Strips the listed punctuation characters from the stored text, and the result is
			// both shown and dialed.
			Phone_One = Detail_datalist.get(num).getContent()
					.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
			builder.setTitle("提示");
			builder.setMessage("是否拨打(" + Phone_One + ")电话？"); 
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callDialog.dismiss();
					Intent intent = null;
					// 自动拨电
					intent = new Intent();
					// Shows the number in a toast before the call intent is started.
					Toast.makeText(getApplicationContext(),
							"电话:" + Phone_One, Toast.LENGTH_SHORT).show();
					 intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
								Phone_One));
					startSafely(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callDialog.dismiss();
				}
			});
			callDialog = builder.create();
			callDialog.show();
			break;

		default:
			break;
		}

	}

}
