/*
 * Stand-in for the campus web service: the phone books (department directory, campus phone
 * search, my phone book and its groups, leaders' phones, the 便民电话 directory). Data:
 * seed/phone.json; the active accounts of seed/account.json are people of the phone books too.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PhoneApi {

	/** A person's row, as ParseJsonOfPhone.pasePhone and paseJsonOfMyTellDetail read it. */
	private static final String[] PERSON = { "HeadImg", "CardCode", "Name", "CompanyName", "DepartMent", "Office",
			"OffAddress", "RegionName", "CollegeName", "MajorName", "ClassName", "Phone1", "Phone2", "HomeTell",
			"OffPhone1", "OffPhone2", "lx_jj", "phone_jj", "phone2_jj", "Type_id" };

	/** A 便民电话 row, as paseJsonBianminList reads it. */
	private static final String[] TELL = { "Public_Id", "Public_Company", "Public_Name", "Public_Tell1",
			"Public_Tell2", "Public_QQ", "Public_Address", "Public_HelperType", "Public_Log", "Public_BigPic" };

	/** My phone book's lists other than groups: XHBTypeID -> the person's key that holds XHBDateID. */
	private static final String[][] LISTS = { { "Class", "Classes" }, { "Grade", "Grade" },
			{ "Dept", "DepartMent_id" } };

	private static final String[] PERSON_SEARCH = { "Name", "CompanyName", "DepartMent", "Office", "ClassName",
			"Phone1", "Phone2", "OffPhone1" };

	private PhoneApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return Store.string(PhoneApi.answer(r));
			}
		}, "WGGetCompany", "WSGetTeacherPhone", "WSGetXiaoHuoBan", "WSGetClass", "WSGetXiaoHuoBanDetail",
				"WSPostOutGroup", "WSPostIntoGroup", "WSGetGroupList", "WSPostAddGroup", "WSGetLDPhone",
				"WSGetPublicTellType", "WSGetPublicTellList", "WSPostPublicTell");
	}

	static JSONObject answer(CampusServer.Req r) throws JSONException {
		String n = r.name;
		if (n.equals("WGGetCompany"))
			return directory(r);
		if (n.equals("WSGetTeacherPhone"))
			return phoneSearch(r);
		if (n.equals("WSGetXiaoHuoBan"))
			return myLists(r);
		if (n.equals("WSGetClass"))
			return classes(r.get("Nj"));
		if (n.equals("WSGetXiaoHuoBanDetail"))
			return memberPage(r);
		if (n.equals("WSPostOutGroup") || n.equals("WSPostIntoGroup"))
			return membership(r, n.equals("WSPostIntoGroup"));
		if (n.equals("WSGetGroupList"))
			return groupList(r);
		if (n.equals("WSPostAddGroup"))
			return addGroup(r);
		if (n.equals("WSGetLDPhone"))
			return leaders(r);
		if (n.equals("WSGetPublicTellType"))
			return tellTypes();
		if (n.equals("WSGetPublicTellList"))
			return tells(r);
		return addTell(r);
	}

	private static JSONObject seed() {
		return Store.seed("phone");
	}

	/** Whether one of the fields holds the key (every row does for an empty key). */
	private static boolean matches(JSONObject o, String key, String... fields) {
		for (String f : fields)
			if (o.optString(f).contains(key))
				return true;
		return key.length() == 0;
	}

	/** {status:"1", Count: all the rows, name: the asked page of them}. */
	private static JSONObject page(String name, JSONArray rows, CampusServer.Req r) throws JSONException {
		JSONObject out = Store.status("1", "");
		out.put("Count", rows.length());
		out.put(name, Store.page(rows, r.get("pageindex"), r.get("pagesize")));
		return out;
	}

	/**
	 * The units under Pid (GetCom), then the offices of Pid (GetDep), as one paged list; with a key
	 * at the top (no Pid), the units and all offices whose names, phones or address hold it.
	 */
	private static JSONObject directory(CampusServer.Req r) throws JSONException {
		String pid = r.get("Pid");
		String key = r.get("sKey");
		JSONArray rows = new JSONArray();
		JSONArray units = seed().getJSONArray("units");
		for (int i = 0; i < units.length(); i++) {
			JSONObject u = units.getJSONObject(i);
			if (u.optString("Pid").equals(pid) && matches(u, key, "Company_name"))
				rows.put(u);
		}
		JSONArray offices = seed().getJSONArray("offices");
		for (int i = 0; i < offices.length(); i++) {
			JSONObject o = offices.getJSONObject(i);
			if ((o.getString("Pid").equals(pid) || pid.length() == 0 && key.length() > 0)
					&& matches(o, key, "DepName", "Tell", "Fax", "Address"))
				rows.put(o);
		}
		JSONArray shown = Store.page(rows, r.get("pageindex"), r.get("pagesize"));
		JSONArray com = new JSONArray();
		JSONArray dep = new JSONArray();
		for (int i = 0; i < shown.length(); i++)
			(shown.getJSONObject(i).has("Company_Code") ? com : dep).put(shown.getJSONObject(i));
		JSONObject out = Store.status("1", "");
		out.put("Count", rows.length());
		out.put("GetCom", com);
		out.put("GetDep", dep);
		return out;
	}

	/** Everyone in the phone books: the active accounts, then the people of the seed. */
	private static List<JSONObject> people() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray[] lists = { Store.seed("account").getJSONArray("users"), seed().getJSONArray("people") };
		for (JSONArray list : lists)
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).optString("state", "1").equals("1"))
					all.add(list.getJSONObject(i));
		return all;
	}

	private static JSONObject unit(String code) throws JSONException {
		return Store.find(Store.seed("account").getJSONArray("company"), "Code", code);
	}

	private static String unitName(JSONObject unit) {
		return unit == null ? "" : unit.optString("NameQ");
	}

	/** A person's row; class, major and college names follow from the class code when not given. */
	private static JSONObject person(JSONObject p) throws JSONException {
		JSONObject cls = unit(p.optString("Classes"));
		JSONObject major = cls == null ? null : unit(cls.optString("Pcode"));
		JSONObject college = major == null ? null : unit(major.optString("Pcode"));
		JSONObject o = new JSONObject();
		for (String key : PERSON)
			o.put(key, p.optString(key));
		o.put("CardCode", p.optString("id"));
		o.put("Type_id", p.optString("Type"));
		o.put("ClassName", p.optString("ClassesName", unitName(cls)));
		o.put("MajorName", p.optString("MajorName", unitName(major)));
		o.put("CollegeName", p.optString("CollegeName", unitName(college)));
		o.put("CompanyName", p.optString("company_2_name", o.getString("CollegeName")));
		return o;
	}

	/** The row of the person with this card code, or null: PubListDetail's contact page. */
	static JSONObject personById(String id) throws JSONException {
		for (JSONObject p : people())
			if (p.optString("id").equals(id))
				return person(p);
		return null;
	}

	/** WSGetTeacherPhone: the people whose name, unit or numbers hold skey, paged. */
	private static JSONObject phoneSearch(CampusServer.Req r) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject p : people()) {
			JSONObject row = person(p);
			if (matches(row, r.get("skey"), PERSON_SEARCH))
				found.put(row);
		}
		return page("XHBDetail", found, r);
	}

	private static JSONObject group(String id) throws JSONException {
		return Store.find(seed().getJSONArray("groups"), "GroupID", id);
	}

	private static int indexOf(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++)
			if (ids.optString(i).equals(id))
				return i;
		return -1;
	}

	/** The people of a list: a group's members, or those whose class, grade or department is date. */
	private static List<JSONObject> members(String type, String date) throws JSONException {
		JSONObject g = type.equalsIgnoreCase("Group") ? group(date) : null;
		String key = null;
		for (String[] list : LISTS)
			if (list[0].equals(type))
				key = list[1];
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : people())
			if (g != null ? indexOf(g.getJSONArray("members"), p.optString("id")) >= 0
					: key != null && date.length() > 0 && p.optString(key).equals(date))
				out.add(p);
		return out;
	}

	/** An XHBlist row (NType "Y": a grade whose classes open next); none for an empty date. */
	private static void addList(JSONArray to, String title, String type, String date, String ntype)
			throws JSONException {
		if (date.length() == 0)
			return;
		JSONObject o = new JSONObject();
		o.put("Title", title);
		o.put("TypeID", type);
		o.put("DateID", date);
		o.put("Count", members(type, date).size());
		o.put("NType", ntype);
		to.put(o);
	}

	private static JSONObject xhbList(JSONArray list) throws JSONException {
		JSONObject out = Store.status(list.length() > 0 ? "1" : "0", list.length() > 0 ? "" : "暂无数据");
		out.put("XHBlist", list);
		return out;
	}

	/** WSGetXiaoHuoBan: a teacher's department, or a student's class and grade; then the user's groups. */
	private static JSONObject myLists(CampusServer.Req r) throws JSONException {
		String id = r.get("id");
		JSONArray list = new JSONArray();
		for (JSONObject me : people()) {
			if (!me.optString("id").equals(id))
				continue;
			if (r.get("typeID").equals("老师")) {
				addList(list, me.optString("DepartMent"), "Dept", me.optString("DepartMent_id"), "N");
			} else {
				addList(list, person(me).getString("ClassName"), "Class", me.optString("Classes"), "N");
				addList(list, me.optString("Grade") + "级", "Grade", me.optString("Grade"), "Y");
			}
		}
		JSONArray groups = seed().getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (id.length() > 0 && indexOf(g.getJSONArray("members"), id) >= 0)
				addList(list, g.getString("GroupName"), "Group", g.getString("GroupID"), "N");
		}
		return xhbList(list);
	}

	/** WSGetClass: the classes of grade Nj, each with its number of people. */
	private static JSONObject classes(String grade) throws JSONException {
		JSONArray list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject p : people()) {
			String cls = p.optString("Classes");
			if (grade.length() > 0 && p.optString("Grade").equals(grade) && !seen.contains(cls)) {
				seen.add(cls);
				addList(list, person(p).getString("ClassName"), "Class", cls, "N");
			}
		}
		return xhbList(list);
	}

	/** WSGetXiaoHuoBanDetail: the members of XHBTypeID/XHBDateID whose name or phones hold sKey, paged. */
	private static JSONObject memberPage(CampusServer.Req r) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject p : members(r.get("XHBTypeID"), r.get("XHBDateID"))) {
			JSONObject row = person(p);
			if (matches(row, r.get("sKey"), "Name", "Phone1", "Phone2"))
				found.put(row);
		}
		return page("XHBDetail", found, r);
	}

	/** WSGetGroupList: the groups whose name holds sKey, with their sizes and whether id is in. */
	private static JSONObject groupList(CampusServer.Req r) throws JSONException {
		JSONArray groups = seed().getJSONArray("groups");
		JSONArray found = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (!matches(g, r.get("sKey"), "GroupName"))
				continue;
			JSONObject o = new JSONObject();
			o.put("GroupID", g.getInt("GroupID"));
			o.put("GroupName", g.getString("GroupName"));
			o.put("GroupbyCardCode", g.getString("GroupbyCardCode"));
			o.put("Count", g.getJSONArray("members").length());
			o.put("IsIn", indexOf(g.getJSONArray("members"), r.get("id")) >= 0);
			found.put(o);
		}
		return page("Group", found, r);
	}

	/** WSPostIntoGroup (join) and WSPostOutGroup (leave) for the account id. */
	private static JSONObject membership(CampusServer.Req r, boolean join) throws JSONException {
		JSONObject g = group(r.get("GroupID"));
		if (AccountApi.user(r.get("id")) == null)
			return Store.status("0", "请先登录！");
		if (g == null)
			return Store.status("0", "该组不存在！");
		JSONArray ids = g.getJSONArray("members");
		int at = indexOf(ids, r.get("id"));
		if (join == (at >= 0))
			return Store.status("0", join ? "您已在该组中！" : "您不在该组中！");
		if (join)
			ids.put(r.get("id"));
		else
			ids.remove(at);
		return Store.status("1", join ? "加入成功！" : "已退出该组！");
	}

	/** RetJson = {GroupName, GroupMemo}: a new group, its maker its first member. */
	private static JSONObject addGroup(CampusServer.Req r) throws JSONException {
		JSONObject ret;
		try {
			ret = new JSONObject(r.get("RetJson"));
		} catch (JSONException e) {
			return Store.status("0", "提交的数据有误！");
		}
		String name = ret.optString("GroupName").trim();
		if (AccountApi.user(r.get("id")) == null)
			return Store.status("0", "请先登录！");
		if (name.length() == 0)
			return Store.status("0", "标签名不能为空！");
		JSONArray groups = seed().getJSONArray("groups");
		int last = 0;
		for (int i = 0; i < groups.length(); i++) {
			if (groups.getJSONObject(i).getString("GroupName").equals(name))
				return Store.status("0", "该标签已存在！");
			last = Math.max(last, groups.getJSONObject(i).getInt("GroupID"));
		}
		JSONObject g = new JSONObject();
		g.put("GroupID", last + 1);
		g.put("GroupName", name);
		g.put("GroupbyCardCode", r.get("id"));
		g.put("members", new JSONArray().put(r.get("id")));
		groups.put(g);
		return Store.status("1", "创建成功！");
	}

	/** WSGetLDPhone: the leaders' phone list, for a known account. */
	private static JSONObject leaders(CampusServer.Req r) throws JSONException {
		if (AccountApi.user(r.get("id")) == null)
			return Store.status("0", "请先登录！");
		JSONObject out = Store.status("1", "");
		out.put("LDPhoneList", seed().getJSONArray("leaders"));
		return out;
	}

	/** WSGetPublicTellType: each type's name followed by its number of entries, "餐饮美食(5)". */
	private static JSONObject tellTypes() throws JSONException {
		JSONArray types = seed().getJSONArray("tellTypes");
		JSONArray tells = seed().getJSONArray("tells");
		JSONArray list = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			String id = types.getJSONObject(i).getString("ID");
			int n = 0;
			for (int j = 0; j < tells.length(); j++)
				if (tells.getJSONObject(j).optString("Type").equals(id))
					n++;
			JSONObject o = new JSONObject();
			o.put("ID", id);
			o.put("Name", types.getJSONObject(i).getString("Name") + "(" + n + ")");
			list.put(o);
		}
		JSONObject out = Store.status("1", "");
		out.put("TellType", list);
		return out;
	}

	/** WSGetPublicTellList: the entries of TellTypeId (all when empty) holding sKey, newest first, paged. */
	private static JSONObject tells(CampusServer.Req r) throws JSONException {
		JSONArray all = seed().getJSONArray("tells");
		String type = r.get("TellTypeId");
		JSONArray found = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject t = all.getJSONObject(i);
			if ((type.length() == 0 || t.optString("Type").equals(type)) && matches(t, r.get("sKey"), "Public_Company",
					"Public_Name", "Public_Tell1", "Public_Tell2", "Public_Address", "Public_HelperType")) {
				JSONObject o = new JSONObject();
				for (String key : TELL)
					o.put(key, t.optString(key));
				found.put(o);
			}
		}
		return page("Tell", found, r);
	}

	/** RetJson = {Name, Company, Phone, Address, HelperType, Type, Pic}, values URL-encoded by the app. */
	private static JSONObject addTell(CampusServer.Req r) throws JSONException {
		JSONObject ret;
		try {
			ret = new JSONObject(r.get("RetJson"));
		} catch (JSONException e) {
			return Store.status("0", "提交的数据有误！");
		}
		if (AccountApi.user(r.get("id")) == null)
			return Store.status("0", "请先登录！");
		String company = Store.dec(ret.optString("Company")).trim();
		String name = Store.dec(ret.optString("Name")).trim();
		String phone = Store.dec(ret.optString("Phone")).trim();
		if (company.length() == 0 || name.length() == 0 || phone.length() == 0)
			return Store.status("0", "单位名称、联系人和电话不能为空！");
		JSONArray all = seed().getJSONArray("tells");
		JSONObject t = new JSONObject();
		t.put("Public_Id", String.valueOf(all.length() + 1));
		t.put("Type", Store.dec(ret.optString("Type")));
		t.put("Public_Company", company);
		t.put("Public_Name", name);
		t.put("Public_Tell1", phone);
		t.put("Public_Address", Store.dec(ret.optString("Address")));
		t.put("Public_HelperType", Store.dec(ret.optString("HelperType")));
		all.put(t);
		return Store.status("1", "提交成功！");
	}
}
