package stubserver;

/*
 * Stand-in for the app's web server (the ASP pages and files under R.string.mbiz_domain), which
 * can't be had. It serves, on loopback, every URL the app builds from MainActivity.mbizDomain
 * and appDomain (= mbizDomain + "app/<user id>/"), with the paths, query parameters and reply
 * formats the app's own code sends and reads:
 *   GET  app/ID/mgr/jsonNewsList.asp?page=N&user_id=ID     news items of news.txt, ten a page, newest first
 *   GET  app/ID/mgr/xmlNoteData.asp?user_id=ID&item_idx=N   notes of item N, as XML
 *   POST app/ID/mgr/saveGalleryNote.asp?id&creator_name&msg&item_idx&starpoint   stores a note
 *   POST app/ID/mgr/deleteGalleryNote.asp?item_idx&note_idx                       deletes a note
 *   POST app/saveRequestData.asp?id&req_name&req_tel&...     stores the request form's fields
 *   GET  app/ID/mgr/menuData.asp?tab=1&page=1               {"MENU":[...]}: the main rows of res/raw/usermast_menu.json
 *   GET  app/ID/mgr/yjItemList.asp?actName=Result            yj_result.json as it is
 *   POST hsmall/m/saveGcmRegId.asp?reg_id&user_tel&user_device                    stores a registration
 *   GET  any other path: the file of that path under stubs/stubserver/files/ (pages and images;
 *        app/ID/my/menuNN.png|jpg are the menu tiles, app/ID/news/*.png the news photos)
 * Repeated slashes in a path count as one (the app builds appDomain + "/mgr/...").
 * Notes, requests and registrations are kept in memory while it runs. Data files are read by
 * path relative to the project root, the working directory of mvn and of
 *   java -cp target/classes stubserver.StubServer 8089
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	static final String DIR = "stubs/stubserver/";
	static final String SETTINGS = "src/main/res/values/strings.xml";
	static final String MENU_FILE = "src/main/res/raw/usermast_menu.json";
	static final int PAGE_SIZE = 10;

	/** Notes written: idx, creator_name, gallery_item_idx, content, rdate, star_point (and id). */
	public final List<Map<String, String>> notes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Request forms received: every query parameter of saveRequestData.asp. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Push registrations received: reg_id, user_tel, user_device. */
	public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final AtomicInteger noteSeq = new AtomicInteger();
	private final HttpServer server;

	private StubServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on 127.0.0.1 at the given port (0 = a free port). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final StubServer stub = new StubServer(http);
		http.createContext("/", exchange -> {
			try {
				stub.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
		StubServer stub = start(port);
		System.out.println("stand-in server on http://127.0.0.1:" + stub.getPort() + "/");
	}

	/** The port of R.string.mbiz_domain. */
	static int settingPort() throws IOException {
		Matcher m = Pattern.compile("name=\"mbiz_domain\">https?://[^:/<]+:(\\d+)").matcher(read(SETTINGS));
		return m.find() ? Integer.parseInt(m.group(1)) : 80;
	}

	void handle(HttpExchange ex) throws IOException {
		// the body (the app sends "qt=love") is read and dropped: every value travels in the query
		InputStream body = ex.getRequestBody();
		while (body.read() >= 0) { }
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		String name = path.substring(path.lastIndexOf('/') + 1);

		if (path.equals("/hsmall/m/saveGcmRegId.asp")) {
			Map<String, String> reg = new LinkedHashMap<String, String>();
			reg.put("reg_id", q.get("reg_id"));
			reg.put("user_tel", q.get("user_tel"));
			reg.put("user_device", q.get("user_device"));
			registrations.add(reg);
			System.out.println("registration: " + reg);
			text(ex, "OK");
		} else if (path.equals("/app/saveRequestData.asp")) {
			requests.add(q);
			text(ex, "OK");
		} else if (path.startsWith("/app/") && path.contains("/mgr/")) {
			if (name.equals("jsonNewsList.asp")) json(ex, newsList(base, q.get("page")));
			else if (name.equals("xmlNoteData.asp")) send(ex, 200, "text/xml; charset=utf-8", noteXml(q.get("item_idx")).getBytes(StandardCharsets.UTF_8));
			else if (name.equals("saveGalleryNote.asp")) text(ex, saveNote(q));
			else if (name.equals("deleteGalleryNote.asp")) text(ex, deleteNote(q.get("item_idx"), q.get("note_idx")));
			else if (name.equals("menuData.asp")) json(ex, menuData(base + path.substring(1, path.indexOf("/mgr/") + 1)));
			else if (name.equals("yjItemList.asp")) json(ex, Files.exists(Paths.get(DIR + "yj_result.json")) ? read(DIR + "yj_result.json") : "{\"MENU\":[]}");
			else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			file(ex, path);
		}
	}

	/** News items of news.txt (IDX|R_DATE|photo file or empty|MSG), newest first, ten a page. */
	String newsList(String base, String page) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DIR + "news.txt"), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			items.add(line.split("\\|", 4));
		}
		items.sort((a, b) -> Integer.parseInt(b[0].trim()) - Integer.parseInt(a[0].trim()));
		int p = page == null ? 1 : Math.max(1, Integer.parseInt(page.trim()));
		StringBuilder sb = new StringBuilder("{\"LIST\":[");
		for (int i = (p - 1) * PAGE_SIZE; i < Math.min(items.size(), p * PAGE_SIZE); i++) {
			String[] it = items.get(i);
			String idx = it[0].trim();
			String photo = it[2].trim().isEmpty() ? base + "app/icon_news.gif" : base + "app/hsfical/news/" + it[2].trim();
			if (i > (p - 1) * PAGE_SIZE) sb.append(',');
			sb.append("{\"IDX\":\"").append(idx).append("\",\"MSG\":\"").append(esc(it[3].trim()))
				.append("\",\"UPFILE\":\"").append(photo).append("\",\"R_DATE\":\"").append(it[1].trim())
				.append("\",\"NOTECNT\":\"").append(notesOf(idx).size()).append("\"}");
		}
		return sb.append("]}").toString();
	}

	List<Map<String, String>> notesOf(String itemIdx) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (notes) {
			for (Map<String, String> n : notes)
				if (n.get("gallery_item_idx").equals(String.valueOf(itemIdx).trim())) list.add(n);
		}
		Collections.reverse(list); // newest first
		return list;
	}

	String noteXml(String itemIdx) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notes>\n");
		for (Map<String, String> n : notesOf(itemIdx)) {
			sb.append("<note>");
			for (String f : new String[] {"idx", "creator_name", "gallery_item_idx", "content", "rdate", "star_point"})
				sb.append('<').append(f).append('>').append(xml(n.get(f))).append("</").append(f).append('>');
			sb.append("</note>\n");
		}
		return sb.append("</notes>\n").toString();
	}

	String saveNote(Map<String, String> q) {
		if (q.get("item_idx") == null || q.get("msg") == null) return "FAIL";
		Map<String, String> n = new LinkedHashMap<String, String>();
		n.put("idx", String.valueOf(noteSeq.incrementAndGet()));
		n.put("id", q.get("id"));
		n.put("creator_name", q.get("creator_name") == null ? "" : q.get("creator_name"));
		n.put("gallery_item_idx", q.get("item_idx").trim());
		n.put("content", q.get("msg"));
		n.put("rdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		float star = 0;
		try { star = Float.parseFloat(q.get("starpoint")); } catch (Exception e) { }
		n.put("star_point", String.valueOf(star));
		notes.add(n);
		return "OK";
	}

	String deleteNote(String itemIdx, String noteIdx) {
		synchronized (notes) {
			for (Map<String, String> n : notes)
				if (n.get("idx").equals(noteIdx) && n.get("gallery_item_idx").equals(itemIdx)) {
					notes.remove(n);
					return "OK";
				}
		}
		return "FAIL";
	}

	/**
	 * The main menu rows (numeric MENU_CODE) of the app's menu data file, their image addresses
	 * (kept relative to appDomain there) under this server's appDomain.
	 */
	String menuData(String appDomain) throws IOException {
		StringBuilder sb = new StringBuilder("{\"MENU\":[");
		Matcher row = Pattern.compile("\\{[^{}]*\"MENU_CODE\"\\s*:\\s*\"\\d+\"[^{}]*\\}").matcher(read(MENU_FILE));
		for (int n = 0; row.find(); n++)
			sb.append(n > 0 ? ",\n" : "\n").append(row.group().replaceAll("(\"MENU_URL\"\\s*:\\s*\")/", "$1" + appDomain + "/"));
		return sb.append("\n]}").toString();
	}

	void file(HttpExchange ex, String path) throws IOException {
		Path f = Paths.get(DIR + "files" + path).normalize();
		if (!f.startsWith(Paths.get(DIR + "files")) || !Files.isRegularFile(f)) {
			// menu tiles: one file serves each menuNN.png / .jpg
			Matcher m = Pattern.compile("/app/[^/]+/my/menu(\\d+)\\.(png|jpg)").matcher(path);
			if (m.matches()) f = Paths.get(DIR + "files/app/hsfical/my/menu.png");
			else { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
		}
		String n = f.getFileName().toString();
		String type = n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".gif") ? "image/gif" : "image/png";
		send(ex, 200, type, Files.readAllBytes(f));
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return q;
	}

	static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void text(HttpExchange ex, String line) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", (line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
