package com.renralia.stub;

// Part of the stand-in for the game's server (not the real one): the start path and the first run.
// Maintenance and version checks, terms agreement, device/user registration, status, user ids for
// transfer, the download list and the files behind it (/init/<name>), the web pages (news, licence,
// maintenance, transfer, help, FAQ), push open reports and the transfer error log.
// State: the settable fields below (reset when a server registers), and the server's records
// "users", "agreements", "push_opens", "transfer_errors".

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

public class CoreEndpoints {

	/** true: the maintenance check answers 1 */
	public static volatile boolean maintenance;
	/** the latest app version (versionCode); a request with a lower apl_ver is told to update */
	public static volatile int latestVersion;
	/** the master data's update date (yyyymmdd); a client with an older one downloads the list */
	public static volatile int updateDate;

	private static final Random RANDOM = new Random();

	public static void reset() {
		maintenance = false;
		latestVersion = 0;
		updateDate = downloadList().optInt("update_date", 0);
	}

	public static void register(final StandInServer s) {
		reset();

		// start path
		s.route("/cgi-bin/appli/appli_check_maintenance.cgi", req -> new JSONObject().put("maintenance_flag", maintenance ? 1 : 0));
		s.route("/cgi-bin/appli/view_maintenance.cgi", req -> page("maintenance.html", s, req, null));
		s.route("/cgi-bin/appli/appli_check_version.cgi", req -> {
			int ver = parseInt(req.param("apl_ver"), 0);
			return new JSONObject().put("force_update_flag", ver < latestVersion ? 1 : 0);
		});

		// terms of use
		s.route("/cgi-bin/appli/appli_check_agreement.cgi", req -> {
			String uid = uid(req);
			boolean agreed = !uid.isEmpty() && s.record("agreements").containsKey(uid);
			return new JSONObject().put("agreement_flag", agreed ? 1 : 0);
		});
		s.route("/cgi-bin/appli/appli_reg_agreement.cgi", req -> {
			String uid = uid(req);
			if (uid.isEmpty()) return new JSONObject().put("result", 0);
			s.record("agreements").put(uid, System.currentTimeMillis());
			return new JSONObject().put("result", 1);
		});
		s.route("/cgi-bin/view_license.cgi", req -> page("license.html", s, req, null));

		// users
		s.route("/cgi-bin/appli/appli_reg_device_ex.cgi", req -> {
			JSONObject user = user(s, uid(req), true);
			String device = req.param("device");
			if (device != null) user.put("device", device);
			String pushToken = req.param("push_token");
			if (pushToken != null && pushToken.length() > 0) user.put("push_token", pushToken);
			return new JSONObject().put("dlap_uid", user.getString("dlap_uid"));
		});
		s.route("/cgi-bin/appli/transfer_user_id_create2.cgi", req -> {
			JSONObject user = user(s, uid(req), true);
			return new JSONObject().put("dlap_uid", user.getString("dlap_uid"))
					.put("transfer_main_id", user.getString("transfer_main_id"))
					.put("transfer_sub_id", user.getString("transfer_sub_id"));
		});
		s.route("/cgi-bin/appli/get_status2.cgi", req -> status(s));
		s.route("/appli/play_check/", req -> status(s).put("limit_type_id", 0).put("limit_str", "")
				.put("ticket_count", String.valueOf(StoryEndpoints.tickets(s, uid(req)))));
		s.route("/cgi-bin/appli/transfer_playhistory.cgi", req -> {
			String shown = req.param("dlap_uid");
			String uid = decodeUid(s, shown);
			JSONObject user = uid == null ? null : (JSONObject) s.record("users").get(uid);
			String body = user == null
					? "<p>No play data was found for this account.</p>"
					: "<p>Transfer ID: <b>" + user.getString("transfer_main_id") + "</b></p><p>Password: <b>"
							+ user.getString("transfer_sub_id") + "</b></p><p>Enter these on your new device to take over your play data.</p>";
			return page("transfer.html", s, req, body);
		});
		s.route("/cgi-bin/appli/transfer_illegal_user_handler.cgi", req -> {
			s.record("transfer_errors").put(String.valueOf(s.record("transfer_errors").size()), req.json.toString());
			return new JSONObject().put("result", 1);
		});
		s.route("/cgi-bin/appli/push_open_result.cgi", req -> {
			String uid = uid(req);
			Map<String, Object> opens = s.record("push_opens");
			opens.put(uid, ((Integer) opens.getOrDefault(uid, 0)) + 1);
			return new JSONObject().put("result", 1);
		});

		// data download
		s.route("/cgi-bin/appli/appli_download_list.cgi", req -> {
			JSONArray files = downloadList().getJSONArray("files");
			JSONObject out = new JSONObject();
			for (int i = 0; i < files.length(); i++) {
				JSONObject f = files.getJSONObject(i);
				out.put(String.format("data%02d", i + 1), new JSONObject().put("file_name", f.getString("file_name"))
						.put("ver", String.valueOf(f.getInt("ver"))));
			}
			return out;
		});
		s.routePrefix("/init/", req -> file(new File(StandInServer.DATA, "init"), req.path.substring("/init/".length())));

		// web pages
		s.routePrefix("/html/", req -> {
			String name = req.path.substring("/html/".length());
			if (!name.endsWith(".html") || name.contains("/") || name.contains("..")) return null;
			return page(name, s, req, null);
		});
		s.route("/cgi-bin/appli/pg.cgi", req -> page("notice.html", s, req, null));
		s.route("/cgi-bin/appli/view_quality_review.cgi", req -> page("review.html", s, req, null));
		s.route("/cgi-bin/inquire/question.cgi", req -> page("help.html", s, req, null));
		s.route("/sp_en/v2/ggl/cgi-bin/view_inquire.cgi", req -> page("help.html", s, req, null));
		s.route("/rule_preca/", req -> page("help.html", s, req, null));
		s.route("/question_top/", req -> page("faq.html", s, req, null));
		s.route("/mail_magazine/cancel_input/", req -> page("mail.html", s, req, null));
		s.route("/regist/entrymail_input/", req -> page("mail.html", s, req, null));
		s.route("/sp_en/v2/cgi-bin/ad_install_conversion/ad_install_conversion.cgi", req -> {
			s.record("ad_conversions").put(String.valueOf(s.record("ad_conversions").size()), req.json.toString());
			return new JSONObject().put("result", 1);
		});
	}

