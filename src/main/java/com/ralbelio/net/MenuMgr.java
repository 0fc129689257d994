/*
 * Holds a user's app menu as three lists split by menu level. init empties the lists and sends a
 * menu request through NetGetJsonTools, which reports to the listener the caller passes in.
 * parseJsonMulti turns a JSON response into MenuItemVo objects, files each one by its Menu_level
 * and deletes from TitleDataBase any stored menu types for the user that the response no longer
 * has. getInstance reads a serialized instance back from the static cachePath through
 * StoreFileObject.
 */
package com.ralbelio.net;

import android.app.Activity;
import android.util.Log;

import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.StoreFileObject;
import com.ralbelio.vo.MenuItemVo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so that a whole instance, with its three lists, can be read back from the cache
 * file in getInstance.
 */
public class MenuMgr implements Serializable {

	private static final long serialVersionUID = -6142045736202524537L;

	/**
	 * Items with Menu_level 1, 2 and 3 in turn; these stay null until init runs, and
	 * parseJsonMulti appends to them.
	 */
	private List<MenuItemVo> menuLevelOne;
	private List<MenuItemVo> menuLevelTwo;
	private List<MenuItemVo> menuLevelTrd;
	//获取菜单
	private final static int GET_NEMUS = 14;
	
	/**
	 * Static, so every instance shares it, and it is the file getInstance reads.
	 */
	private static String cachePath;
	/**
	 * Not a singleton: each call deserializes a new copy, and it returns null when the read throws
	 * IOException or ClassNotFoundException.
	 */
	public static MenuMgr getInstance() {
		 
		MenuMgr menuMgr = null;
		try {

				Log.v("MenuMgr cachePath==", String.valueOf(cachePath));
				
				menuMgr =  (MenuMgr) StoreFileObject.readObject(cachePath);
				if(null == menuMgr )
				{
					 Log.v("MenuMgr", "null");	
				}else
				{
					Log.v("MenuMgr thrMenu",String.valueOf(menuMgr.menuLevelTrd.size()));					
				}
			
			 
		} catch (IOException e) {
			 
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			 
			e.printStackTrace();
		}
		 return menuMgr;

	}

	/**
	 * init swaps in empty lists, so earlier items are dropped; path is stored only after the
	 * request is built, so getListDateFrmSvr sees the previous cachePath value.
	 */
	public void init(Activity mActivity
				,NetGetJsonTools.OnRequestJsonResult onRequestResult
				,String path) 
	{
		menuLevelOne = new ArrayList<MenuItemVo>();
		menuLevelTwo = new ArrayList<MenuItemVo>();
		menuLevelTrd = new ArrayList<MenuItemVo>();
		
		getListDateFrmSvr(mActivity
				,onRequestResult);
		cachePath = path;
	}

	/**
	 * 获取一些菜单
	 * 
	 * @param menuLevel
	 * @return
	 */
	public List<MenuItemVo> getMenus(int menuLevel) {

		List<MenuItemVo> rtnLst = null;

		// Any level other than 1, 2 or 3 falls through and returns null; the live field list is
		// returned, so changes by the caller show up here.
		switch (menuLevel) {
		case 1:
			rtnLst = menuLevelOne;
			break;
		case 2:
			rtnLst = menuLevelTwo;
			break;
		case 3:
			rtnLst = menuLevelTrd;
			break;
		}

		return rtnLst;
	}
	
	
	/**
	 * 从服务器端获取菜单列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getListDateFrmSvr(Activity mActivity
							,NetGetJsonTools.OnRequestJsonResult onRequestResult
							) {
		String url = null;
 
		GloableApplication app = (GloableApplication) mActivity
				.getApplicationContext();
		// Prefixes the app's private files directory to the current static cachePath.
		cachePath = mActivity.getFilesDir().getAbsolutePath() + cachePath;
		
		// Builds a URL of the form <server>WSGetNewMENU?ak=<app key>&id=<user id>&School=<area
		// flag>.
		url = app.getAppConfig().getRestfulServer() + "WSGetNewMENU?" + "ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id="
				+ app.getUser_2().getId()				
				+ "&School="
				+ app.getAppConfig().getAreaFlag();	
		
		// 实例化请求Json数据的类
		NetGetJsonTools netTools = new NetGetJsonTools();
		// The response goes to the caller's listener, not back into this class.
		netTools.setOnRequestJsonResult(onRequestResult);
		// 发送请求获取Json数据
		netTools.getFromUrl(GET_NEMUS, url,
				0,
				mActivity, true);

		 
	}
 

	/**
	 * 解析Json数据
	 * 
	 * @param strResult
	 *            Json数据
	 * @return 列表
	 */
 
