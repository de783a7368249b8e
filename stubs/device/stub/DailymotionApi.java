// Stands in for the Dailymotion API, which can't be had here, on the JDK's HTTP server. GET /videos
// answers {"list": [...]} from a catalogue file: at most "limit" entries with a word of "search" in
// a text field, with the "fields" asked for. GET /thumbs/NAME serves the thumbnails beside it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionApi {

	private final File catalogue;
	private final HttpServer server;

	public DailymotionApi(File catalogue) throws IOException {
		this.catalogue = catalogue;
		// Listens on a free loopback port over plain HTTP, while the real API is reached over
		// HTTPS at its own host; base() builds the address from that port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File thumbnail = new File(catalogue.getParentFile(), path);
		int status = 200;
		byte[] body = "{\"error\": {\"code\": 404}}".getBytes(StandardCharsets.UTF_8);
		try {
			if (path.equals("/videos")) {
				body = videos(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/thumbs/") && thumbnail.isFile()) {
				body = Files.readAllBytes(thumbnail.toPath());
			} else {
				status = 404;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String videos(String rawQuery) throws IOException, JSONException {
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
		}
		String[] words = query.getOrDefault("search", "").toLowerCase().split("\\s+");
		int limit = Integer.parseInt(query.getOrDefault("limit", "10"));

		JSONArray entries = new JSONObject(Files.readString(catalogue.toPath())).getJSONArray("list");
		JSONArray list = new JSONArray();
		for (int i = 0; i < entries.length() && list.length() < limit; i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (matches(entry, words)) {
				JSONObject kept = new JSONObject();
				for (String field : query.getOrDefault("fields", "").split(",")) {
					if (entry.has(field)) {
						kept.put(field, field.equals("thumbnail_360_url") ? base() + "/" + entry.get(field) : entry.get(field));
					}
				}
				list.put(kept);
			}
		}
		return new JSONObject().put("list", list).toString();
	}

	private static boolean matches(JSONObject entry, String[] words) throws JSONException {
		for (Iterator<String> keys = entry.keys(); keys.hasNext();) {
			Object value = entry.get(keys.next());
			for (String word : words) {
				if (value instanceof String && !word.isEmpty() && ((String) value).toLowerCase().contains(word)) {
					return true;
				}
			}
		}
		return false;
	}
}
