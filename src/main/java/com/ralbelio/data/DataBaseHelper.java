/*
 * Holds one process-wide SQLite connection, which init opens and fills with the app's tables, plus
 * thin static wrappers that the rest of the app calls to insert, update, delete and query on it.
 * init must run before any other method, because each of them uses the static db field directly.
 * Calling init again closes the current connection first.
 */
package com.ralbelio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one SQLite file (nongda.db or dongfang.db, in the app's databases folder), opened by
 * GloableApplication at start; the DataBase classes read and write it through these calls.
 */
public class DataBaseHelper {

	/**
	 * Each entry is a table name with its column list, appended to CREATE TABLE IF NOT EXISTS;
	 * SQLite accepts columns without a type. An existing table is left as it is, so a column added
	 * here does not reach databases created earlier.
	 */
	private static final String[] TABLES = {
		"tblTitle(Code, TitleType, TitleName, Id INTEGER, Pid, IconPath, IsRed TEXT, RefreshTime,"
				+ " IsLogin, MenuUpDate, MenuAddDate, isAppShow)",
		"tblRead(Vid, Orderid INTEGER, Menu_code, Menu_name, Menu_level, Pid, IsSub)",
		"tblXMPPMsg(UserCode, MsgCode, Type, MsgFrom, Title, Body, RecTime, ReveivedEvent,"
				+ " ReadEvent, ClickEvent, Read, commitFlag)",
		"tblMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT, UserID, Code, MsgType, Name, Times,"
				+ " HeadImg, IsComMsg, IsNew, Message)",
		"tblDepater(Depater_Id, Depater_Name, Depater_Level, Depater_pinyin, Depater_minPY)",
		"tblOffice(Office_Id, Office_Name, Tell_1, Tell_2, Depater_Id, Office_pinyin, Office_minPY)",
		"tblTeacher(Teacher_Id, Teacher_Name, Tell_1, Tell_2, Tell_3, Tell_4, Tell_5, Teacher_pinyin,"
				+ " Teacher_minPY, Tell_type)",
		"tblTermOfDate(Years, Term, B_date, E_date)",
		"tblPubAllTell(ID, Comcode, Vname, Tell_1, Tell_2, PinYin, minPY, Condition_name)",
		"tblLDTell(ID, Vid, Company, vName, Job, TelQ, TelD, PhoneQ, PhoneD, OrderID INTEGER, PinYin,"
				+ " minPY)",
		"tblPublicTell(Public_Id, Public_Company, Public_Name, Public_Tell1, Public_Tell2, Public_QQ,"
				+ " Public_Address, Public_Postcode, Public_HelperType, Public_Log, Public_PxId,"
				+ " Public_Type)" };

	private static SQLiteDatabase db;

	/**
	 * Opens (creating when missing) the database file and its tables.
	 */
	public static void init(Context context, String name) {
		if (db != null) {
			db.close();
		}
		db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long insertData(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public static int updateData(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public static int deleteData(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public static Cursor queryData(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public static void execCommonSQL(String sql) {
		db.execSQL(sql);
	}
}
