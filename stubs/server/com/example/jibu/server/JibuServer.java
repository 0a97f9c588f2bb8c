/*
 * A small stand-in for the app's server, which can't be had; used by the tests and the start only.
 * Every action is a POST of form fields to /hirun/api/<action>, answered with
 * {"jsonStatus":N,"jsonResult":"<JSON text>"} (200 ok, 300 unknown id, 301 as the app reads it),
 * computed from stubs/server/seed.json and what earlier calls wrote, all kept in memory.
 * /hirun/upload/images/<name> and /app/upload/images/<name> are solid-colour PNGs, a colour per name.
 * GET /hirun/api/product_info?id=N, the url of a product's row, is that product's page in plain HTML.
 * Seed tables: the first row names the columns; a number in a createTime, startTime or signTime
 * column is days before now, in a date column days before today.
 */
package com.example.jibu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JibuServer {
	private static final String DAY = "yyyy-MM-dd", FULL = "yyyy-MM-dd HH:mm:ss", LOGIN = "每日登录";
	private final HttpServer server;
	private final JSONObject seed;
	private final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();

	/** 300 or 301 instead of an answer */
	private static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			this.code = code;
		}
	}

	public static JibuServer start() throws IOException {
		return new JibuServer();
	}

	private JibuServer() throws IOException {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = seed.optJSONArray(name);
				if (rows == null)
					continue;
				JSONArray cols = rows.getJSONArray(0);
				for (int i = 1; i < rows.length(); i++) {
					JSONObject row = new JSONObject();
					for (int j = 0; j < cols.length(); j++) {
						String col = cols.getString(j);
						Object v = rows.getJSONArray(i).get(j);
						if (col.matches("createTime|startTime|signTime|date"))
							v = time(((Number) v).doubleValue(), col.equals("date") ? DAY : FULL);
						row.put(col, v);
					}
					t(name).add(row);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		byte[] body = null;
		if (path.matches("/(hirun|app)/upload/images/.+")) {
			body = png(path.substring(path.lastIndexOf('/') + 1));
			type = "image/png";
		} else if (path.equals("/hirun/api/product_info")) {
			body = productPage(form(ex.getRequestURI().getRawQuery()));
			type = "text/html; charset=UTF-8";
		} else if (path.startsWith("/hirun/api/")) {
			Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			Map<String, String> p = form(in.hasNext() ? in.next() : "");
			String result;
			int status = 200;
			try {
				result = answer(path.substring(11), p);
			} catch (Status s) {
				status = s.code;
				result = "";
			} catch (JSONException | NumberFormatException e) {
				status = 300;
				result = "";
			}
			if (result != null)
				body = ("{\"jsonStatus\":" + status + ",\"jsonResult\":" + JSONObject.quote(result) + "}").getBytes("UTF-8");
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** jsonResult of the action, null for an unknown one */
	private String answer(String action, Map<String, String> p) throws JSONException {
		String today = time(0, DAY);
		int page = num(p, "page", 1);
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (action) {
		case "user_loginScore": {
			JSONObject u = find("users", p.get("id"));
			int id = u.getInt("id"), rule = seed.getInt("loginScore");
			// 每天只奖励一次
			if (!where("scores", s -> s.optInt("userId") == id && s.optString("content").equals(LOGIN)
					&& s.optString("createTime").startsWith(today)).isEmpty())
				throw new Status(301);
			u.put("totalScore", u.getInt("totalScore") + rule).put("currentScore", u.getInt("currentScore") + rule);
			t("scores").add(o("userId", id, "content", LOGIN, "score", rule, "createTime", time(0, FULL)));
			return o("ruleScore", rule).toString();
		}
		case "user_info":
			return find("users", p.get("id")).toString();
		case "user_score": {
			JSONObject u = find("users", p.get("id"));
			l = ranking(p);
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i).getInt("id") == u.getInt("id"))
					return o("id", u.get("id"), "icon", u.get("icon"), "name", u.get("name"), "countScore",
							l.get(i).get("totalScore"), "orderPosition", i + 1).toString();
			}
			throw new Status(301);
		}
		case "user_scoreOrder":
			return list(ranking(p), page);
		case "user_scoreDetail": {
			int id = uid(p, "id");
			l = where("scores", s -> s.optInt("userId") == id);
			l.sort(desc("createTime"));
			return list(l, page);
		}
		case "user_medalList": {
			int id = uid(p, "id");
			for (JSONObject m : t("medals"))
				l.add(o("id", m.get("id"), "name", m.get("name"), "icon", m.get("icon"), "owned", has(m.getJSONArray("owners"), id)));
			return list(l, 0);
		}
		case "user_productList": {
			int id = uid(p, "id");
			for (JSONObject e : where("exchanges", e -> e.optInt("userId") == id)) {
				JSONObject pr = find("products", e.get("productId"));
				l.add(o("name", pr.get("name"), "icon", pr.getJSONArray("iconList").get(0), "score", pr.get("score"),
						"createTime", e.get("createTime")));
			}
			l.sort(desc("createTime"));
			return list(l, 0);
		}
		case "user_infoByRunType": {
			int id = uid(p, "id");
			JSONObject r = run(id, num(p, "runType", 1), today);
			return r == null ? "" : o("userId", id, "totalStep", r.get("totalStep"), "totalKm", r.get("totalKm"),
					"totalTime", r.get("totalTime"), "totalKaluri", r.get("kaluri")).toString();
		}
		case "user_runRecord": {
			int id = uid(p, "id"), type = num(p, "runType", 1);
			String day = p.get("queryDate");
			return list(where("runs", r -> r.optInt("userId") == id && r.optInt("runType") == type
					&& r.optString("date").equals(day)), page);
		}
		case "user_saveWalkRecord":
		case "user_saveWalkRecordOfDate": {
			// 替换该用户当天（或saveDate那天）的步行记录
			int id = uid(p, "id");
			String day = action.endsWith("Date") ? p.get("saveDate") : today;
			JSONObject r = run(id, 1, day);
			if (r == null)
				t("runs").add(r = o("userId", id, "runType", 1, "date", day));
			r.put("totalStep", num(p, "step", 0)).put("totalKm", dbl(p, "totalKm"))
					.put("totalTime", num(p, "totalTime", 0)).put("kaluri", dbl(p, "kaluri"));
			return "";
		}
		case "user_runOrder": {
			// 今天的排名：步行按步数，骑行按公里数
			int type = num(p, "runType", 1);
			for (JSONObject r : where("runs", r -> r.optInt("runType") == type && r.optString("date").equals(today))) {
				JSONObject u = user(r);
				l.add(o("userIcon", u.get("icon"), "userName", u.get("name"), "totalStep", r.get("totalStep"),
						"totalKm", r.get("totalKm")));
			}
			l.sort(desc(type == 3 ? "totalKm" : "totalStep"));
			return list(l, page);
		}
		case "user_punchCardList":
			for (JSONObject c : t("punchCards")) {
				JSONObject u = user(c);
				l.add(with(c, "username", u.get("name"), "userIcon", u.get("icon")));
			}
			l.sort(desc("signTime"));
			return list(l, page);
		case "advertisement_list": {
			int loc = num(p, "locationId", 0);
			return list(where("ads", a -> a.optInt("locationId") == loc), 0);
		}
		case "activity_list":
			return list(where("activities", a -> in(p, "city", a)), page);
		case "activity_recommend":
			return find("activities", seed.get("recommendActivity")).toString();
		case "health_categoryList":
			return categories("healthCategories", "health");
		case "micro_categoryList":
			return categories("microCategories", "micro");
		case "health_list":
			return items("healthCategories", "health", p);
		case "micro_list":
			return items("microCategories", "micro", p);
		case "circle_myList": {
			int id = uid(p, "userId");
			return list(where("circles", c -> has(c.optJSONArray("members"), id)), page);
		}
		case "circle_hotList":
			l = where("circles", c -> true);
			l.sort(desc("memberCount"));
			return list(l, page);
		case "circle_recommendList":
			return list(where("circles", c -> c.optInt("recommend") == 1), page);
		case "circle_nearList": {
			// 由近到远
			double la = dbl(p, "latitude"), lo = dbl(p, "longitude"), k = Math.cos(Math.toRadians(la));
			l = where("circles", c -> true);
			l.sort(Comparator.comparingDouble(
					(JSONObject c) -> Math.hypot(c.optDouble("latitude") - la, (c.optDouble("longitude") - lo) * k)));
			return list(l, page);
		}
		case "circle_hotTopicList":
			for (JSONObject tp : t("topics")) {
				JSONObject u = user(tp);
				l.add(with(tp, "userIcon", u.get("icon"), "userName", u.get("name")));
			}
			l.sort(desc("clickCount"));
			return list(l, page);
		case "dynamic_detailByCommentId": {
			JSONObject c = find("comments", p.get("commentId")), u = user(c);
			return with(c, "userName", u.get("name"), "userIcon", u.get("icon")).toString();
		}
		case "dynamic_detail": {
			JSONObject d = find("dynamics", p.get("dynamicId")), u = user(d);
			uid(p, "userId");
			return with(d, "userName", u.get("name"), "icon", u.get("icon")).toString();
		}
		case "dynamic_sendBySystem":
			t("dynamics").add(o("id", t("dynamics").size() + 1, "userId", uid(p, "userId"), "dynamicTypeId",
					num(p, "type", 0), "content", p.get("content"), "createTime", time(0, FULL), "zanCount", 0,
					"commentCount", 0, "loveCount", 0, "iconList", new JSONArray()));
			return "";
		case "privateMessage_send":
			t("messages").add(o("fromUserId", uid(p, "fromUserId"), "toUserId", uid(p, "toUserId"), "message",
					p.get("message"), "createTime", time(0, FULL)));
			return "";
		case "product_detail":
			return find("products", p.get("id")).toString();
		default:
			return null;
		}
	}

	/** the pairs of a form or query "k=v&k=v", decoded */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : (text == null ? "" : text).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	/** the page of the product that the query's id names: its name, score and description; null for none */
	private byte[] productPage(Map<String, String> p) throws IOException {
		try {
			JSONObject pr = find("products", p.get("id"));
			return ("<html><head><meta charset=\"UTF-8\"></head><body><h3>" + pr.optString("name") + "</h3><p>"
					+ pr.optInt("score") + " 积分</p><p>" + pr.optString("description") + "</p></body></html>").getBytes("UTF-8");
		} catch (Status s) {
			return null;
		}
	}

	/** users of the region (an empty province or city: all) with a score in the period, best first */
	private List<JSONObject> ranking(Map<String, String> p) {
		String today = time(0, DAY);
		int q = num(p, "queryType", 0);
		// 0 今天 1 近7天 2 本月 3 本年
		String from = q == 0 ? today : q == 1 ? time(6, DAY) : q == 2 ? today.substring(0, 8) + "01" : today.substring(0, 5) + "01-01";
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject u : t("users")) {
			int sum = 0;
			for (JSONObject s : t("scores")) {
				if (s.optInt("userId") == u.optInt("id") && s.optString("createTime").compareTo(from) >= 0)
					sum += s.optInt("score");
			}
			if (sum > 0 && in(p, "province", u) && in(p, "city", u))
				l.add(o("id", u.opt("id"), "icon", u.opt("icon"), "name", u.opt("name"), "totalScore", sum));
		}
		l.sort(desc("totalScore"));
		return l;
	}

	/** every category with its number of items and their times */
	private String categories(String table, String items) throws JSONException {
		for (JSONObject c : t(table)) {
			JSONArray times = new JSONArray();
			for (JSONObject i : where(items, i -> i.optInt("categoryId") == c.optInt("id")))
				times.put(i.get("createTime"));
			c.put("totalNumber", times.length()).put("timeList", times);
		}
		return list(t(table), 0);
	}

	/** a page of the category's items, newest first */
	private String items(String table, String items, Map<String, String> p) {
		int id = find(table, p.get("categoryId")).optInt("id");
		List<JSONObject> l = where(items, i -> i.optInt("categoryId") == id);
		l.sort(desc("createTime"));
		return list(l, num(p, "page", 1));
	}

	private List<JSONObject> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<JSONObject>());
	}

	private List<JSONObject> where(String table, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : t(table)) {
			if (f.test(r))
				l.add(r);
		}
		return l;
	}

	/** the row of that id, or 300 */
	private JSONObject find(String table, Object id) {
		for (JSONObject r : t(table)) {
			if (String.valueOf(r.opt("id")).equals(String.valueOf(id)))
				return r;
		}
		throw new Status(300);
	}

	private JSONObject user(JSONObject row) {
		return find("users", row.opt("userId"));
	}

	private int uid(Map<String, String> p, String key) {
		return find("users", p.get(key)).optInt("id");
	}

	private JSONObject run(int userId, int type, String day) {
		for (JSONObject r : t("runs")) {
			if (r.optInt("userId") == userId && r.optInt("runType") == type && r.optString("date").equals(day))
				return r;
		}
		return null;
	}

	/** page from 1 by 10; page 0: the whole list */
	private static String list(List<JSONObject> l, int page) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < l.size(); i++) {
			if (page == 0 || i / 10 == page - 1)
				a.put(l.get(i));
		}
		return a.toString();
	}

	private static boolean in(Map<String, String> p, String key, JSONObject row) {
		String v = p.get(key);
		return v == null || v.isEmpty() || v.equals(row.optString(key));
	}

	private static boolean has(JSONArray a, int id) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == id)
				return true;
		}
		return false;
	}

	private static Comparator<JSONObject> desc(String key) {
		return (a, b) -> a.opt(key) instanceof Number ? Double.compare(b.optDouble(key), a.optDouble(key))
				: b.optString(key).compareTo(a.optString(key));
	}

	private static int num(Map<String, String> p, String key, int def) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	private static double dbl(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static JSONObject o(Object... kv) {
		return with(new JSONObject(), kv);
	}

	/** a copy of row with more keys */
	private static JSONObject with(JSONObject row, Object... kv) {
		try {
			JSONObject o = new JSONObject(row.toString());
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String time(double daysAgo, String format) {
		return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - (long) (daysAgo * 86400000)));
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++)
			img.setRGB(i % 48, i / 48, name.hashCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
