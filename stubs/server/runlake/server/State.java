// Stands in for runlake's server: what it keeps (accounts, posts, runs, friends, uploaded files) in memory,
// and the data it is seeded with (stubs/server/data.json, pictures from stubs/server/placeholder.png).
package runlake.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {
	static final Object LOCK = new Object();
	private static final Path DIR = Paths.get("stubs", "server");
	static JsonObject data;
	static final Map<String, User> users = new LinkedHashMap<>(); // by id
	static final Map<String, User> byCode = new HashMap<>();
	static final Map<String, User> byAccount = new HashMap<>(); // "source:openid"
	static final Map<String, Post> posts = new LinkedHashMap<>(); // by id, oldest first
	static final Map<String, byte[]> files = new HashMap<>(); // "upload/..." -> bytes
	static final List<String[]> feedback = new ArrayList<>(); // {user id, content, time}
	static final Map<String, String> raw = new HashMap<>(); // endpoint -> a body answered as it stands (a broken reply)
	static int seq;

	static final class User {
		String id, code, openid, hxName, hxSec, nickname, logourl, sex = "0", xuanyan = "", shengao = "0", tizhong = "0";
		boolean profileSet, online;
		double[] pos; // last {lng, lat} from getZuoBiao
		int relationsCleared;
		final Map<String, String> binds = new LinkedHashMap<>(); // source -> openid
		final Map<String, Long> medals = new LinkedHashMap<>(); // medal id -> time earned
		final List<String[]> scores = new ArrayList<>(); // {source, score, addtime}
		final List<Map<String, String>> runs = new ArrayList<>();
		final Set<String> gifts = new HashSet<>(), deletedNotices = new HashSet<>(), friends = new LinkedHashSet<>();
		final Map<String, String> requests = new LinkedHashMap<>(); // requester id -> "" pending or "已同意"

		String total() {
			long sum = 0;
			for (String[] s : scores) sum += Long.parseLong(s[1]);
			return String.valueOf(sum);
		}
	}

	static final class Post {
		String id, uid, content, sort, position, laiyuan;
		final List<String> pics = new ArrayList<>();
		long addtime;
		int readSeq;
		final List<Act> likes = new ArrayList<>(), comments = new ArrayList<>(), forwards = new ArrayList<>();
	}

	static final class Act {
		final String uid, text;
		final long time = now();
		final int seq = ++State.seq;

		Act(String uid, String text) {
			this.uid = uid;
			this.text = text;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String next() {
		return String.valueOf(++seq);
	}

	/** Keeps an uploaded file and returns its path under upload/. */
	static String save(String kind, StubServer.Upload u) {
		Matcher ext = Pattern.compile("(\\.\\w+)$").matcher(u.filename);
		String path = "upload/" + kind + "/" + next() + (ext.find() ? ext.group(1).toLowerCase() : ".jpg");
		files.put(path, u.bytes);
		return path;
	}

	static void score(User u, String source, String score) {
		u.scores.add(new String[] {source, score, String.valueOf(now())});
	}

	/** Earns a medal of data.json once, with its points. */
	static void medal(User u, String id) {
		JsonObject m = data.getAsJsonObject("medals").getAsJsonObject(id);
		if (m == null || u.medals.containsKey(id)) return;
		u.medals.put(id, now());
		score(u, "获得" + m.get("name").getAsString(), m.get("score").getAsString());
	}

	/** "lng,lat" as sent by the app, or null. */
	static double[] lngLat(String s) {
		try {
			String[] a = s.split(",");
			return new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1])};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres, rounded, or "0" when a position is unknown. */
	static String metres(double[] a, double[] b) {
		if (a == null || b == null) return "0";
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
	}

	/** A page of data.json's "pages" as HTML ("lake.html" -> pages.lake). */
	static byte[] page(String name) {
		JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(name.replaceFirst("\\.html$", ""));
		if (p == null) return null;
		String t = p.get("title").getAsString();
		return ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1><p>"
				+ p.get("text").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static void reset() {
		users.clear();
		byCode.clear();
		byAccount.clear();
		posts.clear();
		files.clear();
		feedback.clear();
		raw.clear();
		seq = 0;
		try {
			String json = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
			data = JsonParser.parseString(json).getAsJsonObject();
			byte[] png = Files.readAllBytes(DIR.resolve("placeholder.png"));
			Matcher m = Pattern.compile("\"(upload/[^\"]+)\"").matcher(json);
			while (m.find()) files.put(m.group(1), png); // every picture the data names
		} catch (IOException e) {
			throw new IllegalStateException("stub server data in " + DIR.toAbsolutePath(), e);
		}
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
