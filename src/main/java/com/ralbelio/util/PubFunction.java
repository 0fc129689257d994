/*
 * Finds the menu entry whose type matches the one given at construction and reports whether and
 * how to show it.
 */
package com.ralbelio.util;

import android.app.Activity;
import android.content.Context;

import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.ShowAppVo;

import java.util.ArrayList;
import java.util.Iterator;

public class PubFunction {
	private ArrayList<MenuItemVo> mAppList;
	private int mMenu_Type;
	@SuppressWarnings("unused")
	private int mMenu_Level;
	@SuppressWarnings("unused")
	private Context mContext;
	@SuppressWarnings("unused")
	private Activity mActivity;
	@SuppressWarnings("unused")
	private GloableApplication app;
	public PubFunction(ArrayList<MenuItemVo> tempList,String MenuType)
	{
		this.mAppList = tempList;
		// MenuType must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException here.
		this.mMenu_Type = Integer.valueOf(MenuType);
	}
	
	
	/**
	 * Linear search where the first match wins and gets Power 1. With no match it returns a
	 * ShowAppVo on which no setter was called, and with a null list it returns null.
	 */
	public ShowAppVo getShowPower()
	{
		ShowAppVo showpowervo = new ShowAppVo();
		if(mAppList!=null)
		{
			Iterator<MenuItemVo> iterator = mAppList.iterator();
			while (iterator.hasNext()) {
				// Types are compared as numbers after unboxing, so a menu type of "07" matches a
				// MenuType of "7".
				MenuItemVo itemvo = iterator.next();
				//进行查询菜单并显示
				if(Integer.valueOf(itemvo.getMenuType())==mMenu_Type)
				{
					showpowervo.setShowApp(Integer.valueOf(itemvo.getAppShow()));
					showpowervo.setPower(1);
					showpowervo.setIsPostInfo(itemvo.getIsPostInfo());
					showpowervo.setUrlPath(itemvo.getUrlPath());
					return showpowervo;
				}
			}
			return showpowervo;
		}else
		{
			return null;
		}
	}
}
