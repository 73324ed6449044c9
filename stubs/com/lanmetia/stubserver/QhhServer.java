/*
 * The local replacement of the app's server: answers every path QhhClient builds from the data in
 * stubs/data (race.json, img/), and serves the images, small web pages and the update apk it names.
 */
package com.lanmetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QhhServer {

	/** The nine rankings of a course: reply key, path under score/, and the name a rider's result carries. */
	private static final String[] RANK_KEYS = { "socre", "scoreTotal", "scoreSprint", "scoreUphill",
			"scoreTeam", "scoreTeamTotal", "scoreAsia", "scoreAsiaTeam", "scoreAsiaTeamTotal" };
	private static final String[] RANK_PATHS = { "personal", "total", "sprint", "uphill", "team",
			"teamTotal", "asia", "asiaTeam", "asiaTeamTotal" };
	private static final String[] RANK_NAMES = { "赛段个人成绩", "累计个人成绩", "累计冲刺排名", "累计爬坡排名",
			"赛段团体成绩", "累计团体成绩", "亚洲最佳个人成绩", "亚洲最佳团体成绩", "亚洲最佳累计团体成绩" };
	private static final String[] GRADES = { "world", "inter", "ordinary" };

	private final HttpServer server;
	private final File dataDir;
	private final JsonObject race;
	private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();

	/** An unknown or missing id: answered {"result":"0","error":"1001","msg":…}. */
	private static class Unknown extends Exception {
		Unknown(String key, String value) {
			super(value == null ? "missing " + key : "unknown " + key + ": " + value);
		}
	}

	private QhhServer(int port) throws IOException {
		dataDir = new File(System.getProperty("qhh.data", "stubs/data"));
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, "race.json").toPath()),
				StandardCharsets.UTF_8)) {
			race = JsonParser.parseReader(r).getAsJsonObject();
		}
		// Binds only the loopback address, so nothing off this machine can reach these replies.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts serving on 127.0.0.1:port (0 = any free port). */
	public static QhhServer start(int port) {
		try {
			return new QhhServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The feedback POSTs received so far (content, contact, terrace_type, phone_version). */
	public List<Map<String, String>> getFeedbacks() {
		return feedbacks;
	}

	public static void main(String[] args) {
		QhhServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		System.out.println(s.getBaseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String root = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
			if (path.startsWith("/api/")) {
				JsonElement reply;
				try {
					reply = api(path.substring(5), params(ex));
				} catch (Unknown e) {
					JsonObject err = new JsonObject();
					err.addProperty("result", "0");
					err.addProperty("error", "1001");
					err.addProperty("msg", e.getMessage());
					reply = err;
				}
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(absolute(reply, root)));
					return;
				}
			} else if (path.startsWith("/img/")) {
				File f = new File(new File(dataDir, "img"), new File(path.substring(5)).getName());
				if (f.isFile()) {
					// Every image file is sent labelled image/png, whatever format its bytes are
					// in.
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
					return;
				}
			} else if (path.startsWith("/page/")) {
				// Any path under /page/ answers 200 with a page built on the spot that shows only
				// the file name and the path, so even a name the data never mentions gets a page.
				String name = new File(path).getName().replaceFirst("\\.html$", "");
				send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1><p>" + path + "</p></body></html>");
				return;
			} else if (path.equals("/file/app.apk")) {
				// An update download gets this nine-byte text body labelled as a package archive,
				// which no installer can open.
				send(ex, 200, "application/vnd.android.package-archive", "stub apk\n");
				return;
			}
			send(ex, 404, "text/plain", "not found: " + path);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The query string's parameters, and for a POST those of its urlencoded body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Data names images, pages and files relative ("img/a.png"): made absolute on this host. */
	private static JsonElement absolute(JsonElement e, String root) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			return s.startsWith("img/") || s.startsWith("page/") || s.startsWith("file/") ? new JsonPrimitive(root + s) : e;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(absolute(x, root));
			}
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(en.getKey(), absolute(en.getValue(), root));
			}
			return o;
		}
		return e;
	}

	/** The reply to api/ACTION, or null for an unknown path. */
	private JsonElement api(String action, Map<String, String> p) throws Unknown {
		switch (action) {
		case "index/startPage":
			return ok(race.get("splash"));
		case "index/year":
			return ok(race.get("years"));
		case "index/store":
			return ok(race.get("store"));
		case "index/banner":
			return ok(race.get("banners"));
		case "index/versionUpdate":
			return ok(race.get("version"));
		case "setting/share":
			return ok(race.get("share"));
		case "index/about":
			event(p);
			return ok(race.get("about"));
		case "index/news":
			return ok(wrap(page(list(event(p), "news", "title", "url", "shareUrl", "content", "appImage", "createdAt"), p)));
		case "screen/imageTag":
			return ok(wrap(page(albums(event(p).getAsJsonArray("albums"), null), p)));
		case "screen/video":
			return ok(wrap(page(list(event(p), "videos", "videoTitle", "videoUrl", "videoImage", "createdAt", "videoTime"), p)));
		case "screen/image":
			return ok(wrap(page(photos(p.get("image_tag_id")), p)));
		case "index/search":
			return ok(search(p.get("nickname")));
		case "index/feedBack":
			Map<String, String> f = new HashMap<String, String>();
			for (String k : new String[] { "content", "contact", "terrace_type", "phone_version" }) {
				f.put(k, p.get(k));
			}
			// Feedback is kept only in this object's memory and is read back through getFeedbacks;
			// nothing is stored or forwarded.
			feedbacks.add(f);
			return ok(new JsonPrimitive(""));
		case "team/list":
			return ok(teamList(event(p), p.get("order")));
		case "team/detail":
			return ok(teamDetail(event(p), p.get("code")));
		case "team/playerDetail":
			return ok(playerDetail(p.get("uciNumber")));
		case "score/course":
			return ok(courses(event(p), false, "courseId", "courseName"));
		case "course/list":
			return ok(courses(event(p), true, "courseId", "courseName", "courseNum"));
		case "course/detail":
			JsonArray one = new JsonArray();
			one.add(pick(course(p.get("course_id")), "courseNum", "courseName", "courseDistance", "courseImg"));
			return ok(one);
		case "course/detailData":
			return ok(detailData(p.get("course_id")));
		case "score/index":
			JsonObject all = new JsonObject();
			JsonObject c = course(p.get("course_id"));
			for (int i = 0; i < RANK_KEYS.length; i++) {
				all.add(RANK_KEYS[i], ranking(c, i, p.get("limit")));
			}
			return ok(all);
		default:
			for (int i = 0; i < RANK_PATHS.length; i++) {
				if (action.equals("score/" + RANK_PATHS[i])) {
					return ok(ranking(course(p.get("course_id")), i, p.get("limit")));
				}
			}
			return null;
		}
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.add("data", data);
		return o;
	}

	/** HomeEntity, TujiEntity, VideoEntity and the album's photos: {"data":[…]}. */
	private static JsonObject wrap(JsonArray list) {
		JsonObject o = new JsonObject();
		o.add("data", list);
		return o;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k));
			}
		}
		return o;
	}

	private static int number(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Page `page` (1-based, default 1) of `limit` items (default 10; 0 = all). */
	private static JsonArray page(JsonArray a, Map<String, String> p) {
		int limit = number(p.get("limit"), 10);
		int from = limit <= 0 ? 0 : (Math.max(number(p.get("page"), 1), 1) - 1) * limit;
		int to = limit <= 0 ? a.size() : Math.min(a.size(), from + limit);
		JsonArray out = new JsonArray();
		for (int i = from; i < to; i++) {
			out.add(a.get(i));
		}
		return out;
	}

	private static JsonArray list(JsonObject event, String name, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : event.getAsJsonArray(name)) {
			out.add(pick(e.getAsJsonObject(), keys));
		}
		return out;
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject event(Map<String, String> p) throws Unknown {
		String id = p.get("event_id");
		if (id == null || !race.getAsJsonObject("events").has(id)) {
			throw new Unknown("event_id", id);
		}
		return race.getAsJsonObject("events").getAsJsonObject(id);
	}

	/** The course (stage, or the 累计成绩 entry) of any event. */
	private JsonObject course(String id) throws Unknown {
		for (Map.Entry<String, JsonElement> ev : race.getAsJsonObject("events").entrySet()) {
			JsonObject c = id == null ? null : find(ev.getValue().getAsJsonObject().getAsJsonArray("courses"), "courseId", id);
			if (c != null) {
				return c;
			}
		}
		throw new Unknown("course_id", id);
	}

	/** An event's courses; stagesOnly leaves out the 累计成绩 entry ("total"), which only the score tabs list. */
	private static JsonArray courses(JsonObject event, boolean stagesOnly, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : event.getAsJsonArray("courses")) {
			if (!stagesOnly || !e.getAsJsonObject().has("total")) {
				out.add(pick(e.getAsJsonObject(), keys));
			}
		}
		return out;
	}

	/** Ranking i of a course, cut to limit rows (0 or none = all); each row gets its sort and the rider's or team's names. */
	private JsonArray ranking(JsonObject course, int i, String limit) {
		JsonArray rows = course.has("rankings") && course.getAsJsonObject("rankings").has(RANK_KEYS[i])
				? course.getAsJsonObject("rankings").getAsJsonArray(RANK_KEYS[i]) : new JsonArray();
		int n = number(limit, 0);
		JsonArray out = new JsonArray();
		for (int k = 0; k < rows.size() && (n <= 0 || k < n); k++) {
			JsonObject row = rows.get(k).getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("sort", String.valueOf(k + 1));
			for (Map.Entry<String, JsonElement> en : row.entrySet()) {
				o.add(en.getKey(), en.getValue());
			}
			if (row.has("uciNumber")) {
				JsonObject r = find(race.getAsJsonArray("riders"), "uciNumber", row.get("uciNumber").getAsString());
				o.add("nickname", r.get("nickname"));
				o.add("identifier", r.get("identifier"));
				o.add("code", r.get("team"));
			} else {
				JsonObject t = find(race.getAsJsonArray("teams"), "code", row.get("code").getAsString());
				o.add("teamName", t.get("name"));
				o.add("nanoName", t.get("nanoName"));
			}
			out.add(o);
		}
		return out;
	}

	/** Albums (TujiEntityList items), with imageCnt counted from their photos; only those of one course if courseId is given. */
	private static JsonArray albums(JsonArray albums, String courseId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : albums) {
			JsonObject a = e.getAsJsonObject();
			if (courseId == null || courseId.equals(a.get("courseId").getAsString())) {
				JsonObject o = pick(a, "tagId", "tagName", "imageTagPath", "shareUrl", "createdAt");
				o.addProperty("imageCnt", String.valueOf(a.getAsJsonArray("photos").size()));
				out.add(o);
			}
		}
		return out;
	}

	/** An album's photos: [{"imageId","imagePath"}]. */
	private JsonArray photos(String tagId) throws Unknown {
		for (Map.Entry<String, JsonElement> ev : race.getAsJsonObject("events").entrySet()) {
			JsonObject a = tagId == null ? null : find(ev.getValue().getAsJsonObject().getAsJsonArray("albums"), "tagId", tagId);
			if (a != null) {
				JsonArray out = new JsonArray();
				JsonArray photos = a.getAsJsonArray("photos");
				for (int i = 0; i < photos.size(); i++) {
					JsonObject o = new JsonObject();
					o.addProperty("imageId", tagId + "-" + (i + 1));
					o.add("imagePath", photos.get(i));
					out.add(o);
				}
				return out;
			}
		}
		throw new Unknown("image_tag_id", tagId);
	}

	private JsonObject detailData(String courseId) throws Unknown {
		course(courseId);
		for (Map.Entry<String, JsonElement> ev : race.getAsJsonObject("events").entrySet()) {
			JsonObject event = ev.getValue().getAsJsonObject();
			if (find(event.getAsJsonArray("courses"), "courseId", courseId) != null) {
				JsonObject o = new JsonObject();
				o.add("news", ofCourse(list(event, "news", "title", "url", "shareUrl", "content", "appImage", "createdAt", "courseId"), courseId));
				o.add("photos", albums(event.getAsJsonArray("albums"), courseId));
				o.add("videos", ofCourse(list(event, "videos", "videoTitle", "videoUrl", "videoImage", "createdAt", "videoTime", "courseId"), courseId));
				return o;
			}
		}
		return null;
	}

	private static JsonArray ofCourse(JsonArray items, String courseId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			if (courseId.equals(o.remove("courseId").getAsString())) {
				out.add(o);
			}
		}
		return out;
	}

	private JsonArray eventTeams(JsonObject event) {
		JsonArray out = new JsonArray();
		for (JsonElement code : event.getAsJsonArray("teams")) {
			out.add(find(race.getAsJsonArray("teams"), "code", code.getAsString()));
		}
		return out;
	}

	/** order 1: {"A":[…],…,"Z":[…]} by the name's first letter; order 2: {"world","inter","ordinary"} by grade. */
	private JsonObject teamList(JsonObject event, String order) throws Unknown {
		JsonObject o = new JsonObject();
		if ("1".equals(order)) {
			for (char c = 'A'; c <= 'Z'; c++) {
				o.add(String.valueOf(c), new JsonArray());
			}
			for (JsonElement e : eventTeams(event)) {
				JsonObject t = e.getAsJsonObject();
				String letter = t.get("name").getAsString().substring(0, 1).toUpperCase(Locale.ROOT);
				if (o.has(letter)) {
					o.getAsJsonArray(letter).add(pick(t, "name", "code", "logo"));
				}
			}
		} else if ("2".equals(order)) {
			for (String g : GRADES) {
				o.add(g, new JsonArray());
			}
			for (JsonElement e : eventTeams(event)) {
				JsonObject t = e.getAsJsonObject();
				o.getAsJsonArray(t.get("grade").getAsString()).add(pick(t, "name", "code", "logo", "gradeName"));
			}
		} else {
			throw new Unknown("order", order);
		}
		return o;
	}

	private JsonObject teamDetail(JsonObject event, String code) throws Unknown {
		JsonObject team = null;
		for (JsonElement e : eventTeams(event)) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				team = e.getAsJsonObject();
			}
		}
		if (team == null) {
			throw new Unknown("code", code);
		}
		JsonArray players = new JsonArray();
		for (JsonElement e : race.getAsJsonArray("riders")) {
			if (e.getAsJsonObject().get("team").getAsString().equals(code)) {
				players.add(pick(e.getAsJsonObject(), "uciNumber", "identifier", "nickname", "ensign", "birthday"));
			}
		}
		JsonObject o = new JsonObject();
		o.add("team", pick(team, "logo", "name", "gradeName", "describeCn"));
		o.add("player", players);
		return o;
	}

	/** playerInfo, and score: the rider's (or his team's) places in the stages' rankings, by year, newest first. */
	private JsonObject playerDetail(String uci) throws Unknown {
		JsonObject r = uci == null ? null : find(race.getAsJsonArray("riders"), "uciNumber", uci);
		if (r == null) {
			throw new Unknown("uciNumber", uci);
		}
		String code = r.get("team").getAsString();
		JsonObject info = pick(r, "logo", "nickname", "uciNumber", "countryName", "age", "birthday", "height", "weight");
		info.add("name", find(race.getAsJsonArray("teams"), "code", code).get("name"));
		List<JsonObject> years = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonElement> ev : race.getAsJsonObject("events").entrySet()) {
			JsonArray results = new JsonArray();
			for (JsonElement ce : ev.getValue().getAsJsonObject().getAsJsonArray("courses")) {
				JsonObject c = ce.getAsJsonObject();
				for (int i = 0; i < RANK_KEYS.length && !c.has("total"); i++) {
					JsonArray rows = ranking(c, i, "0");
					for (JsonElement row : rows) {
						JsonObject o = row.getAsJsonObject();
						if (o.has("uciNumber") ? uci.equals(o.get("uciNumber").getAsString()) : code.equals(o.get("code").getAsString())) {
							JsonObject res = pick(c, "courseId", "courseNum", "courseStart");
							res.addProperty("courseName", RANK_NAMES[i]);
							res.add("sort", o.get("sort"));
							results.add(res);
						}
					}
				}
			}
			if (results.size() > 0) {
				JsonObject y = new JsonObject();
				y.add("year", ev.getValue().getAsJsonObject().get("year"));
				y.add("soreData", results);
				years.add(y);
			}
		}
		years.sort((a, b) -> b.get("year").getAsString().compareTo(a.get("year").getAsString()));
		JsonArray score = new JsonArray();
		years.forEach(score::add);
		JsonObject o = new JsonObject();
		o.add("playerInfo", info);
		o.add("score", score);
		return o;
	}

	/** Riders whose nickname holds the text (any case), shaped like team detail's players. */
	private JsonArray search(String nickname) {
		JsonArray out = new JsonArray();
		String q = nickname == null ? "" : nickname.trim().toLowerCase(Locale.ROOT);
		for (JsonElement e : race.getAsJsonArray("riders")) {
			JsonObject r = e.getAsJsonObject();
			if (!q.isEmpty() && r.get("nickname").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
				out.add(pick(r, "uciNumber", "identifier", "nickname", "ensign", "birthday"));
			}
		}
		return out;
	}
}
