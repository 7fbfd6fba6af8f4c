/*
 * Stand-in for the web services the plug-in asks, served over HTTP on this machine's loopback:
 * the account service's profile lookup (GET profiles/<name>: {"id": 32 hex digits, "name"}, or 204
 * when no account has the name) and the update service (GET versions/<resource id>: the newest
 * version as plain text, or 404). The accounts and versions come from accounts.txt and
 * versions.txt beside this class.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServices {
	/** Each account's UUID under its name in lower case. */
	public final Map<String, UUID> accounts = new ConcurrentHashMap<>();
	/** Each resource's newest version under its id. */
	public final Map<String, String> versions = new ConcurrentHashMap<>();
	private final HttpServer http;

	public WebServices() throws IOException {
		read("accounts.txt").forEach((name, id) -> accounts.put(name.toLowerCase(), UUID.fromString(id)));
		versions.putAll(read("versions.txt"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/profiles/", exchange -> answer(exchange, 204, name -> {
			UUID id = accounts.get(name.toLowerCase());
			return id == null ? null : "{\"id\":\"" + id.toString().replace("-", "") + "\",\"name\":\"" + name + "\"}";
		}));
		http.createContext("/versions/", exchange -> answer(exchange, 404, versions::get));
		http.start();
	}

	private static Map<String, String> read(String list) throws IOException {
		Map<String, String> entries = new ConcurrentHashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				WebServices.class.getResourceAsStream("/" + list), StandardCharsets.UTF_8))) {
			reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
					.map(line -> line.trim().split("\\s+")).forEach(entry -> entries.put(entry[0], entry[1]));
		}
		return entries;
	}

	/** Answers with what body gives for the last part of the path, or with the code none when it gives null. */
	private static void answer(HttpExchange exchange, int none, Function<String, String> body) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String text = body.apply(path.substring(path.lastIndexOf('/') + 1));
		if (text == null) {
			exchange.sendResponseHeaders(none, -1);
		} else {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/** The address of a path on this service. */
	public String url(String path) {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/" + path;
	}

	public void stop() {
		http.stop(0);
	}
}
