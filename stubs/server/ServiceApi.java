/*
 * Stand-in for the campus web service: complaints and safety reports, repair requests (with their
 * progress, charges, cancelling and rating), the management lists, weekend movies and the class
 * schedule. Data: seed/service.json (people and terms from seed/account.json).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the named requests with JSON: answer picks a handler by request name, and any name it
 * does not match falls to schedule. Each handler reads the service seed through Store.seed. Posts
 * append complaints, reports and repairs to the seed's arrays, numbering them from its serial
 * counter; cancelling removes a repair, and rating changes one in place. The lists walk their
 * arrays from the end, so the newest rows come first, and Store.page then cuts out the asked page.
 * A repair can be withdrawn only at status 0 and rated only at status 3, which rating turns to 4.
 */
final class ServiceApi {

	private static final String[] SUG_LIST = { "ID", "Title", "Content", "AddTime", "Status" };
	private static final String[] SUG_INFO = { "ID", "Title", "AddTime", "Content", "Status", "Remark" };
	private static final String[] SUG_MANAGER = { "ID", "Title", "Content", "AddTime", "IncAddress", "IncTime",
			"LinkName", "LinkPhone", "Status" };
	private static final String[] SUG_RLIST = { "ID", "Title", "Content", "AddTime", "IncAddress", "IncTime",
			"LinkName", "LinkPhone", "Status", "statusName" };
	private static final String[] MOVIE = { "ID", "Title", "Grade", "DateDay", "Pic", "Director", "Actor",
			"BeginTime", "EndTime", "Content", "BigPic", "Address", "Price", "MovType" };

