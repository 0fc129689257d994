/*
 * Stores and reads menu entries in the tblTitle table, keyed by a user Code plus TitleType or Pid,
 * and updates one flag in tblRead, all through static DataBaseHelper calls. Writes fill a
 * ContentValues and catch any exception, so a failure shows only as a logged or returned count
 * staying 0. Reads build SQL text with every value passed through sqlLiteral, walk the cursor from
 * its last row back to its first, and append MenuItemVo objects to a list the caller owns; a null
 * list makes them do nothing. RefreshMenuData seeds a user's rows under pid 2 and 37 by copying
 * the rows stored with an empty Code.
 */
package com.ralbelio.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * Title的数据库操作
 */
public class TitleDataBase {
	
	/**
	 * 插入title信息
	 * 
	 * @param titleItemVo
	 * @return
	 */
	public long insertTitleData(MenuItemVo titleItemVo) {
		// Stays 0 when insertData throws; otherwise it holds whatever DataBaseHelper.insertData
		// returns.
		long status = 0;
		ContentValues titlevalue = new ContentValues();
		titlevalue.put("Code", titleItemVo.getCode());
		titlevalue.put("TitleType", titleItemVo.getMenuType());
		titlevalue.put("TitleName", titleItemVo.getMenuName());
		titlevalue.put("Id", titleItemVo.getId());
		// The VO's parent menu type goes into Pid, its read flag into IsRed, and its data time
		// into RefreshTime; the readers below map these columns back to the same setters.
		titlevalue.put("Pid", titleItemVo.getPrntMenuType());
		titlevalue.put("IconPath", titleItemVo.getIconPath());
		titlevalue.put("IsRed", titleItemVo.getIsRead());
		titlevalue.put("RefreshTime", titleItemVo.getMenu_DataTime());
		titlevalue.put("MenuUpDate", titleItemVo.getMenuUpDate());
		titlevalue.put("MenuAddDate", titleItemVo.getMenuAddDate());
		titlevalue.put("IsAppShow", titleItemVo.getIsAppShow());
		titlevalue.put("IsLogin", titleItemVo.getIsLogin());
		try {
			// On any exception the method prints to stdout and returns 0, so callers cannot tell a
			// failed insert from a zero result.
			status = DataBaseHelper.insertData("tblTitle", null, titlevalue);
		} catch (Exception e) {
			System.out.println("nihao");
		}
		return status;
	}
	
	/**
	 * 更新title类型
	 * 
	 * @param Code
	 * @param Type
	 */
	public void updateTitleType(String Code, String Type) {
		// The update count is only logged; the method returns nothing, so callers cannot see
		// whether any row matched.
		int status = 0;
		ContentValues value = new ContentValues();
		value.put("TitleType", Type);
		try {
			// Matches on Code alone, so every TitleType row of this user gets the new type.
			status = DataBaseHelper.updateData("tblTitle", value, "Code=?",
					new String[] { Code });
			Log.v("info", status + "");
		} catch (Exception e) {

		}
	}
	
	/**
	 * 更新红点
	 * 
	 * @param Code
	 * @param Type
	 * @param isred
	 */
	public void updateIsRed(String Code, String Type, String isred) {
		int status = 0;
		ContentValues value = new ContentValues();
		value.put("IsRed", isred);
		try {
			// Both Code and TitleType must match; rows of the same user under other types keep
			// their flag.
			status = DataBaseHelper.updateData("tblTitle", value,
					"Code=? and TitleType=?", new String[] { Code, Type });
			Log.v("info", status + "");
		} catch (Exception e) {

		}
	}
	
	/**
	 * 更新刷新时间
	 * 
	 * @param Code
	 * @param Type
	 * @param sTime
	 */
	public void updateRefreshTime(String Code, String Type, String sTime) {
		int status = 0;
		ContentValues value = new ContentValues();
		value.put("RefreshTime", sTime);
		try {
			status = DataBaseHelper.updateData("tblTitle", value,
					"Code=? and TitleType=?", new String[] { Code, Type });
			Log.v("info", status + "");
		} catch (Exception e) {

		}
	}
	
	/**
	 * 更新刷新时间和读取状态
	 * @param Code
	 * @param Type
	 * @param sTime
	 * @param isred
	 */
	public void updateRefreshTimeAndIsRead(String Code, String Type,
			String sTime, String isred) {
		int status = 0;
		ContentValues value = new ContentValues();
		// Both columns go in one update, so the time and the flag change together or not at all.
		value.put("RefreshTime", sTime);
		value.put("IsRed", isred);
		try {
			status = DataBaseHelper.updateData("tblTitle", value,
					"Code=? and TitleType=?", new String[] { Code, Type });
			Log.v("info", status + "");
		} catch (Exception e) {

		}
	}