	// ---- helpers shared with the other endpoint files ----

	/** the account the request names ("" when none) */
	static String uid(StandInServer.Request req) {
		String uid = req.param("dlap_uid");
		return uid == null ? "" : uid.trim();
	}

	static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** the user with this id; when unknown (or empty) and create is set, a new user with a new id */
	static synchronized JSONObject user(StandInServer s, String uid, boolean create) throws Exception {
		Map<String, Object> users = s.record("users");
		JSONObject user = (JSONObject) users.get(uid);
		if (user != null || !create) return user;
		String id;
		do {
			id = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 8999999999L));
		} while (users.containsKey(id));
		user = new JSONObject().put("dlap_uid", id)
				.put("transfer_main_id", Long.toString(Long.parseLong(id) * 7 + 12345, 36).toUpperCase())
				.put("transfer_sub_id", String.format("%06d", RANDOM.nextInt(1000000)));
		users.put(id, user);
		return user;
	}

	/** the reply of get_status2: the update date, the news page name, the lead banners and the NEW badges */
	static JSONObject status(StandInServer s) throws Exception {
		JSONObject data = json("status.json");
		JSONObject out = new JSONObject().put("update_date", updateDate)
				.put("display_url", data.getString("display_url"))
				.put("pop_disp_span", data.getInt("pop_disp_span"));
		for (int i = 2; i <= 4; i++) {
			JSONObject lead = data.optJSONObject("lead_" + i);
			out.put("lead_img_path_" + i, lead == null ? "" : s.baseUrl() + "/init/" + lead.getString("img"));
			out.put("lead_url_" + i, lead == null ? "" : lead.getString("url"));
		}
		JSONObject badges = data.optJSONObject("new_badge");
		if (badges != null) out.put("new_badge", badges);
		return out;
	}

	static JSONObject downloadList() {
		try {
			return json("download_list.json");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a JSON file of the data set */
	static JSONObject json(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(StandInServer.DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	/** a file under dir by its plain name, or null (404) */
	static byte[] file(File dir, String name) throws Exception {
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) return null;
		File f = new File(dir, name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/**
	 * a page of the data set's html folder with ${base}, ${dlap_uid}, ${body} and every request parameter
	 * (${name}) filled in; null (404) when there is no such page
	 */
	static String page(String name, StandInServer s, StandInServer.Request req, String body) throws Exception {
		File f = new File(new File(StandInServer.DATA, "html"), name);
		if (!f.isFile()) return null;
		String html = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		html = html.replace("${base}", s.baseUrl()).replace("${body}", body == null ? "" : body);
		for (Map.Entry<String, String> e : req.query.entrySet()) html = html.replace("${" + e.getKey() + "}", escape(e.getValue()));
		for (Map.Entry<String, String> e : req.form.entrySet()) html = html.replace("${" + e.getKey() + "}", escape(e.getValue()));
		return html.replaceAll("\\$\\{[a-z_]+\\}", "");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * the plain account from the encoded one the transfer page is given, through the app's own
	 * reversible user-id encoding (ApiConnectMgr.decode, Shift_JIS bytes) when it is on the class path;
	 * the text as it came when that fails or names no user
	 */
	static String decodeUid(StandInServer s, String shown) {
		if (shown == null) return null;
		try {
			Object plain = Class.forName("com.renralia.api.ApiConnectMgr").getMethod("decode", byte[].class)
					.invoke(null, (Object) shown.getBytes(StandardCharsets.US_ASCII));
			String uid = new String((byte[]) plain, StandInServer.SJIS);
			if (s.record("users").containsKey(uid)) return uid;
		} catch (Throwable ignored) {
		}
		return shown;
	}
}
