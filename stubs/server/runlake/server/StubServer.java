// Stands in for runlake's server (app.lake-trail.example): the entry point and the HTTP frame.
// GET queries, url-encoded and multipart POSTs in; JSON built from State out; /upload/ and /page/ served.
package runlake.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	private static final String STARTED = "runlake.stub.started";
	static final Map<String, Function<Req, Object>> API = new HashMap<>();
	private static final Gson GSON = new Gson();

	/** Starts the server once per JVM; from any classloader it runs the system classloader's copy. */
	public static void start() {
		if (!home("start")) return;
		synchronized (StubServer.class) {
			if (Boolean.getBoolean(STARTED)) return;
			UserApi.register(API);
			MapApi.register(API);
			CircleApi.register(API);
			FriendApi.register(API);
			State.reset();
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.lake-trail.example"), 80), 0);
				server.createContext("/", StubServer::serve);
				server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
				// started from a daemon thread, the dispatcher is a daemon too: a JVM that ran the app can end
				Thread t = new Thread(server::start);
				t.setDaemon(true);
				t.start();
				t.join();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stub server: port 80", e);
			}
			System.setProperty(STARTED, "true");
		}
	}

	/** Clears all state (the seeded data comes back). */
	public static void reset() {
		if (!home("reset")) return;
		synchronized (State.LOCK) { State.reset(); }
	}

	/** True when this copy is the system classloader's; otherwise runs the method there. */
	private static boolean home(String method) {
		try {
			Class<?> c = ClassLoader.getSystemClassLoader().loadClass(StubServer.class.getName());
			if (c == StubServer.class) return true;
			c.getMethod(method).invoke(null);
			return false;
		} catch (ClassNotFoundException e) {
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("runlake stub server on port 80");
		Thread.currentThread().join();
	}

	/** An endpoint for a known account (the code the app sends); an unknown code fails. */
	static Function<Req, Object> user(BiFunction<Req, State.User, Object> f) {
		return r -> {
			State.User u = r.user();
			return u == null ? fail("用户不存在,请重新登录") : f.apply(r, u);
		};
	}

	/** A JSON object from name, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> withData(Object data) {
		Map<String, Object> m = ok("");
		m.put("data", data);
		return m;
	}

	static Map<String, Object> ok(String message) {
		return reply(true, 1, message);
	}

	static Map<String, Object> fail(String message) {
		return reply(false, 0, message);
	}

	static Map<String, Object> reply(boolean success, int status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", success);
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	/** One request: its parameters (query, form or multipart fields), its files and its host. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, Upload> files = new HashMap<>();
		String host;

		String s(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}

		State.User user() {
			return State.byCode.get(s("code"));
		}

		/** An absolute URL for a stored path ("upload/..."); URLs pass through. */
		String url(String path) {
			return path == null || path.isEmpty() || path.startsWith("http") ? path : "http://" + host + "/" + path;
		}
	}

	static final class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req req = new Req();
			req.host = ex.getRequestHeaders().getFirst("Host");
			query(ex.getRequestURI().getRawQuery(), req.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type, req);
			else if (type.startsWith("application/x-www-form-urlencoded")) query(new String(body, StandardCharsets.UTF_8), req.p);
			Matcher api = Pattern.compile("/api/(\\w+)\\.php").matcher(path);
			if (api.matches() && API.containsKey(api.group(1))) {
				Object reply;
				String raw;
				synchronized (State.LOCK) {
					raw = State.raw.get(api.group(1));
					reply = raw != null ? null : API.get(api.group(1)).apply(req);
				}
				if (raw != null) send(ex, 200, "text/html; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file;
			synchronized (State.LOCK) { file = path.startsWith("/page/") ? State.page(path.substring(6)) : State.files.get(path.substring(1)); }
			if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, path.startsWith("/page/") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
					: path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", file);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
	}

	private static void query(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) return;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** multipart/form-data: text parts become parameters (in their part charset), file parts uploads. */
	private static void multipart(byte[] body, String type, Req req) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) return;
		byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2; // past the boundary and its CRLF
			int next = indexOf(body, sep, start);
			if (next < 0 || start > body.length) break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			value.write(body, head + 4, Math.max(0, next - 2 - head - 4));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(headers);
			if (name.find()) {
				if (file.find()) req.files.put(name.group(1), new Upload(file.group(1), value.toByteArray()));
				else req.p.put(name.group(1), new String(value.toByteArray(), cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}
}
