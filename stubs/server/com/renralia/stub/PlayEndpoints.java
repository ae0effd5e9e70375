package com.renralia.stub;

// Part of the stand-in for the game's server (not the real one): scenario play.
// /script/<scenario id>.dat serves the scenario scripts in stubs/server-data/script (plain text, the
// format in com.renralia.script.ScriptConvertGameData); url_set_status (user_play_check.cgi, asked by
// ApiSetStatus at the end of a scenario) answers what follows, from stories.json, genres.json and
// what the server holds of the user's purchases:
//   the prologue (a genre's prologue_scenario_id) -> chara_choice_flag 1 (the character choice);
//   a chapter whose next chapter of the same scenario type may be read (free or owned)
//     -> next_scenario_id, story_save_flag 1;
//   a chapter whose next chapter is locked -> scenario_clear_flag 1, next_gstory_type_id = the story
//     (back to its chapter page, where it can be bought);
//   the last chapter of its type, or an unknown scenario -> scenario_clear_flag 1, next_gstory_type_id 0
//     (the title menu).
// Records "plays" (uid|scenario_id -> time) and "cleared" (uid|scenario_id -> time).

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

public class PlayEndpoints {

	public static void register(final StandInServer s) {
		s.routePrefix("/script/", req -> {
			String name = req.path.substring("/script/".length());
			if (!name.matches("[0-9A-Za-z_]+\\.dat")) return null;
			File f = new File(new File(StandInServer.DATA, "script"), name);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		});
		s.route("/cgi-bin/appli/user_play_check.cgi", req -> setStatus(s, req));
	}

	static JSONObject setStatus(StandInServer s, StandInServer.Request req) throws Exception {
		String uid = CoreEndpoints.uid(req);
		String id = req.param("scenario_id");
		s.record("plays").put(uid + "|" + id, System.currentTimeMillis());
		JSONObject out = new JSONObject().put("chara_choice_flag", 0).put("scenario_clear_flag", 0)
				.put("story_save_flag", 0).put("next_scenario_id", "").put("next_gstory_type_id", 0)
				.put("next_scenario_type", 0).put("next_genre_id", CoreEndpoints.parseInt(req.param("genre_id"), 1));

		JSONArray genres = CoreEndpoints.json("genres.json").getJSONArray("genres");
		for (int i = 0; i < genres.length(); i++) {
			if (genres.getJSONObject(i).optString("prologue_scenario_id").equals(id)) {
				return out.put("chara_choice_flag", 1).put("scenario_type", 1);
			}
		}

		JSONObject stories = StoryEndpoints.stories();
		for (Iterator<String> it = stories.keys(); it.hasNext();) {
			String g = it.next();
			JSONArray types = stories.getJSONObject(g).getJSONArray("types");
			for (int t = 0; t < types.length(); t++) {
				JSONObject type = types.getJSONObject(t);
				JSONArray chs = type.optJSONArray("chapters");
				for (int k = 0; chs != null && k < chs.length(); k++) {
					if (!chs.getJSONObject(k).getString("scenario_id").equals(id)) continue;
					String st = type.getString("scenario_type");
					out.put("scenario_type", Integer.parseInt(st));
					if (k + 1 < chs.length()) {
						JSONObject next = chs.getJSONObject(k + 1);
						if (next.optBoolean("free") || StoryEndpoints.owned(s, uid, g, st)) {
							return out.put("next_scenario_id", next.getString("scenario_id")).put("story_save_flag", 1);
						}
						s.record("cleared").put(uid + "|" + id, System.currentTimeMillis());
						JSONObject chara = StoryEndpoints.chara(g);
						return out.put("scenario_clear_flag", 1).put("next_gstory_type_id", Integer.parseInt(g))
								.put("next_scenario_type", Integer.parseInt(st))
								.put("next_genre_id", chara == null ? 1 : Integer.parseInt(chara.getString("genre_id")));
					}
					s.record("cleared").put(uid + "|" + id, System.currentTimeMillis());
					return out.put("scenario_clear_flag", 1);
				}
			}
		}
		return out.put("scenario_clear_flag", 1);
	}
}
