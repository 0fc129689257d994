/*
 * Lets the user pick which child menus of one parent menu to show, and saves the choice to the
 * local title database when the screen closes. The parent id is parsed as an integer from the
 * "pic" intent extra. initData filters the application's menus to that parent, builds one false
 * flag per row, and then marks rows that already have a saved record. isSelected is shared with
 * the list adapter and toggled by row taps, while isOldSelected keeps the snapshot taken after
 * loading. finish compares the two lists and rewrites the saved rows only when they differ, then
 * returns the change flag to the caller.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.StudyMenuListAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

public class StudySetMenuActivity extends Activity {

	private static final String TAG = "StudySetMenuActivity";
	private ImageButton titleLeftBtn;
	private TextView titleTv;
	private int PID ;
	private ListView lv;
	/**
	 * One flag per entry in listData at the same index; it is shared by reference with the
	 * adapter, so toggling a flag changes what the adapter draws.
	 */
	private final ArrayList<Boolean> isSelected = new ArrayList<Boolean>();
	/**
	 * Copy of isSelected taken right after saved rows are applied; it is the baseline that
	 * dataIsChange compares against.
	 */
	private final ArrayList<Boolean> isOldSelected = new ArrayList<Boolean>();
	private StudyMenuListAdapter lvAdapter;
	private ArrayList<MenuItemVo> listData;
	private ArrayList<MenuItemVo> gridData;
	private GloableApplication app;
	private TitleDataBase titledatebase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_set_menu);
		PID=Integer.valueOf(getIntent().getStringExtra("pic"));
		// initData must run first, because initView hands listData and isSelected to the adapter.
		initData();
		initView();
	}

	/**
	 * 获取listview的初始化数据
	 */
	private void initData() {
		app = (GloableApplication) getApplicationContext();
		listData = new ArrayList<MenuItemVo>();
		
		ArrayList<MenuItemVo> allListData = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(2);
		for(int i=0;i<allListData.size();i++){
			MenuItemVo item=allListData.get(i);
			// Keeps only menus whose parent type equals PID and whose show flag is 1, both
			// compared as integers.
			if(PID==Integer.valueOf(item.getPrntMenuType())&&Integer.valueOf(item.getIsAppShow())==1){
				listData.add(item);
			}
		}
		
		// isSelected needs one entry per row before getGridDateFrmDB calls set(i, ...), which
		// fails on an index that does not exist yet.
		int cnt = listData.size();
		for (int i = 0; i < cnt; i++) {
			isSelected.add(false);
		}

		// 从数据库里取Grid的数据
		getGridDateFrmDB();
	}

	private void initView() {
		// titlebar
		titleTv = (TextView) findViewById(R.id.top_middletext);
		titleTv.setText("内容定制");
		titleLeftBtn = (ImageButton) findViewById(R.id.btn_add_menu);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv = (ListView) findViewById(R.id.study_list);
		lvAdapter = new StudyMenuListAdapter(this, listData, isSelected);
		lv.setAdapter(lvAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isSelected.set(arg2, !isSelected.get(arg2));
				lvAdapter.notifyDataSetChanged();
			}
		});
	}

	// 从数据库里取Grid的数据
	private ArrayList<MenuItemVo> getGridDateFrmDB() {
		gridData = new ArrayList<MenuItemVo>();
		titledatebase = new TitleDataBase();
		titledatebase.getTitleData(gridData, app.getUser_2().getId(),String.valueOf(PID));

		// Saved rows are matched to list rows by menu name; a saved name that is not in listData
		// marks nothing.
		for (MenuItemVo gridItem : gridData) {
			for (int i = 0; i < listData.size(); i++) {
				if (gridItem.getMenuName().equals(listData.get(i).getMenuName())) {
					isSelected.set(i, true);
					break;
				}
			}
		}
		isOldSelected.clear();
		isOldSelected.addAll(isSelected);
		return gridData;
	}

	/**
	 * 比较isSelected与isOldSelected两组数据是否相同
	 * @return false表示数据没变
	 */
	private boolean dataIsChange() {
		// A differing index stops the loop early, leaving i below the size and rtn true; e.g. old
		// [t,f] and new [t,t] break at i=1, while equal lists run i to the size and set rtn false.
		boolean rtn = true;
		int i = 0;
		for( ; i < isSelected.size(); i++) {
			if(!isSelected.get(i).equals(isOldSelected.get(i)))
				break;
		}
		if(i >= isSelected.size()) {
			rtn = false;
			
		}
		Log.i(TAG, rtn ? "数据改变" : "数据没变");
		return rtn;
	}
	
	@Override
	public void finish() {
		
		boolean isChange = dataIsChange();
		if(isChange) {
			// The user's saved rows for this parent are all deleted first, then each selected row
			// is inserted again.
			String uid = app.getUser_2().getId();
			//删除数据库的该用户的数据
			titledatebase.DeleteMenu(uid,String.valueOf(PID));
			
			//插入新数据
			for(int i = 0; i < listData.size(); i++) {
				if(isSelected.get(i)) {
					MenuItemVo tmpItem = listData.get(i);
					// The row's list position becomes its id, and the user id goes into the code
					// field.
					tmpItem.setId(i);
					tmpItem.setCode(uid);
					//判断是否有原记录
					boolean isFlag = false;
					for(int j = 0; j < gridData.size(); j++) {
						// Existing records are matched by menu type here, so a reselected row
						// keeps its stored read flag and time, while a newly selected row gets
						// read flag "0" and its own time.
						if(TextUtils.equals(gridData.get(j).getMenuType(), listData.get(i).getMenuType())) {
							isFlag = true;
							tmpItem.setIsRead(gridData.get(j).getIsRead());		//满足条件即有记录，所以可以读取原IsRead
							tmpItem.setMenu_DataTime(gridData.get(j).getMenu_DataTime());
							break;
						}
					}
					if(!isFlag) {
						tmpItem.setIsRead("0");		//在原数据库中无记录，所以IsRead为0即false
						tmpItem.setMenu_DataTime(listData.get(i).getMenu_DataTime());
					}
					Log.i(TAG, "titleName = " + tmpItem.getMenuName());
					titledatebase.insertTitleData(tmpItem);		//插入数据库中
					
				}
			}
			//数据库操作结束
		}
		
		// Runs whether or not anything changed; the caller reads isChange to decide whether to
		// refresh.
		Intent data = new Intent(this,MainActivity.class);
		data.putExtra("isChange", isChange);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
