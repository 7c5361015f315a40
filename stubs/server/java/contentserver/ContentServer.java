package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's content server, which can't be had: it serves category/index,
 * category/list and category/updateView from the catalogue in catalog.json, and a placeholder
 * picture for every image URL. It listens on 127.0.0.1 and start() points the JVM's HTTP proxy
 * at it, so the app's own URLs stay as written and nothing leaves the machine.
 */
public class ContentServer {
	private static final String IMG = "http://api.cartoonbox.example/img/";
	private static final String MEDIA = "http://media.cartoonbox.example/film/";
	private final JsonObject catalog;
	private final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();
	private final HttpServer server;

	private ContentServer() throws IOException {
		try (InputStream in = ContentServer.class.getResourceAsStream("catalog.json")) {
			catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the server and sends the JVM's plain HTTP through it. */
	public static ContentServer start() throws IOException {
		ContentServer s = new ContentServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** The view count that updateView has added up for a film. */
	public int views(String fid) {
		return views.getOrDefault(fid, 0);
	}

	/** The media URL of a film, full or small stream. */
	public static String mediaUrl(String fid, boolean small) {
		return MEDIA + fid + (small ? "_s" : "") + ".mp4";
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/img/")) {
			try (InputStream in = ContentServer.class.getResourceAsStream("poster.png")) {
				send(ex, 200, "image/png", in.readAllBytes());
			}
		} else if (path.equals("/category/index")) {
			sendJson(ex, index());
		} else if (path.equals("/category/list") && query.containsKey("cid")) {
			sendJson(ex, list(query.get("cid")));
		} else if (path.equals("/category/updateView") && "POST".equals(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			sendJson(ex, updateView(form(body).getOrDefault("view", "")));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject index() {
		JsonObject o = new JsonObject();
		o.add("tipstime", catalog.get("tipstime"));
		o.addProperty("tipsurl", IMG + "tips.png");
		o.addProperty("indexpic", IMG + "index.png");
		JsonArray category = new JsonArray();
		for (JsonElement c : catalog.getAsJsonArray("courses")) {
			JsonObject course = c.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.add("id", course.get("id"));
			d.add("name", course.get("name"));
			JsonArray fresh = new JsonArray();
			for (JsonElement f : course.getAsJsonArray("films")) {
				if (f.getAsJsonObject().get("new").getAsBoolean()) {
					fresh.add(f.getAsJsonObject().get("id"));
				}
			}
			d.add("new", fresh);
			category.add(d);
		}
		o.add("category", category);
		return o;
	}

	private JsonObject list(String cid) {
		JsonArray video = new JsonArray();
		for (JsonElement c : catalog.getAsJsonArray("courses")) {
			if (!c.getAsJsonObject().get("id").getAsString().equals(cid)) {
				continue;
			}
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("films")) {
				JsonObject film = f.getAsJsonObject();
				String id = film.get("id").getAsString();
				JsonObject v = new JsonObject();
				v.addProperty("id", id);
				v.add("name", film.get("name"));
				v.addProperty("pic", IMG + "poster/" + id + ".png");
				v.addProperty("adtime", 5);
				v.addProperty("adurl", IMG + "ad/" + id + ".png");
				v.addProperty("mp4", mediaUrl(id, false));
				v.addProperty("mp4_s", mediaUrl(id, true));
				v.addProperty("is_new", film.get("new").getAsBoolean() ? "1" : "0");
				video.add(v);
			}
		}
		JsonObject o = new JsonObject();
		o.add("video", video);
		return o;
	}

	/** Adds each "fid_count" of the list to the film's view count and answers the new counts. */
	private JsonObject updateView(String view) {
		JsonObject o = new JsonObject();
		for (String item : view.split(",")) {
			int cut = item.lastIndexOf('_');
			if (cut > 0) {
				String fid = item.substring(0, cut);
				int count = Integer.parseInt(item.substring(cut + 1));
				o.addProperty(fid, views.merge(fid, count, Integer::sum));
			}
		}
		return o;
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8",
				new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
