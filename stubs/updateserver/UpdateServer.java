// Stands in for the app's update server: answers action=checkNewestVersion and serves the apk for download.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Serves what a folder holds: version.properties (verCode, verName, verdetail, UTF-8) and the apk
 * files. POST /update_check with action=checkNewestVersion gets [{"id":1,"verName":..,"verCode":..,"verdetail":..}];
 * GET /update_pakage/NAME gets the folder's file NAME.
 * Run alone: java stubs/updateserver/UpdateServer.java FOLDER PORT
 */
public class UpdateServer {
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		int port = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("update server on http://127.0.0.1:" + port + " serving " + args[0]);
	}

	/** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
	public static synchronized int start(final File folder, int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/update_check", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			String action = "";
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("action"))
					action = URLDecoder.decode(kv[1], "UTF-8");
			}
			String reply = "[]";
			if (action.equals("checkNewestVersion")) {
				Properties p = new Properties();
				try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(folder, "version.properties")), "UTF-8")) {
					p.load(r);
				}
				reply = "[{\"id\":1,\"verName\":" + quote(p.getProperty("verName")) + ",\"verCode\":"
						+ Long.parseLong(p.getProperty("verCode").trim()) + ",\"verdetail\":" + quote(p.getProperty("verdetail")) + "}]";
			}
			send(ex, 200, reply.getBytes("UTF-8"));
		});
		server.createContext("/update_pakage/", ex -> {
			File f = new File(folder, new File(ex.getRequestURI().getPath()).getName());
			if (f.isFile())
				send(ex, 200, Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, new byte[0]);
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void send(HttpExchange ex, int code, byte[] data) throws java.io.IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
