/*
 * Turns JSON reply text into lists of value objects for list and detail screens. Nearly every
 * method parses an outer object and treats a "status" of "1" as success. It then reads a named
 * field as text, parses that text again as an array or object, and copies chosen keys into new
 * value objects. A non-"1" status, and in most methods an empty array, yields null. A
 * JSONException is printed and whatever had been built so far is returned, so callers can get an
 * empty or partly filled list. Several methods also leave a total in the public Count field, and
 * paseNewsPic leaves a position in Number; callers read these after the call.
 */
package com.ralbelio.util;

import com.ralbelio.vo.CarInfoVo;
import com.ralbelio.vo.DetailVo;
import com.ralbelio.vo.FormasTermVo;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.vo.MyTellVo;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.vo.ResourceVo;
import com.ralbelio.vo.ResponseNewsDetail;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.TitleItemVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count, Number and bflag are instance fields, so they carry the result of the last call on that
 * instance. A caller must read them right after the parse that set them, before using the same
 * instance for another parse.
 */
public class ParseJsonOfNewsDetail {
	/**
	 * These codes become DetailVo types in paseNewsDetail, which is their only user in this class.
	 * TYPE_DATA is used twice: for the publish-time row and for the attachment heading row.
	 */
	private static int TYPE_TITLE = 1;// 文本为标题
	private static int TYPE_DATA = 2;// 文本为发布时间
	private static int TYPE_CONTENT = 3;// 文本为面板内容
	private static int TYPE_TELL = 4;// 文本为联系电话
	private static int TYPE_OTHER = 5;// 文本为附件
	private static int TYPE_PIC= 6;// 图片
	
	/**
	 * Server total, set by paseNewsList, paseJsonBianminList, paseJsonOfGreen,
	 * paseJsonOfMytellTag, paseJsonOfMyTellDetail and paseJsonFoodList. paseJsonOfGreen,
	 * paseJsonOfMytellTag and paseJsonFoodList set it before checking status, so a failed reply
	 * that still has "Count" changes it. Methods that never touch Count leave the earlier value in
	 * place.
	 */
	public int Count =0;
	/**
	 * Set only by paseNewsPic. It holds the zero-based index of the first url equal to NowPath, or
	 * the number of items if no url matches.
	 */
	public int Number =0;
	
