/*
 * Lets the user choose which second-level menu entries to show. A draggable grid holds the entries
 * already saved for the user under parent id PID. A list holds the other visible entries of parent
 * type 1 that are not in the grid. Tapping moves an entry between the two views, except that the
 * first grid cell stays put. initGridView must run before initListView, because the list filter
 * reads gridData. On finish, a changed grid replaces the stored rows in its current order, and the
 * result intent carries the isChange flag.
 */
package com.ralbelio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.adapter.AddScndMenuGridAdapter;
import com.ralbelio.adapter.AddScndMenuListAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.widget.DragGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddSecondMenu extends BaseActivity{
	private static final String TAG="AddSecondMenu";
	private ImageButton back_img;
	private TextView title_tv;							//标题
	
	private ListView mylistview;
	private DragGridView gridView;
	private ArrayList<MenuItemVo>gridData;				// 展示的titleName
	private ArrayList<MenuItemVo>listData;				//	未展示的titleName				
	private ArrayList<MenuItemVo> oldGridData;  
	private AddScndMenuListAdapter listAdapter;
	private AddScndMenuGridAdapter gridAdapter;
	
	private TitleDataBase titledatebase;
	private GloableApplication app;			
	
	/**
	 * Passed as a string to both the load query and the delete query, so the read and the rewrite
	 * target the same menu group.
	 */
	private final int PID = 1;					//TypeId对应的parentId
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_secondmenu);
		app = (GloableApplication) getApplication(); // 获得Application的实例
		
		InitView();
		initGridView();
		initListView();
	}
	
	@SuppressWarnings("deprecation")
	private void InitView(){
		back_img=(ImageButton)super.findViewById(R.id.detail_title_back);	//返回按钮控件
		back_img.setOnClickListener(this);									//返回按钮监听单击事件
		title_tv=(TextView)super.findViewById(R.id.detail_title_tv);
		title_tv.setText("资讯菜单定制");
	}
	
	@SuppressWarnings("unchecked")
	private void initListView(){
		
		listData = new ArrayList<MenuItemVo>();
		ArrayList<MenuItemVo> allListData = (ArrayList<MenuItemVo>)app.getMenuMgr().getMenus(2);
		for(int i=0;i<allListData.size();i++){
			MenuItemVo item = (MenuItemVo) allListData.get(i);
			// Keeps only entries whose parent menu type and app-show flag both parse to 1;
			// Integer.valueOf throws NumberFormatException on a non-numeric string.
			if(1 == Integer.valueOf(item.getPrntMenuType()).intValue() && Integer.valueOf(item.getIsAppShow()) == 1){
				listData.add(item);
			}
		}
		// 过滤已定制的数据
		removeAll(listData,this.gridData);
		
		mylistview = (ListView)this.findViewById(R.id.list_item);
		listAdapter = new AddScndMenuListAdapter(this,listData);
		mylistview.setAdapter(listAdapter);		
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The entry is read from listData before removeItem runs, so position still points
				// at the tapped row.
				gridAdapter.addItem(listData.get(position));
				listAdapter.removeItem(position);
			}
		});
	}
	
	private void initGridView(){
		
		gridData = getGridDateFrmDB();	
		gridView = (DragGridView)this.findViewById(R.id.addmenu_grid);
		gridAdapter = new AddScndMenuGridAdapter(this,gridData);
		gridView.setAdapter(gridAdapter);
		// The adapter and the drag view are handed the same gridData list, so a reorder made by
		// dragging is what finish later saves.
		gridView.setItems(gridData);
		
		gridView.setOnItemDragListener(new DragGridView.OnItemDragListener() {

			@Override
			public void onItemDragReady(int dragPosition) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// A 50 ms vibration signals that the pressed cell has been picked up for dragging.
				vibrator.vibrate(50);
			}

			@Override
			public void onItemChanged(int dragPosition, int movPosition) {
			}
			 
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG,"OnItemClickListener");
				// 第一个item固定，不可移除
				if(position > 0){
					// Only positions above 0 reach here, so the first grid entry can never be
					// moved back to the list.
					listAdapter.addItem(gridData.get(position));
					gridAdapter.removeItem(position);
				}
			}
		});
	}
	/**
	 * 从数据库读取已定制的菜单，并保存一份原数据
	 */
	private ArrayList<MenuItemVo> getGridDateFrmDB(){
		
		// Takes a snapshot of the loaded grid for dataIsChange; it copies the references, not the
		// items.
		oldGridData = new ArrayList<MenuItemVo>();
		gridData = new ArrayList<MenuItemVo>();
		titledatebase=new TitleDataBase();		
		titledatebase.getTitleData(gridData,app.getUser_2().getId(),String.valueOf(PID));
		// 保存原数据后返回
		oldGridData.addAll(gridData);
		return gridData;
	}
	/**
	 * 检测数据是否修改
	 * @return
	 */
	private boolean dataIsChange(){
		// Stays true unless the loop compares every index as equal. Example: old [A,B] and grid
		// [B,A] breaks at i=0 and returns true; grid [A,B] runs i to 2 and returns false.
		boolean rtn = true;
		int i=0;
		if(gridData.size() == oldGridData.size()){
			for(i=0;i<gridData.size();i++){
				if(!gridData.get(i).equals(oldGridData.get(i))){
					break;
				}
			}
		}
		if(i >= gridData.size()){
			rtn = false;
		}
		return rtn;
	}
	
	private List<MenuItemVo> removeAll(List<MenuItemVo> srcList,List<MenuItemVo> removeList){
		
		// Walks the gridData field and edits srcList in place. For each grid item it removes at
		// most the first list entry with the same menu name.
		ArrayList<MenuItemVo> tmpListData = (ArrayList<MenuItemVo>)srcList;
		for(MenuItemVo tmpGridItem : gridData){
			int i;
			for(i=0;i<tmpListData.size();i++){				
				MenuItemVo tmpListItem = tmpListData.get(i);
				if(tmpGridItem.getMenuName().equals(tmpListItem.getMenuName())){
					break;
				}
			}
			if(i<tmpListData.size()){
				tmpListData.remove(i);
			}
		}
		
		return tmpListData;
	}

	@Override
	public void finish() {		
		// This runs inside finish, so both the title back button and the system back button reach
		// the save before the activity closes.
		boolean isChange = dataIsChange();
		if(isChange){// 数据修改，清空数据库数据
			String userId = app.getUser_2().getId();
			// 删除相关的数据
			titledatebase.DeleteMenu(userId,String.valueOf(PID));
			// 添加新的数据选项
			Date currentTime = new Date();
			SimpleDateFormat formatter  =   new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		    String dateString = formatter.format(currentTime);
			for(int i=0;i<gridData.size();i++){
				MenuItemVo tmpItem = gridData.get(i);
				// 重新设置数据
				tmpItem.setId(i);
				tmpItem.setCode(userId);
				tmpItem.setIsRead("0");
				tmpItem.setMenu_DataTime(dateString);
				Log.i(TAG,"titleName = "+tmpItem.getMenuName());
				titledatebase.insertTitleData(tmpItem);
			}
		}
		Intent data = new Intent(this,MainActivity.class);
		// The caller reads this flag to learn whether the saved menu was rewritten.
		data.putExtra("isChange", isChange);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;

		default:
			break;
		}		
	}

}
