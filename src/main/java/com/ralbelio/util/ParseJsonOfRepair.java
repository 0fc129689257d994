/*
 * Turns JSON response strings for repair, suggestion and dictionary requests into value objects.
 * Each method parses the text and continues only when the top-level "status" string equals "1". It
 * then reads one nested array or object under a key specific to that method and copies its fields
 * onto VO setters. Five of the list methods also store the response's total in the public Count
 * field, so that value belongs to whichever of them ran last. A status other than "1" gives null,
 * while JSON errors are printed rather than thrown, and the method returns whatever it had built
 * so far.
 */
package com.ralbelio.util;

import com.ralbelio.vo.DictVo;
import com.ralbelio.vo.RepairItemVo;
import com.ralbelio.vo.RepairProVo;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.vo.RepariManagerVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonOfRepair {
	/**
	 * Written right after the status check passes and before the array is parsed, so it can change
	 * even when the list parsing then throws; a status other than "1" leaves the previous value in
	 * place.
	 */
	public int Count = 0;
	/**
	 * Builds one RepariManagerVo per RList element; the result is null when status is not "1" or
	 * the array is empty, never an empty list.
	 */
	public ArrayList<RepariManagerVo> paseSafeManager(String respondStr)
	{
		ArrayList<RepariManagerVo> tempList = new ArrayList<RepariManagerVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String RList = jsonobj.getString("RList");
				JSONArray jsonList = new JSONArray(RList);
				if(jsonList.length()>0)
				{
					for(int i = 0;i<jsonList.length();i++)
					{
						// opt returns the raw element and the cast throws ClassCastException for
						// an element that is not an object; that runtime exception is not caught
						// by the JSONException handler below and reaches the caller.
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						RepariManagerVo tempvo = new RepariManagerVo();
						tempvo.setID(jsonobj1.getString("ID"));
						// Title and Content are joined with a colon, e.g. Title "Leak" and Content
						// "Tap drips" give "Leak:Tap drips".
						tempvo.setContent(jsonobj1.getString("Title")+":"+jsonobj1.getString("Content"));
						// Dorm and RepairName are set to empty strings rather than left unset;
						// address and time come from IncAddress and IncTime.
						tempvo.setDorm("");
						tempvo.setHaddress(jsonobj1.getString("IncAddress"));
						tempvo.setRepairName("");
						tempvo.setRepairTime(jsonobj1.getString("IncTime"));
						tempvo.setRepairTell(jsonobj1.getString("LinkPhone"));
						tempvo.setReperson(jsonobj1.getString("LinkName"));
						tempvo.setStatus(jsonobj1.getString("Status"));
						tempvo.setStatutsName(jsonobj1.getString("statusName"));
						tempList.add(tempvo);
					}
				}else{
					// An empty array is reported as null, the same as a failed status, so callers
					// cannot tell the two apart.
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			// On a JSONException the trace is printed and tempList is returned as it stands: the
			// empty list if the failure came before the loop, or the items added so far. Callers
			// may therefore get a short list rather than null.
			e.printStackTrace();
		}
		
		return tempList;
	}
	/**
	 * Same shape as paseSafeManager, but the address is also blank and the time comes from AddTime
	 * instead of IncTime.
	 */
	public ArrayList<RepariManagerVo> paseSugManager(String respondStr)
	{
		ArrayList<RepariManagerVo> tempList = new ArrayList<RepariManagerVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String RList = jsonobj.getString("RList");
				JSONArray jsonList = new JSONArray(RList);
				if(jsonList.length()>0)
				{
					for(int i = 0;i<jsonList.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						RepariManagerVo tempvo = new RepariManagerVo();
						tempvo.setID(jsonobj1.getString("ID"));
						tempvo.setContent(jsonobj1.getString("Title")+":"+jsonobj1.getString("Content"));
						tempvo.setDorm("");
						tempvo.setHaddress("");
						tempvo.setRepairName("");
						tempvo.setRepairTime(jsonobj1.getString("AddTime"));
						tempvo.setRepairTell(jsonobj1.getString("LinkPhone"));
						tempvo.setReperson(jsonobj1.getString("LinkName"));
						tempvo.setStatus(jsonobj1.getString("Status"));
						tempvo.setStatutsName(jsonobj1.getString("statusName"));
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			// Same partial-result behaviour on a JSONException as paseSafeManager.
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Reads the ReList array, not RList, with lowercase keys, so every VO field including dorm and
	 * repair name is filled from the response; content here is sermore alone, with no title
	 * prefix.
	 */
	public ArrayList<RepariManagerVo> paseManager(String respondStr)
	{
		ArrayList<RepariManagerVo> tempList = new ArrayList<RepariManagerVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String ReList = jsonobj.getString("ReList");
				JSONArray jsonList = new JSONArray(ReList);
				if(jsonList.length()>0)
				{
					for(int i = 0;i<jsonList.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						RepariManagerVo tempvo = new RepariManagerVo();
						tempvo.setID(jsonobj1.getString("id"));
						tempvo.setContent(jsonobj1.getString("sermore"));
						tempvo.setDorm(jsonobj1.getString("dormid"));
						tempvo.setHaddress(jsonobj1.getString("haddress"));
						tempvo.setRepairName(jsonobj1.getString("repairname"));
						tempvo.setRepairTime(jsonobj1.getString("dectime"));
						tempvo.setRepairTell(jsonobj1.getString("retel"));
						tempvo.setReperson(jsonobj1.getString("reperson"));
						tempvo.setStatus(jsonobj1.getString("status"));
						tempvo.setStatutsName(jsonobj1.getString("statusName"));
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Maps the Dict array to ID and Name pairs and, unlike the list parsers above, leaves Count
	 * untouched; null on a status other than "1" or an empty array.
	 */
	public ArrayList<DictVo> paseDict(String respondStr)
	{
		ArrayList<DictVo> tempList = new ArrayList<DictVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				String Dict = jsonobj.getString("Dict");
				JSONArray jsonlist = new JSONArray(Dict);
				if(jsonlist.length()>0)
				{
					for(int i = 0; i< jsonlist.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						DictVo tempvo = new DictVo();
						tempvo.setID(jsonobj1.getString("ID"));
						tempvo.setName(jsonobj1.getString("Name"));
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Returns one RepairVo with its process steps and item lines, or null when status is not "1".
	 * Unlike the list parsers, empty Process or Item arrays still give empty lists on the VO, not
	 * null.
	 */
	public RepairVo paseRepDetail(String respondStr)
	{
		RepairVo repairvo = new RepairVo();
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				String Repair = jsonobj.getString("Repair");
				
				JSONObject jsonobj1 = new JSONObject(Repair);
				  repairvo.setContent(jsonobj1.getString("SerMore"));
				  repairvo.setTime(jsonobj1.getString("DecTime"));
				  // Status must be a numeric string; Integer.valueOf throws NumberFormatException
				  // for anything else, and since that is not a JSONException it reaches the
				  // caller.
				  int iType = Integer.valueOf(jsonobj1.getString("Status"));
				  repairvo.setiType(iType);
				  
				  String Process = jsonobj1.getString("Process");
				  ArrayList<RepairProVo> tempList = new ArrayList<RepairProVo>();
				  JSONArray jsonlist_p = new JSONArray(Process);
				  for(int i = 0;i<jsonlist_p.length();i++)
				  {
					  RepairProVo tempvo = new RepairProVo();
					  JSONObject jsonobj_p = (JSONObject)jsonlist_p.opt(i);
					  tempvo.setName(jsonobj_p.getString("StatusName"));
					  tempvo.setTime(jsonobj_p.getString("ADDTime"));
					  tempList.add(tempvo);
				  }
				  repairvo.setRepair_P(tempList);
				  
				  String Item = jsonobj1.getString("Item");
				  ArrayList<RepairItemVo> tempItemList = new ArrayList<RepairItemVo>();
				  JSONArray jsonlist_item = new JSONArray(Item);
				  for(int i = 0; i<jsonlist_item.length();i++)
				  {
					  RepairItemVo tempvo = new RepairItemVo();
					  JSONObject jsonobj_p = (JSONObject)jsonlist_item.opt(i);
					  tempvo.setName(jsonobj_p.getString("SerItemName"));
					  tempvo.setNum(jsonobj_p.getString("Num"));
					  tempvo.setPrice(jsonobj_p.getString("Price"));
					  tempvo.setCountFee(jsonobj_p.getString("Countfee"));
					  tempItemList.add(tempvo);
				  }
				  repairvo.setRepair_Item(tempItemList);
			}
			else{
				repairvo = null;
			}
		} catch (JSONException e) {
			// On a JSONException the partly filled RepairVo is returned, e.g. with content, time
			// and iType set but no item list when Item is absent.
			e.printStackTrace();
		}
		return repairvo;
	}
	/**
	 * Summary list from RepairList: ID becomes the code and the numeric Status becomes iType, with
	 * the same NumberFormatException rule as paseRepDetail.
	 */
	public ArrayList<RepairVo> paseRepair(String respondStr)
	{
		ArrayList<RepairVo> tempList = new ArrayList<RepairVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String RepairList = jsonobj.getString("RepairList");
				JSONArray jsonlist = new JSONArray(RepairList);
				if(jsonlist.length()>0)
				{
					for(int i = 0; i<jsonlist.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						RepairVo tempvo = new RepairVo();
						tempvo.setCode(jsonobj1.getString("ID"));
						tempvo.setContent(jsonobj1.getString("SerMore"));
						tempvo.setTime(jsonobj1.getString("DecTime"));
						int iType = Integer.valueOf(jsonobj1.getString("Status"));
						tempvo.setiType(iType);
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Detail of one suggestion under SugInfo; the raw Status text is stored as the status name,
	 * not parsed as a number.
	 */
	public RepairVo paseSuggestdetail(String respondStr)
	{
		RepairVo tempVo = new RepairVo();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				String SugInfo = jsonobj.getString("SugInfo");
				JSONObject jsonobj1 = new JSONObject(SugInfo);
				  tempVo.setCode(jsonobj1.getString("ID"));
				  // replace removes every occurrence of the substring "null", not only a whole
				  // value: "null" becomes "" but "a null b" becomes "a  b". ID is taken unchanged.
				  tempVo.setTitle(jsonobj1.getString("Title").replace("null", ""));
				  tempVo.setTime(jsonobj1.getString("AddTime").replace("null", ""));
				  tempVo.setContent(jsonobj1.getString("Content").replace("null", ""));
				  tempVo.setStatusName(jsonobj1.getString("Status").replace("null", ""));
				  tempVo.setRemark(jsonobj1.getString("Remark").replace("null", ""));
			}
			else{
				  tempVo = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempVo;
	}
	/**
	 * Suggestion list from SugList; fields are copied without the "null" removal done in
	 * paseSuggestdetail.
	 */
	public ArrayList<RepairVo> paseSuggest(String respondStr)
	{
		ArrayList<RepairVo> tempList = new ArrayList<RepairVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String SugList = jsonobj.getString("SugList");
				JSONArray jsonlist = new JSONArray(SugList);
				if(jsonlist.length()>0)
				{
					for(int i =0;i<jsonlist.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						RepairVo tempvo = new RepairVo();
						tempvo.setCode(jsonobj1.getString("ID"));
						tempvo.setTitle(jsonobj1.getString("Title"));
						tempvo.setContent(jsonobj1.getString("Content"));
						tempvo.setTime(jsonobj1.getString("AddTime"));
						tempvo.setStatusName(jsonobj1.getString("Status"));
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}
			else{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
}
