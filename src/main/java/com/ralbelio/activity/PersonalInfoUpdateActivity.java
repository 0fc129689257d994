package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.PersonalInfoAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.PersonalInfoVo;

import java.util.ArrayList;

public class PersonalInfoUpdateActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "PersonalInfoUpdateActivity";
	private ListView personal_listview;
	private TextView personal_title;
	private ImageButton ib_personal_back;
	private ArrayList<PersonalInfoVo> personalInfo;
	private PersonalInfoAdapter personalInfoAdapater;

	private static final int INFOUPDATE = 1;

	private PersonalInfoVo personalinfovo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo_update);
		this.app = (GloableApplication) this.getApplication();
		initView();

	}

	// 初始化
	private void initView() {
		personal_title = (TextView) findViewById(R.id.detail_title_tv);
		personal_title.setText("个人信息完善");

		ib_personal_back = (ImageButton) findViewById(R.id.detail_title_back);
		ib_personal_back.setOnClickListener(this);

		personalInfo = new ArrayList<PersonalInfoVo>();

		personalInfo = AddDataFroCatch();

		personal_listview = (ListView) findViewById(R.id.uppersonal_list);
		personalInfoAdapater = new PersonalInfoAdapter(this, personalInfo);

		personal_listview.setAdapter(personalInfoAdapater);
		personal_listview.setOnItemClickListener(this);

	}

	// 刷新adapter
	private void RefreshAll() {
		initView();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.detail_title_back:
			finish();
			break;

		default:
			break;
		}

	}

	private ArrayList<PersonalInfoVo> AddDataFroCatch() {
		ArrayList<PersonalInfoVo> personalData = new ArrayList<PersonalInfoVo>();

		 // 空格

		PersonalInfoVo tempInfo = new PersonalInfoVo();
		tempInfo.setTitleName("");
		tempInfo.setTitleType("0");
		tempInfo.setInfoName("");
		tempInfo.setOnclickType("0");
		tempInfo.setValuesname("");
		personalData.add(tempInfo);

		PersonalInfoVo tempInfo1 = new PersonalInfoVo();
		tempInfo1.setTitleName("用户帐号");
		tempInfo1.setTitleType("1");
		tempInfo1.setInfoName(app.getUser_2().getZhangHao());
		tempInfo1.setOnclickType("0");
		tempInfo1.setValuesname("comcode");
		personalData.add(tempInfo1);

		PersonalInfoVo tempInfo2 = new PersonalInfoVo();
		tempInfo2.setTitleName("用户名");
		tempInfo2.setTitleType("1");
		tempInfo2.setInfoName(app.getUser_2().getUserName());
		tempInfo2.setOnclickType("0");
		tempInfo2.setValuesname("username");
		personalData.add(tempInfo2);

		PersonalInfoVo tempInfo3 = new PersonalInfoVo();
		tempInfo3.setTitleName("用户昵称");
		tempInfo3.setTitleType("1");
		tempInfo3.setInfoName(app.getUser_2().getUserNc());
		tempInfo3.setOnclickType("1");
		tempInfo3.setValuesname("usernc");
		personalData.add(tempInfo3);

		PersonalInfoVo tempInfo4 = new PersonalInfoVo();
		tempInfo4.setTitleName("身份类型");
		tempInfo4.setTitleType("2");
		tempInfo4.setInfoName(app.getUser_2().getusertype());
		tempInfo4.setOnclickType("0");
		tempInfo4.setValuesname("Type_id");
		personalData.add(tempInfo4);

		PersonalInfoVo tempInfo5 = new PersonalInfoVo();
		tempInfo5.setTitleName("性别");
		tempInfo5.setTitleType("2");
		tempInfo5.setInfoName(app.getUser_2().getSex());
		tempInfo5.setOnclickType("0");
		tempInfo5.setValuesname("sex");
		personalData.add(tempInfo5);

		PersonalInfoVo tempInfo6 = new PersonalInfoVo();
		tempInfo6.setTitleName("政治面貌");
		tempInfo6.setTitleType("2");
		tempInfo6.setInfoName(app.getUser_2().getzzmm());
		tempInfo6.setOnclickType("0");
		tempInfo6.setValuesname("Polite");
		personalData.add(tempInfo6);

		
		PersonalInfoVo tempInfo7 = new PersonalInfoVo(); // 空格
		tempInfo7.setTitleName("");
		tempInfo7.setTitleType("0");
		tempInfo7.setInfoName("");
		tempInfo7.setOnclickType("0");
		tempInfo7.setValuesname("");
		personalData.add(tempInfo7);

		PersonalInfoVo tempInfo8 = new PersonalInfoVo();
		tempInfo8.setTitleName("移动电话");
		tempInfo8.setTitleType("1");
		tempInfo8.setInfoName(app.getUser_2().getPhone1());
		tempInfo8.setOnclickType("0");
		tempInfo8.setValuesname("Phone1");
		personalData.add(tempInfo8);

		PersonalInfoVo tempInfo9 = new PersonalInfoVo();
		tempInfo9.setTitleName("座机号码");
		tempInfo9.setTitleType("1");
		tempInfo9.setInfoName(app.getUser_2().getPhone2());
		tempInfo9.setOnclickType("0");
		tempInfo9.setValuesname("Phone2");
		personalData.add(tempInfo9);

		PersonalInfoVo tempInfo10 = new PersonalInfoVo();
		tempInfo10.setTitleName("QQ号码");
		tempInfo10.setTitleType("1");
		tempInfo10.setInfoName(app.getUser_2().getQQ()); 
		tempInfo10.setOnclickType("0");
		tempInfo10.setValuesname("QQ");
		personalData.add(tempInfo10);

		PersonalInfoVo tempInfo11 = new PersonalInfoVo();
		tempInfo11.setTitleName("微信号");
		tempInfo11.setTitleType("1");
		tempInfo11.setInfoName(app.getUser_2().getWeixin());
		tempInfo11.setOnclickType("0");
		tempInfo11.setValuesname("Weixin");
		personalData.add(tempInfo11);

		PersonalInfoVo tempInfo12 = new PersonalInfoVo();
		tempInfo12.setTitleName("公寓/小区");
		tempInfo12.setTitleType("3");
		tempInfo12.setInfoName(app.getUser_2().getAddress());
		tempInfo12.setOnclickType("0");
		tempInfo12.setValuesname("DormName");
		personalData.add(tempInfo12);

		if (app.getUser_2().getiUsertype() == 2) { // 判断学生
			PersonalInfoVo tempInfo13 = new PersonalInfoVo();
			tempInfo13.setTitleName("宿舍详细地址");
			tempInfo13.setTitleType("1");
			tempInfo13.setInfoName(app.getUser_2().getStu_Dormdetail());
			tempInfo13.setOnclickType("0");
			tempInfo13.setValuesname("DormDetail");
			personalData.add(tempInfo13);

			PersonalInfoVo tempInfo14 = new PersonalInfoVo();
			tempInfo14.setTitleName("家庭联系人");
			tempInfo14.setTitleType("1");
			tempInfo14.setInfoName(app.getUser_2().getStu_FamilyName());
			tempInfo14.setOnclickType("0");
			tempInfo14.setValuesname("FamilyName");
			personalData.add(tempInfo14);

			PersonalInfoVo tempInfo15 = new PersonalInfoVo();
			tempInfo15.setTitleName("家庭联系电话");
			tempInfo15.setTitleType("1");
			tempInfo15.setInfoName(app.getUser_2().getStu_FamilyTell());
			tempInfo15.setOnclickType("0");
			tempInfo15.setValuesname("FamilyTell");
			personalData.add(tempInfo15);
		}

		if (app.getUser_2().getiUsertype() == 1) { // 判断教师
			PersonalInfoVo tempInfo13 = new PersonalInfoVo(); // 空格
			tempInfo13.setTitleName("");
			tempInfo13.setTitleType("0");
			tempInfo13.setInfoName("");
			tempInfo13.setOnclickType("0");
			tempInfo13.setValuesname("");
			personalData.add(tempInfo13);

			PersonalInfoVo tempInfo14 = new PersonalInfoVo();
			tempInfo14.setTitleName("所属单位名称");
			tempInfo14.setTitleType("3");
			tempInfo14.setInfoName(app.getUser_2().getCompany_name());
			tempInfo14.setOnclickType("0");
			tempInfo14.setValuesname("company_2_name");
			personalData.add(tempInfo14);

			PersonalInfoVo tempInfo15 = new PersonalInfoVo();
			tempInfo15.setTitleName("所属部门");
			tempInfo15.setTitleType("1");
			tempInfo15.setInfoName(app.getUser_2().getDepartMent_name()); // 传递部门名称
			tempInfo15.setOnclickType("1");
			tempInfo15.setValuesname("DepartMent_id");
			personalData.add(tempInfo15);
		} else if (app.getUser_2().getiUsertype() == 2) { // 判断学生
			PersonalInfoVo tempInfo13 = new PersonalInfoVo(); // 空格
			tempInfo13.setTitleName("");
			tempInfo13.setTitleType("0");
			tempInfo13.setInfoName("");
			tempInfo13.setOnclickType("0");
			tempInfo13.setValuesname("");
			personalData.add(tempInfo13);

			PersonalInfoVo tempInfo14 = new PersonalInfoVo();
			tempInfo14.setTitleName("年级");
			tempInfo14.setTitleType("3");
			tempInfo14.setInfoName(app.getUser_2().getGrade());
			tempInfo14.setOnclickType("0");
			tempInfo14.setValuesname("Grade");
			personalData.add(tempInfo14);

			PersonalInfoVo tempInfo15 = new PersonalInfoVo();
			tempInfo15.setTitleName("学院");
			tempInfo15.setTitleType("3");
			tempInfo15.setInfoName(app.getUser_2().getCollege());
			tempInfo15.setOnclickType("0");
			tempInfo15.setValuesname("College");
			personalData.add(tempInfo15);

			PersonalInfoVo tempInfo16 = new PersonalInfoVo();
			tempInfo16.setTitleName("专业");
			tempInfo16.setTitleType("3");
			tempInfo16.setInfoName(app.getUser_2().getMajor());
			tempInfo16.setOnclickType("0");
			tempInfo16.setValuesname("Major");
			personalData.add(tempInfo16);

			PersonalInfoVo tempInfo17 = new PersonalInfoVo();
			tempInfo17.setTitleName("班级");
			tempInfo17.setTitleType("3");
			tempInfo17.setInfoName(app.getUser_2().getClasses());
			tempInfo17.setOnclickType("0");
			tempInfo17.setValuesname("Classes");
			personalData.add(tempInfo17);
		}
		PersonalInfoVo tempInfo13 = new PersonalInfoVo(); // 空格
		tempInfo13.setTitleName("");
		tempInfo13.setTitleType("0");
		tempInfo13.setInfoName("");
		tempInfo13.setOnclickType("0");
		tempInfo13.setValuesname("");
		personalData.add(tempInfo13);

		PersonalInfoVo tempInfo14 = new PersonalInfoVo();
		tempInfo14.setTitleName("故乡");
		tempInfo14.setTitleType("3");
		tempInfo14.setInfoName(app.getUser_2().getRegionName());
		tempInfo14.setOnclickType("0");
		tempInfo14.setValuesname("RegionName");
		personalData.add(tempInfo14);

		if (app.getUser_2().getiUsertype() == 2) { // 判断学生
			PersonalInfoVo tempInfo15 = new PersonalInfoVo();
			tempInfo15.setTitleName("毕业学校");
			tempInfo15.setTitleType("1");
			tempInfo15.setInfoName(app.getUser_2().getFromSchool());
			tempInfo15.setOnclickType("0");
			tempInfo15.setValuesname("FromSchool");
			personalData.add(tempInfo15);
		}
		return personalData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (personalInfo.get(position).getOnclickType().equals("1")) {
			Intent it = new Intent(PersonalInfoUpdateActivity.this,
					InfoUpdateActivity.class);
			it.putExtra("titlename",
					personalInfo.get(position).getTiTleName().toString());
			it.putExtra("infoname", personalInfo.get(position).getInfoName());
			it.putExtra("valuesname", personalInfo.get(position).getValuesname()
					.toString());
			it.putExtra("titleType",
					personalInfo.get(position).getTitleType().toString());

			startActivityForResult(it, INFOUPDATE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case INFOUPDATE:
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "数据改变  = ");
				RefreshAll();
			}
			break;
		default:
			break;
		}
	}

}
