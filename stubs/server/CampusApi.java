/*
 * Stand-in for the campus web service: campus life. The campus card (transaction types, today's and
 * past transactions, reporting a card lost), the library (loans, catalogue), free classrooms and
 * buildings, the scenery albums, organisations and the car club, canteens and dishes.
 * Data: seed/campus.json; organisation articles are the news rows (seed/news.json) of their type.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CampusApi {

	/** The keys of a PubList row (PubParseJson.parseJson reads every one). */
	private static final String[] PUB_KEYS = { "ID", "Title", "SendName", "SendTime", "LogoImg", "Address",
			"Content", "Description", "NEvaluation", "RecName", "State" };

	private CampusApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return Store.string(CampusApi.answer(r));
			}
		}, "GettranItem", "GetTodayBrows", "GetBrows", "GetReport", "WSGetWjCx", "WSGetTsCx", "WSGetClassRoom",
				"WSGetBuild", "WSGetBeautifulSchool", "WSGetBeautifulSchoolDetail", "WSGetCarClub",
				"WSGetOrgInfoList", "WSGetFoodMenu", "WSGetFoodDetail");
	}

	static JSONObject answer(CampusServer.Req r) throws Exception {
		String n = r.name;
		if (n.equals("GettranItem"))
			return Store.status("1", "").put("TranItemDTO", data().getJSONArray("tranItems"));
		if (n.equals("GetTodayBrows") || n.equals("GetBrows"))
			return transactions(r, n.equals("GetTodayBrows"));
		if (n.equals("GetReport"))
			return reportLost(r);
		if (n.equals("WSGetWjCx"))
			return loans(r);
		if (n.equals("WSGetTsCx"))
			return catalogue(r);
		if (n.equals("WSGetClassRoom"))
			return freeRooms(r);
		if (n.equals("WSGetBuild"))
			return buildings();
		if (n.equals("WSGetBeautifulSchool"))
			return albums(r);
		if (n.equals("WSGetBeautifulSchoolDetail"))
			return photos(r);
		if (n.equals("WSGetCarClub"))
			return carClub(r.get("id"));
		if (n.equals("WSGetOrgInfoList"))
			return organisation(r);
		if (n.equals("WSGetFoodMenu"))
			return canteens(r);
		return dishes(r);
	}

	private static JSONObject data() {
		return Store.seed("campus");
	}

	/** Where NewsApi's NewsFile serves a picture of the seed. */
	private static String pic(CampusServer.Req r, String file) {
		return file.length() == 0 ? "" : r.base() + "NewsFile?name=" + file;
	}

	/** {"status":"1","Count":total, key: the page of rows}. */
	private static JSONObject paged(CampusServer.Req r, String key, JSONArray rows) throws JSONException {
		JSONObject out = Store.status("1", "");
		out.put("Count", rows.length());
		out.put(key, Store.page(rows, r.get("pageindex"), r.get("pagesize")));
		return out;
	}

	/** The card with this number when it belongs to this user, else null. */
	private static JSONObject card(String cardId, String user) throws JSONException {
		JSONObject c = Store.find(data().getJSONArray("cards"), "CardId", cardId);
		return c == null || !c.getString("user").equals(user) ? null : c;
	}

	/** The day that lies days before today, as this format gives it. */
	private static String day(int days, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	private static JSONObject cardRefusal(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("msg", msg);
	}

	/**
	 * The card's transactions of type Code, today's (GetTodayBrows: pageNum counts pages from 0) or
	 * from bData to eData, yyyyMMdd (GetBrows: pageindex from 0, and a SessionId that the first
	 * page opens and the later pages bring back). Newest first; pageDTO's flags say which moves exist.
	 */
	private static JSONObject transactions(CampusServer.Req r, boolean today) throws Exception {
		JSONObject card = card(r.get("CardId"), r.get("id"));
		if (card == null)
			return cardRefusal("一卡通帐号有误！");
		String from = today ? day(0, "yyyyMMdd") : r.get("bData");
		String to = today ? from : r.get("eData");
		if (!from.matches("\\d{8}") || !to.matches("\\d{8}"))
			return cardRefusal("日期格式有误！");
		String session = today ? "" : r.get("SessionId");
		JSONObject sessions = data().optJSONObject("sessions");
		if (sessions == null)
			data().put("sessions", sessions = new JSONObject());
		if (session.length() > 0 && !card.getString("CardId").equals(sessions.optString(session)))
			return cardRefusal("查询已过期，请重新查询！");
		if (!today && session.length() == 0) {
			session = "S" + (sessions.length() + 1);
			sessions.put(session, card.getString("CardId"));
		}
		JSONArray all = data().getJSONArray("trjns");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			String date = day(t.getInt("day"), "yyyyMMdd");
			if (!t.getString("card").equals(card.getString("CardId")) || !t.getString("code").equals(r.get("Code"))
					|| date.compareTo(from) < 0 || date.compareTo(to) > 0)
				continue;
			JSONObject item = Store.find(data().getJSONArray("tranItems"), "trancode", t.getString("code"));
			rows.put(new JSONObject().put("tranname", item.getString("tranname"))
					.put("accname", card.getString("accname"))
					.put("effectdate", day(t.getInt("day"), "yyyy-MM-dd") + " " + t.getString("time"))
					.put("FTranAmt", t.getString("amt")).put("nowAmt", t.getString("now"))
					.put("sysname1", item.getString("sysname1")).put("poscode", t.getString("pos")));
		}
		int size = Math.max(1, Store.toInt(r.get(today ? "pageSize" : "pagesize"), 10));
		int pages = (rows.length() + size - 1) / size;
		int index = Math.max(0, Math.min(pages - 1, Store.toInt(r.get(today ? "pageNum" : "pageindex"), 0)));
		JSONObject page = new JSONObject().put("pageCount", pages).put("pageNum", index + 1)
				.put("firstPage", index > 0).put("proPage", index > 0).put("nextPage", index + 1 < pages)
				.put("tailPage", index + 1 < pages);
		JSONObject list = new JSONObject().put("pageDTO", page).put("webTrjnDTO",
				Store.page(rows, String.valueOf(index), String.valueOf(size)));
		return new JSONObject().put("status", 1).put("msg", "").put("SessionId", session).put("RList", list);
	}

	/** Reports the user's card lost when pwd is the card's password. */
	private static JSONObject reportLost(CampusServer.Req r) throws JSONException {
		JSONObject card = card(r.get("CardId"), r.get("id"));
		if (card == null)
			return Store.status("0", "一卡通帐号有误！");
		if (!card.getString("pwd").equals(r.literal("pwd")))
			return Store.status("0", "一卡通密码错误，挂失失败！");
		if (card.optBoolean("lost"))
			return Store.status("0", "该卡已挂失，无需重复挂失！");
		card.put("lost", true);
		return Store.status("1", "挂失成功！");
	}

	/** How many copies of the book are lent out now. */
	private static int lent(String book) throws JSONException {
		JSONArray loans = data().getJSONArray("loans");
		int n = 0;
		for (int i = 0; i < loans.length(); i++)
			if (loans.getJSONObject(i).getString("book").equals(book)
					&& !loans.getJSONObject(i).getString("lx").equals("还回"))
				n++;
		return n;
	}

	/** The user's loans, the book's title as ShuName. */
	private static JSONObject loans(CampusServer.Req r) throws JSONException {
		JSONArray all = data().getJSONArray("loans");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject l = all.getJSONObject(i);
			if (!l.getString("user").equals(r.get("id")))
				continue;
			JSONObject o = new JSONObject(l.toString());
			o.put("ShuName", Store.find(data().getJSONArray("books"), "id", l.getString("book")).getString("ZTM"));
			rows.put(o);
		}
		return paged(r, "TList", rows);
	}

	/** The books whose title, author or publisher holds skey, with the copies lent out (YJS). */
	private static JSONObject catalogue(CampusServer.Req r) throws JSONException {
		String key = r.get("skey").trim();
		JSONArray all = data().getJSONArray("books");
		JSONArray rows = new JSONArray();
		for (int i = 0; key.length() > 0 && i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.getString("ZTM").contains(key) || b.getString("ZRZ").contains(key) || b.getString("CBS").contains(key))
				rows.put(new JSONObject(b.toString()).put("YJS", String.valueOf(lent(b.getString("id")))));
		}
		return paged(r, "RList", rows);
	}

	/** A PubList row with every key, "" where the row has none. */
	private static JSONObject pubRow(JSONObject row) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : PUB_KEYS)
			o.put(key, row.optString(key));
		return o;
	}

	private static JSONObject buildings() throws JSONException {
		JSONArray all = data().getJSONArray("buildings");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			rows.put(pubRow(all.getJSONObject(i)));
		return Store.status("1", "").put("Count", rows.length()).put("PubList", rows);
	}

	/**
	 * objJson = {"ClassTime":"yyyy-MM-dd","ClassRoom":[{"RoomId":building}],"ClassLesson":
	 * [{"LessonName":"1大节"}]}: each room of the buildings asked (all when none) with the periods
	 * asked (all five when none) that its timetable leaves free on that weekday.
	 */
	private static JSONObject freeRooms(CampusServer.Req r) throws JSONException {
		JSONObject q;
		Calendar date = Calendar.getInstance();
		try {
			q = new JSONObject(r.get("objJson"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			date.setTime(f.parse(q.getString("ClassTime")));
		} catch (Exception e) {
			return Store.status("0", "查询条件有误！").put("Count", 0);
		}
		int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		JSONArray builds = q.optJSONArray("ClassRoom");
		JSONArray lessons = q.optJSONArray("ClassLesson");
		JSONArray all = data().getJSONArray("buildings");
		JSONArray rows = new JSONArray();
		for (int b = 0; b < all.length(); b++) {
			JSONObject build = all.getJSONObject(b);
			if (builds != null && builds.length() > 0 && Store.find(builds, "RoomId", build.getString("ID")) == null)
				continue;
			JSONArray rooms = build.getJSONArray("rooms");
			for (int i = 0; i < rooms.length(); i++) {
				String id = build.getString("ID") + "-" + rooms.getString(i);
				StringBuilder free = new StringBuilder();
				for (int p = 1; p <= 5; p++) {
					if (lessons != null && lessons.length() > 0 && Store.find(lessons, "LessonName", p + "大节") == null)
						continue;
					if (!busy(id, weekday, p))
						free.append(free.length() > 0 ? "," : "").append(p).append("大节");
				}
				if (free.length() > 0)
					rows.put(pubRow(new JSONObject().put("ID", id).put("Title", build.getString("Title"))
							.put("SendName", rooms.getString(i)).put("SendTime", free.toString())));
			}
		}
		return paged(r, "PubList", rows);
	}

	private static boolean busy(String room, int weekday, int period) throws JSONException {
		JSONArray busy = data().getJSONArray("busy");
		for (int i = 0; i < busy.length(); i++) {
			JSONObject b = busy.getJSONObject(i);
			if (!b.getString("room").equals(room) || b.getInt("weekday") != weekday)
				continue;
			for (int k = 0; k < b.getJSONArray("periods").length(); k++)
				if (b.getJSONArray("periods").getInt(k) == period)
					return true;
		}
		return false;
	}

	/** The albums of the menu type, each with its first picture. */
	private static JSONObject albums(CampusServer.Req r) throws JSONException {
		JSONArray all = data().getJSONArray("albums");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getString("type").equals(r.get("type")))
				rows.put(new JSONObject().put("ID", a.getString("ID")).put("Title", a.getString("Title"))
						.put("Content", a.getString("Content")).put("AddTime", a.getString("AddTime"))
						.put("Pic", pic(r, a.getJSONArray("pics").getString(0))));
		}
		return paged(r, "BSchool", rows);
	}

	private static JSONObject photos(CampusServer.Req r) throws JSONException {
		JSONObject a = Store.find(data().getJSONArray("albums"), "ID", r.get("ArticleID"));
		if (a == null)
			return Store.status("0", "相册不存在！").put("Count", 0);
		JSONArray pics = a.getJSONArray("pics");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < pics.length(); i++) {
			String url = pic(r, pics.getString(i));
			rows.put(new JSONObject().put("SPic", url).put("BigPic", url).put("YuanPic", url));
		}
		return Store.status("1", "").put("Count", rows.length()).put("PicList", rows);
	}

	private static JSONObject carClub(String user) throws JSONException {
		JSONObject member = data().getJSONObject("carClub").optJSONObject(user);
		if (member == null)
			return Store.status("0", "您还不是车友会会员！");
		return Store.status("1", "").put("CarClub", member);
	}

	/** The organisation of the menu type: its header and a page of its articles (news rows of that type). */
	private static JSONObject organisation(CampusServer.Req r) throws JSONException {
		String type = r.get("type");
		JSONObject org = data().getJSONObject("orgs").optJSONObject(type);
		if (org == null)
			return Store.status("0", "暂无数据").put("Count", 0);
		JSONObject info = new JSONObject(org.toString()).put("Menu_code", type).put("Pic", pic(r, org.getString("Pic")));
		JSONObject news = Store.seed("news");
		JSONArray all = news.getJSONArray("news");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = new JSONObject(news.getJSONObject("defaults").toString());
			for (Iterator<String> k = all.getJSONObject(i).keys(); k.hasNext();) {
				String key = k.next();
				n.put(key, all.getJSONObject(i).get(key));
			}
			if (n.getString("type").equals(type))
				rows.put(new JSONObject().put("ID", n.getString("ID")).put("Title", n.getString("Title"))
						.put("Profile", n.getString("summary")).put("addtime", n.getString("AddTime"))
						.put("Pic", pic(r, n.getString("Pic"))).put("bigPic", pic(r, n.getString("bigPic")))
						.put("IsClose", n.getString("IsClose")));
		}
		return paged(r, "OrgList", rows).put("OrgInfo", info);
	}

	/** The canteens, each with its number of dishes. */
	private static JSONObject canteens(CampusServer.Req r) throws JSONException {
		JSONArray all = data().getJSONArray("canteens");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			rows.put(new JSONObject().put("ID", c.getString("ID")).put("Name", c.getString("Name"))
					.put("Pic", pic(r, c.getString("Pic"))).put("Count", canteenDishes(c.getString("ID")).length()));
		}
		return Store.status("1", "").put("FootMenuList", rows);
	}

	private static JSONArray canteenDishes(String canteen) throws JSONException {
		JSONArray all = data().getJSONArray("dishes");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("canteen").equals(canteen))
				rows.put(all.getJSONObject(i));
		return rows;
	}

	/** A page of the dishes of canteen FootID. */
	private static JSONObject dishes(CampusServer.Req r) throws JSONException {
		JSONObject c = Store.find(data().getJSONArray("canteens"), "ID", r.get("FootID"));
		if (c == null)
			return Store.status("0", "食堂不存在！").put("Count", 0);
		JSONArray all = canteenDishes(c.getString("ID"));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i);
			rows.put(new JSONObject().put("ID", d.getString("ID")).put("Name", d.getString("Name")).put("Pic", "")
					.put("Price", d.getString("Price")).put("AddTime", "").put("Content", d.getString("Content"))
					.put("Canteen", c.getString("Name")));
		}
		return paged(r, "Foot", rows);
	}
}