	public ArrayList<MenuItemVo> parseJsonMulti(Activity mActivity,
			String strResult, String userId) {

		ArrayList<MenuItemVo> mListData = new ArrayList<MenuItemVo>();
		GloableApplication app = ((GloableApplication) mActivity
				.getApplication());		
		 
		TitleDataBase titledatebase = new TitleDataBase();
		
		// ListData receives the menu items stored for the current user, the baseline for the
		// deletion pass below.
		ArrayList<MenuItemVo> ListData = new ArrayList<MenuItemVo>();
		titledatebase.FindHaveRedMenu(ListData,
				app.getUser_2().getId());
		// Set to false on any JSONException, which keeps the deletion pass from running on a
		// partial list.
		boolean parsedAll = true;
		
		try {

			JSONObject resultObj = new JSONObject(strResult);
			JSONArray jsonObjs = resultObj.getJSONArray("Response");

			// A missing key makes getString throw JSONException, which ends the loop; items parsed
			// before that stay in mListData and in the level lists.
			for (int i = 0; i < jsonObjs.length(); i++) {
				MenuItemVo tmpTitleItem = new MenuItemVo();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				tmpTitleItem.setCode("");
				tmpTitleItem.setMenuName(jsonObj.getString("Menu_name"));
				tmpTitleItem.setMenuType(jsonObj.getString("Menu_code"));
				tmpTitleItem.setPrntMenuType(jsonObj.getString("Pid"));
				tmpTitleItem.setIconPath(jsonObj.getString("IcoPath"));
				tmpTitleItem.setMenu_DataTime(jsonObj.getString("Updatetime"));
				tmpTitleItem.setMenuLevel(Integer.valueOf(jsonObj
						.getString("Menu_level")));
				tmpTitleItem.setAppShow(jsonObj.getString("APPShow"));
				tmpTitleItem.setId(jsonObj.getInt("OrderID"));
				tmpTitleItem.setMenuUpDate(jsonObj.getString("MenuUpDate"));
				tmpTitleItem.setMenuAddDate(jsonObj.getString("MenuAddDate"));
				tmpTitleItem.setIsAppShow(jsonObj.getString("isAppShow"));
				tmpTitleItem.setIsLogin(jsonObj.getString("IsLogin"));
				tmpTitleItem.setIsPostInfo(jsonObj.getString("isRelease"));
				tmpTitleItem.setMenuClass(jsonObj.getString("MenuClass"));
				tmpTitleItem.setMenuClassName(jsonObj.getString("vName"));
				tmpTitleItem.setUrlPath(jsonObj.getString("URL"));
 
				String MsgCount = "0";			 
				// Every parsed item starts with read state "0".
				tmpTitleItem.setIsRead(MsgCount);
				mListData.add(tmpTitleItem);

				int level = Integer.valueOf(jsonObj.getString("Menu_level"));
				 
				// Each item goes into mListData, but into a level list only for levels 1 to 3; an
				// item at level 4 is returned here but no getMenus call returns it.
				switch (level) {
				case 1:
					menuLevelOne.add(tmpTitleItem);
					break;
				case 2:
					menuLevelTwo.add(tmpTitleItem);
					break;
				case 3:
					menuLevelTrd.add(tmpTitleItem);
					break;
				}
			}

		} catch (JSONException e) {
			parsedAll = false;
			 
			e.printStackTrace();
		}
		
		// Stored menu types for this user that no longer appear in the server list are deleted.
		// The pass is skipped when either list is empty or parsing stopped early, so an empty,
		// unparsable or partly parsed response never deletes stored entries.
		if(parsedAll&&ListData.size()>0&&mListData.size()>0){
			boolean bflag = false;				
			// For each stored menu type, the loop scans the parsed list for an equal type; with A,
			// B, C stored and A, C parsed, only B is deleted.
			for (int j = 0; j < ListData.size(); j++) {
				bflag = false;
				for (int k = 0; k < mListData.size(); k++) {
					if (mListData.get(k).getMenuType()
							.equals(ListData.get(j).getMenuType())) {
						bflag = true;
						break;
					}
				}					
				if (!bflag) {
					
					new TitleDataBase().DeleteMenuType(app.getUser_2().getId(),ListData.get(j).getMenuType());	
					 
				}
			}
			// Both return paths hand back the same list; the deletion pass changes only the
			// database.
			return mListData; 
		}			
		 
		return mListData;
	}

}
