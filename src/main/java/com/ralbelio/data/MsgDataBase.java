/*
 * Stores, updates, deletes and pages through received messages in the tblXMPPMsg table through the
 * static DataBaseHelper calls, always scoped to one user code. Inserts copy every ZSMsgVo field
 * into a column, and the two page readers do the reverse, building ZSMsgVo objects from cursor
 * rows. Reading routes each stored Body through JsonFromBody, so a JSON body with ID and Theme is
 * split into a business id and display text, while any other body is passed through unchanged.
 * Write and delete failures are swallowed, so callers get no error signal.
 */
package com.ralbelio.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ralbelio.vo.MsgBody;
import com.ralbelio.vo.ZSMsgVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDataBase {

	/**
	 * Holds the result of the most recent JsonFromBody call and is overwritten on every call.
	 */
	private MsgBody msgbody;

	/**
	 * Maps each ZSMsgVo getter to its column, the status going into Read, and returns whatever
	 * insertData returns.
	 */
	public long insertMsgData(ZSMsgVo zsMsgVo) {
		long result = 0;
		ContentValues values = new ContentValues();

		values.put("Usercode", zsMsgVo.getUser_Code());
		values.put("MsgCode", zsMsgVo.getMsgCode());
		values.put("Type", zsMsgVo.getMsgType());
		values.put("MsgFrom", zsMsgVo.getFrom());
		values.put("Title", zsMsgVo.getTitle());
		values.put("Body", zsMsgVo.getBody());
		values.put("RecTime", zsMsgVo.getTime());
		values.put("ReveivedEvent", zsMsgVo.getReceivedEvent());
		values.put("ReadEvent", zsMsgVo.getReadEvent());
		values.put("ClickEvent", zsMsgVo.getClickEvent());
		values.put("Read", zsMsgVo.getStatue());

		// If the insert throws, result keeps its initial 0 and only a console line is printed.
		try {
			result = DataBaseHelper
					.insertData("tblXMPPMsg", null, values);
		} catch (Exception e) {
			System.out.println("nihao");
		}

		return result;

	}

	/**
	 * Sets the Read column for rows matching both message code and user code, logging the
	 * affected-row count; exceptions are ignored.
	 */
	public void updateMsgStatus(String strMsgCode, String status, String UserCode) {

		ContentValues values = new ContentValues();

		values.put("Read", status);
		try {
			int ret = DataBaseHelper
					.updateData("tblXMPPMsg", values, "MsgCode=? and UserCode=?",
							new String[] { strMsgCode, UserCode });
			Log.v("info", ret + "");

		} catch (Exception e) {
		}

	}

	/**
	 * Same matching as updateMsgStatus but writes the commitFlag column, which the page readers
	 * load back into the value object.
	 */
	public void updateMsgCommitFlag(String strMsgCode, String status,
			String UserCode) {

		ContentValues values = new ContentValues();

		values.put("commitFlag", status);
		try {
			int ret = DataBaseHelper
					.updateData("tblXMPPMsg", values, "MsgCode=? and UserCode=?",
							new String[] { strMsgCode, UserCode });
			Log.v("info", ret + "");

		} catch (Exception e) {
		}

	}

	/**
	 * Removes the rows for one message of one user and logs how many were deleted.
	 */
	public void DeleteMsg(String strMsgCode, String UserCode) {
		try {
			int ret = DataBaseHelper.deleteData("tblXMPPMsg",
					"MsgCode=? and UserCode=?", new String[] { strMsgCode,
							UserCode });
			Log.v("info", ret + "");
		} catch (Exception e) {
		}

	}

	/**
	 * Removes every stored message row for the given user code.
	 */
	public void DeleteAllMsg(String UserCode) {
		try {
			int ret = DataBaseHelper.deleteData("tblXMPPMsg", "UserCode=?",
					new String[] { UserCode });
			Log.v("info", ret + "");
		} catch (Exception e) {
		}

	}

	/**
	 * Returns null for a null body or any JSON parse failure, otherwise a MsgBody with the ID and
	 * Theme strings.
	 */
	public MsgBody JsonFromBody(String Body) {
		msgbody = null;
		if (Body == null) {
			return null;
		}
		msgbody = new MsgBody();
		JSONObject temp;
		try {
			temp = new JSONObject(Body.toString());
			// getString throws JSONException when a key is absent, so a body missing ID or Theme
			// also yields null.
			msgbody.setId(temp.getString("ID"));
			msgbody.setTheme(temp.getString("Theme"));
		} catch (JSONException e) {
			msgbody = null;
			e.printStackTrace();
		}
		return msgbody;

	}

	/**
	 * Appends one page of rows whose Type column equals the MsgFrom argument and whose user code
	 * matches; a null list skips the query entirely.
	 */
	public void getMsgDataOther(List<ZSMsgVo> zsMsgList, int pageIndex,
			int pageSize, String MsgFrom, String UserName) {
		Cursor cursor;
		if (zsMsgList != null) {

			// The offset is pageIndex times pageSize, so pageIndex 2 with pageSize 10 builds
			// "limit 20,10", skipping 20 rows and returning at most 10.
			cursor = DataBaseHelper
					.queryData(
							"select * from tblXMPPMsg where Type=? and UserCode=?"
									+ " limit "
									+ pageIndex * pageSize + "," + pageSize,
							new String[] { MsgFrom, UserName });
			if (cursor.getCount() > 0) {
				// newest rows last, so walk backwards
				if (cursor.moveToLast()) {
					do {
						ZSMsgVo zsMsgVo = new ZSMsgVo();
						zsMsgVo.setMsgCode(cursor.getString(cursor
								.getColumnIndex("MsgCode")));
						zsMsgVo.setMsgType(cursor.getString(cursor
								.getColumnIndex("Type")));
						zsMsgVo.setFrom(cursor.getString(cursor
								.getColumnIndex("MsgFrom")));
						zsMsgVo.setTitle(cursor.getString(cursor
								.getColumnIndex("Title")));
						String temp = cursor.getString(cursor
								.getColumnIndex("Body"));
						MsgBody temp2 = JsonFromBody(temp);
						// Parsed bodies supply the business id and the Theme text as body;
						// unparsable or empty bodies are stored raw.
						if (temp2 != null && !TextUtils.isEmpty(temp)) {

							zsMsgVo.setBusinessId(temp2.getId());
							zsMsgVo.setBody(temp2.getTheme());
						} else {
							zsMsgVo.setBody(temp);
						}
						zsMsgVo.setTime(cursor.getString(cursor
								.getColumnIndex("RecTime")));
						zsMsgVo.setReceivedEvent(cursor.getString(cursor
								.getColumnIndex("ReveivedEvent")));
						zsMsgVo.setReadEvent(cursor.getString(cursor
								.getColumnIndex("ReadEvent")));
						zsMsgVo.setClickEvent(cursor.getString(cursor
								.getColumnIndex("ClickEvent")));
						zsMsgVo.setStatue(cursor.getString(cursor
								.getColumnIndex("Read")));
						zsMsgVo.setCommitFlag(cursor.getString(cursor
								.getColumnIndex("commitFlag")));
						zsMsgList.add(zsMsgVo);
					} while (cursor.moveToPrevious());
				}
			}
			// Closed on both the empty and filled paths, once the list has been filled.
			cursor.close();
		}
	}

	/**
	 * Like getMsgDataOther but filters only by user code, so messages of every type are paged
	 * together.
	 */
	public void getMsgData(List<ZSMsgVo> zsMsgList, int pageIndex,
			int pageSize, String UserName) {
		Cursor cursor;
		if (zsMsgList != null) {

			// For pageIndex 0 and pageSize 15 the clause is "limit 0,15", the first 15 rows.
			cursor = DataBaseHelper.queryData(
					"select * from tblXMPPMsg where UserCode=?"
							+ " limit " + pageIndex * pageSize + ","
							+ pageSize, new String[] { UserName });
			if (cursor.getCount() > 0) {
				// newest rows last, so walk backwards
				if (cursor.moveToLast()) {
					do {
						ZSMsgVo zsMsgVo = new ZSMsgVo();
						zsMsgVo.setMsgCode(cursor.getString(cursor
								.getColumnIndex("MsgCode")));
						zsMsgVo.setMsgType(cursor.getString(cursor
								.getColumnIndex("Type")));
						zsMsgVo.setFrom(cursor.getString(cursor
								.getColumnIndex("MsgFrom")));
						zsMsgVo.setTitle(cursor.getString(cursor
								.getColumnIndex("Title")));
						String temp = cursor.getString(cursor
								.getColumnIndex("Body"));
						MsgBody temp2 = JsonFromBody(temp);
						if (temp2 != null && !TextUtils.isEmpty(temp)) {

							zsMsgVo.setBusinessId(temp2.getId());
							zsMsgVo.setBody(temp2.getTheme());
						} else {
							zsMsgVo.setBody(temp);
						}
						zsMsgVo.setTime(cursor.getString(cursor
								.getColumnIndex("RecTime")));
						zsMsgVo.setReceivedEvent(cursor.getString(cursor
								.getColumnIndex("ReveivedEvent")));
						zsMsgVo.setReadEvent(cursor.getString(cursor
								.getColumnIndex("ReadEvent")));
						zsMsgVo.setClickEvent(cursor.getString(cursor
								.getColumnIndex("ClickEvent")));
						zsMsgVo.setStatue(cursor.getString(cursor
								.getColumnIndex("Read")));
						zsMsgVo.setCommitFlag(cursor.getString(cursor
								.getColumnIndex("commitFlag")));
						zsMsgList.add(zsMsgVo);
					} while (cursor.moveToPrevious());
				}
			}
			cursor.close();
		}
	}
}
