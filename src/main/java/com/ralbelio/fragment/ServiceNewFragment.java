/*
 * Builds a grouped service menu from the items of getMenus(2) whose parent type is 37 and shows it
 * in a ListView through ServiceNewAdapter. initData walks the items in order, syncing each one
 * with TitleDataBase for the current user, and groups runs of items with the same menu class into
 * MenuData; any group over eight items keeps seven plus a synthetic 更多 row, and the rest move to
 * MenuOtherData. RefreshAll rebuilds both lists, hands them to the adapter and broadcasts
 * menu_info_coming with F_Pid 37. It runs on the refresh_news_by_login broadcast, registered in
 * initView and removed in onDestroy, and after a result that reports isChange.
 */
package com.ralbelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbelio.R;
import com.ralbelio.adapter.ServiceNewAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuClassVo;
import com.ralbelio.vo.MenuItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceNewFragment extends Fragment {
	/**
	 * Only items whose parent menu type equals this value are processed.
	 */
	private final int PID=37;
	private ServiceNewAdapter sadapter;
	private static final int Service_RQ_CODE = 2;
	private ArrayList<MenuClassVo> MenuData;
	private ArrayList<MenuClassVo> MenuOtherData;
	private View rootView;
	private ListView service_listview;
	private GloableApplication app;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData must run before initView so that the adapter is built with filled lists.
		rootView=inflater.inflate(R.layout.fragment_serivicenew, container,false);
		app=(GloableApplication)getActivity().getApplicationContext();
		initData();
		initView();
		return rootView;
	}
		
	/**
	 * Supplies the time for an item stored with an empty time of its own.
	 */
	private String getDataNow(){
		//获得现在时间
		Date currentTime = new Date();
		//设置时间显示格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//将现在时间转换为字符串
		return formatter.format(currentTime);
	}
	
	private void initData(){
		ArrayList<MenuItemVo> TwoMenuDatas=(ArrayList<MenuItemVo>)app.getMenuMgr().getMenus(2);
		ArrayList<MenuItemVo> TwoMenuData=new ArrayList<MenuItemVo>();
		MenuData=new ArrayList<MenuClassVo>();
		MenuOtherData=new ArrayList<MenuClassVo>();
		if(TwoMenuDatas.size()>0){
			// The first item's class and name seed the current group even when that item is later
			// skipped.
			String MenuID=TwoMenuDatas.get(0).getMenuClass();
			String MenuName=TwoMenuDatas.get(0).getMenuClassName();
			MenuClassVo tempvo=new MenuClassVo();
			TitleDataBase titledatebase=new TitleDataBase();
			for (MenuItemVo item : TwoMenuDatas) {
				if (Integer.valueOf(item.getPrntMenuType()) == PID)
				{
					
					// When HaveMenuOfCode returns true the item is written to storage; otherwise
					// the stored row is read back so its time can be compared.
					boolean res=titledatebase.HaveMenuOfCode(app.getUser_2().getId(), item.getMenuType());
					if(res){
						titledatebase=new TitleDataBase();
						MenuItemVo tmpTitlevo;
						if (Integer.valueOf(item.getPrntMenuType())>1) { //这个为主菜情况不能写入数据库
							// tmpTitlevo is the same object as item, so setting the code and time
							// here also changes the item that is shown.
							tmpTitlevo= item;
							tmpTitlevo.setCode(app.getUser_2().getId());
							if(tmpTitlevo.getMenu_DataTime().length()<=0)
							{
								tmpTitlevo.setMenu_DataTime(getDataNow());
							}
							if(item.getIsAppShow().equals("1")){
								titledatebase.insertTitleData(tmpTitlevo);
							}
						}
					}
					else{
						titledatebase=new TitleDataBase();
						ArrayList<MenuItemVo> ListData = new ArrayList<MenuItemVo>();
						titledatebase.getTitleDataOfMenu(ListData,app.getUser_2().getId(), item.getMenuType());
						if(item.getIsAppShow().equals("1")){
							// When CompareData returns true for the stored and current times, the
							// item gets IsRead "1" in storage and in memory, and that value is
							// later counted as new for the 更多 row.
							if(app.CompareData(ListData.get(0).getMenu_DataTime(), item.getMenu_DataTime(),true)){
								titledatebase.updateIsRed(app.getUser_2().getId(), item.getMenuType(), "1");
								item.setIsRead("1");
							}else{
								item.setIsRead("0");
							}
						}else{
							titledatebase.updateIsRed(app.getUser_2().getId(), item.getMenuType(), "0");
							item.setIsRead("0");
						}
						
					}
					// A matching class extends the current group, with hidden items (IsAppShow not
					// "1") left out; a class change closes the group if it holds any items, and
					// the new group takes its ID and name only from a visible item.
					if(MenuID.equals(item.getMenuClass())){
						if(item.getIsAppShow().equals("1")){
							TwoMenuData.add(item);
						}
					}else{
						if(TwoMenuData.size()>0){
							tempvo.setID(MenuID);
							tempvo.setName(MenuName);
							tempvo.setMenuList(TwoMenuData);
							MenuData.add(tempvo);
						}
						TwoMenuData=new ArrayList<MenuItemVo>();
						tempvo=new MenuClassVo();
						if(item.getIsAppShow().equals("1")){
							TwoMenuData.add(item);
							MenuID=item.getMenuClass();
							MenuName=item.getMenuClassName();
						}
					}
				}
			}	
			// The last open group is added after the loop, since only a class change adds groups
			// inside it.
			if(TwoMenuData.size()>0){
				MenuClassVo tempvo1=new MenuClassVo();
				tempvo1.setID(MenuID);
				tempvo1.setName(MenuName);
				tempvo1.setMenuList(TwoMenuData);
				MenuData.add(tempvo1);
			}
		}
		if(MenuData.size()>0){
			for(int i=0;i<MenuData.size();i++){
				ArrayList<MenuItemVo> tmpOther=new ArrayList<MenuItemVo>();
				ArrayList<MenuItemVo> tmpList=new ArrayList<MenuItemVo>();
				ArrayList<MenuItemVo> tmpMenuData=new ArrayList<MenuItemVo>();
				int iNew=0;
				tmpMenuData=MenuData.get(i).getMenuList();
				MenuClassVo tmpvo=new MenuClassVo();
				// 超过8个菜单时，前7个直接显示，其余放入“更多”
				if(tmpMenuData.size()>8){
					tmpvo.setID(MenuData.get(i).getID());
					tmpvo.setName(MenuData.get(i).getName());
					for(int j=0;j<tmpMenuData.size();j++){
						if(j<7){
							tmpList.add(tmpMenuData.get(j));
						}else{
							tmpOther.add(tmpMenuData.get(j));
							if(tmpMenuData.get(j).getIsRead().equals("1")){
								iNew++;
							}
						}
					}
					tmpvo.setMenuList(tmpOther);
					if(tmpOther.size()>0){ //有更多菜单才增加更多图标
						MenuOtherData.add(tmpvo);
						MenuItemVo tmp=new MenuItemVo();
						tmp.setMenuName("更多");
						// 更多 is flagged new when any item moved behind it has IsRead "1".
						if(iNew>0){
							tmp.setIsRead("1");
						}else{
							tmp.setIsRead("0");
						}
						tmpList.add(tmp);
						MenuData.get(i).setMenuList(tmpList);
					}
				}
			}
		}
	}
	
	private void initView(){
		registerBoradcastReceiver(); //注册消息广播
		service_listview=(ListView)rootView.findViewById(R.id.servicenew_listview);
		sadapter=new ServiceNewAdapter(getActivity(), MenuData, MenuOtherData);
		service_listview.setAdapter(sadapter);
	}
	/**
	 * initData creates fresh lists, so the adapter must be handed the new references before
	 * notifyDataSetChanged.
	 */
	public void RefreshAll(){
		initData();
		sadapter.changeData(MenuData, MenuOtherData);
		sadapter.notifyDataSetChanged();
		Intent mIntent = new Intent("menu_info_coming");
		mIntent.putExtra("F_Pid", "37");
		getActivity().sendBroadcast(mIntent);  
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Service_RQ_CODE:
                // Only an OK result whose extras hold isChange true rebuilds the menu.
                if (resultCode == getActivity().RESULT_OK){
                    Bundle mExtrasde = data.getExtras();
                    boolean isChange=mExtrasde.getBoolean("isChange");
                    if(isChange){
                    	RefreshAll();
                    	Intent mIntent = new Intent("menu_info_coming");
            			mIntent.putExtra("F_Pid", "37"); 
        				getActivity().sendBroadcast(mIntent);  
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
        		break;
        }
    }
	/**
	 * Rebuilds the menu and announces it whenever the refresh_news_by_login broadcast arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		   String action = intent.getAction();
		    if (action.equals("refresh_news_by_login")) {
		      Log.v("StudyNewFragment", "StudyNewFragment刷新了");
		      RefreshAll();//刷新主界面显示
				Intent mIntent = new Intent("menu_info_coming");
				mIntent.putExtra("F_Pid", "37"); 
				getActivity().sendBroadcast(mIntent);  
	      }
	    }
	  };	   
	
	private void registerBoradcastReceiver() {
	  IntentFilter intentFilter = new IntentFilter();
	  intentFilter.addAction("refresh_news_by_login");
	  // The receiver is registered on the host activity, which is why onDestroy unregisters it
	  // from that same activity.
	  getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}
	   @Override
	   public void onDestroy() {
	     getActivity().unregisterReceiver(mBroadcastReceiver);
	   super.onDestroy();
	  }
}