	/**
	 * Fills one NewsItemVo per element of "RList" and stores "Count" in the Count field. An empty
	 * RList or a status other than "1" returns null. A parse error returns the items added before
	 * the failure.
	 */
	public  ArrayList<NewsItemVo> paseNewsList(String respondStr)
	{
		ArrayList<NewsItemVo> tempList = new ArrayList<NewsItemVo>();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String RList = jsonobj.getString("RList");
				JSONArray jsonlist = new JSONArray(RList);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						NewsItemVo tempvo = new  NewsItemVo();
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						tempvo.setId(jsonobj1.getString("ID"));
						tempvo.setTitle(jsonobj1.getString("ArticleName"));
						tempvo.setAddTime(jsonobj1.getString("AddTime"));
						// The "AddUser" value goes into the summary slot; the screens that use
						// NewsItemVo read it from there.
						tempvo.setSummary(jsonobj1.getString("AddUser"));
						tempvo.setPicture(jsonobj1.getString("pic"));
						tempvo.setBigPicture(jsonobj1.getString("bigpic"));
						// The close flag is kept as the raw string, with no conversion to a
						// boolean here.
						tempvo.setStatus(jsonobj1.getString("IsClose"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Belongs to the instance, not the call. paseNewsPic clears it at the start of every call, so
	 * each list is counted on its own.
	 */
	private boolean bflag = false;
	/**
	 * Unlike the other methods, respondStr is a bare array of objects with a "url" key, with no
	 * status wrapper. Example: urls [a, b, c] with NowPath b gives three rows and Number 1. With
	 * NowPath d, Number is 3. An empty array returns null with Number 0.
	 */
	public ArrayList<DetailVo> paseNewsPic(String respondStr,String NowPath)//解析详情图片列表，并记录当前图片的位置
	{
		ArrayList<DetailVo> tempList = new ArrayList<DetailVo>();
		try {
			JSONObject jsonobj = new JSONObject();
			JSONArray jsonList = new JSONArray(respondStr);
			// Reset on every call, together with the matching flag above.
			Number =0;
			bflag = false;
			if(jsonList.length()>0)
			{	
				for(int i=0;i<jsonList.length();i++)
				{
					jsonobj = (JSONObject)jsonList.get(i);
					DetailVo tempvo = new DetailVo();
					// Only the url is stored, and the row's type is left unset. Every url is added
					// even after the match is found, so the list keeps the full order.
					tempvo.setContent(jsonobj.getString("url"));
					tempList.add(tempvo);
					// Once the match is found, counting stops. Duplicates of NowPath later in the
					// list therefore do not move Number.
					if(bflag!=true)
					{
						if(!jsonobj.getString("url").equals(NowPath))//判断是否为应该显示的那张图片
						{
							Number=Number+1;
							
						}
						else
						{
							bflag = true;
						}
					}

				}
			}
			else
			{
				tempList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	
	
	/**
	 * Builds phone directory entries from the "Tell" array and stores the reply's total in Count.
	 * Each value passes through replace("null", ""), which removes every occurrence of that text,
	 * not only a value that is exactly null.
	 */
	public ArrayList<TelephoneVo> paseJsonBianminList(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();	
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
				Count = jsonobj.getInt("Count");
				String Tell = jsonobj.getString("Tell");
				
				JSONArray jsonlist = new JSONArray(Tell);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setPublic_Id(jsonobj1.getString("Public_Id").replace("null", ""));
						tempvo.setPublic_Company(jsonobj1.getString("Public_Company").replace("null", ""));
						tempvo.setPublic_Name(jsonobj1.getString("Public_Name").replace("null", ""));
						tempvo.setPublic_Tell1(jsonobj1.getString("Public_Tell1").replace("null", ""));
						tempvo.setPublic_Tell2(jsonobj1.getString("Public_Tell2").replace("null", ""));
						tempvo.setPublic_Name(jsonobj1.getString("Public_Name").replace("null", ""));
						tempvo.setPublic_QQ(jsonobj1.getString("Public_QQ").replace("null", ""));
						tempvo.setPublic_Address(jsonobj1.getString("Public_Address").replace("null", ""));
						tempvo.setPublic_HelperType(jsonobj1.getString("Public_HelperType").replace("null", ""));
						tempvo.setPublic_Log(jsonobj1.getString("Public_Log").replace("null", ""));
						// The "Public_BigPic" key is stored through setPublic_BigLog.
						tempvo.setPublic_BigLog(jsonobj1.getString("Public_BigPic").replace("null", ""));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * Reads the "TellType" array into category rows, using only Name and ID. Count is not touched
	 * here.
	 */
	public ArrayList<TelephoneVo> paseJsonBianminType(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();	
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
	
				String TellType = jsonobj.getString("TellType");
				
				JSONArray jsonlist = new JSONArray(TellType);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setOfficesName(jsonobj1.getString("Name"));
						tempvo.setOfficeId(jsonobj1.getString("ID"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Flattens one article into display rows in a fixed order. First the title (TYPE_TITLE), then
	 * the time line (TYPE_DATA), then the body blocks in order. Then the contact name
	 * (TYPE_CONTENT) and phone (TYPE_TELL) if present, then an attachment heading and one
	 * TYPE_OTHER row per resource. Only a non-"1" status returns null.
	 */
	public ArrayList<DetailVo> paseNewsDetail(String respondStr)
	{
		 ArrayList<DetailVo> tempList = new ArrayList<DetailVo>();
		try {
			 JSONObject jsonobj = new JSONObject(respondStr);
	         String status = jsonobj.getString("status");
	         if (status.equals("1")) {
	        	 String News = jsonobj.getString("News");
	        	 JSONObject jsonobj1 =  new JSONObject(News);
	        	 
	        	 DetailVo tempvo = new DetailVo();
	        	 tempvo.setType(TYPE_TITLE);
	        	 tempvo.setContent(jsonobj1.getString("Title"));
	        	 tempvo.setResourcepath("");
	        	 tempList.add(tempvo);
	        	 
	        	 DetailVo tempvo1 = new DetailVo();
	        	 tempvo1.setType(TYPE_DATA);
	        	 tempvo1.setContent("发布时间："+jsonobj1.getString("AddTime"));
	        	 // The time row carries the article's IsClose value in its resource path slot,
	        	 // which no other row uses for this.
	        	 tempvo1.setResourcepath(jsonobj1.getString("IsClose"));
	        	 tempList.add(tempvo1);
	        	 
	        	 String BodyList = jsonobj1.getString("BodyList");
					JSONArray jsonList = new JSONArray(BodyList);
					JSONObject jsonobj_content =  new JSONObject();
					// Example: blocks of type "text", "IMG" and "video" give a TYPE_CONTENT row,
					// then a TYPE_PIC row, and the video block adds nothing. The type match
					// ignores case, and any other type is skipped.
					for (int i = 0; i < jsonList.length(); i++) {
						jsonobj_content = (JSONObject) jsonList.opt(i);
						String stype = jsonobj_content.getString("Type");
						String content = jsonobj_content.getString("Content");
						if(stype.equalsIgnoreCase("text"))
						{
							DetailVo tempvo2 = new DetailVo();
							tempvo2.setType(TYPE_CONTENT);
							tempvo2.setContent(content);
							tempvo2.setResourcepath("");
							tempList.add(tempvo2);
						}
						else if(stype.equalsIgnoreCase("img"))
						{
							DetailVo tempvo2 = new DetailVo();
							tempvo2.setType(TYPE_PIC);
							tempvo2.setContent(content);
							tempvo2.setResourcepath("");
							tempList.add(tempvo2);
						}
						
					}
				
	        	String LinkName = jsonobj1.getString("Linkname").replace("null", "");//联系人	
	        	// The row is added only if something is left after "null" is stripped, so a
	        	// missing contact adds no row.
	        	if(!LinkName.equals(""))
	        	{
	        		DetailVo tempvo2 = new DetailVo();
					tempvo2.setType(TYPE_CONTENT);
					tempvo2.setContent(jsonobj1.getString("Linkname"));
					tempvo2.setResourcepath("");
					tempList.add(tempvo2);
	        	}
	        	
	        	String Linkphone = jsonobj1.getString("Linkphone").replace("null", "");
	        	  if(!Linkphone.equals(""))
	        	{
	        		DetailVo tempvo2 = new DetailVo();
					tempvo2.setType(TYPE_TELL);
					tempvo2.setContent(jsonobj1.getString("Linkphone"));
					tempvo2.setResourcepath("");
					tempList.add(tempvo2);
	        	}
	        	
	        	String ResourceList = jsonobj1.getString("ResourceList");
	        	
	        	JSONArray jsonList_rc = new JSONArray(ResourceList);
	        	JSONObject jsonobj_rc = new JSONObject();
	        	// The heading row is added once, before the resource rows, and only when at least
	        	// one resource exists. Example: two resources add a heading and two TYPE_OTHER
	        	// rows; none adds neither.
	        	if(jsonList_rc.length()>0)
	        	{
	        		DetailVo tempvo2 = new DetailVo();
					tempvo2.setType(TYPE_DATA);
					tempvo2.setContent("附件:");
					tempvo2.setResourcepath("");
					tempList.add(tempvo2);
	        	}
				for (int i = 0; i < jsonList_rc.length(); i++) {
					jsonobj_rc = (JSONObject) jsonList_rc.opt(i);
					DetailVo tempvo2 = new DetailVo();
					tempvo2.setType(TYPE_OTHER);
					tempvo2.setContent(jsonobj_rc.getString("Title"));
					// The resource path of the attachment row holds the "resource" value, which
					// the detail screen needs to open the file.
					tempvo2.setResourcepath(jsonobj_rc.getString("resource"));
					tempList.add(tempvo2);
				}
				
	        	   
	        	 
	         }else
	         {
	        	 tempList = null;
	         }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * Returns the article's resource list only when MedioType is "Mov" (any case). Any other media
	 * type returns null. With "Mov" and an empty ResourceList, the result is an empty list rather
	 * than null.
	 */
	public ArrayList<ResourceVo> paseResourceList(String strResult)
	{
		ArrayList<ResourceVo> tempList = new ArrayList<ResourceVo>();
		ResourceVo tempVo = new ResourceVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);//外壳
			String status = jsonobj.getString("status");
			// "News" is read before the status check. If it is missing, the exception returns the
			// empty list even for a failed status, instead of null.
			String news= jsonobj.getString("News");
			if(status.equals("1"))
			{
				JSONObject jsonobj1 = new JSONObject(news);
				String ResourceList = jsonobj1.getString("ResourceList");//资源列表
				
				if(jsonobj1.getString("MedioType").equalsIgnoreCase("Mov"))//判断mediotype是否为Mov
				{
					JSONArray jsonList = new JSONArray(ResourceList);	
					
					  for (int i = 0; i <jsonList.length(); i++) {
						    JSONObject jsonobj2 = (JSONObject)jsonList.opt(i);
						    ResourceVo tempvo = new ResourceVo();
						    tempvo.setTitle(jsonobj2.getString("Title"));
						    tempvo.setResource(jsonobj2.getString("resource"));
						    tempList.add(tempvo);
						   
					  }	
				}
				else
				{
					tempList=null;
				}
				
			}else
			{
				tempList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	
	
	

	/*
	 * 解析校园要闻详情   文字内容
	 */
	public ResponseNewsDetail parseJsonNewsDetail(String strResult)
	{
		// Parses the article's text fields and its resource list into one object. A status other
		// than "1" returns null. On a parse error the object comes back with only the fields set
		// before the failure.
		ResponseNewsDetail tempVo = new ResponseNewsDetail();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			// As in paseResourceList, "News" must exist even when status is not "1", or the
			// exception path is taken instead of the null path.
			String news= jsonobj.getString("News");
			if(status.equals("1"))
			{
				JSONObject jsonobj1 = new JSONObject(news);
				tempVo.setId(jsonobj1.getString("ID"));
				tempVo.setTitle(jsonobj1.getString("Title"));
				tempVo.setBody(jsonobj1.getString("Body"));
				tempVo.setPic(jsonobj1.getString("Pic"));
				tempVo.setMediaType(jsonobj1.getString("MedioType"));
				tempVo.setCommentCount(jsonobj1.getString("CommentCount"));
				tempVo.setFrom(jsonobj1.getString("From"));
				tempVo.setLinkname(jsonobj1.getString("Linkname"));
				tempVo.setLinkphone(jsonobj1.getString("Linkphone"));
				tempVo.setAddTime(jsonobj1.getString("AddTime"));
				String ResourceList = jsonobj1.getString("ResourceList");//资源列表
				
				ArrayList<ResourceVo> restempList = new ArrayList<ResourceVo>();
				ResourceVo restempVo = new ResourceVo();
			    JSONArray jsonList = new JSONArray(ResourceList);
			    if(jsonList.length()>0)
			    {
			    	for (int i = 0; i <jsonList.length(); i++) {
					        JSONObject jsonobj2 = (JSONObject)jsonList.opt(i);
					        restempVo = new ResourceVo();
					        restempVo.setTitle(jsonobj2.getString("Title"));
					        restempVo.setResource(jsonobj2.getString("resource"));
					        restempList.add(restempVo);
			    	}
			    }
			    // The resource list is always attached when status is "1", empty if the reply has
			    // no resources, so callers can iterate it without a null check.
			    tempVo.setResourceList(restempList);
			    
			}else
			{
				tempVo = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempVo;
	}
	/**
	 * 绿色闪光板块
	 */
	public ArrayList<FormasTermVo> paseJsonOfGreen(String strResult,int iPage)
	{
		ArrayList<FormasTermVo> tempList = new ArrayList<FormasTermVo>();	
		FormasTermVo mtempvo = new FormasTermVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			int count = jsonobj.getInt("Count");
			Count = count;
			if(status.equals("1"))
			{
				if(iPage==0)
				{
					String OrgInfo = jsonobj.getString("OrgInfo");
					// An empty OrgInfo skips the header, so page 0 then starts directly with the
					// list rows.
					if(!OrgInfo.equals(""))
					{
						JSONObject json_info = new JSONObject(OrgInfo);
						if(json_info.getString("Menu_code")!=null)
						{
							FormasTermVo tempVo = new FormasTermVo();
							// The header row reuses the org's Menu_code as its id. Its big picture
							// slot holds "Pic", while list rows put "Pic" in the small slot and
							// "bigPic" in the big one.
							tempVo.setMenu_id(json_info.getString("Menu_code"));
							tempVo.setTitle("");
							tempVo.setContent(json_info.getString("Content"));
							tempVo.setProfile(json_info.getString("Profile"));
							tempVo.setLinkName(json_info.getString("LinkMan"));
							tempVo.setLinkPhone(json_info.getString("LinkPhone"));
							tempVo.setLinkAddress(json_info.getString("Address"));
							tempVo.setMaxPic(json_info.getString("Pic"));
							tempVo.setMinPic("");
							tempVo.setAddTime("");
							tempVo.setCount(count);
							tempList.add(tempVo);
						}
					}
				}
				String OrgList = jsonobj.getString("OrgList");
				JSONArray jsonlist = new JSONArray(OrgList);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						FormasTermVo tempVo = new FormasTermVo();
						tempVo.setMenu_id(jsonobj1.getString("ID"));
						tempVo.setTitle(jsonobj1.getString("Title"));
						tempVo.setProfile(jsonobj1.getString("Profile"));
						tempVo.setAddTime(jsonobj1.getString("addtime"));
						tempVo.setMinPic(jsonobj1.getString("Pic"));
						tempVo.setMaxPic(jsonobj1.getString("bigPic"));
						tempVo.setStatus(jsonobj1.getString("IsClose"));
						tempVo.setLinkAddress("");
						tempVo.setLinkName("");
						tempVo.setLinkPhone("");
						tempVo.setCount(count);
					
						tempList.add(tempVo);
					}
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * 数据解析 -》 我的车主信息
	 * */
	public ArrayList<CarInfoVo> paseJsonOfCar(String strResult)
	{
		ArrayList<CarInfoVo> tempList = new ArrayList<CarInfoVo>();
		CarInfoVo mtempvo = new CarInfoVo();
		try {
			JSONObject jsonobj_one = new JSONObject(strResult);
			String status = jsonobj_one.getString("status");			
			if(status.equals("1"))
			{
							String CarClub = jsonobj_one.getString("CarClub");
							JSONObject jsonobj =new JSONObject(CarClub);		
							CarInfoVo tempvo = new CarInfoVo();
							tempvo.setDiscrible("我的基本信息");
							tempvo.setContent("");
							tempvo.setiType(0);
							tempList.add(tempvo);
							CarInfoVo tempvo1 = new CarInfoVo();
							tempvo1.setDiscrible("身份证号码");
							tempvo1.setContent(jsonobj.getString("CardCode"));
							tempvo1.setiType(1);
							tempList.add(tempvo1);
							CarInfoVo tempvo2 = new CarInfoVo();
							tempvo2.setDiscrible("姓名");
							tempvo2.setContent(jsonobj.getString("vName"));
							tempvo2.setiType(1);
							tempList.add(tempvo2);
							CarInfoVo tempvo3 = new CarInfoVo();
							tempvo3.setDiscrible("电话");
							tempvo3.setContent(jsonobj.getString("Phone"));
							tempvo3.setiType(1);
							tempList.add(tempvo3);
							CarInfoVo tempvo4 = new CarInfoVo();
							tempvo4.setDiscrible("集团号");
							tempvo4.setContent(jsonobj.getString("PhoneD"));
							tempvo4.setiType(1);
							tempList.add(tempvo4);
							CarInfoVo tempvo5 = new CarInfoVo();
							tempvo5.setDiscrible("行驶证注册日期");
							tempvo5.setContent(jsonobj.getString("RegDriDate"));
							tempvo5.setiType(1);
							tempList.add(tempvo5);
						
							CarInfoVo tempvo6 = new CarInfoVo();
							tempvo6.setDiscrible("入会时间");
							tempvo6.setContent(jsonobj.getString("JoinDate"));
							tempvo6.setiType(1);
							tempList.add(tempvo6);
							CarInfoVo tempvo7 = new CarInfoVo();
							tempvo7.setDiscrible("驾驶证有效期");
							tempvo7.setContent(jsonobj.getString("DriValid"));
							tempvo7.setiType(1);
							tempList.add(tempvo7);
							CarInfoVo tempvo8 = new CarInfoVo();
							tempvo8.setDiscrible("备注");
							tempvo8.setContent(jsonobj.getString("Remark"));
							tempvo8.setiType(1);
							tempList.add(tempvo8);
						
						// "Car" is read from the inner CarClub object, not from the outer reply.
						String Car = jsonobj.getString("Car");
						JSONArray jsonlist = new JSONArray(Car);
						if(jsonlist.length()>0)
						{
							for (int i = 0; i < jsonlist.length(); i++) {
								JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
								CarInfoVo tempvo9 = new CarInfoVo();
								// The label shows the one-based position against the array length.
								// For i = 0 of 3 it reads (1/3).
								tempvo9.setDiscrible("我的车辆"+"("+String.valueOf(i+1)+"/"+String.valueOf(jsonlist.length())+")");
								tempvo9.setContent("");
								tempvo9.setiType(0);
								tempList.add(tempvo9);
								CarInfoVo tempvo10 = new CarInfoVo();
								tempvo10.setDiscrible("车牌");
								tempvo10.setContent(jsonobj1.getString("CarNum"));
								tempvo10.setiType(1);
								tempList.add(tempvo10);
								CarInfoVo tempvo11 = new CarInfoVo();
								tempvo11.setDiscrible("车辆类型");
								tempvo11.setContent(jsonobj1.getString("CarType"));
								tempvo11.setiType(1);
								tempList.add(tempvo11);
								CarInfoVo tempvo12 = new CarInfoVo();
								tempvo12.setDiscrible("车辆型号");
								tempvo12.setContent(jsonobj1.getString("CarName"));
								tempvo12.setiType(1);
								tempList.add(tempvo12);
								CarInfoVo tempvo13 = new CarInfoVo();
								tempvo13.setDiscrible("发动机编号");
								tempvo13.setContent(jsonobj1.getString("EngineNum"));
								tempvo13.setiType(1);
								tempList.add(tempvo13);
								CarInfoVo tempvo14 = new CarInfoVo();
								tempvo14.setDiscrible("车辆识别代码");
								tempvo14.setContent(jsonobj1.getString("CarSBCode"));
								tempvo14.setiType(1);
								tempList.add(tempvo14);
								CarInfoVo tempvo15 = new CarInfoVo();
								tempvo15.setDiscrible("车辆年检日期");
								tempvo15.setContent(jsonobj1.getString("CarCheckDate"));
								tempvo15.setiType(1);
								tempList.add(tempvo15);
								CarInfoVo tempvo16 = new CarInfoVo();
								tempvo16.setDiscrible("车辆续保日期");
								tempvo16.setContent(jsonobj1.getString("BXDate"));
								tempvo16.setiType(1);
								tempList.add(tempvo16);
							}
						}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/***
	 *  解析数据  -> 政治面貌
	 *  */
	public ArrayList<TelephoneVo> paseJsonOfZZMM(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();
		TelephoneVo mtempvo = new TelephoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");			
			if(status.equals("1"))
			{
				String Dict = jsonobj.getString("Dict");
				JSONArray jsonlist = new JSONArray(Dict);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setOfficesName(jsonobj1.getString("Name"));
					
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
		
	/***
	 * 解析宿舍数据
	 * @return ArrayList<TelephoneVo>
	 *  */
	public ArrayList<TelephoneVo> paseJsonOfDorm(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();
		TelephoneVo mtempvo = new TelephoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			// "Dorm" is read before the status check, so a failed reply without it returns an
			// empty list instead of null.
			String Dorm = jsonobj.getString("Dorm");
			if(status.equals("1"))
			{
				JSONArray jsonlist = new JSONArray(Dorm);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						// Maps DormID, HouseID and Dname one to one onto the same-named setters.
						tempvo.setDormID(jsonobj1.getString("DormID"));
						tempvo.setHouseID(jsonobj1.getString("HouseID"));
						tempvo.setDname(jsonobj1.getString("Dname"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/***
	 * 解析学校列表  专业列表 班级列表 年级列表
	 * @return ArrayList<TelephoneVo>
	 *  */
	public ArrayList<TelephoneVo> paseJsonCompany(String strResult,int iType)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();
		TelephoneVo mtempvo = new TelephoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			String Company="";
			if(status.equals("1"))
			{
				   switch (iType) {
				case 0:
					 Company = jsonobj.getString("Company");
					break;
				case 1:
					 Company = jsonobj.getString("Major");
					break;
				case 2:
					 Company = jsonobj.getString("Class");
					break;
				case 3:
					 Company = jsonobj.getString("Grade");
					break;

				default:
					break;
				}
				JSONArray jsonlist = new JSONArray(Company);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setDormID(jsonobj1.getString("Code"));
						tempvo.setDname(jsonobj1.getString("NameQ"));
						tempvo.setHouseID(jsonobj1.getString("NameJ"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * 解析地区列表
	 * */
	public ArrayList<TelephoneVo> paseJsonRegion(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();
		TelephoneVo mtempvo = new TelephoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			// RegionList is read before status. If it is missing, a parse failure returns the
			// empty list, not null.
			String RegionList = jsonobj.getString("RegionList");
			if(status.equals("1"))
			{
				JSONArray jsonlist = new JSONArray(RegionList);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setDname(jsonobj1.getString("Name"));
						tempvo.setDormID(jsonobj1.getString("Code"));
						tempvo.setHouseID("");
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**我的电话列表的解析**/
	public ArrayList<TelephoneVo> paseJsonMyTellList(String strResult)
	{
		ArrayList<TelephoneVo> tempList = new ArrayList<TelephoneVo>();
		TelephoneVo mtempvo = new TelephoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
				String XHBlist = jsonobj.getString("XHBlist");
				JSONArray jsonlist = new JSONArray(XHBlist);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setOfficesName(jsonobj1.getString("Title"));
						tempvo.setOfficeId(jsonobj1.getString("TypeID"));
						tempvo.setDormID(jsonobj1.getString("DateID"));
						tempvo.setPic_Id(jsonobj1.getInt("Count"));
						tempvo.setPublic_Type(jsonobj1.getString("NType"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * 我的电话  -》 分组标签
	 */
	public ArrayList<TitleItemVo> paseJsonOfMytellTag(String strResult)
	{
		ArrayList<TitleItemVo> tempList = new ArrayList<TitleItemVo>();
		TitleItemVo mtempvo = new TitleItemVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			 Count = jsonobj.getInt("Count");
			if(status.equals("1"))
			{
				String Group = jsonobj.getString("Group");
				JSONArray jsonList = new JSONArray(Group);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
					TitleItemVo tempvo = new TitleItemVo();
					tempvo.setNum(jsonobj1.getInt("GroupID"));
					tempvo.setTitleName(jsonobj1.getString("GroupName"));
					tempvo.setCode(jsonobj1.getString("GroupbyCardCode"));
					tempvo.setTitleType(String.valueOf(jsonobj1.getInt("Count")));
					tempvo.setIsIn(jsonobj1.getBoolean("IsIn"));
					tempList.add(tempvo);
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Count is set only after status "1". Every contact starts with message sending off. A person
	 * is marked as a teacher only when Type_id, after "null" is stripped, equals the exact text
	 * 老师.
	 */
	public ArrayList<MyTellVo> paseJsonOfMyTellDetail(String strResult)
	{
		ArrayList<MyTellVo> tempList = new ArrayList<MyTellVo>();
		MyTellVo mtempvo = new MyTellVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
				String XHBDetail = jsonobj.getString("XHBDetail");
				 Count = jsonobj.getInt("Count");
				JSONArray jsonlist = new JSONArray(XHBDetail);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						MyTellVo tempvo = new MyTellVo();
						tempvo.setCompanyname(jsonobj1.getString("CompanyName").replace("null", ""));
						tempvo.setVid(jsonobj1.getString("CardCode").replace("null", ""));
						tempvo.setHeadImg(jsonobj1.getString("HeadImg").replace("null", ""));
						tempvo.setisSendMsg(false);
						tempvo.setName(jsonobj1.getString("Name").replace("null", ""));
						tempvo.setPhone1(jsonobj1.getString("Phone1").replace("null", ""));
						tempvo.setPhone2(jsonobj1.getString("Phone2").replace("null", ""));
						tempvo.setRegionName(jsonobj1.getString("RegionName").replace("null", ""));
						tempvo.setCollegeName(jsonobj1.getString("CollegeName").replace("null", ""));
						tempvo.setClassName(jsonobj1.getString("ClassName").replace("null", ""));
						tempvo.setMajorName(jsonobj1.getString("MajorName").replace("null", ""));
						if(jsonobj1.getString("Type_id").replace("null", "").equals("老师"))
						{
							tempvo.setisTeacher(true);
						}
						else
							tempvo.setisTeacher(false);
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	//美食开来
	public ArrayList<MenuItemVo> paseJsonOfFood(String strResult)
	{
		ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
		MenuItemVo mtempvo = new MenuItemVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			if(status.equals("1"))
			{
				String FootMenuList = jsonobj.getString("FootMenuList");
				
				JSONArray jsonlist = new JSONArray(FootMenuList);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						MenuItemVo tempvo = new MenuItemVo();
						tempvo.setMenuName(jsonobj1.getString("Name"));
						tempvo.setMenuType(jsonobj1.getString("ID"));
						tempvo.setIconPath(jsonobj1.getString("Pic"));
						 tempvo.setId(jsonobj1.getInt("Count"));
						tempList.add(tempvo);
					}
				}
				else
				{
					tempList = null;
				}
			}
			else
			{
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Count is stored before the status check. Each "Foot" entry becomes a MoviesVo with type 0,
	 * and text fields other than ID pass through the "null" stripping. Canteen is stored as the
	 * address and Content as the description.
	 */
	public ArrayList<MoviesVo> paseJsonFoodList(String strResult)//解析美食开来列表
	{
		ArrayList<MoviesVo> templist = new ArrayList<MoviesVo>();
		MoviesVo mtempvo = new MoviesVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			Count = jsonobj.getInt("Count");
			if(status.equals("1"))
			{
				String Foot = jsonobj.getString("Foot");
				JSONArray jsonlist = new JSONArray(Foot);
				if(jsonlist.length()>0)
				{
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj1 = (JSONObject)jsonlist.opt(i);
						MoviesVo tempvo = new MoviesVo();
						
						tempvo.setMovies_id(jsonobj1.getString("ID"));
						tempvo.setMovies_name(jsonobj1.getString("Name").replace("null", ""));
						tempvo.setMoives_path(jsonobj1.getString("Pic").replace("null", ""));
						tempvo.setMovies_price(jsonobj1.getString("Price").replace("null", ""));
						tempvo.setMovies_data(jsonobj1.getString("AddTime").replace("null", ""));
						tempvo.setMovies_jieshao(jsonobj1.getString("Content").replace("null", ""));
						tempvo.setMovies_address(jsonobj1.getString("Canteen").replace("null", ""));
						tempvo.setMovies_type(0);
						
						templist.add(tempvo);
					}
				}
				else
				{
					templist = null;
				}
			}
			else
			{
				templist = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return templist;
	}
	
	
	
	
	
	
	
	
}
