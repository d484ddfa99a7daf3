// Stand-in for the app's web service (base_url and the url_* settings: ads, about, share, carrier,
// bons plans, countries, taxation, simulator, backPub, pubClic) and for the push server (url_push:
// register, xmlPush, backup, action). It answers on 127.0.0.1:18080 from the files of its data
// folder, records what the app sends, and serves the images at /img/NAME.png.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	public static final int PORT = 18080;
	/** The Basic credentials the app sends (strings security_key and security_value). */
	static final String USER = "roaming";
	static final String PASSWORD = "s3cret";
	static final String OK = "{\"header\":{\"status\":\"OK\"}}";

	/** Endpoints that answer with a data file. */
	static final Map<String, String> FILES = Map.of("/api/ads", "ads.json", "/api/about", "about.json",
			"/api/share", "share.json", "/api/taxation", "taxation.json", "/api/countries", "countries.json",
			"/api/bonplans", "bonplans.json", "/api/simulateur", "simulateur.json");
	/** Those the app asks for with the Basic credentials. */
	static final List<String> SECURED = List.of("/api/countries", "/api/bonplans", "/api/simulateur");
	/** Endpoints that receive data, with the fields the app always sends them. */
	static final Map<String, List<String>> FIELDS = Map.of(
			"/api/carrier", List.of("udid", "op_name", "op_code"),
			"/api/backPub", List.of("date", "key_flury", "latitude", "longitude", "token", "zone"),
			"/api/pubClic", List.of("key_flury", "zone", "token", "date", "image"),
			"/push/register", List.of("regId", "appKey"),
			"/push/backup", List.of("id_envoi", "id_app", "token", "date", "longitude", "latitude", "altitude"),
			"/push/action", List.of("id_envoi", "id_app", "token", "latitude", "longitude"));

	private static StandInServer running;
	private static final Map<String, List<Map<String, String>>> RECEIVED = new HashMap<String, List<Map<String, String>>>();

	private final Path data;
	private final HttpServer http;

	private StandInServer(Path data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/**
	 * Starts the server once per JVM; later calls return the running one. Its threads are
	 * daemons, so they do not keep the JVM alive. The data folder is the system property
	 * standin.data, by default stubs/server/data under the working directory.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			StandInServer server = new StandInServer(
					Paths.get(System.getProperty("standin.data", "stubs/server/data")).toAbsolutePath());
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server.http::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running = server;
		}
		return running;
	}

	/** Stops the server, so that the app finds it offline until start() is called again. */
	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The parameters (query, then form body) of each request to path so far, in order. */
	public static List<Map<String, String>> received(String path) {
		synchronized (RECEIVED) {
			return new ArrayList<Map<String, String>>(RECEIVED.getOrDefault(path, List.of()));
		}
	}

	public static void clearReceived() {
		synchronized (RECEIVED) {
			RECEIVED.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start();
		System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/ serving " + server.data);
		Thread.sleep(Long.MAX_VALUE);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
				charset(exchange.getRequestHeaders().getFirst("Content-Type")), params);
		synchronized (RECEIVED) {
			RECEIVED.computeIfAbsent(path, k -> new ArrayList<Map<String, String>>()).add(params);
		}

		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		if (FILES.containsKey(path)) {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String expected = "Basic " + Base64.getEncoder()
					.encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
			if (SECURED.contains(path) && !expected.equals(auth)) {
				// httpclient sends its credentials only after this challenge, and shows the body
				// when they are refused again.
				code = 401;
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"roaming\"");
				body = status("KO", auth == null ? "Authentification requise" : "Identifiant ou mot de passe incorrect");
			} else {
				body = Files.readAllBytes(data.resolve(FILES.get(path)));
			}
		} else if (FIELDS.containsKey(path)) {
			List<String> missing = new ArrayList<String>();
			for (String field : FIELDS.get(path)) {
				if (!params.containsKey(field))
					missing.add(field);
			}
			body = missing.isEmpty() ? OK.getBytes(StandardCharsets.UTF_8)
					: status("KO", "Champ manquant : " + String.join(", ", missing));
		} else {
			Path file = file(path);
			if (file != null && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				type = path.endsWith(".png") ? "image/png"
						: path.endsWith(".html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8";
			} else {
				code = 404;
				body = status("KO", "Introuvable : " + path);
			}
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params + " -> " + code);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The file a path names: /img/NAME and /www/NAME, and the push XML /push/xmlPush/NAME[.xml]. */
	private Path file(String path) {
		if (path.startsWith("/img/") || path.startsWith("/www/"))
			return data.resolve(path.substring(1));
		if (path.startsWith("/push/xmlPush/")) {
			Path xml = data.resolve("push").resolve(path.substring("/push/xmlPush/".length()));
			return Files.isRegularFile(xml) ? xml : Paths.get(xml + ".xml");
		}
		return null;
	}

	private static byte[] status(String status, String message) {
		return ("{\"header\":{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}}")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The charset a Content-Type names; UTF-8 when it names none. */
	private static Charset charset(String contentType) {
		int at = contentType == null ? -1 : contentType.indexOf("charset=");
		return at < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(at + 8).split(";")[0].trim());
	}

	/** Adds the pairs of a url-encoded text; a name without "=" gets "". */
	private static void parse(String text, Charset charset, Map<String, String> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}
}
