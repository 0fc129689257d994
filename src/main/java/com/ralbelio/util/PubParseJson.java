/*
 * Turns JSON response strings for book searches, borrowing records, card transactions, dialog
 * options and notice lists into value objects. Each method parses the text, checks the top-level
 * status, then maps one nested array or object onto VO setters. Count, Status and Msg are public
 * results shared across calls: paseJsonBookFind, paseJsonBook and parseJson update Count, while
 * only paseJsonCard writes Status and Msg. A non-success status gives null, as does an empty array
 * in the list methods. On a JSONException every method except parseJsonDialog also returns null.
 */
package com.ralbelio.util;

import com.ralbelio.vo.BooksInfoVo;
import com.ralbelio.vo.BooksVo;
import com.ralbelio.vo.CardVo;
import com.ralbelio.vo.DialogVo;
import com.ralbelio.vo.PageDTOVo;
import com.ralbelio.vo.PubListVo;
import com.ralbelio.vo.TrjnDTOVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubParseJson {
	/**
	 * Set right after the status check passes and before the array is read, so it keeps the new
	 * total even when the parse then fails and null is returned.
	 */
	public int Count = 0;
	/**
	 * Numeric status of the last paseJsonCard call, where 1 selects the success branch; the
	 * exception path forces it to 0.
	 */
	public int Status = 0;
	/**
	 * Message from the last paseJsonCard call; the exception path does not clear it.
	 */
	public String Msg = "";
	/**
	 * Only a string equal to "null" as a whole is blanked: "null" gives "" and "nullx" stays. A
	 * Java null passes through unchanged because "null".equals(null) is false.
	 */
	private static String nullToEmpty(String s)
	{
		return "null".equals(s) ? "" : s;
	}
	//图书信息查询json解析类
	public ArrayList<BooksInfoVo> paseJsonBookFind(String strRespond)
	{
		ArrayList<BooksInfoVo> tempList = new ArrayList<BooksInfoVo>();
		try {
			// Any JSONException prints the trace and returns null.
			JSONObject jsonobj = new JSONObject(strRespond);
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
						BooksInfoVo tempvo = new BooksInfoVo();
						tempvo.setZTM(jsonobj1.getString("ZTM"));
						tempvo.setCBS(jsonobj1.getString("CBS"));
						tempvo.setCNUM(jsonobj1.getString("CNum"));
						tempvo.setYJS(jsonobj1.getString("YJS"));
						tempvo.setZRZ(jsonobj1.getString("ZRZ"));
						tempvo.setCBRQ(jsonobj1.getString("CBRQ"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}else{
				tempList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			tempList = null;
		}
		return tempList;
	}
	
	//借还书查询json解析类
	public ArrayList<BooksVo> paseJsonBook(String strRespond)
	{
		// Reads TList rather than RList; otherwise it follows the same status, Count and null
		// rules as paseJsonBookFind.
		ArrayList<BooksVo> tempList = new ArrayList<BooksVo>();
		try{
			JSONObject jsonobj = new JSONObject(strRespond);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String TList = jsonobj.getString("TList");
				
				JSONArray jsonList = new JSONArray(TList);
				if(jsonList.length()>0)
				{
					for(int i = 0;i<jsonList.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						BooksVo tempvo = new BooksVo();
						tempvo.setShuName(jsonobj1.getString("ShuName"));
						tempvo.setDctm(jsonobj1.getString("dctm"));
						tempvo.setJsrq(jsonobj1.getString("jsrq"));
						tempvo.setYhrq(jsonobj1.getString("yhrq"));
						tempvo.setYfje(jsonobj1.getString("yfje"));
						tempvo.setLx(jsonobj1.getString("lx"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}else{
				tempList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			tempList = null;
		}
		return tempList;
	}
	//一卡通查询json解析类
	public CardVo paseJsonCard(String strRespond)
	{
		CardVo cardvo = new CardVo();
		try {
			JSONObject jsonobj = new JSONObject(strRespond);
			//解析返回码，以及消息提示
			Status = jsonobj.getInt("status");
			Msg = jsonobj.getString("msg");
			
			if(Status==1)
			{
				//获取sessionId
				cardvo.setSessionId(jsonobj.getString("SessionId"));
				
				// SessionId comes from the top level, and RList is an object here holding pageDTO
				// and webTrjnDTO, not an array.
				String RList = jsonobj.getString("RList");
				
				JSONObject jsonobj1 = new JSONObject(RList);
				
				//分页信息
				String pageDTO = jsonobj1.getString("pageDTO");
				
				JSONObject jsonpage = new JSONObject(pageDTO);
				PageDTOVo temppage = new PageDTOVo();
				temppage.setFirstPage(jsonpage.getBoolean("firstPage"));
				temppage.setNextPage(jsonpage.getBoolean("nextPage"));
				temppage.setPageCount(jsonpage.getInt("pageCount"));
				temppage.setPageNum(jsonpage.getInt("pageNum"));
				temppage.setProPage(jsonpage.getBoolean("proPage"));
				temppage.setTailPage(jsonpage.getBoolean("tailPage"));
				cardvo.setPageInfoVo(temppage);
				//交易信息
				String webTrjnDTO = jsonobj1.getString("webTrjnDTO");
				JSONArray jsonList = new JSONArray(webTrjnDTO);
				ArrayList<TrjnDTOVo> tempList = new ArrayList<TrjnDTOVo>();
				if(jsonList.length()>0)
				{
					//不为空
					for(int i= 0;i<jsonList.length();i++)
					{
						JSONObject jsonobj2 = (JSONObject)jsonList.opt(i);
						TrjnDTOVo tempvo = new TrjnDTOVo();
						tempvo.setTranName(jsonobj2.getString("tranname"));
						tempvo.setAccName(jsonobj2.getString("accname"));
						tempvo.setEffectData(jsonobj2.getString("effectdate"));
						tempvo.setFTranAmt(jsonobj2.getString("FTranAmt"));
						tempvo.setNowAmt(jsonobj2.getString("nowAmt"));
						tempvo.setSystemname1(jsonobj2.getString("sysname1"));
						tempvo.setPos(jsonobj2.getString("poscode"));
						tempList.add(tempvo);
					}
				}
				else
					tempList = null;
				// Page info stays on the CardVo even when the transaction array is empty; only the
				// transaction list becomes null then.
				cardvo.setTrjnDTOList(tempList);
			}
			else
				cardvo = null;
		} catch (JSONException e) {
			e.printStackTrace();
			cardvo = null;
			// Reset so that a failure after the status was read is not reported as success, e.g.
			// status 1 with SessionId absent leaves Status 0 and a null result.
			Status = 0;
		} 
		return cardvo;
	}
	
	//解析对话框json类
	public ArrayList<DialogVo> parseJsonDialog(String strRespond)
	{
		ArrayList<DialogVo> tempList = new ArrayList<DialogVo>();
		try {
			JSONObject jsonobj = new JSONObject(strRespond);
			if(jsonobj.getString("status").equals("1"))
			{
				String TranItemDTO = jsonobj.getString("TranItemDTO");
				JSONArray jsonList = new JSONArray(TranItemDTO);
				if(jsonList.length()>0)
				{
					//不为空
					for(int i = 0;i<jsonList.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						DialogVo tempvo = new DialogVo();
						tempvo.setID(jsonobj1.getString("trancode"));
						tempvo.setName(jsonobj1.getString("tranname"));
						// Every option starts unchecked.
						tempvo.setIsCheck(false);
						tempList.add(tempvo);
					}
				}else{
					tempList = null;
				}
			}else{
				tempList = null;
			}
			
		} catch (JSONException e) {
			// Unlike the other parsers here, this catch does not null the list, so a JSONException
			// returns the empty list or the options read so far.
			e.printStackTrace();
		}
		return tempList;
	}
	
	//解析json类
	public ArrayList<PubListVo> parseJson(String strRespond)
	{
		ArrayList<PubListVo> tempList = new ArrayList<PubListVo>();
		try {
			JSONObject jsonobj = new JSONObject(strRespond);
			if(jsonobj.getString("status").equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String PubList = jsonobj.getString("PubList");
				JSONArray jsonlist = new JSONArray(PubList);
				if(jsonlist.length()>0)
				{
					//不为空
					for(int i = 0;i<jsonlist.length();i++)
					{
						  // Each element must be a JSON object; the cast throws ClassCastException
						  // otherwise, which the JSONException handler does not catch.
						  JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						  PubListVo tempvo = new PubListVo();
						  // A field whose whole text is "null", as a JSON null reads, becomes an
						  // empty string.
						  tempvo.setID(nullToEmpty(jsonobj1.getString("ID")));
						  tempvo.setTitle(nullToEmpty(jsonobj1.getString("Title")));
						  tempvo.setSendName(nullToEmpty(jsonobj1.getString("SendName")));
						  tempvo.setSendTime(nullToEmpty(jsonobj1.getString("SendTime")));
						  tempvo.setLogoImg(nullToEmpty(jsonobj1.getString("LogoImg")));
						  tempvo.setAddress(nullToEmpty(jsonobj1.getString("Address")));
						  tempvo.setContent(nullToEmpty(jsonobj1.getString("Content")));
						  tempvo.setDescription(nullToEmpty(jsonobj1.getString("Description")));
						  tempvo.setNEvaluation(nullToEmpty(jsonobj1.getString("NEvaluation")));
						  tempvo.setRecName(nullToEmpty(jsonobj1.getString("RecName")));
						  tempvo.setState(nullToEmpty(jsonobj1.getString("State")));
						  tempList.add(tempvo);
					}
				}
				else{
					tempList = null;
				}
			}
			else{
				tempList  = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tempList = null;
		}
		return tempList;
	}
}
