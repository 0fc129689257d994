/*
 * Stand-in for the campus web service: the data held in memory (seeded from seed/<area>.json on the
 * class path) and the helpers every area uses: parameter decoding, paging, the answer shapes.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {

	private static final Map<String, JSONObject> SEEDS = new HashMap<String, JSONObject>();

	private Store() {
	}

	/** The live data of an area, read from /server/seed/<area>.json on first use. */
	public static synchronized JSONObject seed(String area) {
		JSONObject data = SEEDS.get(area);
		if (data == null) {
			try {
				InputStream in = Store.class.getResourceAsStream("/server/seed/" + area + ".json");
				if (in == null)
					throw new IllegalStateException("no seed file /server/seed/" + area + ".json");
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
				in.close();
				data = new JSONObject(new String(buf.toByteArray(), "UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("bad seed file " + area + ".json", e);
			}
			SEEDS.put(area, data);
		}
		return data;
	}

	/** Drops every change: the next use reads the seed files again. */
	public static synchronized void reset() {
		SEEDS.clear();
	}

	/**
	 * Decodes one form or query value: UTF-8 percent escapes ('+' = space); escapes that are not
	 * UTF-8 are read as ISO-8859-1 (httpclient's default form charset); text that is no valid
	 * escape at all (raw JSON with a '%') is kept as given.
	 */
	public static String dec(String s) {
		if (s == null)
			return "";
		try {
			String u = URLDecoder.decode(s, "UTF-8");
			if (u.indexOf('\uFFFD') >= 0 && s.indexOf('\uFFFD') < 0)
				u = URLDecoder.decode(s, "ISO-8859-1");
			return u;
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Adds the pairs of a query string or form body; names are case-insensitive, the first one
	 * wins. literal gets the values with '+' kept as '+' (the app puts passwords into its URLs
	 * unencoded).
	 */
	static void params(Map<String, String> into, Map<String, String> literal, String raw) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = dec(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!into.containsKey(name)) {
				into.put(name, dec(value));
				literal.put(name, dec(value.replace("+", "%2B")));
			}
		}
	}

	static Map<String, String> newParams() {
		return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	/** One page of rows: pageindex counts from 0, pagesize rows a page (all rows when absent). */
	public static JSONArray page(JSONArray rows, String pageindex, String pagesize) {
		int index = toInt(pageindex, 0);
		int size = toInt(pagesize, rows.length());
		JSONArray out = new JSONArray();
		if (index < 0 || size <= 0)
			return out;
		for (int i = index * size; i < rows.length() && i < (index + 1) * size; i++)
			out.put(rows.opt(i));
		return out;
	}

	public static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The answer NetGetJsonTools reads: the JSON text inside a <string> element. */
	public static String string(Object json) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + xml(String.valueOf(json)) + "</string>";
	}

	/** {"status":..,"Msg":..}, the reply the app's POST screens read. */
	public static JSONObject status(String status, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", status);
			o.put("Msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/**
	 * Escapes XML text. Non-ASCII characters go out as character references, so the text survives
	 * the app's String.getBytes() with whatever default charset the JVM has.
	 */
	public static String xml(String s) {
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '"')
				b.append("&quot;");
			else if (c < 0x80)
				b.append(c);
			else {
				int cp = s.codePointAt(i);
				b.append("&#").append(cp).append(';');
				i += Character.charCount(cp) - 1;
			}
		}
		return b.toString();
	}

	/** The row of a JSON array whose key equals value, or null. */
	public static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			if (o != null && o.optString(key).equals(value))
				return o;
		}
		return null;
	}

	/** Compares dotted version numbers ("1.10" > "1.9"). */
	public static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
			if (d != 0)
				return d;
		}
		return 0;
	}
}