	/**
	 * 更新title类型信息
	 * @param titleItemVo
	 */
	public void updateTitleInfo(MenuItemVo titleItemVo) {
		int status = 0;
		ContentValues value = new ContentValues();
		value.put("TitleName", titleItemVo.getMenuName());
		value.put("IsLogin", titleItemVo.getIsLogin());
		value.put("MenuUpDate", titleItemVo.getMenuUpDate());
		// Written with a lowercase key while insertTitleData uses IsAppShow; SQLite column names
		// are case-insensitive, so both reach the same column.
		value.put("isAppShow", titleItemVo.getIsAppShow());
		// The Pid is parsed outside the try, so a null or non-numeric Pid throws
		// NumberFormatException to the caller. Pid "2" also updates Id; Pid "1" or "0" leaves Id
		// unchanged.
		if (Integer.valueOf(titleItemVo.getPrntMenuType()) > 1) {
			value.put("Id", titleItemVo.getId());
		}
		try {
			// Filters on TitleType only, so matching rows of every user Code are rewritten.
			status = DataBaseHelper.updateData("tblTitle", value,
					"TitleType=?", new String[] { titleItemVo.getMenuType() });
			Log.v("info", status + "");
		} catch (Exception e) {

		}
	}
	
	//更新Title的名称
	public void updateTitleName(String Code,String status)
	{
		int flag=0;
		ContentValues value=new ContentValues();
		// The parameter named status carries the new title name.
		value.put("TitleName", status);
		try{
			flag=DataBaseHelper.updateData("tblTitle", value,
					"Code=?", new String[] { Code});
			Log.v("info", flag + "");
		}catch(Exception e)
		{
			
		}
		
		
	}
	//删除title
	public void DeleteTitle(String Code,String sType)
	{
		int status=0;
		try{
			// Same filter as DeleteMenuType: Code and TitleType must both match.
			status=DataBaseHelper.deleteData("tblTitle","Code=? and TitleType=?",new String[]{Code,sType});
			Log.v("info", status + "");
		}catch(Exception e)
		{
			
		}
	}
	public void DeleteMenu(String Code,String pid)
	{
		int status=0;
		try{
			// Filters on Pid instead of TitleType, removing the user's rows under one parent.
			status=DataBaseHelper.deleteData("tblTitle","Code=? and Pid=?",new String[]{Code,pid});
			Log.v("info", status + "");
		}catch(Exception e)
		{
			
		}
	}
	public void DeleteMenuType(String Code,String pid)
	{
		int status=0;
		try{
			// The second argument is named pid but is compared with TitleType.
			status=DataBaseHelper.deleteData("tblTitle","Code=? and TitleType=?",new String[]{Code,pid});
			Log.v("info", status + "");
		}catch(Exception e)
		{
			
		}
	}
	public void DeleteTitle(String Code)
	{
		int status=0;
		try{
			// Deletes every row of this Code, whatever its type or parent.
			status=DataBaseHelper.deleteData("tblTitle","Code=?",new String[]{Code});
			Log.v("Code", status + "");
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 *  判断该用户是否还没有 TitleType 为 menuCode 的菜单（没有时返回 true）
	 * @param usercode 用户Code
	 * @param menuCode 菜单类型
	 */
	public boolean HaveMenuOfCode(String usercode,String menuCode)
	{
		// sqlLiteral turns each value into a quoted SQL string, so TitleType is compared as text.
		// A count of 0 gives true and any match gives false.
		String sql = "select * from tblTitle where code=" + sqlLiteral(usercode) + " and TitleType=" + sqlLiteral(menuCode) + " ";
		Cursor cs = DataBaseHelper.queryData(sql, null);
		boolean bflag = false;
		if (cs.getCount()>0){
			bflag = false;
		}else{
			bflag = true;
		}
		cs.close();
		return bflag;
	}
	//判断该用户是否还没有 pid 为 2、37 的菜单（没有时返回 true）
	public boolean HaveMenuData(String usercode)
	{
		// Pid is compared with the text values '2' and '37'; any matching row makes the result
		// false.
		String sql="select * from tblTitle where code="+sqlLiteral(usercode)+" and pid in ('2', '37')";
		Cursor cs=DataBaseHelper.queryData(sql, null);
		boolean bflag=false;
		if(cs.getCount()>0)
			bflag=false;
		else
			bflag=true;
		cs.close();
		return bflag;
		
	}
	/**
	 * 获取含有新消息的Menu
	 * @param TitleList
	 * @param usercode
	 */
	public void FindHaveRedMenu(ArrayList<MenuItemVo> TitleList, String usercode)
	{
		if(TitleList!=null)
		{
			// Only rows whose IsRed equals the text '1' are loaded.
			String sql="select * from tblTitle where code="+sqlLiteral(usercode)+" and IsRed='1'";
			Cursor cs=DataBaseHelper.queryData(sql, null);
			if(cs.getCount()>0)
			{
				// With no ORDER BY, the list receives rows in the reverse of the order SQLite
				// happens to return them.
				if(cs.moveToLast())
				{
					do
					{
						MenuItemVo titleItemVo=new MenuItemVo();
						titleItemVo.setCode(cs.getString(cs
								.getColumnIndex("Code")));
						titleItemVo.setMenuType(cs.getString(cs
								.getColumnIndex("TitleType")));
						titleItemVo.setMenuName(cs.getString(cs
								.getColumnIndex("TitleName")));
						titleItemVo.setId(cs.getInt(cs.getColumnIndex("Id")));
						titleItemVo.setIconPath(cs.getString(cs
								.getColumnIndex("IconPath")));
						titleItemVo.setPrntMenuType(cs.getString(cs
								.getColumnIndex("Pid")));
						// A null IsRed becomes "0"; the other nullable text columns below become
						// "" so the VO never carries null for them.
						if (cs.getString(cs.getColumnIndex("IsRed")) == null)
							titleItemVo.setIsRead("0");
						else
							titleItemVo.setIsRead(cs.getString(cs
									.getColumnIndex("IsRed")));

						if (cs.getString(cs.getColumnIndex("RefreshTime")) == null)
							titleItemVo.setMenu_DataTime("");
						else
							titleItemVo.setMenu_DataTime(cs.getString(cs
									.getColumnIndex("RefreshTime")));
						if (cs.getString(cs.getColumnIndex("IsLogin")) == null) {
							titleItemVo.setIsLogin("");
						} else {
							titleItemVo.setIsLogin(cs.getString(cs
									.getColumnIndex("IsLogin")));
						}
						if (cs.getString(cs.getColumnIndex("MenuUpDate")) == null) {
							titleItemVo.setMenuUpDate("");
						} else {
							titleItemVo.setMenuUpDate(cs.getString(cs
									.getColumnIndex("MenuUpDate")));
						}
						if (cs.getString(cs.getColumnIndex("MenuAddDate")) == null) {
							titleItemVo.setMenuAddDate("");
						} else {
							titleItemVo.setMenuAddDate(cs.getString(cs
									.getColumnIndex("MenuAddDate")));
						}
						// Reads the lowercase isAppShow column, the same column insertTitleData
						// writes as IsAppShow.
						if (cs.getString(cs.getColumnIndex("isAppShow")) == null) {
							titleItemVo.setIsAppShow("");
						} else {
							titleItemVo.setIsAppShow(cs.getString(cs
									.getColumnIndex("isAppShow")));
						}
						TitleList.add(titleItemVo);
					}while(cs.moveToPrevious());
				}
			}
			cs.close();
		}
	}
	
	//刷新2,37 菜单
	public void RefreshMenuData(String usercode)
	{
		String SQL="select * from tblTitle where code="+sqlLiteral(usercode)+" and pid in ('2', '37')";
		Cursor cs=DataBaseHelper.queryData(SQL, null);
		// Copies only when the user has no rows under pid 2 or 37, so calling it again after a
		// copy adds nothing.
		if(cs.getCount()<=0)
		{
			// The select list has no target column list, so it is positional: the user code fills
			// the table's first column and the remaining eleven must follow the table's column
			// order exactly. Template rows are those stored with Code ''.
			SQL="insert into tblTitle select "+sqlLiteral(usercode)+", TitleType,TitleName,Id,Pid,IconPath,IsRed,RefreshTime,IsLogin,MenuUpDate,MenuAddDate,isAppShow from tblTitle where Code='' and pid in ('2', '37')";
			DataBaseHelper.execCommonSQL(SQL);
		}
		// The cursor is closed after the insert runs; it was only used for its count.
		cs.close();
	}
	
	/**
	 * Counts the user's rows under one Pid that are shown (isAppShow '1') and flagged red; for
	 * example three such rows give 3, none gives 0.
	 */
	public int getCountMenuOfRead(String usercode, String F_Pid) {
		int iNum = 0;

		String query = "select * from tblTitle where isAppShow='1' and code = "
				+ sqlLiteral(usercode) + " and pid = " + sqlLiteral(F_Pid) + " and isRed=1";
		Cursor cs = DataBaseHelper.queryData(query, null);
		iNum = cs.getCount();
		cs.close();
		return iNum;
	}

	/**
	 * 获取指定 TitleType 的菜单
	 * 
	 * @param TitleList
	 * @param usercode
	 * @param pid
	 */
	public void getTitleDataOfMenu(ArrayList<MenuItemVo> TitleList, String usercode, String pid) {
		if (TitleList != null) {
			// Sorted by Id descending, then read backwards, so the list ends up ascending: Ids 5,
			// 3, 9 come out of the cursor as 9, 5, 3 and are added as 3, 5, 9.
			String query = "select * from tblTitle where code=" + sqlLiteral(usercode) + " and TitleType=" + sqlLiteral(pid) + " order by Id DESC;";
			Cursor cs = DataBaseHelper.queryData(query, null);
			if (cs.getCount() > 0) {
				if (cs.moveToLast()) {
					do {
						MenuItemVo titleItemVo = new MenuItemVo();
						titleItemVo.setCode(cs.getString(cs.getColumnIndex("Code")));
						titleItemVo.setMenuType(cs.getString(cs.getColumnIndex("TitleType")));
						titleItemVo.setMenuName(cs.getString(cs.getColumnIndex("TitleName")));
						titleItemVo.setId(cs.getInt(cs.getColumnIndex("Id")));
						titleItemVo.setIconPath(cs.getString(cs.getColumnIndex("IconPath")));
						titleItemVo.setPrntMenuType(cs.getString(cs.getColumnIndex("Pid")));
						if (cs.getString(cs.getColumnIndex("IsRed")) == null)
							titleItemVo.setIsRead("0");
						else
							titleItemVo.setIsRead(cs.getString(cs.getColumnIndex("IsRed")));

						if (cs.getString(cs.getColumnIndex("RefreshTime")) == null) {
							titleItemVo.setMenu_DataTime("");
						} else
							titleItemVo.setMenu_DataTime(cs.getString(cs.getColumnIndex("RefreshTime")));
						if (cs.getString(cs.getColumnIndex("IsLogin")) == null) {
							titleItemVo.setIsLogin("");
						} else {
							titleItemVo.setIsLogin(cs.getString(cs.getColumnIndex("IsLogin")));
						}
						if (cs.getString(cs.getColumnIndex("MenuUpDate")) == null) {
							titleItemVo.setMenuUpDate("");
						} else {
							titleItemVo.setMenuUpDate(cs.getString(cs.getColumnIndex("MenuUpDate")));
						}
						if (cs.getString(cs.getColumnIndex("MenuAddDate")) == null) {
							titleItemVo.setMenuAddDate("");
						} else {
							titleItemVo.setMenuAddDate(cs.getString(cs.getColumnIndex("MenuAddDate")));
						}
						if (cs.getString(cs.getColumnIndex("isAppShow")) == null) {
							titleItemVo.setIsAppShow("");
						} else {
							titleItemVo.setIsAppShow(cs.getString(cs.getColumnIndex("isAppShow")));
						}
						TitleList.add(titleItemVo);
					} while (cs.moveToPrevious());
				}
			}
			cs.close();
		}
	}

	/**
	 * 获取 pid 下显示的菜单（isAppShow 为 1）
	 * 
	 * @param menu_Array
	 * @param usercode
	 * @param pid
	 */
	public void getTitleData(ArrayList<MenuItemVo> menu_Array, String usercode,
			String pid) {
		if (menu_Array != null) {
			// Same backward walk as above, filtered to visible rows under one Pid, so the list is
			// in ascending Id order.
			String query = "select * from tblTitle where isAppShow='1' and  code="
					+ sqlLiteral(usercode)
					+ " and pid="
					+ sqlLiteral(pid)
					+ " order by Id DESC;";
			Cursor cs = DataBaseHelper.queryData(query, null);
			if (cs.getCount() > 0) {
				if (cs.moveToLast()) {
					do {
						MenuItemVo titleItemVo = new MenuItemVo();
						titleItemVo.setCode(cs.getString(cs
								.getColumnIndex("Code")));
						titleItemVo.setMenuType(cs.getString(cs
								.getColumnIndex("TitleType")));
						titleItemVo.setMenuName(cs.getString(cs
								.getColumnIndex("TitleName")));
						titleItemVo.setId(cs.getInt(cs.getColumnIndex("Id")));
						titleItemVo.setIconPath(cs.getString(cs
								.getColumnIndex("IconPath")));
						titleItemVo.setPrntMenuType(cs.getString(cs
								.getColumnIndex("Pid")));
						if (cs.getString(cs.getColumnIndex("IsRed")) == null) {
							titleItemVo.setIsRead("0");
						} else {
							titleItemVo.setIsRead(cs.getString(cs
									.getColumnIndex("IsRed")));
						}
						if (cs.getString(cs.getColumnIndex("RefreshTime")) == null) {
							titleItemVo.setMenu_DataTime("");
						} else {
							titleItemVo.setMenu_DataTime(cs.getString(cs
									.getColumnIndex("RefreshTime")));
						}
						if (cs.getString(cs.getColumnIndex("IsLogin")) == null) {
							titleItemVo.setIsLogin("");
						} else {
							titleItemVo.setIsLogin(cs.getString(cs
									.getColumnIndex("IsLogin")));
						}
						if (cs.getString(cs.getColumnIndex("MenuUpDate")) == null) {
							titleItemVo.setMenuUpDate("");
						} else {
							titleItemVo.setMenuUpDate(cs.getString(cs
									.getColumnIndex("MenuUpDate")));
						}
						if (cs.getString(cs.getColumnIndex("MenuAddDate")) == null) {
							titleItemVo.setMenuAddDate("");
						} else {
							titleItemVo.setMenuAddDate(cs.getString(cs
									.getColumnIndex("MenuAddDate")));
						}
						if (cs.getString(cs.getColumnIndex("isAppShow")) == null) {
							titleItemVo.setIsAppShow("");
						} else {
							titleItemVo.setIsAppShow(cs.getString(cs
									.getColumnIndex("isAppShow")));
						}
						menu_Array.add(titleItemVo);
					} while (cs.moveToPrevious());
				}
			}
			cs.close();
		}

	}
	
	/**
	 * 更新tblRead 数据表中IsSub字段值
	 * @param Code
	 * @param menu_code
	 * @param status
	 */
	public void UpdataOfIsRead(String Code,String menu_code,String status)
	{
		int flag=0;
		ContentValues value=new ContentValues();
		// Sets IsSub on tblRead rows matched by Vid and Menu_code; other columns are untouched.
		value.put("IsSub", status);
		try{
			flag=DataBaseHelper.updateData("tblRead", value,
					"Vid=? and Menu_code=?", new String[] { Code,menu_code});
			Log.v("info", flag + "");
		}catch(Exception e){
			
		}
	}
	/**
	 * 获取 tblRead 中的菜单，空条件不参与筛选
	 * @param MsgTitleList
	 * @param usercode
	 * @param Title_type
	 * @param menulevel
	 * @param Pid
	 */
	public void getMsgReadData(ArrayList<MenuItemVo> MsgTitleList,String usercode,String Title_type,String menulevel,String Pid)
	{
		if(MsgTitleList!=null)
		{
			// Each optional filter is added only for a non-empty string; an empty string skips it,
			// but a null one throws NullPointerException at length().
			String query="select * from tblRead where Vid ="+sqlLiteral(usercode);
			if(Title_type.length()>0)
			 query=query+" and Menu_code = "+sqlLiteral(Title_type);
			if(menulevel.length()>0)
			query=query+" and Menu_level= "+sqlLiteral(menulevel);
			if(Pid.length()>0)
				query=query+" and Pid= "+sqlLiteral(Pid);
			// Read backwards, this ordering puts higher IsSub first and, within it, lower Orderid
			// first: cursor rows (0,5), (0,2), (1,1) as (IsSub, Orderid) are added as (1,1),
			// (0,2), (0,5).
			query=query+" order by IsSub,Orderid DESC";
			Cursor cs=DataBaseHelper.queryData(query, null);
			if(cs.getCount()>0)
			{
				if(cs.moveToLast())
				{
					do
					{
						MenuItemVo titleItemVo=new MenuItemVo();
						titleItemVo.setCode(cs.getString(cs
								.getColumnIndex("Vid")));
						titleItemVo.setMenuType(cs.getString(cs
								.getColumnIndex("Menu_code")));
						titleItemVo.setMenuName(cs.getString(cs
								.getColumnIndex("Menu_name")));
						// Orderid is stored in the VO's Id and IsSub in its read flag; unlike the
						// tblTitle readers, null values are passed through unchanged.
						titleItemVo.setId(cs.getInt
								(cs
								.getColumnIndex("Orderid")));
						titleItemVo.setPrntMenuType(cs
								.getString(cs.getColumnIndex("Pid")));
						titleItemVo.setIsRead(cs.getString(cs
								.getColumnIndex("IsSub")));
						MsgTitleList.add(titleItemVo);
					} while(cs.moveToPrevious());
				}
			}
			cs.close();
			
		}
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles inner quotes, so ab'c becomes
	 * 'ab''c'. A null input becomes the text 'null', not SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	

}
