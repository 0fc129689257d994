package com.ralbelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 精品课程活动，进入后会根据menuType的不同显示相应的课程，并且提供搜索功能
 */
public class JinPinCourseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	//应用程序Application对象的引用
	private GloableApplication app;
	// 课程列表
	private ListView course_listview;
	// 课程适配器
	private CourseAdapater courseadapater;
	// 返回按钮
	private ImageButton back_img;
	// 标题
	private TextView title_view;
	//搜索框内容
	private EditText findcourse_edit;
	//课程列表
	private ArrayList<MenuItemVo> ListData;
	// 标题的数据，名称、类型、是否有红点
	private String menuName;
	private String menuType;
	private String IsRed;
	// 标题数据库
	private TitleDataBase titledatebase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jinpincourse);
		Intent it = getIntent();
		menuName = it.getStringExtra("MenuName");
		menuType = it.getStringExtra("MenuType");
		IsRed = it.getStringExtra("IsRed");
		// 为null时定义为"0"，避免再次引起空指针异常
		if (IsRed == null) {
			IsRed = "0";
		}
		app = (GloableApplication)this.getApplicationContext();  
		initData();	
		initView();	
	}
	/**
	 * 控件初始化 */

	public void initView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_view = (TextView) findViewById(R.id.detail_title_tv);
		title_view.setText(menuName);
		
		// 搜索框
		findcourse_edit=(EditText) findViewById(R.id.jinpincourse_eidt);
		// 添加文本框改变侦听器，检索自动实现
		findcourse_edit.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s){}
		     @Override
		    public void beforeTextChanged(CharSequence s,int start,int count,int after){}
		     @Override
		    public void onTextChanged(CharSequence s,int start,int before,int count){
		     //获取文本框内的字符串
		    	String coursename=findcourse_edit.getText().toString().replaceAll(" ","");
				ArrayList<MenuItemVo> allListData = new ArrayList<MenuItemVo>();
				allListData = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(3);
				ArrayList<MenuItemVo> tempListData = new ArrayList<MenuItemVo>();
		    	// 如果搜索内容不为空
		    	if(!("".equals(coursename))){
					MenuItemVo item;
					for(int i=0;i<allListData.size();i++)
					{//根据课程名称进行模糊搜索
						item=allListData.get(i);
						if(item.getPrntMenuType().toString().equals(menuType)&&(item.getMenuName().toString().contains(coursename))){
							tempListData.add(item);
						}
					}
					}else{
						MenuItemVo item;
						for(int i=0;i<allListData.size();i++){//如果搜索内容为空，则列举所有属于当前树型结构下的所有精品课程名称
							    //初始化搜索列表
								item=allListData.get(i);
								if(item.getPrntMenuType().toString().equals(menuType)){
									tempListData.add(item);
								}
					}
		    	}if(tempListData.size()>0){
					ListData.clear();
					ListData.addAll(tempListData);
					courseadapater.notifyDataSetChanged();
				}
		    }
		});

		course_listview = (ListView) findViewById(R.id.jinpincourse_listview);
		courseadapater = new CourseAdapater(this, this, ListData);
		course_listview.setAdapter(courseadapater);
		course_listview.setOnItemClickListener(this);
	}
	/**
	 * 从Application中获取系统全局的课程菜单项
	 *  */
	public void initData() {
		MenuItemVo item;
		//获得精品课程链表的初始化，从Application获取，而不是从数据库获取
		ArrayList<MenuItemVo> allListData = new ArrayList<MenuItemVo>();
		ListData=new ArrayList<MenuItemVo>();
		allListData = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(3);
		for(int i=0;i<allListData.size();i++)
		{
			item=allListData.get(i);
			if(item.getPrntMenuType().toString().equals(menuType)){
				ListData.add(item);
			}
		}
	}
	/** 获得当前时间，返回String类型 */

	private static String getStringToday() {
		// 新建Date
		Date currentTime = new Date();
		// 指定日期时间格式
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * 打开SQL数据库，取消红点并更新刷新时间
	 */

	private void OpenSqlUpdate(String menu_type) {
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(
				app.getUser_2().getId(),
				menu_type, "0");
		titledatebase.updateRefreshTime(
				app.getUser_2().getId(), menu_type,
				getStringToday());
	}
	/**
	 * 控件销毁的时候判断是否取消了红点
	 */
	public void finish() {
		boolean Ischange=false;
		if (IsRed.equals("1")) {
			OpenSqlUpdate(menuType);
			Ischange = true;
		}
		Intent data = new Intent(JinPinCourseActivity.this,
				MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//"返回"按钮事件
		case R.id.detail_title_back:
			finish();
			break;
		}
	}
	/** 适配器 */

	class CourseAdapater extends BaseAdapter {
		Context mContent = null;
		LayoutInflater mInflater = null;
		ViewHolder holder = null;
		Activity mActivity;
		List<MenuItemVo> mAppList;

		public CourseAdapater(Activity mActivity, Context context,
				List<com.ralbelio.vo.MenuItemVo> appList) {
			this.mActivity = mActivity;
			this.mContent = context;
			this.mAppList = appList;
			mInflater = (LayoutInflater) mContent
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int postion) {
			return mAppList.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.course_item, null);
				holder.course_name = (TextView) convertView
						.findViewById(R.id.course_context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.course_name.setText(mAppList.get(position).getMenuName()
					.toString());

			return convertView;
		}

	}

	class ViewHolder {
		TextView course_name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击列表项时，获取该菜单的名称和菜单项的类型，为下一个活动做准备
		Intent it = new Intent(JinPinCourseActivity.this,
				NewsShelfActivity.class);
		it.putExtra("MenuName", ListData.get(position).getMenuName());
		it.putExtra("MenuType", ListData.get(position).getMenuType());
		it.putExtra("IsRed", "0");
		this.startActivity(it);
		
	}
}
