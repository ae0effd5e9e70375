package com.renralia.stub;

// Part of the stand-in for the game's server (not the real one): story browsing, extra stories,
// bundles and purchases. Genres, characters, scenario types, set items, buy checks, the chapter page
// and the scene list page, from genres.json, charas.json and stories.json in stubs/server-data,
// and what the server records: "purchases" (dlap_uid|product_id, nothing bought at first; written by
// buy(), which BillingEndpoints calls for a paid receipt), "tickets" (dlap_uid -> count), and
// "cleared" (dlap_uid|scenario_id, kept by PlayEndpoints) for the free-read flag.
// A product with price 0 is owned by everyone; buying a bundle owns every story type in its set.

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoryEndpoints {

	/** chapters shown on one chapter page (start_rec is the first one shown) */
	static final int CHAPTERS_PER_PAGE = 8;

	public static void register(final StandInServer s) {

		// genres with the products of every story type
		s.route("/cgi-bin/appli/appli_get_tab_genre_eco.cgi", req -> {
			JSONObject item = new JSONObject();
			JSONObject itemId = new JSONObject();
			JSONObject stories = stories();
			for (Iterator<String> it = stories.keys(); it.hasNext();) {
				String g = it.next();
				JSONArray types = stories.getJSONObject(g).getJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					JSONObject t = types.getJSONObject(i);
					item.put(g + "-" + t.getString("scenario_type"), t.getString("product_id"));
					itemId.put(g + "-" + t.getString("scenario_type"), t.getString("item_id"));
				}
			}
			return new JSONObject().put("genre", CoreEndpoints.json("genres.json").getJSONArray("genres"))
					.put("item", item).put("item_id", itemId);
		});

		// the characters (stories) of a genre
		s.route("/cgi-bin/appli/appli_get_scenario_substory.cgi", req -> {
			String uid = CoreEndpoints.uid(req);
			JSONArray charas = CoreEndpoints.json("charas.json").optJSONArray(String.valueOf(CoreEndpoints.parseInt(req.param("genre_id"), -1)));
			JSONObject out = new JSONObject();
			for (int i = 0; charas != null && i < charas.length(); i++) {
				JSONObject c = charas.getJSONObject(i);
				String g = c.getString("m_gstory_type_id");
				out.put(String.format("scenario%02d", i), new JSONObject()
						.put("m_gstory_type_id", g)
						.put("display_flag", c.getString("display_flag"))
						.put("sort_number", c.getString("sort_number"))
						.put("chara_type", c.getString("chara_type"))
						.put("payment_flag", owned(s, uid, g, "1") ? "1" : "0")
						.put("comingsoon_flag", c.getString("comingsoon_flag"))
						.put("free_read_flag", freeRead(s, uid, g) ? "1" : "0"));
			}
			return out;
		});

		// the scenario types of a story, with their bought and sale state
		s.route("/cgi-bin/appli/appli_get_scenario_type.cgi", req -> {
			String uid = CoreEndpoints.uid(req);
			String g = String.valueOf(CoreEndpoints.parseInt(req.param("gstory_type_id"), -1));
			JSONObject story = stories().optJSONObject(g);
			JSONObject out = new JSONObject();
			JSONArray types = story == null ? new JSONArray() : story.getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				out.put(String.format("scenario%02d", i), new JSONObject()
						.put("scenario_type", t.getString("scenario_type"))
						.put("display_flag", t.getString("display_flag"))
						.put("sort_number", t.getString("sort_number"))
						.put("payment_flag", owned(s, uid, g, t.getString("scenario_type")) ? "1" : "0")
						.put("sale_flag", t.getString("sale_flag")));
			}
			return out;
		});

		// bought state of each story of a genre (the bundles of genre 100)
		s.route("/cgi-bin/appli/appli_get_payment_status.cgi", req -> {
			String uid = CoreEndpoints.uid(req);
			JSONArray charas = CoreEndpoints.json("charas.json").optJSONArray(String.valueOf(CoreEndpoints.parseInt(req.param("genre_id"), -1)));
			JSONObject out = new JSONObject();
			for (int i = 0; charas != null && i < charas.length(); i++) {
				String g = charas.getJSONObject(i).getString("m_gstory_type_id");
				out.put(String.format("gstory%02d", i), new JSONObject().put("payment_flag", owned(s, uid, g, "1") ? "1" : "0"));
			}
			return out;
		});

		// the stories in a set item (bundle), by the bundle's item id
		s.route("/cgi-bin/appli/appli_get_set_item.cgi", req -> {
			JSONObject out = new JSONObject();
			JSONObject type = typeBy("item_id", req.param("item_id"));
			JSONArray set = type == null ? null : type.optJSONArray("set");
			JSONObject stories = stories();
			for (int i = 0; set != null && i < set.length(); i++) {
				String g = set.getJSONObject(i).getString("gstory_type_id");
				String st = set.getJSONObject(i).getString("scenario_type");
				JSONObject chara = chara(g);
				out.put(String.format("set_item%02d", i), new JSONObject()
						.put("name", stories.getJSONObject(g).getString("name"))
						.put("sub_item_id", type(g, st).getString("item_id"))
						.put("gstory_type_id", g)
						.put("sort_number", chara.getString("sort_number"))
						.put("m_genre_id", chara.getString("genre_id")));
			}
			return out;
		});

		// the first scenario of a story
		s.route("/cgi-bin/appli/get_first_scenario_id.cgi", req -> {
			JSONObject story = stories().optJSONObject(String.valueOf(CoreEndpoints.parseInt(req.param("gstory_type_id"), -1)));
			return new JSONObject().put("scenario_id", story == null ? "" : story.optString("first_scenario_id"));
		});

		// is this product bought: plain "1" or "0"
		s.route("/cgi-bin/item/item_buy_check.cgi", req -> {
			JSONObject type = typeBy("product_id", req.param("product_id"));
			if (type == null) return "0";
			return owned(s, CoreEndpoints.uid(req), type.getString("gstory_type_id"), type.getString("scenario_type")) ? "1" : "0";
		});

		// read-ahead tickets
		s.route("/appli/item/ahead_ticket/list/", req -> new JSONObject().put("ticket_count", tickets(s, CoreEndpoints.uid(req))));

		// the chapter page of a story
		StandInServer.Endpoint chapters = req -> chapterPage(s, req);
		s.route("/cgi-bin/appli/temp_user_chapter_base.cgi", chapters);
		s.route("/cgi-bin/appli/user_chapter_base.cgi", chapters);

		// the scene list of an extra story
		s.route("/cgi-bin/appli/user_scene_list.cgi", req -> {
			String uid = CoreEndpoints.uid(req);
			String g = String.valueOf(CoreEndpoints.parseInt(req.param("gstory_id"), -1));
			JSONObject story = stories().optJSONObject(g);
			StringBuilder b = new StringBuilder();
			if (story == null) {
				b.append("<p>No such story.</p>");
			} else {
				b.append("<h2>").append(CoreEndpoints.escape(story.getString("name"))).append("</h2>");
				JSONArray scenes = story.getJSONArray("types").getJSONObject(0).optJSONArray("scenes");
				boolean own = owned(s, uid, g, "1");
				for (int i = 0; scenes != null && i < scenes.length(); i++) {
					b.append("<div class=\"scene\">").append(CoreEndpoints.escape(scenes.getString(i)))
							.append(own ? "" : " (locked)").append("</div>");
				}
			}
			b.append("<p><a href=\"").append(s.baseUrl()).append("/cgi-bin/appli/link.cgi?view_id=69\">Close</a></p>");
			return CoreEndpoints.page("scene_list.html", s, req, b.toString());
		});

		// legacy lists (no caller in the app today)
		s.route("/appli/get_story_list/", req -> {
			String genre = String.valueOf(CoreEndpoints.parseInt(req.param("genre_id"), -1));
			JSONArray charas = CoreEndpoints.json("charas.json").optJSONArray(genre);
			JSONObject out = new JSONObject();
			for (int i = 0; charas != null && i < charas.length(); i++) {
				JSONObject c = charas.getJSONObject(i);
				String g = c.getString("m_gstory_type_id");
				JSONObject story = stories().getJSONObject(g);
				out.put(String.format("story%02d", i), new JSONObject().put("display_flag", c.getString("display_flag"))
						.put("img_thum", String.format("button_select_chara%02d.png", CoreEndpoints.parseInt(c.getString("sort_number"), 0)))
						.put("img_intro", String.format("bg_discrip_s%s_%02d.png", genre, CoreEndpoints.parseInt(c.getString("sort_number"), 0)))
						.put("scenario_id", story.optString("first_scenario_id")).put("scenario_name", story.getString("name"))
						.put("sort_number", CoreEndpoints.parseInt(c.getString("sort_number"), 0)).put("gstory_type_id", Integer.parseInt(g)));
			}
			return out;
		});
		s.route("/appli/get_list/", req -> {
			JSONArray charas = CoreEndpoints.json("charas.json").optJSONArray(String.valueOf(CoreEndpoints.parseInt(req.param("genre_id"), -1)));
			JSONArray out = new JSONArray();
			if (charas != null && charas.length() > 0) {
				JSONObject story = stories().getJSONObject(charas.getJSONObject(0).getString("m_gstory_type_id"));
				out.put(new JSONObject().put("last_play_scenario_name", story.getString("name"))
						.put("last_play_scenario_id", story.optString("first_scenario_id")));
			}
			return out.toString();
		});
	}

	// ---- state ----

	/** records that the user bought the product (as a finished purchase report does) */
	public static void buy(StandInServer s, String uid, String productId) {
		s.record("purchases").put(uid + "|" + productId, System.currentTimeMillis());
	}

	/** has the user read the free part of a story: its last free main chapter is in the record "cleared" */
	static boolean freeRead(StandInServer s, String uid, String g) throws Exception {
		JSONObject t = type(g, "1");
		JSONArray chs = t == null ? null : t.optJSONArray("chapters");
		String last = null;
		for (int k = 0; chs != null && k < chs.length(); k++) {
			if (chs.getJSONObject(k).optBoolean("free")) last = chs.getJSONObject(k).getString("scenario_id");
		}
		return last != null && s.record("cleared").containsKey(uid + "|" + last);
	}

	static int tickets(StandInServer s, String uid) {
		Object n = s.record("tickets").get(uid);
		return n == null ? 0 : (Integer) n;
	}

	/** does the user own this scenario type of this story: free, bought, or in a bought bundle */
	static boolean owned(StandInServer s, String uid, String g, String scenarioType) throws Exception {
		JSONObject t = type(g, scenarioType);
		if (t == null) return false;
		if (t.optInt("price") == 0) return true;
		Map<String, Object> purchases = s.record("purchases");
		if (purchases.containsKey(uid + "|" + t.getString("product_id"))) return true;
		JSONObject stories = stories();
		for (Iterator<String> it = stories.keys(); it.hasNext();) {
			JSONArray types = stories.getJSONObject(it.next()).getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONArray set = types.getJSONObject(i).optJSONArray("set");
				if (set == null || !purchases.containsKey(uid + "|" + types.getJSONObject(i).getString("product_id"))) continue;
				for (int k = 0; k < set.length(); k++) {
					if (set.getJSONObject(k).getString("gstory_type_id").equals(g)
							&& set.getJSONObject(k).getString("scenario_type").equals(scenarioType)) return true;
				}
			}
		}
		return false;
	}

	// ---- data ----

	static JSONObject stories() throws Exception {
		return CoreEndpoints.json("stories.json");
	}

	/** a story's scenario type, or null */
	static JSONObject type(String g, String scenarioType) throws Exception {
		JSONObject story = stories().optJSONObject(g);
		if (story == null) return null;
		JSONArray types = story.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("scenario_type").equals(scenarioType)) return types.getJSONObject(i);
		}
		return null;
	}

	/** the scenario type whose key (product_id / item_id) has this value, with its gstory_type_id added */
	static JSONObject typeBy(String key, String value) throws Exception {
		if (value == null) return null;
		JSONObject stories = stories();
		for (Iterator<String> it = stories.keys(); it.hasNext();) {
			String g = it.next();
			JSONArray types = stories.getJSONObject(g).getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				if (value.equals(types.getJSONObject(i).getString(key))) return types.getJSONObject(i).put("gstory_type_id", g);
			}
		}
		return null;
	}

	/** a character (story) entry with its genre_id added, or null */
	static JSONObject chara(String g) throws Exception {
		JSONObject charas = CoreEndpoints.json("charas.json");
		for (Iterator<String> it = charas.keys(); it.hasNext();) {
			String genre = it.next();
			JSONArray list = charas.getJSONArray(genre);
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("m_gstory_type_id").equals(g)) return list.getJSONObject(i).put("genre_id", genre);
			}
		}
		return null;
	}

	/**
	 * The chapter page: the story's chapters (main, then another) from start_rec on, a page at a time.
	 * A chapter is readable when it is free, or its type is owned (main_flag / another_flag from the
	 * app, or what the server records). Readable chapters link view_id=65 with scenario_id and
	 * free_limit_flag (1 = read as a free chapter of a story not owned); locked ones link view_id=4 (the
	 * profile, where Buy is). view_id=67 returns to the characters, view_id=68 to the profile.
	 */
	static String chapterPage(StandInServer s, StandInServer.Request req) throws Exception {
		String uid = CoreEndpoints.uid(req);
		String g = String.valueOf(CoreEndpoints.parseInt(req.param("gstory_id"), -1));
		int start = Math.max(0, CoreEndpoints.parseInt(req.param("start_rec"), 0));
		JSONObject story = stories().optJSONObject(g);
		String link = s.baseUrl() + "/cgi-bin/appli/link.cgi?view_id=";
		StringBuilder b = new StringBuilder();
		if (story == null) {
			b.append("<p>No such story.</p>");
		} else {
			b.append("<h2>").append(CoreEndpoints.escape(story.getString("name"))).append("</h2>");
			List<String[]> rows = new ArrayList<String[]>();
			JSONArray types = story.getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				String st = t.getString("scenario_type");
				String flag = "1".equals(st) ? req.param("main_flag") : "2".equals(st) ? req.param("another_flag") : null;
				boolean own = "1".equals(flag) || owned(s, uid, g, st);
				JSONArray chs = t.optJSONArray("chapters");
				for (int k = 0; chs != null && k < chs.length(); k++) {
					JSONObject c = chs.getJSONObject(k);
					boolean free = c.optBoolean("free");
					String title = ("1".equals(st) ? "" : "[Another] ") + c.getString("title");
					if (own || free) {
						rows.add(new String[] { title, link + "65&scenario_id=" + c.getString("scenario_id") + "&free_limit_flag=" + (own ? "0" : "1"), own ? "" : "Free" });
					} else {
						rows.add(new String[] { title, link + "4", "Locked" });
					}
				}
			}
			// a start past the end shows the last page
			start = Math.min(start, Math.max(0, (rows.size() - 1) / CHAPTERS_PER_PAGE * CHAPTERS_PER_PAGE));
			for (int i = start; i < rows.size() && i < start + CHAPTERS_PER_PAGE; i++) {
				String[] r = rows.get(i);
				b.append("<div class=\"chapter\"><a href=\"").append(r[1]).append("\">").append(CoreEndpoints.escape(r[0]))
						.append("</a> <span>").append(r[2]).append("</span></div>");
			}
			String self = s.baseUrl() + req.path + "?dlap_uid=" + uid + "&gstory_id=" + g + "&main_flag=" + nz(req.param("main_flag"))
					+ "&another_flag=" + nz(req.param("another_flag")) + "&dm=" + nz(req.param("dm")) + "&start_rec=";
			if (start > 0) b.append("<a href=\"").append(self).append(Math.max(0, start - CHAPTERS_PER_PAGE)).append("\">Previous</a> ");
			if (start + CHAPTERS_PER_PAGE < rows.size()) b.append("<a href=\"").append(self).append(start + CHAPTERS_PER_PAGE).append("\">Next</a>");
		}
		b.append("<p><a href=\"").append(link).append("68\">Profile</a> <a href=\"").append(link).append("67\">Characters</a></p>");
		return CoreEndpoints.page("chapter.html", s, req, b.toString());
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}
}
