/*
 * Reads and writes a phone directory kept in SQLite tables through the static DataBaseHelper
 * calls: departments, offices, teachers, term dates, grouped public numbers, a public-service list
 * and an LDTell list. Insert methods copy value-object getters into ContentValues keyed by column
 * name, and delete methods remove rows by key or pass an empty where clause. Query methods build
 * SQL text from search input, walk the cursor from its last row back to its first, and append new
 * value objects to a list the caller supplies. Because of that backward walk, each list comes out
 * in the reverse of its ORDER BY. The class keeps no state of its own.
 */
package com.ralbelio.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ralbelio.vo.LdTellVo;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

/**
 * Has no fields, so one instance can serve any number of calls; each method opens and closes its
 * own cursor or makes a single helper call.
 */
public class TelephoneDataBase
{
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil
		// becomes O''Neil. A null input returns null.
		return value == null ? null : value.replace("'", "''");
	}

	// -----------------删除单位----------------------
	public void DeleteDepater(String Code)
	{
		try
		{
			int i = 0;
			// An empty Code passes an empty where clause with no arguments, so no row filter is
			// given. A null Code makes equals throw inside the try, and the empty catch absorbs
			// it, so nothing is deleted or logged.
			if (!Code.equals(""))
			{
				String[] whereArgs = { Code };
				i = DataBaseHelper.deleteData("tblDepater", "Depater_Id=?",
						whereArgs);
			} else
			{
				i = DataBaseHelper.deleteData("tblDepater", "", null);
			}
			// Logs whatever deleteData returned; failures never reach the caller because the catch
			// is empty.
			Log.v("Code", i + "");
		} catch (Exception e)
		{
		}
	}

	/**
	 * Removes offices by the department they belong to (Depater_Id), not by office id, so every
	 * office of one department goes at once.
	 */
	public void DeleteOffice(String DepaterId)
	{
		try
		{
			int i = 0;
			if (!DepaterId.equals(""))
			{
				String[] whereArgs = { DepaterId };
				i = DataBaseHelper.deleteData("tblOffice", "Depater_Id=?",
						whereArgs);
			} else
			{
				i = DataBaseHelper.deleteData("tblOffice", "", null);
			}
			Log.v("DepaterId", i + "");
		} catch (Exception e)
		{
		}
	}

	public void DeleteTeacher(String Code)
	{
		try
		{
			int i = 0;
			if (!Code.equals(""))
			{
				String[] whereArgs = { Code };
				i = DataBaseHelper.deleteData("tblTeacher", "Teacher_Id=?",
						whereArgs);
			} else
			{
				i = DataBaseHelper.deleteData("tblTeacher", "", null);
			}
			Log.v("Code", i + "");
		} catch (Exception e)
		{
		}
	}

	public void DeleteTermOfdate(String Code)
	{
		try
		{
			// The Code argument is not used; the call always passes an empty where clause for
			// tblTermOfDate.
			int i = DataBaseHelper.deleteData("tblTermOfDate", "", null);

			Log.v("Code", i + "");
		} catch (Exception e)
		{
		}
	}

	// 删除公共电话
	public void DeletePubAllTellofDate(String code, String condition)
	{
		try
		{
			// A row is deleted only when both Comcode and Condition_name match. These are the two
			// columns insertPubAllTell fills from getPubAll_comcode and getPubAll_Condition.
			String[] whereArgs = { code, condition };
			int i = DataBaseHelper.deleteData("tblPubAllTell",
					"Comcode=? and Condition_name=?", whereArgs);

			Log.v("Code", i + "");
		} catch (Exception e)
		{
		}
	}

	// ---------------------------------插入单位信息---------
	public long insertDepaterData(TelephoneVo telephoneVo)
	{
		// Stays 0 when insertData throws, so a caller sees 0 both for a failed insert and for
		// whatever 0 means to the helper.
		long state = 0;
		String Depater_Id;
		String Depater_Name;
		String Depater_Level;
		String Depater_pinyin;
		String Depater_minPY;
		ContentValues values = new ContentValues();
		Depater_Id = telephoneVo.getPid();
		values.put("Depater_Id", Depater_Id);
		Depater_Name = telephoneVo.getDepartmentName();
		values.put("Depater_Name", Depater_Name);
		Depater_Level = telephoneVo.getCompanyLevel();
		values.put("Depater_Level", Depater_Level);
		Depater_pinyin = telephoneVo.getDepartmentPinYin();
		values.put("Depater_pinyin", Depater_pinyin);
		Depater_minPY = telephoneVo.getDepartmentminPY();
		values.put("Depater_minPY", Depater_minPY);
		try
		{
			state = DataBaseHelper.insertData("tblDepater", null, values);

		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// -------------------------------插入科室信息-----
	public long insertOfficeData(TelephoneVo telephoneVo)
	{
		long state = 0;
		String Office_Id;
		String Office_Name;
		String Tell_1;
		String Tell_2;
		String Depater_Id;
		String Office_pinyin;
		String Office_minPY;
		ContentValues values = new ContentValues();
		Office_Id = telephoneVo.getOfficeId();
		values.put("Office_Id", Office_Id);
		Office_Name = telephoneVo.getOfficesName();
		values.put("Office_Name", Office_Name);
		Tell_1 = telephoneVo.getTelephoneOne();
		values.put("Tell_1", Tell_1);
		Tell_2 = telephoneVo.getTelephoneTwo();
		values.put("Tell_2", Tell_2);
		Depater_Id = telephoneVo.getPid();
		values.put("Depater_Id", Depater_Id);
		Office_pinyin = telephoneVo.getOfficePinYin();
		values.put("Office_pinyin", Office_pinyin);
		Office_minPY = telephoneVo.getOfficeminPY();
		values.put("Office_minPY", Office_minPY);
		try
		{
			state = DataBaseHelper.insertData("tblOffice", null, values);
		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// -------------------------------插入老师信息-----
	public long insertTeacherData(TelephoneVo telephoneVo)
	{
		long state = 0;
		String Teacher_Id;
		String Teacher_Name;
		String Tell_1;
		String Tell_2;
		String Tell_3;
		String Tell_4;
		String Tell_5;
		String Teacher_pinyin;
		String Teacher_minPY;
		String Tell_Type;
		ContentValues values = new ContentValues();
		Teacher_Id = telephoneVo.getTeacherId();
		values.put("Teacher_Id", Teacher_Id);
		// The teacher name is taken from the office-name getter, and getTeacherData reads
		// Teacher_Name back into setOfficesName, so both sides use that same field.
		Teacher_Name = telephoneVo.getOfficesName();
		values.put("Teacher_Name", Teacher_Name);
		Tell_1 = telephoneVo.getTelephoneOne();
		values.put("Tell_1", Tell_1);
		Tell_2 = telephoneVo.getTelephoneTwo();
		values.put("Tell_2", Tell_2);
		Tell_3 = telephoneVo.getTelephoneThr();
		values.put("Tell_3", Tell_3);
		Tell_4 = telephoneVo.getTelephoneFor();
		values.put("Tell_4", Tell_4);
		Tell_5 = telephoneVo.getTelephoneFiv();
		values.put("Tell_5", Tell_5);
		Teacher_pinyin = telephoneVo.getTeacherPinYin();
		values.put("Teacher_pinyin", Teacher_pinyin);
		Teacher_minPY = telephoneVo.getTeacherminPY();
		values.put("Teacher_minPY", Teacher_minPY);
		Tell_Type = telephoneVo.getTeacherTellType();
		// The column key is Tell_type, and getTeacherData reads it back under that exact spelling.
		values.put("Tell_type", Tell_Type);
		try
		{
			state = DataBaseHelper.insertData("tblTeacher", null, values);
		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// ---------------------学期插入信息----------
	public long insertCalenderData(TelephoneVo telephoneVo)
	{
		long state = 0;
		String Years;
		String Term;
		String B_date;
		String E_date;
		ContentValues values = new ContentValues();
		Years = telephoneVo.getYearofTerm();
		values.put("Years", Years);
		Term = telephoneVo.getTerm();
		values.put("Term", Term);
		// Both dates are stored as text and getCalenderData compares them as text with <= and >=.
		// They need a zero-padded year-month-day form so that text order matches date order.
		B_date = telephoneVo.getCalenderBdate();
		values.put("B_date", B_date);
		E_date = telephoneVo.getCalenderEdate();
		values.put("E_date", E_date);
		try
		{
			state = DataBaseHelper.insertData("tblTermOfDate", null, values);
		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// ---------------------公共电话插入信息----------
	public long insertPubAllTell(TelephoneVo telephoneVo)
	{
		long state = 0;
		String ID;
		String Vname;
		String Tell_1;
		String Tell_2;
		String comcode;
		String condition;
		String PinYin;
		String minPY;
		ContentValues values = new ContentValues();

		ID = telephoneVo.getPubAll_ID();
		values.put("ID", ID);

		Vname = telephoneVo.getPubAll_name();
		values.put("Vname", Vname);

		Tell_1 = telephoneVo.getPubAll_Tellone();
		values.put("Tell_1", Tell_1);

		Tell_2 = telephoneVo.getPubAll_Telltwo();
		values.put("Tell_2", Tell_2);

		comcode = telephoneVo.getPubAll_comcode();
		// The value goes into Comcode, but getPubAllTellData filters on comcode. SQLite column
		// names are not case-sensitive, so both refer to the same column.
		values.put("Comcode", comcode);

		condition = telephoneVo.getPubAll_Condition();
		values.put("Condition_name", condition);

		PinYin = telephoneVo.getPubAll_PinYin();
		values.put("PinYin", PinYin);

		minPY = telephoneVo.getPubAll_minPY();
		values.put("minPY", minPY);

		try
		{
			state = DataBaseHelper.insertData("tblPubAllTell", null, values);
		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// ---------------------插入LDTell电话信息----------
	public long insertLDTell(LdTellVo tempvo)
	{
		long state = 0;
		ContentValues values = new ContentValues();
		// ID is stored here, but getLDTellData does not copy it back into the objects it builds.
		values.put("ID", tempvo.getID());
		values.put("Vid", tempvo.getVid());
		values.put("Company", tempvo.getCompany());
		values.put("vName", tempvo.getvName());
		values.put("Job", tempvo.getJob());
		values.put("TelQ", tempvo.getTelQ());
		values.put("TelD", tempvo.getTelD());
		values.put("PhoneQ", tempvo.getPhoneQ());
		values.put("PhoneD", tempvo.getPhoneD());
		values.put("OrderID", tempvo.getOrderID());
		values.put("PinYin", tempvo.getPinYin());
		values.put("minPY", tempvo.getminPY());
		try
		{
			state = DataBaseHelper.insertData("tblLDTell", null, values);

		} catch (Exception e)
		{
			System.out.println("nihao");
		}
		return state;
	}

	// ---------------------根据输入的信息获取单位信息----
	public void getDepaterData(ArrayList<TelephoneVo> DepaterList,
			String DepaterName)
	{
		if (DepaterList != null)
		{
			String strSQl="";
			String sSql="";
			
			// DepaterName must not be null; this method has no try block, so equals would throw to
			// the caller.
			if(!DepaterName.equals(""))
			{
				// The escaped term is reused in every LIKE, so department name, full pinyin and
				// short pinyin are all matched with the same substring.
				DepaterName = escapeSql(DepaterName);
				// 取出所有相关单位与科室信息
				    strSQl="select * from tblDepater where Depater_Name like '%"
						+ DepaterName
						+ "%'  or Depater_pinyin like'%"
						+ DepaterName
						+ "%' or  Depater_minPY like'%"
						+ DepaterName
						+ "%' order by Depater_Id DESC;";
				    // Offices whose name, pinyin, short pinyin or either phone contains the term
				    // are joined to their department's name. Ordering by Depater_Id keeps each
				    // department's offices next to each other, which the header logic below relies
				    // on.
				    sSql=" select t1.*, t2.[Depater_Name] from tblOffice as t1 "
							+" left join tblDepater as t2 on t2.[Depater_Id]=t1.[Depater_Id] "
							+" where t1.[Office_Name] like '%"
							+ DepaterName
							+ "%' or  t1.[Office_pinyin] like'%"
							+ DepaterName
							+ "%'  or t1.[Office_minPY] like'%"
							+ DepaterName
							+"%'  or t1.[Tell_1] like'%"
							+ DepaterName
							+"%'  or t1.[Tell_2] like'%"
							+ DepaterName
							+"%' order by t1.[Depater_Id], t1.[Office_Id] DESC";
			}else
			{
				strSQl="select * from tblDepater order by Depater_Id DESC;";
			    // With no search text, this query returns no rows, so only the department list is
			    // produced.
			    sSql="select * from tblOffice where 1=0";
			}	
			    Cursor cs = DataBaseHelper.queryData(strSQl, null);
			    Cursor css = DataBaseHelper.queryData(sSql, null);

			    // This first instance is never added; each row replaces it with a new object
			    // before anything is appended.
			    TelephoneVo telephoneVo = new TelephoneVo();			    
			    // Rows are read from last to first. For Depater_Id DESC giving 3, 2, 1, the list
			    // receives 1, 2, 3, which reverses the SQL order. The getCount check skips the
			    // loop for an empty result.
			    if (cs.getCount() > 0 && cs.moveToLast())
				{
					do
					{
						telephoneVo = new TelephoneVo();
						telephoneVo.setType(1);
						telephoneVo.setPid(cs.getString(cs
								.getColumnIndex("Depater_Id")));
						telephoneVo.setDepartmentName(cs.getString(cs
								.getColumnIndex("Depater_Name")));
						telephoneVo.setCompanyLevel(cs.getString(cs
								.getColumnIndex("Depater_Level")));
						DepaterList.add(telephoneVo);
					} while (cs.moveToPrevious());
				}  
			    // Holds the department name of the previous office row. A type 0 header is added
			    // whenever the name changes, so one header comes before each run of offices from
			    // the same department. Type 1 marks department rows and type 2 marks office rows.
			    String companyName="";
			    if (css.getCount() > 0 && css.moveToLast())
				{
					do
					{
						// An office with no matching department gets a null Depater_Name. That
						// differs from the starting "", so it gets one header with a null name,
						// and later null-named rows in the same run add no new header.
						if (!TextUtils.equals(companyName, css.getString(css
								.getColumnIndex("Depater_Name"))))
						{
							telephoneVo = new TelephoneVo();										   
						    telephoneVo.setType(0);
						    companyName=css.getString(css
									.getColumnIndex("Depater_Name"));
						    telephoneVo.setDepartmentName(companyName);
						    DepaterList.add(telephoneVo);
						}
					    // Each office row also keeps its department name, so a type 2 entry can be
					    // shown without looking back for its header.
					    telephoneVo = new TelephoneVo();
					    telephoneVo.setType(2);
					    telephoneVo.setOfficesName(css.getString(css
					    		.getColumnIndex("Office_Name")));
					    telephoneVo.setTelephoneOne(css.getString(css
					    		.getColumnIndex("Tell_1")));
					    telephoneVo.setTelephoneTwo(css.getString(css
					    		.getColumnIndex("Tell_2")));
					    telephoneVo.setDepartmentName(css.getString(css
					    		.getColumnIndex("Depater_Name")));
					    DepaterList.add(telephoneVo);																	
					} while (css.moveToPrevious());
				}
			    // Both cursors are closed only on this path; an exception earlier in the method
			    // would leave them open.
			    cs.close();
			    css.close();
		 }
	}

        
	public void getOfficeData(ArrayList<TelephoneVo> OfficeList,
			String DepaterId)
	{

		if (OfficeList != null)
		{
			// Ordered by short pinyin ascending, then walked backwards, so the list runs from the
			// highest short pinyin to the lowest.
			String strSQl = "select * from tblOffice where Depater_Id='"
					+ escapeSql(DepaterId) + "'  order by Office_minPy";
			Cursor cs = DataBaseHelper.queryData(strSQl, null);
			if (cs.getCount() > 0 && cs.moveToLast())
			{
				do
				{
					TelephoneVo telephoneVo = new TelephoneVo();
					telephoneVo.setType(2);
					telephoneVo.setOfficeId(cs.getString(cs
							.getColumnIndex("Office_Id")));
					telephoneVo.setOfficesName(cs.getString(cs
							.getColumnIndex("Office_Name")));
					telephoneVo.setTelephoneOne(cs.getString(cs
							.getColumnIndex("Tell_1")));
					telephoneVo.setTelephoneTwo(cs.getString(cs
							.getColumnIndex("Tell_2")));
					OfficeList.add(telephoneVo);
				} while (cs.moveToPrevious());
			}
			cs.close();
		}
	}

	// 根据输入的信息获取老师信息
	public void getTeacherData(ArrayList<TelephoneVo> DepaterList,
			String DepaterName)
	{
		if (DepaterList != null)
		{
			String strSQl;
			// Without search text, every teacher is returned. The search term is matched against
			// the name, both pinyin columns and all five phone columns.
			if (!DepaterName.equals(""))
			{
				DepaterName = escapeSql(DepaterName);
				strSQl = "select * from tblTeacher where Teacher_Name like '%"
						+ DepaterName
						+ "%' or Teacher_pinyin like'%"
						+ DepaterName
						+ "%' or Teacher_minPY like'%"
						+ DepaterName
						+ "%' or Tell_1 like'%"
						+ DepaterName
						+ "%' or Tell_2 like'%"
						+ DepaterName
						+ "%' or Tell_3 like'%"
						+ DepaterName
						+ "%'or Tell_4 like'%"
						+ DepaterName
						+ "%'or Tell_5 like'%"
						+ DepaterName
						+ "%' order by Teacher_pinyin DESC;";
			} else
			{
				strSQl = "select * from tblTeacher  order by Teacher_pinyin DESC;";
			}
			Cursor cs = DataBaseHelper.queryData(strSQl, null);
			if (cs.getCount() > 0 && cs.moveToLast())
			{
				do
				{
					TelephoneVo telephoneVo = new TelephoneVo();
					// No type is set on these objects, unlike the department and office entries
					// built in getDepaterData.
					telephoneVo.setTeacherId(cs.getString(cs
							.getColumnIndex("Teacher_Id")));
					telephoneVo.setOfficesName(cs.getString(cs
							.getColumnIndex("Teacher_Name")));
					telephoneVo.setTelephoneOne(cs.getString(cs
							.getColumnIndex("Tell_1")));
					telephoneVo.setTelephoneTwo(cs.getString(cs
							.getColumnIndex("Tell_2")));
					telephoneVo.setTelephoneThr(cs.getString(cs
							.getColumnIndex("Tell_3")));
					telephoneVo.setTelephoneFor(cs.getString(cs
							.getColumnIndex("Tell_4")));
					telephoneVo.setTelephoneFiv(cs.getString(cs
							.getColumnIndex("Tell_5")));
					telephoneVo.setTeacherPinYin(cs.getString(cs
							.getColumnIndex("Teacher_pinyin")));
					telephoneVo.setTeacherminPY(cs.getString(cs
							.getColumnIndex("Teacher_minPY")));
					telephoneVo.setTeacherTellType(cs.getString(cs
							.getColumnIndex("Tell_type")));
					DepaterList.add(telephoneVo);
				} while (cs.moveToPrevious());
			}
			cs.close();
		}
	}

	// 获取学期时间并判断 B_date <= activityData and E_date >= activityData 只取一条记录
	public void getCalenderData(ArrayList<TelephoneVo> OfficeList,
			String DepaterId)
	{

		if (OfficeList != null)
		{
			String strSQl;
			// An empty DepaterId lists every term. Otherwise DepaterId is treated as a date, and
			// the query keeps a term only when B_date <= that date <= E_date.
			if ("".equals(DepaterId))
			{
				strSQl = "select * from tblTermOfDate order by B_date Desc";
			} else
			{
				DepaterId = escapeSql(DepaterId);
				// limit 1 means at most one term comes back even when several ranges contain the
				// date.
				strSQl = "select * from tblTermOfDate where B_date <='"
						+ DepaterId + "' and E_date>='" + DepaterId
						+ "' limit 1 ";
			}
			Cursor cs = DataBaseHelper.queryData(strSQl, null);
			if (cs.getCount() > 0 && cs.moveToLast())
			{
				do
				{
					TelephoneVo telephoneVo = new TelephoneVo();
					// A null column becomes "" so callers can compare or display the fields
					// without checking for null.
					if (cs.getString(cs.getColumnIndex("Years")) == null)
					{
						telephoneVo.setYearofTerm("");
					} else
					{
						telephoneVo.setYearofTerm(cs.getString(cs
								.getColumnIndex("Years")));
					}
					if (cs.getString(cs.getColumnIndex("Term")) == null)
					{
						telephoneVo.setTerm("");
					} else
					{
						telephoneVo.setTerm(cs.getString(cs
								.getColumnIndex("Term")));
					}
					if (cs.getString(cs.getColumnIndex("B_date")) == null)
					{
						telephoneVo.setCalenderBdate("");
					} else
					{
						telephoneVo.setCalenderBdate(cs.getString(cs
								.getColumnIndex("B_date")));
					}
					if (cs.getString(cs.getColumnIndex("E_date")) == null)
					{
						telephoneVo.setCalenderEdate("");
					} else
					{
						telephoneVo.setCalenderEdate(cs.getString(cs
								.getColumnIndex("E_date")));
					}
					OfficeList.add(telephoneVo);
				} while (cs.moveToPrevious());
			}
			cs.close();
		}
	}

	// 获取公共电话表
	public void getPublicTellData(ArrayList<TelephoneVo> OfficeList,
			String DepaterId, String sType)
	{
		if (OfficeList != null)
		{
			String sSql;
			if (DepaterId.equals(""))
			{
				// sType "0" means no type filter; any other value must equal Public_Type exactly.
				if (sType.equals("0"))
				{
					sSql = "select * from tblPublicTell order by Public_PxId DESC";
				} else
				{
					sSql = "select * from tblPublicTell where Public_Type='"
							+ escapeSql(sType) + "' order by Public_PxId DESC";
				}
			} else
			{
				DepaterId = escapeSql(DepaterId);
				if (sType.equals("0"))
				{
					// The search term is matched as a substring of company, name, helper type or
					// address.
					sSql = "select * from tblPublicTell where (Public_Company like '%"
							+ DepaterId + "%' or Public_Name like '%"
							+ DepaterId + "%'";
					sSql += " or Public_HelperType like '%" + DepaterId
							+ "%' or Public_Address like '%" + DepaterId + "%' ";
					sSql += " ) order by Public_PxId DESC";
				} else
				{
					// The parentheses make Public_Type apply to all four LIKE alternatives.
					// Without them, a row could match on the ORs alone and ignore its type.
					sSql = "select * from tblPublicTell where Public_Type='"
							+ escapeSql(sType)
							+ "'and (Public_Company like '%"
							+ DepaterId
							+ "%' or Public_Name like '%"
							+ DepaterId
							+ "%'";
					sSql += " or Public_HelperType like '%" + DepaterId
							+ "%' or Public_Address like '%" + DepaterId + "%' ";
					sSql += " ) order by Public_PxId DESC";
				}
			}
			Cursor cs = DataBaseHelper.queryData(sSql, null);
			if (cs.getCount() > 0 && cs.moveToLast())
			{
				do
				{
					TelephoneVo telephoneVo = new TelephoneVo();
					telephoneVo.setPublic_Id(cs.getString(cs
							.getColumnIndex("Public_Id")));
					telephoneVo.setPublic_Company(cs.getString(cs
							.getColumnIndex("Public_Company")));
					telephoneVo.setPublic_Name(cs.getString(cs
							.getColumnIndex("Public_Name")));
					telephoneVo.setPublic_Tell1(cs.getString(cs
							.getColumnIndex("Public_Tell1")));
					telephoneVo.setPublic_Tell2(cs.getString(cs
							.getColumnIndex("Public_Tell2")));
					telephoneVo.setPublic_QQ(cs.getString(cs
							.getColumnIndex("Public_QQ")));
					telephoneVo.setPublic_Address(cs.getString(cs
							.getColumnIndex("Public_Address")));
					telephoneVo.setPublic_Postcode(cs.getString(cs
							.getColumnIndex("Public_Postcode")));
					telephoneVo.setPublic_HelperType(cs.getString(cs
							.getColumnIndex("Public_HelperType")));
					telephoneVo.setPublic_Log(cs.getString(cs
							.getColumnIndex("Public_Log")));
					telephoneVo.setPublic_PxId(cs.getString(cs
							.getColumnIndex("Public_PxId")));
					telephoneVo.setPublic_Type(cs.getString(cs
							.getColumnIndex("Public_Type")));
					OfficeList.add(telephoneVo);
				} while (cs.moveToPrevious());
			}
			cs.close();
		}
	}

	// 根据输入的信息获取公共电话信息
	public void getPubAllTellData(ArrayList<LdTellVo> OfficeList,
			String comcode, String Condition, String Others)
	{
		if (OfficeList != null)
		{
			String sSql;
			// comcode and Condition must be exact matches. Others is optional text matched against
			// the name, both pinyin columns and both phones.
			comcode = escapeSql(comcode);
			Condition = escapeSql(Condition);
			if (Others.equals(""))
			{
				// Only PinYin is descending; ID sorts ascending. After the backward walk, the list
				// runs with ID descending and PinYin ascending within one ID.
				sSql = "select * from tblPubAllTell where comcode='"
						+ comcode + "' and Condition_name='" + Condition
						+ "' order by ID, PinYin DESC;";
			} else
			{
				Others = escapeSql(Others);
				sSql = "select * from tblPubAllTell where comcode='" + comcode
						+ "' and Condition_name='" + Condition + "' and (Vname like '%"
						+ Others + "%'  or PinYin like '%" + Others
						+ "%'  or minPY like '%" + Others
						+ "%'  or Tell_1 like '%" + Others
						+ "%'  or Tell_2 like '%" + Others
						+ "%') order by ID, PinYin DESC;";
			}
			Cursor cs = DataBaseHelper.queryData(sSql, null);

			if (cs.getCount() > 0 && cs.moveToLast())
			{
				do
				{
					LdTellVo telephoneVo = new LdTellVo();
					// Fills the LdTellVo fields that get no value from this table with "" rather
					// than leaving them unset.
					telephoneVo.setCompany("");
					telephoneVo.setTelD("");
					telephoneVo.setPhoneD("");
					// Maps tblPubAllTell columns onto LdTellVo: Comcode becomes Vid, Tell_1
					// becomes TelQ, Tell_2 becomes PhoneQ, and Condition_name becomes Job.
					telephoneVo.setVid(cs.getString(cs
							.getColumnIndex("Comcode")));
					telephoneVo.setvName(cs.getString(cs
							.getColumnIndex("Vname")));
					telephoneVo.setID(cs.getString(cs.getColumnIndex("ID")));
					telephoneVo.setTelQ(cs.getString(cs
							.getColumnIndex("Tell_1")));
					telephoneVo.setPhoneQ(cs.getString(cs
							.getColumnIndex("Tell_2")));
					telephoneVo.setPinYin(cs.getString(cs
							.getColumnIndex("PinYin")));
					telephoneVo.setminPY(cs.getString(cs
							.getColumnIndex("minPY")));
					telephoneVo.setJob(cs.getString(cs
							.getColumnIndex("Condition_name")));
					OfficeList.add(telephoneVo);
				} while (cs.moveToPrevious());
			}
			cs.close();
		}
	}

	// ---------------------根据输入的信息获取LDTell电话信息----
	public void getLDTellData(ArrayList<LdTellVo> data, String condition)
	{
		if (data != null)
		{
			String strSQl;
			if (condition.equals(""))
			{
				strSQl = "select * from tblLDTell order by OrderID DESC";
			} else
			{
				condition = escapeSql(condition);
				// Spaces are removed from Company, vName and Job before matching, so the term ab
				// also finds a b. Phone and pinyin columns are matched as stored.
				strSQl = "select * from tblLDTell where replace(Company,' ','') like '%"
						+ condition
						+ "%'  or replace(vName,' ','') like '%"
						+ condition
						+ "%'  or replace(Job,' ','') like '%"
						+ condition
						+ "%'  or TelQ like '%"
						+ condition
						+ "%'  or TelD like '%"
						+ condition
						+ "%'  or PhoneQ like '%"
						+ condition
						+ "%'  or PhoneD like '%"
						+ condition
						+ "%'  or PinYin like '%"
						+ condition
						+ "%'  or minPY like '%"
						+ condition
						+ "%'  order by OrderID DESC";
			}
			// 取出所有符合条件的记录
			Cursor css = DataBaseHelper.queryData(strSQl, null);
			// This starting object is replaced before each add, so it never reaches the list.
			LdTellVo tempvo = new LdTellVo();

			if (css.getCount() > 0 && css.moveToLast())
			{
				do
				{
					tempvo = new LdTellVo();
					tempvo.setCompany(css.getString(css
							.getColumnIndex("Company")));
					tempvo.setvName(css.getString(css.getColumnIndex("vName")));
					tempvo.setJob(css.getString(css.getColumnIndex("Job")));
					tempvo.setTelD(css.getString(css.getColumnIndex("TelD")));
					tempvo.setTelQ(css.getString(css.getColumnIndex("TelQ")));
					tempvo.setPhoneQ(css.getString(css
							.getColumnIndex("PhoneQ")));
					tempvo.setPhoneD(css.getString(css
							.getColumnIndex("PhoneD")));
					tempvo.setVid(css.getString(css.getColumnIndex("Vid")));
					// OrderID is read as an int, while every other field here is read as a string.
					tempvo.setOrderID(css.getInt(css
							.getColumnIndex("OrderID")));
					tempvo.setPinYin(css
							.getString(css.getColumnIndex("PinYin")));
					tempvo.setminPY(css.getString(css.getColumnIndex("minPY")));

					data.add(tempvo);
				} while (css.moveToPrevious());
			}

			// After the backward walk, the list is in ascending OrderID, the reverse of the
			// query's DESC.
			css.close();
		}
	}
}
