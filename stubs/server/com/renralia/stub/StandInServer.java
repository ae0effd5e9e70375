package com.renralia.stub;

// Stand-in for the game's server (not the real one): a small HTTP server on loopback that answers
// the app's requests at the paths DebugChangeActualTest builds, from the data in stubs/server-data
// and what it records while it runs (users, agreements, purchases). Started by the start and the tests.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** One endpoint: returns a String / JSONObject (sent as text) or byte[]; null answers 404. */
	public interface Endpoint {
		Object answer(Request req) throws Exception;
	}

	public static class Request {
		public String method;
		public String path;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public Map<String, String> form = new LinkedHashMap<String, String>();
		/** the JSON sent as the form field ada, or an empty object */
		public JSONObject json = new JSONObject();

		public String param(String key) {
			if (json.has(key)) return json.optString(key);
			if (form.containsKey(key)) return form.get(key);
			return query.get(key);
		}
	}

	public static final Charset SJIS = Charset.forName("Shift_JIS");
	public static final File DATA = new File(System.getProperty("renralia.stub.data", "stubs/server-data"));

	private final HttpServer http;
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
	private final Map<String, Endpoint> prefixRoutes = new ConcurrentHashMap<String, Endpoint>();
	/** what the server records, by name (users, agreements, purchases, ...) */
	public final Map<String, Map<String, Object>> records = new ConcurrentHashMap<String, Map<String, Object>>();
	/**
	 * error mode: while non-zero, requests are answered with this HTTP status and no data (all of them,
	 * or, when errorPaths holds any, those whose path starts with one of them)
	 */
	public volatile int errorStatus = 0;
	public final java.util.Set<String> errorPaths = ConcurrentHashMap.newKeySet();
	/** every path asked, in order */
	public final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

	public StandInServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
	}

	public static StandInServer start() throws Exception {
		StandInServer s = new StandInServer();
		Endpoints.registerAll(s);
		s.http.start();
		System.setProperty("renralia.server", s.baseUrl());
		return s;
	}

	public String baseUrl() {
		return "http://localhost:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Endpoint e) {
		routes.put(path, e);
	}

	/** answers every path that starts with prefix */
	public void routePrefix(String prefix, Endpoint e) {
		prefixRoutes.put(prefix, e);
	}

	public Map<String, Object> record(String name) {
		return records.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Object>());
	}

	private static Map<String, String> parse(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
			else m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private void serve(HttpExchange ex) {
		try {
			Request req = new Request();
			req.method = ex.getRequestMethod();
			req.path = ex.getRequestURI().getPath();
			req.query.putAll(parse(ex.getRequestURI().getRawQuery()));
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			String body = buf.toString("UTF-8");
			if (body.startsWith("{")) req.json = new JSONObject(body);
			else {
				req.form.putAll(parse(body));
				if (req.form.containsKey("ada")) req.json = new JSONObject(req.form.get("ada"));
			}
			log.add(req.path);
			if (errorStatus != 0 && (errorPaths.isEmpty() || errorPaths.stream().anyMatch(req.path::startsWith))) {
				ex.sendResponseHeaders(errorStatus, -1);
				return;
			}
			Endpoint e = routes.get(req.path);
			if (e == null) {
				for (Map.Entry<String, Endpoint> p : prefixRoutes.entrySet()) {
					if (req.path.startsWith(p.getKey())) e = p.getValue();
				}
			}
			Object out = e == null ? null : e.answer(req);
			byte[] bytes;
			if (out == null) {
				bytes = ("not found: " + req.path).getBytes(SJIS);
				ex.sendResponseHeaders(404, bytes.length);
			} else {
				String type = "text/plain; charset=Shift_JIS";
				if (out instanceof byte[]) {
					bytes = (byte[]) out;
					type = "application/octet-stream";
				} else {
					String text = out.toString();
					if (text.startsWith("<")) type = "text/html; charset=Shift_JIS";
					bytes = text.getBytes(SJIS);
				}
				ex.getResponseHeaders().add("Content-Type", type);
				ex.sendResponseHeaders(200, bytes.length);
			}
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception err) {
			err.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}
}
