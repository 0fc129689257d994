/*
 * Stand-in for the campus web service's messages: chat (WSUserPushMessges), message type
 * subscriptions (WSPostMsgType), and the push port (appconfig XMPPServer:XMPPort) that the push
 * library's ZSPNSBaseService logs in to. It sends one <Msg> a line: each chat to its recipients,
 * and the content of seed/message.json to the users subscribed to its message type. What a user
 * can't be sent now waits for their next login.
 */
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageApi {

	/** Where appconfig.xml's XMPPort points. */
	static final int PUSH_PORT = 18081;

	/** Guarded by Store.class, like the data. */
	private static ServerSocket listener;
	private static final List<Socket> SOCKETS = new ArrayList<Socket>();
	private static final Map<String, List<Writer>> SESSIONS = new HashMap<String, List<Writer>>();

	private MessageApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return r.name.equals("WSUserPushMessges") ? chat(r) : subscribe(r);
			}
		}, "WSUserPushMessges", "WSPostMsgType");
		listen();
	}

	/** MsgJson = {FromID, Content (URL-encoded), ChatType, To:[{ToID}]}: a <Msg> to each other recipient. */
	private static String chat(CampusServer.Req r) throws Exception {
		JSONObject m;
		try {
			m = new JSONObject(r.get("MsgJson"));
		} catch (JSONException e) {
			return Store.string(Store.status("0", "提交的数据有误！"));
		}
		JSONObject from = AccountApi.user(r.get("id"));
		if (from == null)
			return Store.string(Store.status("0", "用户不存在！"));
		String text = Store.dec(m.optString("Content"));
		JSONObject data = Store.seed("message");
		JSONArray to = m.optJSONArray("To");
		int sent = 0;
		for (int i = 0; to != null && i < to.length(); i++) {
			String id = to.getJSONObject(i).optString("ToID");
			if (id.length() == 0 || id.equals(r.get("id")))
				continue;
			data.put("chats", data.optInt("chats") + 1);
			send(id, msg("C" + data.getInt("chats"), "Chat", r.get("id"), id, from.optString("Name"), text,
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
			sent++;
		}
		return Store.string(sent > 0 ? Store.status("1", "发送成功！") : Store.status("0", "没有找到发送对象！"));
	}

	/**
	 * RetJson = {"MsgTypeList":[{Menu_code, isSub}]}, the types the user turned off (empty when
	 * none): every other type of the tree is on. WSGetNewMsgType answers from the user's MsgSub.
	 */
	private static String subscribe(CampusServer.Req r) throws Exception {
		JSONObject u = AccountApi.user(r.get("id"));
		if (u == null)
			return Store.string(Store.status("0", "用户不存在！"));
		JSONArray off;
		try {
			off = r.get("RetJson").length() == 0 ? new JSONArray()
					: new JSONObject(r.get("RetJson")).getJSONArray("MsgTypeList");
		} catch (JSONException e) {
			return Store.string(Store.status("0", "提交的数据有误！"));
		}
		JSONObject subs = new JSONObject();
		JSONObject schools = Store.seed("menu").getJSONObject("msgtypes");
		for (Iterator<String> k = schools.keys(); k.hasNext();) {
			JSONArray types = schools.getJSONArray(k.next());
			for (int i = 0; i < types.length(); i++)
				subs.put(types.getJSONObject(i).getString("Menu_code"), "1");
		}
		for (int i = 0; i < off.length(); i++) {
			String code = off.getJSONObject(i).optString("Menu_code");
			if (subs.has(code))
				subs.put(code, off.getJSONObject(i).optString("isSub"));
		}
		u.put("MsgSub", subs);
		if (SESSIONS.containsKey(r.get("id")))
			deliver(r.get("id"));
		return Store.string(Store.status("1", "订阅成功！"));
	}

	/** Whether the user takes messages of this type: their choice, else the type's default. */
	private static boolean subscribed(String user, String code) throws JSONException {
		JSONObject subs = AccountApi.user(user).optJSONObject("MsgSub");
		if (subs != null && subs.has(code))
			return subs.getString(code).equals("1");
		JSONObject schools = Store.seed("menu").getJSONObject("msgtypes");
		for (Iterator<String> k = schools.keys(); k.hasNext();) {
			JSONObject t = Store.find(schools.getJSONArray(k.next()), "Menu_code", code);
			if (t != null)
				return t.optString("isSub", "1").equals("1");
		}
		return false;
	}

	/** Sends what waits for the user: their queued messages, then the content they subscribe to. */
	private static void deliver(String user) throws Exception {
		JSONObject data = Store.seed("message");
		JSONArray queued = data.getJSONObject("queue").optJSONArray(user);
		data.getJSONObject("queue").remove(user);
		for (int i = 0; queued != null && i < queued.length(); i++)
			send(user, queued.getString(i));
		JSONObject done = data.getJSONObject("delivered");
		if (!done.has(user))
			done.put(user, new JSONObject());
		JSONArray content = data.getJSONArray("published");
		for (int i = 0; i < content.length(); i++) {
			JSONObject c = content.getJSONObject(i);
			if (done.getJSONObject(user).has(c.getString("MsgCode")) || !subscribed(user, c.getString("Menu_code")))
				continue;
			JSONObject body = new JSONObject().put("ID", c.getString("ID")).put("Theme", c.getString("Theme"));
			send(user, msg(c.getString("MsgCode"), c.getString("MsgType"), c.getString("From"), user,
					c.getString("Title"), body.toString(), c.getString("Time")));
			done.getJSONObject(user).put(c.getString("MsgCode"), true);
		}
	}

	/** Writes the line to the user's connections; queues it when none takes it. */
	private static void send(String user, String line) throws JSONException {
		boolean sent = false;
		List<Writer> outs = SESSIONS.get(user);
		for (Writer out : outs == null ? new ArrayList<Writer>() : new ArrayList<Writer>(outs)) {
			try {
				out.write(line + "\n");
				out.flush();
				sent = true;
			} catch (IOException e) {
				outs.remove(out);
			}
		}
		if (!sent)
			Store.seed("message").getJSONObject("queue").append(user, line);
	}

	/** One <Msg> as ChatMsgHandler reads it: Title and Body URL-encoded. */
	private static String msg(String code, String type, String from, String to, String title, String body,
			String time) throws IOException {
		return "<Msg><MsgCode>" + Store.xml(code) + "</MsgCode><MsgType>" + type + "</MsgType><From>"
				+ Store.xml(from) + "</From><To>" + Store.xml(to) + "</To><Title>" + URLEncoder.encode(title, "UTF-8")
				+ "</Title><Body>" + URLEncoder.encode(body, "UTF-8") + "</Body><Time>" + time + "</Time></Msg>";
	}

	/**
	 * "LOGIN <prefix><vid>[|<user id>]\t<vid>" (MsgService.setLoginAccount): the user id, "" for a
	 * visitor, null when refused (another visitor id, or no such active user).
	 */
	private static String login(String line) {
		int tab = line == null || !line.startsWith("LOGIN ") ? -1 : line.indexOf('\t');
		if (tab < 0)
			return null;
		String name = line.substring(6, tab);
		String vid = line.substring(tab + 1);
		int bar = name.indexOf('|');
		String user = bar < 0 ? "" : name.substring(bar + 1);
		if (vid.length() == 0 || !(bar < 0 ? name : name.substring(0, bar)).endsWith(vid))
			return null;
		JSONObject u = AccountApi.user(user);
		if (user.length() > 0 && (u == null || !u.optString("state").equals("1")))
			return null;
		return user;
	}

	private static void listen() {
		try {
			final ServerSocket s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(CampusServer.HOST, PUSH_PORT));
			synchronized (Store.class) {
				listener = s;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						final Socket c;
						try {
							c = s.accept();
						} catch (IOException e) {
							return;
						}
						synchronized (Store.class) {
							SOCKETS.add(c);
						}
						Thread session = new Thread(new Runnable() {
							@Override
							public void run() {
								session(c);
							}
						}, "campus-push-session");
						session.setDaemon(true);
						session.start();
					}
				}
			}, "campus-push");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			throw new IllegalStateException("push stand-in cannot listen on " + CampusServer.HOST + ":" + PUSH_PORT, e);
		}
	}

	/** One connection: the login, what waits for the user, then new messages until it closes. */
	private static void session(Socket c) {
		String user = null;
		Writer out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			out = new OutputStreamWriter(c.getOutputStream(), "UTF-8");
			String line = in.readLine();
			synchronized (Store.class) {
				user = login(line);
				out.write(user == null ? "FAIL\n" : "OK\n");
				out.flush();
				if (user == null)
					return;
				if (user.length() > 0) {
					if (!SESSIONS.containsKey(user))
						SESSIONS.put(user, new ArrayList<Writer>());
					SESSIONS.get(user).add(out);
					deliver(user);
				}
			}
			while (in.readLine() != null)
				;
		} catch (Exception e) {
			// the app went away
		} finally {
			synchronized (Store.class) {
				if (user != null && SESSIONS.containsKey(user))
					SESSIONS.get(user).remove(out);
				SOCKETS.remove(c);
			}
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** Closes the push port and every connection. */
	static void stop() {
		synchronized (Store.class) {
			List<Closeable> open = new ArrayList<Closeable>(SOCKETS);
			open.add(listener);
			for (Closeable c : open)
				try {
					if (c != null)
						c.close();
				} catch (IOException e) {
				}
			listener = null;
			SOCKETS.clear();
			SESSIONS.clear();
		}
	}
}
