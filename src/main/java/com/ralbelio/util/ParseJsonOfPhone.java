/*
 * Turns a JSON reply into a list of PhoneVo contact records, one per element of the XHBDetail
 * array, and stores the reported total in Count.
 */
package com.ralbelio.util;

import com.ralbelio.vo.PhoneVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonOfPhone
{
	/**
	 * Set only when status is "1", so after any other reply it still holds the value from the
	 * previous successful parse.
	 */
	public int Count = 0;
	
	public ArrayList<PhoneVo> pasePhone(String strResult)
	{
		ArrayList<PhoneVo> tempList = new ArrayList<PhoneVo>();
		PhoneVo tempvo = new PhoneVo();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			String status = jsonobj.getString("status");
			
			if(status.equals("1"))
			{
				Count = jsonobj.getInt("Count");
				
				// XHBDetail is fetched as text and parsed a second time as a JSON array.
				String XHBDetail = jsonobj.getString("XHBDetail");
				JSONArray jsonList = new JSONArray(XHBDetail); 
				
				if(jsonList.length()>0)
				{
					for(int i=0;i<jsonList.length();i++)
					{
						JSONObject jsonobj1 = (JSONObject)jsonList.opt(i);
						tempvo = new PhoneVo();
						
						// A JSON null comes back from getString as the text "null", which replace
						// turns into "". Every occurrence of that substring is removed, so a value
						// such as "annulled" becomes "aned".
						tempvo.setHeadImg(jsonobj1.getString("HeadImg").replace("null", ""));
						tempvo.setCode(jsonobj1.getString("CardCode").replace("null", ""));
						tempvo.setName(jsonobj1.getString("Name").replace("null", ""));
						tempvo.setCompany(jsonobj1.getString("CompanyName").replace("null", ""));
						tempvo.setDepartment(jsonobj1.getString("DepartMent").replace("null", ""));
						tempvo.setOfficeName(jsonobj1.getString("Office").replace("null", ""));
						tempvo.setOfficeAddress(jsonobj1.getString("OffAddress").replace("null", ""));
						tempvo.setRegionName(jsonobj1.getString("RegionName").replace("null", ""));
						tempvo.setCollegeName(jsonobj1.getString("CollegeName").replace("null", ""));
						tempvo.setMajorName(jsonobj1.getString("MajorName").replace("null", ""));
						tempvo.setClassName(jsonobj1.getString("ClassName").replace("null", ""));
						
						tempvo.setPhone_S(jsonobj1.getString("Phone1").replace("null", ""));
						tempvo.setPhone_D(jsonobj1.getString("Phone2").replace("null", ""));
						tempvo.setPhone_J(jsonobj1.getString("HomeTell").replace("null", ""));
						tempvo.setPhone_B(jsonobj1.getString("OffPhone1").replace("null", ""));
						tempvo.setPhone_C(jsonobj1.getString("OffPhone2").replace("null", ""));
						
						tempvo.setPO_Name(jsonobj1.getString("lx_jj").replace("null", ""));
						tempvo.setPhone_PO_S(jsonobj1.getString("phone_jj").replace("null", ""));
						tempvo.setPhone_PO_D(jsonobj1.getString("phone2_jj").replace("null", ""));
						tempList.add(tempvo);
					}
					
					// Only a non-empty array returns the list; an empty array or a status other
					// than "1" falls through to null.
					return tempList;
				}
				
			}
			
			tempList = null;
			
		} catch (JSONException e)
		{
			// Malformed JSON jumps past the null assignment, so the caller gets an empty list here
			// rather than null.
			e.printStackTrace();
		}
		
		return tempList;
	}
	
}
