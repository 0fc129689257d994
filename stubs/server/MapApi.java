/*
 * Stand-in for the campus web service: the campus map's place search (WSGetMapPlace), answered
 * from seed/map.json.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class MapApi {

	private MapApi() {
	}

	static void register() {
		CampusServer.register(new CampusServer.Endpoint() {
			@Override
			public Object answer(CampusServer.Req r) throws Exception {
				return places(r.get("keyword"));
			}
		}, "WSGetMapPlace");
	}

	/** The places whose Title or Address holds the keyword (all for an empty one). */
	private static String places(String keyword) throws Exception {
		JSONArray all = Store.seed("map").getJSONArray("places");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (p.optString("Title").contains(keyword) || p.optString("Address").contains(keyword))
				found.put(p);
		}
		JSONObject out = Store.status("1", "");
		out.put("PList", found);
		return Store.string(out);
	}
}