	private ServiceApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return Store.string(ServiceApi.answer(r));
			}
		}, "WSGetSuggestionsList", "WSGetSuggestionsDetail", "WSGetSug", "WSGetSugSafe", "WSGetRepairList",
				"WSGetRepairDetail", "WGGetMyWx", "WSGetDict", "WSPostRepairSug", "WSPostDelRepair",
				"WSGetWeekendMovie", "WSGetWeekendMovieDetail", "GetClassNameOrTeacher", "GetSchedule");
	}

	static JSONObject answer(CampusServer.Req r) throws Exception {
		String n = r.name;
		JSONObject data = Store.seed("service");
		String id = r.get("id");
		if (n.equals("WSGetSuggestionsList"))
			return page(r, "SugList", mine(data.getJSONArray("sugs"), id, "0"), SUG_LIST);
		if (n.equals("WSGetSuggestionsDetail"))
			return sugDetail(Store.find(data.getJSONArray("sugs"), "ID", r.get("SugID")), id);
		if (n.equals("WSGetSug") || n.equals("WSGetSugSafe"))
			return sugManager(r, data.getJSONArray("sugs"));
		if (n.equals("WSGetRepairList"))
			return page(r, "RepairList", mine(data.getJSONArray("repairs"), id, null),
					new String[] { "ID", "SerMore", "DecTime", "Status" });
		if (n.equals("WSGetRepairDetail"))
			return repairDetail(repair(r));
		if (n.equals("WGGetMyWx"))
			return repairManager(r, data);
		if (n.equals("WSGetDict"))
			return dict(data.getJSONObject("dict").optJSONArray(r.get("DictID")));
		if (n.equals("WSPostRepairSug"))
			return post(r, data);
		if (n.equals("WSPostDelRepair"))
			return cancel(r, data.getJSONArray("repairs"));
		if (n.equals("WSGetWeekendMovie")) {
			JSONArray movies = data.getJSONObject("movies").optJSONArray(r.get("type"));
			return page(r, "Movlist", movies == null ? new JSONArray() : movies, MOVIE);
		}
		if (n.equals("WSGetWeekendMovieDetail"))
			return movie(r.get("Movid"), data.getJSONObject("movies"));
		if (n.equals("GetClassNameOrTeacher"))
			return people(r, data);
		return schedule(r, data);
	}

	/** The rows of this owner (and this Type, when given), newest first. */
	private static JSONArray mine(JSONArray rows, String owner, String type) {
		JSONArray out = new JSONArray();
		for (int i = rows.length() - 1; i >= 0; i--) {
			JSONObject o = rows.optJSONObject(i);
			if (o.optString("Owner").equals(owner) && (type == null || o.optString("Type").equals(type)))
				out.put(o);
		}
		return out;
	}

	/** {"status","Count",key:[one page of rows, each with these keys]}. */
	private static JSONObject page(CampusServer.Req r, String key, JSONArray rows, String[] keys)
			throws JSONException {
		JSONArray shown = Store.page(rows, r.get("pageindex"), r.get("pagesize"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < shown.length(); i++)
			list.put(pick(shown.getJSONObject(i), keys));
		JSONObject out = Store.status("1", "");
		out.put("Count", rows.length());
		out.put(key, list);
		return out;
	}

	private static JSONObject pick(JSONObject row, String[] keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, row.optString(k));
		return o;
	}

	private static JSONObject sugDetail(JSONObject s, String id) throws JSONException {
		if (s == null || !s.optString("Owner").equals(id))
			return Store.status("0", "投诉不存在！");
		JSONObject out = Store.status("1", "");
		out.put("SugInfo", pick(s, SUG_INFO));
		return out;
	}

	/** Complaints (WSGetSug) or the reports of a Type (WSGetSugSafe), searched by skey, newest first. */
	private static JSONObject sugManager(CampusServer.Req r, JSONArray sugs) throws JSONException {
		String type = r.get("Type").length() > 0 ? r.get("Type") : "0";
		JSONArray found = new JSONArray();
		for (int i = sugs.length() - 1; i >= 0; i--) {
			JSONObject s = sugs.getJSONObject(i);
			if (s.optString("Type").equals(type) && holds(s, SUG_MANAGER, r.get("skey"))) {
				JSONObject o = pick(s, SUG_MANAGER);
				o.put("statusName", s.optString("Status"));
				found.put(o);
			}
		}
		return page(r, "RList", found, SUG_RLIST);
	}

	private static boolean holds(JSONObject row, String[] keys, String text) {
		for (String k : keys)
			if (row.optString(k).contains(text))
				return true;
		return false;
	}

	/** The user's own repair request named by RepairID, or null. */
	private static JSONObject repair(CampusServer.Req r) {
		JSONObject o = Store.find(Store.seed("service").optJSONArray("repairs"), "ID", r.get("RepairID"));
		return o != null && o.optString("Owner").equals(r.get("id")) ? o : null;
	}

	private static JSONObject repairDetail(JSONObject o) throws JSONException {
		if (o == null)
			return Store.status("0", "报修不存在！");
		JSONObject d = pick(o, new String[] { "SerMore", "DecTime", "Status" });
		d.put("Process", o.has("Process") ? o.get("Process") : new JSONArray());
		d.put("Item", o.has("Item") ? o.get("Item") : new JSONArray());
		JSONObject out = Store.status("1", "");
		out.put("Repair", d);
		return out;
	}

	/** Every repair request (the management view), searched by skey, newest first. */
	private static JSONObject repairManager(CampusServer.Req r, JSONObject data) throws JSONException {
		JSONArray repairs = data.getJSONArray("repairs");
		String[] keys = { "id", "sermore", "dormid", "haddress", "repairname", "dectime", "retel", "reperson", "status",
				"statusName" };
		JSONArray found = new JSONArray();
		for (int i = repairs.length() - 1; i >= 0; i--) {
			JSONObject o = repairs.getJSONObject(i);
			JSONObject t = Store.find(data.getJSONObject("dict").getJSONArray("025"), "ID", o.optString("RepairType"));
			String[] values = { o.optString("ID"), o.optString("SerMore"), o.optString("House"),
					o.optString("Address"), t == null ? "" : t.optString("Name"), o.optString("DecTime"),
					o.optString("LinkPhone"), o.optString("LinkName"), o.optString("Status"),
					data.getJSONArray("repairStatus").optString(Store.toInt(o.optString("Status"), 5)) };
			JSONObject row = new JSONObject();
			for (int k = 0; k < keys.length; k++)
				row.put(keys[k], values[k]);
			if (holds(row, keys, r.get("skey")))
				found.put(row);
		}
		return page(r, "ReList", found, keys);
	}

	private static JSONObject dict(JSONArray items) throws JSONException {
		if (items == null)
			return Store.status("0", "没有该字典！");
		JSONObject out = Store.status("1", "");
		out.put("Dict", items);
		return out;
	}

	private static int serial(JSONObject data) throws JSONException {
		data.put("serial", data.getInt("serial") + 1);
		return data.getInt("serial");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * RetJson = {postType 0 complaint / 2 repair / 4 safety report, Title, Content, Address, House,
	 * IncTime, RepairType, LinkName, LinkPhone} (text URL-encoded), or {RepairCode:[{RepairID,
	 * Field, ReResult}]}, the rating of a finished repair.
	 */
	private static JSONObject post(CampusServer.Req r, JSONObject data) throws JSONException {
		JSONObject in;
		try {
			in = new JSONObject(r.get("RetJson"));
		} catch (JSONException e) {
			return Store.status("0", "提交的数据有误！");
		}
		JSONObject u = AccountApi.user(r.get("id"));
		if (u == null)
			return Store.status("0", "用户不存在！");
		if (in.has("RepairCode"))
			return rate(r, in.getJSONArray("RepairCode"));
		String type = in.optString("postType");
		String title = Store.dec(in.optString("Title")).trim();
		String content = Store.dec(in.optString("Content")).trim();
		if (content.length() == 0)
			return Store.status("0", "内容不能为空！");
		JSONObject o = new JSONObject();
		o.put("Owner", u.getString("id"));
		o.put("LinkName", Store.dec(in.optString("LinkName")));
		o.put("LinkPhone", Store.dec(in.optString("LinkPhone")));
		if (type.equals("2")) {
			if (Store.find(data.getJSONObject("dict").getJSONArray("025"), "ID", in.optString("RepairType")) == null)
				return Store.status("0", "请选择报修项目！");
			if (Store.dec(in.optString("Address")).trim().length() == 0)
				return Store.status("0", "请填写报修地址！");
			o.put("ID", "R" + serial(data));
			o.put("RepairType", in.optString("RepairType"));
			o.put("SerMore", content);
			o.put("Address", Store.dec(in.optString("Address")));
			o.put("House", Store.dec(in.optString("House")));
			o.put("DecTime", now());
			o.put("Status", "0");
			data.getJSONArray("repairs").put(o);
			return Store.status("1", "报修成功，请等待受理。");
		}
		if (!type.equals("0") && !type.equals("4"))
			return Store.status("0", "提交的类型有误！");
		if (title.length() == 0)
			return Store.status("0", "标题不能为空！");
		o.put("ID", "S" + serial(data));
		o.put("Type", type);
		o.put("Title", title);
		o.put("Content", content);
		o.put("AddTime", now());
		o.put("IncAddress", Store.dec(in.optString("Address")));
		o.put("IncTime", Store.dec(in.optString("IncTime")));
		o.put("Status", "待处理");
		o.put("Remark", "");
		data.getJSONArray("sugs").put(o);
		return Store.status("1", "提交成功！");
	}

	/** Keeps the scores of the user's finished repair (Status 3) and marks it rated (Status 4). */
	private static JSONObject rate(CampusServer.Req r, JSONArray scores) throws JSONException {
		JSONObject o = Store.find(Store.seed("service").getJSONArray("repairs"), "ID",
				scores.length() > 0 ? scores.getJSONObject(0).optString("RepairID") : "");
		if (o == null || !o.optString("Owner").equals(r.get("id")))
			return Store.status("0", "报修不存在！");
		if (!o.optString("Status").equals("3"))
			return Store.status("0", "该报修现在不能评价！");
		JSONObject kept = new JSONObject();
		for (int i = 0; i < scores.length(); i++)
			kept.put(scores.getJSONObject(i).optString("Field"), scores.getJSONObject(i).optString("ReResult"));
		o.put("Evaluate", kept);
		o.put("Status", "4");
		JSONObject step = new JSONObject();
		step.put("StatusName", "已评价");
		step.put("ADDTime", now());
		o.getJSONArray("Process").put(step);
		return Store.status("1", "感谢您的评价");
	}

	/** Only a request not yet taken on (Status 0) can be withdrawn. */
	private static JSONObject cancel(CampusServer.Req r, JSONArray repairs) {
		for (int i = 0; i < repairs.length(); i++) {
			JSONObject o = repairs.optJSONObject(i);
			if (!o.optString("ID").equals(r.get("RepairID")) || !o.optString("Owner").equals(r.get("id")))
				continue;
			if (!o.optString("Status").equals("0"))
				return Store.status("0", "该报修已受理，不能撤销！");
			repairs.remove(i);
			return Store.status("1", "报修已撤销");
		}
		return Store.status("0", "报修不存在！");
	}

	private static JSONObject movie(String id, JSONObject menus) throws JSONException {
		for (Iterator<String> k = menus.keys(); k.hasNext();) {
			JSONObject m = Store.find(menus.getJSONArray(k.next()), "ID", id);
			if (m != null) {
				JSONObject out = Store.status("1", "");
				out.put("MovDetail", pick(m, MOVIE));
				return out;
			}
		}
		JSONObject out = Store.status("0", "该电影不存在！");
		out.put("MovDetail", "");
		return out;
	}

	/** Teachers (falg=teacher, from the accounts) or classes whose name holds name. */
	private static JSONObject people(CampusServer.Req r, JSONObject data) throws JSONException {
		JSONArray list = new JSONArray();
		if (r.get("falg").equals("teacher")) {
			JSONArray users = Store.seed("account").getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (!u.optString("Type").equals("老师") || !u.optString("Name").contains(r.get("name")))
					continue;
				JSONObject o = pick(u, new String[] { "Name", "Sex", "company_2_name" });
				o.put("Cardcode", u.getString("id"));
				list.put(o);
			}
		} else {
			JSONArray classes = data.getJSONArray("classes");
			for (int i = 0; i < classes.length(); i++)
				if (classes.getJSONObject(i).optString("ClassName").contains(r.get("name")))
					list.put(classes.getJSONObject(i));
		}
		JSONObject out = new JSONObject();
		out.put("Response", list);
		return out;
	}

	/**
	 * The courses of a teacher (falg=teacher, name = card code) or a class (name = class name) in
	 * week n of Term (yyyy-yyyy-t); an empty name means the asking user or the user's class.
	 */
	private static JSONObject schedule(CampusServer.Req r, JSONObject data) throws JSONException {
		boolean teacher = r.get("falg").equals("teacher");
		String name = r.get("name");
		JSONObject u = AccountApi.user(r.get("id"));
		if (name.length() == 0 && u != null)
			name = teacher ? u.getString("id") : u.optString("ClassesName");
		String term = r.get("Term").substring(r.get("Term").lastIndexOf('-') + 1);
		int week = Store.toInt(r.get("week"), 0);
		JSONArray courses = data.getJSONArray("courses");
		JSONArray list = new JSONArray();
		for (int i = 0; i < courses.length(); i++) {
			JSONObject c = courses.getJSONObject(i);
			if (!c.optString("Term").equals(term) || !inWeeks(c.optString("Weeks"), week)
					|| !c.optString(teacher ? "Teacher" : "Classes").equals(name))
				continue;
			JSONObject o = pick(c, new String[] { "TimeOfDay", "CourseName", "Place", "Weeks" });
			o.put("WeekDay", c.getInt("WeekDay"));
			if (teacher) {
				o.put("Classes", c.optString("Classes"));
			} else {
				JSONObject t = AccountApi.user(c.optString("Teacher"));
				o.put("Teacher", t == null ? "" : t.optString("Name"));
			}
			list.put(o);
		}
		JSONObject out = new JSONObject();
		out.put("Response", list);
		return out;
	}

	/** Whether week falls in a list of weeks such as "1-8,10-17" or "3". */
	private static boolean inWeeks(String weeks, int week) {
		for (String part : weeks.split(",")) {
			String[] ends = part.split("-");
			int from = Store.toInt(ends[0], 0);
			if (week >= from && week <= Store.toInt(ends[ends.length - 1], from))
				return true;
		}
		return false;
	}
}
