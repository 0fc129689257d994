/*
 * Stand-in for the campus web service that res/xml/appconfig.xml names as RestfulServer: a small
 * HTTP server on 127.0.0.1:18080 whose endpoints are paths at the root (/WSMemberLogin?...).
 * Each area class registers its endpoints here. Run alone: java server.CampusServer
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CampusServer {

	/** Where appconfig.xml's RestfulServer points. */
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;

	public interface Endpoint {
		/** Returns the answer: a String (sent as UTF-8 XML) or a byte[] (sent as a file). */
		Object answer(Req req) throws Exception;
	}

	/** One request: the endpoint name, and the query and form parameters by case-insensitive name. */
	public static class Req {
		public final String name;
		public final String method;
		public final String host;
		public final String contentType;
		public final byte[] body;
		private final Map<String, String> params;
		private final Map<String, String> literal;
		/** The raw query string. */
		String query;

		Req(String name, String method, String host, String contentType, byte[] body, Map<String, String> params,
				Map<String, String> literal) {
			this.name = name;
			this.method = method;
			this.host = host;
			this.contentType = contentType;
			this.body = body;
			this.params = params;
			this.literal = literal;
		}

		/** The decoded value, "" when absent. */
		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		/** The value with '+' read as '+', for values the app sends unencoded (passwords). */
		public String literal(String key) {
			String v = literal.get(key);
			return v == null ? "" : v;
		}

		/** The query value whose name is spelled exactly so (the app sends both id and ID), "" when absent. */
		public String exact(String key) {
			Map<String, String> exact = new HashMap<String, String>();
			Store.params(exact, new HashMap<String, String>(), query);
			return exact.containsKey(key) ? exact.get(key) : "";
		}

		public boolean has(String key) {
			return params.containsKey(key);
		}

		/** This server's address as the client reached it, e.g. http://127.0.0.1:18080/ */
		public String base() {
			return "http://" + host + "/";
		}
	}

	private static final Map<String, String> NAMES = new HashMap<String, String>();
	private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();
	private static HttpServer server;
	private static ExecutorService workers;

	/** Registers endpoints by path name; the app's spelling is matched case-insensitively. */
	public static synchronized void register(Endpoint endpoint, String... names) {
		for (String name : names) {
			NAMES.put(name.toLowerCase(), name);
			ENDPOINTS.put(name, endpoint);
		}
	}

	public static synchronized void start() {
		if (server != null)
			return;
		AccountApi.register();
		MapApi.register();
		CampusApi.register();
		NewsApi.register();
		PhoneApi.register();
		ServiceApi.register();
		MessageApi.register();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					dispatch(ex);
				}
			});
			workers = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "campus-server");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(workers);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("campus stand-in cannot listen on " + HOST + ":" + PORT, e);
		}
	}

	/** Stops listening and forgets every change, so the next start() begins from the seed data. */
	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		workers.shutdownNow();
		MessageApi.stop();
		server = null;
		Store.reset();
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String name;
		Endpoint endpoint;
		synchronized (CampusServer.class) {
			name = NAMES.get(Store.dec(path.substring(1)).toLowerCase());
			endpoint = name == null ? null : ENDPOINTS.get(name);
		}
		int code = 200;
		String type = "text/xml; charset=utf-8";
		byte[] out;
		if (endpoint == null) {
			code = 404;
			type = "text/plain; charset=utf-8";
			out = ("no endpoint " + path).getBytes("UTF-8");
		} else {
			try {
				byte[] body = readAll(ex.getRequestBody());
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> params = Store.newParams();
				Map<String, String> literal = Store.newParams();
				Store.params(params, literal, ex.getRequestURI().getRawQuery());
				if (contentType == null || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))
					Store.params(params, literal, new String(body, "ISO-8859-1"));
				String host = ex.getRequestHeaders().getFirst("Host");
				Req req = new Req(name, ex.getRequestMethod(), host == null ? HOST + ":" + PORT : host,
						contentType == null ? "" : contentType, body, params, literal);
				req.query = ex.getRequestURI().getRawQuery();
				Object answer;
				synchronized (Store.class) {
					answer = endpoint.answer(req);
				}
				if (answer instanceof byte[]) {
					type = "application/octet-stream";
					out = (byte[]) answer;
				} else {
					out = String.valueOf(answer).getBytes("UTF-8");
					if (String.valueOf(answer).startsWith("<!DOCTYPE html>"))
						type = "text/html; charset=utf-8";
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				type = "text/plain; charset=utf-8";
				out = String.valueOf(e).getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Campus web service stand-in listening on http://" + HOST + ":" + PORT + "/");
		new CountDownLatch(1).await();
	}
}
