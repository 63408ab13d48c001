/*
 * Stand-in for the app's web service (not to be had here): a small HTTP server on 127.0.0.1 that
 * computes every answer from stubs/data/shop.tsv and serves the images of stubs/images.
 *   GET  /ws/categories                  [{id, name, icon}]
 *   GET  /ws/subcategories?category_id=  [{id, name, category_id}]
 *   GET  /ws/products?is_top&category_id&subcategory_id&keywords&id=1,2&max&sort_by&sort_order&page
 *        products that pass every filter given, 30 a page when page is given
 *   POST /ws/push/register  content={device_id, token, type, app_id, apikey}  {"result": "SUCCESS"}
 *        when the app is known and the device and token are given, else {"result": "ERROR"}
 *   GET  /images/.../NAME                the image NAME of stubs/images
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopServer {

	public static final int PORT = 18089;
	private static final int PAGE_SIZE = 30;
	private static final File DATA = new File("stubs/data/shop.tsv");
	private static final File IMAGES = new File("stubs/images");

	private static HttpServer server;
	/** Push tokens registered, by device id. */
	public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	/** Requests served, as "path?query", in order. */
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ShopServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if ("POST".equals(exchange.getRequestMethod()))
			query = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		REQUESTS.add(path + (query == null ? "" : "?" + query));
		Map<String, String> params = parse(query);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			List<String[]> data = load();
			File image = new File(IMAGES, new File(path).getName());
			if (path.equals("/ws/categories"))
				body = categories(data).toString().getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/ws/subcategories"))
				body = subcategories(data, params.get("category_id")).toString().getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/ws/products"))
				body = products(data, params).toString().getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/ws/push/register"))
				body = register(data, params.get("content")).toString().getBytes(StandardCharsets.UTF_8);
			else if (path.startsWith("/images/") && image.isFile()) {
				body = Files.readAllBytes(image.toPath());
				type = "image/png";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static List<String[]> load() throws Exception {
		List<String[]> records = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				records.add(line.split("\t", -1));
		return records;
	}

	private static List<String[]> records(List<String[]> data, String kind) {
		List<String[]> list = new ArrayList<>();
		for (String[] record : data)
			if (record[0].equals(kind))
				list.add(record);
		return list;
	}

	private static String name(List<String[]> data, String kind, String id) {
		for (String[] record : records(data, kind))
			if (record[1].equals(id))
				return record[kind.equals("C") ? 2 : 3];
		return "";
	}

	private static JSONArray categories(List<String[]> data) throws Exception {
		JSONArray array = new JSONArray();
		for (String[] c : records(data, "C"))
			array.put(new JSONObject().put("id", Integer.parseInt(c[1])).put("name", c[2]).put("icon", c[3]));
		return array;
	}

	private static JSONArray subcategories(List<String[]> data, String categoryId) throws Exception {
		JSONArray array = new JSONArray();
		for (String[] s : records(data, "S"))
			if (s[2].equals(categoryId))
				array.put(new JSONObject().put("id", Integer.parseInt(s[1])).put("name", s[3])
						.put("category_id", Integer.parseInt(s[2])));
		return array;
	}

	private static JSONArray products(List<String[]> data, Map<String, String> params) throws Exception {
		List<String[]> list = new ArrayList<>();
		List<String> ids = params.containsKey("id") ? Arrays.asList(params.get("id").split(",")) : null;
		String[] words = params.getOrDefault("keywords", "").toLowerCase(Locale.FRENCH).trim().split("\\s+");
		for (String[] p : records(data, "P")) {
			boolean keep = (!"1".equals(params.get("is_top")) || p[7].equals("1"))
					&& (!params.containsKey("category_id") || p[3].equals(params.get("category_id")))
					&& (!params.containsKey("subcategory_id") || p[4].equals(params.get("subcategory_id")))
					&& (ids == null || ids.contains(p[1]))
					&& (!params.containsKey("max") || Integer.parseInt(p[6]) <= Integer.parseInt(params.get("max")));
			String text = (p[2] + " " + p[13]).toLowerCase(Locale.FRENCH);
			for (String word : words)
				keep &= text.contains(word);
			if (keep)
				list.add(p);
		}
		if ("price_promo".equals(params.get("sort_by"))) {
			Comparator<String[]> byPromo = Comparator.comparingInt(p -> Integer.parseInt(p[6]));
			list.sort("desc".equals(params.get("sort_order")) ? byPromo.reversed() : byPromo);
		}
		if (params.containsKey("page")) {
			int from = Math.min(list.size(), (Integer.parseInt(params.get("page")) - 1) * PAGE_SIZE);
			list = list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
		}
		JSONArray array = new JSONArray();
		for (String[] p : list) {
			JSONArray photos = new JSONArray();
			for (String photo : p[9].split(","))
				if (!photo.isEmpty())
					photos.put(new JSONObject().put("filename", photo));
			array.put(new JSONObject().put("id", Integer.parseInt(p[1])).put("name", p[2])
					.put("category_id", Integer.parseInt(p[3])).put("subcategory_id", Integer.parseInt(p[4]))
					.put("Category", new JSONObject().put("id", Integer.parseInt(p[3])).put("name", name(data, "C", p[3])))
					.put("Subcategory", new JSONObject().put("id", Integer.parseInt(p[4])).put("name", name(data, "S", p[4])))
					.put("price", p[5]).put("price_promo", p[6]).put("is_top", p[7].equals("1")).put("validity", p[8])
					.put("default", p[9].split(",")[0]).put("Photos", photos)
					.put("contact_name", p[10]).put("tel", p[11]).put("email", p[12]).put("description", p[13])
					.put("path_real", "images/real").put("path_thumb_150x150", "images/150x150")
					.put("path_thumb_500x480", "images/500x480"));
		}
		return array;
	}

	private static JSONObject register(List<String[]> data, String content) throws Exception {
		JSONObject json = new JSONObject(content == null ? "{}" : content);
		boolean known = false;
		for (String[] app : records(data, "APP"))
			known |= app[1].equals(json.optString("app_id")) && app[2].equals(json.optString("apikey"));
		String device = json.optString("device_id"), token = json.optString("token");
		if (!known || device.isEmpty() || token.isEmpty())
			return new JSONObject().put("result", "ERROR");
		TOKENS.put(device, token);
		return new JSONObject().put("result", "SUCCESS");
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}
}
