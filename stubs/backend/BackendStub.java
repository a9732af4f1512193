/*
 * Stand-in for the app's backend, which no machine here can reach: a small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver and Gson) that answers the app's PHP endpoints,
 * form parameters in, JSON out, from the data in stubs/backend.json. What the app changes
 * (subscriptions, store visits, coupons handed out) is kept in memory. RequestNetwork reaches it
 * through the "boxfaces.server" system property.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendStub implements HttpHandler {

	private final List<Map<String, Object>> developers;
	private final List<Map<String, Object>> faces;
	private final int pageSize;
	private final Map<String, Map<String, Map<String, Object>>> subscriptions = new HashMap<>();
	private final Map<String, Integer> visits = new HashMap<>();
	private final Map<String, Integer> couponsGiven = new HashMap<>();

	/** Starts a stand-in with the data of stubs/backend.json on a free port of this machine. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new BackendStub(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	private BackendStub(String json) {
		Map<String, Object> data = new Gson().fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
		developers = list(data.get("developers"));
		faces = list(data.get("watchfaces"));
		pageSize = ((Number) data.get("page_size")).intValue();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value) {
		return (List<Map<String, Object>>) value;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&" + (query == null ? "" : query));
		String path = exchange.getRequestURI().getPath();
		Object reply;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "dev.php": reply = developers(form); break;
			case "watchfaces.php": reply = catalogue(form); break;
			case "watchface.php": reply = watchface(form); break;
			case "subscribe.php": reply = subscribe(form); break;
			case "pass_to_store.php": reply = passToStore(form); break;
			case "coupons_new.php": reply = coupon(form); break;
			default: reply = null;
		}
		byte[] body = (reply == null ? "Not found" : reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply instanceof List ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		for (String pair : encoded.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** With id_dev: that developer as a one-element list, or an empty one; without: all. */
	private List<Map<String, Object>> developers(Map<String, String> form) {
		String id = form.getOrDefault("id_dev", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> developer : developers) {
			if (id.isEmpty() || id.equals(developer.get("id"))) {
				found.add(developer);
			}
		}
		return found;
	}

	/** The catalogue: page, search, os and the sort_* tags filter it; load picks the page. */
	private List<Map<String, Object>> catalogue(Map<String, String> form) {
		String page = form.getOrDefault("page", "");
		String search = form.getOrDefault("search", "").toLowerCase();
		Set<String> tags = new HashSet<>();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (entry.getKey().startsWith("sort_")) {
				tags.add(entry.getValue());
			}
		}
		long now = System.currentTimeMillis() / 1000;
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> face : faces) {
			String category = (String) face.get("category_vid");
			boolean inPage = page.equals("Paid") ? category.equals("Paid or Coupons")
					: page.equals("Free") ? category.equals("Free")
					: page.equals("Coupons") ? category.equals("Paid or Coupons") && Long.parseLong((String) face.get("showcoupons")) > now
					: true;
			if (inPage && forOs(face, form) && ((String) face.get("name_wf")).toLowerCase().contains(search)
					&& (tags.isEmpty() || tags.contains(face.get("style")) || tags.contains(face.get("theme")))) {
				found.add(face);
			}
		}
		if (page.equals("rang")) {
			found.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get("rang")), Double.parseDouble((String) a.get("rang"))));
		}
		return page(found, form);
	}

	/** With id_watchface: that face for the os as a one-element list, or an empty one; with id_dev: that developer's faces, paged. */
	private List<Map<String, Object>> watchface(Map<String, String> form) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> face : faces) {
			boolean match = form.containsKey("id_watchface") ? face.get("id").equals(form.get("id_watchface")) : face.get("id_dev").equals(form.get("id_dev"));
			if (match && forOs(face, form)) {
				found.add(face);
			}
		}
		return form.containsKey("id_watchface") ? shown(found) : page(found, form);
	}

	private static boolean forOs(Map<String, Object> face, Map<String, String> form) {
		String os = form.getOrDefault("os", "");
		return os.isEmpty() || os.equals(face.get("os"));
	}

	private List<Map<String, Object>> page(List<Map<String, Object>> found, Map<String, String> form) {
		int from = Integer.parseInt(form.getOrDefault("load", "0")) * pageSize;
		return shown(found.subList(Math.min(from, found.size()), Math.min(from + pageSize, found.size())));
	}

	/** Copies of the faces without their coupon pools. */
	private static List<Map<String, Object>> shown(List<Map<String, Object>> found) {
		List<Map<String, Object>> copies = new ArrayList<>();
		for (Map<String, Object> face : found) {
			Map<String, Object> copy = new LinkedHashMap<>(face);
			copy.remove("coupons");
			copies.add(copy);
		}
		return copies;
	}

	/** subs "2" subscribes userID to id_dev, "0" unsubscribes; the reply is the user's subscriptions. */
	private List<Map<String, Object>> subscribe(Map<String, String> form) {
		Map<String, Map<String, Object>> mine = subscriptions.computeIfAbsent(form.getOrDefault("userID", ""), user -> new LinkedHashMap<>());
		String id = form.getOrDefault("id_dev", "");
		if ("2".equals(form.get("subs"))) {
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("id_dev", id);
			entry.put("brend", form.getOrDefault("brend", ""));
			mine.put(id, entry);
		}
		else if ("0".equals(form.get("subs"))) {
			mine.remove(id);
		}
		return new ArrayList<>(mine.values());
	}

	/** Counts a visit to the store for the face pass_to_store; the reply is the count. */
	private String passToStore(Map<String, String> form) {
		return String.valueOf(visits.merge(form.getOrDefault("pass_to_store", ""), 1, Integer::sum));
	}

	/** The next unused coupon code of the face id_wf, or "Non" when none is left. */
	private String coupon(Map<String, String> form) {
		String id = form.getOrDefault("id_wf", "");
		for (Map<String, Object> face : faces) {
			if (face.get("id").equals(id)) {
				@SuppressWarnings("unchecked")
				List<String> pool = (List<String>) face.get("coupons");
				int given = couponsGiven.getOrDefault(id, 0);
				if (given < pool.size()) {
					couponsGiven.put(id, given + 1);
					return pool.get(given);
				}
			}
		}
		return "Non";
	}
}
