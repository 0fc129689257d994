/*
 * Stand-in for the campus web service: the endpoints of the start, the home tabs and the account
 * screens (login, registration, activation, profile, password, menus, message types, terms,
 * version check). Data: seed/account.json and seed/menu.json.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountApi {

	/** The keys of Userinfo, as LoginActivity.parseJsonLoading reads them (every one must be there). */
	private static final String[] USERINFO = { "CardCode", "Name", "Sex", "BirthDay", "Polite", "Type", "Phone1",
			"Phone2", "QQ", "UserNC", "isld", "company_2_id", "company_2_name", "CollegeName", "MajorName",
			"ClassesName", "College", "Major", "Classes", "Grade", "AreaID", "DormID", "DoorID", "DormName",
			"Region1", "Region2", "Region3", "Region4", "Region1Name", "Region2Name", "Region3Name", "Region4Name",
			"RegionName", "FromSchool", "DepartMent_id", "DepartMent", "SchNo", "DormDetail", "FamilyName",
			"FamilyTell" };

	/** PersonalInfoUpdateActivity's valuesname -> the Userinfo key it changes, where they differ. */
	private static final String[][] FIELD_ALIAS = { { "username", "Name" }, { "Type_id", "Type" } };

	/** Code fields whose name field follows from the company list. */
	private static final String[][] NAMED_CODES = { { "College", "CollegeName" }, { "Major", "MajorName" },
			{ "Classes", "ClassesName" }, { "DepartMent_id", "DepartMent" }, { "company_2_id", "company_2_name" } };

	/** WSGetCompany's type 0-3 -> the array key ParseJsonOfNewsDetail.paseJsonCompany reads. */
	private static final String[] COMPANY_KEYS = { "Company", "Major", "Class", "Grade" };

	private AccountApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return AccountApi.answer(r);
			}
		}, "WSMemberLogin", "WSGetNewMsgType", "WSGetNewMENU", "GetTerm", "Newappversionget", "PostTeacherInfo",
				"WSGetViewContent", "WSPostRegUser", "WSGetCompany", "WSPostRegOldStudent", "WSPostRegUnicom",
				"memberpwdupdate", "WSGetXZ", updateFile());
	}

	private static String updateFile() {
		return Store.seed("account").optJSONObject("version").optString("file");
	}

	static Object answer(CampusServer.Req r) throws Exception {
		String n = r.name;
		if (n.equals("WSMemberLogin"))
			return login(r);
		if (n.equals("WSGetNewMsgType"))
			return msgTypes(r);
		if (n.equals("WSGetNewMENU"))
			return menus(r);
		if (n.equals("GetTerm"))
			return terms(r);
		if (n.equals("Newappversionget"))
			return version(r);
		if (n.equals("PostTeacherInfo"))
			return postInfo(r);
		if (n.equals("WSGetViewContent"))
			return content("views", r.get("type"));
		if (n.equals("WSGetXZ"))
			return content("xz", r.get("School"));
		if (n.equals("WSPostRegUser"))
			return signUp(r);
		if (n.equals("WSGetCompany"))
			return companies(r);
		if (n.equals("WSPostRegOldStudent"))
			return activate(r, "3");
		if (n.equals("WSPostRegUnicom"))
			return activate(r, "2");
		if (n.equals("memberpwdupdate"))
			return changePassword(r);
		return updatePackage();
	}

	/** The account with this id (the login name, which is also the user's CardCode), or null. */
	static JSONObject user(String id) {
		if (id.length() == 0)
			return null;
		return Store.find(Store.seed("account").optJSONArray("users"), "id", id);
	}

	/** state "1" = active; "2" / "3" = not yet activated (SendUserActivity / SendStudentActivity). */
	private static String login(CampusServer.Req r) throws JSONException {
		JSONObject u = user(r.get("id"));
		String status = "0";
		String msg;
		if (u == null) {
			msg = "帐号不存在！";
		} else if (!u.optString("password").equals(r.literal("password"))) {
			msg = "密码错误！";
		} else {
			status = u.optString("state");
			if (status.equals("1")) {
				msg = "登录成功";
				String bd = r.get("BDUserID");
				if (bd.length() > 0 && !bd.equals("null"))
					u.put("BDUserID", bd);
			} else if (status.equals("2")) {
				msg = "帐号尚未激活，请补充身份信息。";
			} else {
				msg = "帐号尚未激活，请补充学籍信息。";
			}
		}
		JSONObject out = Store.status(status, msg);
		out.put("Userinfo", status.equals("1") ? userinfo(u) : "");
		return Store.string(out);
	}

	private static JSONObject userinfo(JSONObject u) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : USERINFO)
			info.put(key, u.optString(key));
		info.put("CardCode", u.optString("id"));
		return info;
	}

	/** The message type tree of the school, with this user's subscriptions (isSub). */
	private static String msgTypes(CampusServer.Req r) throws JSONException {
		JSONArray types = Store.seed("menu").getJSONObject("msgtypes").optJSONArray(r.get("School"));
		JSONObject u = user(r.get("id"));
		JSONObject subs = u == null ? null : u.optJSONObject("MsgSub");
		JSONArray list = new JSONArray();
		for (int i = 0; types != null && i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("Menu_code", t.getString("Menu_code"));
			o.put("Menu_name", t.getString("Menu_name"));
			o.put("Menu_level", t.getInt("Menu_level"));
			o.put("Pid", t.getString("Pid"));
			o.put("OrderID", i + 1);
			o.put("isSub", subs != null && subs.has(t.getString("Menu_code")) ? subs.getString(t.getString("Menu_code"))
					: t.optString("isSub", "1"));
			list.put(o);
		}
		JSONObject out = Store.status(list.length() > 0 ? "1" : "0", list.length() > 0 ? "" : "暂无数据");
		out.put("MsgType", list);
		return Store.string(out);
	}

	/** The menu tree of the school: level 1 tabs, level 2 grid cells (by Pid), level 3 children. */
	private static String menus(CampusServer.Req r) throws JSONException {
		JSONObject seed = Store.seed("menu");
		JSONArray items = seed.getJSONObject("menus").optJSONArray(r.get("School"));
		JSONObject defaults = seed.getJSONObject("menuDefaults");
		JSONObject classes = seed.getJSONObject("menuClasses");
		JSONArray list = new JSONArray();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject o = new JSONObject();
			for (Iterator<String> k = defaults.keys(); k.hasNext();) {
				String key = k.next();
				o.put(key, item.has(key) ? item.get(key) : defaults.get(key));
			}
			o.put("OrderID", i + 1);
			o.put("vName", classes.optString(o.getString("MenuClass")));
			String url = o.getString("URL");
			if (url.length() > 0 && !url.startsWith("http"))
				o.put("URL", r.base() + url);
			list.put(o);
		}
		JSONObject out = Store.status(list.length() > 0 ? "1" : "0", "");
		out.put("Response", list);
		return Store.string(out);
	}

	/** The terms of the school year that the day dt (yyyyMMdd) falls in; a year starts on 1 August. */
	private static String terms(CampusServer.Req r) throws Exception {
		Calendar day = Calendar.getInstance();
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			day.setTime(f.parse(r.get("dt")));
		} catch (Exception e) {
			day.setTime(new Date());
		}
		int start = day.get(Calendar.MONTH) >= Calendar.AUGUST ? day.get(Calendar.YEAR) : day.get(Calendar.YEAR) - 1;
		JSONArray terms = Store.seed("account").getJSONArray("terms");
		JSONArray list = new JSONArray();
		for (int i = 0; i < terms.length(); i++) {
			JSONObject t = terms.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("class_year", start + "-" + (start + 1));
			o.put("class_term", t.getString("class_term"));
			o.put("begindate", termDay(start, t.getString("begin")));
			o.put("enddate", termDay(start, t.getString("end")));
			list.put(o);
		}
		JSONObject out = Store.status("1", "");
		out.put("Response", list);
		return Store.string(out);
	}

	/** MM-dd within the school year starting in August of start: yyyy-MM-dd. */
	private static String termDay(int start, String monthDay) {
		int month = Integer.parseInt(monthDay.substring(0, 2));
		return (month >= 8 ? start : start + 1) + "-" + monthDay;
	}

	/** The <Response> that VersionInfoHandler reads; HasNewVersion when ours is newer than CurrentVersion. */
	private static String version(CampusServer.Req r) {
		JSONObject v = Store.seed("account").optJSONObject("version");
		String current = r.get("CurrentVersion");
		boolean newer = Store.compareVersions(v.optString("number"), current) > 0;
		boolean must = Store.compareVersions(current, v.optString("minVersion")) < 0;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response>");
		element(b, "number", v.optString("number"));
		element(b, "OS", v.optString("OS"));
		element(b, "ReleaseDate", v.optString("ReleaseDate"));
		element(b, "Note", v.optString("Note"));
		element(b, "versionNeedUpgrade", String.valueOf(newer));
		element(b, "MustUpdate", String.valueOf(must));
		element(b, "URL", r.base() + v.optString("file"));
		element(b, "HasNewVersion", String.valueOf(newer));
		return b.append("</Response>").toString();
	}

	private static void element(StringBuilder b, String name, String text) {
		b.append('<').append(name).append('>').append(Store.xml(text)).append("</").append(name).append('>');
	}

	/** The download behind the version's URL (widget.UpdateManager). */
	private static byte[] updatePackage() throws Exception {
		return ("campus app update " + Store.seed("account").optJSONObject("version").optString("number") + "\n")
				.getBytes("UTF-8");
	}

	/**
	 * content = {"PersonInfo":[{code, usertype, valuesname, values, Update_time}]}, each value
	 * URL-encoded by the app: stores each value for the user.
	 */
	private static String postInfo(CampusServer.Req r) throws JSONException {
		JSONArray rows;
		try {
			rows = new JSONObject(r.get("content")).getJSONArray("PersonInfo");
		} catch (JSONException e) {
			return Store.string(Store.status("0", "提交的数据有误！"));
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject u = user(Store.dec(row.optString("code")));
			if (u == null || !u.optString("state").equals("1"))
				return Store.string(Store.status("0", "用户不存在！"));
			setField(u, Store.dec(row.optString("valuesname")), Store.dec(row.optString("values")));
		}
		return Store.string(Store.status("1", "提交成功！"));
	}

	private static void setField(JSONObject u, String name, String value) throws JSONException {
		if (name.length() == 0 || name.equalsIgnoreCase("comcode") || name.equalsIgnoreCase("id")
				|| name.equalsIgnoreCase("password") || name.equalsIgnoreCase("state"))
			return;
		String key = name;
		for (String[] alias : FIELD_ALIAS)
			if (alias[0].equalsIgnoreCase(name))
				key = alias[1];
		for (String k : USERINFO)
			if (k.equalsIgnoreCase(key))
				key = k;
		u.put(key, value);
		for (String[] pair : NAMED_CODES) {
			if (!pair[0].equals(key))
				continue;
			JSONObject c = Store.find(Store.seed("account").getJSONArray("company"), "Code", value);
			// a typed name (InfoUpdateActivity's department) matches no code: it names itself
			u.put(pair[1], c != null ? c.getString("NameQ") : value);
		}
	}

	/** WSGetViewContent (by type) and WSGetXZ (by School): {"status","Content"}. */
	private static String content(String area, String key) throws JSONException {
		String text = Store.seed("account").getJSONObject(area).optString(key);
		JSONObject out = Store.status(text.length() > 0 ? "1" : "0", text.length() > 0 ? "" : "暂无内容");
		out.put("Content", text);
		return Store.string(out);
	}

	/** RegJson = {ID, PSW, BDUserID, Name, Sex}; Name and Sex URL-encoded by the app. */
	private static String signUp(CampusServer.Req r) throws JSONException {
		JSONObject reg;
		try {
			reg = new JSONObject(r.get("RegJson"));
		} catch (JSONException e) {
			return Store.string(Store.status("0", "提交的数据有误！"));
		}
		String id = reg.optString("ID").trim();
		String psw = reg.optString("PSW");
		if (id.length() == 0 || psw.length() == 0)
			return Store.string(Store.status("0", "帐号和密码不能为空！"));
		if (user(id) != null)
			return Store.string(Store.status("0", "该帐号已被注册！"));
		JSONObject u = new JSONObject();
		u.put("id", id);
		u.put("password", psw);
		u.put("state", "1");
		u.put("Type", "校友");
		u.put("Name", Store.dec(reg.optString("Name")));
		u.put("Sex", Store.dec(reg.optString("Sex")));
		u.put("BDUserID", reg.optString("BDUserID"));
		Store.seed("account").getJSONArray("users").put(u);
		return Store.string(Store.status("1", "注册成功，请登录！"));
	}

	/** Colleges (type 0), majors of a college (1), classes of a major (2), grades (3), for a user type. */
	private static String companies(CampusServer.Req r) throws JSONException {
		int type = Store.toInt(r.get("type"), -1);
		JSONArray all = Store.seed("account").getJSONArray("company");
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (Store.toInt(c.optString("Type"), -2) != type)
				continue;
			if (r.get("Type_id").length() > 0 && c.has("TypeID") && !c.getString("TypeID").equals(r.get("Type_id")))
				continue;
			if (r.get("Code").length() > 0 && c.has("Pcode") && !c.getString("Pcode").equals(r.get("Code")))
				continue;
			JSONObject o = new JSONObject();
			o.put("Code", c.getString("Code"));
			o.put("NameQ", c.getString("NameQ"));
			o.put("NameJ", c.getString("NameJ"));
			list.put(o);
		}
		if (type < 0 || type >= COMPANY_KEYS.length)
			return Store.string(Store.status("0", "类型有误！"));
		JSONObject out = Store.status("1", "");
		out.put(COMPANY_KEYS[type], list);
		return Store.string(out);
	}

	/**
	 * Activation of an account in state 2 (WSPostRegUnicom: IDCard, Name, Sex, PSW) or 3
	 * (WSPostRegOldStudent: also Grade, College, Major, Classes codes). RetJson values are URL-encoded.
	 */
	private static String activate(CampusServer.Req r, String state) throws JSONException {
		JSONObject reg;
		try {
			reg = new JSONObject(r.get("RetJson"));
		} catch (JSONException e) {
			return Store.string(Store.status("0", "提交的数据有误！"));
		}
		JSONObject u = user(r.get("id"));
		if (u == null)
			return Store.string(Store.status("0", "帐号不存在！"));
		if (!u.optString("password").equals(Store.dec(reg.optString("PSW"))))
			return Store.string(Store.status("0", "密码错误，不能激活！"));
		if (!u.optString("state").equals(state))
			return Store.string(Store.status("0", "该帐号无需此项激活！"));
		if (Store.dec(reg.optString("Name")).trim().length() == 0)
			return Store.string(Store.status("0", "姓名不能为空！"));
		for (Iterator<String> k = reg.keys(); k.hasNext();) {
			String key = k.next();
			if (!key.equals("PSW") && !key.equals("IDName"))
				setField(u, key, Store.dec(reg.optString(key)));
		}
		u.put("state", "1");
		return Store.string(Store.status("1", "帐号激活成功！"));
	}

	/** NetTools reads this: <Response> on success, <error_response> with code and msg on refusal. */
	private static String changePassword(CampusServer.Req r) throws JSONException {
		JSONObject u = user(r.get("id"));
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		if (u == null)
			return head + refusal(4004, "用户不存在！");
		if (!u.optString("password").equals(r.literal("oldPwd")))
			return head + refusal(4001, "原密码不正确！");
		if (r.literal("newPwd").length() == 0)
			return head + refusal(4002, "新密码不能为空！");
		u.put("password", r.literal("newPwd"));
		return head + "<Response><msg>" + Store.xml("密码修改成功") + "</msg></Response>";
	}

	/** Codes above 3000: NetTools.handlerErrorMsg shows the msg alone. */
	private static String refusal(int code, String msg) {
		return "<error_response><code>" + code + "</code><msg>" + Store.xml(msg) + "</msg></error_response>";
	}
}
