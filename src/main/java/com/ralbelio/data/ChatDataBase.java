/*
 * Reads and writes chat messages in the tblMessage table through static DataBaseHelper calls,
 * keyed by UserID and Code. A row with IsNew '1' counts as unread; UpdataIsNew sets IsNew to '0'
 * for one Code and user. The query methods count unread rows, fetch the row with the largest _id,
 * or append messages to a caller's list.
 */
package com.ralbelio.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ralbelio.vo.ChatVo;

import java.util.ArrayList;

public class ChatDataBase {
	public long insertMsgData(ChatVo tempvo) {
		long state = 0;
		ContentValues values = new ContentValues();
		values.put("UserID", tempvo.getUserId());
		values.put("Code", tempvo.getCode());
		values.put("MsgType", tempvo.getMsg_Type());
		values.put("Name", tempvo.getCodeName());
		values.put("Times", tempvo.getTimes());
		values.put("HeadImg", tempvo.getHeadImg());
		values.put("IsComMsg", tempvo.getIsComMsg());
		values.put("IsNew", tempvo.getIsNew());
		values.put("Message", tempvo.getContent());
		// Any insert exception is swallowed, so the caller gets 0; otherwise it gets whatever
		// insertData returns.
		try {
			state = DataBaseHelper.insertData("tblMessage", null, values);
		} catch (Exception e) {
			System.out.println("nihao");
		}

		return state;
	}

	// 更新消息状态，变为已读
	public void UpdataIsNew(String userid, String Code) {
		ContentValues values = new ContentValues();
		values.put("IsNew", "0");
		try {
			// The argument order Code, then userid, must match the placeholder order in the where
			// clause.
			int i = DataBaseHelper.updateData("tblMessage", values,
					"Code=? and UserID=? ",
					new String[] { Code, userid });
			Log.v("info", i + "");
		} catch (Exception ex) {

		}
	}

	// 获取未读消息条数
	public int getMsgCoutNew(String userid, String code) {
		String sSql;
		String[] args;
		// code must be non-null; an empty code counts unread rows across every Code for the user.
		if (code.length() > 0) {
			sSql = "select * from tblMessage where UserID=?"
					+ " and IsNew='1' " + " and Code=?";
			args = new String[] { String.valueOf(userid), code };

		} else {
			sSql = "select * from tblMessage where UserID=?"
					+ " and IsNew='1' ";
			args = new String[] { String.valueOf(userid) };
		}
		Cursor cs = DataBaseHelper.queryData(sSql, args);
		int numNew = cs.getCount();
		cs.close();
		return numNew;
	}

	public ChatVo getMaxMsgInfo(String userid) {
		ChatVo tempvo = new ChatVo();
		// The subquery takes the largest _id among this user's rows. Only Name, Code, Message and
		// Times are copied into the result, and null is returned when the user has no rows.
		Cursor cs = DataBaseHelper
				.queryData(
						"select * from tblMessage  where _id in (select max(_id) as _id from tblMessage where UserID=?)",
						new String[] { String.valueOf(userid) });
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			tempvo.setCodeName(cs.getString(cs.getColumnIndex("Name")));
			tempvo.setCode(cs.getString(cs.getColumnIndex("Code")));
			tempvo.setContent(cs.getString(cs.getColumnIndex("Message")));
			tempvo.setTimes(cs.getString(cs.getColumnIndex("Times")));
		} else {
			tempvo = null;
		}
		cs.close();
		return tempvo;
	}

	// 获取消息列表
	public void getMsgData(ArrayList<ChatVo> ListMessage, String userid,
			String code) {
		// A null list makes the call do nothing; a non-null list is appended to, not cleared.
		if (ListMessage != null) {
			String sSql = "";
			String[] args;
			// SQLite column names ignore case, so "code" here matches the Code column.
			if (code.length() > 0) {
				sSql = "select * from tblMessage where UserID=?"
						+ " and code=? ORDER BY _id DESC";
				args = new String[] { String.valueOf(userid), code };
			} else {

				// Builds one row per Code: the incoming (IsComMsg '1') message with the highest
				// _id. Subquery b finds that _id per Code. The join keeps only the matching row of
				// a, and b.Code<>'' drops rows with no match, because comparisons with NULL are
				// not true. For example, Code A with ids 3 and 7 plus Code B with id 5 yields rows
				// 7 and 5.
				sSql = "select distinct a.* from tblMessage a"
						+ " left join (select max(_id) as _id,Code from tblMessage where UserID=?"
						+ " and IsComMsg='1' group by Code) b "
						+ " on a.Code=b.Code and a._id=b._id "
						+ " where b.Code<>'' and b._id<>'' and a.IsComMsg='1' and a.UserID=?"
						+ " ORDER BY _id DESC";
				args = new String[] { String.valueOf(userid), String.valueOf(userid) };
			}
			Cursor cs = DataBaseHelper.queryData(sSql, args);
			if (cs.getCount() > 0) {
				// The query sorts by _id descending, so walking from the last row back with
				// moveToPrevious appends in ascending _id order. For example, rows 7 then 5 are
				// added as 5, then 7.
				if (cs.moveToLast()) {
					do {
						ChatVo tempvo = new ChatVo();
						tempvo.setUserId(cs.getString(cs
								.getColumnIndex("UserID")));
						tempvo.setCode(cs.getString(cs.getColumnIndex("Code")));
						tempvo.setCodeName(cs.getString(cs
								.getColumnIndex("Name")));
						tempvo.setTimes(cs.getString(cs
								.getColumnIndex("Times")));
						tempvo.setMsg_Type(cs.getString(cs
								.getColumnIndex("MsgType")));
						tempvo.setIsNew(cs.getString(cs
								.getColumnIndex("IsNew")));
						tempvo.setIsComMsg(cs.getString(cs
								.getColumnIndex("IsComMsg")));
						tempvo.setHeadImg(cs.getString(cs
								.getColumnIndex("HeadImg")));
						tempvo.setContent(cs.getString(cs
								.getColumnIndex("Message")));
						ListMessage.add(tempvo);
					} while (cs.moveToPrevious());
				}
			}
			cs.close();
		}
	}
}
