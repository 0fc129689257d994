/*
 * Stand-in for the campus web service: news and information. The news lists (Newsget, as the XML
 * that NewsHandler reads), details, surveys, meeting replies and channel posts, the lost-and-found
 * search, the mail, meeting, notice and news lists with their detail page, the menus' web pages
 * (ScoreQuery, WelcomePage) and the files they show (NewsFile). Data: seed/news.json.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsApi {

	/** The keys of a PubList row (PubParseJson.parseJson reads every one). */
	private static final String[] PUB_KEYS = { "ID", "Title", "SendName", "SendTime", "LogoImg", "Address",
			"Content", "Description", "NEvaluation", "RecName", "State" };

	private NewsApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return NewsApi.answer(r);
			}
		}, "Newsget", "WSGetNewsDetail", "WGGetSWZL", "WSGetQuestionList", "WSPostQuestion", "WSPostNews",
				"WSGetEmilList", "WSGetMeetList", "WSGetNoticeList", "WSGetNewsList", "PubListDetail", "ScoreQuery",
				"WelcomePage", "NewsFile");
	}

	static Object answer(CampusServer.Req r) throws Exception {
		String n = r.name;
		if (n.equals("Newsget"))
			return newsList(r);
		if (n.equals("WSGetNewsDetail"))
			return detail(r);
		if (n.equals("WGGetSWZL"))
			return lostFound(r);
		if (n.equals("WSGetQuestionList"))
			return questions(r);
		if (n.equals("WSPostQuestion"))
			return Store.string(answerSurvey(r));
		if (n.equals("WSPostNews"))
			return Store.string(postNews(r));
		if (n.equals("PubListDetail"))
			return pubDetail(r);
		if (n.equals("ScoreQuery"))
			return scores(r);
		if (n.equals("WelcomePage"))
			return welcome(r);
		if (n.equals("NewsFile"))
			return file(r.get("name"));
		return pubList(r, n.equals("WSGetEmilList") ? "Mail" : n.equals("WSGetMeetList") ? "Meet"
				: n.equals("WSGetNoticeList") ? "Notice" : "News");
	}

	private static JSONObject data() {
		return Store.seed("news");
	}

	/** A news row with the defaults filled in. */
	private static JSONObject full(JSONObject row) throws JSONException {
		JSONObject o = new JSONObject(data().getJSONObject("defaults").toString());
		for (Iterator<String> k = row.keys(); k.hasNext();) {
			String key = k.next();
			o.put(key, row.get(key));
		}
		return o;
	}

	private static JSONObject find(String id) throws JSONException {
		JSONObject row = Store.find(data().getJSONArray("news"), "ID", id);
		return row == null ? null : full(row);
	}

	/** The news rows of these types, newest first (the seed's order; posts go in front). */
	private static JSONArray ofTypes(JSONArray types) throws JSONException {
		JSONArray all = data().getJSONArray("news");
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			String type = all.getJSONObject(i).getString("type");
			for (int t = 0; t < types.length(); t++)
				if (types.getString(t).equals(type))
					out.put(full(all.getJSONObject(i)));
		}
		return out;
	}

	private static JSONArray ofType(String type) throws JSONException {
		return ofTypes(new JSONArray().put(type));
	}

	/** Where NewsFile serves a file of the seed ("" for none). */
	private static String url(CampusServer.Req r, String file) {
		return file.length() == 0 ? "" : r.base() + "NewsFile?name=" + file;
	}

	/** IsClose as this user sees it: what the user answered (a survey, a meeting), else the row's. */
	private static String state(JSONObject row, String user) {
		JSONObject replies = row.optJSONObject("Replies");
		JSONObject reply = replies == null ? null : replies.optJSONObject(user);
		return reply == null ? row.optString("IsClose") : reply.optString("IsClose");
	}

	/** The <Response> NewsHandler reads: Count (all rows of the type) and one page of <new> rows. */
	private static String newsList(CampusServer.Req r) throws JSONException {
		JSONArray rows = ofType(r.get("type"));
		JSONArray page = Store.page(rows, r.get("pageindex"), r.get("pagesize"));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response>");
		element(b, "Count", String.valueOf(rows.length()));
		b.append("<News>");
		for (int i = 0; i < page.length(); i++) {
			JSONObject o = page.getJSONObject(i);
			b.append("<new>");
			element(b, "id", o.getString("ID"));
			element(b, "Title", o.getString("Title"));
			element(b, "IsClose", state(o, r.get("id")));
			element(b, "summary", o.getString("summary"));
			element(b, "addtime", o.getString("AddTime"));
			element(b, "MedioType", o.getString("MedioType"));
			element(b, "CommentCount", o.getString("CommentCount"));
			element(b, "Pic", url(r, o.getString("Pic")));
			element(b, "bigPic", url(r, o.getString("bigPic")));
			element(b, "from", o.getString("From"));
			b.append("</new>");
		}
		return b.append("</News></Response>").toString();
	}

	private static void element(StringBuilder b, String name, String text) {
		b.append('<').append(name).append('>').append(Store.xml(text)).append("</").append(name).append('>');
	}

	/** News = the item with its body (text, then pictures) and attachments, as absolute URLs. */
	private static String detail(CampusServer.Req r) throws JSONException {
		JSONObject o = find(r.get("NewsId"));
		if (o == null) {
			JSONObject out = Store.status("0", "该内容不存在或已删除");
			out.put("News", "");
			return Store.string(out);
		}
		JSONObject news = new JSONObject();
		for (String key : new String[] { "ID", "Title", "AddTime", "MedioType", "CommentCount", "From", "Linkname",
				"Linkphone" })
			news.put(key, o.getString(key));
		news.put("IsClose", state(o, r.get("id")));
		news.put("Body", o.getString("Content"));
		news.put("Pic", url(r, o.getString("Pic")));
		JSONArray body = new JSONArray();
		if (o.getString("Content").length() > 0)
			body.put(new JSONObject().put("Type", "text").put("Content", o.getString("Content")));
		JSONArray pics = o.getJSONArray("Pics");
		for (int i = 0; i < pics.length(); i++)
			body.put(new JSONObject().put("Type", "img").put("Content", url(r, pics.getString(i))));
		news.put("BodyList", body);
		JSONArray res = new JSONArray();
		JSONArray files = o.getJSONArray("Resources");
		for (int i = 0; i < files.length(); i++)
			res.put(new JSONObject().put("Title", files.getJSONObject(i).getString("Title")).put("resource",
					url(r, files.getJSONObject(i).getString("file"))));
		news.put("ResourceList", res);
		JSONObject out = Store.status("1", "");
		out.put("News", news);
		return Store.string(out);
	}

	/** The rows of channel TType whose title, text or poster holds skey, a page of them in RList. */
	private static String lostFound(CampusServer.Req r) throws JSONException {
		JSONArray rows = ofType(r.get("TType"));
		String key = r.get("skey");
		JSONArray found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (o.getString("Title").contains(key) || o.getString("Content").contains(key)
					|| o.getString("AddUser").contains(key))
				found.put(o);
		}
		JSONArray page = Store.page(found, r.get("pageindex"), r.get("pagesize"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject o = page.getJSONObject(i);
			list.put(new JSONObject().put("ID", o.getString("ID")).put("ArticleName", o.getString("Title"))
					.put("AddTime", o.getString("AddTime")).put("AddUser", o.getString("AddUser"))
					.put("pic", url(r, o.getString("Pic"))).put("bigpic", url(r, o.getString("bigPic")))
					.put("IsClose", state(o, r.get("id"))));
		}
		JSONObject out = Store.status("1", "");
		out.put("Count", found.length());
		out.put("RList", list);
		return Store.string(out);
	}

	private static String questions(CampusServer.Req r) throws JSONException {
		JSONObject o = find(r.get("Quesid"));
		if (o == null || !o.has("Questions"))
			return Store.string(Store.status("0", "该调查不存在"));
		JSONObject out = Store.status("1", "");
		out.put("News", new JSONObject().put("Title", o.getString("Title")).put("Content", o.getString("Content"))
				.put("AddTime", o.getString("AddTime")));
		out.put("Question", o.getJSONArray("Questions"));
		return Store.string(out);
	}

	/**
	 * Rstr = {"Answer":[{QueID, OpType, Ans}]}: a choice among the options (several, up to NumMax,
	 * joined by '|', for type 1), or URL-encoded text (type 2). Kept per user; the item then reads
	 * as answered for that user.
	 */
	private static JSONObject answerSurvey(CampusServer.Req r) throws JSONException {
		JSONObject row = Store.find(data().getJSONArray("news"), "ID", r.get("Quesid"));
		if (AccountApi.user(r.get("id")) == null)
			return Store.status("0", "请先登录！");
		if (row == null || !row.has("Questions"))
			return Store.status("0", "该调查不存在");
		JSONArray given;
		try {
			given = new JSONObject(r.get("Rstr")).getJSONArray("Answer");
		} catch (JSONException e) {
			return Store.status("0", "提交的数据有误！");
		}
		JSONArray qs = row.getJSONArray("Questions");
		JSONObject answers = new JSONObject();
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			JSONObject a = Store.find(given, "QueID", q.getString("ID"));
			String ans = a == null ? "" : a.optString("Ans");
			if (q.getString("QType").equals("2")) {
				answers.put(q.getString("ID"), Store.dec(ans));
				continue;
			}
			String[] picked = ans.split("\\|");
			int max = q.getString("QType").equals("1") ? Store.toInt(q.getString("NumMax"), 1) : 1;
			if (ans.length() == 0 || picked.length > max)
				return Store.status("0", "第" + (i + 1) + "题的答案无效");
			for (String p : picked)
				if (Store.find(q.getJSONArray("Option"), "OID", p) == null)
					return Store.status("0", "第" + (i + 1) + "题的答案无效");
			answers.put(q.getString("ID"), ans);
		}
		reply(row, r.get("id")).put("IsClose", "已参与").put("Answer", answers);
		return Store.status("1", "提交成功");
	}

	private static JSONObject reply(JSONObject row, String user) throws JSONException {
		if (!row.has("Replies"))
			row.put("Replies", new JSONObject());
		JSONObject o = new JSONObject();
		row.getJSONObject("Replies").put(user, o);
		return o;
	}

	/**
	 * RetJson postType "3" (a POST from InfomationPostActivity): a new item of channel MenuType,
	 * fields URL-encoded, pictures as base64 JPEG. postType "1" / "2" (a GET with AtcID): attending
	 * a meeting notice with the people in per, or declining it (per[0]: name = reason, phone = kind).
	 */
	private static JSONObject postNews(CampusServer.Req r) throws Exception {
		JSONObject p;
		try {
			p = new JSONObject(r.get("RetJson"));
		} catch (JSONException e) {
			return Store.status("0", "提交的数据有误！");
		}
		JSONObject u = AccountApi.user(r.get("id"));
		if (u == null)
			return Store.status("0", "请先登录！");
		String type = p.optString("postType");
		if (type.equals("3"))
			return post(p, u);
		if (!type.equals("1") && !type.equals("2"))
			return Store.status("0", "提交的数据有误！");
		JSONObject row = Store.find(data().getJSONArray("news"), "ID", r.get("AtcID"));
		if (row == null || !row.optString("MedioType").equals("NOTICE"))
			return Store.status("0", "该通知不存在");
		JSONArray per = p.optJSONArray("per");
		JSONArray people = new JSONArray();
		for (int i = 0; per != null && i < per.length(); i++) {
			String name = Store.dec(per.getJSONObject(i).optString("name")).trim();
			if (name.length() > 0)
				people.put(new JSONObject().put("name", name).put("phone",
						Store.dec(per.getJSONObject(i).optString("phone"))));
		}
		if (people.length() == 0)
			return Store.status("0", type.equals("1") ? "请填写参会人员" : "请填写不参会原因");
		reply(row, u.getString("id")).put("IsClose", type.equals("1") ? "已报名参会" : "不参会").put("per", people);
		return Store.status("1", "提交成功");
	}

	private static JSONObject post(JSONObject p, JSONObject u) throws Exception {
		String title = Store.dec(p.optString("Title")).trim();
		String content = Store.dec(p.optString("Content")).trim();
		if (p.optString("MenuType").length() == 0)
			return Store.status("0", "栏目有误！");
		if (title.length() == 0 || content.length() == 0)
			return Store.status("0", "标题和内容不能为空！");
		JSONObject d = data();
		String id = "p" + d.optInt("posts", 1);
		d.put("posts", d.optInt("posts", 1) + 1);
		JSONArray pics = new JSONArray();
		JSONArray given = p.optJSONArray("Pic");
		for (int i = 0; given != null && i < given.length(); i++) {
			String name = id + "-" + i + ".jpg";
			d.getJSONObject("files").put(name, given.getString(i));
			pics.put(name);
		}
		JSONObject row = new JSONObject().put("ID", id).put("type", p.getString("MenuType")).put("Title", title)
				.put("Content", content).put("AddUser", u.optString("Name")).put("From", u.optString("Name"))
				.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("Linkname", Store.dec(p.optString("LinkName"))).put("Linkphone", Store.dec(p.optString("LinkPhone")))
				.put("Pics", pics).put("Pic", pics.length() > 0 ? pics.getString(0) : "");
		JSONArray news = new JSONArray().put(row);
		JSONArray old = d.getJSONArray("news");
		for (int i = 0; i < old.length(); i++)
			news.put(old.get(i));
		d.put("news", news);
		return Store.status("1", "发布成功");
	}

	/** The rows of a PubList kind that this user may see, each with every PubList key. */
	private static JSONArray pubRows(CampusServer.Req r, String kind) throws JSONException {
		String user = r.get("id");
		JSONArray out = new JSONArray();
		if (kind.equals("Mail") || kind.equals("Meet")) {
			JSONArray all = data().getJSONArray(kind.equals("Mail") ? "mails" : "meets");
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				JSONArray users = o.optJSONArray("users");
				if (kind.equals("Mail") ? o.getString("user").equals(user)
						: users == null || users.toString().contains("\"" + user + "\""))
					out.put(pubRow(o));
			}
			return out;
		}
		JSONArray types = data().getJSONObject("lists").optJSONArray(kind);
		JSONArray rows = ofTypes(types == null ? new JSONArray() : types);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			out.put(pubRow(new JSONObject().put("ID", o.getString("ID")).put("Title", o.getString("Title"))
					.put("SendName", o.getString("From")).put("SendTime", o.getString("AddTime"))
					.put("LogoImg", url(r, o.getString("Pic"))).put("Content", o.getString("Content"))
					.put("Description", o.getString("summary"))));
		}
		return out;
	}

	private static JSONObject pubRow(JSONObject o) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : PUB_KEYS)
			row.put(key, o.optString(key));
		return row;
	}

	private static String pubList(CampusServer.Req r, String kind) throws JSONException {
		if ((kind.equals("Mail") || kind.equals("Meet")) && AccountApi.user(r.get("id")) == null)
			return Store.string(Store.status("0", "请先登录！"));
		JSONArray rows = pubRows(r, kind);
		JSONObject out = Store.status("1", "");
		out.put("Count", rows.length());
		out.put("PubList", Store.page(rows, r.get("pageindex"), r.get("pagesize")));
		return Store.string(out);
	}

	/** The web page of one Mail / Meet / Notice / News row (PubListDetailActivity). */
	private static String pubDetail(CampusServer.Req r) throws JSONException {
		String other = otherDetail(r.get("MsgType"), r.exact("ID"));
		if (other != null)
			return other;
		JSONObject o = Store.find(pubRows(r, r.get("MsgType")), "ID", r.exact("ID"));
		if (o == null)
			return page("详情", "<p>该内容不存在或已删除</p>");
		String body = "<h3>" + Store.xml(o.getString("Title")) + "</h3><p>" + Store.xml(o.getString("SendName"))
				+ " " + Store.xml(o.getString("SendTime")) + " " + Store.xml(o.getString("Address")) + "</p><p>"
				+ Store.xml(o.getString("Content")) + "</p>";
		if (r.get("MsgType").equals("Mail") && o.getString("Description").length() > 0)
			body += "<p>回复：" + Store.xml(o.getString("Description")) + "</p>";
		return page(o.getString("Title"), body);
	}

	/** The pages of the other lists' rows: a complaint or report (SUG, SAFE), a repair, a contact (XHB). */
	private static String otherDetail(String kind, String id) throws JSONException {
		if (kind.equals("XHB")) {
			JSONObject p = PhoneApi.personById(id);
			return p == null ? null : page(p.getString("Name"), "<h3>" + Store.xml(p.getString("Name")) + "</h3><p>"
					+ Store.xml(p.getString("CompanyName")) + " " + Store.xml(p.getString("ClassName"))
					+ "</p><p><a href=\"tel:" + p.getString("Phone1") + "\">" + p.getString("Phone1") + "</a></p>");
		}
		if (!kind.equals("SUG") && !kind.equals("SAFE") && !kind.equals("Repair"))
			return null;
		JSONObject o = Store.find(Store.seed("service").getJSONArray(kind.equals("Repair") ? "repairs" : "sugs"), "ID", id);
		if (o == null)
			return null;
		String title = kind.equals("Repair") ? o.optString("SerMore") : o.optString("Title");
		String body = kind.equals("Repair") ? o.optString("Address") + " " + o.optString("House") : o.optString("Content");
		return page(title, "<h3>" + Store.xml(title) + "</h3><p>" + Store.xml(o.optString("LinkName")) + " "
				+ Store.xml(o.optString(kind.equals("Repair") ? "DecTime" : "AddTime")) + "</p><p>" + Store.xml(body)
				+ "</p><p>" + Store.xml(o.optString("Remark")) + "</p>");
	}

	/** The score page of ShowApp 28: the logged-in student's own scores. */
	private static String scores(CampusServer.Req r) throws JSONException {
		JSONObject u = AccountApi.user(r.get("id"));
		if (u == null)
			return page("成绩查询", "<p>请先登录</p>");
		if (!r.get("StuCode").equals(r.get("id")))
			return page("成绩查询", "<p>只能查询本人的成绩</p>");
		JSONArray rows = data().getJSONObject("scores").optJSONArray(r.get("id"));
		StringBuilder b = new StringBuilder("<h3>" + Store.xml(u.optString("Name")) + "的成绩</h3><table>");
		for (int i = 0; rows != null && i < rows.length(); i++)
			b.append("<tr><td>").append(Store.xml(rows.getJSONArray(i).getString(0))).append("</td><td>")
					.append(Store.xml(rows.getJSONArray(i).getString(1))).append("</td></tr>");
		return page("成绩查询", b.append("</table>").toString());
	}

	/** The welcome page of ShowApp 30; its guide link goes to the school portal's page. */
	private static String welcome(CampusServer.Req r) throws JSONException {
		if (r.get("page").equals("guide"))
			return page("新生入学指南", "<p>报到时间：9月10日至11日。请携带录取通知书和身份证。</p>");
		JSONObject u = AccountApi.user(r.get("id"));
		String name = u == null ? "新同学" : u.optString("Name");
		return page("迎新专栏", "<h3>欢迎你，" + Store.xml(name) + "！</h3><p><a href=\"" + Store.xml(portalGuide(r))
				+ "\">新生入学指南</a></p>");
	}

	/** Links holding "portal.example" are the school portal's: the app opens them in its own web view. */
	private static String portalGuide(CampusServer.Req r) {
		return r.base() + "WelcomePage?page=guide&site=portal.example";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.xml(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	private static byte[] file(String name) throws Exception {
		String b64 = data().getJSONObject("files").optString(name);
		if (b64.length() == 0)
			throw new java.io.FileNotFoundException("no file " + name);
		return java.util.Base64.getDecoder().decode(b64);
	}
}
